package com.baidu.netdisk.xpan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.netdisk.R;

/**
 * The bar at the bottom of a device page in choose mode: one "remove" action, enabled while
 * something is selected. Its click goes to the view's click listener.
 */
public class BottomRemoveBarView extends TextView {

    public BottomRemoveBarView(Context context) {
        this(context, null);
    }

    public BottomRemoveBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.classification_remove);
        setEnable(false);
    }

    /**
     * A disabled bar shows greyed and takes no clicks.
     */
    public void setEnable(boolean enable) {
        setEnabled(enable);
        setAlpha(enable ? 1f : 0.4f);
    }
}
