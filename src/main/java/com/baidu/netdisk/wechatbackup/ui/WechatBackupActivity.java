/*
 * Shows the signed-in account's WeChat files in a grid with a title row for each day, a line
 * telling where the backup stands, and one switch for each backup kind. The list comes from a
 * cursor loader on the account's files uri. Any message to mHandler restarts that loader and asks
 * the presenter for the backup state again. The observer registered in onCreate is given the
 * provider's root uri and that handler. The presenter reports back through onBackupStatusChanged,
 * which fills the state line.
 */
package com.baidu.netdisk.wechatbackup.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.constant.VipTipHelper;
import com.baidu.netdisk.backup.BackupPrivilegeHelper;
import com.baidu.netdisk.backup.IMediaBackupManageable;
import com.baidu.netdisk.backup.wechatbackup.WechatBackupConfig;
import com.baidu.netdisk.backup.wechatbackup.WechatBackupTasks;
import com.baidu.netdisk.backup.wechatbackup.autobackup.WechatContentObserver;
import com.baidu.netdisk.cloudimage.ui.timeline.ITimelineView;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.ui.view.IBackupStatusChangedView;
import com.baidu.netdisk.ui.widget.SettingsItemView;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.wechatbackup.presenter.WechatBackupPresenter;
import com.baidu.netdisk.wechatbackup.provider.WechatBackupContract;
import com.baidu.xray.agent.instrument.Instrumented;

/**
 * 微信备份: the signed-in account's WeChat files by day with their backup state, where the backup
 * stands, and the switches of the backup kinds (photos, videos, files, other files); a kind
 * switched on starts its backup.
 */
@Route(path = "/netdisk/native/wechatBackup/activity")
@Instrumented
public class WechatBackupActivity extends BaseActivity implements ITimelineView, IBackupStatusChangedView,
        ICommonTitleBarClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The grid and the adapter both get this count, and the adapter's getSpanSize says how many of
     * these columns each position takes.
     */
    private static final int SPAN_COUNT = 4;

    private static final int MSG_WECHAT_CHANGED = 1;

    private WechatBackupTimelineAdapter mAdapter;

    private TextView mStateView;

    private WechatBackupPresenter mPresenter;

    private WechatContentObserver mObserver;

    /**
     * Bound to the main looper because it restarts the loader. It ignores msg.what, so every
     * message it gets reloads both the list and the backup state.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // restartLoader, unlike initLoader, drops the last query and runs a new one, so rows
            // changed in the provider show up.
            getSupportLoaderManager().restartLoader(0, null, WechatBackupActivity.this);
            mPresenter.refreshBackupState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.wechat_backup_title);
        mTitleBar.setTopTitleBarClickListener(this);
        // The presenter is made before the observer is registered, because the handler uses it
        // when a message arrives.
        mPresenter = new WechatBackupPresenter(this);
        mObserver = new WechatContentObserver(WechatBackupContract.WechatBackupUriBuilder.uri, mHandler,
                MSG_WECHAT_CHANGED);
        mObserver.register();
        // Id 0 is the only loader, and the handler restarts the same id.
        getSupportLoaderManager().initLoader(0, null, this);
        mPresenter.refreshBackupState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wechat_backup;
    }

    @Override
    protected void initView() {
        mStateView = (TextView) findViewById(R.id.wechat_backup_state);
        WechatBackupConfig config = new WechatBackupConfig();
        initKind(R.id.wechat_backup_photo, WechatBackupConfig.KEY_PHOTO, config.isPhotoBackupEnabled(),
                "wechat_photo_backup_service");
        initKind(R.id.wechat_backup_video, WechatBackupConfig.KEY_VIDEO, config.isVideoBackupEnabled(),
                "wechat_video_backup_service");
        initKind(R.id.wechat_backup_file, WechatBackupConfig.KEY_FILE, config.isFileBackupEnabled(),
                "wechat_file_backup_service");
        initKind(R.id.wechat_backup_other_file, WechatBackupConfig.KEY_OTHER_FILE,
                config.isOtherFileBackupEnabled(), "wechat_other_file_backup_service");

        mAdapter = new WechatBackupTimelineAdapter(this, SPAN_COUNT);
        RecyclerView list = (RecyclerView) findViewById(R.id.wechat_backup_list);
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getSpanSize(position);
            }
        });
        list.setLayoutManager(layoutManager);
        list.setAdapter(mAdapter);
    }

    /**
     * A kind's switch: on, it starts the kind's backup (the video one after its VIP status, and
     * only with the backup privilege: without it the switch goes back off and the user is told).
     */
    private void initKind(int id, final String key, boolean enabled, final String service) {
        final SettingsItemView item = (SettingsItemView) findViewById(id);
        item.setChecked(enabled);
        item.setOnCheckBoxClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only switching the video kind on checks the privilege. The VIP status is synced
                // first, and without the privilege the switch is put back off and the method
                // returns before the setting is saved or any backup starts.
                if (item.isChecked() && WechatBackupConfig.KEY_VIDEO.equals(key)) {
                    WechatBackupTasks.syncVipStatus();
                    if (!BackupPrivilegeHelper.isPrivilegeGranted()) {
                        item.setChecked(false);
                        VipTipHelper.showBuyVipTip(getApplicationContext());
                        return;
                    }
                }
                // The new state is saved for every kind, on or off; switching a kind off saves
                // false and starts nothing.
                new WechatBackupConfig().setBackupEnabled(key, item.isChecked());
                if (item.isChecked()) {
                    ((IMediaBackupManageable) getService(service)).startBackup(true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the observer lives only as long as the
        // screen; the presenter is released with it.
        mObserver.unregister();
        mPresenter.release();
        super.onDestroy();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The uri is built from the bduss at load time. Rows are sorted by show_time, newest
        // first, then by file_mtime. WechatBackupCursor groups consecutive rows that share a
        // show_time day, so each day has to arrive as one run, and this order gives that.
        return new SafeCursorLoader(this,
                WechatBackupContract.WechatBackupUriBuilder.buildUri(AccountUtils.getInstance().getBduss()),
                WechatBackupContract.Query.PROJECTION, null, null, "show_time DESC, file_mtime DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // positions may now hold other rows
        mAdapter.getViewTypeCache().clear();
        // Wrapping puts a day title row before each day's files; a null cursor empties the list
        // instead.
        mAdapter.swapCursor(cursor == null ? null : new WechatBackupCursor(this, cursor));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    @Override
    public void onBackupStatusChanged(BackupStatus status) {
    }

    @Override
    public void onBackupStatusChanged(BackupStatus status, int totalTaskCount, int addTaskCount) {
        // Each message takes addTaskCount first and totalTaskCount second; any status other than
        // RUNNING or ERROR shows the end text.
        if (status == BackupStatus.RUNNING) {
            mStateView.setText(getString(R.string.album_backup_progress, addTaskCount, totalTaskCount));
        } else if (status == BackupStatus.ERROR) {
            mStateView.setText(getString(R.string.wechat_backup_state_failed, addTaskCount, totalTaskCount));
        } else {
            mStateView.setText(getString(R.string.wechat_backup_state_end, addTaskCount, totalTaskCount));
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /** The screen only browses: nothing is selected. */
    @Override
    public boolean isViewMode() {
        return true;
    }

    @Override
    public boolean isSelected(int position) {
        return false;
    }

    @Override
    public void selectItem(int position, int positionInView) {
    }

    @Override
    public boolean sectionSelect(int startPosition, int sectionCount, boolean isDeSelect) {
        return false;
    }

    @Override
    public boolean canReportFirstScreenLoadTime() {
        return false;
    }

    @Override
    public long getEnterTimelineTime() {
        return 0;
    }

    @Override
    public void onBackButtonClicked() {
        // The back button closes the screen.
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }
}
