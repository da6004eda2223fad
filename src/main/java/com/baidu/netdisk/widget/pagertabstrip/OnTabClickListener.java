package com.baidu.netdisk.widget.pagertabstrip;

import android.view.View;

/**
 * Told when a tab of a PagerFixedTabStrip is clicked.
 */
public interface OnTabClickListener {

    void onClick(View v, int position);
}
