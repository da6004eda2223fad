/*
 * Three lookups each fetch an MTransferApi implementation from the CommunicationHub caller factory
 * and return one object from it: an upload task manager built from a local path, a remote path and
 * an interceptor; an IUploadFilterable for a filter type; and the upload list fragment. No object
 * is cached, so repeated calls may yield different instances. Every method returns null when the
 * factory gives no provider.
 */
package com.baidu.netdisk.bdreader.main.caller;

import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.transfer.base.ITransferInterceptor;
import com.baidu.netdisk.transfer.base.IUploadFilterable;
import com.baidu.netdisk.transfer.task.IUploadTaskManager;
import com.baidu.netdisk.ui.widget.BaseFragment;

/**
 * 传输消息 {@link MTransferApi} </br>
 */
public final class UploadTaskCaller {

    public static IUploadTaskManager getUploadTaskManagerProxy(String path,
            String remotePath,
            ITransferInterceptor iTransferInterceptor) {
        // Null unless the provider exists; the path, remote path and interceptor are passed
        // through untouched.
        IUploadTaskManager iUploadTaskManager = null;
        MTransferApi compProvider =
                CommunicationHub.getInstance().getCallerFactory().create(MTransferApi.class);
        if (compProvider != null) {
            iUploadTaskManager
                    = compProvider.getUploadTaskManagerProxy(
                    path, remotePath, iTransferInterceptor);
        }
        return iUploadTaskManager;
    }

    public static IUploadFilterable getUploadToastMaker(int filterType) {
        // filterType is forwarded as is, so any check on its allowed values happens in the
        // provider.
        IUploadFilterable iUploadFilterable = null;
        MTransferApi compProvider =
                CommunicationHub.getInstance().getCallerFactory().create(MTransferApi.class);
        if (compProvider != null) {
            iUploadFilterable
                    = compProvider.getUploadToastMaker(
                    filterType);
        }
        return iUploadFilterable;
    }

    public static BaseFragment getUploadListFragment() {
        // A null fragment means no transfer provider is available, so check it before adding it to
        // a layout.
        BaseFragment baseFragment = null;
        MTransferApi compProvider =
                CommunicationHub.getInstance().getCallerFactory().create(MTransferApi.class);
        if (compProvider != null) {
            baseFragment
                    = compProvider.getUploadListFragment();
        }
        return baseFragment;

    }
}
