/*
 * Turns the user's selection of cloud files into a share on the channel picked by the `which`
 * index. handleShareFile checks the file-count limit and whether the target app is installed, then
 * sets mCurrentCreate. sendRequset2GetLink reads mCurrentCreate to request a plain link or a link
 * with an extraction code through MCommonCaller. The reply goes to ShareResultReceiver and to
 * ShareResultView, which read mCurrentCreate again to copy to the clipboard, open
 * ShareCoverActivity, share to WeChat, load a QR image or show an app chooser. A second path
 * reports completion of online-activity task 5 and may show its popup.
 */
package com.baidu.netdisk.share.ui.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisk.base.storage.config.ActivityInfoConfig;
import com.baidu.netdisk.base.storage.config.ActivitySettingsConfig;
import com.baidu.netdisk.base.storage.config.ChainShareTextConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.WechatShareConfig;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudp2p.network.model.ShareFile;
import com.baidu.netdisk.cloudp2p.presenter.IBindPhonePresenter;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.kernel.android.util.ImageUtils;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.localfile.model.FileItem;
import com.baidu.netdisk.onlineactivity.OnlineActivityKeys;
import com.baidu.netdisk.onlineactivity.OnlineActivityManager;
import com.baidu.netdisk.onlineactivity.OnlineActivityTask;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.share.ShareTaskManager;
import com.baidu.netdisk.share.component.caller.ActivityStartCaller;
import com.baidu.netdisk.share.component.caller.CreateObjectCaller;
import com.baidu.netdisk.share.component.caller.FileCategoryCaller;
import com.baidu.netdisk.share.component.caller.MCommonCaller;
import com.baidu.netdisk.share.component.caller.MConstantCaller;
import com.baidu.netdisk.share.event.ShareEventTrigger;
import com.baidu.netdisk.share.ui.view.ShareCoverActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.share.IFileShareController;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.FailedViewManager;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.netdisk.util.share.wechat.ShareManager2;
import com.baidu.netdisk.util.share.qq.QqShareHelper;
import com.baidu.netdisk.util.share.weibo.WeiboShareHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 文件分享控制器
 *
 */
public class FileShareController extends BaseShareController implements IFileShareController{
    private static final String TAG = "FileShareController";

    /**
     * Default extraction-code length. getCodeLength returns it, and createCode builds exactly that
     * many characters unless a subclass overrides getCodeLength.
     */
    private static final int CODE_LENGTH = 4;

    /**
     * Highest file count allowed on every channel except `which` 6. For example, 100 files pass
     * and 101 files are rejected with the share_overflow toast.
     */
    private static final int SHARE_LIMITED = 100;

    /**
     * Chooser text built in case 3 of handleShareFile and read later in
     * ShareResultView.onSuccessCallback. It keeps its previous value, or null, when the selection
     * is empty.
     */
    private String mShare2OtherText = null;
    /**
     * Set to true by launchShareApp and cleared by reportShareTaskStatus. While it is false,
     * reportShareTaskStatus calls made with fromBroadcast true return at once.
     */
    private boolean mWaitOtherShareResult = false;

    /**
     * Gates result handling. When it is false, success results are dropped, the QR image is not
     * shown, and the bind-phone check in onFailed is skipped. Only onBackKeyDownListener changes
     * it, and only to false.
     */
    private boolean continueRecieve = true;

    /**
     * 分享任务类型，默认为分享文件
     */
    private String mShareType = MConstantCaller.getTaskTypeShareFiles();

    public static final int CREATE_SHARE_FROM_COPY = 100;
    public static final int CREATE_SHARE_FROM_FRIEND = 101;
    public static final int CREATE_SHARE_FROM_WEB= 102;
    public static final int CREATE_SHARE_FROM_DOWNLOAD= 103;
    /**当前用户选择分享的文件列表*/
    protected final ArrayList<CloudFile> mShareFilesList;

    /**
     * Preference key under which cases 4 and 5 of handleShareFile store their own `which` value,
     * committed asynchronously.
     */
    public static final String SHARE_TYPE = "share_type";
    /**
     * 分享到微信
     */
    public static final int CREATE_SHARE_WEIXIN = 7;
    /**
     * 分享到微信朋友圈
     */
    public static final int CREATE_SHARE_WEIXIN_QUAN = 8;

    /**当前要接收什么分享相关的事件*/
    protected int mCurrentCreate;

    /**
     * 生成分享链接操作
     */
    public static final int CREATE_SHARE_COPY_LINK = 9;
    /**
     * These values are stored in mCurrentCreate and differ from the `which` indices that select
     * them. For example, `which` 3 sets 10 and `which` 8 sets 12. They choose both the request
     * method in sendRequset2GetLink and the success branch taken in the receiver.
     */
    public static final int CREATE_SHARE_OTHER = 10;
    public static final int CREATE_SHARE_FRIENDS = 11;
    public static final int CREATE_SHARE_QR_CODE = 12;

    /**
     * All three channels request a link with an extraction code. On success they open
     * ShareCoverActivity with share-from 2, 3 or 4 and also pass the password as the extra link.
     */
    public static final int CREATE_SHARE_QQ_FRIEND = 13;
    public static final int CREATE_SHARE_QQ_ZONE = 14;
    public static final int CREATE_SHARE_SINA = 15;
    /**
     * 包含是否为目录
     */
    protected final boolean[] mIsDirectory;

    /**
     * Keys for the bundle given to the contacts-pick intent. BUNDLE_SHARE_FROM is also used for
     * the ShareCoverActivity bundles, with values 0 to 4.
     */
    public static final String BUNDLE_FILE_LIST = "share_file";
    public static final String BUNDLE_FILE_ID_LIST = "share_file_id";
    public static final String BUNDLE_FILE_ISDIR_LIST = "share_file_is_dir";
    public static final String BUNDLE_SHARE_FROM = "bundle_share_from";

    /**
     * Passed unchanged to openPickShareListActivity by pickShareList.
     */
    protected int mSelectedSectionCount;

    /**
     * A new trigger is built on each handleShareFile call that passes the checks. It stays null
     * before the first such call, which is why onFailed checks it.
     */
    private ShareEventTrigger mShareStatistics;

    /**
     * Callback that dismisses the progress dialog, picks error texts and handles success per
     * channel. It is handed to mShareResultReceiver.
     */
    final ShareResultView mShareResultView;

    /**
     * One receiver is reused by every link request, so which result branch runs depends on
     * mCurrentCreate at the time the reply arrives.
     */
    final ShareResultReceiver mShareResultReceiver;

    /**
     * Static nested class, so it does not hold the controller implicitly. Each callback gets the
     * controller as a parameter and reads its fields directly.
     */
    private static class ShareResultReceiver extends BaseResultReceiver<FileShareController> {

        private ShareResultReceiver(FileShareController nonNull,
                                    Handler handler,
                                    ReceiverCallback dealBusiness) {
            super(nonNull, handler, dealBusiness);
        }

        @Override
        protected void onSuccess(@NonNull FileShareController controller, @Nullable Bundle resultData) {
            super.onSuccess(controller, resultData);
            Logger2.d(TAG, "get link result success");
            Logger2.d("ShareDealTime", "recieve result");
            if (controller.continueRecieve) {
                if (controller.mHandler != null) {
                    // Message 1091 is the same message that cases 6 and 7 of handleShareFile send
                    // before opening the friend picker.
                    controller.mHandler.sendMessage(controller.mHandler.obtainMessage(1091));
                }
                // mNowShareFrom 1 and 2 record the picture and video events; other values record
                // none.
                if (controller.mNowShareFrom == 1) {
                    NetdiskStatisticsLog.recordEvent("share_from_pic");
                } else if (controller.mNowShareFrom == 2) {
                    NetdiskStatisticsLog.recordEvent("share_from_video");
                }
                String shareMessage = (resultData == null ? null : resultData.getString(
                        Intent.EXTRA_TEXT));
                int imgParam = (resultData == null ? -1 : resultData.getInt(
                        MConstantCaller.getShareKeyImageType(), -1));
                String extraLink = (resultData == null ? null : resultData.getString(
                        MConstantCaller.getShareExtraPassword()));
                Logger2.e("ImageTypeCheck", "imgParam : " +imgParam);

                // An empty link ends handling here: nothing is shared and shareCallBack is not
                // called.
                if (TextUtils.isEmpty(shareMessage)) {
                    Logger2.e(TAG, "ling is null");
                } /**
                 * 链接获取成功
                 */
                else {
                    // Server WeChat config, read on every successful result. Only the WeChat
                    // branch uses smallProgramShareEnabled.
                    WechatShareConfig config = new WechatShareConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.WECHAT_INFO));
                    /**
                     * 复制链接
                     */
                    if (controller.mCurrentCreate == CREATE_SHARE_COPY_LINK) {
                        NetdiskStatisticsLog.recordEvent("share_by_link");
                        for (CloudFile cloudFile : controller.mShareFilesList) {
                            NetdiskStatisticsLog.recordFilePath(cloudFile.getFilePath());
                        }
                        // The server-supplied title fills the first slot of share_link_pwd_code,
                        // followed by the link and the password. The copy-to-clipboard result is
                        // shown to the user later, in ShareResultView.onSuccessCallback.
                        String title = new ChainShareTextConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.CHAIN_SHARE_TEXT)).chainShareText;
                        if (resultData != null) {
                            ClipboardTextUtils.copyToClipboard(controller.mActivity.getResources().getString(
                                    R.string.share_link_pwd_code, title, shareMessage,
                                    resultData.getString(MConstantCaller.getShareExtraPassword())),
                                    controller.mActivity.getApplicationContext());
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                    "pan_code_copy_link_text");
                        }
                        // Copying the link is treated as the end of the share task, so the task
                        // manager is told right away.
                        ShareTaskManager.getInstance().completeShareTask();
                        /**
                         * 分享到其他
                         */
                    } else if (controller.mCurrentCreate == CREATE_SHARE_OTHER) {
                        // Only statistics are recorded here. The app chooser for this channel is
                        // built in ShareResultView.onSuccessCallback.
                        NetdiskStatisticsLog.recordEvent("share_by_other");
                        for (CloudFile cloudFile : controller.mShareFilesList) {
                            NetdiskStatisticsLog.recordFilePath(cloudFile.getFilePath());
                        }

                    }
                    /**
                     * 微信分享
                     */
                    else if (controller.mCurrentCreate == CREATE_SHARE_WEIXIN) {
                        Logger2.d(TAG, "onResult : CREATE_SHARE_WEIXIN7");
                        for (CloudFile cloudFile : controller.mShareFilesList) {
                            NetdiskStatisticsLog.recordFilePath(cloudFile.getFilePath());
                        }
                        NetdiskStatisticsLog.recordEvent("share_to_weixin");
                        // With the small-program switch on, the link is shown through
                        // ShareCoverActivity with share-from 0. Otherwise it goes straight to
                        // shareToWechat. Both ways report success.
                        if (config.smallProgramShareEnabled) {
                            Intent intent = new Intent(controller.mActivity.getApplicationContext(), ShareCoverActivity.class);
                            Bundle share2OtherBundle = new Bundle();

                            share2OtherBundle.putInt(BUNDLE_SHARE_FROM, 0);

                            share2OtherBundle.putParcelableArrayList("bundle_share_files", controller.mShareFilesList);
                            share2OtherBundle.putString("bundle_share_link", shareMessage);

                            share2OtherBundle.putInt("single_image_param", imgParam);
                            intent.putExtras(share2OtherBundle);
                            controller.mActivity.startActivity(intent);
                            controller.shareCallBack(true);
                        } else {
                            // This call differs from the Moments branch below only in its third
                            // argument, false here and true there.
                            ShareManager2.getInstance().shareToWechat(controller.mShareFilesList, shareMessage,
                                    false, true,
                                    null, imgParam, "");
                            controller.shareCallBack(true);
                        }

                    }
                    /**
                     * 微信朋友圈分享
                     */
                    else if (controller.mCurrentCreate == CREATE_SHARE_WEIXIN_QUAN) {
                        NetdiskStatisticsLog.recordEvent("share_to_weixin_quan");
                        Logger2.d(TAG, "onResult : CREATE_SHARE_WEIXIN_QUAN8");
                        for (CloudFile cloudFile : controller.mShareFilesList) {
                            NetdiskStatisticsLog.recordFilePath(cloudFile.getFilePath());
                        }
                        ShareManager2.getInstance().shareToWechat(controller.mShareFilesList, shareMessage, true,
                                true,
                                null, imgParam, "");
                        controller.shareCallBack(true);
                    }
                    /**
                     * 二维码分享
                     */
                    else if (controller.mCurrentCreate == CREATE_SHARE_QR_CODE) {
                        Logger2.d(TAG, "onResult : CREATE_SHARE_QR_CODE12");

                        // A missing resultData gives expireTime -1 and takes the failure branch. A
                        // missing expire-time key gives 0, because Bundle.getLong defaults to 0,
                        // so that case still passes the check.
                        String QrCodeAdress = resultData == null ? null : resultData.getString(
                                MConstantCaller.getShareKeyQrcodeAdress());
                        long expireTime = resultData == null ? (-1) : resultData.getLong(
                                MConstantCaller.getShareKeyExpireTime());
                        if (!TextUtils.isEmpty(QrCodeAdress) && expireTime >= 0) {
                            final Bundle share2OtherBundle = new Bundle();

                            share2OtherBundle.putInt(BUNDLE_SHARE_FROM, 1);

                            share2OtherBundle.putParcelableArrayList("bundle_share_files", controller.mShareFilesList);
                            share2OtherBundle.putString("bundle_share_link", shareMessage);
                            share2OtherBundle.putLong("share_expire_time", expireTime);
                            share2OtherBundle.putInt("operation_from", controller.mNowShareFrom);


                            Logger2.d("ShareDealTime", "glide load imge ");
                            // The QR image loads asynchronously. The progress dialog stays up
                            // until one of these callbacks dismisses it, because onSuccessCallback
                            // skips dismissLoading for the QR channel.
                            Glide.with(controller.mActivity.getApplicationContext())
                                    .asBitmap().load(QrCodeAdress)
                                    .into( new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            Logger2.d(TAG, "load qr code image failed");
                                            Logger2.d("ShareDealTime", "glide load finish ");
                                            controller.dismissProgressDialog();
                                            // continueRecieve is checked again because the user
                                            // may press back while the image loads. The toast is
                                            // then skipped, but shareCallBack(false) still runs.
                                            if (controller.continueRecieve) {
                                                ToastUtil2.showToast(controller.mActivity.getString(
                                                        R.string.share_create_cover_fail));
                                                NetdiskStatisticsLogForMutilFields.getInstance()
                                                        .recordOp("create_qr_code_img_fail");
                                            }
                                            controller.shareCallBack(false);
                                        }

                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            Logger2.d(TAG, "load qr code image ready");
                                            Logger2.d("ShareDealTime", "glide load finish");
                                            controller.dismissProgressDialog();

                                            if (controller.continueRecieve) {
                                                // showQRImage adds the bitmap bytes to the bundle
                                                // prepared above and opens ShareCoverActivity.
                                                controller.showQRImage(resource, share2OtherBundle);
                                            }
                                        }
                                            } );
                        } else {
                            // A missing QR address or a negative expire time counts as a failed QR
                            // image: the dialog is dismissed, a toast is shown and failure is
                            // reported.
                            Logger2.e(TAG, "qrCodeAdress is null");
                            controller.dismissProgressDialog();
                            ToastUtil2.showToast(controller.mActivity.getString(
                                    R.string.share_create_cover_fail));
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                    "create_qr_code_img_fail");
                            controller.shareCallBack(false);
                        }

                    } else if (controller.mCurrentCreate == CREATE_SHARE_QQ_FRIEND
                            ||controller.mCurrentCreate ==CREATE_SHARE_QQ_ZONE
                            ||controller.mCurrentCreate ==CREATE_SHARE_SINA) {
                        // Unlike the WeChat branch, this one always goes through
                        // ShareCoverActivity and also passes the password as
                        // bundle_share_extra_link.
                        Intent intent = new Intent(controller.mActivity.getApplicationContext(), ShareCoverActivity.class);
                        Bundle share2OtherBundle = new Bundle();
                        if (controller.mCurrentCreate == CREATE_SHARE_QQ_FRIEND) {
                            share2OtherBundle.putInt(BUNDLE_SHARE_FROM, 2);
                        } else if (controller.mCurrentCreate == CREATE_SHARE_QQ_ZONE) {
                            share2OtherBundle.putInt(BUNDLE_SHARE_FROM, 3);
                        } else if (controller.mCurrentCreate == CREATE_SHARE_SINA) {
                            share2OtherBundle.putInt(BUNDLE_SHARE_FROM, 4);
                        }

                        share2OtherBundle.putParcelableArrayList("bundle_share_files", controller.mShareFilesList);
                        share2OtherBundle.putString("bundle_share_link", shareMessage);
                        share2OtherBundle.putString("bundle_share_extra_link", extraLink);

                        share2OtherBundle.putInt("single_image_param", imgParam);
                        intent.putExtras(share2OtherBundle);
                        controller.mActivity.startActivity(intent);
                        controller.shareCallBack(true);

                    }
                }
            }
        }

        @Override
        protected boolean onFailed(@NonNull FileShareController controller, @NonNull ErrorType errorType, int errno, @NonNull Bundle resultData) {
            Logger2.d(TAG, "get link return failed");
            if (controller.continueRecieve) {
                if (controller.mCurrentCreate == CREATE_SHARE_QR_CODE) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "create_qr_code_img_fail");
                }

                IBindPhonePresenter presenter =
                        CreateObjectCaller.createBindPhonePresenter(controller.mActivity);
                if (presenter != null && presenter.handleBindPhoneError(errno)) {
                    return true;
                }
            }

            // Failure statistics are reported whether or not the user backed out.
            ShareEventTrigger shareStatistics = controller.mShareStatistics;
            /**获取外链失败的统计**/
            if (shareStatistics != null) {
                shareStatistics.reportTriggerOnFail();
            }
            return super.onFailed(controller, errorType, errno, resultData);
        }
    }

    /**
     * @param activity
     * @param options
     * @param handler              用来处理同Activity之间的消息传递
     * @param shareFrom
     */
    public FileShareController(final Activity activity, ShareOption options, Handler handler,int shareFrom) {
        // The selection list and directory flags are taken from options as they are. The
        // receiver's new Handler() binds to the looper of the thread that builds this controller.
        super(activity, options, handler,shareFrom);
        this.mShareResultView = new ShareResultView(mActivity);
        this.mShareResultReceiver = new ShareResultReceiver(this,new Handler(),mShareResultView);
        mIsDirectory = options.mIsDirectory;
        mShareFilesList = options.mSelectList;
    }

    /**
     * 设置分享类型
     */
    @Override
    public void setShareType(String type) {
        // Null or empty types are ignored, so the default share-files task type stays in place.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        this.mShareType = type;
    }

    @Override
    public void handleShareFile(int which,int mNowShareFrom) {
        super.handleShareFile(which,mNowShareFrom);
        Logger2.d("ShareDealTime", "handle share file");
        if ((which != 6)&&(mShareFilesList.size()> SHARE_LIMITED)) {
            ToastUtil2.showToast(R.string.share_overflow);
            shareCallBack(false);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("share_file_size_limit");
            return;
        }
        if (((which == 4) || (which == 5))&&!ShareManager2.getInstance().isWechatInstalled()) {
            ToastUtil2.showToast(R.string.story_share_wechat_notinstall);
            shareCallBack(false);
            return;
        }
        if (((which == 9) ||  (which == 10)) &&!QqShareHelper.isQqInstalled(mActivity)) {
            ToastUtil2.showToast(R.string.story_share_qq_notinstall);
            shareCallBack(false);
            return;
        }

        if((which == 11) &&!WeiboShareHelper.isSinaInstalled(mActivity))
        {
            ToastUtil2.showToast(R.string.story_share_sina_notinstall);
            shareCallBack(false);
            return;
        }

        /**
         * 设置分享任务类型
         */
        ShareTaskManager.getInstance().setTaskType(mShareType);

        // Stored for the receiver, which records picture and video events from it.
        this.mNowShareFrom = mNowShareFrom;

        // 启动选择联系人界面
        Intent intent = new Intent(mActivity.getApplicationContext(),
                MConstantCaller.getContactsPickActivity());
        final Bundle bundle = new Bundle();
        final ArrayList<String> paths = new ArrayList<String>();
        final ArrayList<String> ids = new ArrayList<String>();

        /**构造参数*/
        for (CloudFile selectFile : mShareFilesList) {
            if (selectFile != null) {
                paths.add(selectFile.getFilePath());
                ids.add(String.valueOf(selectFile.getFileId()));
            }
        }
        bundle.putStringArrayList(BUNDLE_FILE_LIST, paths);
        bundle.putStringArrayList(BUNDLE_FILE_ID_LIST, ids);
        bundle.putBooleanArray(BUNDLE_FILE_ISDIR_LIST, mIsDirectory);
        bundle.putInt(BUNDLE_SHARE_FROM, mNowShareFrom);

        intent.putExtras(bundle);

        // Statistics are created and triggered before the switch, so even a `which` value with no
        // matching case is recorded.
        mShareStatistics = new ShareEventTrigger(mFromType, which, mShareFilesList.size(), mPeriod);
        mShareStatistics.reportTrigger();

        WechatShareConfig config = new WechatShareConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.WECHAT_INFO));
        switch (which) {
            case 0:// 短信
                intent.putExtra(
                        MConstantCaller.getContactsPickActivityExtraName(),
                        MConstantCaller.getContactsPickActivityPickByMMS());
                // SMS and email both start the contacts picker with request code 2 and differ only
                // in the pick-by extra.
                mActivity.startActivityForResult(intent, 2);
                break;
            case 1:// 邮件
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "cloudp2p_share_from_mail");
                intent.putExtra(MConstantCaller.getContactsPickActivityExtraName(),
                        MConstantCaller.getContactsPickActivityPickByEMAI());
                mActivity.startActivityForResult(intent, 2);
                break;
            case 2:
                // Copying a link has no external result to wait for, so the task status is
                // reported directly, before the link request is sent.
                reportShareTaskStatus(mActivity, false);
                /**复制链接*/
                mCurrentCreate = CREATE_SHARE_COPY_LINK;
                sendRequset2GetLink(paths);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "click_file_share_copy_link");
                break;
            case 3:
                /**分享到其他应用*/
                mCurrentCreate = CREATE_SHARE_OTHER;
                // The chooser text uses the file name of the first path. For example, three files
                // starting with "dir/a.jpg" give "a.jpg" and a count of 3 in the multi-item
                // string, and one file gives the single-item string.
                String mId = "";
                if (paths.size() > 0) {
                    mId = FileUtils.FileNameUtils.getFileName(paths.get(0));
                }

                int itemCount = mShareFilesList.size();
                if (itemCount > 1) {
                    /**
                     * 分享其他修改引用时需要先放置到全局变量里面
                     */
                    mShare2OtherText = mActivity.getResources().getString(
                            R.string.share_other_muti_item_text,
                            mId,itemCount);
                } else if (itemCount == 1) {
                    mShare2OtherText = mActivity.getResources().getString(
                            R.string.share_other_one_item_text, mId);
                }


                sendRequset2GetLink(paths);
                break;
            case 4:
                // The WeChat success broadcast receiver is registered before the request so that a
                // later success can trigger the task report.
                registerWXShareBroadcast(mActivity);
                Logger2.d(TAG, "handleShareFile SHARE_TO_WEIXIN");
                mCurrentCreate = CREATE_SHARE_WEIXIN;
                ConfigPreferences.getInstance().putInt(SHARE_TYPE, 4);
                ConfigPreferences.getInstance().asyncCommit();
                sendRequset2GetLink(paths);
                if (config.smallProgramShareEnabled) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("small_program_share_weixin");
                }
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "click_file_share_to_weixin");
                break;
            case 5:
                registerWXShareBroadcast(mActivity);
                Logger2.d(TAG, "handleShareFile SHARE_TO_WEIXIN_QUAN");
                mCurrentCreate = CREATE_SHARE_WEIXIN_QUAN;
                ConfigPreferences.getInstance().putInt(SHARE_TYPE, 5);
                ConfigPreferences.getInstance().asyncCommit();
                sendRequset2GetLink(paths);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "click_file_share_to_weixin_quan");
                break;
            case 6:
                // Sharing with friends sends no link request. It registers the P2P success
                // broadcast and opens the friend picker directly.
                registerP2PShareBroadcast(mActivity);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1091);
                }
                /**选择好友分享*/
                if (mShareFilesList.size() <= 1000) {
                    ArrayList<ShareFile> shareList = new ArrayList<ShareFile>();
                    for (CloudFile cloud : mShareFilesList) {
                        shareList.add(new ShareFile(cloud));
                    }

                    Bundle transantion = new Bundle();
                    transantion.putSerializable(MConstantCaller.getConversationActivity2ExtraFiles(), shareList);
                    pickShareList(transantion);
                } else {
                    ArrayList<Long> shareList = new ArrayList<Long>();
                    for (CloudFile cloud : mShareFilesList) {
                        shareList.add(cloud.getFileId());
                    }

                    Bundle transantion = new Bundle();
                    transantion.putSerializable(MConstantCaller.getConversationActivity2ExtraFiles(), shareList);
                    pickShareList(transantion);
                }

                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "cloudp2p_share_from_filelist");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "click_file_share_to_friends");
                break;
            case 7:
                registerP2PShareBroadcast(mActivity);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(1091);
                }
                // Each file is passed as a FileItem built from its path, under the file-category
                // extra key rather than the conversation one.
                ArrayList<FileItem> shareList = new ArrayList<FileItem>();
                for (CloudFile cloud : mShareFilesList) {
                    shareList.add(new FileItem(cloud.getFilePath()));
                }
                Bundle transantion = new Bundle();
                transantion.putSerializable(FileCategoryCaller.getFileCategoryActivity2ExtraLocalFiles(), shareList);

                pickShareList(transantion);
                break;
            case 8:
                Logger2.d(TAG, "handleShareFile CREATE_SHARE_QR_CODE");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "share_create_qr_code_btn_click");

                mCurrentCreate = CREATE_SHARE_QR_CODE;
                sendRequset2GetLink(paths);
                break;
            case 9:
                Logger2.d(TAG, "handleShareFile CREATE_SHARE_QQ_FRIEND");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "share_click_qq");
                mCurrentCreate = CREATE_SHARE_QQ_FRIEND;
                sendRequset2GetLink(paths);
                break;
            case 10:
                Logger2.d(TAG, "handleShareFile CREATE_SHARE_QQ_ZONE");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "share_click_qq_zone");
                mCurrentCreate = CREATE_SHARE_QQ_ZONE;
                sendRequset2GetLink(paths);
                break;
            case 11:
                Logger2.d(TAG, "handleShareFile CREATE_SHARE_SINA");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "share_click_sina");
                mCurrentCreate = CREATE_SHARE_SINA;
                sendRequset2GetLink(paths);
                break;
        }
    }

    /**
     * @param bundle
     *            选择好友之后的干得活
     */
    protected void pickShareList(Bundle bundle) {
        ActivityStartCaller.openPickShareListActivity(mActivity, bundle, mSelectedSectionCount);
    }
    protected final String createCode() {
        // Each position picks a lowercase letter or a digit with equal odds: a letter from 97 plus
        // 0 to 25, so 'a' to 'z', or a digit from 0 to 9. With the default length 4, a result
        // looks like "k3b9".
        String randomStr = "";
        for (int i = 0; i < getCodeLength(); i++) {
            String charOrNum = "";
            Random randomCharOrNum = new SecureRandom();

            if (randomCharOrNum.nextInt(2) % 2 == 0) {
                charOrNum = "char";
            } else {
                charOrNum = "num";
            }
            if ("char".equalsIgnoreCase(charOrNum)) {
                randomStr += (char) (97 + randomCharOrNum.nextInt(26));// 取得小写字母
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                randomStr += String.valueOf(randomCharOrNum.nextInt(10));
            }
        }
        return randomStr;
    }
    /***
     * 此处为发送获得分享链接或秘钥请求
     *
     * @param paths
     */
    protected void sendRequset2GetLink(ArrayList<String> paths) {
        // WeChat, Moments and QR use shareByLink with no code. Copy-link, other apps, QQ and Sina
        // use shareBySerect with a fresh code from createCode on each call. Any other
        // mCurrentCreate value shows no dialog and sends no request.
        switch (mCurrentCreate) {
            case CREATE_SHARE_WEIXIN:
            case CREATE_SHARE_WEIXIN_QUAN:
                showProgressDialog(
                        "",
                        mActivity.getResources().getString(
                                R.string.doing_copy_link_to_other));
                MCommonCaller.shareByLink(
                    mActivity.getApplicationContext(),mShareResultReceiver,
                        paths,
                        mPeriod,
                        mCurrentCreate);
                break;

            case CREATE_SHARE_COPY_LINK:
                showProgressDialog(
                        "",
                        mActivity.getResources().getString(R.string.doing_copy_link));
                MCommonCaller.shareBySerect(
                        mActivity.getApplicationContext(),mShareResultReceiver,
                        paths,
                        mPeriod,
                        createCode(),
                        MConstantCaller.getShareMethodSecrect(),
                        mCurrentCreate);
                break;
            case CREATE_SHARE_OTHER:
            case CREATE_SHARE_QQ_FRIEND:
            case CREATE_SHARE_QQ_ZONE:
            case CREATE_SHARE_SINA:
                showProgressDialog(
                        "",
                        mActivity.getResources().getString(
                                R.string.doing_copy_link_to_other));
                MCommonCaller.shareBySerect(
                        mActivity.getApplicationContext(),mShareResultReceiver,
                        paths,
                        mPeriod,
                        createCode(),
                        MConstantCaller.getShareMethodSecrect(),
                        mCurrentCreate);

                break;
            case CREATE_SHARE_QR_CODE:
                showProgressDialog(
                    "",
                    mActivity.getResources().getString(R.string.doing_create_qr_code));
                Logger2.d("ShareDealTime", "show loading ");
                MCommonCaller.shareByLink(
                    mActivity.getApplicationContext(),mShareResultReceiver,
                    paths,
                    mPeriod,
                    mCurrentCreate);
                break;
        }
    }

	/**
	 * Inner, non-static class, because it reads the controller's mCurrentCreate, continueRecieve
	 * and mShare2OtherText.
	 */
	private class ShareResultView extends ReceiverCallback {
		private ShareResultView(@NonNull Activity activity) {
			super(activity);
		}

		@Override
		protected void setupFailedViews(@NonNull Activity activity, @NonNull
		FailedViewManager viewManager) {
			// Every failure uses the default failed-view action.
			viewManager.setDefaultAction(new FailedViewManager.FailedViewAction());
		}

		@Override
		protected void dismissLoading() {
			FileShareController.this.dismissProgressDialog();
		}

		@Override
		protected String getErrorMessage(ErrorType errorType, int errno, @NonNull Bundle result,
		                                 @NonNull Activity activity) {
			if (errorType.equals(ErrorType.NETWORK_ERROR)) {
				return activity.getString(R.string.share_file_network_error);
			} else {
				String errorMsg = getShareErrorMsgFromErrorNum(activity, errno);
				if (TextUtils.isEmpty(errorMsg)) {
					switch (mCurrentCreate) {
						case CREATE_SHARE_WEIXIN:
						case CREATE_SHARE_WEIXIN_QUAN:
						case CREATE_SHARE_OTHER:
						case CREATE_SHARE_QQ_FRIEND:
						case CREATE_SHARE_QQ_ZONE:
						case CREATE_SHARE_SINA: {
							errorMsg = activity.getString(R.string.send_link_to_other_failed);
							break;
						}
						case CREATE_SHARE_COPY_LINK: {
							errorMsg = activity.getString(R.string.copy_link_failed);
							break;
						}
						case CREATE_SHARE_QR_CODE: {
							errorMsg = activity.getString(R.string.share_create_cover_fail);
							break;
						}
						default: {
							errorMsg = activity.getString(R.string.operation_failed);
							break;
						}
					}
				}
				return errorMsg;
			}
		}

		@Override
		protected void onSuccessCallback(@Nullable Bundle resultData) {
			super.onSuccessCallback(resultData);

			if (continueRecieve) {
				if (mCurrentCreate != CREATE_SHARE_QR_CODE) {
					dismissLoading();
				}

				if (mCurrentCreate == CREATE_SHARE_COPY_LINK) {
					/**如果是文件过审  无法分享*/
					if (resultData != null&&resultData.getBoolean("com.baidu.netdisk.RESULT")) {
						ToastUtil2.showToast(R.string.copy_link_success_under_examine);
					} else {
						String shareMessage = (resultData == null ? null : resultData.getString(Intent.EXTRA_TEXT));
						if (TextUtils.isEmpty(shareMessage)) {
							Logger2.e(TAG, "ling is null");
						} else if (resultData != null && !ConfigPreferences.getInstance().has("not_first_share_link")) {
							showShareNoticeDialog(shareMessage, resultData.getString(
									MConstantCaller.getShareExtraPassword()));
						} else {
							ToastUtil2.showToast(R.string.copy_link_success);
							shareCallBack(true);
						}
					}
				} else if (mCurrentCreate == CREATE_SHARE_OTHER) {
					// Both the link and the password are required. The message reuses
					// share_link_pwd_code with an empty title.
					String shareMessage = resultData == null ? null : resultData.getString(
							Intent.EXTRA_TEXT);
					String extraLink = resultData == null ? null : resultData.getString(
							MConstantCaller.getShareExtraPassword());

					if (TextUtils.isEmpty(shareMessage) || TextUtils.isEmpty(extraLink)) {
						Logger2.e(TAG, "ling is null");
					} else {
						/**分享其他的时候 信息*/
						String content = mActivity.getResources().getString(
								R.string.share_link_pwd_code, "", shareMessage, extraLink);
						// A plain-text ACTION_SEND intent is handed to the chooser dialog,
						// together with the app list filtered by hiddenAppNames and the texts
						// content and mShare2OtherText.
						Intent ShareIntent = new Intent(Intent.ACTION_SEND);
						ShareIntent.setType("text/plain");
						ShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						/**
						 * 去除分享到本应用的两项
						 */
						String[] hiddenAppNames = {
								"com.baidu.netdisk.ui.EnterShareFileActivity",
								"com.baidu.netdisk.p2pshare.ui.ReceiverP2PShareFileActivity"};

						List<ShareAppInfo> listAll = getShareAppListInfo(
								mActivity.getApplicationContext(),
								"text/plain",
								Intent.ACTION_SEND,
								hiddenAppNames,
								content,
								mShare2OtherText);
						buildAppChooseDialog(R.string.choose_app_dialog_title, listAll,
								ShareIntent);
					}
				}
			}
		}
	}

	/**
	 * Maps the known errno values to resource texts and appends the errno in parentheses. For
	 * example, -6 and -25 both give share_file_account_invalid_error with "(-6)" or "(-25)". Any
	 * other errno returns null, which getErrorMessage treats as empty.
	 */
	public static String getShareErrorMsgFromErrorNum(Activity activity, int errno) {
		String errorMsg = null;
		if (errno == -6 || errno == -25) {
			errorMsg = activity.getString(R.string.share_file_account_invalid_error);
		} else if (errno == 2) {
			errorMsg = activity.getString(R.string.share_file_interface_failed_error);
		} else if (errno == -3) {
			errorMsg = activity.getString(R.string.copy_link_failed_file_not_exit);
		} else if (errno == -70) {
			errorMsg = activity.getString(R.string.share_file_have_virus);
		} else if (errno == 108) {
			errorMsg = activity.getString(R.string.share_file_name_invalid);
		} else if (errno == 115) {
			errorMsg = activity.getString(R.string.share_file_invalid);
		} else if (errno == 110) {
			errorMsg = activity.getString(R.string.share_this_file_times_limit);
		} else if (errno == -10) {
			errorMsg = activity.getString(R.string.share_all_file_times_limit);
		}
		if (!TextUtils.isEmpty(errorMsg)) {
			errorMsg = errorMsg + "(" + errno + ")";
		}

		return errorMsg;
	}

    @Override
    public void onBackKeyDownListener() {
        // Dismisses the dialog and stops later results from being acted on. A request already in
        // flight still completes.
        this.dismissProgressDialog();
        this.continueRecieve = false;
    }

    /**
     * 生成一般长度为4位的提取码
     * @return 用户指定的提取码的长度
     */
    protected int getCodeLength(){
        return CODE_LENGTH;
    }

    /**
     * 显示二维码长图
     */
    public void showQRImage(Bitmap bitmap,Bundle bundle){
        Logger2.d(TAG,"prepare show qr image");
        // Changes the caller's bundle by adding the image bytes under qr_image, then opens
        // ShareCoverActivity and reports success.
        bundle.putByteArray("qr_image",ImageUtils.BitmapUtils.toByteArray(bitmap,true));
        Intent intent = new Intent(mActivity.getApplicationContext(),ShareCoverActivity.class);
        intent.putExtras(bundle);
        Logger2.d("ShareDealTime", "start share cover activity");
        mActivity.startActivity(intent);
        shareCallBack(true);
    }


    /**
     * Registers nothing when the server lists no activity ids or the activity is gone or
     * finishing. Otherwise mShareReceiver waits for the P2P share-success action.
     */
    private void registerP2PShareBroadcast(Activity activity) {
        String ids = new ActivityInfoConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.ACTIVITY_INFO)).getActivityIds();
        if (TextUtils.isEmpty(ids)) {
            Logger2.d(TAG, "there are no activities any more");
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(MConstantCaller.getConversationActivityActionCloudP2PShareFileSuccess());
        LocalBroadcastManager.getInstance(activity).registerReceiver(mShareReceiver, filter);
    }

    /**
     * Same guards as registerP2PShareBroadcast, but for the WeChat share-success action. Both
     * methods register the same receiver object.
     */
    private void registerWXShareBroadcast(Activity activity) {
        String ids = new ActivityInfoConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.ACTIVITY_INFO)).getActivityIds();
        if (TextUtils.isEmpty(ids)) {
            Logger2.d(TAG, "there are no activities any more");
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisk.ACTION_WX_SHARE_SUCCESS");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mShareReceiver, filter);
    }

    private void unRegisterShareBroadcast(Activity activity) {
        // Returns early if the activity is null; a finishing activity still lets go of the receiver.
        if (activity == null) {
            return;
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mShareReceiver);
    }

    /**
     * On any action it was registered for, it reports the task with fromBroadcast false, so the
     * mWaitOtherShareResult gate does not apply. It then unregisters itself, so each registration
     * handles one broadcast.
     */
    private BroadcastReceiver mShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(message) && message.startsWith("img")) {
                Logger2.d(TAG, "qr code share to wx success");
            }
            // 上报任务状态
            reportShareTaskStatus(context, false);
            unRegisterShareBroadcast(mActivity);
        }
    };

    @Override
    public void reportShareTaskStatus(final Context context, boolean fromBroadcast) {
        if (fromBroadcast && !mWaitOtherShareResult) {
            return;
        }
        Logger2.d(TAG, "fromOther:" + fromBroadcast);
        mWaitOtherShareResult = false;
        //判断是否需要执行分享任务的上报，如果不需要，那么不执行上报
        boolean isShareTaskEnabled = new ActivitySettingsConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.ACTIVITY_SETTINGS)).isTaskReportEnabled();
        if (!isShareTaskEnabled) {
            return;
        }
        String ids = new ActivityInfoConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.ACTIVITY_INFO)).getActivityIds();
        if (TextUtils.isEmpty(ids)) {
            Logger2.d(TAG, "there are no activities any more");
            return;
        }
        // 查询分享任务的上报情况
        OnlineActivityTask shareTask = OnlineActivityManager.getInstance().getTask(5);
        if (shareTask == null) {
            return;
        }

        boolean isFinish = (shareTask.getStatus() != 0);
        Logger2.d(TAG, "share task status isFinish " + isFinish);
        if (isFinish) {
            return;
        }
        // 设置已经完成
        shareTask.setTaskStatus(1);

        String activityIds = ConfigPreferences.getInstance().getString(
                OnlineActivityKeys.getActivityIdsKey());
        if (!TextUtils.isEmpty(activityIds)) {
            // Stored activity ids are split on "&". For example, "12&34" becomes ["12", "34"].
            List<String> activityIdList = Arrays.asList(activityIds.split("&"));
            doReport(context, activityIdList, shareTask,
                    new ReportTaskStatusResultReceiver(this, new Handler()));
        }
    }

    /**
     * Carries no ReceiverCallback. On success it saves the finished status and then tries to show
     * the task popup, in that order.
     */
    private static class ReportTaskStatusResultReceiver extends
            BaseResultReceiver<FileShareController> {
        ReportTaskStatusResultReceiver(FileShareController shareController, Handler handler) {
            super(shareController, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull FileShareController controller, @Nullable Bundle resultData) {
            super.onSuccess(controller, resultData);
            Logger2.d(TAG, "report success");
            // 设置任务状态成功
            controller.updateShareTaskStatus();
            controller.showTaskPopup();
        }

        @Override
        protected boolean onFailed(@NonNull FileShareController controller, @NonNull ErrorType errorType, int errno, @NonNull Bundle resultData) {
            Logger2.d(TAG, "report fail errno " + errno);
            return super.onFailed(controller, errorType, errno, resultData);
        }
    }

    /**
     * Reads task 5 again. If it no longer exists, a new task built from 5 and 1 is saved instead.
     */
    private void updateShareTaskStatus() {
        OnlineActivityTask shareTask = OnlineActivityManager.getInstance().getTask(5);
        if (shareTask == null) {
            shareTask = new OnlineActivityTask(5, 1);
        } else {
            shareTask.setTaskStatus(1);
        }

        OnlineActivityManager.getInstance().updateTask(shareTask.getTaskId(),
                shareTask.getActivityId(), shareTask.getStatus(), shareTask.getPopupStatus(),
                shareTask.getPopupUrl());
    }

    /**
     * The popup needs a live activity, the popup switch on, a popup URL and the task's popup
     * status not yet 1. The popup status is reported whenever these conditions hold, even when no
     * start intent is returned.
     */
    private void showTaskPopup() {
        OnlineActivityTask task = OnlineActivityManager.getInstance().getTask(5);
        if (task == null) {
            Logger2.d(TAG, "task is null");
            return;
        }

        boolean hasPopuped = (task.getPopupStatus() == 1);
        String popupUrl = task.getPopupUrl();
        boolean isTaskPopupEnabled =  new ActivitySettingsConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.ACTIVITY_SETTINGS)).isTaskPopupEnabled();
        Logger2.d(TAG, "isShareTaskPopup " + isTaskPopupEnabled
                + " hasPopuped " + hasPopuped + " popupUrl " + popupUrl);
        if ((mActivity != null && !mActivity.isFinishing()) && isTaskPopupEnabled
                && !TextUtils.isEmpty(popupUrl) && !hasPopuped) {
            Intent intent = MCommonCaller.getRichMediaPopupActivityStartIntent(mActivity,
                    task.getPopupUrl());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mActivity.startActivity(intent);
                shareCallBack(true);
            }
            reportShareTaskPopupStatus(mActivity);
        }
    }

    /**
     * Follows reportShareTaskStatus for the popup flag, but without the fromBroadcast gate or the
     * settings check. A popup status of 1 stops it; otherwise it sets 1 in memory before
     * reporting.
     */
    private void reportShareTaskPopupStatus(final Context context) {
        String ids = new ActivityInfoConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.ACTIVITY_INFO)).getActivityIds();
        if (TextUtils.isEmpty(ids)) {
            Logger2.d(TAG, "there are no activities any more");
            return;
        }
        // 查询分享任务的上报情况
        OnlineActivityTask shareTask = OnlineActivityManager.getInstance().getTask(5);
        if (shareTask == null) {
            return;
        }

        boolean hasPopuped = (shareTask.getPopupStatus() == 1);
        Logger2.d(TAG, "share task popup status hasPopuped " + hasPopuped);
        if (hasPopuped) {
            return;
        }
        shareTask.setPopupStatus(1);

        String activityIds = ConfigPreferences.getInstance().getString(
                OnlineActivityKeys.getActivityIdsKey());
        if (!TextUtils.isEmpty(activityIds)) {
            List<String> activityIdList = Arrays.asList(activityIds.split("&"));
            doReport(context, activityIdList, shareTask,
                    new ReportTaskPopupStatusResultReceiver(this, new Handler()));
        }
    }

    /**
     * On success it only saves the popup status. Failures are logged and passed to the base class.
     */
    private static class ReportTaskPopupStatusResultReceiver extends
            BaseResultReceiver<FileShareController> {
        ReportTaskPopupStatusResultReceiver(FileShareController shareController, Handler handler) {
            super(shareController, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull FileShareController controller, @Nullable Bundle resultData) {
            super.onSuccess(controller, resultData);
            Logger2.d(TAG, "report success");

            controller.updateSharePopupStatus();
        }

        @Override
        protected boolean onFailed(@NonNull FileShareController controller, @NonNull ErrorType errorType, int errno, @NonNull Bundle resultData) {
            Logger2.d(TAG, "report fail errno " + errno);
            return super.onFailed(controller, errorType, errno, resultData);
        }
    }

    /**
     * Unlike updateShareTaskStatus, it does nothing when task 5 is missing.
     */
    private void updateSharePopupStatus() {
        OnlineActivityTask shareTask = OnlineActivityManager.getInstance().getTask(5);
        if (shareTask == null) {
            return;
        }
        shareTask.setPopupStatus(1);
        OnlineActivityManager.getInstance().updateTask(shareTask.getTaskId(),
                shareTask.getActivityId(), shareTask.getStatus(), shareTask.getPopupStatus(),
                shareTask.getPopupUrl());
    }

    /**
     * Returns without reporting if any argument is null or the id list is empty.
     */
    private void doReport(final Context context, final List<String> activityIdList,
            final OnlineActivityTask shareTask,
            final BaseResultReceiver<FileShareController> receiverCallback) {
        if (context == null || CollectionUtils.isEmpty(activityIdList) || shareTask == null
                || receiverCallback == null) {
            return;
        }

        // Each activity id must have activation status 2. For such an activity, the first of its
        // task ids accepted by isShareTask leads to one report, which sends the share task id from
        // MConstantCaller rather than the loop's id. For example, "12&34" with only 12 active
        // gives one report. A non-numeric id makes Long.valueOf throw NumberFormatException.
        for (String activityId : activityIdList) {
            boolean isActivityOn = (OnlineActivityManager.getInstance().getActivationStatus(
                    Long.valueOf(activityId)) == 2);
            if (!isActivityOn) {
                Logger2.d(TAG, "current activityId " + activityId
                        + " activation " + isActivityOn);
                continue;
            }

            List<String> taskIds = OnlineActivityManager.getInstance().getTaskIds(
                    Long.valueOf(activityId));
            if (CollectionUtils.isEmpty(taskIds)) {
                Logger2.d(TAG, "there are no tasks in the activity " + activityId);
                continue;
            }
            for (String taskId : taskIds) {
                boolean isShareTask = MCommonCaller.isShareTask(taskId);
                if (isShareTask) {
                    MCommonCaller.reportTaskStatusToServer(context, receiverCallback,
                            Long.valueOf(activityId),
                            String.valueOf(MConstantCaller.getShareTaskId()),
                            shareTask.getStatus(), shareTask.getPopupStatus());
                    break;
                }
            }
        }
    }

    @Override
    protected void launchShareApp(String msg, Intent it) {
        // Marks that an external share is pending, so a later reportShareTaskStatus call with
        // fromBroadcast true goes through once.
        super.launchShareApp(msg, it);
        //当前正等待分享结果
        mWaitOtherShareResult = true;
    }
}
