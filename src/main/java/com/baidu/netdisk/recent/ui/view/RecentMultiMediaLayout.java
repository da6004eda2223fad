package com.baidu.netdisk.recent.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of image thumbnails of a recent image record; an image preview opens from it.
 */
public class RecentMultiMediaLayout extends LinearLayout {

    public RecentMultiMediaLayout(Context context) {
        super(context);
    }

    public RecentMultiMediaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
