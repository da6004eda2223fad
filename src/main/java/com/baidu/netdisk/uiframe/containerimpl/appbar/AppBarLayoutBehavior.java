package com.baidu.netdisk.uiframe.containerimpl.appbar;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * The behaviour a page's collapsing header names in its layout (layout_behavior), so that the page
 * can find it on the header's layout params and decide when the header may be dragged.
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {

    public AppBarLayoutBehavior() {
    }

    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
