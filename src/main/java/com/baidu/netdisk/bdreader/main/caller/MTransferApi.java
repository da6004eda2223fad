/*
 * Declares transfer calls for BdReader: two int type constants, a download manager factory, two
 * upload task manager calls, the transfer list intent and launcher, an upload list fragment, an
 * upload toast maker and an M3U8 download dialog. The two upload task manager methods take
 * identical arguments and return the same interface.
 */
package com.baidu.netdisk.bdreader.main.caller;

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

/**
 * 为BdReader提供传输模块相关接口
 *
 */
@Caller("com.baidu.netdisk.main.provider.MTransferApi")
@Keep
public interface MTransferApi {

    @CompApiMethod
    int getOrignTypeDef();

    @CompApiMethod
    int getSmoothTypeDef();

    @CompApiMethod
    IDownloadTaskManager createDownloadManager(Activity mContext);

    @CompApiMethod
    Intent getTransferListTabIntent(Context context);

    @CompApiMethod
    void startTransferListTabUploadActivity(Activity activity);
    @CompApiMethod
    BaseFragment getUploadListFragment();

    @CompApiMethod
    IUploadTaskManager createUploadTaskManager(String tag, String dirPath, ITransferInterceptor mUploadInterceptor);

    @CompApiMethod
    IUploadFilterable getUploadToastMaker(int uploadToastMakerTypeUpload);

    @CompApiMethod
    IUploadTaskManager getUploadTaskManagerProxy(String tag, String dirPath, ITransferInterceptor mUploadInterceptor);

    /**
     * The last four parameters are typed as Object, so the compiler checks nothing about them, and
     * any type rule for them lies with the implementation. The two CloudFile lists keep download
     * files and PCS files apart.
     */
    @CompApiMethod
    boolean showM3u8FileDownloadDialog(Activity context, IM3u8PcsFileDownloadDialogCallback callback
            , ArrayList<CloudFile> downloadfiles, ArrayList<CloudFile> pcsFiles
            , Object uploadFragment, Object uploadInterceptor
            , Object downloadTaskManager, Object downloadInterceptor);
}
