/*
 * Group container info with one extra integer field, swipeContainerId.
 */
package com.baidu.netdisk.uiframe.containerimpl;

import com.baidu.netdisk.uiframe.container.GroupContainerInfo;

public class SwipeRefreshInfo extends GroupContainerInfo {
    public int swipeContainerId;
}
