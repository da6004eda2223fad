package com.baidu.netdisk.component.base.ui;

import android.support.design.widget.AppBarLayout;

/**
 * A page under a collapsing title bar, told when the bar is fully expanded, fully collapsed or in
 * between.
 */
public interface OnCollapsingTitleStateChangeListener {

    void onStateExpanded(AppBarLayout appBarLayout);

    void onStateCollapsed(AppBarLayout appBarLayout);

    void onStateIdle(AppBarLayout appBarLayout);
}
