package com.baidu.netdisk.ui.localfile.upload;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.adapter.CursorRecyclerAdapter;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.cloudimage.ui.timeline.ITimelineView;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineSection;
import com.baidu.netdisk.kernel.android.util.DisplayUtils;
import com.baidu.netdisk.kernel.util.TimeFormatUtils;
import com.baidu.netdisk.ui.localfile.cloudp2p.LocalFileCursor;
import com.baidu.netdisk.widget.recyclerview.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The phone's videos by day for the upload picker (a LocalFileCursor of one tab: all videos, or
 * those not uploaded): a grid of spanCount columns with a title row, whose check box picks the
 * whole day, before each day. A tap on a video goes to the item click listener with its data
 * position and its adapter position. The picked videos are kept here by data position.
 */
public class UploadVideoTimelineAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;

    private static final int TYPE_SECTION = 1;

    private final ITimelineView mTimelineView;

    private final int mSpanCount;

    private final int mThumbnailSize;

    private final Set<Integer> mSelected = new HashSet<Integer>();

    private final SectionManager mSectionManager = new SectionManager();

    private int mCurrentTabState;

    public UploadVideoTimelineAdapter(ITimelineView timelineView, int spanCount) {
        super(null);
        mTimelineView = timelineView;
        mSpanCount = spanCount;
        mThumbnailSize = DisplayUtils.getScreenWidth() / spanCount;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /** The tab shown: LocalFileCaller's getTabFragment2AllFile or getTabFragment2UnUploadedFile. */
    public int getCurrentTabState() {
        return mCurrentTabState;
    }

    public void setCurrentTabState(int state) {
        mCurrentTabState = state;
    }

    private LocalFileCursor videos() {
        return (LocalFileCursor) getCursor();
    }

    /** A new cursor drops the picked videos. */
    @Override
    public Cursor swapCursor(Cursor cursor) {
        mSelected.clear();
        return super.swapCursor(cursor);
    }

    public boolean isSelected(int position) {
        return mSelected.contains(position);
    }

    public void addSelectedPosition(int position) {
        mSelected.add(position);
    }

    public void removeSelectedPosition(int position) {
        mSelected.remove(position);
    }

    /** Picks every video of the tab (each day counted full), or none. */
    public void selectAll(boolean selectAll) {
        mSelected.clear();
        LocalFileCursor videos = videos();
        if (videos != null) {
            for (TimelineSection section : videos.getSectionMap().values()) {
                section.mSelectedCount = selectAll ? section.mCount : 0;
            }
            for (int i = 0; selectAll && i < videos.getSelectableCount(); i++) {
                mSelected.add(i);
            }
        }
        notifyDataSetChanged();
    }

    /** The paths of the videos picked. */
    public ArrayList<String> getSelectedFiles() {
        ArrayList<String> paths = new ArrayList<String>();
        LocalFileCursor videos = videos();
        if (videos == null) {
            return paths;
        }
        Cursor raw = videos.getWrappedCursor();
        for (int position : mSelected) {
            if (raw.moveToPosition(position)) {
                paths.add(raw.getString(raw.getColumnIndex(MediaStore.Video.Media.DATA)));
            }
        }
        return paths;
    }

    public int getSelectedFilesCount() {
        return mSelected.size();
    }

    public int getSelectableCount() {
        LocalFileCursor videos = videos();
        return videos == null ? 0 : videos.getSelectableCount();
    }

    public int getSpanSize(int position) {
        return getItemViewType(position) == TYPE_SECTION ? mSpanCount : 1;
    }

    /** The column of the row at this position: its place in its day's rows; 0 for a title. */
    public int getSpanIndexForPosition(int position) {
        LocalFileCursor videos = videos();
        if (videos == null || videos.isSection(position)) {
            return 0;
        }
        TimelineSection section = videos.getSection(position);
        int index = videos.getDataPosition(position);
        return section == null ? index % mSpanCount : (index - section.mStartPosition) % mSpanCount;
    }

    public SectionManager getSectionManager() {
        return mSectionManager;
    }

    /** Finds the days of the list shown. */
    public class SectionManager {

        /** The adapter position of the title of the day the row at this position belongs to; -1 if none. */
        public int getSectionIndex(int position) {
            LocalFileCursor videos = videos();
            if (videos == null) {
                return -1;
            }
            Integer title = videos.getSectionMap().floorKey(position);
            return title == null ? -1 : title;
        }

        /** The day whose title row is at this position; null if none. */
        public TimelineSection getSection(int position) {
            LocalFileCursor videos = videos();
            return videos == null ? null : videos.getSectionMap().get(position);
        }

        /** The adapter position of the video at this data position (a day's first video: its start). */
        public int getSectionStartPosition(int position) {
            LocalFileCursor videos = videos();
            return videos == null ? -1 : videos.convertToAdapterPosition(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        LocalFileCursor videos = videos();
        return videos != null && videos.isSection(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SECTION) {
            return new SectionHolder(inflater.inflate(R.layout.upload_video_timeline_section, parent, false));
        }
        ItemHolder holder = new ItemHolder(inflater.inflate(R.layout.upload_video_timeline_item, parent, false));
        holder.thumbnail.getLayoutParams().height = mThumbnailSize;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        final int position = cursor.getPosition();
        if (holder instanceof SectionHolder) {
            bindSection((SectionHolder) holder, mSectionManager.getSection(position));
            return;
        }
        final int dataPosition = videos().getDataPosition(position);
        ItemHolder item = (ItemHolder) holder;
        ImageLoader.getInstance().displayImage(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)),
                R.drawable.icon_list_large_image_no_shadow, true, item.thumbnail, null);
        item.duration.setText(TimeFormatUtils.formatDuration(
                cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))));
        item.selectView.setSelected(isSelected(dataPosition));
        item.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, dataPosition, position);
                }
            }
        });
    }

    private void bindSection(final SectionHolder holder, final TimelineSection section) {
        if (section == null) {
            return;
        }
        holder.title.setText(section.getTitle());
        holder.checkBox.setChecked(section.mCount == section.mSelectedCount);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the box has flipped already: checked picks the whole day, unchecked drops it
                boolean pickDay = holder.checkBox.isChecked();
                if (mTimelineView.sectionSelect(section.mStartPosition, section.mCount, !pickDay)) {
                    section.mSelectedCount = pickDay ? section.mCount : 0;
                }
            }
        });
    }

    static final class SectionHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final CheckBox checkBox;

        SectionHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.text1);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }

    static final class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView duration;
        final View selectView;

        ItemHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            duration = (TextView) view.findViewById(R.id.icon_video_time);
            selectView = view.findViewById(R.id.selection_frag_view);
        }
    }
}
