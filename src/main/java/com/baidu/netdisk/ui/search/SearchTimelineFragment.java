/*
 * Shows a photo timeline for the single picture class passed in its arguments, titled by the
 * passed title or a default string; without picture info it creates no loader.
 */
package com.baidu.netdisk.ui.search;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineFragment;
import com.baidu.netdisk.uiframe.containerimpl.list.cursor.PictureClassQuery;

public class SearchTimelineFragment extends TimelineFragment {
    public static final String PICTURE_INTO = "picture_info";
    public static final String TITLE = "title";

    private PictureClassInfo mPictureClassInfo;
    private String mTitle;

    public static SearchTimelineFragment newInstance(Bundle bundle) {
        SearchTimelineFragment fragment = new SearchTimelineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams() {
        super.initParams();

        // Set after super.initParams, so it overrides whatever the parent set.
        mLoadCache = false;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A null bundle leaves both fields null, which means no loader and the default title.
            mPictureClassInfo = bundle.getParcelable(PICTURE_INTO);
            mTitle = bundle.getString(TITLE);
        }
        setTitleBarTitle(getTitleBar());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        if (mPictureClassInfo != null) {
            return new PictureClassQuery(mPictureClassInfo).buildTimelineLoader();
        }

        return null;
    }

    @Override
    protected String getTitleString() {
        // A null or empty title falls back to the default image activity title resource.
        return !TextUtils.isEmpty(mTitle) ? mTitle : getResources().getString(R.string.cloud_image_activity_title);
    }
}
