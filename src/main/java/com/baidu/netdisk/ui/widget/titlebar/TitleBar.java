/*
 * Adds an add button and a right menu button to the transfer-indicator bar. Each setter sets the
 * icon and listener and shows the button. setTitleBarClickListener connects back, add and menu to
 * one play-list listener and applies fixed icons.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.audioservice.ui.IPlayListsTitleBarClickListener;
import com.baidu.netdisk.component.base.R;

/**
 * A title bar with an add button and a menu button of the page's choosing, and the transfer badge.
 * With a play-list listener, back, add (create a play list) and menu (edit mode) go to it.
 */
public class TitleBar extends IndicatorTitleBar {

    private ImageView mAddButton;
    private IPlayListsTitleBarClickListener mTitleBarClickListener;

    public TitleBar(Activity activity) {
        super(activity);
    }

    @Override
    protected void initDefaultView() {
        super.initDefaultView();
        if (mRootViewGeneral != null) {
            // The add button is looked up only when the root exists; otherwise it stays null and
            // setAddButton does nothing.
            mAddButton = (ImageView) mRootViewGeneral.findViewById(R.id.title_bar_add_button);
        }
    }

    /**
     * The add button is shown only once this is called.
     */
    public void setAddButton(int resId, View.OnClickListener listener) {
        if (mAddButton != null) {
            mAddButton.setImageResource(resId);
            mAddButton.setOnClickListener(listener);
            mAddButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mRightMenuButton comes from the parent; if it is null, the call is skipped.
     */
    public void setRightMenuButton(int resId, View.OnClickListener listener) {
        if (mRightMenuButton != null) {
            mRightMenuButton.setImageResource(resId);
            mRightMenuButton.setOnClickListener(listener);
            mRightMenuButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Call after initDefaultView so the buttons exist. The three click handlers read the field at
     * tap time, so a later call switches all of them to the new listener.
     */
    public void setTitleBarClickListener(final IPlayListsTitleBarClickListener listener) {
        mTitleBarClickListener = listener;
        if (mBackLayout != null) {
            mBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitleBarClickListener.onBackBtnClick();
                }
            });
        }
        // These fixed icons replace any icons set earlier through setAddButton or
        // setRightMenuButton.
        setAddButton(R.drawable.title_bar_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleBarClickListener.onCreatePlaylistBtnClick();
            }
        });
        setRightMenuButton(R.drawable.title_bar_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleBarClickListener.onSwitchToEditModeBtnClick();
            }
        });
    }
}
