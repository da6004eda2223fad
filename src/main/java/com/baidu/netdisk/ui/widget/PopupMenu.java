/*
 * Builds and shows a drop-down menu under an anchor view. Callers add entries and set styling
 * through the setters, which only store values. Nothing is built until show, which dismisses any
 * open window, makes a fresh vertical column of inflated rows from the stored entries and
 * settings, and wraps it in a new focusable PopupWindow. A tap on an enabled row closes the window
 * first and then passes the entry's item id to the listener. Because content is rebuilt on each
 * show, entries or settings changed while the menu is open appear only on the next show.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu under an anchor view: a column of items (icon, title, end icon, red dot) with
 * dividers; a tap closes it and gives the item's id to the OnMenuItemClickListener.
 */
public class PopupMenu {

    public interface OnMenuItemClickListener {
        void onItemClick(int itemId);
    }

    /**
     * Pairs an item with its per-menu state, so the same PopupMenuItem can be tappable or selected
     * differently in different menus.
     */
    private static class Entry {
        final PopupMenuItem item;
        final boolean enabled;
        final boolean selected;

        Entry(PopupMenuItem item, boolean enabled, boolean selected) {
            this.item = item;
            this.enabled = enabled;
            this.selected = selected;
        }
    }

    private final Context mContext;
    /**
     * Kept in insertion order; rows are laid out top to bottom in this order, and a duplicate
     * entry gives a duplicate row.
     */
    private final List<Entry> mItems = new ArrayList<Entry>();
    private OnMenuItemClickListener mListener;
    /**
     * Null until the first show; each show replaces it with a new window.
     */
    private PopupWindow mWindow;

    /**
     * Width passed to the PopupWindow; by default the menu is as wide as its content.
     */
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mOffsetX;
    private int mOffsetY;
    private int mBackgroundId;
    private int mItemBackgroundId;
    private int mItemTextAppearance;
    private int mItemTextColorId;
    /**
     * An ARGB colour value, not a resource id.
     */
    private int mDividerColor = 0xFFE5E5E5;
    /**
     * Zero or less keeps the text size of the row layout.
     */
    private int mTextSizeSp;
    private int mGravity = Gravity.CENTER_VERTICAL;
    private boolean mCheckable;
    private boolean mShowArrow;
    /**
     * Passed to the PopupWindow on each show; true unless changed.
     */
    private boolean mOutsideTouchable = true;
    private int mIconId;

    public PopupMenu(Context context) {
        mContext = context;
    }

    public void addItem(PopupMenuItem item) {
        // The item's own checked flag becomes the selected state, and the entry is tappable.
        addItem(item, true, item.checked);
    }

    public void addItem(PopupMenuItem item, boolean enabled) {
        addItem(item, enabled, item.checked);
    }

    /** enabled: tappable; selected: shown as the current choice. */
    public void addItem(PopupMenuItem item, boolean enabled, boolean selected) {
        mItems.add(new Entry(item, enabled, selected));
    }

    public void addMenuItem(PopupMenuItem item) {
        addItem(item);
    }

    public void addMenuItem(PopupMenuItem item, boolean enabled, boolean selected) {
        addItem(item, enabled, selected);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setMenuWidth(int width) {
        mWidth = width;
    }

    public void setPopupWidth(int width) {
        mWidth = width;
    }

    /** Moves the menu by x and y from under the anchor. */
    public void setOffset(int x, int y) {
        mOffsetX = x;
        mOffsetY = y;
    }

    /** Moves the menu from under the anchor by left + right across and top + bottom down. */
    public void setOffset(int left, int top, int right, int bottom) {
        // Both sides are added: setOffset(10, 4, 6, 2) moves the menu 16 across and 6 down from
        // its place under the anchor.
        mOffsetX = left + right;
        mOffsetY = top + bottom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        setOffset(left, top, right, bottom);
    }

    public void setMenuPadding(int left, int top, int right, int bottom) {
        setOffset(left, top, right, bottom);
    }

    public void setPopupOffset(int left, int top, int right, int bottom) {
        setOffset(left, top, right, bottom);
    }

    public void setMenuBackgroundResource(int resId) {
        mBackgroundId = resId;
    }

    public void setPopupBackgroundResource(int resId) {
        mBackgroundId = resId;
    }

    /** The arrow image of the menu's background. */
    public void setIcon(int resId) {
        mIconId = resId;
    }

    public void setIconResource(int resId) {
        mIconId = resId;
    }

    public void setItemBackgroundResource(int resId) {
        mItemBackgroundId = resId;
    }

    public void setItemTextAppearance(int styleId) {
        mItemTextAppearance = styleId;
    }

    public void setTextAppearance(int styleId) {
        mItemTextAppearance = styleId;
    }

    /** A colour (state list) resource for the titles. */
    public void setItemTextColor(int resId) {
        mItemTextColorId = resId;
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
    }

    public void setTextSize(int sp) {
        mTextSizeSp = sp;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setMenuGravity(int gravity) {
        mGravity = gravity;
    }

    /** Selected items show checked. */
    public void setCheckable(boolean checkable) {
        mCheckable = checkable;
    }

    public void setShowArrow(boolean show) {
        mShowArrow = show;
    }

    public void setOutsideTouchable(boolean touchable) {
        mOutsideTouchable = touchable;
    }

    public boolean isShowing() {
        // False before the first show as well as after a dismiss.
        return mWindow != null && mWindow.isShowing();
    }

    public void dismiss() {
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    private View createContent() {
        LinearLayout column = new LinearLayout(mContext);
        column.setOrientation(LinearLayout.VERTICAL);
        // An explicit background wins; otherwise the arrow image is used only when arrows are on
        // and one was set; otherwise the default drawable. Example: no background, arrow on, icon
        // 0 gives the default drawable.
        int bg = mBackgroundId != 0 ? mBackgroundId : (mShowArrow && mIconId != 0 ? mIconId : R.drawable.popup_menu_bg);
        column.setBackgroundResource(bg);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < mItems.size(); i++) {
            final Entry entry = mItems.get(i);
            // Dividers go only between rows: n entries give n - 1 one-pixel lines, and a single
            // entry gets none.
            if (i > 0) {
                View divider = new View(mContext);
                divider.setBackgroundColor(mDividerColor);
                column.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // Inflated with the column as parent but not attached, so the layout's own
            // LayoutParams are kept and the row is added once it is filled in.
            View row = inflater.inflate(R.layout.popup_menu_item, column, false);
            ((LinearLayout) row).setGravity(mGravity);
            if (mItemBackgroundId != 0) {
                row.setBackgroundResource(mItemBackgroundId);
            }
            ImageView icon = (ImageView) row.findViewById(R.id.popup_menu_item_icon);
            TextView title = (TextView) row.findViewById(R.id.popup_menu_item_title);
            ImageView end = (ImageView) row.findViewById(R.id.popup_menu_item_end);
            View dot = row.findViewById(R.id.popup_menu_item_dot);
            icon.setImageDrawable(entry.item.icon);
            // A missing icon is removed from layout (GONE) so the title moves into its space.
            icon.setVisibility(entry.item.icon == null ? View.GONE : View.VISIBLE);
            end.setImageDrawable(entry.item.endIcon);
            end.setVisibility(entry.item.endIcon == null ? View.GONE : View.VISIBLE);
            dot.setVisibility(entry.item.showRedDot ? View.VISIBLE : View.GONE);
            title.setText(entry.item.title);
            if (mItemTextAppearance != 0) {
                // Applied before the colour and size below, so those override the appearance's
                // colour and size.
                title.setTextAppearance(mContext, mItemTextAppearance);
            }
            if (mItemTextColorId != 0) {
                ColorStateList colors = ContextCompat.getColorStateList(mContext, mItemTextColorId);
                // A missing state list leaves the colour from the layout or appearance.
                if (colors != null) {
                    title.setTextColor(colors);
                }
            }
            if (mTextSizeSp > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
            }
            row.setEnabled(entry.enabled);
            row.setSelected(entry.selected);
            // The title is marked too so its own colour selector can show the selected state.
            title.setSelected(entry.selected);
            // The checked (activated) look needs both a checkable menu and a selected entry.
            row.setActivated(mCheckable && entry.selected);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes before notifying, so a listener that opens a menu, or this one again,
                    // starts from a closed window.
                    dismiss();
                    if (mListener != null) {
                        // The entry is captured per row, so each row reports its own item id.
                        mListener.onItemClick(entry.item.id);
                    }
                }
            });
            column.addView(row);
        }
        return column;
    }

    public void show(View anchor) {
        // Closes a window already open so two never show at once.
        dismiss();
        mWindow = new PopupWindow(createContent(), mWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background lets the column's own background show; PopupWindow also needs a
        // non-null background for outside touches and the back key to close it on older Android
        // versions.
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
        mWindow.setOutsideTouchable(mOutsideTouchable);
        // The offsets are added to the drop-down position below the anchor's bottom-left corner.
        mWindow.showAsDropDown(anchor, mOffsetX, mOffsetY);
    }
}
