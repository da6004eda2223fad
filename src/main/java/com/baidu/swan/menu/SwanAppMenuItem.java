/*
 * Holds one menu entry: its id, a title and an icon, visibility and enabled flags, a badge, a
 * timestamp and click listeners. The title and icon can be set directly or as resource ids. They
 * are resolved against a Context only when asked for, and a directly set value wins over the
 * resource.
 */
package com.baidu.swan.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.swan.menu.viewpager.OnSwanAppMenuItemLongClickListener;

public class SwanAppMenuItem {
    private int mId;
    private String mTitle;
    /**
     * The value -1 means no resource. Any value at or below zero makes getTitle return null unless
     * mTitle is set.
     */
    private int titleResId = -1;
    private Drawable mIcon;
    private int mIconResId = -1;
    private boolean mIsVisible = true;
    private boolean mEnable = true;
    private int type = 0;
    /**
     * The value -1 means unset, and getTitleColor then returns the default color resource id
     * instead.
     */
    private int titleColor = -1;
    public int badge = 0;
    private long timestamp = 0L;
    private OnSwanAppMenuItemClickListener clickListener;
    private OnSwanAppMenuItemLongClickListener mItemLongClickListener;

    public SwanAppMenuItem(int id, int titleResId, int iconResId, boolean enable) {
        mId = id;
        this.titleResId = titleResId;
        mIconResId = iconResId;
        mEnable = enable;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getItemId() {
        return mId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public void setIconResId(int iconResId) {
        mIconResId = iconResId;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }

    /**
     * Example: with mTitle null and titleResId -1, the second check returns null without touching
     * the Context.
     */
    public String getTitle(Context context) {
        if (mTitle != null) {
            return mTitle;
        }
        if (titleResId <= 0) {
            return null;
        }
        return context.getResources().getString(titleResId);
    }

    /**
     * Follows the same order as getTitle: the direct drawable first, null for a non-positive
     * resource id, and otherwise a drawable loaded from resources.
     */
    public Drawable getIcon(Context context) {
        if (mIcon != null) {
            return mIcon;
        }
        if (mIconResId <= 0) {
            return null;
        }
        return context.getResources().getDrawable(mIconResId);
    }

    public int getType() {
        return type;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public int getTitleColor() {
        return titleColor == -1 ? R.color.aiapp_menu_item_text : titleColor;
    }

    public void setOnItemClickListener(OnSwanAppMenuItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    public OnSwanAppMenuItemClickListener getOnItemClickListener() {
        return clickListener;
    }

    public void setOnItemLongClickListener(OnSwanAppMenuItemLongClickListener itemLongClickListener) {
        mItemLongClickListener = itemLongClickListener;
    }

    public OnSwanAppMenuItemLongClickListener getOnItemLongClickListener() {
        return mItemLongClickListener;
    }

    /**
     * The copy keeps only the id, title resource, icon resource and enabled flag. The badge,
     * timestamp, listeners, type, color and any direct title or icon go back to their field
     * defaults. Each copy is a new object, so changing it never touches the item it was copied
     * from.
     */
    static SwanAppMenuItem copy(SwanAppMenuItem item) {
        if (item == null) {
            return null;
        }
        SwanAppMenuItem result = new SwanAppMenuItem(item.mId, item.titleResId, item.mIconResId, item.mEnable);
        return result;
    }
}
