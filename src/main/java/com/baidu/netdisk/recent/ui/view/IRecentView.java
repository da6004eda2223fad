package com.baidu.netdisk.recent.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.recent.ui.model.StoryCluster;

import java.util.Collection;
import java.util.List;

/**
 * The page that shows the recently used list: RecentlyUsedPresenter and RecentAdapter report to it
 * and ask it for the selection and the navigation.
 */
public interface IRecentView {

    Activity getActivity();

    /** The shown record with this record id, or null. */
    RecentFileGroupItem getItem(String recordId);

    /** The record ids picked in the edit mode. */
    Collection<String> getSelectedIds();

    /** 0 while the list shows, 2 while records are being picked. */
    int getEditMode();

    Handler getHandler();

    /** Leaves the edit mode. */
    void showNormalView();

    /** Enters the edit mode. */
    void showEditView();

    /** The selection changed in the edit mode. */
    void refreshEditView();

    void showProcessingDialog(int messageId);

    void dismissProcessingDialog();

    void hideDeleteLoading();

    /** The recent list or diff request ended: 1 done, 2 failed. */
    void onDiffFinished(int result, Bundle data);

    void onDeleteRecordSuccess(List<String> recordIds);

    /** The delete ended: 1 the files, 3 the records. */
    void onDeleteSuccess(int type);

    void onDeleteFailed(int type);

    /** The thumbnails an image preview opens from (null: none). */
    void setImageLayout(RecentMultiMediaLayout imageLayout);

    void toOpenNetDisk(CloudFile dir);

    void toMoreRecentData(RecentFileGroupItem item);

    void toStoryCluster(StoryCluster cluster, boolean fromAlbum);

    void startCategoryFragment(int category, Bundle args);
}
