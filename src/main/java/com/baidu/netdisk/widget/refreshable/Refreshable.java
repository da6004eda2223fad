package com.baidu.netdisk.widget.refreshable;

/**
 * A page that can reload its content, as when its tab is tapped again.
 */
public interface Refreshable {

    void refresh();
}
