/*
 * Adds a search button to the transfer-indicator title bar. The icon is set and the button shown
 * during initDefaultView; the click listener is attached later through setOnSearchClickListener.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.component.base.R;

/**
 * The title bar of the recently used files: a search button and the transfer button.
 */
public class RecentTitleBar extends IndicatorTitleBar {

    private ImageView mSearchButton;

    public RecentTitleBar(Activity activity) {
        super(activity);
    }

    @Override
    protected void initDefaultView() {
        super.initDefaultView();
        // The parent returns early without failing when there is no root, so the check is repeated
        // here.
        if (mRootViewGeneral == null) {
            return;
        }
        mSearchButton = (ImageView) mRootViewGeneral.findViewById(R.id.title_bar_search_button);
        if (mSearchButton != null) {
            mSearchButton.setImageResource(R.drawable.title_bar_search);
            mSearchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Before initDefaultView, or when the layout has no search button, the listener is dropped.
     */
    public void setOnSearchClickListener(View.OnClickListener listener) {
        if (mSearchButton != null) {
            mSearchButton.setOnClickListener(listener);
        }
    }
}
