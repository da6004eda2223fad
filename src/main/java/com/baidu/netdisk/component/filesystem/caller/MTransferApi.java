/*
 * Declares transfer calls: int type getters, an upload filter and upload task manager factories,
 * transfer list screens and an upload list fragment, an M3u8 download dialog, and a download
 * manager factory. All are bodiless @CompApiMethod declarations.
 */
package com.baidu.netdisk.component.filesystem.caller;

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

    /**
     * The two type getters take no input and return ints.
     */
    @CompApiMethod
    int getOrignTypeDef();

    @CompApiMethod
    int getSmoothTypeDef();

    @CompApiMethod
    IUploadFilterable getUploadToastMaker(int filterType);

    /**
     * This call and the next take the same dirPath, filterSubDir and ITransferInterceptor and both
     * return IUploadTaskManager. Whether either one reuses an instance depends on the class that
     * implements them.
     */
    @CompApiMethod
    IUploadTaskManager getUploadTaskManagerProxy(String dirPath, String filterSubDir, ITransferInterceptor interceptor);

    @CompApiMethod
    IUploadTaskManager createUploadTaskManager(String dirPath, String filterSubDir, ITransferInterceptor interceptor);

    /**
     * Returns an Intent instead of starting a screen, so the caller decides when and how to launch
     * it.
     */
    @CompApiMethod
    Intent getTransferListTabIntent(Context context);

    @CompApiMethod
    BaseFragment getUploadListFragment();

    @CompApiMethod
    void startTransferListTabUploadActivity(Activity context);

    /**
     * The last four parameters are typed Object, so any value compiles, including null or a boxed
     * boolean. Using them as a specific type needs a cast, so a wrong type shows up only at run
     * time. The call returns a boolean.
     */
    @CompApiMethod
    boolean showM3u8FileDownloadDialog(Activity activity,
                                       IM3u8PcsFileDownloadDialogCallback callback, ArrayList<CloudFile> cloudFiles , ArrayList<CloudFile> filterFileList, Object genreType,
                                       Object selectedVideoPlayer, Object blockDownloadIfRootDisabled, Object hasInsideSubDir);

    /**
     * Needs an Activity to build the download manager it returns.
     */
    @CompApiMethod
    IDownloadTaskManager createDownloadManager(Activity activity);

}
