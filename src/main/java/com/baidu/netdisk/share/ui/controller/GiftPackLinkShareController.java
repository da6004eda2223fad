/*
 * Shares a prebuilt rich-text bean from the ShareOption, with no request to the server, to in-app
 * friends, the clipboard, WeChat chat or moments, or another app picked from a chooser.
 * handleShareFile runs the parent logic, blocks the two WeChat types when WeChat is missing, then
 * branches on shareType and logs the path of the bean's URL for statistics.
 */
package com.baidu.netdisk.share.ui.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.WechatShareConfig;
import com.baidu.netdisk.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.share.component.caller.ActivityStartCaller;
import com.baidu.netdisk.share.component.caller.MConstantCaller;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.share.IGiftPackLinkShareController;
import com.baidu.netdisk.ui.share.ShareInfoType;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.share.wechat.ShareManager2;

import java.util.List;

public class GiftPackLinkShareController extends BaseShareController implements IGiftPackLinkShareController {
    private static final String TAG = "GiftPackLinkShareController";

    /**
     * Taken from shareOption in the constructor; every branch of handleShareFile reads its fields.
     */
    private MsgRichTextBean mRichText = null;

    public GiftPackLinkShareController(Activity activity, ShareOption shareOption) {
        super(activity, shareOption, null, -1);
        mRichText = shareOption.mRichTextBean;
        setShareInfoType(ShareInfoType.GIFT_PACK_LINK);
    }

    @Override
    public void handleShareFile(int shareType, int shareFrom) {
        super.handleShareFile(shareType, shareFrom);
        if (shareType == 4
                || shareType == 5) {
            boolean isWeixinInstalled = ShareManager2.getShareManager().isWeixinInstalled();
            if (!isWeixinInstalled) {
                ToastUtil2.showToast(R.string.story_share_wechat_notinstall);
                // Returns before mNowShareFrom is set, so a blocked WeChat share leaves the
                // previous source in place.
                return;
            }
        }
        mNowShareFrom = shareFrom;
        // Read for every share type, although only type 4 looks at enableRichShare.
        final WechatShareConfig wechatShareConfig = new WechatShareConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.WECHAT_INFO));
        if (shareType == 6) {
            Bundle bundle = new Bundle();
            // Friends get the bean itself as a parcelable extra, not a text string.
            bundle.putParcelable(MConstantCaller
                    .getConversationActivity2ExtraRichText(), mRichText);
            ActivityStartCaller.openPickShareListActivity(mActivity, bundle, 0);

            if (!TextUtils.isEmpty(mRichText.mUrl)) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("richmedia_share_to_baidu_friends", Uri
                        .parse(mRichText.mUrl).getPath());
            }

        } else if (shareType == 2) {
            // The clipboard and the chooser use mCopyLink, while the WeChat branches use mUrl.
            ClipboardTextUtils.copyToClipboard(mRichText.mCopyLink, mActivity.getApplicationContext());
            ToastUtil2.showToast(R.string.copy_link_success);
        } else if (shareType == 4) {
            NetdiskStatisticsLog.updateCount("share_to_weixin");
            if (wechatShareConfig.enableRichShare) {
                ShareManager2.getShareManager().shareLinkToWeixin(mRichText.mUrl, mRichText.mTitle, mRichText.mContent, mRichText.mThumbUrl, mRichText.mPath, false, mProgressDialogListener, true, null, null);
            } else {
                ShareManager2.getShareManager().shareLinkToWeixin(mRichText.mUrl, mRichText.mTitle, mRichText.mContent, mRichText.mThumbUrl, mRichText.mPath, false, mProgressDialogListener, true, null, null);
            }

            if (!TextUtils.isEmpty(mRichText.mUrl)) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("richmedia_share_to_weixin", Uri
                        .parse(mRichText.mUrl).getPath());
            }


        } else if (shareType == 5) {
            NetdiskStatisticsLog.updateCount("share_to_weixin_quan");
            // Same call as type 4 except that the sixth argument is true.
            ShareManager2.getShareManager().shareLinkToWeixin(mRichText.mUrl, mRichText.mTitle, mRichText.mContent, mRichText.mThumbUrl, mRichText.mPath, true, mProgressDialogListener, true, null, null);
            if (!TextUtils.isEmpty(mRichText.mUrl)) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("richmedia_share_to_weixin_quan", Uri
                        .parse(mRichText.mUrl).getPath());
            }

        } else if (shareType == 3) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final String[] excludeCompentsArray = new String[]{
                    "com.baidu.netdisk.ui.EnterShareFileActivity",
                    "com.baidu.netdisk.p2pshare.ui.ReceiverP2PShareFileActivity"};
            // Lists text/plain send targets minus the two named app components, with mCopyLink as
            // the text, and shows them in a chooser built on the intent.
            final List<ShareAppInfo> infos = getShareAppListInfo(mActivity.getApplicationContext(), "text/plain", Intent.ACTION_SEND,
                    excludeCompentsArray, mRichText.mCopyLink, null);
            buildAppChooseDialog(R.string.choose_app_dialog_title, infos, intent);
            if (!TextUtils.isEmpty(mRichText.mUrl)) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("richmedia_share_to_other_app", Uri
                        .parse(mRichText.mUrl).getPath());
            }
        }
    }

    /**
     * Only delegates; unlike GroupLinkShareController it records no statistics here.
     */
    @Override
    protected void launchShareApp(final String appCompentName, Intent intent) {
        super.launchShareApp(appCompentName, intent);
    }
}
