/*
 * Serializable group data whose children list ContainerBuilder fills while the group is open.
 */
package com.baidu.netdisk.uiframe.container;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * UI框架 容器类对象
 */
public class GroupContainerInfo implements Serializable {
    public List<ContainerInfo> children = new ArrayList<>();
}
