/*
 * Group info plus the id of the container AppBarContainer targets.
 */
package com.baidu.netdisk.uiframe.containerimpl;

import com.baidu.netdisk.uiframe.container.GroupContainerInfo;

public class AppBarContainerInfo extends GroupContainerInfo {
    public int containerId;
}
