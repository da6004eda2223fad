package com.baidu.netdisk.recent.ui.model;

import android.graphics.Bitmap;

import com.baidu.netdisk.home.model.HomeListItem;

/**
 * The newest photo story of a story cluster, shown as the story entry of the home list (list
 * type 2).
 */
public class StoryCluster implements HomeListItem {

    private final long mClusterId;

    private final String mStoryId;

    private final String mStoryTitle;

    private final String mStorySubtitle;

    private final String mStoryDate;

    private final String mCoverUrl;

    private final long mStoryTime;

    private final boolean mHasMore;

    private Bitmap mCoverBitmap;

    public StoryCluster(long clusterId, String storyId, String storyTitle, String storySubtitle,
            String storyDate, long storyTime, String coverUrl, boolean hasMore) {
        mClusterId = clusterId;
        mStoryId = storyId;
        mStoryTitle = storyTitle;
        mStorySubtitle = storySubtitle == null ? "" : storySubtitle;
        mStoryDate = storyDate == null ? "" : storyDate;
        mCoverUrl = coverUrl == null ? "" : coverUrl;
        mStoryTime = storyTime;
        mHasMore = hasMore;
    }

    @Override
    public int getListType() {
        return 2;
    }

    public long getClusterId() {
        return mClusterId;
    }

    public String getStoryId() {
        return mStoryId;
    }

    public String getStoryTitle() {
        return mStoryTitle;
    }

    public String getStorySubtitle() {
        return mStorySubtitle;
    }

    public String getStoryDate() {
        return mStoryDate;
    }

    /**
     * The date line of the entry.
     */
    public String getDateText() {
        return mStoryDate;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    /**
     * The cover once it is loaded; null before.
     */
    public Bitmap getCoverBitmap() {
        return mCoverBitmap;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        mCoverBitmap = coverBitmap;
    }

    /**
     * Whether the cluster has stories besides this one.
     */
    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * The story's time, kept when the user closes the entry: stories up to that time are not
     * offered again.
     */
    public long getCloseTime() {
        return mStoryTime;
    }

    @Override
    public String toString() {
        return "StoryCluster{clusterId=" + mClusterId + ", storyId=" + mStoryId + ", title=" + mStoryTitle + "}";
    }
}
