/*
 * Extends the indicator bar with search, sort, select and edit buttons on the right, plus control
 * over the selected mode's cancel and select-all buttons. initDefaultView binds the extra buttons
 * after the base views and shows search and edit by default. The visibility setters share one
 * helper that can leave a button's image unchanged, and the more-button setters go to the base
 * class's right menu button.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.component.base.R;

/**
 * The title bar of the image pages: search, sort, select (edit) and more buttons on the right, the
 * transfer badge; in selected mode its cancel and select-all can be hidden.
 */
public class ImageCategoryTitleBar extends IndicatorTitleBar {

    /**
     * No initializers, so the values assigned by initDefaultView during the base constructor are
     * kept.
     */
    private ImageView mSearchButton;
    private ImageView mSortButton;
    private ImageView mSelectButton;
    private ImageView mEditButton;

    public ImageCategoryTitleBar(Activity activity) {
        super(activity);
    }

    @Override
    protected void initDefaultView() {
        // The base class binds mRootViewGeneral first; without it there is nothing to search for
        // these buttons.
        super.initDefaultView();
        if (mRootViewGeneral == null) {
            return;
        }
        mSearchButton = (ImageView) mRootViewGeneral.findViewById(R.id.title_bar_search_button);
        mSortButton = (ImageView) mRootViewGeneral.findViewById(R.id.title_bar_sort_button);
        mSelectButton = (ImageView) mRootViewGeneral.findViewById(R.id.title_bar_select_button);
        mEditButton = (ImageView) mRootViewGeneral.findViewById(R.id.title_bar_edit_button);
        show(mSearchButton, R.drawable.title_bar_search, true);
        show(mEditButton, R.drawable.title_bar_edit, true);
    }

    /**
     * A resId of 0 leaves the current image in place, so setSearchButtonVisible(false) only
     * changes visibility while setSortButtonVisible(true) also sets the sort icon.
     */
    private static void show(ImageView view, int resId, boolean visible) {
        if (view == null) {
            return;
        }
        if (resId != 0) {
            view.setImageResource(resId);
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnSearchClickListener(View.OnClickListener listener) {
        if (mSearchButton != null) {
            mSearchButton.setOnClickListener(listener);
        }
    }

    public void setSearchButtonVisible(boolean visible) {
        show(mSearchButton, 0, visible);
    }

    public void setSortButtonVisible(boolean visible) {
        show(mSortButton, R.drawable.title_bar_sort, visible);
    }

    public void setSelectButtonClickListener(View.OnClickListener listener) {
        // The select button uses the edit icon and is made visible by setting its listener.
        show(mSelectButton, R.drawable.title_bar_edit, true);
        mSelectButton.setOnClickListener(listener);
    }

    public void setSelectButtonVisible(boolean visible) {
        show(mSelectButton, 0, visible);
    }

    public void setEditClickListener(View.OnClickListener listener) {
        if (mEditButton != null) {
            mEditButton.setOnClickListener(listener);
        }
    }

    public void setOnEditClickListener(View.OnClickListener listener) {
        setEditClickListener(listener);
    }

    public void setEditVisible(boolean visible) {
        show(mEditButton, 0, visible);
    }

    public void setMoreVisible(boolean visible) {
        setRightMenuButtonVisible(visible);
    }

    public void setMoreButtonVisible(boolean visible) {
        setRightMenuButtonVisible(visible);
    }

    /** The cancel of the selected mode. */
    public void setCancelVisible(boolean visible) {
        // Goes straight to the edit layout and is not recorded, unlike select all.
        if (mEditModeLayout != null) {
            mEditModeLayout.setCancelVisible(visible);
        }
    }

    public void setSelectAllVisible(boolean visible) {
        // Routed through the base setter so the choice is also stored in
        // mSelectedAllButtonVisible.
        setSelectedAllButtonVisible(visible);
    }
}
