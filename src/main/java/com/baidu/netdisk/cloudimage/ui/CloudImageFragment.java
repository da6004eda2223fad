package com.baidu.netdisk.cloudimage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudimage.ui.classification.ClassificationFragment;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineFragment;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.CachedFragmentPagerAdapter;
import com.baidu.netdisk.ui.widget.titlebar.BaseTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisk.widget.pagertabstrip.OnTabClickListener;
import com.baidu.netdisk.widget.pagertabstrip.PagerFixedTabStrip;
import com.baidu.netdisk.widget.pagertabstrip.PagerTabProvider;

/**
 * The photos of the drive (or of one album folder: the "extra_file" argument) as tabs: the
 * timeline and the classification (people, places, things). Subclasses add tabs (tabCount,
 * createFragment, setTabText) and their own layout, which holds the pager and its tab strip. While a
 * tab is in select mode the tabs don't switch.
 */
public class CloudImageFragment extends BaseFragment implements ViewPager.OnPageChangeListener, OnTabClickListener {

    private static final String TAG = "CloudImageFragment";

    protected static final int INDEX_TIMELINE = 0;

    protected static final int INDEX_CLASSIFICATION = 1;

    /** The tab shown. */
    protected int mCurrentIndex;

    /** False while a tab is in select mode: tab clicks then leave the current tab. */
    protected boolean canchangeTab = true;

    /** The title bar the tabs' select mode uses: the host's, or a subclass's own. */
    protected BaseTitleBar mTitleBar;

    private ViewPager mViewPager;

    private PagerFixedTabStrip mTabStrip;

    private TabPagerAdapter mPagerAdapter;

    public CloudImageFragment() {
        setArguments(new Bundle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(getLayoutId(), container, false);
        return mLayoutView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof BaseActivity) {
            mTitleBar = ((BaseActivity) getActivity()).getTitleBar();
        }
        mViewPager = (ViewPager) view.findViewById(R.id.cloud_image_view_pager);
        mPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabCount());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(tabCount());
        mTabStrip = (PagerFixedTabStrip) view.findViewById(R.id.cloud_image_tab_strip);
        mTabStrip.setViewPager(mViewPager);
        mTabStrip.setOnPageChangeListener(this);
        mTabStrip.setOnTabClickListener(this);
        setTopBarListener();
    }

    protected int getLayoutId() {
        return R.layout.cloud_image_fragment;
    }

    protected int tabCount() {
        return 2;
    }

    /** The fragment of a tab; each gets this fragment's arguments. */
    protected Fragment createFragment(int position) {
        Fragment fragment;
        if (position == INDEX_TIMELINE) {
            fragment = new TimelineFragment();
        } else if (position == INDEX_CLASSIFICATION) {
            fragment = new ClassificationFragment();
        } else {
            throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }
        if (getArguments() != null) {
            fragment.setArguments(getArguments());
        }
        return fragment;
    }

    protected void setTabText(int position, TextView tabText) {
        if (position == INDEX_TIMELINE) {
            tabText.setText(R.string.cloud_image_tab_timeline);
        } else if (position == INDEX_CLASSIFICATION) {
            tabText.setText(R.string.cloud_image_tab_classification);
        } else {
            throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }
    }

    /** Statistics of a tab tap. */
    protected void countSwitchTab(int position) {
    }

    /** The tab at position is shown (unless a tab is in select mode). */
    protected void switchTab(int position) {
        if (canchangeTab) {
            mCurrentIndex = position;
        }
    }

    protected Fragment getCurrentFragment() {
        return mPagerAdapter == null ? null : mPagerAdapter.getFragment(mCurrentIndex);
    }

    /**
     * The title bar's select mode (cancel, select all) acts on the tab shown.
     */
    public void setTopBarListener() {
        if (mTitleBar == null) {
            return;
        }
        mTitleBar.setSelectedModeListener(new ITitleBarSelectedModeListener() {
            @Override
            public void onCancelClick() {
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof TimelineFragment) {
                    ((TimelineFragment) fragment).onCancelClick();
                }
                setCanChangeTab(true);
            }

            @Override
            public void onSelectAllClick() {
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof TimelineFragment) {
                    ((TimelineFragment) fragment).onSelectAllClick();
                }
            }
        });
    }

    private void setCanChangeTab(boolean canChange) {
        canchangeTab = canChange;
        if (mTabStrip != null) {
            mTabStrip.setEditCanClickTab(canChange);
        }
    }

    /** Starts select mode on the tab shown (only a timeline has one). */
    public void switchEditMode() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof TimelineFragment) {
            setCanChangeTab(false);
            ((TimelineFragment) fragment).setChoiceMode(true, false);
        }
    }

    /** Pull to refresh of the tab shown, on or off. */
    public void setViewRefreshEnabled(boolean enabled) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof TimelineFragment) {
            ((TimelineFragment) fragment).setViewRefreshEnabled(enabled);
        } else if (fragment instanceof ClassificationFragment) {
            ((ClassificationFragment) fragment).setViewRefreshEnabled(enabled);
        }
    }

    /**
     * Keeps the new values in the arguments (an added fragment cannot be given new ones); the tabs
     * share them.
     */
    public void updateArguments(Bundle data) {
        if (data == null) {
            return;
        }
        if (getArguments() == null) {
            setArguments(new Bundle(data));
        } else {
            getArguments().putAll(data);
        }
    }

    /** The host got a new intent: its extras become the arguments. */
    public void onNewIntent() {
        if (getActivity() != null && getActivity().getIntent() != null) {
            updateArguments(getActivity().getIntent().getExtras());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switchTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view, int index) {
        if (canchangeTab) {
            countSwitchTab(index);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Back goes to the tab shown first (it leaves its select mode). */
    @Override
    public boolean onBackKeyPressed() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackKeyPressed()) {
            setCanChangeTab(true);
            return true;
        }
        return super.onBackKeyPressed();
    }

    private class TabPagerAdapter extends CachedFragmentPagerAdapter implements PagerTabProvider {

        private final int mCount;

        TabPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            mCount = count;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public View getTab(int position) {
            TextView textView = new TextView(getContext());
            setTabText(position, textView);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setTextSize(15);
            return textView;
        }
    }
}
