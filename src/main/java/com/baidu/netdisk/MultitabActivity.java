/*
 * Base activity for a screen of swipeable fragment pages under a row of title tabs. onCreate first
 * calls the subclass's initFragment, which must fill mFragmentMap with positions 0..n-1 and set
 * mFragmentCount to n. If it does not, the activity finishes at once. Otherwise initContentView
 * attaches TabPagerAdapter to the pager, and initHeadView builds a MultitabTabStrip from that
 * adapter. The strip forwards page selections back here into mCurrentTabIndex, and
 * getCurrentFragment uses that index to look up the live fragment.
 */
package com.baidu.netdisk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;
import com.baidu.netdisk.kernel.android.util.AndroidUtils.DisplayUtils;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.CachedFragmentPagerAdapter;
import com.baidu.netdisk.widget.pagertabstrip.OnTabClickListener;
import com.baidu.netdisk.widget.pagertabstrip.PagerTabProvider;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.TreeMap;

/**
 * 多分页基类
 *
 */
@Instrumented
public abstract class MultitabActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, OnTabClickListener {

    /**
     * 由子类设置各子分页的fragment数据（mFragmentCount 和 mFragmentMap）
     */
    public abstract void initFragment();

    /** 公共头部标题布局 */
    private LinearLayout mTitleGroup;
    /** 滑动分页标签 */
    private MultitabTabStrip mPagerTabStrip;
    /** 分页fragment数据适配器 */
    private TabPagerAdapter mViewPagerAdapter;

    /** 分页page数量 */
    public int mFragmentCount;
    /** 分页fragment数据对应数据 */
    public TreeMap<Integer, TabInfo> mFragmentMap = new TreeMap<Integer, TabInfo>();

    /** 内容滑动分页 */
    private NoScrollViewPager mViewPager;
    /** 当前分页标签下标 */
    protected int mCurrentTabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);

        // 子类初始化mFragmentMap
        initFragment();

        // Only the sizes are compared, so keys must also run 0..count-1; with keys {0,2} and count
        // 2, getItem(1) throws later. For example, 3 map entries with a count of 2 finishes the
        // activity.
        if (mFragmentMap.size() <= 0 || mFragmentCount <= 0
                || mFragmentMap.size() != mFragmentCount) {
            finish();
            // The trace exit is repeated before the early return so every enter call stays paired
            // with an exit call.
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
            return;
        }

        // Content must be built before the head, because the strip's setViewPager reads the
        // pager's adapter at once and would fail on a null pager.
        initContentView();

        initHeadView();

        // Subclass hook that runs after the pager and tabs exist; it is empty by default.
        initBottomView();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void initView() {
    }

    /**
     * 底部view初始化
     */
    protected void initBottomView() {

    }

    @Override
    protected int getLayoutId() {
        // initContentView and initHeadView look up the content and
        // common_service_middle_title_layout views in this layout.
        return R.layout.activity_multipletab_layout;
    }

    /**
     * 初始化顶部
     */
    protected void initHeadView() {

        mTitleGroup = (LinearLayout) findViewById(R.id.common_service_middle_title_layout);

        mPagerTabStrip = new MultitabTabStrip(getContext());
        // Binding builds one tab per page right away by calling TabPagerAdapter.getTab, so the
        // adapter must already hold the full map.
        mPagerTabStrip.setViewPager(mViewPager);
        // Routes the strip's page events to this activity; onPageSelected below only updates
        // through this link.
        mPagerTabStrip.setOnPageChangeListener(this);
        // Tab clicks reach onClick(view, pos) before the strip switches the page.
        mPagerTabStrip.setOnTabClickListener(this);

        // The strip takes its content width and a fixed 42dp height, and is centred in the title
        // group.
        LinearLayout.LayoutParams mPagerTabStripPra = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtils
                        .dip2px(getContext(), 42));
        mPagerTabStripPra.gravity = Gravity.CENTER;
        mPagerTabStrip.setLayoutParams(mPagerTabStripPra);
        mTitleGroup.addView(mPagerTabStrip);
    }

    /**
     * 初始化内容
     */
    private void initContentView() {
        mViewPager = (NoScrollViewPager) findViewById(R.id.content);
        mViewPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    /**
     * 切换fragment
     * 
     * @param index
     *            分页跳转下标
     */
    public void switchFragment(int index) {
        // Negative indexes are ignored; an index above the last page is not checked here.
        if (mViewPager != null && index >= 0) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * 获取当前页面的fragments
     * 
     * @return 当前的fragment
     */
    public BaseFragment getCurrentFragment() {
        // mCurrentTabIndex starts at 0, so before any selection event this returns page 0's
        // fragment; it returns null if that entry is absent.
        if (mFragmentMap != null && mFragmentMap.containsKey(mCurrentTabIndex)
                && mFragmentMap.get(mCurrentTabIndex) != null) {
            return mFragmentMap.get(mCurrentTabIndex).getFragment();
        }

        return null;
    }

    /**
     * 记录当前选中的分页下标
     * 
     * @param position
     *            当前选中的界面标识
     */
    @Override
    public void onPageSelected(int position) {
        // Called through the strip's forwarder after the strip has restyled the newly selected
        // tab.
        mCurrentTabIndex = position;
    }

    public NoScrollViewPager getViewPager(){
        return mViewPager;
    }


    @Override
    public void onClick(View view, int pos) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int posiwtion) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    /**
     * Pairs a tab title with its page fragment. Because it is an inner class, instances are
     * created against an activity instance.
     */
    public class TabInfo {

        private String title;

        private BaseFragment fragment;

        public TabInfo(String title, BaseFragment fragment) {
            super();
            this.title = title;
            this.fragment = fragment;
        }

        public BaseFragment getFragment() {
            return fragment;
        }

    }

    /**
     * 分页标签的适配器
     */
    class TabPagerAdapter extends CachedFragmentPagerAdapter implements
            PagerTabProvider {

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (mFragmentMap != null && mFragmentMap.get(position) != null) {
                // It returns the same fragment instance that is stored in the map, so
                // getCurrentFragment sees the page the pager shows.
                return mFragmentMap.get(position).getFragment();
            }
            // A missing position fails loudly rather than returning a null fragment to the pager.
            throw new NullPointerException("getItem \u9875\u9762\u4f4d\u7f6e " + position
                    + " fragment\u6570\u636e\u4e3a\u7a7a");
        }

        @Override
        public int getCount() {
            // The count comes from mFragmentCount, not the map size; onCreate has already made
            // them equal.
            return mFragmentCount;
        }

        @Override
        public View getTab(int position) {
            if (mFragmentMap == null || mFragmentMap.get(position) == null) {
                throw new NullPointerException("getTab \u9875\u9762\u4f4d\u7f6e " + position
                        + " fragment\u6570\u636e\u4e3a\u7a7a");

            }

            // The title TextView is wrapped in a FrameLayout because the strip restyles selection
            // only on FrameLayout tabs, and treats child 0 as the text.
            TextView textView = new TextView(getContext());
            textView.setText(mFragmentMap.get(position).title);
            textView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setTextAppearance(getContext(),
                    R.style.NetDisk_TextAppearance_Large_LightBlack2blue_Bold);
            // Leaves 4dp between the text and any compound drawable.
            textView.setCompoundDrawablePadding(
                    DisplayUtils.dip2px(4));

            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.addView(textView);

            return frameLayout;
        }

    }

}
