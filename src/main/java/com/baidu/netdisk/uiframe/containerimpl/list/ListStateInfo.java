/*
 * Holds list state; selectedPosition starts as RecyclerView.NO_POSITION, meaning nothing is
 * selected.
 */
package com.baidu.netdisk.uiframe.containerimpl.list;

import android.support.v7.widget.RecyclerView;

import com.baidu.netdisk.uiframe.container.GroupContainerInfo;

/**
 * 存放列表状态
 */
public class ListStateInfo extends GroupContainerInfo {
    public int selectedPosition = RecyclerView.NO_POSITION;
}
