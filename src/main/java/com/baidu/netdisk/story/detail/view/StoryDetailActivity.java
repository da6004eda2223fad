package com.baidu.netdisk.story.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * The page of one photo story. It shows the story's title; no story photos are served yet, so the
 * page body says so. Opened with "extra_return_story_cluster" it answers RESULT_OK on leaving, so
 * that the caller goes on to the cluster's timeline.
 */
public class StoryDetailActivity extends BaseActivity implements ICommonTitleBarClickListener {

    private static final String EXTRA_CLUSTER_ID = "extra_story_cluster_id";
    private static final String EXTRA_STORY_ID = "extra_story_id";
    private static final String EXTRA_STORY_TITLE = "extra_story_title";
    private static final String EXTRA_FROM = "extra_story_from";
    private static final String EXTRA_RETURN_CLUSTER = "extra_return_story_cluster";

    /**
     * The intent of the newest story of a cluster.
     */
    public static Intent getIntent(Context context, long clusterId, String title, int from) {
        return new Intent(context, StoryDetailActivity.class)
                .putExtra(EXTRA_CLUSTER_ID, clusterId)
                .putExtra(EXTRA_STORY_TITLE, title)
                .putExtra(EXTRA_FROM, from);
    }

    /**
     * Opens one story.
     */
    public static void start(Context context, String storyId, String title, int from, int position) {
        Intent intent = new Intent(context, StoryDetailActivity.class)
                .putExtra(EXTRA_STORY_ID, storyId)
                .putExtra(EXTRA_STORY_TITLE, title)
                .putExtra(EXTRA_FROM, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_detail;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(getIntent().getStringExtra(EXTRA_STORY_TITLE));
        mTitleBar.setTopTitleBarClickListener(this);
        ((TextView) findViewById(R.id.story_detail_empty)).setText(R.string.story_detail_empty);
    }

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra(EXTRA_RETURN_CLUSTER, false)) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }
}
