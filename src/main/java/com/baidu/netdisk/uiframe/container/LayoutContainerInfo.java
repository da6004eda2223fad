/*
 * Group data that also stores a layout type number alongside its children list.
 */
package com.baidu.netdisk.uiframe.container;

public class LayoutContainerInfo extends GroupContainerInfo {

    public int mLayoutType;

    /**
     * 构造布局元素对象
     *
     * @param layoutType 布局类型
     */
    public LayoutContainerInfo(int layoutType) {
        this.mLayoutType = layoutType;
    }
}
