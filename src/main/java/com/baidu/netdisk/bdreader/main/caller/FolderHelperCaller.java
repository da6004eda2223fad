/*
 * Obtains an ICreateFolderHelper by forwarding the activity, result receiver, old name, path and
 * retry value to an FSCommonApi implementation from the CommunicationHub caller factory.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.os.ResultReceiver;

import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.ui.cloudfile.ICreateFolderHelper;

public final class FolderHelperCaller {
    public static ICreateFolderHelper getCreateFolderHelper(
            final Activity activity, ResultReceiver listener, String oldName, String path,
            int retry) {

        // This stays null when no FSCommonApi implementation is available, so callers must
        // null-check the returned helper before using it.
        ICreateFolderHelper iCreateFolderHelper = null;
        FSCommonApi compProvider = CommunicationHub.getInstance().getCallerFactory().create(FSCommonApi.class);
        if (compProvider != null) {
            iCreateFolderHelper = compProvider.getCreateFolderHelper(
                    activity, listener, oldName, path, retry);
        }

        return iCreateFolderHelper;

    }

}
