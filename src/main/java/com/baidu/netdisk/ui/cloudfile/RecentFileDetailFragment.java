/*
 * Shows the files of one recent-use group in the cloud file list, using the list of files passed
 * in the fragment arguments and, if that list is empty, a content-provider query filtered by the
 * group id. At the root of this screen (no browsing history), it replaces the normal loading and
 * item opening. Loader 100 queries the recent file URI, but onLoadFinished shows the in-memory
 * recentDatas as a MatrixCursor whenever that list holds items. Audio and video play through the
 * media caller with a playlist filtered from recentDatas, and images open the preview over the
 * group query. Delete and rename keep recentDatas, the recent provider and the detail cache in
 * step, then rebuild the adapter from the list.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.component.filesystem.caller.CommonApiHelper;
import com.baidu.netdisk.component.filesystem.caller.ConstantApiCaller;
import com.baidu.netdisk.component.filesystem.caller.ImageApiCaller;
import com.baidu.netdisk.component.filesystem.caller.MediaApiCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursorLoader;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.recent.storage.db.RecentContract;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.preview.image.ImagePreviewExtras;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Instrumented
public class RecentFileDetailFragment extends MyNetdiskFragment {
    public static final String TAG = "RecentFileDetailFragment";
    /**
     * Group id read from the arguments in onViewCreated and used as the only selection argument of
     * every group query; it stays null when there are no arguments.
     */
    private String mGroupId;
    /**
     * Footer view, inflated only when the "more" extra is true.
     */
    private View mLoadMore;
    /**
     * Action type from the arguments, -1 when the extra is absent; it is passed to
     * statisticPreviewAction after every item open.
     */
    private int mActionType;
    private static final int LOADER_INDEX_QUERY_FILE = 100;
    /**
     * Ids of the rows selected when delete was pressed, set in onButtonDeleteClick before the
     * superclass runs and read again in onDeleteSuccess.
     */
    private String[] mIds;
    /**
     * Files passed in by the caller; while it holds items it is the source of the root rows
     * instead of the loader cursor. Replacing it and building a cursor from it both lock on the
     * list.
     */
    private final List<CloudFile> recentDatas = new ArrayList<CloudFile>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBottomEmptyView.setVisibility(View.INVISIBLE);
        if (getArguments() != null) {
            mGroupId = getArguments().getString(ConstantApiCaller.getRecentDetailActivity2ExtraGroupid());
            mActionType = getArguments().getInt(ConstantApiCaller.getRecentDetailActivity2ExtraAction(), -1);
            Serializable actionData = getArguments().getSerializable(
                    ConstantApiCaller.getRecentDetailActivity2ExtraActionData());
            // The instanceof check guards only the list type; the elements are cast unchecked and
            // are used as CloudFile later.
            if (actionData instanceof ArrayList) {
                recentDatas.addAll((ArrayList<CloudFile>) actionData);
            }
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recent_second_activity_show");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The footer is added only when the caller sets the "more" flag, which defaults to false.
        boolean addFooterView = getArguments().getBoolean(ConstantApiCaller.getRecentDetailActivity2ExtraMore(), false);
        if (addFooterView) {
            mLoadMore = LayoutInflater.from(getContext())
                    .inflate(R.layout.recent_second_filelist_footer, mListView, false);
            mListView.addFooterView(mLoadMore);
            // The footer gets no click handler here, so tapping it triggers nothing from this
            // fragment.
            mLoadMore.setOnClickListener(null);
        }
    }

    @Override
    protected void initListHeaderView() {

    }

    @Override
    public void updateTitleBar() {
        super.updateTitleBar();
    }

    @Override
    protected boolean showRootListFromCache() {
        // Returning false stops the root list being filled from cache, so rows come only from
        // loader 100 or recentDatas.
        return false;
    }

    @Override
    protected String getCategoryTitleName() {
        if (getArguments() != null) {
            return getArguments().getString(ConstantApiCaller.getRecentDetailActivity2ExtraTitle());
        }
        return super.getCategoryTitleName();
    }

    @Override
    protected void showDirFile(CloudFile cloudFile) {
        // An empty position history means the list is at this screen's root; after opening a
        // subfolder, browsing is left to the superclass.
        if (mHistoryListViewPosition.size() == 0) {
            mUri = RecentContract.RecentUris2.getFileUri();
            String[] projection = RecentContract.QueryFsid.PROJECTION;
            String selection = RecentContract.RecentUris2.groupIdColumn + " =? ";
            String[] selectionArgs = new String[]{mGroupId};
            // The group query is also stored in mUri and mLoadBundle; the loader itself is built
            // in onCreateLoader, which does not read the null args bundle passed below.
            mLoadBundle.putParcelable("com.baidu.netdisk.EXTRA_URI", mUri);
            mLoadBundle.putStringArray("com.baidu.netdisk.EXTRA_PROJECTION", projection);
            mLoadBundle.putString("com.baidu.netdisk.EXTRA_SELECTION", selection);
            mLoadBundle.putStringArray("com.baidu.netdisk.EXTRA_SELECTION_ARGS", selectionArgs);
            Loader loader = getLoaderManager().getLoader(LOADER_INDEX_QUERY_FILE);
            // initLoader is used the first time; restartLoader after that forces a fresh query, so
            // onLoadFinished runs again.
            if (loader == null) {
                getLoaderManager().initLoader(LOADER_INDEX_QUERY_FILE, null, this);
            } else {
                getLoaderManager().restartLoader(LOADER_INDEX_QUERY_FILE, null, this);
            }
        } else {
            super.showDirFile(cloudFile);
        }
    }

    @Override
    protected void viewItem(ObjectCursor<CloudFile> cursor, int position) {
        // The branches below may move the cursor, so the tapped position is saved and restored
        // before the statistic reads the row.
        int currentPos = cursor.getPosition();
        if (mHistoryListViewPosition.size() == 0) {
            // In rows built by cloudFilesToCursor, column 9 holds the path, and the type checks
            // below use that string.
            String filename = cursor.getString(9);
            CloudFile file = cursor.getObject();
            if (FileType.isAudio(filename)) {
                Uri uri = RecentContract.RecentUris2.getAudioUri();
                MediaApiCaller.playRecentMediaFile(
                        MediaApiCaller.getAudioType(),
                        uri,
                        file,
                        getRecentMusic(recentDatas),
                        mGroupId);
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordOp("visit_audio_from_recent_list_count");
            } else if (FileType.isVideo(filename)) {
                MediaApiCaller.playRecentMediaFile(
                        MediaApiCaller.getVideoType(),
                        RecentContract.RecentUris2.getVideoUri(),
                        file,
                        getRecentVideo(recentDatas),
                        mGroupId);
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordOp("visit_video_from_recent_list_count");
            } else if (FileType.isImage(filename)) {
                Uri uri = RecentContract.RecentUris2.getFileUri();
                String[] projection = RecentContract.QueryFsid.PROJECTION;
                String selection = RecentContract.RecentUris2.groupIdColumn + " =? ";
                String[] selectionArgs = new String[]{mGroupId};
                // The cursor position becomes the start index, so the preview opens at the tapped
                // row within the same group query.
                PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(uri, projection, selection, selectionArgs,
                        null, cursor.getPosition(), ImageApiCaller.getImagePagerActivity2FileImage());
                ImagePreviewExtras extras = new ImagePreviewExtras();
                extras.reportAction = 2;
                params.fromPage = "recent";
                ImageApiCaller.openImagePreviewActivity(getActivity(), params, extras);
            } else {
                // Column 3 is the directory flag, so opening a folder is not counted as opening a
                // file.
                if (!CloudFileContract.isDirectory(cursor.getInt(3))) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .recordOp("open_file_in_recent");
                }
                super.viewItem(cursor, position);
            }
        } else {
            super.viewItem(cursor, position);
        }
        // This restores the tapped row, so the statistic records the clicked file even if a branch
        // moved the cursor.
        cursor.moveToPosition(currentPos);
        CommonApiHelper.statisticPreviewAction(mActionType, cursor.getObject());
    }

    /**
     * Returns a new list of the video entries in input order, or null for null input; the input
     * list is not changed.
     */
    private List<CloudFile> getRecentVideo(List<CloudFile> cloudFiles) {
        if (cloudFiles == null) {
            return null;
        }
        List<CloudFile> cloudFilesBys = new ArrayList<>();
        for (int i = 0; i < cloudFiles.size(); i++) {
            CloudFile cloudFile = cloudFiles.get(i);
            String fileName = cloudFile.filename;
            if (FileType.isVideo(fileName)) {
                cloudFilesBys.add(cloudFile);
            }
        }
        return cloudFilesBys;
    }

    /**
     * Same as getRecentVideo but keeps audio entries, used as the playlist for audio playback.
     */
    private List<CloudFile> getRecentMusic(List<CloudFile> cloudFiles) {
        if (cloudFiles == null) {
            return null;
        }
        List<CloudFile> cloudFilesBys = new ArrayList<>();
        for (int i = 0; i < cloudFiles.size(); i++) {
            CloudFile cloudFile = cloudFiles.get(i);
            String fileName = cloudFile.filename;
            if (FileType.isAudio(fileName)) {
                cloudFilesBys.add(cloudFile);
            }
        }
        return cloudFilesBys;
    }

    @Override
    protected void updateEditView() {
        super.updateEditView();
    }

    @Override
    public void cancelEditMode() {
        super.cancelEditMode();
        // Leaving edit mode runs the superclass first, then hides the bottom empty view again, as
        // onViewCreated does.
        mBottomEmptyView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDeleteSuccess(int count) {
        super.onDeleteSuccess(count);
        // Order of steps: remove the ids from the recent provider, then from recentDatas, then
        // from the detail cache, and only then rebuild the adapter from the trimmed list.
        CommonApiHelper.deleteFilesRecentFileProviderHelper(getContext(), mIds);
        deleteByIds();
        CommonApiHelper.deleteByFsidRecentlyUsedDetailCache(mIds);
        refreshAdapter();
    }

    /**
     * Drops from recentDatas every file whose id, as a string, is in mIds; for example ids 5, 7
     * and 9 with mIds ["7"] leave 5 and 9. Null entries in mIds match nothing, and nothing changes
     * when mIds is null or empty.
     */
    private void deleteByIds() {
        if (mIds != null && mIds.length > 0) {
            List<String> strings = Arrays.asList(mIds);
            List<CloudFile> newRecentDatas = new ArrayList<>();
            for (CloudFile cloudFile : recentDatas) {
                if (strings.contains(String.valueOf(cloudFile.id))) {
                    continue;
                }
                newRecentDatas.add(cloudFile);
            }
            // The filtered list is built outside the lock, and the clear and refill are done under
            // it, so cloudFilesToCursor never iterates a half-replaced list.
            synchronized (recentDatas) {
                recentDatas.clear();
                recentDatas.addAll(newRecentDatas);
            }
        }
    }

    @Override
    public Loader<ObjectCursor<CloudFile>> onCreateLoader(final int id, final Bundle args) {
        if (LOADER_INDEX_QUERY_FILE == id) {
            Uri contentUri = RecentContract.RecentUris2.getFileUri();
            String selection = RecentContract.RecentUris2.groupIdColumn + " =? ";
            String[] selectionArgs = new String[]{mGroupId};
            // A null projection asks for every column of the recent file URI, with rows turned
            // into CloudFile by the factory.
            ObjectCursorLoader<CloudFile> loader = new ObjectCursorLoader<CloudFile>(getActivity(),
                    contentUri, null, selection, selectionArgs, null, CloudFile.FACTORY);
            // Content changes are delivered to onLoadFinished at most once per second.
            loader.setUpdateThrottle(1000L);
            return loader;
        }
        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(final Loader<ObjectCursor<CloudFile>> loader, ObjectCursor<CloudFile> data) {
        NetDiskLog.d("RecentlyUsed"," onLoadFinished 查询到最近记录详情数据 >>>>>>>>>>>>>>>>>>");
        int id = loader.getId();
        // Other loader ids, and this one outside the root, go to the superclass.
        if (LOADER_INDEX_QUERY_FILE == id && isRootDir()) {
            // When recentDatas holds items, the queried cursor is ignored and the rows come from
            // the list; for example, 3 passed-in files show 3 rows whatever the query returned.
            if (recentDatas.size()>0) {
                Cursor cursor = cloudFilesToCursor();
                if (cursor == null) {
                    return;
                }
                int count = cursor.getCount();
                refreshAdapter(new ObjectCursor<>(cursor, CloudFile.FACTORY));
                updateSelectModeOnDataChange(count);
            } else {
                // A null query result counts as zero items for select mode.
                int count = (data == null ? 0 : data.getCount());
                refreshAdapter(data);
                updateSelectModeOnDataChange(count);
            }
        } else {
            super.onLoadFinished(loader, data);
        }
    }

    // Builds a cursor in the cloud file projection from the in-memory recent list
    private Cursor cloudFilesToCursor() {
        // Returns null for an empty list; callers treat null as "leave the adapter as it is".
        if (recentDatas.size() > 0) {
            MatrixCursor cursor = new MatrixCursor(CloudFileContract.Query.PROJECTION);

            // The list is locked during iteration so deleteByIds cannot replace it in the middle
            // of building the rows.
            synchronized (recentDatas) {
                int position = 0;
                for (CloudFile cloudFile : recentDatas) {
                    // Values must follow the order of CloudFileContract.Query.PROJECTION. Column 0
                    // is a running row number starting at 0, column 1 the id, and column 16 is 1
                    // for a collection file or 0 otherwise; all values are stored as strings.
                    cursor.addRow(new String[]{
                            "" + (position++),
                            "" + cloudFile.id,   //fsid
                            "" + 0,
                            "" + cloudFile.isDir,
                            String.valueOf(cloudFile.size),
                            String.valueOf(cloudFile.serverCTime),
                            String.valueOf(cloudFile.serverMTime),
                            String.valueOf(cloudFile.localCTime),
                            String.valueOf(cloudFile.localMTime),
                            cloudFile.path,
                            cloudFile.filename,
                            cloudFile.md5,
                            String.valueOf(0),
                            cloudFile.getParent().path,
                            String.valueOf(cloudFile.category),//category
                            String.valueOf(-1),
                            String.valueOf(cloudFile.isCollectionFile() ? 1 : 0),
                    });
                }
            }
            return cursor;
        }
        return null;
    }


    @Override
    public void onLoaderReset(Loader<ObjectCursor<CloudFile>> loader) {
        // Forget the cursor
        mCursorAdapter.changeCursor(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 returns a chosen target in the "SELECT_PATH" extra, which is copied through
        // the share-directory presenter; a cancelled result does nothing.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }
            CloudFile cloudFile = (CloudFile) data.getParcelableExtra("SELECT_PATH");
            mShareDirectoryPresenter.copyFile(cloudFile.getFilePath(), cloudFile.getDirectoryType());
        }
    }


    @Override
    public void onDestroy() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // Loader 100 is destroyed after the superclass's onDestroy, so no late load reaches this
        // fragment.
        getLoaderManager().destroyLoader(LOADER_INDEX_QUERY_FILE);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroy");
    }

    @Override
    protected void onButtonDownloadClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "recent_download", ConstantApiCaller.getRecentStatistics2Recentuses());
        super.onButtonDownloadClick();
    }

    @Override
    protected void onButtonShareClick(int from) {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "recent_share", ConstantApiCaller.getRecentStatistics2Recentuses());
        // The caller's from value is ignored, and 6 is always passed on.
        super.onButtonShareClick(6);
    }

    @Override
    protected void onButtonDeleteClick() {
        // Ids are captured before the superclass deletes, because onDeleteSuccess needs them once
        // the selection is gone; a slot stays null when getItem returns null for that position.
        ArrayList<Integer> integers = getSelectedItemsPosition();
        if (integers != null) {

            mIds = new String[integers.size()];

            for (int i = 0; i < integers.size(); i++) {
                CloudFile item = getItem(integers.get(i));
                if (item != null) {
                    mIds[i] = String.valueOf(item.id);
                }
            }
        }

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "recent_delete", ConstantApiCaller.getRecentStatistics2Recentuses());
        super.onButtonDeleteClick();
    }

    @Override
    protected void onButtonCopy() {
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                "recent_second_copy",
                true, String.valueOf(selectedItems.size()));
        NetdiskStatisticsLogForMutilFields.getInstance()
                .recordOp("recent_second_copy_no_count");
        super.onButtonCopy();
    }

    @Override
    protected void onButtonMove() {
        NetdiskStatisticsLogForMutilFields.getInstance()
                .recordOp("recent_second_move");
        super.onButtonMove();
    }

    /**
     * Reads column 1 of every row as a string; returns an empty list for a null or empty cursor.
     */
    private ArrayList<String> queryAllFilesByRecordId(Cursor c) {
        ArrayList<String> list = new ArrayList<String>();
        if (c != null && c.moveToFirst()) {
            do {
                list.add("" + c.getLong(1));
            } while (c.moveToNext());
        }
        return list;
    }

    @Override
    protected void onViewDetailClick(CloudFile cloudFile) {
        super.onViewDetailClick(cloudFile);
        NetdiskStatisticsLogForMutilFields.getInstance()
                .recordOp("recent_view_selected_detail");
    }

    @Override
    protected void onOpenDirClick(CloudFile cloudFile) {
        super.onOpenDirClick(cloudFile);
        NetdiskStatisticsLogForMutilFields.getInstance()
                .recordOp("recent_open_dir");
    }

    @Override
    protected void onMoveToSafeBoxClick() {
        super.onMoveToSafeBoxClick();
        NetdiskStatisticsLogForMutilFields.getInstance()
                .recordOp("recent_move_to_safe_box");
    }

    @Override
    protected void onRenameButtonClick() {
        super.onRenameButtonClick();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "recent_rename");
    }

    @Override
    public void onRenameSuccess(int adapterPosition) {
        super.onRenameSuccess(adapterPosition);
    }

    @Override
    public void onRenameSuccess(String originPath, String newPath, String newFileName) {
        // The loader is restarted first so the query sees the new name; the cache is updated even
        // when recentDatas is empty.
        getLoaderManager().restartLoader(LOADER_INDEX_QUERY_FILE, null, this);
        CommonApiHelper.updateFileNameRecentlyUsedDetailCache(originPath, newPath, newFileName);
        if (recentDatas.size() <= 0) {
            return;
        }
        for (CloudFile cloudFile : recentDatas) {
            // Only the first entry whose path equals originPath is updated, then the adapter is
            // rebuilt and the loop stops.
            if (cloudFile.path.equals(originPath)) {
                cloudFile.path = newPath;
                cloudFile.filename = newFileName;
                refreshAdapter();
                break;
            }
        }
    }

    /**
     * Rebuilds the adapter from recentDatas and updates select mode with the row count; it does
     * nothing when the list is empty.
     */
    private void refreshAdapter() {
        Cursor cursor = cloudFilesToCursor();
        if (cursor == null) {
            return;
        }
        refreshAdapter(new ObjectCursor<>(cursor, CloudFile.FACTORY));
        updateSelectModeOnDataChange(cursor.getCount());
    }
}
