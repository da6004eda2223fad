/*
 * Drives the share panel for a plugin-supplied link or single image. The constructor turns the
 * option's PluginShareBean into a MsgRichTextBean, which is used only for the in-app conversation
 * picker. handleShareFile then routes each panel id to the Wx share helpers, a clipboard copy, the
 * picker or a system ACTION_SEND chooser, mostly reading the plugin bean directly. showShareDialog
 * ties the host activity's lifetime to the panel: dismissing it finishes the activity unless the
 * inherited isClickOther flag marks the dismissal as part of a follow-up action.
 */
package com.baidu.netdisk.share.ui.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisk.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.share.component.caller.ActivityStartCaller;
import com.baidu.netdisk.share.component.caller.MConstantCaller;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.ui.share.model.PluginShareBean;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.share.wechat.ShareManager2;

import java.io.File;
import java.util.List;

public class PlugPlatformShareController extends BaseShareController {

    private static final String TAG = "PlugPlatformShareController";

    public static final String TYPE_IMAGE = "image/*";

    public static final String TYPE_TEXT = "text/plain";

    private PluginShareBean mPluginText;

    private MsgRichTextBean mRichText;

    private Activity mActivity;

    public PlugPlatformShareController(Activity activity, @NonNull ShareOption option, Handler handler) {
        super(activity, option, handler, -1);
        mActivity = activity;
        mPluginText = option.mPluginText;
        // The thumbnail argument prefers mThumbUrl and falls back to mThumbBitmap when the URL is
        // null or empty, and mUrl fills both the link and the last argument. Reading mPluginText
        // here means option.mPluginText must be non-null, or construction throws
        // NullPointerException.
        mRichText = new MsgRichTextBean(mPluginText.mTitle, mPluginText.mDescription, mPluginText.mUrl,
                TextUtils.isEmpty(mPluginText.mThumbUrl) ? mPluginText.mThumbBitmap : mPluginText.mThumbUrl,
                mPluginText.mUrl);
        mRichText.mLinkType = mPluginText.mLinkType;
    }

    @Override
    public void handleShareFile(int shareInfoId, int from) {
        super.handleShareFile(shareInfoId, from);
        // Ids 4 and 5 both go to the Wx share helpers, so they stop here with a toast when it is
        // not installed. This return comes before mNowShareFrom is updated, so a blocked attempt
        // does not record its origin.
        if ((shareInfoId == 4 || shareInfoId == 5)
                && !ShareManager2.getInstance().isWxInstalled()) {
            ToastUtil2.showToast(R.string.story_share_wechat_notinstall);
            return;
        }
        mNowShareFrom = from;
        if (shareInfoId == 6) {
            Bundle bundle = new Bundle();
            // Must run before the rich text is put in the bundle, so the picker receives the
            // rewritten local thumbnail URI.
            getLocalImageUrl();
            bundle.putParcelable(MConstantCaller.getConversationActivity2ExtraRichText(), mRichText);
            ActivityStartCaller.openPickShareListActivity(mActivity, bundle, 0);
        } else if (shareInfoId == 2) {
            ClipboardTextUtils.copyToClipboard(mPluginText.mUrl, mActivity.getApplicationContext());
            ToastUtil2.showToast(R.string.copy_link_success);
        } else if (shareInfoId == 11) {
            // Id 11 copies the plugin's mPcode instead of the URL, but it shows the same
            // link-copied toast as id 2.
            ClipboardTextUtils.copyToClipboard(mPluginText.mPcode, mActivity.getApplicationContext());
            ToastUtil2.showToast(R.string.copy_link_success);
        } else if (shareInfoId == 4) {
            // A single-image share sends mThumbBitmap as the image itself; otherwise a web card is
            // built from the title, description, URL and both thumbnail fields.
            if (!mPluginText.mIsSingleImage) {
                ShareManager2.getInstance().shareWebToWx(mPluginText.mTitle, mPluginText.mDescription,
                        mPluginText.mUrl, mPluginText.mThumbBitmap, mPluginText.mThumbUrl);
            } else {
                ShareManager2.getInstance().shareImageToWx(mActivity, mPluginText.mThumbBitmap);
            }
        } else if (shareInfoId == 5) {
            if (!mPluginText.mIsSingleImage) {
                ShareManager2.getInstance().shareWebToWxQuan(mPluginText.mTitle, mPluginText.mDescription,
                        mPluginText.mUrl, mPluginText.mThumbBitmap, mPluginText.mThumbUrl);
            } else {
                ShareManager2.getInstance().shareImageToWxQuan(mActivity, mPluginText.mThumbBitmap);
            }
        } else if (shareInfoId == 3) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // These activity names are passed to getShareAppListInfo as its filter list when the
            // chooser entries are built.
            String[] filterActivityName = new String[]{
                    "com.baidu.netdisk.ui.EnterShareFileActivity"
                    , "com.baidu.netdisk.p2pshare.ui.ReceiverP2PShareFileActivity"
            };
            if (mPluginText.mIsSingleImage) {
                // An empty source is only logged, and the chooser is still built with it.
                if (TextUtils.isEmpty(mPluginText.mThumbBitmap)) {
                    Logger2.e(TAG, "传入链接为  null");
                }
                intent.setType(TYPE_IMAGE);
                List<ShareAppInfo> listAppInfo = getShareAppListInfo(mActivity.getApplicationContext(),
                        TYPE_IMAGE, Intent.ACTION_SEND, filterActivityName,
                        mPluginText.mThumbBitmap, null);
                buildAppChooseDialog(R.string.choose_app_dialog_title, listAppInfo, intent);
            } else {
                if (TextUtils.isEmpty(mPluginText.mUrl)) {
                    Logger2.e(TAG, "传入链接为  null");
                }
                intent.setType(TYPE_TEXT);
                List<ShareAppInfo> listAppInfo = getShareAppListInfo(mActivity.getApplicationContext(), TYPE_TEXT,
                        Intent.ACTION_SEND, filterActivityName,
                        mPluginText.mUrl, mPluginText.mTitle);
                buildAppChooseDialog(R.string.choose_app_dialog_title, listAppInfo, intent);
            }
        }
    }

    @Override
    protected void launchShareApp(String packageName, Intent intent) {
        super.launchShareApp(packageName, intent);
    }

    private void getLocalImageUrl() {
        if (!TextUtils.isEmpty(mRichText.mThumbUrl)) {
            File file = new File(mRichText.mThumbUrl);
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                mRichText.mThumbUrl = Uri.decode(uri.toString());
            }
        }
    }

    @Override
    public void showShareDialog() {
        super.showShareDialog(mPluginText.mDialogTitle);
        mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismissal flagged by isClickOther keeps the activity alive and resets the
                // flag, so the next dismissal finishes it; any other dismissal closes the host
                // activity.
                if (isClickOther) {
                    isClickOther = false;
                    return;
                }
                mActivity.finish();
            }
        });
    }

}
