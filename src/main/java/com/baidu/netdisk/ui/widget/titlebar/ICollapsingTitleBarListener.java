package com.baidu.netdisk.ui.widget.titlebar;

/**
 * A list under a collapsing title bar: its pull to refresh is allowed only while the bar is fully
 * expanded.
 */
public interface ICollapsingTitleBarListener {

    void setViewRefreshEnabled(boolean enabled);
}
