/*
 * Runs the settings screen for automatic photo and video backup: switches to turn each backup type
 * on, switches to allow mobile data, a choice between original and compressed video, and a list of
 * album buckets to back up. Two support loaders (ids 0 and 1) hand photo and video bucket cursors
 * to a shared MergeCursorManager, which has this activity registered as its CursorUpdateListener;
 * updateCursor keeps the cursor and picks the list or the empty layout. Switch changes arrive in
 * onCheckBoxChanged, which updates the AlbumBackupChecker state and preferences and then calls
 * refreshUIStatus and handleBackupCheck, where the presenter starts or stops backup for type 0
 * (photo) or 1 (video). Bucket selection changes go through onCheckBoxListener, which posts the
 * path updates to a background HandlerThread. mCheckChangedByInit must be set around every
 * programmatic refresh so that setChecked callbacks are not treated as user taps.
 */
package com.baidu.netdisk.backup.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisk.account.model.ConfigBackup;
import com.baidu.netdisk.account.ui.PrivilegeChangedGuideActivity;
import com.baidu.netdisk.backup.AbstractMediaBackupServiceInfo;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupNoticeHelper;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupTasks;
import com.baidu.netdisk.backup.albumbackup.AlbumLocalMergeManager;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.VideoCompressConfig;
import com.baidu.netdisk.cloudfile.service.CloudFileConstants;
import com.baidu.netdisk.kernel.android.util.monitor.battery.BatteryMonitor;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.localfile.basecursorloader.BucketCursorLoader;
import com.baidu.netdisk.localfile.basecursorloader.VideoBucketCursorLoader;
import com.baidu.netdisk.localfile.basecursorloader.cursormanager.CursorUpdateListener;
import com.baidu.netdisk.localfile.basecursorloader.cursormanager.MergeCursorManager;
import com.baidu.netdisk.main.caller.LoginRegisterCaller;
import com.baidu.netdisk.main.caller.VipStatusFacade;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskScoreManager;
import com.baidu.netdisk.ui.presenter.CommonbackupPresenter;
import com.baidu.netdisk.ui.transfer.TransferListTabActivity;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.widget.PrivilegeSettingsItemVIew;
import com.baidu.netdisk.ui.widget.PullWidgetListView;
import com.baidu.netdisk.ui.widget.SettingsItemView;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter;
import com.baidu.netdisk.util.ActivityUtils;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.widget.BaseSettingsItemView;
import com.baidu.netdisk.widget.ClickGuard;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

/**
 * 自动备份设置Activity
 *
 */
@Instrumented
public class CommonBackupSettingActivity extends BaseActivity implements View.OnClickListener, AbstractMediaBackupServiceInfo.AlbumBackupStatusCallback, BucketsListAdapter.IOnCheckBoxListener, CursorUpdateListener, IBaseView, ICommonTitleBarClickListener, BaseSettingsItemView.OnCheckBoxChanged {

    private static final String TAG = "AlbumBackupSettingActivity";

    private CommonbackupPresenter mPresenter;

    private PullWidgetListView mListView;
    private View mTopHeaderView;
    private View mListHeaderView;
    private View mFootEmptyView; //无数据时ListView背景控制
    private View mFootEmptyParentView;
    private RelativeLayout mBackupCheckNoticeLayout;

    private SettingsItemView mPhotoBackupCheck;
    private SettingsItemView mPhotoBackupUseInternetCheck;
    private SettingsItemView mVideoBackupUseInternetCheck;
    private View mInternetSwitchMargin;
    private View mBucketListSourceTip;
    private View mBucketListHeaderTitle;
    private TextView mSelectAll;
    private PrivilegeSettingsItemVIew mVideoBackupCheck;

    /**
     * Log tag for the video compression flow, kept apart from TAG so those log lines can be
     * filtered on their own.
     */
    private static final String VIDEO_COMPRESS_TAG = "video_compress_tag";
    private PrivilegeSettingsItemVIew mVideoBackupOriginalCheck;
    private SettingsItemView mVideoBackupCompressCheck;
    /**
     * Read from the server config in initView. It selects between two video flows: with support,
     * the video switch turns on directly and shows the original/compressed sub-options; without
     * it, the switch is gated by the backup privilege and the VIP guide.
     */
    private boolean mIsSupportVideoCompressUpload;

    private BucketsListAdapter mAdapter;
    /**
     * Latest merged bucket cursor from updateCursor. It is set to null by initSelectedItem when
     * the cursor has no rows, is used for select-all counts and the DCIM pass, and is closed in
     * onDestroy.
     */
    private Cursor mCursor;

    /**
     * True only when the intent asked for the login flow and the user is logged out. While it is
     * set, handleBackupCheck opens login instead of starting or stopping backup. onResume clears
     * it once logged in, and onActivityResult sets it from the login result.
     */
    private boolean mGotoLogin = false;

    //是否从CloudImage拉起备份
    private boolean mFromCloudImage = false;

    /**
     * Shared backup state (photo/video enabled, original selection, select-all flag, transfer
     * notice) that is read and written throughout the screen.
     */
    private AlbumBackupChecker mAlbumBackupOption =new AlbumBackupChecker();

    /**
     * Set to true around refreshUIStatus calls made by code, so that onCheckBoxChanged returns
     * early for the callbacks that setChecked fires there.
     */
    private boolean mCheckChangedByInit = false;

    /**
     * Debounces the select-all label: a click that isFastClick reports as too quick is dropped.
     */
    private ClickGuard searchBtnClick = new ClickGuard();

    private String mFrom = FROM_OTHER;
    /**
     * Set when the photo row is tapped and cleared by onStartComplete or onCancelComplete. While
     * it is true, further photo row taps are ignored, so only one start or stop runs at a time.
     */
    private boolean isPhotoLoading = false;
    private boolean hasClickItemEvent = false;
    /**
     * Passed to cancelInternetBackup for photos. The dialog's cancel path sets it to false before
     * refreshUIStatus turns the switch back off, so that switch-off reaches the presenter with
     * false. It is reset to true after each cancel call and on every row tap.
     */
    private boolean needPhotoReport = true;
    private boolean needVideoReport = true;

    /**
     * Background thread whose looper backs mHandler. It must be started before getLooper is called
     * in onCreate, because HandlerThread.getLooper returns null for a thread that was never
     * started.
     */
    private HandlerThread mCursorInitThread = new HandlerThread("");

    // 相册，视频自动备份的区别提示
    private BackupDialogHelper.BackupDialogListener mPhotoBackupDialogListener = new BackupDialogHelper.BackupDialogListener() {
        @Override
        public void onClickOKBtn() {
            mPresenter.confirmBackup(0);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("display_backup_photo_dialog_confirm");
        }

        @Override
        public void onClickCancelBtn() {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("display_backup_photo_dialog_cancle");
            needPhotoReport = false;
            refreshUIStatus();
        }
    };

    /**
     * Same flow as the photo dialog but for type 1 (video); the confirm path records no statistic.
     */
    private BackupDialogHelper.BackupDialogListener mVideoBackupDialogListner = new BackupDialogHelper.BackupDialogListener() {

        @Override
        public void onClickOKBtn() {
            mPresenter.confirmBackup(1);
        }

        @Override
        public void onClickCancelBtn() {
            needVideoReport = false;
            refreshUIStatus();
        }
    };

    //视频备份权益引导页回调
    private IPrivilegeChangedGuideCallback mVideoVipCallback = new IPrivilegeChangedGuideCallback() {
        @Override
        public void onGuideFinish(int status) {
            if (status != 2) {
                if (((ConfigBackup) AccountUtils.getAccountManager().getConfig("backup")).video) {
                    NetdiskStatisticsLog.recordEvent("video_backup_click_privilege_success");
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("choose_backup_video_success");
                    mAlbumBackupOption.setVideoBackupEnabled(true);
                    if (mIsSupportVideoCompressUpload) {
                        mAlbumBackupOption.setVideoOriginalSelected(true);
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("backup_settings_video_original_backup_buy_vip_count");
                    }
                    AlbumLocalMergeManager.getInstance().enableVideoMerge();
                    //自动备份
                    mPresenter.refreshBackupState(1);
                    refreshUIStatus();
                }
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().recordCount("choose_backup_video_fail", status);
            }
        }

        @Override
        public void onShowGuide(HashSet<Byte> typeList) {

        }
    };

    /**
     * Unlike the refreshes in initView and onResume, these setters are not wrapped in
     * mCheckChangedByInit, so their change callback goes through onCheckBoxChanged like a user
     * tap.
     */
    public void setPhotoChecked(boolean checked) {
        mPhotoBackupCheck.setChecked(checked);
    }

    public void setVideoChecked(boolean checked) {
        mVideoBackupCheck.setChecked(checked);
    }

    /**
     * Loader ids for the photo and video bucket loaders; they only need to differ from each other
     * within this activity's LoaderManager.
     */
    private static final int LOADER_PHOTO_ID = 0;
    private static final int LOADER_VIDEO_ID = 1;
    /**
     * Read from EXTRA_TO_WHERE before super.onCreate; initView passes it to the
     * BucketsListAdapter.
     */
    private String mToPage;

    // onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // Android requires requestWindowFeature to be called before window content is added, so it
        // precedes super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mToPage = getIntent().getStringExtra(EXTRA_TO_WHERE);
        super.onCreate(savedInstanceState);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.album_backup);
        mTitleBar.setTopTitleBarClickListener(this);
        parserIntent();

        // 注册电池电量监听器
        BatteryMonitor.register(this);
        // The argument is not used by initLoader; both loaders are created here and their results
        // flow into MergeCursorManager.
        initLoader(null);
        // 注册模块回调
        AbstractMediaBackupServiceInfo.registerCallback(this);
        mPresenter = new CommonbackupPresenter(this);

        // 数据统计
        NetdiskStatisticsLog.recordEvent("choose_album_backup");

        // 后台线程，用于更新备份路径
        mCursorInitThread.start();
        // Runnables posted to this handler, such as the path updates in onCheckBoxListener, run on
        // mCursorInitThread and not on the UI thread.
        mHandler = new Handler(mCursorInitThread.getLooper());

        PermissionPresenter permissionPresenter = new PermissionPresenter(this);
        boolean isPermissionEnabled = permissionPresenter.checkPermission(IPermission.PERMISSION_STORAGE, 11);
        if(isPermissionEnabled){
            finish();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_album_backup;
    }


    @Override
    protected void initView() {
        mPackageName = getIntent().getStringExtra("com.baidu.netdisk.extra.PACKAGE");

        // The server config string decides whether compression is supported and supplies optional
        // titles and info texts; each of these replaces the layout default only when it is
        // non-empty.
        VideoCompressConfig videoCompressConfig = new VideoCompressConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.VIDEO_COMPRESS_UPLOAD));
        mIsSupportVideoCompressUpload = videoCompressConfig.supportVideoCompressUpload;
        Logger2.d(VIDEO_COMPRESS_TAG,"mIsSupportVideoCompressUpload:"+mIsSupportVideoCompressUpload);
        mListView = (PullWidgetListView) findViewById(R.id.album_back_up_list);
        mTopHeaderView = LayoutInflater.from(this).inflate(R.layout.album_backup_header, null);
        mBackupCheckNoticeLayout = (RelativeLayout) mTopHeaderView.findViewById(R.id.backup_check_notice);
        // Opens the upload tab of the transfer list so the user can check backup progress.
        mTopHeaderView.findViewById(R.id.check_backup_in_tranfer_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                TransferListTabActivity.startUploadActivity(CommonBackupSettingActivity.this);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mInternetSwitchMargin = mTopHeaderView.findViewById(R.id.internet_switch_margin);

        mListHeaderView = LayoutInflater.from(this).inflate(R.layout.album_backup_buckest_list_header, null);
        mSelectAll = (TextView) mListHeaderView.findViewById(R.id.album_select_all);
        mSelectAll.setClickable(true);
        mSelectAll.setOnClickListener(this);
        mBucketListSourceTip = mListHeaderView.findViewById(R.id.buckets_source_tip);
        mBucketListHeaderTitle = mListHeaderView.findViewById(R.id.buckets_list_header_title);

        ((TextView) mBucketListSourceTip).setText(getContext().getString(R.string.photo_and_video_backup_source) + CloudFileConstants.BACKUP_DIR_NAME);

        mPhotoBackupCheck = (SettingsItemView) mTopHeaderView.findViewById(R.id.backup_photo_check);
        mPhotoBackupCheck.setTitle(R.string.photo_backup_setting);
        mPhotoBackupCheck.showHint(true);
        mPhotoBackupCheck.setHintBackground(R.drawable.backup_hint_source_picutre);

        mPhotoBackupCheck.setOnCheckBoxChangedListener(this);
        mPhotoBackupCheck.setOnItemClickListener(this);

        mPhotoBackupUseInternetCheck = (SettingsItemView) mTopHeaderView.findViewById(R.id.photo_internet_backup_check);
        mPhotoBackupUseInternetCheck.setOnCheckBoxChangedListener(this);
        mPhotoBackupUseInternetCheck.setOnItemClickListener(this);
        mVideoBackupCheck = (PrivilegeSettingsItemVIew) mTopHeaderView.findViewById(R.id.backup_video_check);
        mVideoBackupCheck.setTitle(R.string.video_backup_setting);
        // Without compression support, the video switch carries the VIP-only hint. With support,
        // the switch needs no privilege, and the screen exposure is counted instead.
        if( !mIsSupportVideoCompressUpload){
            mVideoBackupCheck.showPrivilegeHint(R.string.privilege_only_for_vip);
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("backup_settings_video_compress_show_count");
        }
        mVideoBackupCheck.setOnCheckBoxChangedListener(this);
        mVideoBackupCheck.setOnItemClickListener(this);

        // The original-quality option always carries the VIP hint, because choosing it in onClick
        // requires the video privilege.
        mVideoBackupOriginalCheck = (PrivilegeSettingsItemVIew)mTopHeaderView.findViewById(R.id.backup_video_original);
        mVideoBackupOriginalCheck.showPrivilegeHint(R.string.privilege_only_for_vip);
        mVideoBackupOriginalCheck.setOnItemClickListener(this);
        if( !TextUtils.isEmpty(videoCompressConfig.originalTitle)){
            mVideoBackupOriginalCheck.setTitle(videoCompressConfig.originalTitle);
        }
        if( !TextUtils.isEmpty(videoCompressConfig.originalInfo)){
            mVideoBackupOriginalCheck.showInfoText(videoCompressConfig.originalInfo,0);
        }
        mVideoBackupOriginalCheck.setCheckBoxDrawable(R.drawable.video_compress_enable_checked);

        mVideoBackupCompressCheck = (SettingsItemView)mTopHeaderView.findViewById(R.id.backup_video_compress);
        mVideoBackupCompressCheck.setOnItemClickListener(this);
        if( !TextUtils.isEmpty(videoCompressConfig.compressTitle)){
            mVideoBackupCompressCheck.setTitle(videoCompressConfig.compressTitle);
        }
        if( !TextUtils.isEmpty(videoCompressConfig.compressInfo)){
            mVideoBackupCompressCheck.showInfoText(videoCompressConfig.compressInfo,0);
        }
        mVideoBackupCompressCheck.setCheckBoxDrawable(R.drawable.video_compress_enable_checked);

        mVideoBackupUseInternetCheck = (SettingsItemView) mTopHeaderView.findViewById(R.id.video_internet_backup_check);
        mVideoBackupUseInternetCheck.setOnCheckBoxChangedListener(this);
        mVideoBackupUseInternetCheck.setOnItemClickListener(this);

        mFootEmptyParentView = LayoutInflater.from(this).inflate(R.layout.album_backup_buckest_list_null_view, null);
        mFootEmptyView = mFootEmptyParentView.findViewById(R.id.footer);

        // The top header is added first, then the bucket list header, which is not selectable,
        // then the non-selectable footer whose inner view shows when buckets are enabled but none
        // exist.
        mListView.addHeaderView(mTopHeaderView);
        mListView.addHeaderView(mListHeaderView, null, false);
        mListView.addFooterView(mFootEmptyParentView, null, false);
        mFootEmptyView.setVisibility(View.GONE);
        mAdapter = new BucketsListAdapter(this, mToPage);

        mListView.setAdapter(mAdapter);
        mAdapter.setOnCheckBoxListener(this);
        // Guards the initial refresh so that setting the switches from stored state does not start
        // or stop backup.
        mCheckChangedByInit = true;
        refreshUIStatus();
        mCheckChangedByInit = false;

        // When every bucket is already selected, the label offers "cancel select all"; otherwise
        // it offers "select all".
        if (mAlbumBackupOption.isSelectAll()) {
            setSelectAllText(false);
        } else {
            setSelectAllText(true);
        }
    }

    /**
     * 初始化 loader
     *
     * @param savedInstanceState
     */
    protected void initLoader(final Bundle savedInstanceState) {
        // Both loaders share one MergeCursorManager. Each loader is attached to it, each result is
        // stored as the photo or video cursor, and notifyChanged triggers a merge that reaches
        // updateCursor through the listener registered here.
        final MergeCursorManager mergeCursorManager = MergeCursorManager.getInstance(getContext());
        mergeCursorManager.registerCursorUpdateListener(this);
        getSupportLoaderManager().initLoader(LOADER_PHOTO_ID, null, new LoaderManager.LoaderCallbacks() {

            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                BucketCursorLoader photoLoader = new BucketCursorLoader(getContext());
                photoLoader.add(mergeCursorManager);
                return photoLoader;
            }

            @Override
            public void onLoadFinished(Loader loader, Object data) {
                updateCursorData((Loader<MatrixCursor>) loader, (MatrixCursor) data);
            }

            // A null result is ignored, so the manager keeps the previous photo cursor.
            public void updateCursorData(Loader<MatrixCursor> loader, MatrixCursor cursor) {
                if (cursor != null) {
                    mergeCursorManager.setPhotoCursor(cursor);
                    mergeCursorManager.notifyChanged();
                }
            }

            // Nothing is cleared on reset; the manager keeps whichever cursor it last received.
            @Override
            public void onLoaderReset(Loader loader) {

            }
        });

        getSupportLoaderManager().initLoader(LOADER_VIDEO_ID, null, new LoaderManager.LoaderCallbacks() {

            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                VideoBucketCursorLoader videoLoader = new VideoBucketCursorLoader(getContext());
                videoLoader.add(mergeCursorManager);
                return videoLoader;
            }

            @Override
            public void onLoadFinished(Loader loader, Object data) {
                updateCursorData((Loader<MatrixCursor>) loader, (MatrixCursor) data);
            }

            // A null result is ignored, so the manager keeps the previous video cursor.
            public void updateCursorData(Loader<MatrixCursor> loader, MatrixCursor cursor) {
                if (cursor != null) {
                    mergeCursorManager.setVideoCursor(cursor);
                    mergeCursorManager.notifyChanged();
                }
            }

            @Override
            public void onLoaderReset(Loader loader) {

            }
        });
    }


    /**
     * 显示“无可备份相册”的提示
     */
    public void showEmptyView() {
        // Clears the list rows and hides the data switches, the list title, select-all and the
        // margin. The footer's empty view is left to the callers, such as initSelectedItem.
        mAdapter.swapCursor(null);
        mVideoBackupUseInternetCheck.setVisibility(View.GONE);
        mPhotoBackupUseInternetCheck.setVisibility(View.GONE);
        mBucketListHeaderTitle.setVisibility(View.GONE);
        mSelectAll.setVisibility(View.GONE);
        mInternetSwitchMargin.setVisibility(View.GONE);
    }

    /**
     * 显示相册列表
     */
    public void showListView() {
        // Rebinds mCursor to the adapter; mCursor may be null after an empty load. Each data
        // switch is visible only while its backup type is enabled, and the photo switch's bottom
        // line is drawn only when both types are enabled.
        mAdapter.swapCursor(mCursor);
        mInternetSwitchMargin.setVisibility(View.VISIBLE);
        if (mAlbumBackupOption.isPhotoBackupEnabled()) {
            mPhotoBackupUseInternetCheck.setVisibility(View.VISIBLE);
        } else {
            mPhotoBackupUseInternetCheck.setVisibility(View.GONE);
        }
        if (mAlbumBackupOption.isVideoBackupEnabled()) {
            mVideoBackupUseInternetCheck.setVisibility(View.VISIBLE);
        } else {
            mVideoBackupUseInternetCheck.setVisibility(View.GONE);
        }
        if (mAlbumBackupOption.isPhotoBackupEnabled() && mAlbumBackupOption.isVideoBackupEnabled()) {
            mPhotoBackupUseInternetCheck.setmBottomLineShow();
        } else {
            mPhotoBackupUseInternetCheck.setmBottomLineGone();
        }
        mBucketListHeaderTitle.setVisibility(View.VISIBLE);
        mSelectAll.setVisibility(View.VISIBLE);
        mInternetSwitchMargin.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckBoxListener() {
        Logger2.d(TAG, "去打开备份");
        hasClickItemEvent = true;
        setSelectAllText(isNeedSelectAll());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.updateSelectedPaths(0, getSelectedItemPaths());
                mPresenter.updateSelectedPaths(1, getSelectedItemPaths());
                // 自动备份
                if (mAlbumBackupOption.isPhotoBackupEnabled()) {
                    mPresenter.refreshBackupState(0);
                }
                if (mAlbumBackupOption.isVideoBackupEnabled()) {
                    mPresenter.refreshBackupState(1);
                }
            }
        });
    }

    // onResume
    @Override
    protected void onResume() {
        // A login done elsewhere clears the pending redirect, and the guarded refresh brings the
        // switches in line with the stored state without firing actions.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // 用户已经登录
        if (AccountUtils.getAccountManager().isLogin()) {
            mGotoLogin = false;
        }
        mCheckChangedByInit = true;
        refreshUIStatus();
        mCheckChangedByInit = false;
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    /**
     * 刷新页面显示
     */
    private void refreshUIStatus() {
        // When logged out, the main switches show only the in-memory anonymous flags. When logged
        // in, they follow mAlbumBackupOption, with exactly one of original or compressed checked
        // when compression is supported. Enabled branches show the list controls but disabled
        // branches do not hide them; showEmptyView does that.
        if (!AccountUtils.getAccountManager().isLogin()) {
            mPhotoBackupCheck.setChecked(isAnonymousPhotoEnable);
            mVideoBackupCheck.setChecked(isAnonymousVideoEnable);
        } else {
            mVideoBackupCheck.setChecked(mAlbumBackupOption.isVideoBackupEnabled());
            mPhotoBackupCheck.setChecked(mAlbumBackupOption.isPhotoBackupEnabled());
            if (mAlbumBackupOption.isPhotoBackupEnabled()) {
                mPhotoBackupUseInternetCheck.setVisibility(View.VISIBLE);
                mInternetSwitchMargin.setVisibility(View.VISIBLE);
                mBucketListHeaderTitle.setVisibility(View.VISIBLE);
                mSelectAll.setVisibility(View.VISIBLE);
            }else{
                mPhotoBackupUseInternetCheck.setVisibility(View.GONE);
            }
            if (mAlbumBackupOption.isVideoBackupEnabled()) {
                mVideoBackupUseInternetCheck.setVisibility(View.VISIBLE);
                mInternetSwitchMargin.setVisibility(View.VISIBLE);
                mBucketListHeaderTitle.setVisibility(View.VISIBLE);
                mSelectAll.setVisibility(View.VISIBLE);
                if (mIsSupportVideoCompressUpload){
                    mVideoBackupOriginalCheck.setVisibility(View.VISIBLE);
                    mVideoBackupOriginalCheck.showCheckBox(mAlbumBackupOption.isVideoOriginalSelected());
                    mVideoBackupCompressCheck.setVisibility(View.VISIBLE);
                    mVideoBackupCompressCheck.showCheckBox(!(mAlbumBackupOption.isVideoOriginalSelected()));
                }
            }else{
                mVideoBackupUseInternetCheck.setVisibility(View.GONE);
                mVideoBackupOriginalCheck.setVisibility(View.GONE);
                mVideoBackupCompressCheck.setVisibility(View.GONE);
            }
            if (mAlbumBackupOption.isPhotoBackupEnabled() && mAlbumBackupOption.isVideoBackupEnabled()) {
                mPhotoBackupUseInternetCheck.setmBottomLineShow();
            } else {
                mPhotoBackupUseInternetCheck.setmBottomLineGone();
            }
            showCheckInTransferNotice(mAlbumBackupOption.shouldShowTransferNotice());
        }
        // The data switches are always re-synced from the preferences, which default to false, and
        // only when they differ. Outside mCheckChangedByInit this fires onCheckBoxChanged; for
        // example, turning photo backup off writes false to key_use_internet_backup_photo, so the
        // checked data switch is unchecked here and cancelInternetBackup(0, true) runs.
        if (mPhotoBackupUseInternetCheck.isChecked() != ConfigPreferences.getInstance().getBoolean("key_use_internet_backup_photo", false)) {
            mPhotoBackupUseInternetCheck.setChecked(ConfigPreferences.getInstance().getBoolean("key_use_internet_backup_photo", false));
        }
        if (mVideoBackupUseInternetCheck.isChecked() != ConfigPreferences.getInstance().getBoolean("key_use_internet_backup_video", false)) {
            mVideoBackupUseInternetCheck.setChecked(ConfigPreferences.getInstance().getBoolean("key_use_internet_backup_video", false));
        }
    }

    @Override
    public void onCheckBoxChanged(BaseSettingsItemView view, boolean isChecked) {
        // 代码中设置状态导致的事件回调，则不处理
        if (mCheckChangedByInit) {
            Logger2.d(TAG, "onCheckBoxChanged mCheckChangedByInit");
            return;
        }
        int id = view.getId();
        // Logged out, only the anonymous flag changes; mAlbumBackupOption is written only when
        // logged in. The empty view is chosen only when photos are being turned off and video is
        // not enabled.
        if (id == R.id.backup_photo_check) {
            if (!AccountUtils.getAccountManager().isLogin()) {
                isAnonymousPhotoEnable = isChecked;
            } else {
                mAlbumBackupOption.setPhotoBackupEnabled(isChecked);
            }

            if (!isChecked && !mAlbumBackupOption.isVideoBackupEnabled()) {
                showEmptyView();
            } else {
                showListView();
            }
            // 相册自动备份
            if (isChecked) {
                if(getIntent().hasExtra("com.baidu.netdisk.ALBUMBACKUPACTIVITY_2_LOGIN")){
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("backup_photo_open_from_notification");
                }
                NetdiskStatisticsLog.recordEvent("choose_backup_photo");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("choose_backup_photo_click");
                ConfigPreferences.getInstance().putBoolean("key_user_click_photo_or_video_backup", true);
                ConfigPreferences.getInstance().asyncCommit();
                // 电池电量过低弹出 toast
                if (!BatteryMonitor.isBatteryNormal()) {
                    ToastUtil2.showToast(this,getString(R.string.photo_backup_open_toast,CloudFileConstants.BACKUP_DIR_NAME));
                }

                if (!TextUtils.isEmpty(mPackageName)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_backup_open", mPackageName);
                }

                //打开自动备份 自动合并并行
                AlbumLocalMergeManager.getInstance().enablePhotoMerge();
            } else {
                //关闭自动备份
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cancel_backup_video_click");
                // Turning photo backup off also turns off its mobile-data preference, and the
                // refreshUIStatus call below then unchecks the data switch.
                ConfigPreferences.getInstance().putBoolean("key_use_internet_backup_photo", false);
                ConfigPreferences.getInstance().asyncCommit();
                needPhotoReport = true;
                NetdiskStatisticsLog.recordEvent("cancel_backup_photo");
            }
            // The redraw must come before handleBackupCheck, which starts or stops backup from the
            // option state, or redirects to login first when mGotoLogin is set.
            refreshUIStatus();
            handleBackupCheck(0);

            // 注册相册监听
            AlbumBackupTasks.registerAlbumObserver();

            if (isChecked) {
                TaskScoreManager.getInstance().addScore(this, "1");
            }
        } else if (id == R.id.photo_internet_backup_check) {
            // 相册流量备份开关
            if (isChecked) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("choose_backup_photo_use_internet_click");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("display_backup_photo_dialog");
                BackupDialogHelper.createDialog(CommonBackupSettingActivity.this, BackupDialogHelper.PHOTO_BACKUP_DIALOG, mPhotoBackupDialogListener).show();
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cancel_backup_photo_close_internet_click");
                mPresenter.cancelInternetBackup(0, needPhotoReport);
                needPhotoReport = true;
            }
        } else if (id == R.id.backup_video_check) {
            if (!AccountUtils.getAccountManager().isLogin()) {
                isAnonymousVideoEnable = isChecked;
            }
            Logger2.d(VIDEO_COMPRESS_TAG, "onCheckBoxChanged backup_video_check:" + isChecked);
            // With compression support, enabling needs no privilege check. The original option is
            // pre-selected only when the backup config grants video, so a user without the
            // privilege starts in compressed mode and that start is counted.
            if( mIsSupportVideoCompressUpload ) {
                if( isChecked ){
                    mAlbumBackupOption.setVideoBackupEnabled(true);
                    AlbumLocalMergeManager.getInstance().enableVideoMerge();
                    ConfigBackup config = (ConfigBackup) AccountUtils.getAccountManager().getConfig("backup");
                    // 照原片备份类型设置为服务器配置
                    mAlbumBackupOption.setVideoOriginalSelected(config.video);
                    showListView();
                    if (!config.video) {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_video_compress_backup_count");
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("backup_settings_open_video_compress_count");
                    }
                }else {
                    mAlbumBackupOption.setVideoBackupEnabled(false);
                    if (!mAlbumBackupOption.isPhotoBackupEnabled()) {
                        showEmptyView();
                    }
                }
            }else {
                // Without compression support, enabling requires the video privilege. Without it,
                // the guide opens with mVideoVipCallback, the VIP status is synced, and the option
                // stays disabled, so for a logged-in user refreshUIStatus sets the switch back to
                // unchecked.
                if (isChecked) {
                    if(getIntent().hasExtra("com.baidu.netdisk.ALBUMBACKUPACTIVITY_2_LOGIN")){
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("backup_video_open_from_notification");
                    }
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("choose_backup_video_click");
                    ConfigPreferences.getInstance().putBoolean("key_user_click_photo_or_video_backup", true);
                    ConfigPreferences.getInstance().asyncCommit();
                    ConfigBackup config = (ConfigBackup) AccountUtils.getAccountManager().getConfig("backup");
                    // 视频自动备份权限
                    if (config.video) {
                        mAlbumBackupOption.setVideoBackupEnabled(isChecked);
                        AlbumLocalMergeManager.getInstance().enableVideoMerge();
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("choose_backup_video_success");
                        NetdiskStatisticsLog.recordEvent("choose_backup_video");
                        showListView();
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_backup_click_no_privilege");
                        PrivilegeChangedGuideActivity.startBackupDialogActivity(this, (byte) 12, mVideoVipCallback);
                        VipStatusFacade.syncStatus();
                    }
                } else {
                    // 关闭视频自动备份
                    if (AccountUtils.getAccountManager().isLogin()) {
                        mAlbumBackupOption.setVideoBackupEnabled(isChecked);
                    }

                    if (!mAlbumBackupOption.isPhotoBackupEnabled()) {
                        showEmptyView();
                    }
                    ConfigPreferences.getInstance().putBoolean("key_use_internet_backup_video", false);
                    ConfigPreferences.getInstance().asyncCommit();
                    needVideoReport = true;
                    NetdiskStatisticsLog.recordEvent("cancel_backup_video");
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cancel_backup_video_click");
                }
            }
            refreshUIStatus();
            handleBackupCheck(1);

            // 注册相册监听
            AlbumBackupTasks.registerAlbumObserver();
       // 视频自动备份流量备份开关监听
        } else if (id == R.id.video_internet_backup_check) {
            // Same dialog-or-cancel flow as the photo data switch, for type 1.
            if (isChecked) {
                BackupDialogHelper.createDialog(CommonBackupSettingActivity.this, BackupDialogHelper.VIDEO_BACKUP_DIALOG, mVideoBackupDialogListner).show();
            } else {
                mPresenter.cancelInternetBackup(1, needVideoReport);
                needVideoReport = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        final int id = v.getId();
        if (id == R.id.backup_photo_check) {
            if (isPhotoLoading) {
                XrayTraceInstrument.exitViewOnClick();
                return;
            }
            final SettingsItemView checkBoxView = (SettingsItemView) v;
            mPhotoBackupCheck.setChecked(!checkBoxView.isChecked());
            isPhotoLoading = true;
        } else if (id == R.id.photo_internet_backup_check) {
            // Re-armed before toggling so that a user switch-off reports through
            // cancelInternetBackup.
            needPhotoReport = true;
            final SettingsItemView checkBoxView = (SettingsItemView) v;
            mPhotoBackupUseInternetCheck.setChecked(!checkBoxView.isChecked());
        } else if (id == R.id.backup_video_check) {
            final SettingsItemView checkBoxView = (SettingsItemView) v;
            mVideoBackupCheck.setChecked(!checkBoxView.isChecked());
        } else if (id == R.id.video_internet_backup_check) {
            needVideoReport = true;
            final SettingsItemView checkBoxView = (SettingsItemView) v;
            mVideoBackupUseInternetCheck.setChecked(!checkBoxView.isChecked());
        } else if(id == R.id.backup_video_original){
            // Original quality needs the video privilege. Without it the guide opens and the
            // selection is left unchanged until the callback sees the privilege. The click is
            // counted either way.
            ConfigBackup config = (ConfigBackup) AccountUtils.getAccountManager().getConfig("backup");
            // 视频自动备份权限
            if (config.video) {
                mVideoBackupOriginalCheck.showCheckBox(true);
                mVideoBackupCompressCheck.showCheckBox(false);
                mAlbumBackupOption.setVideoOriginalSelected(true);
            } else {
                PrivilegeChangedGuideActivity.startBackupDialogActivity(this, (byte) 12, mVideoVipCallback);
                VipStatusFacade.syncStatus();
            }
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("backup_settings_original_backup_click_count");
        } else if(id == R.id.backup_video_compress){
            // Compressed mode needs no privilege; the switch is counted only when it moves away
            // from original.
            boolean isOpenOriginal = mAlbumBackupOption.isVideoOriginalSelected();
            mVideoBackupCompressCheck.showCheckBox(true);
            mVideoBackupOriginalCheck.showCheckBox(false);
            mAlbumBackupOption.setVideoOriginalSelected(false);
            if (isOpenOriginal) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_video_compress_backup_count");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("backup_settings_open_video_compress_count");
            }
        }else if(id == R.id.album_select_all) {
            if (searchBtnClick.isFastClick()) {
                XrayTraceInstrument.exitViewOnClick();
                return;
            }

            // A zero selected count is treated as the list still loading, so the toast shows and
            // nothing changes.
            if (mAdapter.getSelectedCount() == 0) {
                ToastUtil2.showToast(R.string.common_backup_album_list_loading);
                XrayTraceInstrument.exitViewOnClick();
                return;
            }
            if (mAdapter != null && mAdapter.getSelectedCount() != 0) {
                // Example: with 5 buckets and 3 selected, need is true, so all are selected and
                // the flag is stored as true; with 5 of 5 selected, the selection shrinks to DCIM
                // buckets only.
                boolean need = isNeedSelectAll();
                if (need) {
                    setSelectAllCheckBoxState(true);
                    mAlbumBackupOption.setAllSelected(true);
                } else {
                    setSelectAllCheckBoxState(false);
                    mAlbumBackupOption.setAllSelected(false);
                }
            }
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("common_backup_setting_select_all_click");
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    /**
     * Compares the adapter's selected count with mCursor's row count. It returns false when either
     * is null, so an unloaded list counts as needing no select-all and the label shows "cancel
     * select all".
     */
    private boolean isNeedSelectAll(){
        if(mAdapter == null){
            return false;
        }

        if(mCursor == null){
            return false;
        }

        return (mAdapter.getSelectedCount() != mCursor.getCount());
    }

    /**
     * The adapter's choice mode is switched to select-all or select-none only for the checkbox
     * pass and notifyDataSetChanged, and is then returned to normal. onCheckBoxListener then
     * recomputes the label and sends the new paths.
     */
    private void setSelectAllCheckBoxState(boolean openOrCloseAll) {

        if (mListView == null) {
            return;
        }

        if (mAdapter == null) {
            return;
        }

        if (openOrCloseAll) {
            mAdapter.setChoiceMode(BucketsListAdapter.CHOICE_MODE_SELECT_ALL);
            openAllAlbum();
        } else {
            mAdapter.setChoiceMode(BucketsListAdapter.CHOICE_MODE_SELECT_NONE);
            closeAllWithOutDCIM();
            ToastUtil2.showToast(R.string.common_backup_cancel_select_all_toast);
        }

        mAdapter.notifyDataSetChanged();
        mAdapter.setChoiceMode(BucketsListAdapter.CHOICE_MODE_SELECT_NORMAL);

        onCheckBoxListener();
    }

    /**
     * Builds a fresh row with getView(i, null, null) for every adapter position and checks its
     * checkbox. A failure on one row is logged, and the loop moves on to the next.
     */
    private void openAllAlbum() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            try {
                View getViewall = mAdapter.getView(i, null, null);
                CheckBox OpenBox = (CheckBox) getViewall.findViewById(R.id.item_check_box);
                OpenBox.setChecked(true);
            } catch (Exception e) {
                Logger2.d(TAG, "setopenAllCheckBoxState error");
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapter position i is read as cursor row i. A row stays checked only when its
     * COVER_PHOTO_PATH_0 starts with the presenter's DCIM path: with DCIM "/sdcard/DCIM",
     * "/sdcard/DCIM/Camera/a.jpg" stays checked and "/sdcard/Download/b.jpg" is unchecked. An
     * empty DCIM path unchecks every row, and a null cover path throws and is logged.
     */
    private void closeAllWithOutDCIM() {
        if (mPresenter == null) {
            return;
        }
        if (mCursor == null) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        String DCIMPath = mPresenter.getDcimPath();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            try {
                if (mCursor.moveToPosition(i)) {
                    String path = mCursor.getString(mCursor.getColumnIndex("COVER_PHOTO_PATH_0"));
                    View getViewall = mAdapter.getView(i, null, null);
                    CheckBox closeBox = (CheckBox) getViewall.findViewById(R.id.item_check_box);
                    if (!TextUtils.isEmpty(DCIMPath) && path.startsWith(DCIMPath)) {
                        closeBox.setChecked(true);
                    } else {
                        closeBox.setChecked(false);
                    }
                }
            } catch (Exception e) {
                Logger2.d(TAG, "setcloseAllCheckBoxState error");
                e.printStackTrace();
            }
        }
    }

    /**
     * true shows "select all" (the user can still select more); false shows "cancel select all".
     */
    private void setSelectAllText(boolean isSelectAll) {
        if (mSelectAll == null) {
            return;
        }

        if (isSelectAll) {
            mSelectAll.setText(getResources().getText(R.string.select_all));
        } else {
            mSelectAll.setText(getResources().getText(R.string.cancel_select_all));
        }
    }

    /**
     * Runs from onCreate and onNewIntent and always reads getIntent(), not the intent passed to
     * onNewIntent. It sets mFrom, the login and CloudImage flags, and the auto-open timer, and
     * records entry statistics.
     */
    private void parserIntent() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        if (intent.hasExtra(FROM)) {
            mFrom = intent.getStringExtra(FROM);
        }

        // For the timeline entry, the photo switch is checked AUTO_OPEN_DELAY_TIME (500 ms) later
        // on the main thread. This is outside mCheckChangedByInit, so it runs the full enable path
        // in onCheckBoxChanged.
        isNeedAutoOpenBackup = !TextUtils.isEmpty(mFrom) && mFrom.equals(FROM_TIMELINE_TO_OPEN_NOTE) ? true : false;
        if (isNeedAutoOpenBackup) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SettingsItemView mPhotoBackup = (SettingsItemView) findViewById(R.id.backup_photo_check);
                    mPhotoBackup.setChecked(true);
                }
            }, AUTO_OPEN_DELAY_TIME);
        }

        // hasLoginFlag only checks that the extra is present, while mGotoLogin also needs its
        // value to be true and the user to be logged out; the statistics below branch on the two.
        boolean hasLoginFlag = intent.hasExtra("com.baidu.netdisk.ALBUMBACKUPACTIVITY_2_LOGIN");
        // 用于在AlbumBackupActivity设置项页面,点击开关的时候判断是否登录
        mGotoLogin = intent.getBooleanExtra("com.baidu.netdisk.ALBUMBACKUPACTIVITY_2_LOGIN", false) && !AccountUtils.getAccountManager().isLogin();

        // 用于在处理CloudImage设置项点击跳转的判断
        mFromCloudImage = intent.getBooleanExtra("com.baidu.netdisk.intent.extra.EXTRA_CLOUD_IMAGE_TO_ALBUM_SETTINGS", false);

        // 清除通知栏上的通知
        boolean isNofificationClear = intent.getBooleanExtra("com.baidu.netdisk.NOTIFICATION_CLEAR_ALBUMBACKUP", false);
        if (isNofificationClear) {
            ActivityUtils.clearNotification(this);
        }

        // 来自于通知栏
        if (mFrom != null && mFrom.equals(FROM_NOTIFICATION)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_backup_notification_click");
        }

        if( hasLoginFlag ){
            if(mGotoLogin){
                NetdiskStatisticsLog.recordEventWithValue("Mtj_5_2_0_10");
            }else{
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("NOTIFICATION_TO_ALBUM_SETTING");
            }
        }

        //外部入口统计
        if (!TextUtils.isEmpty(mPackageName)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_backup_enter", mPackageName);
        }
        //相册备份已开启的任务分
        if (mAlbumBackupOption.isPhotoBackupEnabled()) {
            TaskScoreManager.getInstance().addScore(this, "1");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // parserIntent runs before super.onNewIntent and without setIntent, so it re-parses the
        // intent the activity was first started with.
        parserIntent();
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // Saves the select-all flag only when something is selected: true when every bucket is
        // selected, otherwise false.
        if (mAlbumBackupOption != null && mAdapter != null && mAdapter.getSelectedCount() != 0) {
            mAlbumBackupOption.setAllSelected(!isNeedSelectAll()); }

        if (mCursor != null) {
            mCursor.close();
        }
        // Drops any pending path updates before the thread stops. quitSafely exists only from API
        // 18, so older devices skip it.
        mHandler.removeCallbacksAndMessages(null);
        if (Build.VERSION.SDK_INT >= 18) {
            mCursorInitThread.quitSafely();
        }
        // 反注册电池电量监听
        BatteryMonitor.unregister(this);
        // 反注册模块回调
        AbstractMediaBackupServiceInfo.unregisterCallback(this);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    /**
     * 处理备份/取消逻辑
     *
     * @param backupType 备份类型
     */
    private void handleBackupCheck(int backupType) {
        // 用户未登录，跳转到登录页面。只针对备份选择操作
        if (mGotoLogin) {
            NetdiskStatisticsLog.recordEventWithValue("Mtj_5_2_0_11");
            gotoLogin();
            return;
        }
        if (backupType == 0) {
            if (mAlbumBackupOption.isPhotoBackupEnabled()) {
                AlbumBackupNoticeHelper.showPhotoNotice();
                mPresenter.startBackup(backupType);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("1003090100"); //备份相册
            } else {
                mPresenter.stopBackup(backupType);
            }
        } else {
            if (mAlbumBackupOption.isVideoBackupEnabled()) {
                AlbumBackupNoticeHelper.showVideoNotice();
                mPresenter.startBackup(backupType);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("1003090110");// 备份视频
            } else {
                mPresenter.stopBackup(backupType);
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
        super.onBackPressed();
    }

    @Override
    public void onBackButtonClicked() {
        onBack();
        finish();
    }

    /**
     * Returns result code 1 with the photo_auto_backup preference, and records the entry source
     * with the photo state.
     */
    public void onBack(){
        Intent intent = new Intent();
        intent.putExtra("com.baidu.netdisk.intent.extra.EXTRA_IS_OPEN_ALBUM_BACKUP", ConfigPreferences.getInstance().getBoolean("photo_auto_backup"));
        setResult(1, intent);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_backup_from_type_and_is_open", mFrom, String.valueOf(mAlbumBackupOption.isPhotoBackupEnabled()));
    }

    @Override
    public void onRightButtonClicked(View v){}

    /**
     * 相册设置项没有开启自动上传,弹出登录界面并保存状态
     */
    private void gotoLogin() {
        if (mGotoLogin) {
            if (isStartLogin) {
                isStartLogin = false;
                return;
            }
            LoginRegisterCaller.startLoginRegister(this, LOGIN_REQUEST_CODE);
            isStartLogin = true;
            saveAlbumSettingAnonymous();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
        if (LOGIN_REQUEST_CODE == requestCode) {
            if (resultCode == RESULT_OK) { //登录成功。
                mGotoLogin = false;
            } else {
                mGotoLogin = true;
                isAnonymousPhotoEnable = false;
                isAnonymousVideoEnable = false;
            }
            refreshUIStatus();
        }
    }

    /**
     * 保存未登录状态下，用户点击开关流程中的开关状态。
     */
    private void saveAlbumSettingAnonymous() {
        ConfigStore.getInstance().putBoolean("KEY_ANONYMOUS_ALBUM_BACKUP_OPEN", true);
        ConfigStore.getInstance().asyncCommit();
    }

    /**
     * Request code that onActivityResult matches to recognize the login result.
     */
    private static final int LOGIN_REQUEST_CODE = 0x311;

    /**
     * Photo switch state kept in memory for a logged-out user in place of mAlbumBackupOption.
     */
    private boolean isAnonymousPhotoEnable;

    private boolean isAnonymousVideoEnable;

    /**
     * Intent extra read in onCreate and passed to BucketsListAdapter.
     */
    public static final String EXTRA_TO_WHERE = "extra_to_where";

    /**
     * Extra key whose value (notification, other or timeline) drives statistics and auto-open in
     * parserIntent.
     */
    public static final String FROM = "from";
    //来自通知
    public static final String FROM_NOTIFICATION = "from_noticfication";
    //来自其它
    public static final String FROM_OTHER = "from_other";

    // 当FROM为FROM_TIMELINE_TO_OPEN_NOTE时，自动打开备份
    public static final String FROM_TIMELINE_TO_OPEN_NOTE = "from_timeline_to_open_note";

    /**
     * Set in parserIntent, only for the timeline entry.
     */
    private boolean isNeedAutoOpenBackup;

    // 自动打开备份延时时间
    private static final int AUTO_OPEN_DELAY_TIME = 500;

    // 外部入口传入的包名
    private String mPackageName;
    private boolean isStartLogin = false;



    /**
     * Sets only FROM; the login, CloudImage and notification extras are left unset, so their flags
     * read false.
     */
    public static void startActivity(Activity activity, String from) {
        Intent intent = new Intent(activity, CommonBackupSettingActivity.class);
        intent.putExtra(FROM, from);
        activity.startActivity(intent);
    }

    /**
     * 停止相册备份,关闭开关回调
     */
    @Override
    public void onCancelComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPhotoBackupCheck.switchCheckboxNormalMode();
                isPhotoLoading = false;
            }
        });
    }

    @Override
    public void onStartComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPhotoBackupCheck.switchCheckboxNormalMode();
                isPhotoLoading = false;
            }
        });
    }

    /**
     * A null cursor changes nothing. With zero rows, mCursor is nulled, and the list with its
     * empty footer shows if either type is enabled, otherwise the empty view. With rows, the list
     * shows without the footer when a type is enabled, otherwise the empty view.
     */
    private void initSelectedItem(Cursor cursor) {
        if (cursor == null) return;

        if (cursor.getCount() == 0) {
            mCursor = null;
            if (!mAlbumBackupOption.isPhotoBackupEnabled() && !mAlbumBackupOption.isVideoBackupEnabled()) {
                mFootEmptyView.setVisibility(View.GONE);
                showEmptyView();
            } else {
                showListView();
                mFootEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mAlbumBackupOption.isVideoBackupEnabled() || mAlbumBackupOption.isPhotoBackupEnabled()) {
                showListView();
                if (cursor.getCount() != 0) {
                    mFootEmptyView.setVisibility(View.GONE);
                } else {
                    mFootEmptyView.setVisibility(View.VISIBLE);
                }
            } else {
                mFootEmptyView.setVisibility(View.GONE);
                showEmptyView();
            }
        }
    }

    /**
     * Each selected bucket path from the adapter's SparseArray is folded through
     * removeDuplicatePaths, so the list follows the adapter's isParentPath relation between paths.
     */
    private List<String> getSelectedItemPaths() {
        List<String> selectedPaths = new ArrayList<String>();
        SparseArray<BucketItem> entries = mAdapter.getSelectedItems();
        int count = entries.size();
        for (int i = 0; i < count; i++) {
            BucketItem item = entries.valueAt(i);
            String path = item.getPath();
            removeDuplicatePaths(selectedPaths, path);
        }
        return selectedPaths;
    }

    /**
     * 监听 cursor 变化
     */
    @Override
    public void updateCursor(Cursor cursor) {
        if (mAdapter != null) {
            mCursor = cursor;
            initSelectedItem(cursor);
        }
    }

    /**
     * 去除用户选取的相册目录中的重复路径
     *
     * @param selectedPaths 已选取的路径
     * @param path          当前处理的路径
     */
    private void removeDuplicatePaths(List<String> selectedPaths, String path) {
        if (selectedPaths.size() == 0) {
            selectedPaths.add(path);
            return;
        }
        if (selectedPaths.contains(path)) {
            return;
        }
        boolean add = false;
        for (ListIterator<String> it = selectedPaths.listIterator(); it.hasNext(); ) {
            String selectedpath = it.next();
            if (mAdapter.isParentPath(path, selectedpath)) {
                it.remove();
                add = true;
                break;
            } else if (!mAdapter.isParentPath(selectedpath, path) && !selectedpath.equals(path)) {
                add = true;
            } else {
                break;
            }
        }
        if (add) {
            selectedPaths.add(path);
        }
    }

    /**
     * The top padding becomes 0 while the transfer notice is shown and 15dp otherwise. The padding
     * is applied before the null check, so it changes even when the notice layout is missing.
     */
    private void showCheckInTransferNotice(boolean show) {
        mTopHeaderView.setPadding(mTopHeaderView.getPaddingLeft(),
                show ? 0 : getContext().getResources().getDimensionPixelSize(R.dimen.dimen_15dp),
                mTopHeaderView.getPaddingRight(), mTopHeaderView.getPaddingBottom());
        if(mBackupCheckNoticeLayout == null){
            return;
        }
        mBackupCheckNoticeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Handler on mCursorInitThread's looper, created in onCreate and cleared in onDestroy.
     */
    private Handler mHandler;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
