/*
 * The timeline tab of NormalPropertyAlbumFragment. Each time loading stops it reports the photo
 * count under tab 0. When hosted by that fragment, it also sets the sorting tip and the operate
 * button. Entering or leaving select mode is forwarded to the edit-state listener.
 */
package com.baidu.netdisk.cloudimage.ui.propertyalbum;

import android.support.v4.app.Fragment;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.cloudimage.service.AlbumService;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.listener.OnEditStateChangeListener;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.listener.OnPhotoCountChangedListener;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineFragment;

/**
 * The timeline tab of a normal album folder (NormalPropertyAlbumFragment): the folder's photos by
 * day. It tells the host its photo count and its select mode, and whether the "sorting" tip shows.
 */
public class NormalAlbumTimelineFragment extends TimelineFragment {

    /** The index of this tab in NormalPropertyAlbumFragment. */
    private static final int TAB_INDEX = 0;

    private OnEditStateChangeListener mEditStateChangeListener;

    private OnPhotoCountChangedListener mPhotoCountChangeListener;

    public void setEditStateChangeListener(OnEditStateChangeListener listener) {
        mEditStateChangeListener = listener;
    }

    public void setPhotoCountChangeListener(OnPhotoCountChangedListener listener) {
        mPhotoCountChangeListener = listener;
    }

    /** 0 while the photos are grouped by day, 1 in the month view. */
    public int getCurrentClusterType() {
        // Before the switcher exists, this reports the day view.
        return mSwitcher == null ? 0 : mSwitcher.getStatusValue();
    }

    @Override
    protected void stopLoading(int groupCount) {
        super.stopLoading(groupCount);
        if (mPhotoCountChangeListener != null) {
            // Group rows are subtracted from the adapter's rows: 12 rows in 3 groups report 9
            // photos.
            mPhotoCountChangeListener.onPhotoCountChanged(getAdapterCount() - groupCount, TAB_INDEX);
        }
        Fragment parent = getParentFragment();
        if (parent instanceof NormalPropertyAlbumFragment) {
            // The tip shows only while the first full sync is unfinished and the network is
            // connected, since offline nothing is being synced. The operate button shows only when
            // at least one group loaded.
            boolean diffing = !AlbumService.isFullDiffFinished(AccountUtils.getInstance().getBduss())
                    && new NetworkChecker(NetDiskApplication.mContext).isConnected();
            ((NormalPropertyAlbumFragment) parent).showTimelineDiffingTips(diffing);
            ((NormalPropertyAlbumFragment) parent).setOperateBtnVisibility(groupCount > 0);
        }
    }

    @Override
    public void notifyScaleEnd() {
        super.notifyScaleEnd();
        Fragment parent = getParentFragment();
        // Switching between day and month view changes the rows, so the button is recomputed here
        // from the adapter's count instead of groupCount.
        if (parent instanceof NormalPropertyAlbumFragment) {
            ((NormalPropertyAlbumFragment) parent).setOperateBtnVisibility(getAdapterCount() > 0);
        }
    }

    @Override
    public void setChoiceMode(boolean choiceMode, boolean longPress) {
        super.setChoiceMode(choiceMode, longPress);
        // The listener is called after super has changed the mode, so the host sees the fragment's
        // new state.
        if (mEditStateChangeListener != null) {
            if (choiceMode) {
                mEditStateChangeListener.changeToEditState();
            } else {
                mEditStateChangeListener.changeToNormalState();
            }
        }
    }
}
