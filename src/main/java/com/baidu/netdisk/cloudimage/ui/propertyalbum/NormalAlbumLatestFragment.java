package com.baidu.netdisk.cloudimage.ui.propertyalbum;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.listener.OnEditStateChangeListener;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.listener.OnPhotoCountChangedListener;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineCursorLoader;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineFragment;

/**
 * The "latest" tab of a normal album folder: the photos put into the folder in the last
 * {@link #LATEST_DAYS} days, by the day they were taken. It tells the host its photo count and its
 * select mode.
 */
public class NormalAlbumLatestFragment extends TimelineFragment {

    /**
     * The item this tab reports its count under: NormalPropertyAlbumFragment reads the count of
     * item 1 while its latest tab shows.
     */
    private static final int TAB_INDEX = 1;

    static final int LATEST_DAYS = 30;

    private OnEditStateChangeListener mEditStateChangeListener;

    private OnPhotoCountChangedListener mPhotoCountChangeListener;

    public void setEditStateChangeListener(OnEditStateChangeListener listener) {
        mEditStateChangeListener = listener;
    }

    public void setPhotoCountChangeListener(OnPhotoCountChangedListener listener) {
        mPhotoCountChangeListener = listener;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        long since = System.currentTimeMillis() / 1000 - LATEST_DAYS * 24L * 60 * 60;
        return new TimelineCursorLoader(getActivity(), null, buildClusterUri(),
                CloudImageContract.ImageColumns.SERVER_MTIME + ">=?", new String[] {String.valueOf(since)});
    }

    @Override
    protected void stopLoading(int groupCount) {
        super.stopLoading(groupCount);
        if (mPhotoCountChangeListener != null) {
            mPhotoCountChangeListener.onPhotoCountChanged(getAdapterCount() - groupCount, TAB_INDEX);
        }
    }

    @Override
    public void setChoiceMode(boolean choiceMode, boolean longPress) {
        super.setChoiceMode(choiceMode, longPress);
        if (mEditStateChangeListener != null) {
            if (choiceMode) {
                mEditStateChangeListener.changeToEditState();
            } else {
                mEditStateChangeListener.changeToNormalState();
            }
        }
    }
}
