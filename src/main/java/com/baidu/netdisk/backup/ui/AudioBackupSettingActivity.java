/*
 * Shows the audio backup settings: a title bar, an embedded AudioBackupFragmentView, an on/off
 * setting and an entry for choosing folders. onCreate sets up the title bar, starts battery
 * monitoring and checks the audio permission. initView adds the fragment and wires the setting
 * rows. The checkbox mirrors the stored flag in AlbumBackupChecker; onResume refreshes it with
 * mCheckChangedByInit raised, so any onCheckBoxChanged callback that follows returns early. A user
 * toggle saves the flag, starts or cancels backup through the fragment, and records statistics.
 */
package com.baidu.netdisk.backup.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupNoticeHelper;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupTasks;
import com.baidu.netdisk.cloudfile.service.CloudFileConstants;
import com.baidu.netdisk.kernel.android.util.monitor.battery.BatteryMonitor;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter;
import com.baidu.netdisk.ui.widget.SettingsItemView;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.widget.BaseSettingsItemView;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * @description 音频备份Activity
 */
@Instrumented
public class AudioBackupSettingActivity extends BaseActivity implements View.OnClickListener, ICommonTitleBarClickListener, BaseSettingsItemView.OnCheckBoxChanged {

    private static final String TAG = "AudioBackupSettingActivity";

    private CommonTitleBar mTitleBar;

    private AudioBackupFragmentView mAudioBackupFragmentView;

    private SettingsItemView mAudioSelectFolderView;

    private SettingsItemView mBackupAudioCheck;

    private boolean mIsAnonymousAudioEnable;

    private boolean mCheckChangedByInit = false;

    private AlbumBackupChecker mAlbumBackupOption = new AlbumBackupChecker();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // Requested before super.onCreate, because a window feature must be set before content is
        // added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.audio_backup);
        mTitleBar.setTopTitleBarClickListener(this);
        parserIntent();
        // Registered here and unregistered in onDestroy; onCheckBoxChanged reads the charging
        // state.
        BatteryMonitor.register(this);

        PermissionPresenter permissionPresenter = new PermissionPresenter(this);
        // Asks for the audio permission with request code 11; when this check returns true, the
        // activity finishes at once.
        boolean result = permissionPresenter.checkPermission(IPermission.AUDIO_PERMISSION, 11);

        if (result) {
            finish();
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_audio_backup;
    }

    @Override
    protected void initView() {
        Bundle bundle = new Bundle();
        // The package extra is passed on only when it is non-empty, but the fragment always gets a
        // Bundle, even an empty one.
        final String pkg = getIntent().getStringExtra("com.baidu.netdisk.extra.PACKAGE");
        mAudioBackupFragmentView = new AudioBackupFragmentView();
        if (!TextUtils.isEmpty(pkg)) {
            bundle.putString("com.baidu.netdisk.extra.PACKAGE", pkg);
        }
        mAudioBackupFragmentView.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.voice_setting_backup_show, mAudioBackupFragmentView);
        transaction.commit();

        mAudioSelectFolderView = (SettingsItemView)findViewById(R.id.voice_select_folder);
        mAudioSelectFolderView.setOnItemClickListener(this);

        mBackupAudioCheck = (SettingsItemView)findViewById(R.id.backup_voice_check);
        // The row has both listeners: the checkbox listener saves the state, and the click
        // listener lets a tap anywhere on the row flip the box.
        mBackupAudioCheck.setOnCheckBoxChangedListener(this);
        mBackupAudioCheck.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // The flag is raised only around the programmatic refresh, so user toggles after onResume
        // are handled normally.
        mCheckChangedByInit = true;
        refreshUIStatus();
        mCheckChangedByInit = false;
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    private void refreshUIStatus() {
        mBackupAudioCheck.setChecked(mAlbumBackupOption.isAudioBackupEnabled());
    }

    /**
     * Called by the fragment's openBackup, so opening from the fragment follows the same path as a
     * user toggle.
     */
    public void setAudioChecked(boolean checked) {
        mBackupAudioCheck.setChecked(checked);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View v) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    private void parserIntent() {

    }

    @Override
    public void onClick(final View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        if (v.getId() == R.id.backup_voice_check) {
            SettingsItemView checkBox = (SettingsItemView) v;
            // Flips the checkbox when the row itself is tapped; the state change is handled in
            // onCheckBoxChanged.
            checkBox.setChecked(!checkBox.isChecked());
        } else if (v.getId() == R.id.voice_select_folder) {
            CommonBackupListActivity.startActivityForVoice(this);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("select_audio_auto_backup_dir");
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    /**
     * The steps run in order: save the flag; then either warn when not charging (if enabled) or
     * reset the fragment view (if disabled); resync the checkbox; start or cancel backup; update
     * the fragment's button text; register the album observer.
     */
    @Override
    public void onCheckBoxChanged(final BaseSettingsItemView view, final boolean isChecked) {
        if (mCheckChangedByInit) {
            Logger2.d(TAG, "onCheckBoxChanged mCheckChangedByInit");
            return;
        }
        switch (view.getId()) {
            case R.id.backup_voice_check:
                mAlbumBackupOption.setAudioBackupEnabled(isChecked);
                if (isChecked) {
                    if (!BatteryMonitor.isCharging()) {
                        // The warning names the cloud folder the audio is backed up to.
                        ToastUtil2.show(AudioBackupSettingActivity.this, getString(R.string.audio_backup_open_toast, CloudFileConstants.AUDIO_BACKUP_DIR_NAME));
                    }
                } else {
                    mAudioBackupFragmentView.initFragmentView();
                }
                refreshUIStatus();
                handleAudioBackupCheck();
                mAudioBackupFragmentView.refreshOpButtonTextStatus();
                AlbumBackupTasks.registerAlbumObserver();
                break;
            default:
        }
    }

    private void handleAudioBackupCheck() {
        // Branches on the stored flag just saved, not on the checkbox value, so the started or
        // cancelled backup matches what AlbumBackupChecker holds.
        if (mAlbumBackupOption.isAudioBackupEnabled()) {
            AlbumBackupNoticeHelper.recordLastOpenTime();
            mAudioBackupFragmentView.startBackup();
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_audio_backup_count");
        } else {
            mAudioBackupFragmentView.cancelBackup();
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("close_audio_backup_count");
        }
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // Unregisters the battery monitor registered in onCreate.
        BatteryMonitor.unregister(this);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }
}
