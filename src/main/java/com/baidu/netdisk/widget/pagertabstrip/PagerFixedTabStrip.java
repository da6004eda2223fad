/*
 * Builds one tab per adapter page when setViewPager is called and keeps the selection in step with
 * the pager through a listener it adds to that pager. mSelected and mOffset are shared by that
 * listener, select and onDraw: scroll frames update them and redraw, and onDraw slides the
 * indicator between the selected tab and the next one by the scroll fraction. setViewPager has to
 * run first; until then initTabPosition throws and onDraw draws no indicator.
 */
package com.baidu.netdisk.widget.pagertabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equally wide tabs for the pages of a ViewPager, with a line under the selected one.
 * Clicking a tab tells the OnTabClickListener and shows that page (unless tab clicks were turned
 * off); page changes are passed on to the OnPageChangeListener.
 */
public class PagerFixedTabStrip extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#FF06A7FF");
    private static final int NORMAL_COLOR = Color.parseColor("#FF333333");

    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Two density-independent pixels truncated to whole pixels: density 3.0 gives 6 px, density
     * 1.5 gives 3 px and density 0.75 gives 1 px.
     */
    private final int mIndicatorHeight;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegate;
    private OnTabClickListener mOnTabClickListener;
    private boolean mCanClickTab = true;
    /**
     * Index of the tab the indicator starts from; during a drag it is the position onPageScrolled
     * reports, which is not always the selected page.
     */
    private int mSelected;
    /**
     * Fraction from 0 to 1 of the way from tab mSelected toward the next tab; select resets it to
     * 0.
     */
    private float mOffset;

    public PagerFixedTabStrip(Context context) {
        this(context, null);
    }

    public PagerFixedTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw unless this flag is cleared, so without it the indicator would
        // never be drawn.
        setWillNotDraw(false);
        mIndicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        mIndicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager has no adapter");
        }
        // Tabs from an earlier call are dropped so a second call rebuilds the row instead of
        // appending to it.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            // An adapter that implements PagerTabProvider supplies its own tab views; any other
            // adapter gets a centered single-line TextView with the page title.
            if (adapter instanceof PagerTabProvider) {
                tab = ((PagerTabProvider) adapter).getTab(i);
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                text.setTextSize(15);
                tab = text;
            }
            // Per-tab final copy of the loop index for the click listener to capture.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told first, before the page changes, and is told even when
                    // tab clicks are turned off.
                    if (mOnTabClickListener != null) {
                        mOnTabClickListener.onClick(v, position);
                    }
                    if (mCanClickTab && mPager != null) {
                        mPager.setCurrentItem(position);
                    }
                }
            });
            // Zero width with weight 1 gives every tab an equal share: five tabs in a 500 px strip
            // are 100 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each scroll frame moves the indicator: position 1 with offset 0.25 draws it a
                // quarter of the way from tab 1 to tab 2.
                mSelected = position;
                mOffset = positionOffset;
                invalidate();
                if (mDelegate != null) {
                    mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // select recolors the tabs and zeroes the offset before the delegate hears of the
                // change.
                select(position);
                if (mDelegate != null) {
                    mDelegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegate != null) {
                    mDelegate.onPageScrollStateChanged(state);
                }
            }
        });
        // Marks the pager's current page at once, because the listener reports only later changes.
        select(pager.getCurrentItem());
    }

    /** Shows the page at the position; a position outside the pages throws. */
    public void initTabPosition(int position) {
        // The upper bound is the tab count, so this check also fails before setViewPager has built
        // any tabs.
        if (mPager == null || position < 0 || position >= getChildCount()) {
            throw new IllegalArgumentException("position: " + position);
        }
        mPager.setCurrentItem(position);
        select(position);
    }

    /** With false a tab click is still told to the listener but does not change the page. */
    public void setEditCanClickTab(boolean clickable) {
        mCanClickTab = clickable;
    }

    public void setTabUnClickable(int position) {
        // getChildAt returns null for a position outside the tabs, so such a position is ignored.
        View tab = getChildAt(position);
        if (tab != null) {
            tab.setEnabled(false);
        }
    }

    public void setTabsEnable() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(true);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegate = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    private void select(int position) {
        mSelected = position;
        mOffset = 0;
        // Every tab gets its selected state, but only TextView tabs are recolored; views from a
        // PagerTabProvider have to style themselves from that state.
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null when mSelected is past the last tab, for example with an empty
        // adapter, and then nothing is drawn.
        View tab = getChildAt(mSelected);
        // A strip whose pager was set up by a subclass draws its own indicator.
        if (tab == null || mPager == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getChildAt(mSelected + 1);
        // Both edges move toward the next tab: tab 0 at 0-100 and tab 1 at 100-200 with offset 0.5
        // give 50-150. With no next tab the line stays under the current one.
        if (next != null && mOffset > 0) {
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        // The line covers the middle third of the span, so 50-150 becomes about 83-117, drawn
        // along the bottom edge of the strip.
        float inset = (right - left) / 3;
        canvas.drawRect(left + inset, getHeight() - mIndicatorHeight, right - inset, getHeight(),
                mIndicatorPaint);
    }
}
