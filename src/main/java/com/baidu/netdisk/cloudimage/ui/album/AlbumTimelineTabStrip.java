package com.baidu.netdisk.cloudimage.ui.album;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.widget.pagertabstrip.PagerFixedTabStrip;

/**
 * The tabs of the album screen (my albums, all), shown in the screen's title bar. Its tabs hold
 * their text inside a frame, so the strip colours the texts itself: the selected tab's blue, the
 * others dark grey.
 */
public class AlbumTimelineTabStrip extends PagerFixedTabStrip {

    private static final int SELECTED_COLOR = Color.parseColor("#FF06A7FF");

    private static final int NORMAL_COLOR = Color.parseColor("#FF333333");

    private ViewPager mPager;

    public AlbumTimelineTabStrip(Context context) {
        super(context);
    }

    @Override
    public void setViewPager(ViewPager pager) {
        mPager = pager;
        super.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshSelectTextColor();
            }
        });
        refreshSelectTextColor();
    }

    /** Colours each tab's text by whether its page is the one shown. */
    public void refreshSelectTextColor() {
        int selected = mPager == null ? 0 : mPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            TextView text = findText(getChildAt(i));
            if (text != null) {
                text.setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
            }
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
