package com.baidu.netdisk.cloudimage.ui.album;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.ui.ISelectModeListener;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineFragment;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelinePresenter;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteExceptionInfo;
import com.baidu.netdisk.sharecloudimage.IShareCloudImage;
import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.ui.widget.EmptyView;

import java.util.ArrayList;

/**
 * A tab of the album screen (mine, all, featured): the album's photos by day, kept up to date with
 * the cloud by the timeline presenter (a diff on resume where the tab asks for it, the whole
 * timeline on pull to refresh). An empty tab asks the user to switch the album backup on while it
 * is off. Loader 103 lists the local photos not backed up yet.
 */
public abstract class AlbumFragment extends TimelineFragment {

    private static final String TAG = "AlbumFragment";

    /** The loader of the local photos not backed up yet. */
    private static final int LOADER_ID_UNBACKUP = 103;

    /** Between onResume and onPause. */
    protected boolean mInit;

    /** The list shows the album store's copy (mLoadCache), which a refresh brings up to date. */
    protected boolean mInsertCache;

    protected TimelinePresenter mTimelinePresenter;

    /** The empty screen that asks to switch the album backup on. */
    protected View mEmptyViewNotOpenAlbumBackup;

    /** The empty screen of an album whose backup is on (it holds mEmptyView). */
    protected View mEmptyViewOpenedAlbumBackup;

    /** The strip of the days over the list; hidden while the tab is empty. */
    protected View mDateClusterView;

    private ISelectModeListener mSelectModeListener;

    /** 1 featured, 2 all, 3 mine: the tab the album's lists are asked for. */
    protected abstract int getFragmentType();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IShareCloudImage shareCloudImage = getService("share_cloud_image_service");
        IShareDirectory shareDirectory = getService("share_directory_service");
        mTimelinePresenter = new TimelinePresenter(mParentDirectory, shareCloudImage, shareDirectory, getActivity());
        mTimelinePresenter.setTimelineListener(new TimelinePresenter.OnGetTimelineDataListener() {
            @Override
            public void onLoadSuccess() {
                stopRefreshing();
            }

            @Override
            public void onDiffUpdated() {
                stopRefreshing();
            }

            @Override
            public void onLoadFailed(int errorCode, RemoteExceptionInfo errorInfo) {
                stopRefreshing();
            }
        });
    }

    private void stopRefreshing() {
        if (mDateView != null && mDateView.isRefreshing()) {
            mDateView.setRefreshing(false);
        }
        if (mMonthView != null && mMonthView.isRefreshing()) {
            mMonthView.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mInit = true;
        if (runDiffWhenOnResume()) {
            mTimelinePresenter.loadTimelineDiff(getContext(), false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mInit = false;
    }

    @Override
    public void onDestroyView() {
        destoryDataLoader();
        super.onDestroyView();
    }

    /** Told when the tab enters select mode and when it leaves it. */
    public void setOnSelectModeListener(ISelectModeListener listener) {
        mSelectModeListener = listener;
    }

    @Override
    public void setChoiceMode(boolean choiceMode, boolean longPress) {
        super.setChoiceMode(choiceMode, longPress);
        if (mSelectModeListener != null) {
            if (choiceMode) {
                mSelectModeListener.onSelectMode();
            } else {
                mSelectModeListener.onViewMode();
            }
        }
    }

    /** Pull to refresh: the whole timeline (photos and videos) is asked from the cloud again. */
    @Override
    protected void onRefreshTimeline() {
        if (getActivity() == null) {
            return;
        }
        mTimelinePresenter.refreshTimeline(getActivity(), false, true);
    }

    @Override
    protected void initEmptyView(View view) {
        super.initEmptyView(view);
        mEmptyViewOpenedAlbumBackup = view.findViewById(R.id.emptyview_opened_backup);
        mEmptyViewNotOpenAlbumBackup = view.findViewById(R.id.emptyview_notopen_backup);
        mDateClusterView = view.findViewById(R.id.timeline_date_cluster_view);
        ((EmptyView) mEmptyViewNotOpenAlbumBackup).setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the backup settings screen, by name (it belongs to the backup part)
                startActivity(new Intent().setClassName(v.getContext(),
                        "com.baidu.netdisk.backup.ui.CommonBackupSettingActivity"));
            }
        });
    }

    /** The tabs' edit bar deletes the selected photos from the cloud; it offers no other action. */
    @Override
    protected void setBottomBar(View pBottomRoot) {
        super.setBottomBar(pBottomRoot);
        mDownloadButton.setVisibility(View.GONE);
        mMoveButton.setVisibility(View.GONE);
        mShareButton.setVisibility(View.GONE);
        mMoreButton.setVisibility(View.GONE);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedFiles();
            }
        });
    }

    /** Deletes the selected cloud photos; once the cloud has, the album drops them too. */
    private void deleteSelectedFiles() {
        ArrayList<String> paths = new ArrayList<String>();
        ArrayList<String> ids = new ArrayList<String>();
        for (Integer index : mSelectedItemPositions) {
            CloudFile file = getItem(getItemListPosition(index));
            if (file != null && file.getFileId() != 0 && !TextUtils.isEmpty(file.getFilePath())) {
                paths.add(file.getFilePath());
                ids.add(String.valueOf(file.getFileId()));
            }
        }
        cancelEditMode();
        if (paths.isEmpty() || getContext() == null) {
            return;
        }
        CloudFileService.deleteFiles(getContext(), new DeleteResultReceiver(getContext().getContentResolver(),
                CloudImageContract.CloudImageUris.buildUri(AccountUtils.getInstance().getBduss()), ids), paths);
    }

    /** On the cloud's success, removes the deleted photos (by cloud id) from the album. */
    private static class DeleteResultReceiver extends ResultReceiver {

        private final ContentResolver mResolver;

        private final Uri mImagesUri;

        private final ArrayList<String> mIds;

        DeleteResultReceiver(ContentResolver resolver, Uri imagesUri, ArrayList<String> ids) {
            super(new Handler(Looper.getMainLooper()));
            mResolver = resolver;
            mImagesUri = imagesUri;
            mIds = ids;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode != 1) {
                return;
            }
            for (String id : mIds) {
                mResolver.delete(mImagesUri, CloudImageContract.ImageColumns.FS_ID + "=?", new String[] {id});
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_ID_UNBACKUP) {
            return new CursorLoader(getActivity(),
                    CloudImageContract.CloudImageUriFactory.buildClusterUri(AccountUtils.getInstance().getBduss(), 4),
                    CloudImageContract.AlbumLocalMediaFileQuery.PROJECTION, null, null, getTimelineSort());
        }
        return super.onCreateLoader(id, args);
    }

    /** An empty tab asks to switch the backup on while it is off. */
    @Override
    protected void stopLoading(int groupCount) {
        if (groupCount > 0) {
            super.stopLoading(groupCount);
            return;
        }
        stopRefreshing();
        displayEmptyView(!new AlbumBackupChecker().isBackupOpened(), false);
    }

    @Override
    protected void hideEmptyView() {
        super.hideEmptyView();
        mEmptyViewNotOpenAlbumBackup.setVisibility(View.GONE);
        mEmptyViewOpenedAlbumBackup.setVisibility(View.GONE);
        mSwitcher.setSupportScale(!mChoiceMode);
    }

    /**
     * The empty tab: the prompt to switch the backup on (askOpenBackup), else the empty view, loading
     * while canRefresh.
     */
    @Override
    protected void displayEmptyView(boolean askOpenBackup, boolean canRefresh) {
        if (askOpenBackup) {
            mEmptyViewOpenedAlbumBackup.setVisibility(View.GONE);
            mEmptyViewNotOpenAlbumBackup.setVisibility(View.VISIBLE);
        } else {
            mEmptyViewOpenedAlbumBackup.setVisibility(View.VISIBLE);
            mEmptyViewNotOpenAlbumBackup.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            if (canRefresh) {
                mEmptyView.setLoading(R.string.loading);
            } else {
                setLoadNoData();
            }
        }
        mSwitcher.setSupportScale(false);
        mDateClusterView.setVisibility(View.GONE);
    }
}
