package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.component.base.R;

/**
 * The title bar of the friends tab: no back button, the title, and on the right two icons (the
 * first with a red "new" dot) and the mini-program plane (with its tips dot). The icons' ids are
 * friend_title_right_one, friend_title_right_two and friend_title_plane, for the click listener
 * to tell them apart.
 */
public class FriendTitleBar extends CommonTitleBar {

    private ImageView mRightOne;
    private ImageView mRightTwo;
    private ImageView mPlane;
    private View mPlaneLayout;
    private View mPlaneTips;
    private View mRedDot;

    public FriendTitleBar(Activity activity) {
        super(activity);
    }

    /** Binds the friend icons and hides the back button. */
    public void init() {
        if (mRootViewGeneral == null) {
            return;
        }
        mRightOne = (ImageView) mRootViewGeneral.findViewById(R.id.friend_title_right_one);
        mRightTwo = (ImageView) mRootViewGeneral.findViewById(R.id.friend_title_right_two);
        mPlane = (ImageView) mRootViewGeneral.findViewById(R.id.friend_title_plane);
        mPlaneLayout = mRootViewGeneral.findViewById(R.id.friend_title_plane_layout);
        mPlaneTips = mRootViewGeneral.findViewById(R.id.friend_title_plane_tips);
        mRedDot = mRootViewGeneral.findViewById(R.id.friend_title_red_dot);
        setBackLayoutVisible(false);
    }

    private static void setIcon(ImageView view, int resId, View.OnClickListener listener) {
        if (view != null) {
            view.setImageResource(resId);
            view.setOnClickListener(listener);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setRightOneIcon(int resId, View.OnClickListener listener) {
        setIcon(mRightOne, resId, listener);
    }

    public void setRightTwoIcon(int resId, View.OnClickListener listener) {
        setIcon(mRightTwo, resId, listener);
    }

    public void setPlaneIcon(int resId, View.OnClickListener listener) {
        setIcon(mPlane, resId, listener);
        setPlaneVisibility(View.VISIBLE);
    }

    public void setPlaneVisibility(int visibility) {
        if (mPlaneLayout != null) {
            mPlaneLayout.setVisibility(visibility);
        }
    }

    public void setPlaneTipsVisible(boolean visible) {
        if (mPlaneTips != null) {
            mPlaneTips.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showRedDot() {
        if (mRedDot != null) {
            mRedDot.setVisibility(View.VISIBLE);
        }
    }

    public void hideRedDot() {
        if (mRedDot != null) {
            mRedDot.setVisibility(View.GONE);
        }
    }
}
