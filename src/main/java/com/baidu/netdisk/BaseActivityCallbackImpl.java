/*
 * Shared activity lifecycle hooks plus a name-keyed service factory. On each resume the clipboard
 * text is decoded through CommandManager; if the result is a wap command, the clipboard is cleared
 * and WapLauncherActivity opens the command with isFromPasteBoard=1 appended. Resume and pause are
 * also forwarded to DynamicUpdatePollingManager. onActivityResult handles request code 60 by
 * sending a SingkilHelper request, and code 12343 by passing a cloud unzip outcome to the listener
 * given through setUnzipFinishListener. getService maps a service name to an object, building most
 * of them fresh on each call.
 */
package com.baidu.netdisk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.album.AudioBackupManager;
import com.baidu.netdisk.backup.album.PhotoBackupManager;
import com.baidu.netdisk.backup.album.VideoBackupService;
import com.baidu.netdisk.backup.appbackup.download.ApkBackupManager;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.base.service.ServiceRequest;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudimage.ui.ShareCloudImageManager;
import com.baidu.netdisk.component.base.IBaseActivityCallback;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.main.caller.VipStatusFacade;
import com.baidu.netdisk.plugins.PluginFileMetaManager;
import com.baidu.netdisk.singkil.SingkilHelper;
import com.baidu.netdisk.statistics.MinosServiceImpl;
import com.baidu.netdisk.transferlist.DownloadTaskManagerImpl;
import com.baidu.netdisk.transferlist.UploadTaskManagerImpl;
import com.baidu.netdisk.ui.SaveFileManager;
import com.baidu.netdisk.ui.WapLauncherActivity;
import com.baidu.netdisk.ui.account.VerifyCodedLockActivity;
import com.baidu.netdisk.ui.advertise.manager.AdvertiseShowManager;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.newsfeed.NewsFeedManager;
import com.baidu.netdisk.ui.personalpage.DynamicUpdatePollingManager;
import com.baidu.netdisk.ui.preview.unzip.CloudUnzipManager;
import com.baidu.netdisk.ui.preview.unzip.OnCloudUnzipFinishListener;
import com.baidu.netdisk.ui.transfer.dialog.PrivilegeOverdueDialog;
import com.baidu.netdisk.ui.webview.WebDataPrePullManager;
import com.baidu.netdisk.ui.xpan.AiAppsServiceImpl;
import com.baidu.netdisk.ui.xpan.SmartDeviceServiceImpl;
import com.baidu.netdisk.ui.xpan.TransAssistantImpl;
import com.baidu.netdisk.wap.launch.WapControlManager;
import com.baidu.netdisk.wechatbackup.autobackup.WechatFileBackupManager;
import com.baidu.netdisk.wechatbackup.autobackup.WechatOtherFileBackupManager;
import com.baidu.netdisk.wechatbackup.autobackup.WechatPhotoBackupManager;
import com.baidu.netdisk.wechatbackup.autobackup.WechatVideoBackupManager;

public class BaseActivityCallbackImpl implements IBaseActivityCallback {
    /**
     * Receives the unzip outcome for request code 12343. It stays null until
     * setUnzipFinishListener is called, and while it is null that result is dropped.
     */
    private OnCloudUnzipFinishListener unzipFinishListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume(Activity activity) {
        Logger2.d("BaseActivityCallback", "onResume");
        // The clipboard is read through the application context, so this works whichever activity
        // is resuming.
        CharSequence text = ClipboardTextUtils.getCopiedText(BaseApplication.mContext);
        if (!TextUtils.isEmpty(text)) {
            // noteData is null when the clipboard text is not an encoded command or fails to
            // decode.
            String noteData = CommandManager.getInstance().decodeCommand(text);
            if (WapControlManager.isWapCommand(noteData)) {
                // The clipboard is emptied before launching, so the same command is not handled
                // again on the next resume.
                ClipboardTextUtils.copyToClipboard("", BaseApplication.mContext);
                String url;
                // The flag is joined with the right separator: "page?a=1" becomes
                // "page?a=1&isFromPasteBoard=1", and "page" becomes "page?isFromPasteBoard=1".
                if (noteData.contains("?")) {
                    // 已有参数
                    url = noteData + "&"
                            + "isFromPasteBoard=1";
                } else {
                    // 无参数
                    url = noteData + "?"
                            + "isFromPasteBoard=1";
                }
                WapLauncherActivity.start(activity, url);
            }
        }

        // Every resume re-enables the forget button on the verify-code lock screen.
        setVerifyCodeButtonState();
        // Resume and pause are forwarded as a pair, so the polling manager follows this activity's
        // foreground state.
        DynamicUpdatePollingManager.INSTANCE.onResume();
    }

    private void setVerifyCodeButtonState() {
        VerifyCodedLockActivity.setIsShowForgetButton(true);
    }


    @Override
    public void onStart() {

    }


    @Override
    public void onPause() {
        DynamicUpdatePollingManager.INSTANCE.onPause();
    }

    @Override
    public void onStop() {

    }

    /**
     * 返回ApplicationContext
     *
     * @return ApplicationContext
     */
    public Context getApplicationContext() {
        // The static application context is used for every service and request built below.
        return NetDiskApplication.mContext;
    }

    /**
     * Activity Result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 60 and 12343 are acted on; results for any other code are ignored.
        switch (requestCode) {
            case 60: // 绑卡流程返回
                Logger2.d(BaseActivity.class.getSimpleName(), " APN DBG onActivityResult: BIND_SASHENG_CARD_REQUEST_CODE");
                // Builds a request with the application context and a null second argument, and
                // hands it to SingkilHelper with code 4.
                ServiceRequest unbindServiceRequest = new ServiceRequest(getApplicationContext(), null);
                SingkilHelper.sendRequest(unbindServiceRequest, 4);
                break;
            case 12343:
                // With no listener there is no one to notify, so the result is discarded before
                // its extras are read.
                if (unzipFinishListener == null) {
                    return;
                }
                // A non-OK result code, a null intent or missing extras all count as failure and
                // go straight to onFailed.
                if (Activity.RESULT_OK == resultCode && data != null && data.getExtras() != null) {
                    Bundle extras = data.getExtras();

                    // 网络错误、带有错误码或缺少结果时均按失败处理
                    if (BaseServiceHelper.isNetWorkError(extras) || extras.containsKey("com.baidu.netdisk.ERROR")
                            || !extras.containsKey("com.baidu.netdisk.RESULT")) {
                        // VIP 用户遇到 31183 错误时同步会员状态
                        if (extras.containsKey("com.baidu.netdisk.ERROR")) {
                            int error = extras.getInt("com.baidu.netdisk.ERROR");
                            // VIP status is resynced only when the error code is 31183 and the
                            // account is VIP; the failure dialog is shown either way.
                            if (31183 == error && AccountUtils.getInstance().isVip()) {
                                VipStatusFacade.syncStatus();
                            }
                        }

                        DialogBuilder dialogBuilder = new DialogBuilder();
                        // The dialog is built on the current top activity. OK falls back to
                        // opening the source file, and cancel reports the failure.
                        dialogBuilder.buildDialog(BaseActivity.getTopActivity(), R.string.open_file_title,
                                R.string.unzip_failed_dialog_content, R.string.ok, R.string.cancel);
                        dialogBuilder.setOnDialogCtrListener(new DialogCtrListener() {
                            @Override
                            public void onOkBtnClick() {
                                // The field is read when the button is clicked, so a listener set
                                // after the dialog appeared is the one notified.
                                unzipFinishListener.onOpenSourceFile();
                            }

                            @Override
                            public void onCancelBtnClick() {
                                unzipFinishListener.onFailed();
                            }
                        });
                    } else {
                        String resultPath = extras.getString("com.baidu.netdisk.RESULT");
                        Logger2.d(BaseActivity.class.getSimpleName(), "unzip:" + resultPath);
                        // A RESULT key whose value is null or empty still counts as failure.
                        if (TextUtils.isEmpty(resultPath)) {
                            unzipFinishListener.onFailed();
                        } else {
                            unzipFinishListener.onSuccess(resultPath);
                        }
                    }
                } else {
                    unzipFinishListener.onFailed();
                }
                break;
        }
    }

    /**
     * pass service name and get the service instance.
     */
    @Override
    public <T> T getService(String service) {
        // Each name is compared as constant.equals(service), so a null name reaches the final
        // exception instead of throwing NullPointerException.
        if ("cloud_unzip".equals(service)) {
            return (T) new CloudUnzipManager(getApplicationContext());
        } else if ("advertise_show_service".equals(service)) {
            return (T) new AdvertiseShowManager(getApplicationContext());
        } else if ("probationary_service".equals(service)) {
            return (T) new PrivilegeOverdueDialog(getApplicationContext());
        } else if ("download_service".equals(service)) {
            return (T) new DownloadTaskManagerImpl();
        } else if ("upload_service".equals(service)) {
            // The upload manager receives the account's bduss and uid as they are at the moment of
            // this call.
            return (T) new UploadTaskManagerImpl(AccountUtils.getInstance().getBduss(),
                    AccountUtils.getInstance().getUid());
        } else if ("cloud_file_service".equals(service)) {
            return (T) new CloudFileService(getApplicationContext());
        } else if ("save_file_service".equals(service)) {
            return (T) new SaveFileManager();
        } else if ("news_feed_service".equals(service)) {
            return (T) new NewsFeedManager();
        } else if ("wap_control_service".equals(service)) {
            return (T) new WapControlManager();
        } else if ("apk_backup_service".equals(service)) {
            return (T) new ApkBackupManager(AccountUtils.getInstance().getBduss());
        } else if ("share_directory_service".equals(service)) {
            // This is the only branch that delegates to a factory instead of calling a constructor
            // here.
            return (T) NetdiskObjectFactory.createShareDirectoryManager();
        } else if ("share_cloud_image_service".equals(service)) {
            return (T) new ShareCloudImageManager();
        } else if ("plugin_file_meta_service".equals(service)) {
            return (T) new PluginFileMetaManager();
        } else if ("minos_service".equals(service)) {
            return (T) new MinosServiceImpl(getApplicationContext());
        } else if ("photo_backup_service".equals(service)) {
            return (T) new PhotoBackupManager(getApplicationContext());
        } else if ("video_backup_service".equals(service)) {
            return (T) new VideoBackupService(getApplicationContext());
        } else if ("audio_backup_service".equals(service)) {
            return (T) new AudioBackupManager(getApplicationContext());
        } else if ("smart_device_service".equals(service)) {
            return (T) new SmartDeviceServiceImpl();
        } else if ("wechat_photo_backup_service".equals(service)) {
            return (T) new WechatPhotoBackupManager(getApplicationContext());
        } else if ("wechat_video_backup_service".equals(service)) {
            return (T) new WechatVideoBackupManager(getApplicationContext());
        } else if ("wechat_file_backup_service".equals(service)) {
            return (T) new WechatFileBackupManager(getApplicationContext());
        } else if ("wechat_other_file_backup_service".equals(service)) {
            return (T) new WechatOtherFileBackupManager(getApplicationContext());
        } else if ("ai_apps_service".equals(service)) {
            return (T) new AiAppsServiceImpl();
        } else if ("web_data_pre_pull_service".equals(service)) {
            return (T) new WebDataPrePullManager(getApplicationContext());
        } else if ("trans_assistant_service".equals(service)) {
            return (T) new TransAssistantImpl();
        } else {
            // Any name not listed, including null, is rejected with IllegalArgumentException.
            throw new IllegalArgumentException("未实现的服务:" + service);
        }
    }

    /**
     * set listener, unzipFinishListener will be call after finish unzip
     *
     */
    public void setUnzipFinishListener(OnCloudUnzipFinishListener unzipFinishListener) {
        // Replaces any earlier listener; passing null makes later unzip results be dropped.
        this.unzipFinishListener = unzipFinishListener;
    }
}
