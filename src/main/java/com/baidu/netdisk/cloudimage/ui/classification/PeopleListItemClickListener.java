package com.baidu.netdisk.cloudimage.ui.classification;

import android.view.View;

/**
 * Taps in the people section of the classification list: its "all" entry, or an item at a
 * position of the list.
 */
public interface PeopleListItemClickListener {

    void onPeopleMoreClick(View view);

    void onPeopleItemClick(View view, int position);
}
