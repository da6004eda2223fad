/*
 * Serializable holder of the view type and source number that the recent cursor proxies read
 * through its getters.
 */
package com.baidu.netdisk.uiframe.containerimpl.list.cursor;

import java.io.Serializable;

public class RecentCursorProxyInfo implements Serializable {
    public int type;

    public int source;

    public int getType() {
        return type;
    }

    public int getSource() {
        return source;
    }
}
