/*
 * Shows a cloud-p2p user's profile page for the uk passed in the launch intent, and runs the
 * follow, remark, blacklist, verify, label and relationship actions offered there. onCreate reads
 * the intent extras, asks CloudP2PGroupService for the user's info and starts a cursor loader
 * whose rows onLoadFinished copies into mUserInfo. resetView then rebuilds the name lines and
 * decides which buttons appear, from whether the page is the user's own, the follow and blacklist
 * flags, and the verify extras. Each action sends a service request with a result receiver; on
 * success the receiver patches mUserInfo, refetches and calls resetView again.
 * DestroyableResultReceiver subclasses are flagged in onDestroy so that later results skip their
 * handlers.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.storage.config.ServerConfigItem;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.kernel.android.util.AndroidUtils.MediaPathUtil;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteExceptionInfo;
import com.baidu.netdisk.label.entity.CharacterLabel;
import com.baidu.netdisk.label.view.LabelListView;
import com.baidu.netdisk.label.view.base.BaseLabelListView;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.CharacterLabelEditActivity;
import com.baidu.netdisk.ui.PersonalInfoActivity;
import com.baidu.netdisk.ui.account.AccountErrorHandler;
import com.baidu.netdisk.ui.cloudp2p.presenter.AddFollowPresenter;
import com.baidu.netdisk.ui.cloudp2p.presenter.IAddFollowView;
import com.baidu.netdisk.ui.cloudp2p.presenter.IGetSignatureFinish;
import com.baidu.netdisk.ui.cloudp2p.presenter.ISetNickNameView;
import com.baidu.netdisk.ui.cloudp2p.presenter.SetNicknamePresenter;
import com.baidu.netdisk.ui.cloudp2p.search.LabelSearchPage;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.presenter.PersonalInfoPresenter;
import com.baidu.netdisk.ui.presenter.PersonalLabelPresenter;
import com.baidu.netdisk.ui.widget.AboveInputDialog;
import com.baidu.netdisk.ui.widget.ChoiceStringItemDialog;
import com.baidu.netdisk.ui.widget.ChoiceStringItemDialog.Builder;
import com.baidu.netdisk.ui.widget.ChoiceStringItemDialog.OnItemClickListener;
import com.baidu.netdisk.ui.widget.EditLoadingDialog;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.dialog.ActionMenuDialog;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.NetworkUtil;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.kernel.android.ext.WeakRefResultReceiver;
import com.baidu.netdisk.util.imageloader.AvatarImageLoader;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户详情页面
 */
@Instrumented
public class UserInfoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        AddFollowPresenter.IProgressDialogListener, IAddFollowView, IGetSignatureFinish, ISetNickNameView, ICommonTitleBarClickListener {
    /**
     * Value of EXTRA_FROM; when mFrom equals it, addFollow records an extra phone-contacts
     * statistic.
     */
    public static final int FROM_PHONE_CONTACTS = 1;

    public static final int START_ACTIVITY_REQUEST_CODE_GROUP_DETAIL = 16;
    /**
     * When mFrom equals this value, addFollow passes "2" as the presenter's from argument; every
     * other origin passes null.
     */
    public static final int FROM_SCAN = 2;
    private static final String TAG = "UserInfoActivity";
    /**
     * Opening with this origin makes onCreate start addFriendAction at once, and makes
     * updateSetLabelView pass 0 instead of 2 when it sets the label data.
     */
    public static final int FROM_SEARCH_CARD = 10;
    /**
     * onCreate reads this key with the same literal string and a default of 0, so a launch without
     * it views uk 0.
     */
    public static final String EXTRA_UK = "extra_uk";
    /**
     * setFinishResult returns the current mUserInfo to the caller under this key.
     */
    public static final String EXTRA_USER_INFO = "extra_user_info";
    /**
     * Read into mFrom with a default of 0, which matches none of the FROM_ constants, so no
     * origin-specific branch runs.
     */
    public static final String EXTRA_FROM = "extra_from";
    /**
     * setFinishResult passes this code to setResult on back and after a successful delete, whether
     * or not anything changed.
     */
    public static final int RESULT_CODE = 1;
    /**
     * A non-empty value under this key makes addFollow report the source "contacts" instead of
     * "normal".
     */
    private static final String EXTRA_CONTACTS_NAME = "extra_contacts_name";
    /**
     * Shared-directory owner uk and fid both default to -1 in onCreate; the owner uk must be
     * positive and equal to the logged-in uk for mIsOwner to be set.
     */
    private static final String EXTRA_SHARED_DIRECTORY_UK = "extra_shared_directory_uk";
    private static final String EXTRA_SHARED_DIRECTORY_FID = "extra_shared_directory_fid";
    private static final String EXTRA_DISPLAY_NAME = "extra_display_name";
    private static final String EXTRA_VERIFY_CONTENT = "extra_verify_content";
    private static final String EXTRA_VERIFY_TYPE = "extra_verify_type";
    /**
     * Relation label that setShareDirectoryInfo appends in parentheses to the main name line; may
     * be absent, which leaves mRelation null.
     */
    private static final String EXTRA_RELATION = "extra_relation";
    /**
     * The verify extras feed mVerifyContent, mVerifyType, mVerifyResult and mVerifyMessageId,
     * which choose the buttons in resetView when the user is neither followed nor blacklisted.
     */
    private static final String EXTRA_VERIFY_RESULT = "extra_verify_result";
    private static final String EXTRA_VERIFY_MESSAGE_ID = "extra_verify_message_id";
    private static final int MAX_REMARK_LEN = 20;
    private static final int NAME_MAX_LENGTH = 40;
    private static final int UPDATE_BLACK_STATE = 1;
    private static final int DELETE_FOLLOW = 2;
    private static final int REPORT_FOLLOW = 3;

    /**
     * One handler shared by the long-lived receivers; created with no Looper argument during
     * construction, so it posts to the thread that builds the activity.
     */
    private final Handler mResultHandler = new Handler();
    /**
     * The presenters are built in field initializers, before onCreate, and keep this activity as
     * their view.
     */
    private AddFollowPresenter mAddFollowPresenter = new AddFollowPresenter(this);
    private ImageView mAvataImage;
    private Button mAddFriendsButton;
    private Button mChangeNameButton;
    private Button mRejectAddButton;
    private Button mAgreenAddButton;
    private Button mSendFileButton;
    private TextView mUName;
    /**
     * Holds the most recent loading dialog from showProgressDialog; each call replaces it, and
     * dismissProgressDialog only closes the one held here.
     */
    private Dialog mProgressDialog;
    /**
     * Each action receiver is kept in a field so onDestroy can flag it; a new action of the same
     * kind replaces the field, and only the newest one is flagged.
     */
    private DestroyableResultReceiver mDeleteFollowReceiver;
    private DestroyableResultReceiver mBlockReceiver;
    private DestroyableResultReceiver mUnBlockReceiver;
    private DestroyableResultReceiver mUpdateMarkNameReceiver;
    private Button mEditUserInfoButton;
    private TextView mNickName;
    private TextView mRemarkName;
    private LinearLayout mRemarkNameLayout;
    private TextView mVerifyInfoText;
    private TextView mBlackMsgText;
    private TextView mRejectStatus;
    private TextView mSignatureInfoText;
    private CommonTitleBar mTitleBar;
    EditLoadingDialog mUpdateMarkNameDlg;
    /**
     * Created empty in onCreate and filled from the cursor in onLoadFinished; action receivers
     * also change its flags in place for an immediate redraw while the refetch is pending.
     */
    private UserInfoBean mUserInfo;
    private String mVerifyContent;
    /**
     * The -1 defaults mean no verify info was passed; resetView then falls to its final else and
     * offers the add-friend button.
     */
    private int mVerifyType = -1;
    private int mVerifyResult = -1;
    /**
     * Sent as a decimal string by the agree and reject buttons; stays 0 when the launch carried no
     * message id.
     */
    private long mVerifyMessageId = 0;
    private long mUk;
    private long mSharedDirectoryOwnerUk;
    private long mSharedDirectoryFid;
    /**
     * Only filled when mIsOwner is true; choiceEditBabyRelationship passes it to the picker as its
     * item list.
     */
    private List<String> mRelationships;
    private boolean mIsOwner;
    /**
     * Set from the intent in onCreate and replaced by ModifyRelationReceiver after a successful
     * relation change.
     */
    @Nullable
    private String mRelation;
    private ModifyRelationReceiver mModifyRelationReceiver;
    private ModifyRelationErrorReceiver mModifyRelationView;
    private PersonalInfoPresenter mPersonalInfoPresenter = new PersonalInfoPresenter(this);
    private PersonalLabelPresenter mPersonalLabelPresenter = new PersonalLabelPresenter(this);
    private LabelListView mSetPersonalTag;
    private LabelListView mUnSetPersonalTag;
    private TextView mAddLable;
    private Button mModifyRelationButton;
    private int mFrom;
    /**
     * Receiver for getUserInfo; it reads nothing from the result beyond the network-error check,
     * and the page's data reaches mUserInfo through onLoadFinished instead.
     */
    DestroyableResultReceiver mGetUserInfoReceiver = new DestroyableResultReceiver(this, mResultHandler) {
        @Override
        protected void onReceive(int resultCode, Bundle resultData) {
            CloudP2PGroupService.isNetWorkError(resultData);
        }
    };


    /**
     * The verify extras are read before super.onCreate, each behind a hasExtra check so that an
     * absent key keeps the field's default rather than the getter's.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        Intent intent = getIntent();
        mUk = intent.getLongExtra("extra_uk", 0L);
        if (intent.hasExtra("extra_verify_content")) {
            mVerifyContent = intent.getStringExtra("extra_verify_content");
        }

        if (intent.hasExtra("extra_verify_type")) {
            mVerifyType = intent.getIntExtra("extra_verify_type", -1);
        }

        if (intent.hasExtra("extra_verify_result")) {
            mVerifyResult = intent.getIntExtra("extra_verify_result", -1);
        }

        if (intent.hasExtra("extra_verify_message_id")) {
            mVerifyMessageId = intent.getLongExtra("extra_verify_message_id", 0L);
        }

        // The remaining extras and mUserInfo are set up after the base class has run its own
        // onCreate.
        super.onCreate(savedInstanceState);
        mUserInfo = new UserInfoBean();
        mSharedDirectoryOwnerUk = intent.getLongExtra(EXTRA_SHARED_DIRECTORY_UK, -1L);
        mSharedDirectoryFid = intent.getLongExtra(EXTRA_SHARED_DIRECTORY_FID, -1L);
        mRelation = intent.getStringExtra(EXTRA_RELATION);
        mFrom = intent.getIntExtra(EXTRA_FROM, 0);
        // Example: owner uk 500 with logged-in uk 500 gives true; an owner uk left at -1 gives
        // false whatever the logged-in uk is.
        mIsOwner = mSharedDirectoryOwnerUk > 0 && (mSharedDirectoryOwnerUk == AccountUtils.getInstance().getUk());
        if (mIsOwner) {
            mRelationships = Arrays.asList(getResources().getStringArray(R.array.baby_relationship_choice));
        }
        // Requests fresh server info for mUk; the loader below, not this receiver, is what
        // refreshes the page.
        getUserInfo();
        // Loader id 0 builds its cursor in onCreateLoader, and each delivery runs onLoadFinished,
        // which redraws the page.
        getSupportLoaderManager().initLoader(0, null, this);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("view_userinfo");
        mPersonalLabelPresenter.fetchRelationTags(this, mUk);
        // Opening from a search card starts the add-friend flow straight away; its branch depends
        // on the flags mUserInfo holds at this moment.
        if (mFrom == FROM_SEARCH_CARD) {
            addFriendAction();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_user_info;
    }

    /**
     * Binds the views of the layout named by getLayoutId and installs the click listeners that
     * never change; listeners that depend on user state are set later by resetView and
     * setChangeNameBtnEvent.
     */
    @Override
    protected void initView() {

        // The title bar is given this activity as its click listener, so back and right-menu taps
        // reach onBackButtonClicked and onRightButtonClicked.
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setBackLayoutVisible(true);
        mTitleBar.setTopTitleBarClickListener(this);
        mNickName = findViewById(R.id.nick_name);
        mRemarkName = findViewById(R.id.remark_name);
        mUName = findViewById(R.id.account_name);
        mAvataImage = findViewById(R.id.avatar_image);
        mSendFileButton = findViewById(R.id.send_message_button);
        mAddFriendsButton = findViewById(R.id.add_friends_button);
        mModifyRelationButton = findViewById(R.id.modify_relation_button);
        mChangeNameButton = findViewById(R.id.change_name_button);
        mRemarkNameLayout = findViewById(R.id.remark_layout);
        mAgreenAddButton = findViewById(R.id.agreen_add_friends_button);
        mRejectAddButton = findViewById(R.id.reject_add_friends_button);
        mVerifyInfoText = findViewById(R.id.verify_info_text);
        mBlackMsgText = findViewById(R.id.black_msg_text);
        mRejectStatus = findViewById(R.id.reject_status);
        mEditUserInfoButton = findViewById(R.id.edit_person_info_button);
        mSignatureInfoText = findViewById(R.id.personal_signature_info);
        mUnSetPersonalTag = findViewById(R.id.unset_personal_tag);
        mSetPersonalTag = findViewById(R.id.personal_tag);
        mAddLable = findViewById(R.id.personal_add_lable);
        initListener();
    }

    /**
     * Flags the receivers as destroyed before the activity goes away; mGetUserInfoReceiver always
     * exists, while the others exist only once their action has started, hence the null checks.
     */
    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        mGetUserInfoReceiver.destroy();
        if (mBlockReceiver != null) {
            mBlockReceiver.destroy();
        }

        if (mDeleteFollowReceiver != null) {
            mDeleteFollowReceiver.destroy();
        }

        if (mUnBlockReceiver != null) {
            mUnBlockReceiver.destroy();
        }

        if (mUpdateMarkNameReceiver != null) {
            mUpdateMarkNameReceiver.destroy();
        }

        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    private void initListener() {
        // Opens ConversationActivity on the conversation URI for mUk and the current bduss, and
        // passes along this page's own intent extras.
        mSendFileButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                Intent intent = ConversationActivity.getStartIntent(UserInfoActivity.this, CloudP2PContract.ConversationMessagesContract.buildUri(mUk, AccountUtils.getInstance().getBduss()), "",
                        mUserInfo.mAvatarUrl,
                        false,
                        false,
                        getIntent().getExtras());
                startActivity(intent);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("share_file_button_click");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mAddFriendsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                addFriendAction();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mAvataImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // A tap does nothing until mUserInfo has a non-empty avatar URL.
                if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.mAvatarUrl)) {
                    AvatarViewActivity.startAvatarViewActivity(UserInfoActivity.this, mUserInfo.mAvatarUrl);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mModifyRelationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                choiceEditBabyRelationship();
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_modify_relation");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mAgreenAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Verify actions go to the presenter as 1 for agree and 2 for reject, with
                // mVerifyMessageId sent as its decimal string, for example 0 becomes "0".
                handleVerifyButton(getContext(), mUk, 1, String.valueOf(mVerifyMessageId));
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mRejectAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                handleVerifyButton(getContext(), mUk, 2, String.valueOf(mVerifyMessageId));
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mEditUserInfoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                startActivity(new Intent(getContext(), PersonalInfoActivity.class));
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mAddLable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The label editor starts with an empty JSON array, that is "[]", and request code
                // 102; onActivityResult answers 102 by reloading the labels when the page is the
                // user's own.
                JSONArray labelArray = new JSONArray();
                CharacterLabelEditActivity.startActivity(UserInfoActivity.this, labelArray.toString(), 1, 102);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * Picks one of three paths from mUserInfo's flags: a blacklisted user gets the blocked dialog
     * with 2167, a followed user gets the remark editor, and anyone else gets a follow request;
     * the click statistic is recorded on every path.
     */
    private void addFriendAction() {
        if (mUserInfo.isBlack()) {
            showAddBlackDialog(2167);
        } else if (mUserInfo.isFollow()) {
            updateRemark();
        } else {
            addFollow();
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("user_info_add_friend_click");
    }

    private void handleVerifyButton(Context context, long uk, int verifyAction, String messageId) {
        mAddFollowPresenter.handleVerify(context, uk, verifyAction, messageId);
    }

    /**
     * Rebuilds the whole page from mUserInfo and is called after every state change. The name
     * lines depend on which of account name, remark and nickname are non-empty. All action views
     * are then hidden, and one case turns some of them back on: own page, reserved uk,
     * blacklisted, followed, or pending verify. Example: account name "a", nickname "b", no remark
     * gives main line "b", an account line for "a" and a nickname line for "b".
     */
    private void resetView() {
        final String uName = mUserInfo.getUName();
        String remark = mUserInfo.getRemark();


        String nickName = mUserInfo.getNickName();

        boolean hasUName = !TextUtils.isEmpty(uName);
        boolean hasRemark = !TextUtils.isEmpty(remark);
        boolean hasNickName = !TextUtils.isEmpty(nickName);

        // Visibility is reset first because the branches below only switch off the lines they do
        // not use.
        mRemarkName.setVisibility(View.GONE);
        mNickName.setVisibility(View.VISIBLE);
        mUName.setVisibility(View.VISIBLE);


        if (hasUName && hasNickName && hasRemark) {
            // 备注，昵称，号码都有
            mRemarkName.setText(remark);
            mNickName.setText(getString(R.string.nick_name, nickName));
            mUName.setText(getString(R.string.account_name, uName));

        } else if (hasUName && hasNickName) {

            // With no remark, the nickname serves as the main line and also fills the nickname
            // line.
            mRemarkName.setText(nickName);
            mUName.setText(getString(R.string.account_name, uName));
            mNickName.setText(getString(R.string.nick_name, nickName));

        } else if (hasNickName && hasRemark) {

            mRemarkName.setText(remark);
            // With no account name, the account line is hidden and the remark is the main line.
            mUName.setVisibility(View.GONE);
            mNickName.setText(getString(R.string.nick_name, nickName));

        } else {

            // Any other mix, for example only an account name, or an account name and remark
            // without a nickname, uses getName() for the main line and hides the nickname line.
            mRemarkName.setText(mUserInfo.getName());
            mUName.setText(getString(R.string.account_name, uName));
            mNickName.setVisibility(View.GONE);
        }

        // The main line is always shown after the name cases; every action view is then hidden, so
        // each branch below only has to show what it needs.
        mRemarkName.setVisibility(View.VISIBLE);
        mChangeNameButton.setVisibility(View.GONE);
        mAddFriendsButton.setVisibility(View.GONE);
        mAgreenAddButton.setVisibility(View.GONE);
        mRejectAddButton.setVisibility(View.GONE);
        mSendFileButton.setVisibility(View.GONE);
        mVerifyInfoText.setVisibility(View.GONE);
        mEditUserInfoButton.setVisibility(View.GONE);
        mRejectStatus.setVisibility(View.GONE);
        mBlackMsgText.setVisibility(View.GONE);
        // The default head icon is passed along with mUserInfo's avatar URL to the avatar loader.
        AvatarImageLoader.getInstance()
                .displayAvatar(mUserInfo.mAvatarUrl, R.drawable.default_user_head_icon, mAvataImage);

        // On the user's own page the code asks for the user's own signature, hides the menu, shows
        // the edit-profile button and shows the logged-in user name on the account line instead of
        // the bean's value. It then returns before any follow or verify logic runs.
        if (isSelfInfo()) {
            mPersonalInfoPresenter.getSelfSignature();
            mTitleBar.setRightMenuButtonVisible(false);
            if (hasNickName) {
                mRemarkName.setTextColor(ThemeSkinLoader.getInstance().getColor(R.color.text_content_color));

            } else {
                // Without a nickname, the main line becomes a coloured prompt that opens the
                // set-nickname dialog; onSetNickNameFinished then refetches the user info.
                mRemarkName.setText(getString(R.string.set_nick_name));
                mRemarkName.setTextColor(Color.parseColor("#06A7FF"));
                mRemarkName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        (new SetNicknamePresenter(UserInfoActivity.this)).showSetNicknameDialog();
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
            }

            mUName.setVisibility(View.VISIBLE);
            mUName.setText(getString(R.string.account_name, AccountUtils.getInstance().getUserName()));
            mEditUserInfoButton.setVisibility(View.VISIBLE);
            setChangeNameBtnEvent();
            setShareDirectoryInfo();
            return;
        }

        if (2890734439L == mUk) {
            // reserved account: no menu and no remark name
            mTitleBar.setRightMenuButtonVisible(false);
            mRemarkName.setVisibility(View.GONE);
            // Returning here also skips the signature request and setShareDirectoryInfo, so this
            // uk gets no action buttons and no relation label.
            return;
        }
        mPersonalInfoPresenter.getSignature(String.valueOf(mUk));
        mTitleBar.setRightMenuButtonVisible(true);
        // The blacklist state is checked before the follow state: a blacklisted contact gets only
        // the send button and a blacklisted stranger only the add button, each with the blacklist
        // notice.
        if (mUserInfo.isBlack()) {

            if (mUserInfo.isFollow()) {
                //已经是联系人
                mSendFileButton.setVisibility(View.VISIBLE);

            } else {
                //不是联系人
                mAddFriendsButton.setVisibility(View.VISIBLE);

            }
            mBlackMsgText.setVisibility(View.VISIBLE);
        } else if (mUserInfo.isFollow()) {

            mAddFriendsButton.setVisibility(View.GONE);
            mSendFileButton.setVisibility(View.VISIBLE);
            mChangeNameButton.setVisibility(View.VISIBLE);

            // The change-name button reads "modify" when a remark exists and "add" otherwise; its
            // click handler comes from setChangeNameBtnEvent.
            if (hasRemark) {
                mChangeNameButton.setText(R.string.modify_remark_name);
            } else {
                mChangeNameButton.setText(R.string.add_remark_name);
            }

            setChangeNameBtnEvent();

        } else {
            // For users who are neither followed nor blacklisted, the verify extras decide. Result
            // 0 with type 0 shows the request text, if any, and the agree and reject buttons.
            // Result 0 with type 1 or 2, or result 1, shows the send button. Anything else,
            // including the default -1, shows the add-friend button.
            if (mVerifyResult == 0) { // 待验证
                if (mVerifyType == 0) { //请求加为好友
                    if (!TextUtils.isEmpty(mVerifyContent)) {
                        mVerifyInfoText.setVisibility(View.VISIBLE);
                        mVerifyInfoText.setText(mVerifyContent);
                    }
                    mAgreenAddButton.setVisibility(View.VISIBLE);
                    mRejectAddButton.setVisibility(View.VISIBLE);

                } else if (mVerifyType == 1 || mVerifyType == 2) {
                    //加好友请求已通过
                    mSendFileButton.setVisibility(View.VISIBLE);
                }
            } else if (mVerifyResult == 1) {
                mSendFileButton.setVisibility(View.VISIBLE);
            } else {
                mAddFriendsButton.setVisibility(View.VISIBLE);
                mAddFriendsButton.setText(R.string.add_friends_button_text);
                mSendFileButton.setVisibility(View.GONE);
            }
        }
        // Both the blacklisted and the non-blacklisted paths end by adding the relation label and
        // the owner's modify-relation button.
        setShareDirectoryInfo();
    }

    /**
     * Appends the relation to whatever the main line shows now, for example "Alice" with relation
     * "Mom" becomes "Alice(Mom)". resetView sets the main text again before each call, so the
     * suffix does not pile up across redraws.
     */
    private void setShareDirectoryInfo() {
        if (!TextUtils.isEmpty(mRelation)) {
            CharSequence text = mRemarkName.getText();
            mRemarkName.setText(text + "(" + mRelation + ")");
        }
        // The modify-relation button is shown only to the shared directory's owner, whose
        // relationship choices were loaded in onCreate.
        if (mIsOwner) {
            mModifyRelationButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects the logged-in uid, a local IP address (read one way on Wi-Fi and another way
     * otherwise), the current time in milliseconds and the viewed user's UK. It hands these to the
     * feedback SDK's intent factory together with a fixed numeric argument.
     */
    private Intent getFeedbackIntent(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", AccountUtils.getInstance().getUid());
        if (NetworkUtils2.isWifi(context)) {
            params.put("ip", NetworkUtil.getInstance().getWiFiLocalIP());
        } else {
            params.put("ip", MediaPathUtil.getLocalIpAddress());
        }

        params.put("time", System.currentTimeMillis());
        params.put("UK", mUserInfo.mUK);
        return com.baidu.ufosdk.FeedbackIntentFactory.getFeedbackIntent(context, params, 33717);
    }

    private void getUserInfo() {
        // Sends a one-element uk array for the viewed user; the result goes to
        // mGetUserInfoReceiver.
        CloudP2PGroupService.getUserInfo(this, mGetUserInfoReceiver, new long[]{mUk}, true);
    }

    /**
     * Opens the remark editor, filled with the current remark when there is one. Saving sends the
     * trimmed text to the service and puts the dialog in loading mode. On success the code
     * refetches, stores the trimmed text locally so the redraw shows it at once, and closes the
     * dialog. On failure the dialog returns to normal mode so the user can retry.
     */
    private void updateRemark() {
        final AboveInputDialog dialog = new AboveInputDialog(this, this);
        if (mUserInfo.mRemark != null) {
            dialog.setEditContent(mUserInfo.mRemark);
            dialog.setDialogTitle(R.string.modify_remark_name);
        } else {
            dialog.setDialogTitle(R.string.add_remark_name);
        }

        dialog.setEditMaxLength(10);
        // A new receiver replaces the previous one on each open, and onDestroy flags only the
        // latest.
        this.mUpdateMarkNameReceiver = new DestroyableResultReceiver(this, new Handler()) {
            @Override
            protected void onReceive(int resultCode, Bundle resultData) {
                dismissProgressDialog();
                if (resultCode == 1) {
                    getUserInfo();
                    // The remark is read again from the dialog when the result arrives, so it
                    // matches what was sent only if the text was not edited while loading.
                    mUserInfo.mRemark = dialog.getEditText().getText().toString().trim();
                    resetView();
                    dialog.dismiss();
                    ToastUtil2.showToast(R.string.modify_remark_succeed);
                } else {
                    dialog.switch2NormalMode();

                    // Network errors end here without a further toast, after the network check.
                    if (CloudP2PGroupService.isNetWorkError(resultData)) {
                        return;
                    }

                    // Error code 2139 gives the empty-remark toast; a null bundle or any other
                    // code gives the generic failure toast.
                    if (resultData != null && resultData.getInt("com.baidu.netdisk.ERROR", 0) == 2139) {
                        ToastUtil2.showToast(R.string.remark_cannot_empty);
                    } else {
                        ToastUtil2.showToast(R.string.modify_remark_failed);
                    }
                }
            }
        };

        dialog.setRightBtnOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                dialog.switch2LoadingMode();
                // Example: "  Bob " in the edit box is sent as "Bob".
                CloudP2PGroupService.updateMarkName(UserInfoActivity.this, mUpdateMarkNameReceiver, mUk, dialog.getEditText().getText().toString().trim());
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("update_markname");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        dialog.show();
    }

    /**
     * Result 1 swaps the agree and reject buttons for the send button and hides the request text;
     * any other result hides them and shows the rejected status instead.
     */
    private void updateView(int result) {
        if (result == 1) {
            mAgreenAddButton.setVisibility(View.GONE);
            mRejectAddButton.setVisibility(View.GONE);
            mSendFileButton.setVisibility(View.VISIBLE);
            mVerifyInfoText.setVisibility(View.GONE);
        } else {
            mAgreenAddButton.setVisibility(View.GONE);
            mRejectAddButton.setVisibility(View.GONE);
            mRejectStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success the follow flag is set to 1 locally, the page is redrawn and a local broadcast
     * carries the friend's uk. On failure, network errors are left to isNetWorkError, account
     * errors to AccountErrorHandler, and known codes are mapped to messages. A non-empty server
     * alert message takes priority over the mapped text. Example: 2117 with no alert shows the
     * follow-list-limit text, and 2117 with alert "x" shows "x".
     */
    @Override
    public void onAddFollowFinished(int resultCode, Bundle resultData, long friendUk) {
        dismissProgressDialog();
        if (resultCode == 1) {
            ToastUtil2.showToast(R.string.add_follow_success);
            mUserInfo.mFollowFlag = 1;
            resetView();
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
            Intent intent = new Intent("com.baidu.netdisk.action.ACTION_USER_INFO_PAGE_ADD_SUCCEED");
            intent.putExtra("DATA_FRIEND_UK", friendUk);
            broadcastManager.sendBroadcast(intent);
        } else if (!CloudP2PGroupService.isNetWorkError(resultData)) {
            // A null bundle carries no error code, so the method ends quietly.
            if (resultData == null) {
                return;
            }

            RemoteExceptionInfo errorInfo = resultData.getParcelable("com.baidu.netdisk.ERROR_INFO");
            AccountErrorHandler errorHandler = new AccountErrorHandler();
            if (errorHandler.handleError(this, errorInfo)) {
                return;
            }

            int errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
            String alertMessage = resultData.getString("com.baidu.netdisk.server_alert_message");
            String message = null;
            if (errorCode == 2124) {
                message = getContext().getResources().getString(R.string.error_user_not_exist);
            } else if (errorCode == 2117) {
                message = getContext().getResources().getString(R.string.error_followlist_exceed_limit);
            } else if (errorCode == 2138) {
                message = getContext().getResources().getString(R.string.add_follow_refuse);
            } else if (errorCode == 110) {
                message = getContext().getResources().getString(R.string.add_follow_frequent);
            } else if (errorCode == 2118) {
                message = getContext().getResources().getString(R.string.add_friend_already_friend);
            } else if (errorCode == 2165) {
                message = getContext().getResources().getString(R.string.add_friend_refuse_any);
            } else if (errorCode == 2168) {
                // Code 2168 shows the blocked dialog instead of a toast; the check further down
                // returns before any toast.
                showAddBlackDialog(2168);
            } else if (errorCode == 2163) {
                // Codes 2163 and -19 end without any message.
                return;
            } else {
                if (errorCode == -19) {
                    return;
                }
                message = getContext().getResources().getString(R.string.add_friend_failed);
            }

            if (errorCode == 2168) {
                return;
            }

            if (TextUtils.isEmpty(alertMessage)) {
                alertMessage = message;
            }

            if (!TextUtils.isEmpty(alertMessage)) {
                ToastUtil2.showToast(alertMessage);
            }
        }
    }

    /**
     * Code 2167 selects the first blocked-dialog text and any other code the "_b" text; the OK
     * button dismisses the dialog, and back and outside touches cannot cancel it.
     */
    private void showAddBlackDialog(int errorCode) {
        DialogBuilder2 builder = new DialogBuilder2();
        final Dialog dialog;
        if (errorCode == 2167) {
            dialog = builder.buildOkDialog(this, R.string.add_error_title, R.string.black_dialog_error_content, R.string.ok);
        } else {
            dialog = builder.buildOkDialog(this, R.string.add_error_title, R.string.black_dialog_error_content_b, R.string.ok);
        }

        builder.setDialogCtrListener(new DialogCtrListener() {
            public void onOkBtnClick() {
                dialog.dismiss();
            }

            public void onCancelBtnClick() {
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Closes the spinner and shows the add-follow failure toast.
     */
    public void onAddFollowCancel(long uk) {
        dismissProgressDialog();
        ToastUtil2.showToast(R.string.add_follow_failed);
    }

    public void onPassFollowFinished(int resultCode, Bundle resultData, int result, long uk) {
        // Writes the verify outcome for uk into the local cloud-p2p store before updateView
        // switches the buttons.
        CloudP2PProviderHelper providerHelper = new CloudP2PProviderHelper(AccountUtils.getInstance().getBduss());
        providerHelper.updateNewFriendStatus(this, result, uk);
        updateView(result);
    }

    public void onRightButtonClicked(View view) {
        this.onNavigationMoreClick(view);
    }

    /**
     * Sets the result with the current mUserInfo before finishing, so callers see changes made on
     * this page.
     */
    public void onBackButtonClicked() {
        setFinishResult();
        finish();
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the conversation-messages URI for mUk under the current bduss with no
        // projection, selection or sort order.
        return new SafeCursorLoader(this, CloudP2PContract.ConversationMessagesContract.buildUri(mUk, AccountUtils.getInstance().getBduss()), null, null, null, null);
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        String oldAvatarUrl = mUserInfo.mAvatarUrl;
        mUserInfo.createFromCursor(cursor);
        if (TextUtils.isEmpty(oldAvatarUrl) && !TextUtils.isEmpty(mUserInfo.mAvatarUrl)) {
            AvatarImageLoader.getInstance().preloadAvatar(mUserInfo.mAvatarUrl);
        }

        resetView();
        Logger2.d("UserInfoActivity", "onLoadFinished " + mUserInfo.isBlack());
    }

    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private boolean isSelfInfo() {
        // The page counts as the user's own when the viewed uk equals the logged-in account's uk.
        return mUk == AccountUtils.getInstance().getUk();
    }

    public static void startUserInfoActivity(Context context, long uk) {
        startUserInfoActivity(context, uk, null, null);
    }

    /**
     * Always writes all four verify extras, so onCreate's hasExtra checks pass and the given
     * values replace its defaults.
     */
    public static void startUserInfoActivity(Context context, long uk, String verifyContent, int verifyType, int verifyResult, long verifyMessageId) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("extra_uk", uk);
        intent.putExtra("extra_verify_content", verifyContent);
        intent.putExtra("extra_verify_type", verifyType);
        intent.putExtra("extra_verify_result", verifyResult);
        intent.putExtra("extra_verify_message_id", verifyMessageId);
        intent.addFlags(67108864);
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }

    /**
     * Starts from a fragment, so the result goes back to that fragment. No verify extras are
     * written, so resetView's verify branch sees its -1 defaults.
     */
    public static void startUserInfoActivityForResult(Fragment fragment, long shareDirectorUK, long shareDirectorFid, long uk, @Nullable String relation, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), UserInfoActivity.class);
        intent.putExtra(EXTRA_UK, uk);
        intent.putExtra(EXTRA_SHARED_DIRECTORY_UK, shareDirectorUK);
        intent.putExtra(EXTRA_SHARED_DIRECTORY_FID, shareDirectorFid);
        intent.putExtra(EXTRA_RELATION, relation);
        intent.addFlags(67108864);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startUserInfoActivity(Activity activity, long uk, int requestCode) {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra("extra_uk", uk);
        intent.addFlags(67108864);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Delegates with null contacts and display names.
     */
    public static void startUserInfoActivity(Context context, long uk, Bundle extras) {
        startUserInfoActivity(context, uk, null, null, extras);
    }

    /**
     * Start UserInfoActivity, in a new task when the context is not an activity.
     */
    public static void startUserInfoActivity(Context context, long uk, String contactsName, String displayName) {
        // The extras only feed addFollow's source and name arguments; no verify extras are
        // written.
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("extra_uk", uk);
        intent.putExtra("extra_contacts_name", contactsName);
        intent.putExtra("extra_display_name", displayName);
        intent.addFlags(67108864);
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }

    /**
     * putExtras runs after the page's own keys, so an extras bundle that contains "extra_uk" or
     * the name keys overrides them. This variant adds no extra flag for a non-activity context.
     */
    public static void startUserInfoActivity(Context context, long uk, String contactsName, String displayName, Bundle extras) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("extra_uk", uk);
        intent.putExtra("extra_contacts_name", contactsName);
        intent.putExtra("extra_display_name", displayName);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(67108864);
        context.startActivity(intent);
    }

    /**
     * Start UserInfoActivity in same task.
     */
    public static void startUserInfoActivityForResult(Activity activity, long uk, String contactsName, String displayName) {
        // Delegates with null extras.
        startUserInfoActivityForResult(activity, uk, contactsName, displayName, null);
    }

    /**
     * Start UserInfoActivity in same task.
     */
    public static void startUserInfoActivityForResult(Activity activity, long uk, String contactsName, String displayName, Bundle extras) {
        // Caller extras are copied after the page's own keys, so they win on clashes, and the
        // request code is always 0.
        Intent intent = new Intent(activity, UserInfoActivity.class);
        intent.putExtra("extra_uk", uk);
        intent.putExtra("extra_contacts_name", contactsName);
        intent.putExtra("extra_display_name", displayName);
        if (extras != null) {
            intent.putExtras(extras);
        }

        intent.addFlags(67108864);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Replaces mProgressDialog with a new loading dialog. Key code 4 closes it through
     * dismissProgressDialog, and returning false lets the dialog's own handling of that key run as
     * well.
     */
    protected void showProgressDialog(int messageId) {
        this.mProgressDialog = LoadingDialog.show(this, messageId);
        this.mProgressDialog.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == 4) {
                    dismissProgressDialog();
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when a showing dialog was actually closed; it does nothing while the
     * activity is finishing or when no dialog is held.
     */
    private boolean dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing() && !this.isFinishing()) {
            this.mProgressDialog.dismiss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns mUserInfo to the caller under EXTRA_USER_INFO with RESULT_CODE.
     */
    private void setFinishResult() {
        Intent intent = new Intent();
        intent.putExtra("extra_user_info", this.mUserInfo);
        this.setResult(RESULT_CODE, intent);
    }

    /**
     * Request 101 with result code -1 marks the user as followed and redraws. Request 102 with
     * result -1 reloads the labels, but only when the page is the user's own. Any other pair is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == -1) {
            Logger2.d(TAG, "\u4e2a\u4eba\u4e3b\u9875\uff0c\u9a8c\u8bc1\u95ee\u9898\u56de\u7b54\u6210\u529f\uff0c\u5237\u65b0");
            mUserInfo.mFollowFlag = 1;
            resetView();
        } else if (requestCode == 102 && resultCode == -1) {
            Logger2.d(TAG, "\u4ece\u6807\u7b7e\u7f16\u8f91\u9875\u8fd4\u56de\u5237\u65b0\u754c\u9762");
            if (AccountUtils.getInstance().getUk() == mUk) {
                resetPersonalLable();
            }
        }
    }

    private void setChangeNameBtnEvent() {
        // The click is resolved at tap time: own page opens the nickname dialog, a followed user
        // opens the remark editor, and anyone else gets no action.
        this.mChangeNameButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                if (isSelfInfo()) {
                    (new SetNicknamePresenter(UserInfoActivity.this)).showSetNicknameDialog();
                } else if (mUserInfo.isFollow()) {
                    updateRemark();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * A changed nickname is fetched again from the server instead of being patched into mUserInfo.
     */
    @Override
    public void onSetNickNameFinished() {
        getUserInfo();
    }

    /**
     * Uses the logged-in account's avatar URL rather than mUserInfo's, so it applies only to the
     * own page.
     */
    private void setAvatar() {
        AvatarImageLoader.getInstance().displayAvatar(AccountUtils.getInstance().getCloudAvatarURL(),
                R.drawable.default_user_head_icon, mAvataImage);
    }

    /**
     * On the own page the account avatar is shown again each time the activity resumes; the
     * page-show statistic is recorded on every resume.
     */
    @Override
    public void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        if (isSelfInfo()) {
            setAvatar();
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("user_info_page_show");
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    /**
     * Reads the stored personal tags, "[]" when none are stored. Stored tags are shown as set
     * labels (parse mode 0). With none stored, the server config list is shown as recommended
     * labels (mode 2), or the whole tag section is hidden when that list is empty too. Malformed
     * JSON only prints a stack trace. The relation tags are fetched again in every case.
     */
    public void resetPersonalLable() {
        String tagConfig = ConfigPreferences.getInstance().getString("key_personal_tag_config", "[]");
        try {
            JSONArray tags = new JSONArray(tagConfig);
            if (tags.length() == 0) {
                ServerConfigItem configItem = new ServerConfigItem(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.USER_PERSONALITY_LABEL_CONFIG));
                // The config value is parsed here only to test for emptiness; the presenter parses
                // the same string again.
                tags = new JSONArray(configItem.value);
                if (tags.length() != 0) {
                    this.updateUnsetLabelView(mPersonalLabelPresenter.parseLabels(configItem.value, 2));
                } else {
                    findViewById(R.id.layout_personal_tag).setVisibility(View.GONE);
                }
            } else {
                this.updateSetLabelView(mPersonalLabelPresenter.parseLabels(tagConfig, 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPersonalLabelPresenter.fetchRelationTags(this, mUk);

    }

    /**
     * Public wrapper with the same result as dismissProgressDialog.
     */
    public boolean dismissDialog() {
        return this.dismissProgressDialog();
    }

    /**
     * Shows the relationship choices with the current relation preselected. Picking one sends
     * modifyRelation for the owner uk, the directory fid, the viewed uk and the chosen value. The
     * error callback is created once and reused, while a new ModifyRelationReceiver holding the
     * chosen value is made for each pick.
     */
    private void choiceEditBabyRelationship() {
        Builder builder = new Builder(getActivity());
        builder.setTitle(R.string.relationship_with_baby);
        builder.setItems(mRelationships);
        builder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, String value) {
                if (mModifyRelationView == null) {
                    mModifyRelationView = new ModifyRelationErrorReceiver(UserInfoActivity.this);
                }

                mModifyRelationReceiver = new ModifyRelationReceiver(UserInfoActivity.this, new Handler(), value, mModifyRelationView);
                CloudP2PGroupService.modifyRelation(getContext(), mSharedDirectoryOwnerUk, mSharedDirectoryFid, mUk, value, mModifyRelationReceiver);
            }
        });
        builder.setSelectedItem(mRelation);
        builder.show();
    }

    @Override
    public void onGetSignatureFinish(String signature) {
        if (TextUtils.isEmpty(signature)) {
            this.mSignatureInfoText.setVisibility(View.GONE);
        } else {
            this.mSignatureInfoText.setVisibility(View.VISIBLE);
            this.mSignatureInfoText.setText(signature);
        }

    }

    /**
     * Builds the overflow menu from the current flags, with two or three items: a blacklist toggle
     * whose label follows isBlack, a delete entry only for followed users, and a report entry that
     * is always present and opens the feedback intent.
     */
    public void onNavigationMoreClick(View view) {
        ActionMenuDialog menuDialog = new ActionMenuDialog(this);
        OnClickListener blacklistListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                updateBlackState();
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        OnClickListener deleteListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                deleteFollow();
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        OnClickListener reportListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                Intent intent = getFeedbackIntent(getContext());
                startActivity(intent);
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        // The remove-from-blacklist label is used when the user is blacklisted.
        if (mUserInfo.isBlack()) {
            menuDialog.addItem(R.string.delete_from_blacklist, R.drawable.ic_blacklist, blacklistListener);
        } else {
            menuDialog.addItem(R.string.add_to_blacklist, R.drawable.ic_blacklist, blacklistListener);
        }

        if (mUserInfo.isFollow()) {
            menuDialog.addItem(R.string.delete_friend, R.drawable.ic_delete, deleteListener);
        }

        menuDialog.addItem(R.string.report_follow, R.drawable.ic_refuse, reportListener);
        menuDialog.build().show();
    }

    /**
     * Shows the adding spinner, then asks the presenter to follow mUk. The source is "contacts"
     * when a contacts name was passed and "normal" otherwise. From is "2" only for a scan launch,
     * otherwise null. Statistics for phone-contacts and shared-directory origins are recorded
     * alongside.
     */
    private void addFollow() {
        showProgressDialog(R.string.adding_follow);
        String contactsName = getIntent().getStringExtra("extra_contacts_name");
        String displayName = getIntent().getStringExtra("extra_display_name");
        String source = "normal";
        if (!TextUtils.isEmpty(contactsName)) {
            source = "contacts";
        }

        String from = mFrom == FROM_SCAN ? "2" : null;
        mAddFollowPresenter.addFollow(mUk, source, displayName, contactsName, from);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("add_follow_button_click");
        if (mFrom == FROM_PHONE_CONTACTS) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_add_follow_by_phone_contacts");
        }
        if (mSharedDirectoryOwnerUk > 0) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_follow_button_from_share_directory");
        }
    }

    /**
     * The receiver is built before the confirmation dialog so it exists when OK starts the
     * request. On success it sets the follow flag to 0, sets the finish result, broadcasts the
     * bean's uk and closes the page; non-network failures get a toast.
     */
    private void deleteFollow() {
        this.mDeleteFollowReceiver = new DestroyableResultReceiver(this, this.mResultHandler) {
            protected void onReceive(int resultCode, Bundle resultData) {
                dismissProgressDialog();
                if (resultCode == 1) {
                    getUserInfo();
                    mUserInfo.mFollowFlag = 0;
                    setFinishResult();
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
                    Intent intent = new Intent("com.baidu.netdisk.action.ACTION_USER_INFO_PAGE_DELETE_SUCCEED");
                    intent.putExtra("DATA_FRIEND_UK", mUserInfo.mUK);
                    broadcastManager.sendBroadcast(intent);
                    finish();
                } else if (!CloudP2PGroupService.isNetWorkError(resultData)) {
                    ToastUtil2.showToast(R.string.delete_follow_failed);
                }
            }
        };
        DialogBuilder builder = new DialogBuilder();
        builder.buildOkCancelDialog(this, R.string.delete_friend, R.string.delete_follow_dialog_msg, R.string.ok, R.string.cancel);
        builder.setDialogCtrListener(new DialogCtrListener() {
            public void onOkBtnClick() {
                showProgressDialog(R.string.deleting_follow);
                CloudP2PGroupService.deleteFollow(UserInfoActivity.this, mDeleteFollowReceiver, mUk);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("remove_follow_button_click");
                if (mSharedDirectoryOwnerUk > 0) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_delete_follow_button_from_share_directory");
                }
            }

            public void onCancelBtnClick() {
            }
        });
    }

    /**
     * Toggles the blacklist. Removal is sent straight away, while adding asks for confirmation
     * first. On success each path flips the local flag and redraws while the refetch is pending;
     * on failure the adding path shows the limit toast for code 2128 and a generic toast
     * otherwise.
     */
    private void updateBlackState() {
        if (mUserInfo.isBlack()) {
            this.mUnBlockReceiver = new DestroyableResultReceiver(this, this.mResultHandler) {
                protected void onReceive(int resultCode, Bundle resultData) {
                    dismissProgressDialog();
                    if (resultCode == 1) {
                        getUserInfo();
                        mUserInfo.mBlackFlag = 0;
                        resetView();
                        ToastUtil2.showToast(getString(R.string.delete_from_blacklist_succeed, mUserInfo.getName()));
                    } else {
                        if (!CloudP2PGroupService.isNetWorkError(resultData)) {
                            ToastUtil2.showToast(R.string.delete_from_blacklist_failed);
                        }
                    }
                }
            };
            showProgressDialog(R.string.deleting_from_blacklist);
            CloudP2PGroupService.removeFromBlacklist(this, this.mUnBlockReceiver, mUk);
        } else {
            mBlockReceiver = new DestroyableResultReceiver(this, this.mResultHandler) {
                protected void onReceive(int resultCode, Bundle resultData) {
                    dismissProgressDialog();
                    if (resultCode == 1) {
                        getUserInfo();
                        mUserInfo.mBlackFlag = 1;
                        resetView();
                        ToastUtil2.showToast(getString(R.string.add_to_blacklist_succeed, mUserInfo.getName()));
                    } else {
                        // A null bundle returns before the network check, so no toast is shown.
                        if (resultData == null) {
                            return;
                        }

                        if (!CloudP2PGroupService.isNetWorkError(resultData)) {
                            int errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
                            if (errorCode == 2128) {
                                ToastUtil2.showToast(R.string.error_blacklist_exceed_limit);
                            } else {
                                ToastUtil2.showToast(R.string.add_to_blacklist_failed);
                            }
                        }
                    }
                }
            };
            DialogBuilder builder = new DialogBuilder();
            builder.buildOkCancelDialog(this, R.string.add_to_blacklist, R.string.addto_blacklist_dialog_msg, R.string.ok, R.string.cancel);
            builder.setDialogCtrListener(new DialogCtrListener() {
                public void onOkBtnClick() {
                    showProgressDialog(R.string.adding_to_blacklist);
                    CloudP2PGroupService.addToBlacklist(UserInfoActivity.this, mBlockReceiver, mUk);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("add_blacklist_click");
                }

                public void onCancelBtnClick() {
                }
            });
        }
    }

    /**
     * Hides the set-label list. A non-empty list shows the recommended header and fills the unset
     * list with 4 and centre gravity. An empty list leaves those views as they were.
     */
    public void updateUnsetLabelView(final List<CharacterLabel> labels) {
        mSetPersonalTag.setVisibility(View.GONE);
        if (labels.size() > 0) {
            findViewById(R.id.recommand_tags).setVisibility(View.VISIBLE);
            mUnSetPersonalTag.setclickListener(new BaseLabelListView.IOnItemClickListener() {
                @Override
                public void onItemClick(@NotNull String title, int position) {
                    // Guards against a position beyond the list; a valid tap opens the label
                    // editor with that one label name preset, under request code 102.
                    if (position < labels.size()) {
                        JSONArray labelArray = new JSONArray();
                        labelArray.put(labels.get(position).getName());
                        CharacterLabelEditActivity.startActivity(UserInfoActivity.this, labelArray.toString(), 1, 102);
                    }
                }

                @Override
                public void onItemLongClick(@NotNull String title, int position) {
                }
            });
            mUnSetPersonalTag.setData(labels, 4, Gravity.CENTER);
        }
    }

    /**
     * Hides the recommended views and shows the set labels. A tap at position -1 re-sets the same
     * labels with 0; any other tap with a non-empty title opens the label search page for that
     * title.
     */
    public void updateSetLabelView(final List<CharacterLabel> labels) {
        mUnSetPersonalTag.setVisibility(View.GONE);
        findViewById(R.id.recommand_tags).setVisibility(View.GONE);

        this.mSetPersonalTag.setVisibility(View.VISIBLE);
        this.mSetPersonalTag.setclickListener(new BaseLabelListView.IOnItemClickListener() {
            @Override
            public void onItemClick(@NotNull String title, int position) {
                if (position == -1) {
                    UserInfoActivity.this.mSetPersonalTag.setData(labels, 0, Gravity.CENTER);
                } else {
                    if (!TextUtils.isEmpty(title)) {
                        LabelSearchPage searchPage = new LabelSearchPage();
                        searchPage.showPage(UserInfoActivity.this, title);
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("user_info_page_click_search_label");
                    }
                }

            }

            @Override
            public void onItemLongClick(@NotNull String title, int position) {
            }
        });
        // The initial data call uses 0 for search-card launches and 2 otherwise.
        if (mFrom == FROM_SEARCH_CARD) {
            this.mSetPersonalTag.setData(labels, 0, Gravity.CENTER);
        } else {
            this.mSetPersonalTag.setData(labels, 2, Gravity.CENTER);
        }
    }

    @Override
    public Activity getActivity() {
        // Returns the activity itself; choiceEditBabyRelationship uses it to build its picker.
        return this;
    }


    @Override
    public boolean isActivityDark() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    /**
     * Result receiver with a one-way destroyed flag: results are passed to onReceive only until
     * destroy() is called, so a result that arrives after onDestroy never touches the views.
     */
    public abstract class DestroyableResultReceiver<T> extends WeakRefResultReceiver<T> {
        private static final String TAG = "DestroyableResultReceiver";
        private boolean mIsDestroyed = false;

        private DestroyableResultReceiver(T owner, Handler handler) {
            super(owner, handler);
        }

        /**
         * Returns true whether or not the result was forwarded, so a destroyed receiver drops
         * results silently.
         */
        protected boolean onInterceptResult(@NonNull T owner, int resultCode, @Nullable Bundle resultData) {
            Logger2.d("DestroyableResultReceiver", "isDestroyed =" + mIsDestroyed);
            if (!mIsDestroyed) {
                this.onReceive(resultCode, resultData);
            }

            return true;
        }

        protected abstract void onReceive(int resultCode, Bundle resultData);

        /**
         * There is no way to undo this; a new action creates a fresh receiver instead.
         */
        public void destroy() {
            mIsDestroyed = true;
        }
    }

    /**
     * Shared callback for relation changes: network errors show the network message, any other
     * error the tag-change failure text, and success adds a toast. onFinished adds nothing.
     */
    private class ModifyRelationErrorReceiver extends ReceiverCallback {
        public ModifyRelationErrorReceiver(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected String getErrorMessage(ErrorType type, int errorCode, @NonNull Bundle resultData, @NonNull Activity activity) {
            if (type == ErrorType.NETWORK_ERROR) {
                return activity.getString(R.string.network_exception_message);
            } else {
                return activity.getString(R.string.tag_name_changed_fail);
            }
        }

        @Override
        protected void onSuccessCallback(@Nullable Bundle resultData) {
            super.onSuccessCallback(resultData);
            ToastUtil2.showToast(R.string.modify_relation_success);
        }

        @Override
        protected void onFinished(@Nullable Bundle resultData) {
        }
    }

    /**
     * Keeps the relation chosen in the picker. On success it writes that value into the activity's
     * mRelation and redraws, so the name line shows the new "(relation)" suffix and the next
     * picker opens with it selected.
     */
    private static class ModifyRelationReceiver extends BaseResultReceiver<UserInfoActivity> {
        private final String mRelation;

        ModifyRelationReceiver(UserInfoActivity activity, Handler handler, @NonNull String relation, ReceiverCallback callback) {
            super(activity, handler, callback);
            this.mRelation = relation;
        }

        @Override
        protected void onSuccess(@NonNull UserInfoActivity activity, @Nullable Bundle resultData) {
            super.onSuccess(activity, resultData);
            activity.mRelation = mRelation;
            activity.resetView();
        }
    }
}
