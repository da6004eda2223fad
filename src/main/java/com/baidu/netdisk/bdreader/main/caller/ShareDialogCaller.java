/*
 * Shows the share dialog by passing the activity, ShareOption, callback Handler and entryFrom to a
 * ShareCommonApi from the CommunicationHub caller factory. When no implementation is available,
 * nothing is shown.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.os.Handler;

import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.ui.share.ShareOption;

/**
 * 分享接口的调用类
 */
public final class ShareDialogCaller {
    public static void showShareDialog(final Activity activity,
            ShareOption shareOptionType, Handler callback, int entryFrom) {
        ShareCommonApi compProvider = CommunicationHub.getInstance().getCallerFactory().create(ShareCommonApi.class);
        if (compProvider != null) {
            compProvider.showShareDialog(activity, shareOptionType, callback, entryFrom);
        }
    }
}
