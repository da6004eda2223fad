package com.baidu.netdisk.ui.widget;

import android.graphics.drawable.Drawable;

/**
 * One entry of a PopupMenu: id (what the click listener gets), title, icons before and after the
 * title, whether it starts checked, and whether it shows a red "new" dot.
 */
public class PopupMenuItem {

    public final int id;
    public final String title;
    public final Drawable icon;
    public final Drawable endIcon;
    public final boolean checked;
    public final boolean showRedDot;

    public PopupMenuItem(int id, String title) {
        this(id, title, null, null, false, false);
    }

    public PopupMenuItem(int id, String title, Drawable icon) {
        this(id, title, icon, null, false, false);
    }

    public PopupMenuItem(int id, String title, Drawable icon, Drawable endIcon, boolean checked, boolean showRedDot) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.endIcon = endIcon;
        this.checked = checked;
        this.showRedDot = showRedDot;
    }
}
