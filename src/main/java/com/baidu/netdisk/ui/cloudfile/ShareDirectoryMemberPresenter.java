/*
 * Turns share-directory member actions from a list screen into work for an IShareDirectory
 * manager, and spreads a directory's invite link over WeChat, the clipboard or an in-app
 * conversation. Each request method first puts the view into its matching "started" state, then
 * hands the call to the manager together with the current account's BDUSS and uid, and the manager
 * reports back through the caller's ResultReceiver. Picking members opens a follow-list screen for
 * a result. That result comes back into handleAddMemberResult, which chooses how to send the link
 * from the "KEY_ADD_WAY" extra. Deleting a single member goes through a confirmation dialog whose
 * checkbox sets one flag on the request that is sent.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.WechatShareConfig;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract.ConversationMessagesContract;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract.ConversationUriBuilder;
import com.baidu.netdisk.component.filesystem.caller.ConstantApiCaller;
import com.baidu.netdisk.component.filesystem.caller.CommonApiHelper;
import com.baidu.netdisk.component.filesystem.caller.UIRouterCaller;
import com.baidu.netdisk.component.filesystem.caller.WXApiShareCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.sharedirectory.io.parser.mode.ShareDirectoryDeleteMember;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.sharedirectory.IShareDirectoryMemberListView;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

public class ShareDirectoryMemberPresenter {

    /**
     * Is told before each manager call so it can show progress, and in case 2 it also supplies the
     * Context for the clipboard.
     */
    private IShareDirectoryMemberListView memberListView;

    private IShareDirectory shareDirectoryManager;

    public ShareDirectoryMemberPresenter(IShareDirectoryMemberListView view, IShareDirectory shareDirectoryManager) {
        memberListView = view;
        this.shareDirectoryManager = shareDirectoryManager;
    }

    /**
     * The link arrives later through receiver, not as a return value. Because the view is told to
     * start before the manager is called, the view must be ready to go into the loading state from
     * here on.
     */
    public void requestShareDirectoryLink(Fragment fragment, long dirPath, boolean isPasswordNeeded, String pwd, ResultReceiver receiver) {
        memberListView.startGetShareDirectoryLink();
        // The caller's password flag and pwd are passed on unchanged. fragment.getContext() is
        // read now, so the fragment must still be attached when this runs.
        shareDirectoryManager.getShareDirectoryLink(fragment.getContext(), dirPath, isPasswordNeeded, pwd,
                receiver, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
    }

    public void requestShareDirectoryLinkById(Fragment fragment, long dirId, long fsId, String pwd, ResultReceiver receiver) {
        memberListView.startGetShareDirectoryLink();
        // fsId is passed before dirId here, the opposite of this method's own parameter order, so
        // keep that mapping if either signature changes.
        shareDirectoryManager.getShareDirectoryLinkById(fragment.getContext(), fsId, dirId, pwd,
                receiver, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
    }

    /**
     * Opens the follow-list screen in add-share-directory-member style for this file, with 150
     * passed along as the request code the fragment will later see.
     */
    public void pickMembersForFile(Fragment fragment, @NonNull CloudFile cloudFile) {
        UIRouterCaller.startFollowListTabActivityForResult(
                fragment,
                ConstantApiCaller.getFollowListTabActivity2StyelAddShareDirectorMember(),
                cloudFile,
                150);
    }

    /**
     * Passes invitedUks to the same follow-list screen with the same code 150, so its result is
     * handled the same way as pickMembersForFile's.
     */
    public void pickMembersFromList(Fragment fragment, ArrayList<String> invitedUks) {
        UIRouterCaller.startFollowListTabActivityForResult(
                fragment,
                ConstantApiCaller.getFollowListTabActivity2StyelAddShareDirectorMember(),
                150,
                invitedUks);
    }

    public void handleAddMemberResult(@NonNull Fragment fragment, String url,
                                      String dirName, String parentName,
                                      int fileType, @NonNull Intent intent) {
        // A missing extra gives -1, which like any value not listed falls to default and does
        // nothing.
        int way = intent.getIntExtra("KEY_ADD_WAY", -1);
        switch (way) {
            // plain WeChat link message
            case 5: {
                // For names wider than 20 display units, only the first 10 and last 10 are kept.
                // For example, a width of 30 becomes the 0–10 slice, then "...", then the 20–30
                // slice.
                int breakIndex = ClipboardTextUtils.getDisplayWidth(parentName);
                if (!TextUtils.isEmpty(parentName) && breakIndex > 20) {
                    String start = ClipboardTextUtils.substringByWidth(parentName, 0, 10);
                    String end = ClipboardTextUtils.substringByWidth(parentName, breakIndex - 10, breakIndex);
                    parentName = start + "..." + end;
                }
                String wechatContent;
                // Types 1, 2 and 3 choose the photo, travel and baby wording, and any other value
                // gets the generic text. All four formats take dirName and then parentName.
                switch (fileType) {
                    case 1:
                        wechatContent = fragment.getResources().getString(R.string.add_share_directory_member_photo_msg, dirName, parentName);
                        break;
                    case 2:
                        wechatContent = fragment.getResources().getString(R.string.add_share_directory_member_travel_msg, dirName, parentName);
                        break;
                    case 3:
                        wechatContent = fragment.getResources().getString(R.string.add_share_directory_member_baby_msg, dirName, parentName);
                        break;
                    default:
                        wechatContent = fragment.getResources().getString(R.string.add_share_directory_member_msg, dirName, parentName);
                }
                // The whole formatted text goes in the title slot with an empty description, while
                // case 4 splits title and message.
                WXApiShareCaller.wXApiUtils2sendUrlMsgToWX(url, wechatContent, "", WXApiShareCaller.wXApiUtils2getIconBytes(R.drawable.icon_share_dir_wechat_msg), true);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("send_share_dir_link_with_weixin", "2");
                break;
            }
            // WeChat share, as mini program when the server config enables it
            case 4: {
                // Uses the same 20-wide cut into two 10-wide halves as case 5.
                int breakIndex = ClipboardTextUtils.getDisplayWidth(parentName);
                if (!TextUtils.isEmpty(parentName) && breakIndex > 20) {
                    String start = ClipboardTextUtils.substringByWidth(parentName, 0, 10);
                    String end = ClipboardTextUtils.substringByWidth(parentName, breakIndex - 10, breakIndex);
                    parentName = start + "..." + end;
                }
                // The WeChat config is parsed from the server config string each time this case
                // runs, so a changed server setting applies on the next share.
                WechatShareConfig shareConfig = new WechatShareConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.WECHAT_INFO));
                String wechatTitle;
                String wechatMsg;
                // Only without the mini program do the wording variants for each file type apply,
                // and the mini program always gets the generic title and message.
                if (!shareConfig.miniProgramEnabled) {
                    switch (fileType) {
                        case 1:
                            wechatTitle = fragment.getResources().getString(R.string.add_share_directory_member_photo_wx_title, dirName);
                            wechatMsg = fragment.getResources().getString(R.string.add_share_directory_member_photo_wx_msg, parentName);
                            break;
                        case 2:
                            wechatTitle = fragment.getResources().getString(R.string.add_share_directory_member_travel_wx_title, dirName);
                            wechatMsg = fragment.getResources().getString(R.string.add_share_directory_member_travel_wx_msg, parentName);
                            break;
                        case 3:
                            wechatTitle = fragment.getResources().getString(R.string.add_share_directory_member_baby_wx_title, dirName);
                            wechatMsg = fragment.getResources().getString(R.string.add_share_directory_member_baby_wx_msg, parentName);
                            break;
                        default:
                            wechatTitle = fragment.getResources().getString(R.string.add_share_directory_member_wx_title, dirName);
                            wechatMsg = fragment.getResources().getString(R.string.add_share_directory_member_wx_msg, parentName);
                    }

                } else {
                    wechatTitle = fragment.getResources().getString(R.string.add_share_directory_member_wx_title, dirName);
                    wechatMsg = fragment.getResources().getString(R.string.add_share_directory_member_wx_msg, parentName);
                }
                // A mini-program share records its own event and then also the "1" WeChat event
                // below, so both counters go up for it.
                if (shareConfig.miniProgramEnabled) {
                    WXApiShareCaller.wXApiUtils2sendShareInviteMsgToMiniProgram(wechatTitle, wechatMsg, url);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("send_share_dir_link_with_mini_program");
                } else {
                    // The last argument is false here but true in case 5; that flag is the only
                    // call-level difference between the two WeChat link sends.
                    WXApiShareCaller.wXApiUtils2sendUrlMsgToWX(url, wechatTitle, wechatMsg, WXApiShareCaller.wXApiUtils2getIconBytes(R.drawable.icon_share_dir_wechat_msg), false);
                }
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("send_share_dir_link_with_weixin", "1");
                break;
            }
            // copy the invite link
            case 2:
                // An empty or null URL shows the failure toast instead of copying. The copy-link
                // event is still recorded in both cases.
                if (TextUtils.isEmpty(url)) {
                    ToastUtil2.showToast(R.string.copy_share_invite_link_failed);
                } else {
                    ClipboardTextUtils.copyToClipboard(url, memberListView.getContext());
                    ToastUtil2.showToast(R.string.copy_share_invite_link_success);
                }
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("send_share_dir_link_with_copy_link");
                break;
            // send as rich text in a conversation
            case 6: {
                // The conversation card has room for a wider name: the cut happens above 46 units
                // and keeps 22 from each end. For example, a width of 50 becomes the 0–22 slice,
                // then "...", then the 28–50 slice.
                int breakIndex = ClipboardTextUtils.getDisplayWidth(parentName);
                if (!TextUtils.isEmpty(parentName) && breakIndex > 46) {
                    String start = ClipboardTextUtils.substringByWidth(parentName, 0, 22);
                    String end = ClipboardTextUtils.substringByWidth(parentName, breakIndex - 22, breakIndex);
                    parentName = start + "..." + end;
                }

                String messageContent;
                switch (fileType) {
                    case 1:
                        messageContent = fragment.getResources().getString(R.string.add_share_directory_member_photo_msg, dirName, parentName);
                        break;
                    case 2:
                        messageContent = fragment.getResources().getString(R.string.add_share_directory_member_travel_msg, dirName, parentName);
                        break;
                    case 3:
                        messageContent = fragment.getResources().getString(R.string.add_share_directory_member_baby_msg, dirName, parentName);
                        break;
                    default:
                        messageContent = fragment.getResources().getString(R.string.add_share_directory_member_msg, dirName, parentName);
                }
                // The rich-text bean goes to the conversation screen as a Parcelable under its
                // rich-text extra key. It carries the title, the type-specific message, the invite
                // URL, the button text and the link type.
                Bundle richTextBundle = new Bundle();
                MsgRichTextBean msgRichTextBean = new MsgRichTextBean();
                msgRichTextBean.mTitle = fragment.getResources().getString(R.string.share_directory_rich_text_title);
                msgRichTextBean.mContent = messageContent;
                msgRichTextBean.mUrl = url;
                // The button text is read from the application context rather than the fragment,
                // so the fragment's resources are not needed for it.
                msgRichTextBean.mRichTextButton = BaseApplication.getContext().getResources().getString(R.string.share_directory_rich_button_text_for_web);
                msgRichTextBean.mThumbUrl = "http://static.example/icons/fileicon_shareMe.png";
                msgRichTextBean.mLinkType = ConstantApiCaller.getConversationActivity2ShareDirectoryLink();
                richTextBundle.putParcelable(ConstantApiCaller.getConversationActivity2ExtraRichText(), msgRichTextBean);
                // A one-to-one chat and a group chat differ only in how the URI is built and in
                // the avatar, which a group does not get (null). A missing
                // "KEY_ADD_CONVERSATION_UK_OR_GID" becomes -1.
                if (!intent.getBooleanExtra("KEY_ADD_CONVERSATION_IS_GROUP", false)) {
                    Uri toUri = ConversationMessagesContract.buildConversationUri(
                            intent.getLongExtra("KEY_ADD_CONVERSATION_UK_OR_GID", -1L),
                            AccountUtils.getInstance().getBduss());
                    Intent conversationIntent = CommonApiHelper.getConversationActivityStartIntent(
                            fragment.getContext(),
                            toUri,
                            intent.getStringExtra("KEY_ADD_CONVERSATION_NAME"),
                            intent.getStringExtra("KEY_ADD_CONVERSATION_AVATAR"),
                            false, false, richTextBundle);
                    // This extra marks the conversation screen as opened from a share-directory
                    // link send, and request code 153 lets the fragment tell its result apart from
                    // the picker's 150.
                    conversationIntent.putExtra(ConstantApiCaller.getConversationActivity2ExtraFrom(), ConstantApiCaller.getConversationActivity2FromShareDirSendLink());
                    fragment.startActivityForResult(conversationIntent, 153);
                } else {
                    Intent conversationIntent = CommonApiHelper.getConversationActivityStartIntent(
                            fragment.getContext(),
                            ConversationUriBuilder.buildGroupConversationUri(
                                    intent.getLongExtra("KEY_ADD_CONVERSATION_UK_OR_GID", -1L),
                                    AccountUtils.getInstance().getBduss()),
                            intent.getStringExtra("KEY_ADD_CONVERSATION_NAME"),
                            null, false, false, richTextBundle);
                    conversationIntent.putExtra(ConstantApiCaller.getConversationActivity2ExtraFrom(), ConstantApiCaller.getConversationActivity2FromShareDirSendLink());
                    fragment.startActivityForResult(conversationIntent, 153);
                }

                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("send_share_dir_link");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Puts the view into the accepting state, then passes every directory identifier and the share
     * URL to the manager unchanged, and the outcome arrives at receiver.
     */
    public void acceptShareDirectoryMember(Context context, long dirOwnerId, long dirPath, long dirId, long fsId, String fileName, String shareUrl, ResultReceiver receiver) {
        memberListView.startAcceptShareDirectoryMember();
        shareDirectoryManager.acceptShareDirectoryMember(context, dirOwnerId, dirPath, dirId, fsId, fileName,
                shareUrl, receiver, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
    }

    /**
     * The members array can hold several entries, and each one carries its own delete-files flag
     * to the manager.
     */
    public void deleteDirectoryMembers(Context context, long dirOwnerId, ShareDirectoryDeleteMember[] members, ResultReceiver receiver) {
        memberListView.startDeleteDirectoryMember();
        shareDirectoryManager.deleteShareDirectoryMembers(context, dirOwnerId, members, receiver,
                AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
    }

    public void showDeleteMemberDialog(final Context context, Activity activity, final long dirOwnerId, long memberId, final ResultReceiver receiver) {
        // Only this one object is shared by the dialog's OK handler and its checkbox handler, so
        // whatever the checkbox set last is what gets sent. It is final so the anonymous listeners
        // can capture it.
        final ShareDirectoryDeleteMember deleteMember = new ShareDirectoryDeleteMember(memberId, false);
        DialogBuilder2 dialogBuilder2 = new DialogBuilder2();
        dialogBuilder2.setDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                // Deletion goes through the same path as deleteDirectoryMembers, so the view's
                // delete state is entered only after confirmation.
                deleteDirectoryMembers(context, dirOwnerId, new ShareDirectoryDeleteMember[]{deleteMember}, receiver);
            }

            @Override
            public void onCancelBtnClick() {

            }
        });
        dialogBuilder2.showCheckBoxDialog(activity, R.string.delete_share_directory_member_title, R.string.delete_share_directory_member_info,
                R.string.delete_share_directory_member_ok, R.string.delete_share_directory_member_cancel,
                R.string.delete_share_directory_member_check, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The trace enter and exit calls must stay paired around the handler body,
                        // so the flag update has to sit between them.
                        XrayTraceInstrument.enterCompoundButtonOnCheckChanged(this, buttonView, isChecked);
                        deleteMember.isDeleteFiles = isChecked;
                        XrayTraceInstrument.exitCompoundButtonOnCheckChanged();
                    }
                }
        );
    }
}
