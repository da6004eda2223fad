package com.baidu.netdisk.ui.widget.titlebar;

import android.content.Context;

import com.baidu.netdisk.ui.widget.PopupMenu;

/**
 * The list menu a title bar button opens (the transfer assistant's "more" menu).
 */
public class ListPopupMenu extends PopupMenu {

    public ListPopupMenu(Context context) {
        super(context);
    }

    /**
     * Moves the menu from under its anchor by x and y pixels.
     */
    public void setOffset(int x, int y) {
        setOffset(x, y, 0, 0);
    }
}
