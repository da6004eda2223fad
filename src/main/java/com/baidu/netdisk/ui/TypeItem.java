package com.baidu.netdisk.ui;

/**
 * One target of a share grid: its label, its icon and the share type it stands for.
 */
public class TypeItem {

    public String text;

    public int resourceId;

    public int typeId;

    public TypeItem(String text, int resourceId, int typeId) {
        this.text = text;
        this.resourceId = resourceId;
        this.typeId = typeId;
    }
}
