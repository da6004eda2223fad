package com.baidu.netdisk.backup.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.IBackupListener;
import com.baidu.netdisk.backup.IMediaBackupManageable;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisk.kernel.util.TimeFormatUtils;
import com.baidu.netdisk.transfer.task.TransferTask;
import com.baidu.netdisk.ui.cloudfile.DirectorInfoActivity;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.util.ToastUtil2;

/**
 * The status card of an automatic backup on its settings screen: the kind's picture, how far the
 * running backup is, a line of text (what the backup does, how many files went up, when the last
 * run ended) and one button that switches the backup on the first time and later opens the cloud
 * folder the files go to. What differs between kinds (photos, audio, ...) is left to subclasses.
 */
public abstract class AlbumBackupFragmentView extends BaseFragment {

    protected ImageView mAlbumBackupUploadThumb;

    protected ProgressBar mBackupProgress;

    protected TextView mAlbumBackupOPButton;

    private TextView mBackupTip;

    /** The engine told us a run uploads files. */
    private boolean mRunning;

    private final IBackupListener mBackupListener = new IBackupListener() {
        @Override
        public void onBackupPrepare() {
            if (mLayoutView != null) {
                mBackupTip.setText(R.string.album_backup_preparing);
            }
        }

        @Override
        public void onBackupStart(int totalCount) {
            mRunning = totalCount > 0;
            if (mLayoutView == null) {
                return;
            }
            if (mRunning) {
                showBakcupThumbView();
                showProgress(0);
                mBackupTip.setText(getString(R.string.album_backup_progress, 0, totalCount));
            } else {
                refreshTip();
            }
        }

        @Override
        public void onAdded(int newItems, int failItems, int totalItems) {
            if (mLayoutView == null || totalItems <= 0) {
                return;
            }
            int done = newItems + failItems;
            showProgress((int) ((long) done * getProgressMax() / totalItems));
            mBackupTip.setText(getString(R.string.album_backup_progress, done, totalItems));
        }

        @Override
        public void onBackupTaskChanged(int totalCount) {
        }

        @Override
        public void onBackupComplete(int failCount) {
            mRunning = false;
            if (mLayoutView != null) {
                hideProgressBar();
                refreshTip();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.album_backup_fragment_view, container, false);
        mAlbumBackupUploadThumb = (ImageView) findViewById(R.id.album_backup_upload_thumb);
        mBackupProgress = (ProgressBar) findViewById(R.id.album_backup_progress);
        mBackupTip = (TextView) findViewById(R.id.album_backup_tip);
        mAlbumBackupOPButton = (TextView) findViewById(R.id.album_backup_op_button);
        mAlbumBackupUploadThumb.setImageResource(getDefaultThumbResId());
        mAlbumBackupOPButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasEverOpenedBackup()) {
                    checkBackup();
                } else {
                    saveLastOpenTime();
                    openBackup();
                    refreshOpButtonTextStatus();
                }
            }
        });
        return mLayoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initFragmentView();
        refreshOpButtonTextStatus();
        IMediaBackupManageable service = getBackupService();
        if (service != null) {
            service.setBackupListener(mBackupListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IMediaBackupManageable service = getBackupService();
        if (service != null) {
            service.setBackupListener(null);
        }
    }

    /**
     * Back to the state without a running backup: no progress, the kind's picture and the tip
     * that fits the switch.
     */
    protected void initFragmentView() {
        if (mLayoutView == null) {
            return;
        }
        mRunning = false;
        hideProgressBar();
        showBakcupThumbView();
        refreshTip();
    }

    private void refreshTip() {
        if (!isBackupEnabled()) {
            mBackupTip.setText(getNormalTipInfoId());
            return;
        }
        long endTime = getBackupEndTime();
        if (endTime > 0) {
            mBackupTip.setText(getString(R.string.album_backup_last_end, TimeFormatUtils.formatTime(endTime)));
        } else {
            mBackupTip.setText(getNoTaskText());
        }
    }

    /** Starts a run now (the switch was just turned on). */
    protected void startBackup() {
        IMediaBackupManageable service = getBackupService();
        if (service != null) {
            service.startBackup(true);
        }
    }

    /** Stops the running backup and shows the idle card. */
    protected void cancelBackup() {
        IMediaBackupManageable service = getBackupService();
        if (service != null) {
            service.cancelBackup();
        }
        initFragmentView();
    }

    /** Shows the kind's picture in the thumbnail place. */
    protected void showBakcupThumbView() {
        mAlbumBackupUploadThumb.setVisibility(View.VISIBLE);
    }

    /** Shows the file that a transfer task uploads in the thumbnail place. */
    protected abstract void showBackupThumb(TransferTask task);

    /** progress on the scale of getProgressMax. */
    protected void showProgress(int progress) {
        mBackupProgress.setVisibility(View.VISIBLE);
        mBackupProgress.setProgress(progress);
    }

    protected void hideProgressBar() {
        mBackupProgress.setVisibility(View.GONE);
    }

    protected int getProgressMax() {
        return mBackupProgress.getMax();
    }

    /**
     * Opens the cloud folder the backup fills; while the account has no such folder (nothing
     * went up yet) a toast says so.
     */
    protected void checkBackup() {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        CloudFile dir = new CloudFileDbHelper(AccountUtils.getInstance().getBduss())
                .getFileByPath(context, getRootBackupDir());
        if (dir == null) {
            ToastUtil2.showToast(context, getNoBackupPathToastId());
            return;
        }
        DirectorInfoActivity.startForResult(getActivity(), dir, false);
    }

    /** Whether a file of this name is of the kind the backup takes. */
    protected abstract boolean checkFileType(String fileName);

    protected abstract IMediaBackupManageable getBackupService();

    protected abstract int getDefaultThumbResId();

    /** Whether the user switched the backup on. */
    protected abstract boolean isBackupEnabled();

    /** Sets the button's text: switch on (never switched on before) or look at the backup. */
    protected abstract void refreshOpButtonTextStatus();

    /** The tip while the backup is on and has nothing to upload yet. */
    protected abstract String getNoTaskText();

    /** When the last run ended (ms); 0: none did. */
    protected abstract long getBackupEndTime();

    /** The tip (string id) while the backup is off. */
    protected abstract int getNormalTipInfoId();

    protected abstract boolean hasEverOpenedBackup();

    protected abstract void saveLastOpenTime();

    /** Switches the backup on, as the screen's switch does. */
    protected abstract void openBackup();

    /** The toast (string id) when the cloud has no backup folder yet. */
    protected abstract int getNoBackupPathToastId();

    /** The cloud folder the backup fills. */
    protected abstract String getRootBackupDir();
}
