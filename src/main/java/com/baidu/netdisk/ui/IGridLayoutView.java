package com.baidu.netdisk.ui;

import android.app.Activity;

/**
 * The screen whose service grids a GridLayoutPresenter builds and fills (the Me tab).
 */
public interface IGridLayoutView {

    /**
     * The screen the grid items are made for and open their pages from.
     */
    Activity getActivity();
}
