/*
 * A grid view that measures its height without a limit, so it grows to show every row and leaves
 * scrolling to its parent.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid inside a scrolling page: as tall as all its rows, never scrolling itself.
 */
public class NoScrollGirdView extends GridView {

    public NoScrollGirdView(Context context) {
        super(context);
    }

    public NoScrollGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGirdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size the size bits of a measure spec hold; AT_MOST
        // lets the grid take the full height of its rows.
        int all = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, all);
    }
}
