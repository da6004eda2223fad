/*
 * Adapts the album backup screen to audio by overriding the hooks of AlbumBackupFragmentView,
 * which drives the backup flow and calls them. The thumbnail and the inherited progress bar are
 * replaced by an audio placeholder view and a circular progress bar, both looked up in
 * onCreateView. The other overrides supply audio values: the file-type test, the service name,
 * strings, config keys and the cloud root folder. Opening backup is passed to the hosting
 * AudioBackupSettingActivity.
 */
package com.baidu.netdisk.backup.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.R;
import com.baidu.netdisk.backup.IMediaBackupManageable;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupNoticeHelper;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.service.CloudFileConstants;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.task.TransferTask;
import com.baidu.netdisk.widget.PullDownCircleProgressBar;

/**
 * @description 音频备份UI
 */
public class AudioBackupFragmentView extends AlbumBackupFragmentView {

    private View mAudioBackgroundView;

    private PullDownCircleProgressBar mAudioProgressBar;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The audio views are looked up after the superclass has built the layout; the returned
        // mLayoutView is that inherited root.
        super.onCreateView(inflater, container, savedInstanceState);
        mAudioBackgroundView = findViewById(R.id.audio_backup_loading);
        mAudioProgressBar = (PullDownCircleProgressBar) findViewById(R.id.audio_backup_progress1);

        // The album thumbnail is set to INVISIBLE so it keeps its space, and the inherited
        // progress bar is set to GONE; the audio placeholder is shown in their place.
        mAlbumBackupUploadThumb.setVisibility(View.INVISIBLE);
        mBackupProgress.setVisibility(View.GONE);
        mAudioBackgroundView.setVisibility(View.VISIBLE);
        return mLayoutView;
    }

    @Override
    protected void showBakcupThumbView() {
        mAlbumBackupUploadThumb.setVisibility(View.INVISIBLE);
        mAudioBackgroundView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showBackupThumb(TransferTask task) {
        // 音频不显示备份缩略图
    }

    @Override
    protected void showProgress(int progress) {
        // Progress is drawn on the audio bar, so getProgressMax below reads the maximum from this
        // same bar.
        mAudioProgressBar.setVisibility(View.VISIBLE);
        mAudioProgressBar.setMainProgress(progress);
    }

    @Override
    protected void hideProgressBar() {
        mAudioProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected int getProgressMax() {
        return mAudioProgressBar.getMaxProgress();
    }

    @Override
    protected boolean checkFileType(final String fileName) {
        // Only file names that FileType treats as audio count as backup files for this screen.
        return FileType.isAudioType(fileName);
    }

    @Override
    protected IMediaBackupManageable getBackupService() {
        // The backup service is fetched by the name "audio_backup_service" and cast to the shared
        // manageable interface.
        return (IMediaBackupManageable) getService("audio_backup_service");
    }

    @Override
    protected int getDefaultThumbResId() {
        return R.drawable.audio_backup_icon;
    }

    @Override
    protected boolean isBackupEnabled() {
        return new AlbumBackupChecker().isAudioBackupEnabled();
    }

    @Override
    protected void refreshOpButtonTextStatus() {
        // Uses the same key as hasEverOpenedBackup: while no open time is stored, the button shows
        // the open wording; after that it shows the check wording.
        final String preferenceKey = "KEY_LAST_TIME_AUDIO_BACKUP_OPEN_TIME";
        boolean neverOpenedBackup =  !ConfigStore.getInstance().has(preferenceKey);
        if (neverOpenedBackup) {
            mAlbumBackupOPButton.setText(R.string.voice_backup_item_check_title_open);
        } else {
            mAlbumBackupOPButton.setText(R.string.voice_backup_item_check_title);
        }
    }

    @Override
    protected String getNoTaskText() {
        return getString(R.string.no_audio_task);
    }

    @Override
    protected long getBackupEndTime() {
        // Returns 0 when no audio backup run has recorded an end time.
        return ConfigPreferences.getDefault().getLong("audio_process_end_time", 0);
    }

    @Override
    protected int getNormalTipInfoId() {
        return R.string.voice_backup_prompt_automatic;
    }

    @Override
    protected boolean hasEverOpenedBackup() {
        return ConfigStore.getInstance().has("KEY_LAST_TIME_AUDIO_BACKUP_OPEN_TIME");
    }

    @Override
    protected void saveLastOpenTime() {
        // Uses the same helper the settings activity calls in handleAudioBackupCheck when backup
        // is enabled.
        AlbumBackupNoticeHelper.recordLastOpenTime();
    }

    @Override
    protected void openBackup() {
        ((AudioBackupSettingActivity) getActivity()).setAudioChecked(true);
        // Opening works by ticking the host activity's setting checkbox, where backup is actually
        // enabled. This cast requires the fragment to be hosted by AudioBackupSettingActivity.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_audio_backup_button_click_count");
    }

    @Override
    protected int getNoBackupPathToastId() {
        return R.string.voice_backup_nothing;
    }

    @Override
    protected String getRootBackupDir() {
        return CloudFileConstants.AUDIO_BACKUP_ROOT_DIR;
    }

    @Override
    protected void checkBackup() {
        // Records the statistic only after the superclass has handled the check.
        super.checkBackup();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("view_audio_backup_dir_count");
    }
}
