package com.baidu.netdisk.cloudimage.ui;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudimage.ui.story.StoryClusterFragment;

/**
 * The photos of the drive for users moved to the story album (a server switch): the timeline and
 * classification tabs, then the stories.
 */
public class CloudImageFragmentWithStory extends CloudImageFragment {

    protected static final int INDEX_STORY = 2;

    @Override
    protected int tabCount() {
        return 3;
    }

    @Override
    protected Fragment createFragment(int position) {
        if (position != INDEX_STORY) {
            return super.createFragment(position);
        }
        Fragment fragment = new StoryClusterFragment();
        if (getArguments() != null) {
            fragment.setArguments(getArguments());
        }
        return fragment;
    }

    @Override
    protected void setTabText(int position, TextView tabText) {
        if (position == INDEX_STORY) {
            tabText.setText(R.string.tab_story);
        } else {
            super.setTabText(position, tabText);
        }
    }
}
