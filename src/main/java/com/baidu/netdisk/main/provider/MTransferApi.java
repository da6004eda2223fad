/*
 * Gives other components access to transfer features: the download confirmation dialog, new upload
 * and download task managers, the transfer list screen, the upload list fragment and upload toast
 * messages. Nothing is cached, and each factory method returns a new object on every call. Two
 * getters return fixed type codes, 1 for the original type and 2 for the smooth type.
 */
package com.baidu.netdisk.main.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.transfer.base.ITransferInterceptor;
import com.baidu.netdisk.transfer.base.IUploadFilterable;
import com.baidu.netdisk.transfer.task.IDownloadTaskManager;
import com.baidu.netdisk.transfer.task.IUploadTaskManager;
import com.baidu.netdisk.transferlist.UploadTaskManagerImpl;
import com.baidu.netdisk.transferlist.DownloadTaskManagerImpl;
import com.baidu.netdisk.ui.transfer.IM3u8PcsFileDownloadDialogCallback;
import com.baidu.netdisk.ui.transfer.TransferListTabActivity;
import com.baidu.netdisk.ui.transfer.UploadListFragment;
import com.baidu.netdisk.ui.transfer.DownloadConfirmDialog;
import com.baidu.netdisk.ui.transfer.UploadToastMaker;
import com.baidu.netdisk.ui.widget.BaseFragment;

import java.util.ArrayList;

@Keep
@Provider(value ="com.baidu.netdisk.main.provider.MTransferApi")
public class MTransferApi {

    /**
     * Builds the confirmation dialog from all the inputs, then asks it whether it needs to be
     * shown. Only in that case is it shown on activity and true returned; false means no dialog
     * appeared. The four Object parameters are passed through untyped.
     */
    @CompApiMethod
    public boolean showM3u8FileDownloadDialog(Activity activity, IM3u8PcsFileDownloadDialogCallback callback, ArrayList<CloudFile> cloudfiles, ArrayList<CloudFile> cloudFiles2, Object m3u8FileParams, Object m3u8FileDownloadParams, Object normalStreamParams, Object interceptor) {
        boolean isShowOfflineDialog;
        DownloadConfirmDialog transferDownloadDialog
                = new DownloadConfirmDialog(callback, cloudfiles, cloudFiles2, m3u8FileParams, m3u8FileDownloadParams, normalStreamParams, interceptor);
        isShowOfflineDialog = transferDownloadDialog.needShowDialog();
        if (isShowOfflineDialog) {
            transferDownloadDialog.showDialog(activity);
            return true;
        }
        return false;
    }

    @CompApiMethod
    public IDownloadTaskManager createDownloadManager(Activity activity) {
        // Each call gives a manager bound to the given activity.
        return new DownloadTaskManagerImpl(activity);
    }

    /**
     * createUploadTaskManager and getUploadTaskManagerProxy have the same body and each returns a
     * new UploadTaskManagerImpl, so neither gives callers a shared manager.
     */
    @CompApiMethod
    public IUploadTaskManager createUploadTaskManager(String bdUserName,String uploadFromPath,ITransferInterceptor interceptor) {
        return new UploadTaskManagerImpl(bdUserName,uploadFromPath,interceptor);
    }
    @CompApiMethod
    public void startTransferListTabUploadActivity(Activity activity) {
        TransferListTabActivity.startUploadActivity(activity);
    }
    @CompApiMethod
    public Intent getTransferListTabIntent(Context context) {
        return TransferListTabActivity.getDefaultIntent(context);
    }

    @CompApiMethod
    public IUploadTaskManager getUploadTaskManagerProxy(String bdUserName,String uploadFromPath,ITransferInterceptor interceptor) {
        return new UploadTaskManagerImpl(bdUserName,uploadFromPath,interceptor);
    }

    /**
     * The parameter uploadFromPath is an int here, unlike the String of the same name in the
     * upload manager factories.
     */
    @CompApiMethod
    public IUploadFilterable getUploadToastMaker(int uploadFromPath) {
        return new UploadToastMaker(uploadFromPath);
    }

    @CompApiMethod
    public BaseFragment getUploadListFragment() {
        return new UploadListFragment();
    }

    /**
     * getOrignTypeDef and getSmoothTypeDef return the literals 1 and 2; no field holds them.
     */
    @CompApiMethod
    public int getOrignTypeDef(){
        return 1;
    }

    @CompApiMethod
    public int getSmoothTypeDef(){
        return 2;
    }
}
