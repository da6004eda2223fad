/*
 * Transfer entry points: factories for download and upload task managers, a download dialog call
 * that returns a boolean, a fragment getter, an upload filter getter, a start call and an Intent
 * getter for the transfer list, and two no-argument int getters. Each method is marked
 * @CompApiMethod and has no body.
 */
package com.baidu.inote.api.caller;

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
    public IDownloadTaskManager createDownloadManager(Activity activity);

    /**
     * The last four parameters are typed Object, so any reference compiles here, including null or
     * an autoboxed number. Their actual types are not checked by the compiler.
     */
    @CompApiMethod
    public boolean showM3u8FileDownloadDialog(Activity mActivity, IM3u8PcsFileDownloadDialogCallback m3u8PcsFileDownloadDialogCallback, ArrayList<CloudFile> arrayList, ArrayList<CloudFile> fileList, Object heightPair, Object isWifiCellular, Object okButtonValidate, Object downloadPath);

    /**
     * This method and createUploadTaskManager below have the same parameter types and return type
     * and differ only in name. In both, the third argument is an ITransferInterceptor, whatever
     * its parameter is called.
     */
    @CompApiMethod
    public IUploadTaskManager getUploadTaskManagerProxy(String currentDir, String ownerId, ITransferInterceptor appId);

    @CompApiMethod
    public IUploadTaskManager createUploadTaskManager(String currentDir, String ownerId, ITransferInterceptor uploadFragment);

    @CompApiMethod
    public BaseFragment getUploadListFragment();

    @CompApiMethod
    public IUploadFilterable getUploadToastMaker(int args);

    @CompApiMethod
    public void startTransferListTabUploadActivity(Activity activity);

    @CompApiMethod
    public Intent getTransferListTabIntent(Context context);

    /**
     * Method results are not constant expressions, so these int values cannot be used as switch
     * case labels; compare them with if statements.
     */
    @CompApiMethod
    public int getOrignTypeDef();

    @CompApiMethod
    public int getSmoothTypeDef();
}
