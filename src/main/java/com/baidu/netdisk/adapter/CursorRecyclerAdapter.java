package com.baidu.netdisk.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.baidu.netdisk.widget.recyclerview.OnItemClickListener;
import com.baidu.netdisk.widget.recyclerview.OnItemLongClickListener;

/**
 * A RecyclerView adapter over a cursor: one item per row; binding moves the cursor to the item's
 * row and hands it to onBindViewHolder(holder, cursor).
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor mCursor;

    /** Told of a tap on an item (its view, its data position, its position in the list). */
    protected OnItemClickListener itemClickListener;

    /** Told of a long press on an item (its view, its data position, its position in the list). */
    protected OnItemLongClickListener itemLongClickListener;

    public CursorRecyclerAdapter(Cursor cursor) {
        mCursor = cursor;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * Shows the rows of the new cursor and returns the old one, which stays open.
     */
    public Cursor swapCursor(Cursor cursor) {
        if (cursor == mCursor) {
            return null;
        }
        Cursor old = mCursor;
        mCursor = cursor;
        notifyDataSetChanged();
        return old;
    }

    /**
     * Shows the rows of the new cursor and closes the old one.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    public int getItemCount() {
        Cursor cursor = getCursor();
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Cursor cursor = getCursor();
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return;
        }
        onBindViewHolder(holder, cursor);
    }

    /**
     * Binds the item of the row the cursor is on (bindViewHolder unless a subclass binds here).
     */
    public void onBindViewHolder(VH holder, Cursor cursor) {
        bindViewHolder(holder, cursor);
    }

    /**
     * Binds the item of the row the cursor is on.
     */
    public void bindViewHolder(VH holder, Cursor cursor) {
        bindItem(holder, cursor);
    }

    /**
     * Binds the item of the row the cursor is on, for adapters that bind here.
     */
    public void bindItem(VH holder, Cursor cursor) {
    }

    /**
     * The cursor moved to the item's row, null if there is no such row.
     */
    public Cursor getItem(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor;
    }

    /**
     * The thumbnail an item's holder shows (where a picture opened from it starts), null if none.
     */
    public ImageView getThumbView(VH holder) {
        return null;
    }

    /**
     * As getThumbView, under the name the grid adapters give it.
     */
    public ImageView getThumbnailView(VH holder) {
        return getThumbView(holder);
    }

    /**
     * As getThumbView, under the name the list adapters give it.
     */
    public ImageView getCoverView(VH holder) {
        return getThumbView(holder);
    }
}
