/*
 * Horizontal row of tabs tied to a ViewPager that draws a rounded bar under the current tab and
 * slides it as pages scroll. setViewPager must come after the pager has its adapter. It adds one
 * child per page, taken from PagerTabProvider views or from page titles, with optional dividers in
 * between. It also registers PageChangeForwarder, which records scroll state for onDraw, restyles
 * the selected tab and then passes each event to the delegate listener. With dividers, tab i is
 * child 2i, and getTabView hides that mapping.
 */
package com.baidu.netdisk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;
import com.baidu.netdisk.kernel.android.util.AndroidUtils.DisplayUtils;
import com.baidu.netdisk.widget.pagertabstrip.OnTabClickListener;
import com.baidu.netdisk.widget.pagertabstrip.PagerFixedTabStrip;
import com.baidu.netdisk.widget.pagertabstrip.PagerTabProvider;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

import java.util.LinkedList;

/**
 * 多分页之 滑动分页标签
 *
 */
public class MultitabTabStrip extends PagerFixedTabStrip {
    private static final String TAG = "MultitabTabStrip";

    /**
     * Fixed by setViewPager from the adapter count; it stays 0 before that call.
     */
    private int mTabCount;
    private int mCurrentPosition;

    /**
     * Written by onPageScrolled and read by onDraw; the offset runs from 0 up to 1 toward the next
     * page.
     */
    private int mFirstVisiblePagePosition;
    private float mFirstVisiblePagePositionOffset;

    // 滑动指示器矩形
    private Paint mRectPaint;
    /**
     * The bar is 3dp tall and sits 5dp above the strip's bottom edge.
     */
    private int mIndicatorHeight;
    private int mIndicatorPaddingBottom;
    private RectF mRectf;

    // 指示器宽度比例
    private static final int INDICATIOR_WIDTH_PROPORTION = 10;

    // 分页标签间距
    private int mTabSpacing;

    // 分页标签内容
    private int mTabTextAppearance;
    // 分页滑动分隔图，-1表示无
    private int mTabDivider = -1;

    // 分页滑动
    private ViewPager mPager;

    // 分页点击是否滑到当前分页
    private boolean mEditClickTab = true;

    // 代理的OnPageChangeListener
    private ViewPager.OnPageChangeListener mDelegatePageChangeListener;
    /**
     * Told about each tab click before the pager is moved.
     */
    private OnTabClickListener mOnTabClickListener;

    public MultitabTabStrip(Context context) {
        this(context, null);
    }

    public MultitabTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, onDraw would be skipped and no indicator would appear.
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);

        mIndicatorHeight = DisplayUtils.dip2px(context, 3);
        mIndicatorPaddingBottom = DisplayUtils.dip2px(context, 5);

        // 分页标签间距
        mTabSpacing = DisplayUtils.dip2px(BaseApplication.mContext, 16);

        // 字体属性
        mTabTextAppearance = R.style.NetDisk_TextAppearance_Large_LightBlack2blue_Bold;

        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setStyle(Paint.Style.FILL);
        // This colour is read again on every draw, so a skin change shows up on the next frame.
        mRectPaint.setColor(
                ThemeSkinLoader.getSkinResources().getColor(R.color.bg_dn_text_color));
        mRectf = new RectF();
    }

    @Override
    public void initTabPosition(int position) {
        // Valid positions are 0..mTabCount-1; before setViewPager the count is 0, so every call
        // throws.
        if (position < 0 || position > mTabCount - 1) {
            throw new IllegalArgumentException(
                    "position: " + position + " \u8d85\u51fa\u8303\u56f4\u3002\u6b63\u786e\u7684\u8303\u56f4\u662f\uff1a0 - " + (mTabCount - 1));
        }
        // Setting this directly places the indicator on that tab before any scroll callback
        // arrives.
        mFirstVisiblePagePosition = position;
        mPager.setCurrentItem(position);
    }

    @Override
    public void setEditCanClickTab(boolean clickable) {
        mEditClickTab = clickable;
    }


    public void setTabSpacing(int spacing) {
        // Non-positive values are ignored. The value is in dp, and it affects only tabs added
        // afterwards, so call it before setViewPager.
        if (spacing <= 0) {
            return;
        }

        // 分页标签间距
        mTabSpacing = DisplayUtils.dip2px(BaseApplication.mContext, spacing);
    }

    @Override
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager"
                    + "\u9700\u8981\u8bbe\u7f6eadapter!!!");
        }

        // A forwarder is added rather than set, so other listeners already on the pager keep
        // working.
        pager.addOnPageChangeListener(new PageChangeForwarder());
        // Later changes to the adapter count do not add or remove tabs.
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            if (adapter instanceof PagerTabProvider) {
                addTab(((PagerTabProvider) adapter).getTab(i), i);
            } else {
                CharSequence title = adapter.getPageTitle(i);
                addTab(title == null ? null : title.toString(), i);
            }
            // 如果有设置分隔图，默认设置分隔图
            if (mTabDivider > 0 && i < mTabCount - 1) {
                // Dividers go only between tabs: 3 tabs give the children tab, divider, tab,
                // divider, tab, so tabs sit at children 0, 2 and 4.
                addDivider();
            }
        }
        // 默认选中第一个
        setSelectedTabPosition(0);
    }

    private void addDivider() {
        ImageView divider = new ImageView(getContext());
        divider.setImageResource(mTabDivider);
        addView(divider, new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * A null title yields an empty TextView; the text appearance is applied only when set to a
     * positive resource.
     */
    private void addTab(String title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        if (mTabTextAppearance > 0) {
            tab.setTextAppearance(getContext(), mTabTextAppearance);
        }
        addTab(tab, position);
    }

    private void addTab(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The listener runs on every click, even when mEditClickTab stops the page switch.
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onClick(v, position);
                }
                if (mEditClickTab) {
                    mPager.setCurrentItem(position);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // The first tab has no left margin, so mTabSpacing (16dp by default) appears only between
        // tabs.
        if (position == 0) {
            addView(view, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT));
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            params.leftMargin = mTabSpacing;
            addView(view, params);
        }

    }

    @Override
    public void setTabUnClickable(int position) {
        // getTabView accounts for dividers, so the position here is a page index, not a child
        // index.
        setViewEnabled(getTabView(position), false);
    }

    public static void setViewEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }

        // Walks the tree breadth-first with a queue, so nested groups at any depth and their leaf
        // views all get the same enabled flag.
        if (view instanceof ViewGroup) {
            ViewGroup tabViewGroup = (ViewGroup) view;
            LinkedList<ViewGroup> list = new LinkedList<ViewGroup>();
            list.add(tabViewGroup);
            while (!list.isEmpty()) {
                ViewGroup viewGroup = list.removeFirst();
                viewGroup.setEnabled(enabled);
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                        list.addLast((ViewGroup) viewGroup.getChildAt(i));
                    } else {
                        viewGroup.getChildAt(i).setEnabled(enabled);
                    }
                }
            }
        } else {
            view.setEnabled(enabled);
        }
    }

    /** 设置所有Tab可点击 */
    @Override
    public void setTabsEnable() {
        // This covers every child, dividers included.
        for (int i = 0; i < getChildCount(); i++) {
            setViewEnabled(getChildAt(i), true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tab or a single tab there is nothing to indicate, so no bar is drawn.
        if (mTabCount <= 1) {
            return;
        }
        mRectPaint.setColor(ThemeSkinLoader.getSkinResources().getColor(R.color.bg_dn_text_color));
        int left = 0, right = 0, top = 0, bottom = 0;

        View firstTab = getTabView(mFirstVisiblePagePosition);
        int firstTabLeft = firstTab.getLeft();
        int firstTabRight = firstTab.getRight();
        // The bar is centred on the tab and is a fifth of its width. For a tab spanning 100..200,
        // padding is 50, giving left 140 and right 160.
        int padding = (firstTabRight - firstTabLeft) / 2;
        left = firstTabLeft + padding - ((firstTabRight - firstTabLeft) / INDICATIOR_WIDTH_PROPORTION);
        right = firstTabRight - padding + ((firstTabRight - firstTabLeft) / INDICATIOR_WIDTH_PROPORTION);
        // The bar's bottom is mIndicatorPaddingBottom above getBottom(), and its top is
        // mIndicatorHeight above that.
        bottom = getBottom() - mIndicatorPaddingBottom;
        top = bottom - mIndicatorHeight;

        if (mFirstVisiblePagePositionOffset > 0) {
            // On the last page there is no next tab, so the bar stays put.
            if (mFirstVisiblePagePosition < mTabCount - 1) {
                View secondTab = getTabView(mFirstVisiblePagePosition + 1);
                int secondTabLeft = secondTab.getLeft();
                int secondTabRight = secondTab.getRight();
                float offset = mFirstVisiblePagePositionOffset;
                // Tab edges are blended linearly by the offset, while padding and width still come
                // from the first tab. With tabs at 100..200 and 232..332 and an offset of 0.5, the
                // edges blend to 166..266, so the bar spans 206..226.
                int currentLeft = (int) (secondTabLeft * offset + firstTabLeft * (1 - offset));
                int currentRight = (int) (secondTabRight * offset + firstTabRight * (1 - offset));
                left = currentLeft + padding - ((firstTabRight - firstTabLeft) / INDICATIOR_WIDTH_PROPORTION);
                right = currentRight - padding + ((firstTabRight - firstTabLeft) / INDICATIOR_WIDTH_PROPORTION);
            }
        }
        mRectf.left = left;
        mRectf.top = top;
        mRectf.right = right;
        mRectf.bottom = bottom;
        // A corner radius of half the height gives the bar round ends.
        canvas.drawRoundRect(mRectf, mIndicatorHeight / 2, mIndicatorHeight / 2, mRectPaint);
    }

    private View getTabView(int position) {
        // With dividers, page i is child 2i; an index past the last child makes getChildAt return
        // null.
        int realTabCount = mTabDivider > 0 ? position * 2 : position;
        return this.getChildAt(realTabCount);
    }

    private void setSelectedTabPosition(int position) {
        // mCurrentPosition starts at 0, so the first call deselects and then reselects tab 0. Only
        // FrameLayout tabs are restyled.
        View oldTab = getTabView(mCurrentPosition);
        View currentTab = getTabView(position);
        if (oldTab instanceof FrameLayout) {
            setSelectTextSize((FrameLayout) oldTab, false);
        }
        if (currentTab instanceof FrameLayout) {
            setSelectTextSize((FrameLayout) currentTab, true);
        }
        // Remembered so the next selection can restore this tab's unselected colour.
        mCurrentPosition = position;
    }

    public void setSelectTextSize(FrameLayout currenFrameLayout, boolean isSelect) {
        // Both states apply the same appearance and differ only in colour. The colour is set after
        // the appearance so it overrides the one the style sets.
        currenFrameLayout.setSelected(isSelect);
        View textView = currenFrameLayout.getChildAt(0);
        if (textView instanceof TextView) {
            if (isSelect) {
                ((TextView) textView).setTextAppearance(getContext(),
                        R.style.NetDisk_TextAppearance_Large_LightBlack2blue_Bold);
                ((TextView) textView).setTextColor(
                        ThemeSkinLoader.getSkinResources().getColor(R.color.bg_dn_text_color));
            } else {
                ((TextView) textView).setTextAppearance(getContext(),
                        R.style.NetDisk_TextAppearance_Large_LightBlack2blue_Bold);
                ((TextView) textView).setTextColor(
                        ThemeSkinLoader.getSkinResources().getColor(R.color.bg_dn_home_title_text_color));
            }
        }
    }

    /**
     * 更新选中Tab文字颜色
     *
     */
    public void refreshSelectTextColor() {
        // The loop bound is the child count, but indexes go through getTabView, so with dividers
        // it stops at the first null. Only the selected tab is recoloured.
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getTabView(i);
            if (tab == null) {
                return;
            }
            if (!(tab instanceof FrameLayout)) {
                continue;
            }
            FrameLayout currenFrameLayout = (FrameLayout) tab;
            boolean isSelect = currenFrameLayout.isSelected();
            if (isSelect) {
                View textView = currenFrameLayout.getChildAt(0);
                if (textView != null && textView instanceof TextView) {
                    ((TextView) textView).setTextColor(
                            ThemeSkinLoader.getSkinResources().getColor(R.color.bg_dn_text_color));
                }
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one delegate is kept; a later call replaces the earlier listener.
        mDelegatePageChangeListener = listener;
    }

    @Override
    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    private class PageChangeForwarder implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegatePageChangeListener != null) {
                mDelegatePageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position,
                float positionOffset, int positionOffsetPixels) {
            // The offset is stored and a redraw requested so onDraw can slide the bar between the
            // two tabs.
            mFirstVisiblePagePosition = position;
            mFirstVisiblePagePositionOffset = positionOffset;
            invalidate();

            if (mDelegatePageChangeListener != null) {
                mDelegatePageChangeListener.onPageScrolled(position,
                        positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The tab is restyled before the delegate is told, so the delegate sees the new
            // selection already shown.
            setSelectedTabPosition(position);

            if (mDelegatePageChangeListener != null) {
                mDelegatePageChangeListener.onPageSelected(position);
            }
        }
    }
}
