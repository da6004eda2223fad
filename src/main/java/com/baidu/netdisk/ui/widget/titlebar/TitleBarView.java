package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.netdisk.R;

/**
 * The common title bar with a menu button and an exit button on the right, for pages that show a
 * document: the menu opens the page's actions, exit closes the page at once whatever its history.
 * Back still goes to the top bar listener first.
 */
public class TitleBarView extends CommonTitleBar {

    private View mMenuView;
    private View mExitView;
    private View.OnClickListener mBackClickListener;

    public TitleBarView(Activity activity) {
        super(activity);
    }

    @Override
    protected void initDefaultView() {
        super.initDefaultView();
        if (mRightLayout == null) {
            return;
        }
        View menu = LayoutInflater.from(mRightLayout.getContext())
                .inflate(R.layout.title_bar_right_menu, mRightLayout, false);
        mRightLayout.addView(menu);
        mMenuView = menu.findViewById(R.id.titlebar_right_menu_img);
        mExitView = menu.findViewById(R.id.titlebar_right_menu_exit);
    }

    /**
     * Told of a back click after the top bar listener.
     */
    public void setOnBackClickListener(View.OnClickListener listener) {
        mBackClickListener = listener;
    }

    /**
     * Gets the clicks of the menu button (R.id.titlebar_right_menu_img) and of the exit button
     * (R.id.titlebar_right_menu_exit).
     */
    public void setOnMenuClickListener(View.OnClickListener listener) {
        if (mMenuView != null) {
            mMenuView.setOnClickListener(listener);
        }
        if (mExitView != null) {
            mExitView.setOnClickListener(listener);
        }
    }

    public void setRightMenuVisible(boolean visible) {
        if (mMenuView != null) {
            mMenuView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBackLayout && mBackClickListener != null) {
            mBackClickListener.onClick(v);
        }
    }
}
