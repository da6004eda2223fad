package com.baidu.netdisk.uiframe.containerimpl;

/**
 * The selection states of a uiframe page.
 */
public class PageState {

    /** Nothing selectable. */
    public static final int NORMAL_STATE = 0;

    /** In edit mode, some items may be selected. */
    public static final int PART_SELECTED_STATE = 1;

    /** Editing just finished. */
    public static final int SELECTED_FINISH = 2;
}
