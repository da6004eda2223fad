/*
 * Shows menu items as one or two horizontally scrolling rows stacked in a vertical LinearLayout,
 * with an optional header view placed above them. update sets the mode first, then swaps the
 * header, then routes the item lists. They go either into two rows separated by a divider or into
 * one row whose adapter receives all lists. Adapters are created on first use and reused
 * afterwards. reset scrolls both rows back to the start, and notifyDataChanged refreshes whichever
 * adapters exist.
 */
package com.baidu.swan.menu;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

public class MainMenuView extends BaseMenuView {
    /**
     * Number of lists placed in the first row when rows slide separately. The second row then
     * takes the list at this index.
     */
    private static final int DEFAULT_LINE_NUMBER = 1;
    private View mCoverView;
    private View mHeaderView;
    private LinearLayout mContentView;
    private RecyclerView mFirstMenuContentRecyclerView;
    private RecyclerView mSecondMenuContentRecyclerView;
    private View mDivider;

    private MenuContentAdapter mFirstMenuContentAdapter;
    private MenuContentAdapter mSecondMenuContentAdapter;

    private List<List<SwanAppMenuItem>> mMenuItemLists;
    private boolean mIsSingleLineSlide;

    public MainMenuView(@NonNull Context context) {
        this(context, null);
    }

    public MainMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainMenuView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are added in the order first row, divider, second row, so a header later
        // inserted at index 0 sits above all of them.
        mContentView = new LinearLayout(context, attrs, defStyleAttr);
        mContentView.setOrientation(LinearLayout.VERTICAL);

        mFirstMenuContentRecyclerView = new RecyclerView(context, attrs, defStyleAttr);
        mFirstMenuContentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Setting menu item top spacing.
        mFirstMenuContentRecyclerView.setPadding(0,
                (int) mContext.getResources().getDimension(R.dimen.aiapp_menu_gridview_padding_top), 0, 0);

        mContentView.addView(mFirstMenuContentRecyclerView, params);

        mDivider = new View(context);
        mDivider.setVisibility(GONE);
        // The divider is one pixel tall with equal left and right margins, and stays hidden until
        // split mode shows it.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerParams.rightMargin = dividerParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.main_menu_divider_margin);
        mContentView.addView(mDivider, dividerParams);

        mSecondMenuContentRecyclerView = new RecyclerView(context, attrs, defStyleAttr);
        mSecondMenuContentRecyclerView.setVisibility(GONE);
        mSecondMenuContentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mContentView.addView(mSecondMenuContentRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean isHighMenu() {
        // Returns false before the first update, while the lists are still null.
        return mMenuItemLists != null && mMenuItemLists.size() > 1;
    }

    /**
     * Update the menu displayed
     *
     *
     * @param menuItemLists menu item lists
     * @param menuHeaderView the menu custom header extension view
     * @param isSingleLineSlide Whether each row of menu content can be slide
     * @param menuType menu type
     */
    public void update(final List<List<SwanAppMenuItem>> menuItemLists, View menuHeaderView, boolean isSingleLineSlide, int menuType) {
        setMode();
        setMenuHeader(menuHeaderView);
        updateMenuData(menuItemLists, isSingleLineSlide, menuType);
    }

    /**
     * A null header keeps the current one rather than removing it. Passing the same view again
     * skips a pointless remove and re-add.
     */
    private void setMenuHeader(View menuHeader) {
        if (menuHeader == null) {
            return;
        }
        if (menuHeader == mHeaderView) {
            return;
        }
        if (mHeaderView != null) {
            mContentView.removeView(mHeaderView);
        }
        mHeaderView = menuHeader;
        mContentView.addView(mHeaderView, 0);
    }

    private void updateMenuData(List<List<SwanAppMenuItem>> menuItemLists, boolean isSingleLine, int menuType) {
        mMenuItemLists = menuItemLists;
        mIsSingleLineSlide = isSingleLine;
        // The rows are split only when they slide independently and there are at least two lists.
        // For example, two lists with isSingleLine true go into separate rows, while any count
        // with isSingleLine false goes into one row.
        if (isSingleLine && menuItemLists.size() > 1) {
            doRecyclerSlideSplit(menuType);
        } else {
            doRecyclerSlideTogether(menuType);
        }
    }

    private void doRecyclerSlideSplit(int menuType) {
        mDivider.setVisibility(VISIBLE);
        mSecondMenuContentRecyclerView.setVisibility(VISIBLE);
        if (mFirstMenuContentAdapter == null) {
            mFirstMenuContentAdapter = new MenuContentAdapter(getContext());
            mFirstMenuContentRecyclerView.setAdapter(mFirstMenuContentAdapter);
        }
        // subList(0, 1) gives the first row a one-element list holding only the first item list.
        mFirstMenuContentAdapter.setData(mMenuItemLists.subList(0, DEFAULT_LINE_NUMBER), mIsSingleLineSlide, menuType);
        if (mSecondMenuContentAdapter == null) {
            mSecondMenuContentAdapter = new MenuContentAdapter(getContext());
            mSecondMenuContentRecyclerView.setAdapter(mSecondMenuContentAdapter);
        }
        // The second row gets exactly the list at index 1 (subList 1 to 2), so lists after index 1
        // are not shown in split mode.
        mSecondMenuContentAdapter.setData(mMenuItemLists.subList(DEFAULT_LINE_NUMBER, DEFAULT_LINE_NUMBER + 1), mIsSingleLineSlide, menuType);
    }

    private void doRecyclerSlideTogether(int menuType) {
        // Hiding the divider and second row makes a switch back from split mode leave a single
        // row. The second adapter keeps its earlier data but is no longer visible.
        mDivider.setVisibility(GONE);
        mSecondMenuContentRecyclerView.setVisibility(GONE);
        if (mFirstMenuContentAdapter == null) {
            mFirstMenuContentAdapter = new MenuContentAdapter(getContext());
            mFirstMenuContentRecyclerView.setAdapter(mFirstMenuContentAdapter);
        }
        mFirstMenuContentAdapter.setData(mMenuItemLists, mIsSingleLineSlide, menuType);
    }

    /**
     * Scrolls both rows back to their first item, so the menu opens at the start rather than at
     * the last scroll position.
     */
    void reset() {
        if (mFirstMenuContentRecyclerView != null) {
            mFirstMenuContentRecyclerView.scrollToPosition(0);
        }
        if (mSecondMenuContentRecyclerView != null) {
            mSecondMenuContentRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Refreshes only the adapters that exist. Before the first update none exist, and the second
     * adapter exists only after a split update.
     */
    void notifyDataChanged() {
        if (mFirstMenuContentAdapter != null) {
            mFirstMenuContentAdapter.notifyDataSetChanged();
        }

        if (mSecondMenuContentAdapter != null) {
            mSecondMenuContentAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    public View getCoverView() {
        return mCoverView;
    }

    /**
     * The cover view is only stored here and returned by getCoverView. This class never adds it to
     * its own layout.
     */
    public void setCoverView(View coverView) {
        mCoverView = coverView;
    }
}
