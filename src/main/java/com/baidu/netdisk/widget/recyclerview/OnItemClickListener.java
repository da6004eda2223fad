package com.baidu.netdisk.widget.recyclerview;

import android.view.View;

/**
 * A tap on an item of a recycler list: its view, its view type (or holder id) and its position.
 */
public interface OnItemClickListener {

    void onItemClick(View view, int viewType, int position);
}
