package com.baidu.netdisk.cloudimage.ui.story;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineCursorLoader;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineFragment;

/**
 * The stories tab of the album screen: the days the photos were taken away somewhere (photos with
 * a place), each day a story under its title.
 */
public class StoryClusterFragment extends TimelineFragment {

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new TimelineCursorLoader(getActivity(), null, buildClusterUri(),
                "country IS NOT NULL AND country != ''", null);
    }

    @Override
    protected void setEmptyViewData() {
        mEmptyView.setLoadNoData(R.string.story_cluster_empty);
    }
}
