/*
 * Page-navigation entry points: each static method fetches an MUIRouterApi from the
 * CommunicationHub factory at call time and, if one exists, forwards its arguments unchanged to
 * the router method of the same name. No method returns a value, so a missing router is never
 * reported and the requested page or dialog simply does not open. For the ForResult variants that
 * means no result arrives for the given requestCode. Two pairs of overloads share names and are
 * told apart only by parameter types.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.swan.model.SwanCloudFile;

import java.util.ArrayList;

/**
 * @classUsage: UI路由模块，页面跳转入口
 */
public final class UIRouterCaller {

    /**
     * 从网盘页面打开相簿选择页面
     */
    public static void startMyNetdiskActivityPropertyAlbumFragmentForResult(final Activity activity, final CloudFile watermarkCloudFile, final int requestCode) {
        // Differs from startPropertyAlbumFragmentForResult only in which router method it calls;
        // the arguments are identical.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startMyNetdiskActivityPropertyAlbumFragmentForResult(activity, watermarkCloudFile, requestCode);
        }
    }

    /**
     * 打开相簿选择页面
     */
    public static void startPropertyAlbumFragmentForResult(final Activity activity, final CloudFile watermarkCloudFile, final int requestCode) {
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startPropertyAlbumFragmentForResult(activity, watermarkCloudFile, requestCode);
        }
    }

    /**
     * 音频播放页面的返回处理
     */
    public static void onPopFragmentSupportAudioPlayerActivity(final Activity activity) {
        // Forwards back-navigation for the audio player page; with no router nothing is popped by
        // this call.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.onPopFragmentSupportAudioPlayerActivity(activity);
        }
    }

    /**
     * 跳转到分享给我的目录
     */
    public static void startMyNetdiskActivityShareToMeDirectory(final Activity activity, final CloudFile dirFile) {
        // dirFile is forwarded as given, with no null check in this layer.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startMyNetdiskActivityShareToMeDirectory(activity, dirFile);
        }
    }

    /**
     * 打开权限列表页面
     */
    public static void startPermissionListActivity(final Activity activity) {
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startPermissionListActivity(activity);
        }
    }

    /**
     * 打开相簿封面选择页面
     */
    public static void startSelectAlbumCoverActivityForResult(final Activity activity, final Fragment fragment, final long albumId,
                                                              final CloudFile albumCloudFile, final int requestCode, final int SetCoverFileName) {
        // Both an Activity and a Fragment are forwarded with albumId, the album file, requestCode
        // and the final int; which one starts the page is decided by the router.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startSelectAlbumCoverActivityForResult(activity, fragment, albumId, albumCloudFile, requestCode, SetCoverFileName);
        }
    }

    /**
     * 打开绑定手机号页面
     */
    public static void startBindPhoneActivityForResult(final Activity activity, final int requestCode, final int type) {
        // type is passed through without interpretation.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startBindPhoneActivityForResult(activity, requestCode, type);
        }
    }

    /**
     * 打开通用webview页面
     */
    public static void startCommonWebViewActivity(final Context context, final String appLoadUrl) {
        // appLoadUrl reaches the router unchanged; no URL checking happens in this layer.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startCommonWebViewActivity(context, appLoadUrl);
        }
    }

    /**
     * 打开个人信息页面
     */
    public static void startUserInfoActivityForResult(final Fragment fragment, final long clickUk, final long shareId,
                                                      final long mOperatorUk, final String headIcon, final int loginType) {
        // Takes only a Fragment, unlike most methods here that take an Activity; the three long
        // ids, headIcon and loginType go through as given.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startUserInfoActivityForResult(fragment, clickUk, shareId, mOperatorUk, headIcon, loginType);
        }
    }

    /**
     * 打开小程序选择弹窗，单个文件
     */
    public static void startAiAppsSelectDialog(final Context context, final CloudFile aiAppsCloudFile, final String funcType) {
        // Single-file overload; Java picks it when the second argument is a CloudFile rather than
        // an ArrayList of SwanCloudFile.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startAiAppsSelectDialog(context, aiAppsCloudFile, funcType);
        }
    }

    /**
     * 打开小程序选择弹窗，多个文件
     */
    public static void startAiAppsSelectDialog(final Context context, final ArrayList<SwanCloudFile> selectFilesArrayList, final String funcType) {
        // Multi-file overload; the list reference is forwarded, not copied here.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startAiAppsSelectDialog(context, selectFilesArrayList, funcType);
        }
    }

    /**
     * 用其他应用打开文件
     */
    public static void startOpenFileHelperOpenActivityWithFiles(final CloudFile cloudFile, final Context context, final ArrayList<String> assumedNoOpenTypeList) {
        // assumedNoOpenTypeList is handed over with the file and context; this layer does not read
        // it.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startOpenFileHelperOpenActivityWithFiles(cloudFile, context, assumedNoOpenTypeList);
        }
    }

    /**
     * 打开目录的详情页面
     */
    public static void startOpenFileHelperOpenDirWithPropertyActivity(final Activity activity, final CloudFile properCloudFile) {
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startOpenFileHelperOpenDirWithPropertyActivity(activity, properCloudFile);
        }
    }

    /**
     * 打开目录
     */
    public static void startOpenFileHelper2OpenDirActivityForResult(final Activity activity, final CloudFile openFileHelperCloudFile, final int requestCode) {
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startOpenFileHelper2OpenDirActivityForResult(activity, openFileHelperCloudFile, requestCode);
        }
    }

    /**
     * 按bundle参数打开关注页面
     */
    public static void startBaiduYunFollowTabActivity(final Activity activity, final Bundle bundle) {
        // The Bundle is forwarded as given; its keys are interpreted by the router.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startBaiduYunFollowTabActivity(activity, bundle);
        }
    }

    /**
     * 按传入的intent打开内部页面
     */
    public static void startAccessorHelperInnerActivity(final Context context, final Intent innerIntent) {
        // The caller builds innerIntent; this method only relays it to the router with the
        // context.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startAccessorHelperInnerActivity(context, innerIntent);
        }
    }

    /**
     * 打开关注列表页面，传入目录
     */
    public static void startFollowListTabActivityForResult(final Fragment fragment, final int fromType,
                                                            final CloudFile folderCloudFile, final int requestCode) {
        // Overload taking a folder: arguments run (fromType, CloudFile, requestCode), so
        // requestCode is the last int here.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startFollowListTabActivityForResult(fragment, fromType, folderCloudFile, requestCode);
        }
    }

    /**
     * 打开关注列表页面，传入扩展名列表
     */
    public static void startFollowListTabActivityForResult(final Fragment fragment,
                                                                final int maxSelectCount, final int requestCode, final ArrayList<String> uploadExtList) {
        // Overload taking an extension list: arguments run (maxSelectCount, requestCode, list), so
        // requestCode is in the middle here but last in the folder overload; check the order when
        // switching between them.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startFollowListTabActivityForResult(fragment, maxSelectCount, requestCode, uploadExtList);
        }
    }

    /**
     * 打开种子下载弹窗
     */
    public static void startBTDownloadDialogActivity(final Activity activity, final Uri data) {
        // data is a Uri forwarded unchanged to the BT download dialog.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startBTDownloadDialogActivity(activity, data);
        }
    }

    /**
     * Takes no Context or Activity; isWifiOnly, listener and fromDownload are forwarded, and with
     * no router the listener is never handed on, so it receives no callback from this call.
     */
    public static void showWiFiOnlyDialogByAddTaskOn2G3G(final boolean isWifiOnly, final DialogCtrListener listener, final boolean fromDownload) {
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.showWiFiOnlyDialogByAddTaskOn2G3G(isWifiOnly, listener, fromDownload);
        }
    }

    /**
     * 打开垃圾清理页面
     */
    public static void startGarbageMainActivity(final FragmentActivity fragmentActivity) {
        // Requires a FragmentActivity rather than a plain Activity, matching the router method it
        // calls.
        MUIRouterApi api = CommunicationHub.getInstance().getApiFactory().create(MUIRouterApi.class);
        if (api != null) {
            api.startGarbageMainActivity(fragmentActivity);
        }
    }

}
