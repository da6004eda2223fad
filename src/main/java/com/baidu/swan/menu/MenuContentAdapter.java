/*
 * Lays menu lines out as columns of a horizontal RecyclerView. Each adapter position is one
 * column, and binding stacks that position's item from every line, top to bottom in line order.
 * Cells are built in code on each bind, and their clicks and long presses go to the listeners the
 * items carry.
 */
package com.baidu.swan.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.swan.menu.viewpager.OnSwanAppMenuItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单内容：横向滑动，每列是各行同一位置的菜单项（一屏五列）；点击、长按交给菜单项的监听
 */
class MenuContentAdapter extends RecyclerView.Adapter<MenuContentAdapter.ColumnHolder> {

    private static final int COLUMNS_PER_SCREEN = 5;

    private final Context mContext;

    /**
     * Never null, because setData swaps null for an empty list, so the count and bind loops need
     * no check.
     */
    private List<List<SwanAppMenuItem>> mLines = new ArrayList<List<SwanAppMenuItem>>();

    MenuContentAdapter(Context context) {
        mContext = context;
    }

    /**
     * @param isSingleLineSlide 各行分别滑动（此时每个适配器只有一行）
     * @param menuType          菜单类型，菜单项已按类型选好
     */
    void setData(List<List<SwanAppMenuItem>> lines, boolean isSingleLineSlide, int menuType) {
        mLines = lines == null ? new ArrayList<List<SwanAppMenuItem>>() : lines;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The column count is the longest line. For example, lines of 7 and 4 items give 7
        // columns, and the shorter line is padded below.
        int count = 0;
        for (List<SwanAppMenuItem> line : mLines) {
            count = Math.max(count, line.size());
        }
        return count;
    }

    @NonNull
    @Override
    public ColumnHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout column = new LinearLayout(mContext);
        column.setOrientation(LinearLayout.VERTICAL);
        // Each column takes a fifth of the screen width, so 1080 px gives 216 px and five columns
        // fit across whatever the item count.
        column.setLayoutParams(new RecyclerView.LayoutParams(
                mContext.getResources().getDisplayMetrics().widthPixels / COLUMNS_PER_SCREEN,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ColumnHolder(column);
    }

    @Override
    public void onBindViewHolder(@NonNull ColumnHolder holder, int position) {
        LinearLayout column = (LinearLayout) holder.itemView;
        // Holders are reused, so the cells of the column last bound here are cleared first.
        column.removeAllViews();
        for (List<SwanAppMenuItem> line : mLines) {
            // An empty view fills the slot when a line is shorter than this position, which keeps
            // each line in the same row.
            View cell = position < line.size() ? createCell(line.get(position)) : new View(mContext);
            column.addView(cell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private View createCell(final SwanAppMenuItem item) {
        LinearLayout cell = new LinearLayout(mContext);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(mContext);
        icon.setImageDrawable(item.getIcon(mContext));
        cell.addView(icon);
        TextView title = new TextView(mContext);
        title.setText(item.getTitle(mContext));
        title.setTextColor(mContext.getResources().getColorStateList(item.getTitleColor()));
        cell.addView(title);
        // INVISIBLE rather than GONE keeps the cell's space, so hidden items do not shift the
        // others.
        cell.setVisibility(item.isVisible() ? View.VISIBLE : View.INVISIBLE);
        cell.setEnabled(item.isEnable());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSwanAppMenuItemClickListener listener = item.getOnItemClickListener();
                if (listener != null) {
                    listener.onClick(v, item);
                }
            }
        });
        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                OnSwanAppMenuItemLongClickListener listener = item.getOnItemLongClickListener();
                // Without a listener the press is not consumed, so the view's default long-press
                // handling still applies.
                return listener != null && listener.onLongClick(v, item);
            }
        });
        return cell;
    }

    static class ColumnHolder extends RecyclerView.ViewHolder {
        ColumnHolder(View itemView) {
            super(itemView);
        }
    }
}
