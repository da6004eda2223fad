package com.baidu.netdisk.ui.localfile.cloudp2p;

import android.database.Cursor;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.cloudimage.ui.timeline.ITimelineView;
import com.baidu.netdisk.cloudimage.ui.timeline.LocalTimelineListAdapter;
import com.baidu.netdisk.cloudimage.ui.timeline.SectionedCursor;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineSection;
import com.baidu.netdisk.kernel.android.util.DisplayUtils;
import com.baidu.netdisk.localfile.model.FileItem;

import java.util.TreeMap;

/**
 * The phone's photos in a grid of four columns with a title row before each day (a
 * LocalFileCursor), for picking: a tap on a photo goes to the item click listener (the timeline
 * opens the preview), a tap on its mark toggles it, a long press goes to the long click listener
 * (drag selection). Selection is kept by the timeline view, by data position.
 */
public class LocalFileTimelineListAdapter extends LocalTimelineListAdapter {

    static final int SPAN_COUNT = 4;

    private static final int TYPE_ITEM = 0;

    private static final int TYPE_SECTION = 1;

    private final ITimelineView mTimelineView;

    private final int mThumbnailSize;

    public LocalFileTimelineListAdapter(ITimelineView timelineView) {
        super(null);
        mTimelineView = timelineView;
        mThumbnailSize = DisplayUtils.getScreenWidth() / SPAN_COUNT;
    }

    @Override
    public Cursor getRawCursor() {
        SectionedCursor<TimelineSection> cursor = getSectionCursor();
        return cursor == null ? null : cursor.getWrappedCursor();
    }

    @Override
    public TreeMap<Integer, TimelineSection> getSectionMap() {
        SectionedCursor<TimelineSection> cursor = getSectionCursor();
        return cursor == null ? null : cursor.getSectionMap();
    }

    @Override
    public int getSectionIndex(int position) {
        SectionedCursor<TimelineSection> cursor = getSectionCursor();
        return cursor == null ? -1 : cursor.getSectionIndex(position);
    }

    /** The title of the day the row at this position belongs to; "" without one. */
    @Override
    public String getSectionTitle(int position) {
        TimelineSection section = getSection(position);
        return section == null ? "" : section.getTitle();
    }

    @Override
    public int convertToAdapterPosition(int position) {
        SectionedCursor<TimelineSection> cursor = getSectionCursor();
        return cursor == null ? -1 : cursor.convertToAdapterPosition(position);
    }

    /**
     * The column of the row at this position: a photo's place in its day's rows of four, 0 for a
     * title row.
     */
    @Override
    public int getSectionStart(int position) {
        SectionedCursor<TimelineSection> cursor = getSectionCursor();
        if (cursor == null || cursor.isSection(position)) {
            return 0;
        }
        TimelineSection section = cursor.getSection(position);
        int index = cursor.getDataPosition(position);
        return section == null ? index % SPAN_COUNT : (index - section.mStartPosition) % SPAN_COUNT;
    }

    /** The day the row at this position belongs to; null without a cursor. */
    @Override
    public TimelineSection getSection(int position) {
        SectionedCursor<TimelineSection> cursor = getSectionCursor();
        return cursor == null ? null : cursor.getSection(position);
    }

    /** The photo at this data position (the timeline's selection keeps data positions). */
    @Override
    public FileItem getSelectedFile(int position) {
        Cursor raw = getRawCursor();
        if (raw == null || !raw.moveToPosition(position)) {
            return null;
        }
        return new FileItem(raw.getString(raw.getColumnIndex(MediaStore.MediaColumns.DATA)));
    }

    @Override
    public int getSpanSize(int position) {
        return getItemViewType(position) == TYPE_SECTION ? SPAN_COUNT : 1;
    }

    /**
     * Where the photo at data position / adapter position positionInView will show once the list
     * (whose rect is given) has scrolled to it: its column's square, at the list's top when the
     * list moved up, else at its bottom.
     */
    @Override
    public Rect getItemRect(int position, int positionInView, Rect rect, boolean isMoveUp) {
        int width = rect.width() / SPAN_COUNT;
        Rect item = new Rect();
        item.left = rect.left + getSectionStart(positionInView) * width;
        item.right = item.left + width;
        if (isMoveUp) {
            item.top = rect.top;
            item.bottom = item.top + width;
        } else {
            item.bottom = rect.bottom;
            item.top = item.bottom - width;
        }
        return item;
    }

    @Override
    public int getItemViewType(int position) {
        SectionedCursor<TimelineSection> cursor = getSectionCursor();
        return cursor != null && cursor.isSection(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SECTION) {
            return new SectionHolder(inflater.inflate(R.layout.album_item_timeline_section, parent, false));
        }
        ItemHolder holder = new ItemHolder(inflater.inflate(R.layout.local_timeline_item, parent, false));
        holder.thumbnail.getLayoutParams().height = mThumbnailSize;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        final int position = cursor.getPosition();
        if (holder instanceof SectionHolder) {
            TimelineSection section = getSection(position);
            ((SectionHolder) holder).title.setText(section == null ? "" : section.getTitle());
            return;
        }
        final int dataPosition = getSectionCursor().getDataPosition(position);
        ItemHolder item = (ItemHolder) holder;
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        ImageLoader.getInstance().displayImage(path, R.drawable.icon_list_large_image_no_shadow, true,
                item.thumbnail, null);
        item.selectView.setSelected(mTimelineView.isSelected(dataPosition));
        item.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimelineView.selectItem(dataPosition, position);
            }
        });
        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, dataPosition, position);
                }
            }
        });
        item.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener == null) {
                    return false;
                }
                itemLongClickListener.onItemLongClick(v, dataPosition, position);
                return true;
            }
        });
    }

    static final class SectionHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SectionHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.text1);
        }
    }

    static final class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final View selectView;
        final View selectLayout;

        ItemHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            selectView = view.findViewById(R.id.select_view);
            selectLayout = view.findViewById(R.id.select_view_layout);
        }
    }
}
