package com.baidu.netdisk.audioservice.ui;

import android.view.View;

/**
 * Clicks on the rows of a play list's detail: a row, a long press on a row, and the edit button.
 */
public interface IPlayListDetailItemClickListener {

    void onItemClick(int position);

    void onItemLongClick(int position);

    void onEditClick(View v);
}
