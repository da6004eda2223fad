package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

/**
 * An app bar whose dragging can be switched off: its behavior in the coordinator layout is a
 * ControlBehavior, which takes a drag callback.
 */
@CoordinatorLayout.DefaultBehavior(AppBarControlLayout.ControlBehavior.class)
public class AppBarControlLayout extends AppBarLayout {

    public AppBarControlLayout(Context context) {
        super(context);
    }

    public AppBarControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The app bar behavior of an AppBarControlLayout.
     */
    public static class ControlBehavior extends AppBarLayout.Behavior {

        public ControlBehavior() {
        }

        public ControlBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
