/*
 * Shows one CardPackageListItem per row of a card-type cursor and reads the columns by fixed
 * index. getItem turns a row into a CardTypeItem, onBindViewHolder fills the view from it, and a
 * click reports the item's viewType and position to the listener from setOnItemClickListener. The
 * adapter does not own the cursor: swapCursor only replaces the reference, and a null or closed
 * cursor gives zero rows.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.widget.recyclerview.OnItemClickListener;

/**
 * 卡片类型列表：每行一个 CardPackageListItem，数据为 CardPackageContract.CardPackageType 的游标
 * （列顺序同 Query.PROJECTION）
 */
public class CardTypeAdapter extends RecyclerView.Adapter<CardTypeAdapter.ViewHolder> {

    private final Context mContext;

    private Cursor mCursor;

    private OnItemClickListener mOnItemClickListener;

    public CardTypeAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 换上新游标并刷新；旧游标由提供它的 loader 关闭
     */
    public void swapCursor(Cursor cursor) {
        mCursor = cursor;
        notifyDataSetChanged();
    }

    /**
     * @return 这一行的 CardTypeItem，没有时为 null
     */
    public Object getItem(int position) {
        // moveToPosition returns false outside the cursor, so an out-of-range position gives null
        // instead of throwing. Columns 1 to 6 are read by index and must keep the Query.PROJECTION
        // order, and column 4 becomes true only when it is exactly 1.
        if (mCursor == null || mCursor.isClosed() || !mCursor.moveToPosition(position)) {
            return null;
        }
        return new CardTypeItem(mCursor.getString(1), mCursor.getInt(2), mCursor.getInt(3),
                mCursor.getInt(4) == 1, mCursor.getInt(5), mCursor.getInt(6));
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty here, as in getItem, so the list never asks for a row it
        // cannot read.
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardPackageListItem item = new CardPackageListItem(mContext);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margin is set on the left, top and right but not the bottom, so consecutive rows are
        // one margin apart.
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.card_type_item_margin);
        params.setMargins(margin, margin, margin, 0);
        item.setLayoutParams(params);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CardTypeItem item = (CardTypeItem) getItem(position);
        // A row that cannot be read leaves the recycled view as it was last bound.
        if (item == null) {
            return;
        }
        CardPackageListItem view = (CardPackageListItem) holder.itemView;
        view.setCardType(CardType.fromTypeId(item.type));
        // A valid type shows the add text, and any other type shows the unavailable text.
        view.setInfo(mContext.getString(item.validate ? R.string.card_type_item_add : R.string.card_type_item_unavailable));
        view.setSubInfo(item.cardTypeName);
        // Each bind sets a new listener, which replaces the one from the view's previous row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // the list may wrap this adapter in head and tail rows: the position is this adapter's own
                    mOnItemClickListener.onItemClick(v, item.viewType, position);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
