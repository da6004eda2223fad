package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A panel that rises from the bottom of its screen over the content and goes back down; hidden
 * until opened.
 */
public class BottomDrawerLayout extends FrameLayout {

    private static final long ANIM_DURATION = 200;

    public BottomDrawerLayout(Context context) {
        this(context, null);
    }

    public BottomDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        // Touches on the open panel stay in it and do not reach the pager below.
        setClickable(true);
    }

    public boolean isOpened() {
        return getVisibility() == View.VISIBLE;
    }

    public void open() {
        if (isOpened()) {
            return;
        }
        setVisibility(View.VISIBLE);
        setTranslationY(getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels);
        animate().translationY(0).setDuration(ANIM_DURATION).start();
    }

    public void close() {
        if (!isOpened()) {
            return;
        }
        animate().cancel();
        setTranslationY(0);
        setVisibility(View.GONE);
    }
}
