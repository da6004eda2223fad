/*
 * Opens a timeline of the photos in one picture class, titled with the search text. startActivity
 * packs the PictureClassInfo and the title into the intent. initView copies both into the
 * arguments of a single SearchTimelineFragment, which it adds under a fixed tag.
 */
package com.baidu.netdisk.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;

/**
 * The photos of the picture class a search found (the "more" of the search page's picture row),
 * as a timeline titled with the search text.
 */
public class SearchTimelineActivity extends BaseActivity {

    private static final String EXTRA_PICTURE_INFO = "com.baidu.netdisk.ui.search.EXTRA_PICTURE_INFO";
    private static final String EXTRA_TITLE = "com.baidu.netdisk.ui.search.EXTRA_TITLE";
    private static final String TAG_TIMELINE = "SearchTimelineFragment";

    /**
     * Both extras go into the intent as passed, so a null info or title reaches the fragment as
     * null.
     */
    public static void startActivity(Activity activity, PictureClassInfo info, String title) {
        Intent intent = new Intent(activity, SearchTimelineActivity.class);
        intent.putExtra(EXTRA_PICTURE_INFO, info);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_timeline;
    }

    @Override
    protected void initView() {
        // After recreation the fragment manager has already restored the tagged fragment, so
        // adding another would stack a second timeline on top of it.
        if (getSupportFragmentManager().findFragmentByTag(TAG_TIMELINE) != null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(SearchTimelineFragment.PICTURE_INTO,
                getIntent().getParcelableExtra(EXTRA_PICTURE_INFO));
        bundle.putString(SearchTimelineFragment.TITLE, getIntent().getStringExtra(EXTRA_TITLE));
        // commitAllowingStateLoss lets the add go through even when the activity state has already
        // been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.search_timeline_container, SearchTimelineFragment.newInstance(bundle), TAG_TIMELINE)
                .commitAllowingStateLoss();
    }
}
