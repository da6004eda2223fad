package com.baidu.netdisk.cloudimage.ui.classification;

import android.view.View;

/**
 * Taps in the things section of the classification list: its "all" entry, or an item at a
 * position of the list.
 */
public interface ThingsListItemClickListener {

    void onThingsMoreClick(View view);

    void onThingsItemClick(View view, int position);
}
