/*
 * Runs one chat page. initParams reads the chat uri and extras into fields. initView builds the
 * list and input bar, starts a cursor loader over the chat's messages, asks the service to fetch
 * them from the server, then sends any content handed in through the intent. A text or rich-text
 * send first inserts a local row so the message shows at once, then starts a send job. Its
 * SendResultReceiver shows a captcha and calls resendMessage, starts uploading local files, and
 * sends a local broadcast. onPause saves the input as a draft and onResume restores it and marks
 * the chat read.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisk.cloudp2p.network.model.SendMsgShareResponse;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.cloudp2p.service.CloudP2PService;
import com.baidu.netdisk.cloudp2p.service.ISendFilesSplitToGroups;
import com.baidu.netdisk.cloudp2p.service.JobStarter;
import com.baidu.netdisk.cloudp2p.uploads.UploadMessageManager;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.main.caller.UiRouterCaller;
import com.baidu.netdisk.ui.cloudp2p.listener.WiFiOnlyAddTaskListener;
import com.baidu.netdisk.ui.cloudp2p.presenter.ISetNickNameView;
import com.baidu.netdisk.ui.cloudp2p.presenter.SetNicknamePresenter;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;

import java.util.ArrayList;

/**
 * A chat with a user (people uri) or a group (group uri): its messages, newest at the bottom, a
 * box to send text, and a button to send files from the cloud drive or this device. Files or a
 * rich text given in the intent (shared from elsewhere) are sent when the chat opens.
 */
public class ConversationActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, ICommonTitleBarClickListener, ISendFilesSplitToGroups, ISetNickNameView {

    private static final String TAG = "ConversationActivity";

    public static final String EXTRA_TITLE = "extra_title";

    public static final String EXTRA_TO_AVATAR_URL = "extra_to_avatar_url";

    public static final String EXTRA_FROM = "extra_from";

    public static final String EXTRA_FILES = "extra_files";

    public static final String EXTRA_RICH_TEXT = "extra_rich_text";

    private static final String EXTRA_IS_OFFICIAL = "extra_is_official";

    private static final String EXTRA_IS_SYSTEM = "extra_is_system";

    /**
     * Sent locally by SendResultReceiver after a successful send with no message object, which is
     * the case for file sends.
     */
    private static final String ACTION_SHARE_FILE_SUCCESS = "com.baidu.netdisk.ACTION_CLOUD_P2P_SHARE_FILE_SUCCESS";

    /**
     * Sent locally after a successful text or rich-text send.
     */
    private static final String ACTION_SHARE_TEXT_SUCCESS = "com.baidu.netdisk.ACTION_CLOUD_P2P_SHARE_TEXT_SUCCESS";

    /**
     * Request code for the file picker, which onActivityResult checks before reading any result.
     */
    private static final int REQUEST_PICK_FILES = 1;

    private static final int LOADER_MESSAGES = 0;

    private Uri mUri;

    private boolean mIsGroup;

    /** the other user's uk, or the group id */
    private long mId;

    private String mTitle;

    private String mAvatarUrl;

    private boolean mIsOfficial;

    private boolean mIsSystem;

    private String mBduss;

    private ListView mListView;

    private ConversationAdapter mAdapter;

    private EditText mInput;

    private CloudP2PProviderHelper mHelper;

    /**
     * Built when the activity is created so every SendResultReceiver can use it to turn a failed
     * send's error number into a message.
     */
    private final SendErrorView mSendErrorView = new SendErrorView(this);

    /**
     * The intent that opens the chat of uri.
     *
     * @param extras more extras of the chat (files or a rich text to send), or null
     */
    public static Intent getStartIntent(Context context, Uri uri, String title, String avatarUrl, boolean isOfficial,
            boolean isSystem, Bundle extras) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.setData(uri);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TO_AVATAR_URL, avatarUrl);
        intent.putExtra(EXTRA_IS_OFFICIAL, isOfficial);
        intent.putExtra(EXTRA_IS_SYSTEM, isSystem);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Without a data uri, mIsGroup and mId keep false and 0, and initView closes the page.
        mUri = intent.getData();
        mBduss = AccountUtils.getInstance().getBduss();
        mHelper = new CloudP2PProviderHelper(mBduss);
        mTitle = intent.getStringExtra(EXTRA_TITLE);
        mAvatarUrl = intent.getStringExtra(EXTRA_TO_AVATAR_URL);
        mIsOfficial = intent.getBooleanExtra(EXTRA_IS_OFFICIAL, false);
        mIsSystem = intent.getBooleanExtra(EXTRA_IS_SYSTEM, false);
        if (mUri != null) {
            mIsGroup = CloudP2PContract.ConversationUriBuilder.isGroupUri(mUri);
            // The id is the last path segment of the uri, which is the other user's uk for a
            // person chat or the group id for a group chat.
            mId = ContentUris.parseId(mUri);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cloudp2p_conversation_activity;
    }

    @Override
    protected void initView() {
        if (mUri == null) {
            finish();
            return;
        }
        CommonTitleBar titleBar = new CommonTitleBar(this);
        mTitleBar = titleBar;
        titleBar.setBackLayoutVisible(true);
        titleBar.setMiddleTitle(mTitle == null ? "" : mTitle);
        titleBar.setTopTitleBarClickListener(this);
        if (!mIsSystem) {
            // A system chat gets no right label, so it offers no detail page.
            titleBar.setRightLabel(mIsGroup ? R.string.cloudp2p_group_detail : R.string.cloudp2p_user_detail);
        }

        mListView = (ListView) findViewById(R.id.conversation_list);
        mAdapter = new ConversationAdapter(this, AccountUtils.getInstance().getUk());
        mListView.setAdapter(mAdapter);
        mInput = (EditText) findViewById(R.id.conversation_input);
        findViewById(R.id.conversation_send).setOnClickListener(this);
        findViewById(R.id.conversation_add_file).setOnClickListener(this);
        // the system and official accounts only send
        findViewById(R.id.conversation_input_bar).setVisibility(mIsSystem ? View.GONE : View.VISIBLE);

        // Messages already stored show at once through the loader. The service call asks the
        // server for newer ones, and whatever it stores reaches the list through the same loader.
        getSupportLoaderManager().initLoader(LOADER_MESSAGES, null, this);
        CloudP2PGroupService.getConversationMessages(getApplicationContext(), null, mId, mIsGroup, 0, true);
        // The intent's shared content is sent only after the list and loader exist, so the locally
        // inserted rows appear in the list.
        sendSharedContent(getIntent());
    }

    /**
     * Sends what another screen shared into this chat: files of the cloud drive or a rich text.
     */
    private void sendSharedContent(Intent intent) {
        ArrayList<?> files = null;
        Object extra = intent.getExtras() == null ? null : intent.getExtras().get(EXTRA_FILES);
        if (extra instanceof ArrayList) {
            files = (ArrayList<?>) extra;
        }
        if (files != null && !files.isEmpty()) {
            // The extra is removed before sending, so a later read of this intent does not send
            // the same files again.
            intent.removeExtra(EXTRA_FILES);
            // Files handed in from another screen are sent with source 0.
            new SendFilesFromUIHelper(this).sendFiles(files, this, 0);
        }
        Parcelable richText = intent.getParcelableExtra(EXTRA_RICH_TEXT);
        if (richText instanceof MsgRichTextBean) {
            intent.removeExtra(EXTRA_RICH_TEXT);
            sendMessage((MsgRichTextBean) richText, ((MsgRichTextBean) richText).mTitle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUri == null) {
            return;
        }
        // The unread count and the stored messages are marked read locally, and the server is told
        // as well.
        mHelper.clearUnreadCount(this, mId);
        mHelper.setMessagesRead(mUri.buildUpon().appendPath("messages").build());
        CloudP2PGroupService.setMessagesRead(getApplicationContext(), null, mId, mIsGroup, 0);
        String draft = readDraft();
        // A stored draft is restored only into an empty box, so text already typed is never
        // overwritten.
        if (!TextUtils.isEmpty(draft) && TextUtils.isEmpty(mInput.getText())) {
            mInput.setText(draft);
            mInput.setSelection(draft.length());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mUri == null) {
            return;
        }
        String text = mInput.getText().toString();
        // A box holding only spaces counts as empty and removes the draft instead of saving it.
        if (TextUtils.isEmpty(text.trim())) {
            mHelper.deleteDraftMessage(mId);
        } else {
            // The last argument stores the chat kind with the draft, 1 for a group and 0 for a
            // person.
            mHelper.addPeopleDraftMessage(mId, mTitle, mAvatarUrl, text, mIsGroup ? 1 : 0);
        }
    }

    private String readDraft() {
        Cursor cursor = getContentResolver().query(CloudP2PContract.ConversationContract.buildDraftUri(mBduss, mId),
                new String[] {"draft_content"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row's draft_content is read. No row means no draft.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.conversation_send) {
            String text = mInput.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (TextUtils.isEmpty(AccountUtils.getInstance().getNickName())) {
                // others see the sender by nickname: one is set before the first message
                new SetNicknamePresenter(this).showSetNicknameDialog();
                return;
            }
            // The box and the draft are cleared before sending, so onPause does not save the sent
            // text as a draft again.
            mInput.setText("");
            mHelper.deleteDraftMessage(mId);
            sendMessage(text, text);
        } else if (id == R.id.conversation_add_file) {
            Bundle extras = new Bundle();
            // The picker is opened with -1 as the limit on selected local files, and is told
            // whether the files are for a group or a person.
            extras.putInt(FSConstantFacade.getFileCategoryActivity2ExtraLocalFileselectedCountMax(), -1);
            extras.putInt(FSConstantFacade.getFileCategoryActivity2ExtraMessageType(), mIsGroup ? 1 : 0);
            UiRouterCaller.startFileCategoryActivityForResult(this, extras, REQUEST_PICK_FILES);
        }
    }

    /**
     * Shows the message in the chat at once (as being sent) and sends it.
     *
     * @param msg     a String or a MsgRichTextBean
     * @param summary the text shown for it
     */
    private <T> void sendMessage(T msg, String summary) {
        AccountUtils account = AccountUtils.getInstance();
        MsgRichTextBean richText = msg instanceof MsgRichTextBean ? (MsgRichTextBean) msg : null;
        // A String message is shown by its summary text. A rich text is stored as the rich-text
        // object with no plain text.
        String text = richText == null ? summary : null;
        Uri local;
        // The helper's people-named insert writes the group tables and its group-named insert the
        // one-to-one ones (as the group search page uses them); type 15 and 2 mark them as sending.
        if (mIsGroup) {
            local = mHelper.insertPeopleMessageWithType(getContentResolver(), mId, text, richText, account.getUk(),
                    account.getNickName(), account.getCloudAvatarURL(), 15, true);
        } else {
            local = mHelper.insertGroupMessage(getContentResolver(), mId, mTitle, mAvatarUrl, text, richText,
                    account.getUk(), account.getNickName(), account.getCloudAvatarURL(), 2);
        }
        // When the insert returns no uri, the id is 0, which means the send job has no local row
        // to update.
        long chatMessageId = local == null ? 0 : ContentUris.parseId(local);
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(String.valueOf(mId));
        JobStarter.INSTANCE.start(this, new SendResultReceiver(this, msg, chatMessageId, new Handler()),
                mIsGroup ? 4 : 3, ids, mTitle, mAvatarUrl, msg instanceof String ? 1 : 3, null, msg, chatMessageId, -1);
    }

    /**
     * Sends the message shown as chatMessageId again, with the answer to the captcha the server
     * asked for.
     */
    private void resendMessage(Object msg, long chatMessageId, String vcode, String captcha) {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(String.valueOf(mId));
        // The arguments are the same as in sendMessage, so the existing local row is reused
        // instead of a new one being inserted. The intent is built by hand here only to add the
        // captcha extras.
        Intent intent = CloudP2PGroupService.buildIntent(this, new SendResultReceiver(this, msg, chatMessageId,
                new Handler()), mIsGroup ? 4 : 3, ids, mTitle, mAvatarUrl, msg instanceof String ? 1 : 3, null, msg,
                chatMessageId, -1);
        intent.putExtra(CloudP2PService.EXTRA_VCODE, vcode).putExtra(CloudP2PService.EXTRA_CAPTCHA, captcha);
        BaseServiceHelper.startServiceCompat(this, intent);
    }

    @Override
    public void sendFiles(ArrayList<?> files, int localFileType) {
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(String.valueOf(mId));
        // File sends use content kind 2 and have no message or local row. Their receiver therefore
        // gets a null message and broadcasts the file-success action.
        JobStarter.INSTANCE.start(this, new SendResultReceiver(this, null, 0L, new Handler()), mIsGroup ? 4 : 3, ids,
                mTitle, mAvatarUrl, 2, files, null, 0L, localFileType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_FILES || data == null) {
            return;
        }
        ArrayList<?> files;
        int source;
        // Result code 1 brings files from this device under the picker's own key. Codes 0 and 2
        // bring cloud files under EXTRA_FILES. Any other code sends nothing, and the code is
        // passed on as the file source.
        if (resultCode == 1) {
            Object local = data.getExtras() == null ? null
                    : data.getExtras().get(FSConstantFacade.getFileCategoryActivity2ExtraLocalFiles());
            files = local instanceof ArrayList ? (ArrayList<?>) local : null;
            source = 1;
        } else if (resultCode == 0 || resultCode == 2) {
            files = (ArrayList<?>) data.getSerializableExtra(EXTRA_FILES);
            source = resultCode;
        } else {
            return;
        }
        if (files != null && !files.isEmpty()) {
            new SendFilesFromUIHelper(this).sendFiles(files, this, source);
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
        // The right button opens the group details for a group chat, the official account page for
        // an official chat, and the user's profile otherwise.
        if (mIsGroup) {
            GroupConversationDetailActivity.startGroupConversationDetailActivity(this, mUri, mTitle);
        } else if (mIsOfficial) {
            OfficialConversationDetailActivity.Companion.startActivity(this, mId, mTitle == null ? "" : mTitle,
                    mAvatarUrl == null ? "" : mAvatarUrl);
        } else {
            UserInfoActivity.startUserInfoActivity(this, mId);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sorting by ctime ascending puts the newest message last. The 300 ms throttle limits how
        // often a run of inserts reloads the list.
        SafeCursorLoader loader = new SafeCursorLoader(this, mUri.buildUpon().appendPath("messages").build(), null,
                null, null, "ctime ASC");
        loader.setUpdateThrottle(300);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mAdapter.changeCursor(cursor);
        // Each load scrolls to the last row. Math.max keeps the position at 0 when the list is
        // empty.
        mListView.setSelection(Math.max(0, mAdapter.getCount() - 1));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.changeCursor(null);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onSetNickNameFinished() {
    }

    /**
     * The texts of the send failures that need one.
     */
    private static class SendErrorView extends ReceiverCallback {

        SendErrorView(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected String getErrorMessage(ErrorType errorType, int errno, @NonNull Bundle resultData,
                @NonNull Activity activity) {
            // Error 2103 means the sender is not a group member, and 2136 means the other user
            // takes no messages from strangers. Every other error number gets the general
            // share-failed text.
            switch (errno) {
                case 2103:
                    return activity.getString(R.string.error_not_group_member);
                case 2136:
                    return activity.getString(R.string.error_not_receive_stranger_messages);
                default:
                    return activity.getString(R.string.toast_friend_share_fail);
            }
        }
    }

    /**
     * The result of a send: local files go on to upload; a captcha the server asks for is shown and
     * the text is sent again with the answer.
     */
    private static class SendResultReceiver extends BaseResultReceiver<ConversationActivity> {

        private final Object mMsg;

        private final long mChatMessageId;

        SendResultReceiver(ConversationActivity activity, Object msg, long chatMessageId, Handler handler) {
            // Failures are reported through the activity's SendErrorView, which picks the text by
            // error number.
            super(activity, handler, activity.mSendErrorView);
            mMsg = msg;
            mChatMessageId = chatMessageId;
        }

        @Override
        protected void onSuccess(@NonNull final ConversationActivity activity, @Nullable Bundle resultData) {
            // The base class's success handling runs first, and then this method adds its own.
            super.onSuccess(activity, resultData);
            if (resultData == null) {
                return;
            }
            Object response = resultData.getParcelable(CloudP2PService.RESULT);
            if (response instanceof SendMsgShareResponse && ((SendMsgShareResponse) response).needVcode()) {
                // the server wants a captcha first: the message goes again with the answer
                if (!activity.isDestroying()) {
                    // The message and its row id are copied into finals so the dialog's listener
                    // can resend exactly this message.
                    final Object msg = mMsg;
                    final long chatMessageId = mChatMessageId;
                    VerifyCodeDialog.show(activity, R.string.input_verify_dialog_send_msg_title,
                            R.string.input_verify_code_tips, ((SendMsgShareResponse) response).mErrNoCaptcha, "mbox",
                            new VerifyCodeEditText.OnVerifyCodeEditTextListener() {
                                @Override
                                public void onVerifyCodeEditTextFinish(String vcode, String input) {
                                    // Both the captcha token and the typed answer must be present.
                                    // Otherwise the user only sees a toast and nothing is sent.
                                    if (TextUtils.isEmpty(vcode) || TextUtils.isEmpty(input)) {
                                        ToastUtil2.showToast(R.string.vcode_invalide);
                                        return;
                                    }
                                    activity.resendMessage(msg, chatMessageId, vcode, input);
                                }
                            });
                }
                return;
            }
            // All three keys are present only when the sent files still need uploading from this
            // device.
            if (resultData.containsKey(CloudP2PService.EXTRA_NETDISK_FILES)
                    && resultData.containsKey(CloudP2PService.EXTRA_TYPE_SEND)
                    && resultData.containsKey(CloudP2PService.EXTRA_UK)) {
                ArrayList<?> files = resultData.getParcelableArrayList(CloudP2PService.EXTRA_NETDISK_FILES);
                int type = resultData.getInt(CloudP2PService.EXTRA_TYPE_SEND, 3);
                UploadMessageManager.getInstance().startUpload(files,
                        resultData.getBoolean(CloudP2PService.EXTRA_IS_ORIGIN_PHOTO, true), type == 3 ? 0 : 1,
                        resultData.getLong(CloudP2PService.EXTRA_MSG_ID), resultData.getLong(CloudP2PService.EXTRA_UK),
                        new WiFiOnlyAddTaskListener());
            }
            // A null message marks a file send, so the file-success action is broadcast. Otherwise
            // the text-success action is broadcast.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    new Intent(mMsg == null ? ACTION_SHARE_FILE_SUCCESS : ACTION_SHARE_TEXT_SUCCESS));
        }
    }
}
