/*
 * Shares a group link either from a rich-text bean given at construction or through an
 * IShareEmptyGroupLinkHelper that first creates an empty group. The constructor used fixes
 * mIsNeedCreateGroup: with a helper, handleShareFile only reports the share type and asks the
 * helper to create the group; with a bean, it calls doShare directly. doShare and launchShareApp
 * send message 1091 to the handler, if one was given, and record statistics keyed by the
 * ShareInfoType set in the constructor.
 */
package com.baidu.netdisk.share.ui.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.baidu.netdisk.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.share.IGroupLinkShareController;
import com.baidu.netdisk.ui.share.IShareEmptyGroupLinkHelper;
import com.baidu.netdisk.ui.share.ShareInfoType;
import com.baidu.netdisk.ui.share.ShareOption;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.share.wechat.ShareManager2;

import java.util.List;

public class GroupLinkShareController extends BaseShareController implements IGroupLinkShareController {
    private static final String TAG = "GroupLinkShareController";
    private MsgRichTextBean mRichText = null;
    private boolean mIsNeedCreateGroup = false;
    private IShareEmptyGroupLinkHelper mShareHelper = null;
    private long[] mUks = null;
    private byte[] mImage = null;

    /**
     * Helper mode: no bean or image is stored, so doShare needs its richText and image from the
     * caller.
     */
    public GroupLinkShareController(Activity activity,
                                   ShareOption shareOption,
                                   Handler handler,
                                   ShareInfoType infoType,
                                   IShareEmptyGroupLinkHelper helper) {
        super(activity, shareOption, handler, -1);
        setShareInfoType(infoType);
        mShareHelper = helper;
        mIsNeedCreateGroup = true;
    }

    /**
     * Direct mode: the bean and thumbnail are kept for handleShareFile to pass to doShare.
     */
    public GroupLinkShareController(Activity activity,
                                   ShareOption shareOption,
                                   byte[] thumb,
                                   Handler handler,
                                   ShareInfoType infoType) {
        super(activity, shareOption, handler, -1);
        mRichText = shareOption.mRichTextBean;
        mImage = thumb;
        setShareInfoType(infoType);
        mIsNeedCreateGroup = false;
    }

    @Override
    public void handleShareFile(int shareType, int shareFrom) {
        super.handleShareFile(shareType, shareFrom);
        if (shareType == 4
                || shareType == 5) {
            boolean isWeixinInstalled = ShareManager2.getShareManager().isWeixinInstalled();
            if (!isWeixinInstalled) {
                ToastUtil2.showToast(R.string.story_share_wechat_notinstall);
                return;
            }
        }
        // As in the other link controllers, set only after the WeChat check passes.
        mNowShareFrom = shareFrom;
        if (mIsNeedCreateGroup) {
            if (null != mShareHelper) {
                // The share type is reported before creation is requested, and both
                // createEmptyGroup arguments are null; with a null helper nothing happens past the
                // WeChat check and mNowShareFrom.
                mShareHelper.onShareTypeSelected(shareType);
                mShareHelper.createEmptyGroup(null, null);
            }
        } else {
            doShare(shareType, mRichText, mImage);
        }
    }

    /**
     * Takes its bean and image as arguments instead of the fields, so it also works in helper mode
     * where mRichText is null; types 4 and 5 differ only in the last shareLinkWithImage flag and
     * the final statistic, 2 copies mUrl and 3 opens a chooser.
     */
    @Override
    public void doShare(int shareType, MsgRichTextBean richText, byte[] image) {
        if (shareType == 4) {
            NetdiskStatisticsLog.updateCount("share_to_weixin");
            ShareManager2.getShareManager().shareLinkWithImage(richText.mUrl, richText.mTitle, richText.mContent, image, false);
            // 1091 is sent only when a handler was passed to the constructor.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1091);
            }

            // Info types outside the four cases record only the trailing WeChat statistic.
            switch (getShareInfoType()) {
                case GROUP_LINK_SHARE_FILE:
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_share_file_share_empty_group_success");
                    break;
                case GROUP_LINK_CREATE_GROUP:
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_create_group_share_empty_group_success");
                    break;
                case GROUP_LINK_SINGLE_CONVERSATION:
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_single_conversation_share_empty_group_success");
                    break;
                case GROUP_LINK_GROUP_CONVERSATION:
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_group_conversation_share_empty_group_success");
                    break;
            }
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_share_empty_group_to_weixin_success");
        } else if (shareType == 5) {
            NetdiskStatisticsLog.updateCount("share_to_weixin_quan");
            ShareManager2.getShareManager().shareLinkWithImage(richText.mUrl, richText.mTitle, richText.mContent, image, true);
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1091);
            }
            switch (getShareInfoType()) {
                case GROUP_LINK_SHARE_FILE:
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_share_file_share_empty_group_success");
                    break;
                case GROUP_LINK_CREATE_GROUP:
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_create_group_share_empty_group_success");
                    break;
                case GROUP_LINK_SINGLE_CONVERSATION:
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_single_conversation_share_empty_group_success");
                    break;
                case GROUP_LINK_GROUP_CONVERSATION:
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_group_conversation_share_empty_group_success");
                    break;
            }
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_share_empty_group_to_weixin_quan_success");

        } else if (shareType == 2) {
            ClipboardTextUtils.copyToClipboard(richText.mUrl, mActivity.getApplicationContext());
            // Helper mode shows the group-specific toast, direct mode the general copy-link one.
            if (mIsNeedCreateGroup) {
                ToastUtil2.showToast(R.string.follow_list_tab_share_group_copy_link_ok);
            } else {
                ToastUtil2.showToast(R.string.copy_link_success);
            }
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1091);
            }
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_share_empty_group_to_copy_link_success");
        } else if (shareType == 3) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final String[] excludeCompentsArray = new String[]{
                    "com.baidu.netdisk.ui.EnterShareFileActivity",
                    "com.baidu.netdisk.p2pshare.ui.ReceiverP2PShareFileActivity"};
            final List<ShareAppInfo> infos = getShareAppListInfo(mActivity.getApplicationContext(), "text/plain",
                    Intent.ACTION_SEND, excludeCompentsArray, richText.mUrl, null);
            // No 1091 or statistics are sent here; launchShareApp sends them when it runs.
            buildAppChooseDialog(R.string.choose_app_dialog_title, infos, intent);
        }
    }

    /**
     * Runs the parent launch first, then sends 1091 and records the same per-type statistic as
     * doShare plus the other-app total.
     */
    @Override
    protected void launchShareApp(final String appCompentName, Intent intent) {
        super.launchShareApp(appCompentName, intent);
        if (mHandler != null) {
            mHandler.sendEmptyMessage(1091);
        }
        Logger2.d(TAG, "shareCtrlDBG type:" + getShareInfoType().name());
        switch (getShareInfoType()) {
            case GROUP_LINK_SHARE_FILE:
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_share_file_share_empty_group_success");
                break;
            case GROUP_LINK_CREATE_GROUP:
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_create_group_share_empty_group_success");
                break;
            case GROUP_LINK_SINGLE_CONVERSATION:
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_single_conversation_share_empty_group_success");
                break;
            case GROUP_LINK_GROUP_CONVERSATION:
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_group_conversation_share_empty_group_success");
                break;
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_share_empty_group_to_other_success");

    }
}
