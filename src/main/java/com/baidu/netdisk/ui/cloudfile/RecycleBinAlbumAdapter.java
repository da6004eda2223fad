/*
 * Shows the recycle bin's files as a grid backed by one ObjectCursor. swapCursor and changeCursor
 * replace the cursor and redraw the whole grid. getItem moves that shared cursor to a row, and
 * onBindViewHolder reads the row's CloudFile there for its name and icon. Selection state lives in
 * the host, seen through IRecycleBinAlbumView: the adapter only asks isViewMode and isSelected for
 * each bound row. Clicks and long clicks go to the listeners with the position captured at bind
 * time. A null or closed cursor shows an empty grid.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.widget.recyclerview.OnItemClickListener;
import com.baidu.netdisk.widget.recyclerview.OnItemLongClickListener;

/**
 * The files of the recycle bin in a grid: the icon and name of each, marked when selected.
 */
public class RecycleBinAlbumAdapter extends RecyclerView.Adapter<RecycleBinAlbumAdapter.Holder> {

    /**
     * The screen of the grid: whether it is selecting and what is selected.
     */
    public interface IRecycleBinAlbumView {

        /**
         * True while not selecting; in that mode onBindViewHolder hides every check mark.
         */
        boolean isViewMode();

        /**
         * Asked once per bound position to set the check's selected state.
         */
        boolean isSelected(int pos);

        void switchToSelect();
    }

    private final IRecycleBinAlbumView mView;

    /**
     * The number of grid columns; each item's width is the parent's measured width divided by it.
     */
    private final int mSpanCount;

    /**
     * One cursor is shared by every row. getItem repositions it, so the row it points at changes
     * with each call.
     */
    private ObjectCursor<CloudFile> mCursor;

    private OnItemClickListener mItemClickListener;

    private OnItemLongClickListener mItemLongClickListener;

    public RecycleBinAlbumAdapter(IRecycleBinAlbumView view, int spanCount) {
        mView = view;
        mSpanCount = spanCount;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    /**
     * Shows the rows of a new cursor and returns the old one, which stays open.
     */
    public Cursor swapCursor(ObjectCursor<CloudFile> cursor) {
        ObjectCursor<CloudFile> old = mCursor;
        mCursor = cursor;
        notifyDataSetChanged();
        return old;
    }

    /**
     * Shows the rows of a new cursor and closes the old one.
     */
    public void changeCursor(ObjectCursor<CloudFile> cursor) {
        Cursor old = swapCursor(cursor);
        // The cursor is not closed when the same one is passed again, since that would close the
        // cursor now shown, and it is not closed twice.
        if (old != null && old != cursor && !old.isClosed()) {
            old.close();
        }
    }

    /**
     * The cursor on the row of this position; null when there is none.
     */
    public ObjectCursor<CloudFile> getItem(int position) {
        // moveToPosition fails for a position out of range, which yields null.
        if (mCursor == null || mCursor.isClosed() || !mCursor.moveToPosition(position)) {
            return null;
        }
        // Returns the shared cursor itself, now at this row, so read the model before the next
        // getItem call.
        return mCursor;
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so the RecyclerView never asks to bind its rows.
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_bin_album, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Worked example: a parent measured at 1080 px with 4 columns gives 270 px per item.
        // Before the parent is measured (width 0), the layout's own width is kept.
        params.width = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / mSpanCount : params.width;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        ObjectCursor<CloudFile> cursor = getItem(position);
        CloudFile file = cursor == null ? null : cursor.getModel();
        // Nothing is bound when the row or its model cannot be read.
        if (file == null) {
            return;
        }
        holder.name.setText(file.getFileName());
        holder.icon.setImageResource(CloudFileUtils.getFileIconResId(file.getFileName(), file.isDir()));
        // Check marks are shown only in select mode.
        holder.check.setVisibility(mView.isViewMode() ? View.GONE : View.VISIBLE);
        holder.check.setSelected(mView.isSelected(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The adapter does not override getItemViewType, so the value passed here is
                    // the default view type.
                    mItemClickListener.onItemClick(v, holder.getItemViewType(), position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemLongClickListener != null) {
                    mItemLongClickListener.onItemLongClick(v, holder.getItemViewType(), position);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final View check;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.recycle_bin_item_icon);
            name = (TextView) itemView.findViewById(R.id.recycle_bin_item_name);
            check = itemView.findViewById(R.id.recycle_bin_item_check);
        }
    }
}
