package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisk.audioservice.ui.IPlayListDetailTitleBarClickListener;
import com.baidu.netdisk.component.base.R;

/**
 * The title bar of a play list's detail page: back on the left, the list's name in the middle
 * once the header has scrolled away, and an add button (add files) and a menu button on the right.
 */
public class CommonTitleBar2 extends CommonTitleBar {

    public CommonTitleBar2(Activity activity) {
        super(activity);
    }

    /**
     * Sends back, add and menu to the page.
     */
    public void setup(final IPlayListDetailTitleBarClickListener listener) {
        if (mRootViewGeneral == null) {
            return;
        }
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackBtnClick();
            }
        });
        ImageView addButton = (ImageView) mRootViewGeneral.findViewById(R.id.title_bar_add_button);
        addButton.setImageResource(R.drawable.title_bar_add);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddBtnClick();
            }
        });
        mRightMenuButton.setVisibility(View.VISIBLE);
        mRightMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMoreBtnClick();
            }
        });
    }

    public void setTitle(String title) {
        setMiddleTitle(title);
    }
}
