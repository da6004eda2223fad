/*
 * Shows an invitation to join a shared directory and carries the accept flow through to whatever
 * screen opens once membership is settled. parserIntent copies an AcceptShareDirectoryParam parcel
 * into fields. initView then does one of four things: renders the invitation, shows an owner or
 * already-member view, shows an error panel, or, when mFromWap is set, clicks accept at once. An
 * accept request goes through the presenter with AcceptShareDirectoryMemberResultReceiver; success
 * or result 18215 refreshes the root share-directory list, and that list's receiver starts
 * ShareDirectoryLoadTask. The task looks up the local row for mFid and passes it to toSuccessPage,
 * which picks the next screen and finishes this one.
 */
package com.baidu.netdisk.ui.sharedirectory;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisk.component.filesystem.caller.CommonApiHelper;
import com.baidu.netdisk.component.filesystem.caller.ConstantApiCaller;
import com.baidu.netdisk.component.filesystem.caller.ImageApiCaller;
import com.baidu.netdisk.component.filesystem.caller.PrivilegeCaller;
import com.baidu.netdisk.component.filesystem.caller.UIRouterCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.android.util.TimeUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.statistics.activation.ActivationStatistics;
import com.baidu.netdisk.ui.cloudfile.ShareDirectoryCaller;
import com.baidu.netdisk.ui.cloudfile.ShareDirectoryMemberPresenter;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * Implements IShareDirectoryMemberListView so the presenter can call back into this screen; only
 * the accept callbacks do anything here, and the delete and link callbacks are empty.
 */
@Instrumented
public class AcceptShareDirectoryMemberActivity extends BaseActivity implements IShareDirectoryMemberListView,
        ICommonTitleBarClickListener {
    /**
     * Boolean extra read only when the P2P request-result extra is absent; when true the screen
     * auto-accepts and skips the main-activity redirect on the way out.
     */
    public static final String EXTRA_FROM_WAP = "EXTRA_FROM_WAP";

    public static final String EXTRA_ACCEPT_DIRECTORY_PARAMS = "EXTRA_ACCEPT_DIRECTORY_PARAMS";

    private static final String TAG = "AcceptShareDirectoryMemberActivity";

    /**
     * Values compared with mStatus in showShareInfo; any other status leaves the accept layout as
     * inflated, with the accept button shown.
     */
    private static final int HAS_BEEN_IN_SHARE_DIR = 3;

    private static final int ACCEPT_LINK_INVALID = 2;

    private static final int SHARE_DIR_NOT_EXIST = 1;

    /**
     * mFid, mUk, mInvitorUk, mTt, mSign and mRelation are passed unchanged to every accept
     * request; mFid and mUk also identify the row ShareDirectoryLoadTask searches for.
     */
    private long mFid;

    private long mUk;

    private long mInvitorUk;

    private long mTt;

    private String mSign;

    private String mFilename;

    private String mAvatarUrl;

    private String mUname;

    private String mRelation;

    /**
     * Read only on the non-wap path of showShareInfo.
     */
    private int mStatus;

    private ShareDirectoryMemberPresenter mShareDirectoryMemberPresenter;

    private IShareDirectory mShareDirectoryManager;

    private ImageView mAcceptImage;

    private TextView mAcceptUname;

    private TextView mAcceptText;

    private TextView mAcceptInfo1;

    private TextView mAcceptInfo2;

    private TextView mExplain1;

    private TextView mExplain2;

    private Button mEnterFile;

    private Button mAcceptButton;

    private TextView mAcceptLinkOverdue;

    private View mNormalLayout;

    private View mErrorLayout;

    private TextView mErrorText;

    private ImageView mErrorImage;

    /**
     * Reassigned on each showLoadingDialog call; it can still be null when dismissed, because the
     * owner's enter button starts the load task without ever showing a dialog.
     */
    private Dialog mLoadingDialog;

    private boolean mFromWap = false;

    /**
     * Set by a successful accept; onPostExecute shows the success toast only when this is true.
     */
    private boolean mAcceptSuccess = false;

    /**
     * Set on result 18215; it yields the had-accepted toast only for wap launches, and only if
     * mAcceptSuccess is false.
     */
    private boolean mHasAccepted = false;

    private ShareDirectoryListResultReceiver mShareDirectoryListResultReceiver;

    private AcceptShareDirectoryMemberResultReceiver mAcceptShareDirectoryMemberResultReceiver;

    /**
     * Columns requested from the root-directories provider; the matched row handed to
     * CloudFile.createFormCursor carries only these.
     */
    private static final String[] ROOT_LIST_PROJECTION = {"_id",
            "fid", "state", "isdir",
            "file_size", "server_ctime",
            "server_mtime", "client_ctime",
            "client_mtime", "server_path",
            "file_name", "file_md5",
            "file_property", "parent_path",
            "file_category", "owner_uk",
            "owner_remark", "owner_uname",
            "group_id", "image_status"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // Android accepts window features only before content is added, so this request stays
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (!parserIntent()) {
            finish();
        }

        // The presenter, receivers and caller are built before super.onCreate, so they exist by
        // the time the accept listener or the wap auto-click can use them.
        IShareDirectory service = (IShareDirectory)getService("share_directory_service");
        mShareDirectoryMemberPresenter = new ShareDirectoryMemberPresenter(this, service);
        // new Handler() binds to the calling thread's looper, here the main thread, and is passed
        // to each receiver.
        mAcceptShareDirectoryMemberResultReceiver = new AcceptShareDirectoryMemberResultReceiver(this, new Handler());
        mShareDirectoryManager = new ShareDirectoryCaller();
        mShareDirectoryListResultReceiver = new ShareDirectoryListResultReceiver(this, new Handler());

        //设置权限
        PrivilegeCaller.requestPermissionPresenterBasePermissions(this);

        super.onCreate(savedInstanceState);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /**
     * Returns false on a null intent, a missing parcel, or any required field at -1 or an empty
     * mSign. When the P2P request-result extra is present it is used instead, and mFromWap stays
     * false because EXTRA_FROM_WAP is read only on the other branch.
     */
    private boolean parserIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            Logger2.e(TAG, " SD DBG parserIntent null ");
            return false;
        }
        AcceptShareDirectoryParam params;
        if (intent.hasExtra(ConstantApiCaller.getP2PSkipActivity2ControllerRequestResult())) {
            params = (AcceptShareDirectoryParam)intent.
                    getParcelableExtra(ConstantApiCaller.getP2PSkipActivity2ControllerRequestResult());
        } else {
            mFromWap = intent.getBooleanExtra(EXTRA_FROM_WAP, false);
            params = (AcceptShareDirectoryParam)intent.
                getParcelableExtra(EXTRA_ACCEPT_DIRECTORY_PARAMS);
        }
        if (params == null) {
            Logger2.e(TAG, " SD DBG parserIntent error ");
            return false;
        }

        mFid = params.getFid();
        mUk = params.getUk();
        mInvitorUk = params.getInvitorUk();
        mTt = params.getTt();
        mSign = params.getSign();
        mFilename = params.getFileName();

        mAvatarUrl = params.getAvatarUrl();
        mUname = params.getUserName();

        mRelation = params.getRelation();
        mStatus = params.getStatus();

        if (mFid == -1 || mUk == -1 || mInvitorUk == -1 || mTt == -1 || TextUtils.isEmpty(mSign)) {
            Logger2.e(TAG, " SD DBG parserIntent error ");
            return false;
        }

        return true;
    }

    /**
     * Handles the accept request's result. It is static and gets the activity as a reference
     * argument in each callback instead of holding an implicit outer instance.
     */
    private static class AcceptShareDirectoryMemberResultReceiver extends BaseResultReceiver<AcceptShareDirectoryMemberActivity> {

        AcceptShareDirectoryMemberResultReceiver(AcceptShareDirectoryMemberActivity reference, Handler handler) {
            super(reference, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull AcceptShareDirectoryMemberActivity reference, @Nullable Bundle resultData) {
            super.onSuccess(reference, resultData);
            // Refreshes the member list for mFid and mUk before navigation continues through the
            // root-list refresh.
            CommonApiHelper.listCloudP2PServiceHelperShareDirectoryMembers
                    (reference.getContext(), reference.mFid, reference.mUk, null);
            reference.mAcceptSuccess = true;
            reference.listRootShareDirectories();
        }

        @Override
        protected boolean onFailed(@NonNull AcceptShareDirectoryMemberActivity reference, @NonNull ErrorType errorType, int resultCode, @NonNull Bundle resultData) {
            // Network errors and most result codes end on the error panel and dismiss the loading
            // dialog. 18214 and 18215 return early without dismissing it, and the dialog stays up
            // until ShareDirectoryLoadTask's onPostExecute closes it.
            if(errorType == ErrorType.NETWORK_ERROR){
                reference.showErrorMessage(R.string.network_exception_message, R.drawable.img_folder_invalid);
            }else {
                switch (resultCode) {
                    case 18204:
                        reference.showErrorMessage(R.string.accept_error_directory_upper_limit, R.drawable.img_folder_invalid);
                        break;
                    case 18205:
                        reference.showErrorMessage(R.string.accept_error_member_upper_limit, R.drawable.img_folder_invalid);
                        break;
                    case 18210:
                        reference.showErrorMessage(R.string.accept_error_directory_not_exist, R.drawable.img_folder_invalid);
                        break;
                    case 18209:
                        // The owner gets a different link-invalid message than a member, chosen by
                        // comparing mUk with the signed-in account.
                        if(reference.isDirectoryOwner()) {
                            reference.showErrorMessage(R.string.accept_error_link_invalid_invtier, R.drawable.img_link_invalid);
                        }else {
                            reference.showErrorMessage(R.string.accept_error_link_invalid, R.drawable.img_link_invalid);
                        }
                        break;
                    case 18214:
                        // Skips the list refresh and loads with isOwner true, so the task reads
                        // the local file table by mFid whatever account is signed in.
                        reference.loadShareDir(true);
                        return super.onFailed(reference, errorType, resultCode, resultData);
                    case 18215:
                        //已经接受过，就不显示成功toast
                        reference.mHasAccepted = true;
                        reference.listRootShareDirectories();
                        return super.onFailed(reference, errorType, resultCode, resultData);
                    default:
                        reference.showErrorMessage(R.string.accept_error_link_invalid, R.drawable.img_link_invalid);
                        break;
                }
            }
            reference.endAcceptShareDirectoryMember();
            return super.onFailed(reference, errorType, resultCode, resultData);
        }
    }

    /**
     * Fills the invitation card, then branches on mFromWap and mStatus. Error statuses return
     * before the expiry line is set; the owner, member and default cases fall through to it.
     */
    private void showShareInfo() {
        mAcceptUname.setText(mUname);
        String accept_text = getResources().getString(R.string.accept_share_directory_member_msg_fname, mFilename);
        mAcceptText.setText(accept_text);
        if (TextUtils.isEmpty(mAvatarUrl)) {
            mAcceptImage.setImageResource(R.drawable.default_user_head_icon);
        } else {
            CommonApiHelper.displayAvatar(mAvatarUrl, R.drawable.default_user_head_icon, mAcceptImage);
        }


        // From wap the accept click fires at once and mStatus is not checked; the outcome arrives
        // later through the accept receiver.
        if (mFromWap) {
            mAcceptButton.performClick();
        } else {
            if (mStatus == HAS_BEEN_IN_SHARE_DIR) {
                if (isDirectoryOwner()) {
                    initDirectoryOwnerView();
                } else {
                    initShareMemberView();
                }
            } else if (mStatus == SHARE_DIR_NOT_EXIST) {
                showErrorMessage(R.string.accept_error_directory_not_exist, R.drawable.img_folder_invalid);
                return;
            } else if (mStatus == ACCEPT_LINK_INVALID) {
                if(isDirectoryOwner()) {
                    showErrorMessage(R.string.accept_error_link_invalid_invtier, R.drawable.img_link_invalid);
                }else{
                    showErrorMessage(R.string.accept_error_link_invalid, R.drawable.img_link_invalid);
                }
                return;
            }
        }

        // Remaining link time is 86400000 minus the time elapsed since mTt*1000, truncated to
        // whole hours. For example, 5 hours elapsed gives 86400000 - 18000000 = 68400000, and
        // 68400000 / 3600000 = 19. Past the limit, the result goes negative.
        long currentTime = TimeUtils.getTime();
        long linkOverdueTime = 86400000 - (currentTime - mTt * 1000);
        long linkOverdueHour = linkOverdueTime / 3600000;
        String accept_link_overdue = getResources()
                .getString(R.string.accept_share_directory_member_link_overdue, String.valueOf(linkOverdueHour));
        mAcceptLinkOverdue.setText(accept_link_overdue);

    }

    /**
     * Finds the local record of the directory off the main thread and reports it to toSuccessPage.
     * itemCount stays -1 if the query returns no cursor, and cloudFile stays null when nothing
     * matches.
     */
    private class ShareDirectoryLoadTask extends NetAsyncTask<Void, Void, Void> {
        private boolean mIsOwner;
        private int itemCount = -1;
        private CloudFile cloudFile = null;

        ShareDirectoryLoadTask(boolean isOwner) {
            mIsOwner = isOwner;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Non-owners scan every root share directory for the row whose owner_uk equals mUk and
            // whose fid equals mFid; itemCount takes the total row count either way.
            if (!mIsOwner) {
                Logger2.d(TAG, "mUk:" + mUk);
                Logger2.d(TAG, "mFid:" + mFid);

                final Uri uri = ShareDirectoryContract.Directories.buildRootDirectoriesUri(AccountUtils.getInstance().getBduss());
                ContentResolver resolver = AcceptShareDirectoryMemberActivity.this.getContentResolver();

                Cursor cusur = resolver.query(uri, ROOT_LIST_PROJECTION, null, null, null);
                if (cusur != null) {
                    itemCount = cusur.getCount();

                    int ownUkIndex = cusur.getColumnIndex("owner_uk");
                    int fidIndex = cusur.getColumnIndex("fid");
                    for (int i = 0; i < cusur.getCount(); i++) {
                        cusur.moveToPosition(i);
                        long ownerUk = -1;
                        // A column missing from the cursor leaves ownerUk or fid at -1, which can
                        // never match, because parserIntent rejects -1 for mUk and mFid.
                        if (ownUkIndex >= 0) {
                            ownerUk = cusur.getLong(ownUkIndex);
                        }

                        long fid = -1;
                        if (fidIndex >= 0) {
                            fid = cusur.getLong(fidIndex);
                        }
                        if (mUk == ownerUk && mFid == fid) {
                            // The first matching row wins. createFormCursor reads the current row,
                            // so it must run before the cursor is closed.
                            cloudFile = new CloudFile().createFormCursor(cusur);
                            break;
                        }
                    }
                    cusur.close();
                }
            } else {
                CloudFileDbHelper dbHelper = new CloudFileDbHelper(AccountUtils.getInstance().getBduss());
                // itemCount is fixed at 1, but toSuccessPage's owner branch never reads it.
                itemCount = 1;
                cloudFile = dbHelper.getFileById(getContext(), String.valueOf(mFid));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            endAcceptShareDirectoryMember();
            if (isDirectoryOwner()) {
                if (cloudFile == null) {
                    ToastUtil2.showToast(R.string.share_directory_not_exist);
                } else {
                    toSuccessPage(itemCount, cloudFile, mIsOwner);
                }
            } else {
                if (mAcceptSuccess) {
                    ToastUtil2.showToast(R.string.accept_share_directory_member_succeed);
                } else if (mFromWap && mHasAccepted) {
                    ToastUtil2.showToast(R.string.accept_share_directory_member_had_accepted);
                }
                toSuccessPage(itemCount, cloudFile, mIsOwner);
            }
        }
    }


    /**
     * Success and failure both go on to loadShareDir, so a failed refresh still proceeds with
     * whatever rows the provider already holds.
     */
    private static class ShareDirectoryListResultReceiver extends BaseResultReceiver<AcceptShareDirectoryMemberActivity> {

        ShareDirectoryListResultReceiver(@NonNull AcceptShareDirectoryMemberActivity reference, @NonNull Handler handler) {
            super(reference, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull AcceptShareDirectoryMemberActivity reference, @Nullable Bundle resultData) {
            super.onSuccess(reference, resultData);
            Logger2.d(TAG, "Share Directory List  Success");
            reference.loadShareDir(reference.isDirectoryOwner());
        }

        @Override
        protected boolean onFailed(@NonNull AcceptShareDirectoryMemberActivity reference, @NonNull ErrorType errorType, int resultCode, @NonNull Bundle resultData) {
            Logger2.d(TAG, "Share Directory List  Failed");
            reference.loadShareDir(reference.isDirectoryOwner());
            return super.onFailed(reference, errorType, resultCode, resultData);
        }
    }

    private void listRootShareDirectories() {
        mShareDirectoryManager.listRootDirectory(getContext(), mShareDirectoryListResultReceiver, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
    }

    /**
     * A fresh task is created per call because an AsyncTask instance can be executed only once.
     */
    private void loadShareDir(boolean isOwner) {
        new ShareDirectoryLoadTask(isOwner).execute();
    }

    /**
     * A record with a path always finishes here, possibly opening the directory first. Without
     * one, the owner returns to the main activity and a member goes to ShareToMeDirectoryActivity
     * when shareDirCount is positive. For example, 3 root rows open ShareToMeDirectoryActivity,
     * while a null cursor (-1) returns to main. Wap launches skip main in both cases.
     */
    private void toSuccessPage(final int shareDirCount, final CloudFile cloudFile, final boolean isOwner) {
        Logger2.d(TAG, "shareDirCount:" + shareDirCount);
        Logger2.d(TAG, "isOwner:" + isOwner);
        Logger2.d(TAG, "path:" + (cloudFile != null ? cloudFile.path : null));
        if (cloudFile != null && !TextUtils.isEmpty(cloudFile.path)) {
            // A property-type directory whose album is already showing underneath only closes this
            // screen, without reopening it.
            if (CloudFileContract.CloudFileUris2.isPropertyDirectoryType(cloudFile.getDirectoryType())
                    && !isNeedStartPropertyAlbum(cloudFile)) {
                finish();
                return;
            }
            if (isNeedOpenFileInNewActivity(cloudFile)) {
                UIRouterCaller.startOpenFileHelperOpenDirWithPropertyActivity(this, cloudFile);
            }
            finish();
            return;
        }
        if (isOwner) {
            if (!mFromWap) {//非外部跳转，需要returnhome
                Intent intent = new Intent(AcceptShareDirectoryMemberActivity.this, ConstantApiCaller.getMainActivity());
                // CLEAR_TOP brings an existing main activity forward and removes the activities
                // above it, this one included.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AcceptShareDirectoryMemberActivity.this.startActivity(intent);
            }
            finish();
            return;
        }

        if (shareDirCount > 0) {
            ShareToMeDirectoryActivity.startActivity(AcceptShareDirectoryMemberActivity.this, null);
        } else {
            if (!mFromWap) {
                Intent intent = new Intent(AcceptShareDirectoryMemberActivity.this, ConstantApiCaller.getMainActivity());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                AcceptShareDirectoryMemberActivity.this.startActivity(intent);
            }
        }
        finish();
    }

    /**
     * 如果上上个activity是ShareToMeDirectoryActivity，需要判断是否子目录，或者文件是否在此目录中
     */
    private boolean isNeedOpenFileInNewActivity(CloudFile changeCloudFile) {
        // Returns false only for a wap launch where the activity second from the top of
        // BaseActivity's stack is a ShareToMeDirectoryActivity whose current path is non-empty and
        // either passes isSubDirectoryPath or equals the file's path. A stack of fewer than two
        // entries returns true.
        if (!mFromWap) {//不是从wap跳转
            return true;
        } else {//是从wap跳的
            int parShareIndex = BaseActivity.getActivityStack().size() - 2;//后退的话index
            if (parShareIndex < 0) {
                return true;
            }
            if (BaseActivity.getActivityStack().get(parShareIndex) instanceof ShareToMeDirectoryActivity) {//注意上上个Activity是分享目录
                ShareToMeDirectoryActivity activity = (ShareToMeDirectoryActivity) BaseActivity.getActivityStack().get(parShareIndex);
                String curDir = activity == null ? null : activity.getCurrentPath();
                if ((!TextUtils.isEmpty(curDir) && ShareDirectoryContract.Directories.isSubDirectoryPath(curDir))
                        || (!TextUtils.isEmpty(curDir) && curDir.equals(changeCloudFile.path))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return true:需要打开属性相册  false:不需要打开属性相册
     */
    private boolean isNeedStartPropertyAlbum(CloudFile changeCloudFile) {
        // Same stack rule as isNeedOpenFileInNewActivity, but it checks for a property album
        // activity and returns false only when that activity's current path equals the file's
        // path.
        if (!mFromWap) {
            return true;
        }
        int parIndex = BaseActivity.getActivityStack().size() - 2;
        if (parIndex < 0) {
            return true;
        }
        if (ImageApiCaller.isPropertyAlbumActivity((Activity) BaseActivity.getActivityStack().get(parIndex))){
             final String dirPath = ImageApiCaller.getPropertyAlbumActivityCurrentPath
                (((Activity) BaseActivity.getActivityStack().get(parIndex)));
            if (!TextUtils.isEmpty(dirPath) && dirPath.equals(changeCloudFile.path)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The owner is not asked to accept; the enter button loads the directory from the local file
     * table directly, with no request and no loading dialog.
     */
    private void initDirectoryOwnerView() {
        mAcceptButton.setVisibility(View.GONE);
        mAcceptUname.setVisibility(View.GONE);
        mAcceptInfo1.setVisibility(View.INVISIBLE);
        mAcceptInfo2.setText(R.string.accept_share_directory_member_is_owner);
        mExplain1.setText(R.string.share_directory_memeber_owner_explain1);
        mExplain2.setText(R.string.share_directory_memeber_owner_explain2);
        mEnterFile.setVisibility(View.VISIBLE);
        mEnterFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                loadShareDir(true);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * For an existing member the enter button re-sends the same accept request, so navigation runs
     * through AcceptShareDirectoryMemberResultReceiver just as a first accept would.
     */
    private void initShareMemberView() {
        mAcceptButton.setVisibility(View.GONE);
        mAcceptUname.setVisibility(View.GONE);
        mAcceptInfo1.setVisibility(View.INVISIBLE);
        mAcceptInfo2.setText(R.string.accept_share_directory_member_had_accepted);
        mAcceptLinkOverdue.setVisibility(View.GONE);
        mEnterFile.setVisibility(View.VISIBLE);
        mEnterFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                mShareDirectoryMemberPresenter
                        .acceptShareDirectoryMember(getApplicationContext(), mFid, mUk, mInvitorUk, mTt, mSign, mRelation, mAcceptShareDirectoryMemberResultReceiver);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * Left empty; initView disables the right title-bar button.
     */
    @Override
    public void onRightButtonClicked(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accept_share_directory_member;
    }

    @Override
    protected void initView() {
        // showShareInfo must come last, because it writes to every view found here and may trigger
        // the accept button's listener.
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setRightEnable(false);
        mTitleBar.setBackLayoutVisible(true);
        mTitleBar.setMiddleTitle(R.string.accept_share_directory_member_title);
        mTitleBar.setTopTitleBarClickListener(this);

        mNormalLayout = findViewById(R.id.normal_layout);

        mAcceptImage = (ImageView) findViewById(R.id.accept_image);
        mAcceptUname = (TextView) findViewById(R.id.accept_uname);
        mAcceptText = (TextView) findViewById(R.id.accept_fname);
        mAcceptInfo1 = (TextView) findViewById(R.id.accept_info_1);
        mAcceptInfo2 = (TextView) findViewById(R.id.accept_info_2);
        mExplain1 = (TextView) findViewById(R.id.accept_explain1);
        mExplain2 = (TextView) findViewById(R.id.accept_explain2);
        mEnterFile = (Button) findViewById(R.id.enter_file_button);

        mAcceptButton = (Button) findViewById(R.id.accept_button);
        mAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Sends the accept request with the parsed fields, then records two statistics
                // events for the click, including the wap auto-click.
                mShareDirectoryMemberPresenter
                        .acceptShareDirectoryMember(getApplicationContext(), mFid, mUk, mInvitorUk, mTt, mSign, mRelation, mAcceptShareDirectoryMemberResultReceiver);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_accept_share_dir_member");
                ActivationStatistics.recordAcceptShareDirectoryMember();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        mAcceptLinkOverdue = (TextView) findViewById(R.id.accept_link_overdue);

        mErrorLayout = findViewById(R.id.error_layout);
        mErrorText = (TextView) findViewById(R.id.error_text);
        mErrorImage = (ImageView) findViewById(R.id.error_img);

        showShareInfo();
    }

    /**
     * Ownership means the invitation's mUk equals the signed-in account's value; it is recomputed
     * on each call.
     */
    public boolean isDirectoryOwner() {
        return mUk == AccountUtils.getInstance().getUk();
    }

    /**
     * The parcel is stored under EXTRA_ACCEPT_DIRECTORY_PARAMS, which parserIntent reads only when
     * the P2P request-result extra is absent.
     */
    public static void startActivity(Activity activity, AcceptShareDirectoryParam params, boolean fromWap) {
        Intent intent = new Intent(activity, AcceptShareDirectoryMemberActivity.class);
        intent.putExtra(AcceptShareDirectoryMemberActivity.EXTRA_ACCEPT_DIRECTORY_PARAMS, params);
        intent.putExtra(EXTRA_FROM_WAP, fromWap);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, AcceptShareDirectoryParam params) {
        AcceptShareDirectoryMemberActivity.startActivity(activity, params, false);
    }

    @Override
    public void startAcceptShareDirectoryMember() {
        showLoadingDialog();
    }

    /**
     * Called on terminal accept failures and at the end of ShareDirectoryLoadTask.
     */
    public void endAcceptShareDirectoryMember() {
        dismissLoadingDialog();
    }

    @Override
    public void startDeleteDirectoryMember() {

    }

    public void endDeleteDirectoryMember() {

    }

    @Override
    public void startGetShareDirectoryLink() {

    }

    public void endGetShareDirectoryLink() {

    }

    private void showLoadingDialog() {
        mLoadingDialog = new DialogBuilder2().showLoadingDialog(this, -1, R.string.loading, -1);
    }


    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * A one-way swap from the normal layout to the error layout; nothing in this class restores
     * the normal layout.
     */
    private void showErrorMessage(String errorMessage, @DrawableRes int res) {
        mNormalLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorText.setText(errorMessage);
        mErrorImage.setImageResource(res);
    }

    private void showErrorMessage(@StringRes int id, @DrawableRes int res) {
        showErrorMessage(getResources().getString(id), res);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    @Override
    public void onBackButtonClicked() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * The back key and the title-bar back button both just finish, with no extra navigation.
     */
    private void back() {
        finish();
    }
}
