/*
 * A pull-down refresh layout that sets its spinner colour once when built; the one-argument
 * constructor goes through the two-argument one, so both get it.
 */
package com.baidu.netdisk.ui.home.swiperefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The app's pull-down refresh, with its blue spinner.
 */
public class NetdiskSwipeRefreshLayout extends CustomSwipeRefreshLayout {

    public NetdiskSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public NetdiskSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(Color.parseColor("#FF06A7FF"));
    }
}
