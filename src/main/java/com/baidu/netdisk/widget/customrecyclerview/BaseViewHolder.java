package com.baidu.netdisk.widget.customrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder of one row of the app's recycler lists.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
