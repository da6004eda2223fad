/*
 * Declares the transfer operations called on the provider named in @Caller. They cover upload
 * toast filters, two type-code getters, the m3u8 download dialog, upload and download task
 * managers, the upload list fragment, and the transfer list screen. Each method is marked
 * @CompApiMethod, and results come back as the transfer package's own interfaces
 * (IUploadFilterable, IDownloadTaskManager, IUploadTaskManager) or as Android types.
 */
package com.baidu.netdisk.share.component.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.transfer.base.ITransferInterceptor;
import com.baidu.netdisk.transfer.base.IUploadFilterable;
import com.baidu.netdisk.transfer.task.IDownloadTaskManager;
import com.baidu.netdisk.transfer.task.IUploadTaskManager;
import com.baidu.netdisk.ui.transfer.IM3u8PcsFileDownloadDialogCallback;
import com.baidu.netdisk.ui.widget.BaseFragment;

import java.util.ArrayList;

@Caller("com.baidu.netdisk.main.provider.MTransferApi")
@Keep
public interface MTransferApi {

    @CompApiMethod
    public IUploadFilterable getUploadToastMaker(int action);

    /**
     * getOrignTypeDef and getSmoothTypeDef each return one int code from the provider.
     */
    @CompApiMethod
    public int getOrignTypeDef();

    @CompApiMethod
    public int getSmoothTypeDef();

    /**
     * dirLevel, dlinkPath, fileId and fileS3Key are typed Object, so the compiler checks nothing
     * about them and the provider decides what each must hold; the boolean result comes back
     * unchanged.
     */
    @CompApiMethod
    public boolean showM3u8FileDownloadDialog(Activity activity, IM3u8PcsFileDownloadDialogCallback callback,
                                              ArrayList<CloudFile> dirs, ArrayList<CloudFile> files,
                                              Object dirLevel, Object dlinkPath, Object fileId, Object fileS3Key);

    @CompApiMethod
    public IDownloadTaskManager createDownloadManager(Activity activity);

    /**
     * createUploadTaskManager and getUploadTaskManagerProxy take identical arguments and both
     * return IUploadTaskManager; only the provider method called differs.
     */
    @CompApiMethod
    public IUploadTaskManager createUploadTaskManager(String userName, String uid,
                                                      ITransferInterceptor iTransferInterceptor);

    @CompApiMethod
    public IUploadTaskManager getUploadTaskManagerProxy(String userName, String uid,
                                                        ITransferInterceptor iTransferInterceptor);

    @CompApiMethod
    public BaseFragment getUploadListFragment();

    /**
     * Returns an Intent for the caller to start, whereas startTransferListTabUploadActivity starts
     * a screen itself.
     */
    @CompApiMethod
    public Intent getTransferListTabIntent(Context context);

    @CompApiMethod
    public void startTransferListTabUploadActivity(Activity activity);
}
