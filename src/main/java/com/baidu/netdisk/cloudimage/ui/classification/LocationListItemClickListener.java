package com.baidu.netdisk.cloudimage.ui.classification;

import android.view.View;

/**
 * Taps in the places section of the classification list: its "all" entry, or an item at a
 * position of the list.
 */
public interface LocationListItemClickListener {

    void onLocationMoreClick(View view);

    void onLocationItemClick(View view, int position);
}
