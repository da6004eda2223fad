/*
 * Creates a private share link for the files in mShareFilesList and delivers it by clipboard,
 * WeChat or an in-app friend picker. handleShareFile maps the chosen share type to a create code
 * kept in mCurrentCreate, shows a progress dialog and sends one request through
 * MCommonCaller.shareBySerect. The result comes back through ShareResultReceiver, whose onSuccess
 * builds the link-and-code text and acts on mCurrentCreate. ShareResultView, an inner class of the
 * same controller, dismisses the dialog, picks the error text and shows the copy-link toast or
 * notice. mCurrentCreate must therefore be set before the request and stay unchanged until its
 * result arrives.
 */
package com.baidu.netdisk.share.ui.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.ShareInfoConfig;
import com.baidu.netdisk.base.storage.config.ChainShareTextConfig;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudp2p.presenter.IBindPhonePresenter;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.share.component.caller.MCommonCaller;
import com.baidu.netdisk.share.component.caller.MConstantCaller;
import com.baidu.netdisk.share.component.caller.CreateObjectCaller;
import com.baidu.netdisk.share.component.caller.ActivityStartCaller;
import com.baidu.netdisk.share.component.caller.SecondPwdCaller;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.share.ICardPrivacyShareController;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.FailedViewManager;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.netdisk.util.share.wechat.ShareManager2;

import java.util.ArrayList;

public class CardPrivacyShareController extends FileShareController implements ICardPrivacyShareController {
    private static final String TAG = "CardPrivacyShareController";

    private static final int CARD_SECRET_LENGTH = 6;
    /**
     * Field initializers run after super(...) returns and before the constructor body; as an inner
     * class the view reads mCurrentCreate and dismisses the progress dialog of this controller.
     */
    final CardPrivacyShareController.ShareResultView mShareResultView = new CardPrivacyShareController.ShareResultView(mActivity);
    /**
     * The receiver is static, so it holds no implicit outer reference; onSuccess and onFailed get
     * the controller as a parameter, and the view serves as its callback.
     */
    final CardPrivacyShareController.ShareResultReceiver mShareResultReceiver = new CardPrivacyShareController.ShareResultReceiver(this,new
            Handler(), mShareResultView);

    /**
     * Set by the constructor and used only for the card_privacy_share_type statistic in onSuccess.
     */
    private int mType;

    public CardPrivacyShareController(final Activity activity, final ShareOption shareOption, final int type) {
        super(activity, shareOption, null, -1);
        // Period passed unchanged to shareBySerect with every request.
        mPeriod = 1;
        mType = type;
    }

    @Override
    public void handleShareFile(final int shareType, final int shareFrom) {
        // Null entries are skipped, so paths can be shorter than mShareFilesList.
        ArrayList<String> paths = new ArrayList<String>();
        for (final CloudFile item : mShareFilesList) {
            if (item != null) {
                paths.add(item.getFilePath());
            }
        }
        // Type 2 copies the link (code 9), 4 sends it to WeChat (code 7) and 6 to in-app friends
        // (code 11); any other type returns with no dialog and no request.
        switch (shareType) {
            case 2:
                mCurrentCreate = 9;
                sendRequset2GetLink(paths);
                break;
            case 4:
                Logger2.d(TAG, "handleShareFile SHARE_TO_WEIXIN");
                mCurrentCreate = 7;
                sendRequset2GetLink(paths);
                break;
            case 6:
                Logger2.d(TAG, "handleShareFile SHARE_TO_FRIENDS");
                mCurrentCreate = 11;
                sendRequset2GetLink(paths);
                break;
        }
    }

    @Override
    protected void sendRequset2GetLink(final ArrayList<String> paths) {
        // Shown before the request so that the result view's dismissLoading has a dialog to dismiss.
        showProgressDialog("", mActivity.getResources().getString(R.string.doing_privacy_copy_link));
        // mCurrentCreate travels with the request and is read again when the result arrives, by
        // onSuccess and by the view's error and success handling.
        MCommonCaller.shareBySerect(mActivity.getApplicationContext(), mShareResultReceiver, paths, mPeriod, createCode(),
                MConstantCaller.getShareMethodCardPrivacy(), mCurrentCreate);
    }

    /**
     * Overrides the parent's code length with 6 for this share method.
     */
    @Override
    protected int getCodeLength() {
        return CARD_SECRET_LENGTH;
    }

    /**
     * Turns the service result into the share action: mCurrentCreate picks the action, and an
     * empty link stops all of them, including the success statistics at the end.
     */
    private static class ShareResultReceiver extends BaseResultReceiver<CardPrivacyShareController> {
        private static final String TAG = "ShareResultReceiver";

        private ShareResultReceiver(final CardPrivacyShareController controller, final Handler handler, final ReceiverCallback shareResultView) {
            super(controller, handler, shareResultView);
        }

        @Override
        protected void onSuccess(@NonNull final CardPrivacyShareController controller, @Nullable final Bundle resultData) {
            super.onSuccess(controller, resultData);
            Logger2.d(TAG, "ShareResultReceiver onSuccess begin");

            String link = "";
            if (resultData != null) {
                link = resultData.getString(Intent.EXTRA_TEXT);
            }

            // A null bundle also leaves link empty and returns here, so every later step sees a
            // non-null resultData.
            if (TextUtils.isEmpty(link)) {
                Logger2.e(TAG, "ling is null");
                return;
            }
            ChainShareTextConfig chainShareTextConfig = new ChainShareTextConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType
                    .CHAIN_SHARE_TEXT));
            String chainShareText = chainShareTextConfig.chainShareText;
            String password = "";
            if (resultData != null) {
                // The share_link_pwd_code template gets the configured chain text, the link and
                // the returned code; this one string is copied in the copy-link branch and sent to
                // friends in branch 11.
                password = controller.mActivity.getResources().getString(R.string.share_link_pwd_code, chainShareText, link,
                        resultData.getString(MConstantCaller.getShareExtraPassword()));
            }
            // Copy link: counts the share, records each shared path, then copies the formatted
            // text.
            if (controller.mCurrentCreate == 9) {
                NetdiskStatisticsLog.updateCount("share_by_link");
                for (CloudFile file: controller.mShareFilesList) {
                    NetdiskStatisticsLog.recordSharedFile(file.getFilePath());
                }

                ClipboardTextUtils.copyToClipboard(password, controller.mActivity.getApplicationContext());
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("card_privacy_share_copy_link");
            } else if (controller.mCurrentCreate == 7) {
                Logger2.d(TAG, "onResult : CREATE_SHARE_WEIXIN7");

                for (CloudFile file: controller.mShareFilesList) {
                    NetdiskStatisticsLog.recordSharedFile(file.getFilePath());
                }

                final ShareInfoConfig config = new ShareInfoConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.SHARE_INFO));
                // A non-empty highlight from the server config wins; otherwise the bundled
                // card_privacy_share_prompt_highlight string is used.
                String weixinPwd = (TextUtils.isEmpty(config.privacyCardSharePromptHighlight))
                        ? controller.mActivity.getResources().getString(R.string.card_privacy_share_prompt_highlight)
                        : config.privacyCardSharePromptHighlight;
                if (resultData != null) {
                    // and show密码
                    weixinPwd = controller.mActivity.getResources().getString(R.string.card_privacy_share_weixin_password) + ":" + resultData
                            .getString(MConstantCaller.getShareExtraPassword()) + "\n" + weixinPwd;
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("card_privacy_share_weixin");
                    // The message body is the password label, a colon, the code, a newline and the
                    // prompt; with code abc123 it starts with the label followed by :abc123, and
                    // the prompt sits on the next line.
                    ShareManager2.getShareManager().shareWebLink(link,
                            controller.mActivity.getResources().getString(R.string.card_privacy_share_weixin_title), weixinPwd, null, false);
                }
            } else if (controller.mCurrentCreate == 11) {
                // internal share
                Bundle bundle = new Bundle();
                // The formatted text goes in as a Serializable string under the rich-text extra,
                // whereas GiftPackLinkShareController puts a parcelable bean there.
                bundle.putSerializable(MConstantCaller.getConversationActivity2ExtraRichText(), password);
                ActivityStartCaller.openPickShareListActivity(controller.mActivity, bundle,
                        0);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("card_privacy_share_friends");
            }

            // Recorded after every branch, including a create code that matched none of the three.
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("card_privacy_share_success");
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("card_privacy_share_type",
                    SecondPwdCaller.getSelectImagesPageIntent(controller.mType));
        }

        @Override
        protected boolean onFailed(@NonNull final CardPrivacyShareController controller, @NonNull final ErrorType errorType,
                                   final int errno, @NonNull final Bundle resultData) {
            Logger2.d(TAG, "ShareResultReceiver onFailed begin");
            // The bind-phone presenter sees the error first; when it handles errno the method
            // returns true at once and the base onFailed is skipped.
            IBindPhonePresenter presenter = CreateObjectCaller.createBindPhonePresenter(controller.mActivity);
            if (presenter != null) {
                if (presenter.handleErrorCode(errno)) {
                    return true;
                }
            }
            return super.onFailed(controller, errorType, errno, resultData);
        }
    }

    /**
     * UI side of the receiver; as an inner class it reads the outer mCurrentCreate and shares the
     * controller's progress dialog.
     */
    private class ShareResultView extends ReceiverCallback {
        private ShareResultView(@NonNull final Activity activity) {
            super(activity);
        }

        @Override
        protected void setupFailedViews(@NonNull final Activity activity, @NonNull final FailedViewManager manager) {
            // Every failure gets the default FailedViewManager action.
            manager.setDefaultAction(new FailedViewManager.FailedViewAction());
        }

        @Override
        protected void dismissLoading() {
            dismissProgressDialog();
        }

        @Override
        protected String getErrorMessage(final ErrorType errorType, int errorCode, @NonNull final Bundle resultData, @NonNull final Activity
                activity) {
            Logger2.d(TAG, "getFailedMessage begin");
            String failedMsg = "";
            // -3 is checked first, so it overrides the share type; otherwise copy link (9) gets
            // copy_link_failed and WeChat or friends get send_link_to_other_failed, e.g. errorCode
            // 5 with mCurrentCreate 7 yields send_link_to_other_failed.
            if (-3 == errorCode) {
                failedMsg = activity.getString(R.string.copy_link_failed_file_not_exit);
            } else if (mCurrentCreate == 9) {
                failedMsg = activity.getString(R.string.copy_link_failed);
            } else {
                failedMsg = activity.getString(R.string.send_link_to_other_failed);
            }

            // Falls back to operation_failed when the chosen resource is empty.
            return TextUtils.isEmpty(failedMsg) ? activity.getString(R.string.operation_failed) : failedMsg;
        }

        @Override
        protected void onSuccessCallback(@Nullable final Bundle resultData) {
            super.onSuccessCallback(resultData);
            Logger2.d(TAG, "showSuccessView begin");
            // Dismissed before the mCurrentCreate check, so the dialog closes for all three share
            // types.
            dismissLoading();
            if (mCurrentCreate == 9) {
                // The com.baidu.netdisk.RESULT flag marks a link still under review; then only the
                // review toast shows and no notice dialog.
                final boolean underExamine = resultData != null && resultData.getBoolean("com.baidu.netdisk.RESULT");
                if (underExamine) {
                    ToastUtil2.showToast(R.string.copy_link_success_under_examine);
                } else {
                    String ling = (resultData == null) ? null : resultData.getString(Intent.EXTRA_TEXT);
                    if (TextUtils.isEmpty(ling)) {
                        Logger2.e(TAG, "ling is null");
                        return;
                    }
                    // First share is judged by the absence of the not_first_share_link preference;
                    // this code reads the key but does not set it.
                    final boolean firstShare = resultData != null && !ConfigPreferences.getInstance().has("not_first_share_link");
                    if (firstShare) {
                        showShareNoticeDialog(ling, resultData.getString(MConstantCaller.getShareExtraPassword()));
                    } else {
                        ToastUtil2.showToast(R.string.copy_link_success);
                    }
                }
            }
        }
    }
}
