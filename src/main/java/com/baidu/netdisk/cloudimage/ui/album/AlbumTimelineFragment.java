/*
 * Shows two swipeable tabs, the "my album" list and the all-photos list, in a ViewPager, and hands
 * its tab strip to the hosting activity. onViewCreated builds the pager, adapter and strip,
 * registers a handler, then picks the starting tab from the fragment arguments or the activity
 * intent. Edit mode, select-all, cancel, the back key and activity results are forwarded to the
 * child fragment at mCurrentIndex, looked up in the adapter's cache. Child fragments report select
 * mode through onSelectMode and onViewMode, which lock paging and freeze mCurrentIndex. Time from
 * onCreate to onDestroy is logged in minutes and as a duration bucket.
 */
package com.baidu.netdisk.cloudimage.ui.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.IBackKeyListener;
import com.baidu.netdisk.NoScrollViewPager;
import com.baidu.netdisk.R;
import com.baidu.netdisk.base.utils.HandlerUtils;
import com.baidu.netdisk.cloudimage.ui.ISelectModeListener;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineFragment;
import com.baidu.netdisk.kernel.android.util.AndroidUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudfile.AlbumTimelineActivity;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.CachedFragmentPagerAdapter;
import com.baidu.netdisk.widget.pagertabstrip.OnTabClickListener;
import com.baidu.netdisk.widget.pagertabstrip.PagerTabProvider;

import java.lang.ref.WeakReference;

/**
 * @description 相册的基础页面
 */
public class AlbumTimelineFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        IBackKeyListener, ISelectModeListener, OnTabClickListener {

    /**
     * Must stay 2: createFragment and setTabText accept only positions 0 and 1 and throw for any
     * other position the adapter asks for.
     */
    private static final int CONSTANT_TAB_COUNT = 2;

    public static final String TAG = "AlbumTimelineFragment";

    public static final int INDEX_MY_ALBUM_TAB = 0;

    public static final int INDEX_ALL_TAB = 1;

    // 选择模式下不允许切换tab
    protected boolean mCanChangeTab = true;

    private NoScrollViewPager mViewPager;

    protected AlbumTimelineTabStrip mPagerTabStrip;

    /**
     * Tab the forwarding methods act on. It starts at 0 and changes only in switchTab, and only
     * while mCanChangeTab is true.
     */
    protected int mCurrentIndex;

    /**
     * Assigned by setTabText when the adapter builds the tab view for position 0; mAllTab is the
     * same for position 1.
     */
    private TextView mFeaturedTab;

    private TextView mAllTab;

    private AlbumPagerAdapter mPageAdapter;

    /**
     * Set in onCreate and read in statisticsPageTime to measure how long the page stayed alive.
     */
    private long mEnterTime;

    public static final String ALBUM_TIMELINE_EXTRA_TAB_INDEX_KEY = "ALBUM_TIMELINE_EXTRA_TAB_INDEX_KEY";

    /**
     * Holds this fragment only through a weak reference. It is registered in initHandler and
     * unregistered in onDestroyView.
     */
    private final Handler handler = new FragmentHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "enter_cloud_image_page");
        mEnterTime = System.currentTimeMillis();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent; the fragment framework adds the returned view to the
        // container.
        View rootView = inflater.inflate(getLayoutId(), null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initFragmentTab calls mViewPager.setCurrentItem, so initView must create
        // the pager first.
        initView(view);
        initHandler();
        initFragmentTab();
    }

    private void initView(View rootView) {
        mViewPager = (NoScrollViewPager) rootView.findViewById(R.id.fragment_container);
        // Passing this as the listener lets getItem wire every child page back to onSelectMode and
        // onViewMode.
        mPageAdapter = new AlbumPagerAdapter(getChildFragmentManager(), CONSTANT_TAB_COUNT);
        mPageAdapter.setListener(this);
        mViewPager.setAdapter(mPageAdapter);

        mPagerTabStrip = new AlbumTimelineTabStrip(getContext());
        mPagerTabStrip.setViewPager(mViewPager);
        mPagerTabStrip.setOnPageChangeListener(this);
        mPagerTabStrip.setOnTabClickListener(this);
        // The strip is content-wide and a fixed 42 dp tall, centered in its parent LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, AndroidUtils.DisplayUtils.dip2px(getContext(), 42.0F));
        params.gravity = Gravity.CENTER;
        mPagerTabStrip.setLayoutParams(params);

        // The strip is attached only when the host is an AlbumTimelineActivity that isn't
        // finishing; other hosts can fetch it through getAlbumTimelineTabStrip.
        if (getActivity() instanceof AlbumTimelineActivity && !getActivity().isFinishing()) {
            ((AlbumTimelineActivity) getActivity()).addAlbumTimelineTabStrip(mPagerTabStrip);
        }
    }

    public AlbumTimelineTabStrip getAlbumTimelineTabStrip() {
        Logger2.i(TAG, "mPagerTabStrip = " + mPagerTabStrip);
        return mPagerTabStrip;
    }

    protected Handler initHandler() {
        HandlerUtils.register(handler);
        return handler;
    }

    private void initFragmentTab() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // An argument index is used only when it is greater than 0. Index 0 or a missing
                // key (-1) falls through to the intent; for example, an argument of 1 selects the
                // All tab and returns early.
                int index = bundle.getInt(ALBUM_TIMELINE_EXTRA_TAB_INDEX_KEY, -1);
                if (index > 0) {
                    mViewPager.setCurrentItem(index);
                    switchTab(index);
                    return;
                }
            }
            Intent intent = getActivity().getIntent();
            if (intent == null) {
                return;
            }
            if (intent.hasExtra(ALBUM_TIMELINE_EXTRA_TAB_INDEX_KEY)) {
                // Unlike the argument check, the intent extra also accepts 0, so an intent can
                // explicitly select the "my album" tab.
                int index = intent.getIntExtra(ALBUM_TIMELINE_EXTRA_TAB_INDEX_KEY, -1);
                if (index >= 0) {
                    // switchTab is called directly so that mCurrentIndex and the show statistic
                    // match the page chosen here.
                    mViewPager.setCurrentItem(index);
                    switchTab(index);
                }
            }
        } catch (Exception e) {
            // On any failure the pager stays on its default first page.
            Logger2.w(TAG, "initFragmentTab", e);
        }
    }

    protected int getLayoutId() {
        return R.layout.fragment_album_timeline;
    }

    /**
     * While a child is in select mode, mCanChangeTab is false, so neither the statistic nor
     * mCurrentIndex changes and forwarded actions keep reaching the page being edited. Any index
     * other than 0 is logged as the All tab.
     */
    protected void switchTab(int index) {
        if (mCanChangeTab) {
            if (index == AlbumTimelineFragment.INDEX_MY_ALBUM_TAB) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "album_featured_fragment_show");
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "album_all_fragment_show");
            }
            mCurrentIndex = index;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPagerTabStrip is created in onViewCreated, which runs before onResume, so it is set
        // here.
        mPagerTabStrip.refreshSelectTextColor();
    }

    protected Fragment getCurrentFragment() {
        if (mPageAdapter == null) {
            return null;
        }
        // Returns the adapter's cached instance, which can be null if that page has not been
        // created yet; every caller checks for null.
        return mPageAdapter.getFragment(mCurrentIndex);
    }

    public boolean isAllTab() {
        return mCurrentIndex == INDEX_ALL_TAB;
    }

    public void switchEditMode() {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        // Only a TimelineFragment child is switched into choice mode; any other page type ignores
        // the request.
        if (fragment instanceof TimelineFragment) {
            ((TimelineFragment) fragment).setChoiceMode(true, false);
        }
    }

    protected void cancelEditMode() {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        if (fragment instanceof TimelineFragment) {
            ((TimelineFragment) fragment).cancelEditMode();
        }

    }


    public void onSelectAllClick() {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        if (fragment instanceof TimelineFragment) {
            ((TimelineFragment) fragment).onSelectAllClick();
        }
    }

    public void onCancelClick() {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        if (fragment instanceof TimelineFragment) {
            ((TimelineFragment) fragment).onCancelClick();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page changes from swiping or the strip go through switchTab, so they are ignored in
        // select mode.
        switchTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Tab clicks need no handling here; the resulting page change arrives through onPageSelected.
     */
    @Override
    public void onClick(View v, int position) {

    }

    @Override
    public void onSelectMode() {
        Logger2.d(TAG, "mViewPager.setCanScroll(false)");
        // Triggered by a child entering select mode. It blocks both swiping and tab switching
        // until onViewMode re-enables them.
        mCanChangeTab = false;
        mViewPager.setCanScroll(false);
    }

    @Override
    public void onViewMode() {
        Logger2.d(TAG, "mViewPager.setCanScroll(true)");
        mCanChangeTab = true;
        mViewPager.setCanScroll(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment f = getCurrentFragment();
        if (f == null) {
            return;
        }
        f.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is also delivered to the other tab's fragment. For example, when
        // mCurrentIndex is 0, the fragment at index 1 receives it as well.
        if (requestCode == 1) {
            int index = (mCurrentIndex == 0) ? 1 : 0;
            mPageAdapter.getFragment(index).onActivityResult(requestCode, resultCode, data);
        }
    }

    private class AlbumPagerAdapter extends CachedFragmentPagerAdapter implements
            PagerTabProvider {

        private final int count;

        private ISelectModeListener selectModeListener;

        public AlbumPagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public Fragment getItem(int position) {
            // Creation goes through the outer createFragment so a subclass can supply other pages.
            // The select-mode listener is attached only to MyAlbumFragment and AlbumAllFragment.
            Fragment fragment = createFragment(position);
            if (fragment instanceof MyAlbumFragment) {
                ((MyAlbumFragment) fragment).setOnSelectModeListener(selectModeListener);
            } else if (fragment instanceof AlbumAllFragment) {
                ((AlbumAllFragment) fragment).setOnSelectModeListener(selectModeListener);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getTab(int position) {
            // Each tab is a centered, single-line bold TextView with 4 dp drawable padding,
            // wrapped in a FrameLayout.
            TextView textView = new TextView(getContext());
            setTabText(position, textView);
            textView.setLayoutParams(new FrameLayout
                    .LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();

            textView.setTextAppearance(getContext(), R.style.NetDisk_TextAppearance_Large_LightBlack2blue_Bold);

            textView.setCompoundDrawablePadding(AndroidUtils.DisplayUtils.dip2pxInt(4));

            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.addView(textView);

            return frameLayout;
        }

        public void setListener(ISelectModeListener selectModeListener) {
            this.selectModeListener = selectModeListener;
        }

    }

    /**
     * 创建特定位置的Fragment
     *
     * @param position 需要创建Fragment的位置
     * @return 指定位置上的Fragment
     */
    protected Fragment createFragment(int position) {
        Fragment fragment;
        switch (position) {
            case INDEX_MY_ALBUM_TAB:
                fragment = new MyAlbumFragment();
                break;
            case INDEX_ALL_TAB:
                fragment = new AlbumAllFragment();
                break;
            default:
                throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }
        // Each child page receives this fragment's arguments, so keys such as the tab index are
        // visible to it.
        if (getArguments() != null) {
            fragment.setArguments(getArguments());
        }
        return fragment;
    }

    /**
     * 设置书签文字
     *
     * @param position 需要设置文字的书签位置
     * @param tabView  书签视图
     */
    protected void setTabText(int position, TextView tabView) {
        // Besides setting the label, this keeps a reference to the tab view for each position.
        switch (position) {
            case INDEX_MY_ALBUM_TAB:
                mFeaturedTab = tabView;
                tabView.setText(R.string.album);
                break;
            case INDEX_ALL_TAB:
                mAllTab = tabView;
                tabView.setText(R.string.album_tab_all);
                break;
            default:
                throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration done by initHandler in onViewCreated.
        HandlerUtils.unregister(handler);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        statisticsPageTime();
    }

    private void statisticsPageTime() {
        // Integer division truncates: 299,999 ms gives 4 minutes, which is recorded as 4 and falls
        // in bucket 1.
        long minutes = (System.currentTimeMillis() - mEnterTime) / (1000 * 60);
        NetdiskStatisticsLogForMutilFields.getInstance().recordCount(
                "cloud_image_page_total_time", (int) minutes);

        // Buckets are under 1, 1–4, 5–9, 10–14, 15–19, 20–29 and 30 or more minutes, mapped to
        // indexes 0–6 of DURATION_RANGES; 12 minutes, for example, gives index 3.
        int durationIndex;
        if (minutes < 1) {
            // 1分钟以内
            durationIndex = 0;
        } else if (minutes >= 1 && minutes < 5) {
            // 1-5分钟
            durationIndex = 1;
        } else if (minutes >= 5 && minutes < 10) {
            // 5-10分钟
            durationIndex = 2;
        } else if (minutes >= 10 && minutes < 15) {
            // 10-15分钟
            durationIndex = 3;
        } else if (minutes >= 15 && minutes < 20) {
            // 15-20分钟
            durationIndex = 4;
        } else if (minutes >= 20 && minutes < 30) {
            // 20-30分钟
            durationIndex = 5;
        } else {
            // 超过30分钟
            durationIndex = 6;
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "cloud_image_page_duration",
                NetdiskStatisticsLogForMutilFields.StatisticsKeys.DURATION_RANGES[durationIndex]);

    }

    private static class FragmentHandler extends Handler {
        private final WeakReference<AlbumTimelineFragment> fragmentRef;

        public FragmentHandler(AlbumTimelineFragment fragment) {
            this.fragmentRef = new WeakReference<AlbumTimelineFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null once the fragment has been garbage-collected, in which case the message is
            // dropped.
            AlbumTimelineFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Message codes 200 and 201 both finish the hosting activity; other codes do nothing.
            switch (msg.what) {
                case 200:
                case 201: {
                    fragment.getActivity().finish();
                }
            }
        }
    }


    /**
     * 拦截返回键, 先交给当前页面处理
     */
    @Override
    public boolean onBackKeyPressed() {
        //监听back事件
        BaseFragment fragment = (BaseFragment) getCurrentFragment();
        // The current child gets the back key first, for example to leave select mode. The cast
        // assumes that every page is a BaseFragment.
        if (fragment != null && fragment.onBackKeyPressed()) {
            return true;
        }
        return super.onBackKeyPressed();
    }

}
