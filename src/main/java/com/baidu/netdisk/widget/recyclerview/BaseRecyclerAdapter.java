package com.baidu.netdisk.widget.recyclerview;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the recycler adapters that show a list of items (mItems), built from a cursor by the
 * subclass, with item click and long-press listeners.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context mContext;

    protected final List<T> mItems = new ArrayList<T>();

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    protected OnItemClickListener mOnItemClickListener;

    protected OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    /** Rebuilds the items from the cursor; by default forgets the items. */
    public void setCursor(Cursor cursor) {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void changeCursor(Cursor cursor) {
        setCursor(cursor);
    }

    /** Rebuilds the items from the cursor (null: none) and redraws the list. */
    public void swapCursor(Cursor cursor) {
        setCursor(cursor);
        notifyDataSetChanged();
    }
}
