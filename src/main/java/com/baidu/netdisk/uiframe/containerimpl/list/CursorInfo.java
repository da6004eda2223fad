/*
 * A payload plus a proxyType code for CursorProxyFactory; the default -1 matches no case.
 */
package com.baidu.netdisk.uiframe.containerimpl.list;

import java.io.Serializable;

public class CursorInfo implements Serializable {
    public Object payload;
    public int proxyType = -1;
}
