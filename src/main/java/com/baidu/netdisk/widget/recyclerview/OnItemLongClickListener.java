package com.baidu.netdisk.widget.recyclerview;

import android.view.View;

/**
 * A long press on an item of a recycler list.
 */
public interface OnItemLongClickListener {

    void onItemLongClick(View view, int viewType, int position);
}
