/*
 * Shows and edits the settings of one group conversation: the member grid, name, intro, the
 * notification and member-name switches, the saved-to-contacts flag and the user's own name card,
 * plus actions such as clearing messages, quitting and removing members. Two cursor loaders fill
 * the screen from the content provider, one for the members ordered owner-first and one for the
 * group row. CloudP2PGroupService requests refresh that data from the network and report back
 * through nested ResultReceiver subclasses. initView must set mUri and mGid before the loaders
 * query. The first detail load fixes the user's role, which then decides how grid taps and long
 * taps behave.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.cloudp2p.network.model.GroupInfoBean;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.cloudp2p.uploads.UploadMessageManager;
import com.baidu.netdisk.kernel.android.util.AndroidUtils.MediaPathUtil;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.widget.EditLoadingDialog;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.ObservableScrollView;
import com.baidu.netdisk.ui.widget.RotateImageView;
import com.baidu.netdisk.ui.widget.SettingsItemView;
import com.baidu.netdisk.ui.widget.TextImageItemView;
import com.baidu.netdisk.ui.widget.TextSettingsItemView;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.NetworkUtil;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.netdisk.widget.LengthLimitedEditText;
import com.bralatec.themeskin.SkinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Serves as its own loader callback, click listener, clear-messages dialog listener, scroll
 * listener for the fading title and title-bar listener; network outcomes arrive on nested receiver
 * classes that reach back into its fields.
 */
public class GroupConversationDetailActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener, AdapterView.OnItemClickListener, DialogCtrListener, ObservableScrollView.ScrollViewListener,
        ICommonTitleBarClickListener {

    /**
     * Passed to the grid adapter as its display cap, and compared against the merged cursor's row
     * count, trailing action cells included, to decide whether the view-all link shows.
     */
    private static final int MAX_MEMBERS_SHOW = 5;
    public static final String EXTRA_FROM = "extra_from";
    private static final String TAG = "GroupConversationDetailActivity";
    /**
     * Milliseconds between loader redeliveries; changes that arrive faster are batched into one
     * delivery.
     */
    private static final int UPADATE_THROTTLE = 1500;
    public static final String EXTRA_FROM_SEARCH = "extra_from_search";
    public static final String EXTRA_FROM_GUIDE = "extra_from_guide";
    private static final String EXTRA_TITLE = "extra_title";
    /**
     * True while the owner is picking members to remove; grid taps then remove members instead of
     * opening their profiles.
     */
    private boolean mIsSelectMode = false;
    private GroupMemberGridAdapter mGirdviewAdapter;
    /**
     * Created in the constructor rather than lazily, because the first members request in initView
     * and the rename success path both use it.
     */
    private final GroupListResultReceiver mGroupListResultReceiver;
    /**
     * Group id parsed from the last segment of the launch URI; used for every service call and for
     * building provider URIs.
     */
    private long mGid = 0;
    /**
     * Replaced by initUserRole on the first detail load; until then this default stands, and the
     * info fragment and grid may see it.
     */
    private int mRole = 3;
    private long mCreateUk;
    /**
     * UKs of all loaded members as strings, in cursor order, so index 0 is the owner given the
     * member query's ordering; rebuilt on each non-empty members load.
     */
    private final ArrayList<String> mGroupUserUkList = new ArrayList<>();
    private long mUserUk = 0;
    private String mGroupNameText;
    private String mGroupIntroText;
    private String mMyShowName;
    /**
     * Read from the group_id column of the detail row, unlike mGid, and passed to the manager, QR
     * code, intro and feedback screens.
     */
    private long mGroupId = 0;
    private int mSaveRecords = 0;
    private int mGroupType = 1;
    /**
     * Mirrors is_ignore_notify: 0 leaves the notification switch on, and any other value turns it
     * off.
     */
    private int mNotification = 0;
    private int mBanded = 0;
    /**
     * refreshUI sets this to 50 when the row holds zero or a negative number, so the add-member
     * and QR screens always receive a positive cap.
     */
    private int mPeopleLimit = 0;
    /**
     * 0 lets ordinary members open the add-member picker; any other value shows a forbidden toast,
     * and so does this default before the detail row loads.
     */
    private int mInviteStatus = 1;
    /**
     * Group content URI from the launch intent; the detail loader queries it, the switch values
     * are written to it, and the shared-files URIs are built from it.
     */
    private Uri mUri;
    private  DialogBuilder mQuitGroupDialog;
    private QuitGroupErrorReceiverListener mQuitGroupResultView;
    private QuitGroupResultReceiver mQuitGroupResultReceiver;
    private RemoveUserErrorReceiverListener mRemoveUserResultView;
    private RemoveUserResultReceiver mRemoveUserResultReceiver;
    private EditLoadingDialog mRenameDialog;
    private TextView mTextView;
    private RotateImageView mImageView;
    private View mEmptyLayout;
    /**
     * Page size for every members request made from this screen.
     */
    private final int DEFAULT_PEOPLE_LIMIT = 50;
    private SettingsItemView mModifyGroupNameCard;
    private SettingsItemView mSaveRecordsCheckBox;
    private SaveGroupErrorReceiverListener mSaveGroupResultView;
    private SaveGroupResultReceiver mSaveGroupResultReceiver;
    private ModifyGroupNameCardDialogResultReceiver mModifyGroupNameCardDialogResultReceiver;
    private ModifyGroupNameCardErrorReceiverListener mModifyGroupNameCardDialogResultView;
    private SettingsItemView mNotificationCheckBox;
    private SettingsItemView mShowMembersNameCheckBox;
    private SettingsItemView mGroupManager;
    private static final int GROUP_PEOPLE_LOADER_ID = 0;
    private static final int GROUP_DETAIL_LOADER_ID = 1;
    private NoScrollGirdView mGroupGrid;
    private TextView mViewAll;
    private RelativeLayout mTitleLayout;
    private TextSettingsItemView mGroupIntro;
    private TextView mQuitBtn;
    private Dialog mProgressDialog;
    private TextView mTitleGroupName;
    private ImageView mBack;
    private ObservableScrollView mScrollContainer;
    /**
     * Height of the title bar, set once after the first layout; the scroll listener is attached
     * only after it is set.
     */
    private int mTitleHeight;
    private TextView mEnterConversationBtn;
    private long mGroupNumber = 0;
    /**
     * Copied from search_status and handed only to the group manager screen.
     */
    private int mSerachStatus = 1;
    private static final int NAME_MAX_LENGTH = 40;
    /**
     * Guards the one-time role and grid-listener setup in the detail branch of onLoadFinished.
     */
    private boolean isInitRole = false;

    /**
     * Avatar URLs in the same order as mGroupUserUkList; the add-member picker and the QR code
     * screen open only once this holds at least one entry.
     */
    ArrayList<String> mAvatarUrls = new ArrayList<String>();

    /**
     * The receiver keeps a Handler made here, on the thread that builds the activity, so its
     * callbacks are posted to that thread.
     */
    public GroupConversationDetailActivity() {
        mGroupListResultReceiver = new GroupListResultReceiver(this, new Handler());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both loaders read mGid and mUri in onCreateLoader; their cursors arrive through
        // onLoadFinished.
        getSupportLoaderManager().initLoader(GROUP_PEOPLE_LOADER_ID, null, this);
        getSupportLoaderManager().initLoader(GROUP_DETAIL_LOADER_ID, null, this);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "cloudp2p_enter_group_detail");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the quit dialog keeps its window from outliving the activity; clearing the
        // field makes any later quit build a fresh one.
        if (mQuitGroupDialog != null) {
            mQuitGroupDialog.dismissDialog();
            mQuitGroupDialog = null;
        }
        // Destroyed explicitly so that neither loader delivers cursors to this instance after it
        // is gone.
        getSupportLoaderManager().destroyLoader(GROUP_PEOPLE_LOADER_ID);
        getSupportLoaderManager().destroyLoader(GROUP_DETAIL_LOADER_ID);
    }

    @Override
    public void onBackButtonClicked() {
        // In select mode the title-bar back only leaves select mode; a second press finishes.
        if (mIsSelectMode) {
            setSelectMode(false);
        } else {
            finish();
        }
    }

    @Override
    public void onRightButtonClicked(View rightButton) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_conversation;
    }

    @Override
    protected void initView() {
        // The launch URI identifies the group; without it nothing can be queried, so the screen
        // closes at once.
        mUri = getIntent().getData();
        if (mUri == null) {
            finish();
            return;
        }
        // The launch title stands in as the group name until the detail row supplies the stored
        // one.
        mGroupNameText = getIntent().getStringExtra(EXTRA_TITLE);
        mFrom = getIntent().getStringExtra(EXTRA_FROM);
        // parseId reads the trailing numeric path segment, so a URI ending in /12345 gives 12345;
        // a non-numeric segment throws NumberFormatException.
        mGid = ContentUris.parseId(mUri);
        Logger2.d(TAG, "mGid: " + mGid);
        Logger2.d(TAG, "mUri: " + mUri);
        Logger2.d(TAG, "mGroupNameText: " + mGroupNameText);
        AccountUtils accountUtils = AccountUtils.getInstance();
        mUserUk = accountUtils.getUk();
        initEmptyView();
        // The spinning loading state stays until the first non-empty members cursor arrives, or
        // becomes the error state if the members request fails while the grid is empty.
        showLoadingEmptyView();
        initLoadingCheckBox();

        mTitleLayout = (RelativeLayout) findViewById(R.id.title_info);
        mEnterConversationBtn = (TextView) findViewById(R.id.enter_group_conversation_btn);

        // Only launches tagged with EXTRA_FROM_SEARCH reveal the enter-conversation bar; for any
        // other origin it keeps its layout default.
        if(!TextUtils.isEmpty(mFrom) && mFrom.equals(EXTRA_FROM_SEARCH)) {
            findViewById(R.id.enter_group_conversation_layout).setVisibility(View.VISIBLE);
        }

        mEnterConversationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat for this group with the current name text, which is still the
                // launch title if the detail row has not loaded yet.
                Intent intent = ConversationActivity.getStartIntent(GroupConversationDetailActivity.this,
                        CloudP2PContract.ConversationUriBuilder.buildUri(mGid, AccountUtils.getInstance().getBduss()), mGroupNameText, null, false, false, null);
                startActivity(intent);
            }
        });
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleGroupName = (TextView)findViewById(R.id.group_title);
        // Runs before mScrollContainer is assigned; this works because the container is used only
        // inside the layout callback, which fires on a later layout pass after initView returns.
        initScrollView();
        // The starting text colour matches the unscrolled state in onScrollChanged: white on the
        // dark skin, black otherwise.
        if(SkinUtils.isDarkSkin(getContext())) {
            mTitleGroupName.setTextColor(Color.argb(255, 255, 255, 255));
        }else{
            mTitleGroupName.setTextColor(Color.argb(255, 0, 0, 0));
        }
        mScrollContainer = (ObservableScrollView) findViewById(R.id.scroll_container);
        mGroupIntro = (TextSettingsItemView) findViewById(R.id.group_intro_item);
        mGroupIntro.setBackgroundDark();
        mGroupIntro.setOnClickListener(this);
        mQuitBtn = (TextView) findViewById(R.id.button_quit_group);
        mGroupGrid = (NoScrollGirdView) findViewById(R.id.group_grid);
        mGirdviewAdapter = new GroupMemberGridAdapter(this);
        mGirdviewAdapter.setMaxShowCount(MAX_MEMBERS_SHOW);
        mGroupGrid.setAdapter(mGirdviewAdapter);
        mViewAll = (TextView) findViewById(R.id.view_all_group_members);
        mViewAll.setOnClickListener(this);
        mGroupManager = (SettingsItemView) findViewById(R.id.group_manager);
        mGroupManager.setBackgroundDark();
        mGroupManager.setOnItemClickListener(this);
        // Requests the first 50 members from offset 0 and a refresh of the group row. The
        // group-info refresh gets no receiver, so the screen sees its outcome only through what
        // the detail loader reads.
        CloudP2PGroupService.loadGroupMembers(this, mGroupListResultReceiver, mGid, 0, DEFAULT_PEOPLE_LIMIT);
        CloudP2PGroupService.refreshGroupInfo(NetDiskApplication.getContext(), null, mGid);
        initListener();
    }

    /**
     * Adds the group info header fragment once; the tag lookup makes later members loads return
     * early, so the bundle carries the name, number, avatars and role known at the first non-empty
     * members load.
     */
    private void initFragment(){
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(TAG) != null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putLong("extra_key_gid_content", mGid);
        bundle.putString("extra_key_gname_content", mGroupNameText);
        bundle.putLong("extra_key_gnumber_content", mGroupNumber);
        bundle.putStringArrayList("extra_key_gavatar_content", mAvatarUrls);
        bundle.putInt("is_groupowner", mRole);
        bundle.putString(EXTRA_FROM, mFrom);
        GroupInfoFragment groupInfoFragment = GroupInfoFragment.newInstance(bundle);
        transaction.add(R.id.group_info_content, groupInfoFragment, TAG);
        // commitAllowingStateLoss is used because this runs from onLoadFinished, which can arrive
        // after the activity state is saved; a plain commit would throw then.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Waits for the first layout pass so the title bar has a real height, removes itself so it
     * runs only once, and only then starts listening to scrolls, because onScrollChanged divides
     * by that height.
     */
    private void initScrollView(){
        mTitleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTitleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mTitleHeight = mTitleLayout.getHeight();
                mScrollContainer.setOnScrollListener(GroupConversationDetailActivity.this);
            }
        });
    }
    /**
     * Fades the title text across the third title-height of scrolling: up to 2×height it keeps the
     * starting colour, beyond 3×height it is fully the other colour, and in between the other
     * colour's alpha rises linearly. With a 100 px title and t = 250, alpha is (250 − 200) / 100 ×
     * 255 = 127.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The dark skin starts white and fades to black; the light skin mirrors this, black to
        // white.
        if(SkinUtils.isDarkSkin(getContext())) {
            if (t <= mTitleHeight * 2) {
                mTitleGroupName.setTextColor(Color.argb(255, 255, 255, 255));
            } else if (t <= mTitleHeight * 3) {
                mTitleGroupName.setTextColor(Color.argb((int) (((float) (t - mTitleHeight * 2) / mTitleHeight) * 255), 0, 0, 0));
            } else {
                mTitleGroupName.setTextColor(Color.argb(255, 0, 0, 0));
            }
        }else{
            if (t <= mTitleHeight * 2) {
                mTitleGroupName.setTextColor(Color.argb(255, 0, 0, 0));
            } else if (t <= mTitleHeight * 3) {
                mTitleGroupName.setTextColor(Color.argb((int) (((float) (t - mTitleHeight * 2) / mTitleHeight) * 255),255, 255, 255));
            } else {
                mTitleGroupName.setTextColor(Color.argb(255, 255 , 255, 255));
            }
        }
    }

    /**
     * Pushes the detail row's flags into the switches; isChecked is the member-name visibility
     * already decoded by onLoadFinished. Both server-backed and local switches leave loading mode
     * here, so each detail load also ends the save switch's spinner.
     */
    private void refreshUI(boolean isChecked) {
        // 0 means notifications are not ignored
        if (mNotification == 0) {
            mNotificationCheckBox.setChecked(true);
        } else {
            mNotificationCheckBox.setChecked(false);
        }
        mNotificationCheckBox.switchCheckboxNormalMode();
        mShowMembersNameCheckBox.setChecked(isChecked);
        // is_save_to_contacts 0 means off; any other value means on.
        if (mSaveRecords == 0) {
            mSaveRecordsCheckBox.setChecked(false);
        } else {
            mSaveRecordsCheckBox.setChecked(true);
        }
        mSaveRecordsCheckBox.switchCheckboxNormalMode();
        if (mPeopleLimit <= 0) {
            mPeopleLimit = 50;
        }
    }
    /**
     * The adapter's cursor is the merged one, trailing action cells included, so the count
     * compared is the member count plus one or two. With a cap of 5, an owner with 3 members has 5
     * rows and no link, while 4 members give 6 rows and show it.
     */
    private void refreshViewAll() {
        Cursor cursor = mGirdviewAdapter.getCursor();
        boolean showViewAll = false;
        if (cursor != null && !cursor.isClosed()
                && mGirdviewAdapter.getMaxShowCount() > 0 && cursor.getCount() > mGirdviewAdapter.getMaxShowCount()) {
            showViewAll = true;
        }
        mViewAll.setVisibility(showViewAll ? View.VISIBLE : View.GONE);
    }


    /**
     * Sets up the three switches and the name-card row; the notification and name switches save
     * locally, while the save-records switch sends a request to the server.
     */
    private void initLoadingCheckBox() {
        mNotificationCheckBox = (SettingsItemView) findViewById(R.id.notifition_checkbox);
        mNotificationCheckBox.setBackgroundDark();
        mNotificationCheckBox.setCheckButtonSwitch();
        mShowMembersNameCheckBox = (SettingsItemView) findViewById(R.id.show_members_name_checkbox);
        mShowMembersNameCheckBox.setBackgroundDark();
        mShowMembersNameCheckBox.setCheckButtonSwitch();
        View.OnClickListener notifyListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The switch has already toggled when this runs, so unchecked means the user has
                // just turned notifications off.
                if (!mNotificationCheckBox.isChecked()) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "cloudp2p_group_conversation_close_notifation");
                }
                saveCheckedValues();
            }
        };
        mNotificationCheckBox.setOnCheckBoxClickListener(notifyListener);
        View.OnClickListener membersNameListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mShowMembersNameCheckBox.isChecked()) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "cloudp2p_open_shown_group_name");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "cloudp2p_close_shown_group_name");
                }
                saveCheckedValues();
            }
        };
        mShowMembersNameCheckBox.setOnCheckBoxClickListener(membersNameListener);

        mSaveRecordsCheckBox = (SettingsItemView) findViewById(R.id.save_group_checkbox);
        mSaveRecordsCheckBox.setBackgroundDark();
        mSaveRecordsCheckBox.setCheckButtonSwitch();
        mSaveRecordsCheckBox.setOnCheckBoxClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without network the toggle is undone at once. With network the switch spins
                // until SaveGroupResultReceiver reverts it on failure or refreshUI runs on a
                // detail load.
                NetworkChecker checker = new NetworkChecker(GroupConversationDetailActivity.this);
                if (checker.isNetworkAvailable()) {
                    mSaveRecordsCheckBox.switchCheckboxLoadingMode();
                    if (mSaveRecordsCheckBox.isChecked()) {
                        CloudP2PGroupService.setSaveToContacts(GroupConversationDetailActivity.this, getSaveGroupResultReceiver(),
                                mGid, 1);
                    } else {
                        CloudP2PGroupService.setSaveToContacts(GroupConversationDetailActivity.this, getSaveGroupResultReceiver(),
                                mGid, 0);
                    }
                } else {
                    mSaveRecordsCheckBox.setChecked(!mSaveRecordsCheckBox.isChecked());
                }
                // Logged after either branch, so it records the checked state after any offline
                // revert.
                if(mSaveRecordsCheckBox.isChecked()) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "cloudp2p_group_conversation_save_records");
                }
            }
        });
        mModifyGroupNameCard = (SettingsItemView) findViewById(R.id.modify_group_name_card);
        mModifyGroupNameCard.setBackgroundDark();
    }

    /**
     * Encodes the switches the way onLoadFinished and refreshUI decode them: an unchecked
     * notification switch writes is_ignore_notify 1, and the name switch writes 1 for shown and -1
     * for hidden. Both values go to the group URI through the content resolver.
     */
    private void saveCheckedValues() {
        ContentValues values = new ContentValues(2);
        values.put("is_ignore_notify", !mNotificationCheckBox.isChecked() ? 1 : 0);
        values.put("is_group_members_name_visible", mShowMembersNameCheckBox.isChecked() ? 1 : -1);
        getContentResolver().insert(mUri, values);
    }

    private void initEmptyView(){
        mTextView = (TextView) findViewById(R.id.empty_text);
        mImageView = (RotateImageView) findViewById(R.id.empty_image);
        mEmptyLayout = findViewById(R.id.empty_layout);
    }
    private void showLoadingEmptyView() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mTextView.setText(R.string.group_conversation_loading);
        mImageView.startRotate();
    }

    /**
     * Stops and hides the spinner; nothing in this class makes the image visible again.
     */
    private void showErrorEmptyView() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mTextView.setText(R.string.group_conversation_error);
        mImageView.stopRotate();
        mImageView.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        mEmptyLayout.setVisibility(View.GONE);
        mImageView.stopRotate();
    }

    /**
     * The user is owner only when their UK equals the row's create_uk, and only then is the
     * manager row shown. Guarded by isInitRole, so later detail loads do not re-run it.
     */
    private void initUserRole() {
        Logger2.d(TAG, "current userUk: " + mUserUk);
        if (mUserUk == mCreateUk) {
            mRole = CloudP2PContract.GroupMemberContract.ROLE_OWNER;
            mGroupManager.setVisibility(View.VISIBLE);
        } else {
            mRole = CloudP2PContract.GroupMemberContract.ROLE_MEMBER;
            mGroupManager.setVisibility(View.GONE);
        }
        Logger2.d(TAG, "mRole: " + mRole);
    }

    /**
     * Grid positions follow the cursor built in onLoadFinished: real members first, then for
     * owners two trailing copies of the first row, at size-2 (add member) and size-1 (select-mode
     * toggle), and for members one copy at size-1 (add member). With 3 members and an owner, size
     * is 5, so positions 3 and 4 are the action cells.
     */
    private void initGroupGirdListener() {
        mGroupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor clickItemCursor = (Cursor) parent.getAdapter().getItem(position);
                Logger2.d(TAG, "position: " + position);
                int size = parent.getAdapter().getCount();
                // Read before branching; on an action cell this yields the first member's UK
                // because the trailing rows copy that row, but the value is used only for member
                // cells.
                long user_uk = clickItemCursor
                        .getLong(clickItemCursor.getColumnIndex("uk"));
                Logger2.d(TAG, "size: " + size);
                if (mRole == CloudP2PContract.GroupMemberContract.ROLE_OWNER) {
                    // In select mode either action cell leaves it; tapping any member other than
                    // the user starts a removal behind a progress dialog, and tapping the user's
                    // own cell does nothing.
                    if (mIsSelectMode) {
                        if (position == size - 1) {
                            setSelectMode(false);
                        } else if (position == size - 2) {
                            setSelectMode(false);
                        } else if (mUserUk != user_uk) {
                            showDialog(getResources().getString(R.string.removing_group_member));
                            CloudP2PGroupService.removeGroupMembers(GroupConversationDetailActivity.this, getRemoveUserResultReceiver(), mGid, new long[] {
                                    user_uk
                            });
                        }
                    } else {
                        if (position == size - 1) {
                            setSelectMode(true);
                        } else if (position == size - 2) {
                            // The picker receives the avatar list, so the tap is ignored until a
                            // members load has filled it.
                            if(mAvatarUrls.size() > 0) {
                                FollowListTabActivity.startFollowListTabActivityForResult(GroupConversationDetailActivity.this, 2,
                                        1, mGroupUserUkList, mGid, createGroupInfoBean(), mAvatarUrls);
                                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                        "cloudp2p_group_conversation_add_member");
                            }
                        } else {
                            UserInfoActivity.startUserInfoActivity(GroupConversationDetailActivity.this, user_uk);
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                    "cloudp2p_group_conversation_open_userinfo");
                        }
                    }
                } else {
                    if (position == size - 1) {
                        if (mInviteStatus == 0) {
                            if(mAvatarUrls.size() > 0) {
                                FollowListTabActivity.startFollowListTabActivityForResult(GroupConversationDetailActivity.this, 2,
                                        1, mGroupUserUkList, mGid, createGroupInfoBean(), mAvatarUrls);
                                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                        "cloudp2p_group_conversation_add_member");
                            }
                        } else {
                            ToastUtil2.showToast(R.string.group_member_invite_forbid);
                        }
                    } else {
                        // Request code 16 brings the result back to onActivityResult, which then
                        // restarts both loaders.
                        UserInfoActivity.startUserInfoActivity(GroupConversationDetailActivity.this, user_uk,
                                16);
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "cloudp2p_group_conversation_open_userinfo");
                    }
                }
            }
        });
        // Only owners react to long taps. Returning true on a member cell consumes the gesture so
        // the click listener does not also run; in select mode or on an action cell false is
        // returned.
        mGroupGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mRole == CloudP2PContract.GroupMemberContract.ROLE_OWNER) {
                    int size = parent.getAdapter().getCount();
                    if (position == size - 1) {
                        return false;
                    } else if (position == size - 2) {
                        return false;
                    } else {
                        if (!mIsSelectMode) {
                            setSelectMode(true);
                            return true;
                        }
                    }

                }
                return false;
            }
        });
    }

    /**
     * Wires the settings rows and the quit button to this activity; onClick then branches on the
     * view id.
     */
    protected void initListener() {
        SettingsItemView item;
        item = (SettingsItemView) findViewById(R.id.group_share_files);
        item.setBackgroundDark();
        item.setOnItemClickListener(this);

        item = (SettingsItemView) findViewById(R.id.my_share_files);
        item.setBackgroundDark();
        item.setOnItemClickListener(this);

        item = (SettingsItemView) findViewById(R.id.clean_msg);
        item.setBackgroundDark();
        item.setOnItemClickListener(this);

        TextImageItemView qrcodeItem = (TextImageItemView) findViewById(R.id.group_qrcode);
        qrcodeItem.setBackgroundDark();
        qrcodeItem.showStatusImage(R.drawable.icon_qrcode);
        qrcodeItem.setOnClickListener(this);

        item = (SettingsItemView) findViewById(R.id.report_follow);
        item.setBackgroundDark();
        item.setOnItemClickListener(this);

        mQuitBtn.setOnClickListener(this);
    }

    /**
     * Snapshot for the add-member picker: mMemberCount gets the people limit and mGroupMembers the
     * number of loaded members, for example 50 and 3.
     */
    private GroupInfoBean createGroupInfoBean() {
        GroupInfoBean groupInfoBean = new GroupInfoBean();
        groupInfoBean.mGroupId = mGid;
        groupInfoBean.mGroupName = mGroupNameText;
        groupInfoBean.mGroupDesc = mGroupIntroText;
        groupInfoBean.mMemberCount = mPeopleLimit;
        groupInfoBean.mGroupMembers = mGroupUserUkList.size();
        groupInfoBean.mInviteStatus = mInviteStatus;
        return groupInfoBean;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_quit_group) {
            quitGroup();
        }else if (id == R.id.clean_msg) {
            // The message ids are collected now and kept in mDeleteUploadMessageIds, so
            // onOkBtnClick, which the dialog calls through this activity as its listener, clears
            // exactly those uploads. The dialog wording depends on whether any ids were found.
            final String bduss = AccountUtils.getInstance().getBduss();
            Uri messageUri = CloudP2PContract.ConversationContract2.buildMessagesUri(mGid, bduss, false);
            DialogBuilder dialogBuilder = new DialogBuilder();
            CloudP2PProviderHelper dbHelper = new CloudP2PProviderHelper(bduss);
            mDeleteUploadMessageIds = dbHelper.queryAllMessageIds(getContentResolver(), messageUri);
            if (mDeleteUploadMessageIds.isEmpty()) {
                dialogBuilder.configure(GroupConversationDetailActivity.this, R.string.single_conversation_setting_clean_msg,
                        R.string.single_conversation_setting_clean_msg_content, R.string.clear, R.string.cancel);
            } else {
                dialogBuilder.configure(GroupConversationDetailActivity.this, R.string.dialog_title_prompt,
                        R.string.cloudp2p_dialog_clear_messages, R.string.delete_recorder, R.string.cancel);
            }
            dialogBuilder.setListener(this);
        } else if (id == R.id.group_manager) {
            GroupManagerActivity.startGroupManagerActivity(GroupConversationDetailActivity.this, mGroupId, mInviteStatus, mSerachStatus);
        } else if (id == R.id.group_share_files) {
            CategoryFileListActivity.startCategoryFileListActivity(GroupConversationDetailActivity.this, mUri);
        } else if (id == R.id.my_share_files) {
            openMyShareFiles();
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_group_conversation_click_mysharefile");
        } else if (id == R.id.group_qrcode) {
            // The QR screen opens only once a name and at least one avatar are known.
            if (!TextUtils.isEmpty(mGroupNameText) && mAvatarUrls != null && mAvatarUrls.size() > 0) {
                GroupQrcodeActivity.startGroupQrcodeActivity(GroupConversationDetailActivity.this,
                        mGroupId, mGroupNumber, mGroupNameText, mGroupIntroText, mGroupUserUkList.size(),
                        mPeopleLimit, mInviteStatus, mAvatarUrls);
            }
        } else if(id ==  R.id.report_follow){
            startActivity(getFeedbackIntent(v.getContext()));
        } else if(id ==  R.id.view_all_group_members) {
            // Leaves select mode first so the grid is not still in removal mode when the user
            // comes back.
            if(mIsSelectMode) {
                setSelectMode(false);
            }
            Intent intent = GroupMembersActivity.getStartIntent(v.getContext(), mUri);
            startActivity(intent);
        } else if(id ==  R.id.group_intro_item){
            GroupIntroActivity.startGroupIntroActivity(GroupConversationDetailActivity.this, mGroupId, mGroupIntro.getInfo(), mRole);
        }
    }


    /**
     * Collects feedback context: the account uid, a local IP taken from the Wi-Fi helper on Wi-Fi
     * and from MediaPathUtil otherwise, the current time in milliseconds, the group id from the
     * detail row and the creator UK. The fixed numeric argument is handed to the feedback intent
     * factory as it stands.
     */
    private Intent getFeedbackIntent(Context mContext){
        HashMap<String, Object> extradata = new HashMap<String, Object>();
        extradata.put("uid", AccountUtils.getInstance().getUid());
        if (NetworkUtils2.isWifi(mContext)) {
            extradata.put("ip", NetworkUtil.getInstance().getWiFiLocalIP());
        } else {
            extradata.put("ip", MediaPathUtil.getLocalIpAddress());
        }
        extradata.put("time", System.currentTimeMillis());
        extradata.put("groupID", mGroupId);
        extradata.put("groupUK", mCreateUk);

        Intent intent = com.baidu.ufosdk.FeedbackIntentFactory.getFeedbackIntent(mContext, extradata, 0x83b5);
        return intent;
    }

    /**
     * Builds mUri/people/<own UK>, for example a path ending in /people/12345, to list the files
     * this user shared in the group.
     */
    private void openMyShareFiles() {
        Logger2.d(TAG, "current userUk: " + mUserUk);
        Uri uri = mUri.buildUpon().appendPath("people").appendPath(String.valueOf(mUserUk)).build();
        ShareFileActivity.startShareFileActivity(GroupConversationDetailActivity.this, uri, 2, 0L,
                0L, 0, null);
    }

    /**
     * Filled when the clear-messages dialog is prepared and read by cleanRecords; null until then.
     */
    private Set<Long> mDeleteUploadMessageIds;

    /**
     * Deletes the upload messages for the collected ids on the calling thread, then clears the
     * group's messages on a background task and shows a toast once that finishes. Reached only
     * through the dialog's OK, after onClick has set mDeleteUploadMessageIds.
     */
    private void cleanRecords() {
        final String bduss = AccountUtils.getInstance().getBduss();
        final CloudP2PProviderHelper dbHelper = new CloudP2PProviderHelper(bduss);
        UploadMessageManager.getInstance().deleteUploadMessages(mDeleteUploadMessageIds);
        new NetAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                dbHelper.clearMessages(getContentResolver(), mUri);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                ToastUtil2.showToast(R.string.clean_msg_success);
            }
        }.execute();
    }

    /**
     * Launch origin from EXTRA_FROM; null when the plain launcher was used.
     */
    private String mFrom;

    /**
     * Owners and members send the same self-removal request; only the dialog message differs.
     */
    private void quitGroup() {
        if (mRole == CloudP2PContract.GroupMemberContract.ROLE_OWNER) {
            showCreaterMemberQuitAlertDialog();
        } else {
            showNormalMemberQuitAlertDialog();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        SafeCursorLoader cursorLoader;
        if(id == GROUP_PEOPLE_LOADER_ID) {
            // Puts the owner row first and leaves the rest in provider order; onLoadFinished
            // relies on this when it compares the first UK to the user.
            String orderBy = "case when role=" + CloudP2PContract.GroupMemberContract.ROLE_OWNER
                    + " then 0 else 1 end asc";
            String bduss = AccountUtils.getInstance().getBduss();
            Uri uri = CloudP2PContract.GroupMemberContract.buildGroupMembersUri(mGid, bduss);
            String[] projection = new String[] {
                    "_id", "uk",
                    "group_id", "name",
                    "avatar_url", "role",
                    "ctime"
             };
            cursorLoader = new SafeCursorLoader(this, uri, projection, null, null, orderBy);
        }else{
            // Reads the group row at mUri with no selection; onLoadFinished uses only the first
            // row.
            cursorLoader = new SafeCursorLoader(this, mUri, new String[] {
                    "name", "type", "ctime",
                    "group_id", "create_uk", "is_save_to_contacts",
                    "is_ignore_notify", "is_banded", "people_limit",
                    "is_group_members_name_visible", "desc", "invite_status",
                    "group_number", "search_status"
            }, null, null, null);
        }
        cursorLoader.setUpdateThrottle(UPADATE_THROTTLE);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
        if (cursorLoader.getId() == GROUP_PEOPLE_LOADER_ID) {
            // An empty members cursor is ignored, so the loading view stays up until at least one
            // member exists.
            if (data != null && data.getCount() > 0) {
                hideEmptyView();
                getUserUkList(data);
                initFragment();
                // extra trailing cells for the grid's action items: two for the owner, one for members
                if (Long.parseLong(mGroupUserUkList.get(0)) == mUserUk) {
                    // Owner status for the adapter is decided here from the first UK in the
                    // owner-first list, separately from mRole.
                    mGirdviewAdapter.setRole(CloudP2PContract.GroupMemberContract.ROLE_OWNER);
                    // Example: 3 member rows plus two one-row copies of the first gives a 5-row
                    // cursor.
                    mGirdviewAdapter.changeCursor(new MergeCursor(new Cursor[] {
                            data, composeCursor(data), composeCursor(data) }));
                } else {
                    mGirdviewAdapter.setRole(CloudP2PContract.GroupMemberContract.ROLE_MEMBER);
                    mGirdviewAdapter.changeCursor(new MergeCursor(new Cursor[] {
                            data, composeCursor(data) }));
                }
                // The name-card row becomes tappable only after members load, when the user's
                // current name card is known for prefilling the dialog.
                initModifyGroupNameCardListener();
                refreshViewAll();
            }
        } else {
            if (data != null && data.moveToFirst()) {
                mGroupId = data.getLong(data.getColumnIndex("group_id"));
                mGroupNumber = data.getLong(data.getColumnIndex("group_number"));
                mSerachStatus = data.getInt(data.getColumnIndex("search_status"));
                mCreateUk = data.getLong(data.getColumnIndex("create_uk"));
                mGroupNameText = data.getString(data.getColumnIndex("name"));
                mGroupIntroText = data.getString(data.getColumnIndex("desc"));
                mSaveRecords = data.getInt(data.getColumnIndex("is_save_to_contacts"));
                mGroupType = data.getInt(data.getColumnIndex("type"));
                mNotification = data.getInt(data.getColumnIndex("is_ignore_notify"));
                mBanded = data.getInt(data.getColumnIndex("is_banded"));
                mPeopleLimit = data.getInt(data.getColumnIndex("people_limit"));
                mInviteStatus = data.getInt(data.getColumnIndex("invite_status"));
                Logger2.d(
                        TAG,
                        "mCreateUk: " + mCreateUk + " mGroupNameText: " + mGroupNameText + " mSaveRecords: "
                                + mSaveRecords + " mGroupType: " + mGroupType + " mNotification: " + mNotification + " mBanded: "
                                + mBanded + " mPeopleLimit: " + mPeopleLimit+ "mGroupIntroText: "+mGroupIntroText);
                // A null or empty intro shows the default intro text instead.
                if(TextUtils.isEmpty(mGroupIntroText)){
                    mGroupIntro.setInfo(getString(R.string.default_group_intro));
                }else{
                    mGroupIntro.setInfo(mGroupIntroText);
                }
                mTitleGroupName.setText(mGroupNameText);
                if(!isInitRole) {
                    isInitRole = true;
                    initUserRole();
                    mGirdviewAdapter.setRole(mRole);
                    initGroupGirdListener();
                }
                boolean showName = true;
                // Only -1 hides member names; 0, 1 or any other stored value shows them, matching
                // what saveCheckedValues writes.
                int showMembers = data.getInt(data.getColumnIndex("is_group_members_name_visible"));
                if(-1 == showMembers){
                    showName = false;
                }
                refreshUI(showName);
            }
        }
    }

    private void initModifyGroupNameCardListener() {
        mModifyGroupNameCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showModifyGroupNameCardDialog(GroupConversationDetailActivity.this);
            }
        });
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Builds a one-row cursor copying the first member's columns, used as the filler row behind an
     * action cell; ctime is left out. An empty input gives an empty cursor and a null input gives
     * null.
     */
    private MatrixCursor composeCursor(Cursor data) {
        if (data == null) {
            return null;
        }

        String[] columns = new String[] {
                "_id",
                "uk",
                "group_id",
                "name",
                "avatar_url",
                "role"
        };
        MatrixCursor newCursor = new MatrixCursor(columns);
        if (data.moveToFirst()) {
            newCursor.addRow(new Object[] { data.getInt(data
                    .getColumnIndex("_id")),
                    data.getString(data
                            .getColumnIndex("uk")),
                    data.getString(data
                            .getColumnIndex("group_id")),
                    data.getString(data
                            .getColumnIndex("name")),
                    data.getString(data
                            .getColumnIndex("avatar_url")),
                    data.getString(data
                            .getColumnIndex("role")) });
        }
        return newCursor;
    }

    /**
     * Notifying rebinds every cell so the adapter can redraw them in or out of choose mode.
     */
    public void setSelectMode(final boolean isSelectMode) {
        mIsSelectMode = isSelectMode;
        mGirdviewAdapter.setChooseMode(mIsSelectMode);
        mGirdviewAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In select mode back only leaves it; returning false without calling super keeps the
        // activity open.
        if(keyCode == KeyEvent.KEYCODE_BACK && mIsSelectMode){
            setSelectMode(false);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One DialogBuilder is shared by both quit prompts; configure and switch2NormalMode reset any
     * loading state left from an earlier request.
     */
    private void showCreaterMemberQuitAlertDialog() {
        if(mQuitGroupDialog == null) {
            mQuitGroupDialog = new DialogBuilder();
        }
        mQuitGroupDialog.configure(this, R.string.conversation_quit_dialog_title,
                R.string.conversation_quit_dialog_message_creater_member, R.string.ok, R.string.cancel);
        mQuitGroupDialog.switch2NormalMode();
        mQuitGroupDialog.setListener(new DialogCtrListener() {

            @Override
            public void onOkBtnClick() {
                // The dialog spins until QuitGroupErrorReceiverListener dismisses it or
                // QuitGroupResultReceiver finishes the activity; quitting is sent as removal of
                // the user's own UK.
                mQuitGroupDialog.switch2LoadingMode();
                CloudP2PGroupService.removeGroupMembers(GroupConversationDetailActivity.this, getQuiteGroupResultReceiver(), mGid, new long[] {
                        mUserUk });
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "cloudp2p_group_conversation_quit_group");
            }

            @Override
            public void onCancelBtnClick() {
            }
        });
    }

    /**
     * Same flow as the owner prompt, with the ordinary member's message.
     */
    private void showNormalMemberQuitAlertDialog() {
        if(mQuitGroupDialog == null) {
            mQuitGroupDialog = new DialogBuilder();
        }
        mQuitGroupDialog.configure(this, R.string.conversation_quit_dialog_title,
                R.string.conversation_quit_dialog_message_normal_member, R.string.ok, R.string.cancel);
        mQuitGroupDialog.switch2NormalMode();
        mQuitGroupDialog.setListener(new DialogCtrListener() {

            @Override
            public void onOkBtnClick() {
                mQuitGroupDialog.switch2LoadingMode();
                CloudP2PGroupService.removeGroupMembers(GroupConversationDetailActivity.this, getQuiteGroupResultReceiver(), mGid, new long[] {
                        mUserUk });
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "cloudp2p_group_conversation_quit_group");
            }

            @Override
            public void onCancelBtnClick() {
            }
        });
    }

    /**
     * Opens the rename dialog prefilled with the current name card and the cursor at its end.
     * Confirm starts disabled and is enabled only when an edit leaves 1 to 40 characters, so an
     * unchanged prefill cannot be submitted.
     */
    private void showModifyGroupNameCardDialog(final Context context) {
        mRenameDialog = EditLoadingDialog.build(context);
        mRenameDialog.show();
        mRenameDialog.setTitle(R.string.setting_group_name_card_dialog_title);
        mRenameDialog.setDialogDesc(R.string.setting_group_name_card_dialog_desc);
        mRenameDialog.setRightBtnText(R.string.ok);
        mRenameDialog.setMaxLength(NAME_MAX_LENGTH);
        final EditText nameEditText = mRenameDialog.getEditText();
        nameEditText.setText(mModifyGroupNameCard.getStatusText().toString());
        nameEditText.setSelection(nameEditText.getText().length());
        final Button confirmButton = mRenameDialog.getRightBtn();
        confirmButton.setEnabled(false);
        mRenameDialog.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The request carries the trimmed text; without network nothing is sent and the
                // dialog stays open with the keyboard hidden.
                String groupNameCard = nameEditText.getText().toString().trim();
                hideSoftKeyboard(nameEditText, context);
                NetworkChecker checker = new NetworkChecker(context);
                if (checker.isNetworkAvailable()) {
                    mRenameDialog.switch2LoadingMode();
                    CloudP2PGroupService.modifyGroupNameCard(GroupConversationDetailActivity.this,
                            getModifyGroupNameCardDialogResultReceiver(), mGid, groupNameCard);
                }
            }
        });
        mRenameDialog.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (mRenameDialog != null) {
                    mRenameDialog.dismiss();
                }
            }
        });
        LengthLimitedEditText.watch(nameEditText, NAME_MAX_LENGTH, new LengthLimitedEditText.EditTextWatcher() {
            @Override
            public void afterTextChanged(final int length) {
                // An empty field or 41 characters disables confirm, and any length from 1 to 40
                // enables it.
                if (length > NAME_MAX_LENGTH || length <= 0) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }

            @Override
            public void onTextOverLength() {
                confirmButton.setEnabled(false);
            }
        });
    }

    private void hideSoftKeyboard(final EditText nameEditText, Context context){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
    }

    /**
     * Created once and cached; the error listener is an inner class so it can close mRenameDialog.
     */
    private ResultReceiver getModifyGroupNameCardDialogResultReceiver() {
        if (mModifyGroupNameCardDialogResultReceiver == null) {
            if (mModifyGroupNameCardDialogResultView == null) {
                mModifyGroupNameCardDialogResultView = new ModifyGroupNameCardErrorReceiverListener(this);
            }
            mModifyGroupNameCardDialogResultReceiver = new ModifyGroupNameCardDialogResultReceiver(this,
                    new Handler(), mModifyGroupNameCardDialogResultView);
        }
        return mModifyGroupNameCardDialogResultReceiver;
    }

    /**
     * Sets the view-all label from the full member count, then rebuilds the UK and avatar lists in
     * cursor order and shows the user's own name card when their row appears. The lists are
     * cleared only when the cursor has rows, so an empty cursor leaves the previous lists in
     * place.
     */
    private void getUserUkList(Cursor cursor) {
        if (cursor == null) {
            return;
        }

        mViewAll.setText(getString(R.string.view_all_group_members,
                cursor.getCount()));

        if (cursor.moveToFirst()) {
            mGroupUserUkList.clear();
            mAvatarUrls.clear();
            do {
                String uk = cursor.getString(cursor
                        .getColumnIndex("uk"));
                Logger2.d(TAG, "uk: " + uk);
                mGroupUserUkList.add(uk);
                if (mUserUk == Long.parseLong(uk)) {
                    mMyShowName = cursor.getString(cursor
                            .getColumnIndex("name"));
                    mModifyGroupNameCard.showStatusText(mMyShowName);
                }
                String avatarUrl = cursor.getString(cursor
                        .getColumnIndex("avatar_url"));
                mAvatarUrls.add(avatarUrl);
            } while (cursor.moveToNext());
        }
    }

    /**
     * Code 1 with RESULT_OK and a true "result" extra refreshes the group row from the network.
     * Code 16, from member profile screens, restarts both loaders whatever the result code.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if(data != null && data.getBooleanExtra("result", false)) {
                CloudP2PGroupService.refreshGroupInfo(NetDiskApplication.getContext(), null, mGid);
            }
        } else if(requestCode == 16){
            getSupportLoaderManager().restartLoader(GROUP_PEOPLE_LOADER_ID, null, GroupConversationDetailActivity.this);
            getSupportLoaderManager().restartLoader(GROUP_DETAIL_LOADER_ID, null, GroupConversationDetailActivity.this);
        }
    }

    /**
     * Built lazily: the error listener is made first and handed to the receiver, and both are
     * cached for later removals.
     */
    private ResultReceiver getRemoveUserResultReceiver() {
        if (mRemoveUserResultReceiver == null) {
            if (mRemoveUserResultView == null) {
                mRemoveUserResultView = new RemoveUserErrorReceiverListener(this);
            }
            mRemoveUserResultReceiver = new RemoveUserResultReceiver(this, new Handler(), mRemoveUserResultView);
        }
        return mRemoveUserResultReceiver;
    }

    /**
     * Same lazy pairing as the removal receiver, cached across quit attempts.
     */
    private ResultReceiver getQuiteGroupResultReceiver() {
        if (mQuitGroupResultReceiver == null) {
            if (mQuitGroupResultView == null) {
                mQuitGroupResultView = new QuitGroupErrorReceiverListener(this);
            }
            mQuitGroupResultReceiver = new QuitGroupResultReceiver(this, new Handler(), mQuitGroupResultView);
        }
        return mQuitGroupResultReceiver;
    }

    /**
     * The intent is built from the application context; the title becomes the initial group name
     * through EXTRA_TITLE.
     */
    public static void startGroupConversationDetailActivity(Activity activity, Uri uri, String title) {
        Intent intent = new Intent(activity.getApplicationContext(), GroupConversationDetailActivity.class);
        intent.setData(uri);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    /**
     * Same launch with an origin tag; EXTRA_FROM_SEARCH reveals the enter-conversation bar, and
     * the tag is also passed on to the info fragment.
     */
    public static void startGroupConversationDetailActivity(Activity activity, Uri uri, String title,String from) {
        Intent intent = new Intent(activity.getApplicationContext(), GroupConversationDetailActivity.class);
        intent.setData(uri);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
    }

    /**
     * If a progress dialog is already showing this returns early; the caller still sends its
     * request.
     */
    private void showDialog(final String message) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = LoadingDialog.show(GroupConversationDetailActivity.this, message);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the progress dialog; returning false leaves the dialog's own key
                // handling in place, and the pending request is not cancelled here.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when a showing dialog was dismissed.
     */
    private boolean dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Called by the clear-messages dialog, which onClick set up with this activity as its
     * listener.
     */
    @Override
    public void onOkBtnClick() {
        cleanRecords();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "cloudp2p_group_conversation_clean_message");
    }

    @Override
    public void onCancelBtnClick() {

    }

    private ResultReceiver getSaveGroupResultReceiver() {
        if (mSaveGroupResultReceiver == null) {
            if (mSaveGroupResultView == null) {
                mSaveGroupResultView = new SaveGroupErrorReceiverListener(this);
            }
            mSaveGroupResultReceiver = new SaveGroupResultReceiver(this, new Handler(), mSaveGroupResultView);
        }
        return mSaveGroupResultReceiver;
    }

    /**
     * Only failure is overridden. The error view appears only when the grid has no rows, so
     * members already on screen stay visible.
     */
    private static class GroupListResultReceiver extends BaseResultReceiver<GroupConversationDetailActivity> {

        GroupListResultReceiver(GroupConversationDetailActivity activity, Handler handler) {
            super(activity, handler, null);
        }

        @Override
        protected boolean onFailed(@NonNull GroupConversationDetailActivity receiver, @NonNull ErrorType errorType,
                int resultCode, @NonNull Bundle resultData) {
            if (receiver.mGirdviewAdapter.isEmpty()) {
                receiver.showErrorEmptyView();
            }
            return super.onFailed(receiver, errorType, resultCode, resultData);
        }
    }

    /**
     * On success, shows the new name card at once and reloads members so the grid and lists pick
     * up the renamed entry.
     */
    private static class ModifyGroupNameCardDialogResultReceiver extends BaseResultReceiver<GroupConversationDetailActivity> {

        ModifyGroupNameCardDialogResultReceiver(GroupConversationDetailActivity activity, Handler handler,
                ReceiverCallback callback) {
            super(activity, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull GroupConversationDetailActivity receiver, @Nullable Bundle resultData) {
            super.onSuccess(receiver, resultData);
            if (receiver.mRenameDialog != null) {
                receiver.mModifyGroupNameCard.showStatusText(receiver.mRenameDialog.getEditText().getText().toString());
            }
            // The start argument is the loader-id constant, whose value is 0, the same offset
            // initView uses.
            CloudP2PGroupService.loadGroupMembers(receiver.getApplicationContext(), receiver.mGroupListResultReceiver,
                    receiver.mGid, GROUP_PEOPLE_LOADER_ID, receiver.DEFAULT_PEOPLE_LIMIT);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "cloudp2p_modify_group_name_success");
        }

        @Override
        protected boolean onFailed(@NonNull GroupConversationDetailActivity receiver, @NonNull ErrorType errorType,
                int resultCode, @NonNull Bundle resultData) {
            // For network errors the base result is inverted before returning; other errors pass
            // it through unchanged. RemoveUserResultReceiver and SaveGroupResultReceiver follow
            // the same pattern.
            if (errorType == ErrorType.NETWORK_ERROR) {
                return !super.onFailed(receiver, errorType, resultCode, resultData);
            } else {
                return super.onFailed(receiver, errorType, resultCode, resultData);
            }
        }
    }

    /**
     * An inner class so it can reach mRenameDialog; it closes the dialog when the request
     * finishes, whatever the outcome.
     */
    private class ModifyGroupNameCardErrorReceiverListener extends ReceiverCallback {
        private ModifyGroupNameCardErrorReceiverListener(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected void dismissLoading() {
            if (mRenameDialog != null && mRenameDialog.isShowing()) {
                mRenameDialog.dismiss();
            }
        }

        @Override
        protected String getErrorMessage(ErrorType errorType, int resultCode, @NonNull Bundle resultData,
                @NonNull Activity activity) {
            String errorMessage;
            // Result code 108 gets its own message; other codes are mapped by the service, with
            // the name-card failure text as the fallback.
            if (108 == resultCode) {
                errorMessage = activity.getString(R.string.spam_modify_groupinfo);
            } else {
                errorMessage = activity.getString(CloudP2PGroupService.getErrorStringId(resultCode,
                        R.string.fail_modify_group_name_card));
            }
            return errorMessage;
        }

        @Override
        protected void onFinished(@Nullable Bundle resultData) {
            super.onFinished(resultData);
            dismissLoading();
        }
    }

    /**
     * After a removal succeeds the group row is refreshed from the network; no receiver is given
     * for that refresh.
     */
    private static class RemoveUserResultReceiver extends BaseResultReceiver<GroupConversationDetailActivity> {

        RemoveUserResultReceiver(GroupConversationDetailActivity activity, Handler handler, ReceiverCallback callback) {
            super(activity, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull GroupConversationDetailActivity receiver, @Nullable Bundle resultData) {
            super.onSuccess(receiver, resultData);
            CloudP2PGroupService.refreshGroupInfo(NetDiskApplication.getContext(), null, receiver.mGid);
        }

        @Override
        protected boolean onFailed(@NonNull GroupConversationDetailActivity receiver, @NonNull ErrorType errorType,
                int resultCode, @NonNull Bundle resultData) {
            if (errorType == ErrorType.NETWORK_ERROR) {
                return !super.onFailed(receiver, errorType, resultCode, resultData);
            } else {
                return super.onFailed(receiver, errorType, resultCode, resultData);
            }
        }
    }

    /**
     * Closes the progress dialog opened by the grid tap once removal finishes; the error text
     * comes from the service mapping, with a generic removal-failure fallback.
     */
    private class RemoveUserErrorReceiverListener extends ReceiverCallback {
        private RemoveUserErrorReceiverListener(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected void dismissLoading() {
            dismissDialog();
        }

        @Override
        protected String getErrorMessage(ErrorType errorType, int resultCode, @NonNull Bundle resultData,
                @NonNull Activity activity) {
            return activity.getString(CloudP2PGroupService.getErrorStringId(resultCode,
                    R.string.removing_group_member_failed));
        }

        @Override
        protected void onFinished(@Nullable Bundle resultData) {
            super.onFinished(resultData);
            dismissLoading();
        }
    }

    /**
     * Success means the user has left, so it opens the share list tab, clearing activities above
     * it if present, and closes this screen.
     */
    private static class QuitGroupResultReceiver extends BaseResultReceiver<GroupConversationDetailActivity> {

        QuitGroupResultReceiver(GroupConversationDetailActivity activity, Handler handler, ReceiverCallback callback) {
            super(activity, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull GroupConversationDetailActivity receiver, @Nullable Bundle resultData) {
            super.onSuccess(receiver, resultData);
            receiver.startActivity(ShareListActivity.getShareListTabIntent(receiver.getApplicationContext()).
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            receiver.finish();
        }

    }

    /**
     * Returns the shared quit dialog to normal mode before dismissing it; every error shows the
     * same removal-failure text.
     */
    private class QuitGroupErrorReceiverListener extends ReceiverCallback {

        private QuitGroupErrorReceiverListener(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected void dismissLoading() {
            if(mQuitGroupDialog != null) {
                mQuitGroupDialog.switch2NormalMode();
                mQuitGroupDialog.dismissDialog();
            }
        }

        @Override
        protected String getErrorMessage(ErrorType errorType, int resultCode, @NonNull Bundle resultData,
                @NonNull Activity activity) {
            return activity.getString(R.string.removing_group_member_failed);
        }

        @Override
        protected void onFinished(@Nullable Bundle resultData) {
            super.onFinished(resultData);
            dismissLoading();
        }
    }

    /**
     * dismissLoading has nothing to close, because the save switch's spinner is reset by
     * SaveGroupResultReceiver on failure and by refreshUI on each detail load.
     */
    private class SaveGroupErrorReceiverListener extends ReceiverCallback {

        private SaveGroupErrorReceiverListener(@NonNull Activity activity) {
            super(activity);
        }

        @Override
        protected String getErrorMessage(ErrorType errorType, int resultCode, @NonNull Bundle resultData,
                @NonNull Activity activity) {
            return activity.getString(CloudP2PGroupService.getErrorStringId(resultCode, R.string.save_group_failed));
        }

        @Override
        protected void dismissLoading() {

        }
    }

    /**
     * On failure the switch flips back to its state before the tap and leaves loading mode; then
     * the usual network-error inversion applies.
     */
    private static class SaveGroupResultReceiver extends BaseResultReceiver<GroupConversationDetailActivity> {

        SaveGroupResultReceiver(GroupConversationDetailActivity activity, Handler handler, ReceiverCallback callback) {
            super(activity, handler, callback);
        }

        @Override
        protected boolean onFailed(@NonNull GroupConversationDetailActivity receiver, @NonNull ErrorType errorType,
                int resultCode, @NonNull Bundle resultData) {
            receiver.mSaveRecordsCheckBox.setChecked(!receiver.mSaveRecordsCheckBox.isChecked());
            receiver.mSaveRecordsCheckBox.switchCheckboxNormalMode();
            if (errorType == ErrorType.NETWORK_ERROR) {
                return !super.onFailed(receiver, errorType, resultCode, resultData);
            }
            return super.onFailed(receiver, errorType, resultCode, resultData);
        }

    }

    /**
     * Reports the activity as dark to the base class whatever the active skin, while the title
     * colour code checks SkinUtils itself.
     */
    @Override
    public boolean isActivityDark() {
        return true;
    }
}
