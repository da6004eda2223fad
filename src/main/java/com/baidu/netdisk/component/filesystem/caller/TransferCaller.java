/*
 * Gateway to the transfer module: each static method looks up an MTransferApi through the
 * CommunicationHub factory on every call and forwards to it. Queries fall back to -1, false or
 * null when the lookup yields null, and actions such as opening the upload tab simply do nothing.
 * Task managers and intents returned here come straight from the implementation and may be null,
 * so callers must check them before use.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.transfer.base.ITransferInterceptor;
import com.baidu.netdisk.transfer.task.IDownloadTaskManager;
import com.baidu.netdisk.transfer.task.IUploadTaskManager;
import com.baidu.netdisk.ui.transfer.IM3u8PcsFileDownloadDialogCallback;

import java.util.ArrayList;

/**
 * @classUsage: transfer传输业务模块处理入口
 */
public final class TransferCaller {

    /**
     * 获取流畅下载类型，不可用时返回-1
     */
    public static int getSmoothTypeDef() {
        // The smooth and original-quality type codes both come from the implementation; with the
        // API missing both getters return -1 and become indistinguishable.
        MTransferApi api = CommunicationHub.getInstance().getApiFactory().create(MTransferApi.class);
        if (api != null) {
            return api.getSmoothTypeDef();
        } else {
            return -1;
        }
    }

    /**
     * 获取原画下载类型，不可用时返回-1
     */
    public static int getOrignTypeDef() {
        MTransferApi api = CommunicationHub.getInstance().getApiFactory().create(MTransferApi.class);
        if (api != null) {
            return api.getOrignTypeDef();
        } else {
            return -1;
        }
    }

    /**
     * Four arguments are typed Object and are forwarded without casting or checks, so their actual
     * types are settled entirely by MTransferApi.
     */
    public static boolean showM3u8FileDownloadDialog(final Activity inActivity,
                                                      final IM3u8PcsFileDownloadDialogCallback download,
                                                      final ArrayList<CloudFile> cloudFiles,
                                                      final ArrayList<CloudFile> otherCloudFiles,
                                                      final Object dialogContentStrObj, final Object uPrivilegeChangedStat,
                                                      final Object shouldHandleNoPrivilegePopDownloadGuideObj, final Object userCheckedNoPrivilegePopDownloadGuideObj) {
        MTransferApi api = CommunicationHub.getInstance().getApiFactory().create(MTransferApi.class);
        if (api != null) {
            return api.showM3u8FileDownloadDialog(inActivity, download, cloudFiles, otherCloudFiles, dialogContentStrObj, uPrivilegeChangedStat, shouldHandleNoPrivilegePopDownloadGuideObj, userCheckedNoPrivilegePopDownloadGuideObj);
        } else {
            // false reports that no dialog was shown because the API was missing; download then
            // receives no callback from this call.
            return false;
        }
    }

    /**
     * 创建下载任务管理器
     */
    public static IDownloadTaskManager createDownloadManager(final Activity activity) {
        MTransferApi api = CommunicationHub.getInstance().getApiFactory().create(MTransferApi.class);
        if (api != null) {
            return api.createDownloadManager(activity);
        } else {
            // null here means the transfer module could not be reached; callers must handle it
            // before using the manager.
            return null;
        }
    }

    /**
     * 创建上传任务管理器
     */
    public static IUploadTaskManager createUploadTaskManager(final String encryptedPath, final String pathInCloud,
                                                             final ITransferInterceptor transferInterceptor) {
        MTransferApi api = CommunicationHub.getInstance().getApiFactory().create(MTransferApi.class);
        if (api != null) {
            // Both path strings and the interceptor are passed through without validation; this
            // layer does no path checks.
            return api.createUploadTaskManager(encryptedPath, pathInCloud, transferInterceptor);
        } else {
            return null;
        }
    }

    /**
     * 打开传输列表的上传页
     */
    public static void startTransferListTabUploadActivity(final Activity activity) {
        MTransferApi api = CommunicationHub.getInstance().getApiFactory().create(MTransferApi.class);
        if (api != null) {
            // With no API the upload tab is not opened and the caller gets no signal of that.
            api.startTransferListTabUploadActivity(activity);
        }
    }

    /**
     * 获取传输列表的intent
     */
    public static Intent getTransferListTabIntent(final Context context) {
        MTransferApi api = CommunicationHub.getInstance().getApiFactory().create(MTransferApi.class);
        if (api != null) {
            return api.getTransferListTabIntent(context);
        } else {
            // Returns null rather than a fallback Intent, so callers must guard before launching
            // it.
            return null;
        }
    }


}
