package com.baidu.netdisk.ui.widget;

/**
 * The look of a grid entry on the personal page.
 */
public enum GridItemType {
    /** Icon over a title, with the new/running/ribbon marks. */
    GRID_ITEM
}
