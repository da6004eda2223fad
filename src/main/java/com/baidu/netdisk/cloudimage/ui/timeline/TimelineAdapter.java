package com.baidu.netdisk.cloudimage.ui.timeline;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.adapter.CursorRecyclerAdapter;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;

/**
 * The grid of a photo timeline: a title row for each day (the sections of a SectionedCursor) and a
 * thumbnail for each photo or video. In view mode a tap opens the item (itemClickListener); in
 * select mode it toggles the item's selection on the timeline view.
 */
public class TimelineAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    /** View type of a photo or video. */
    public static final int TYPE_ITEM = 0;

    /** View type of a day's title row. */
    public static final int TYPE_SECTION = 1;

    protected final ITimelineView timelineView;

    /** The same view, under the name the album adapters give it. */
    protected final ITimelineView fragment;

    protected final Context mContext;

    /** Shown while a thumbnail loads. */
    protected final Drawable defaultBackground = new ColorDrawable(Color.parseColor("#FFEEEEEE"));

    public TimelineAdapter(@NonNull ITimelineView view) {
        super(null);
        timelineView = view;
        fragment = view;
        mContext = view.getActivity();
    }

    /**
     * The photos themselves (without the title rows), whose positions are the items' indexes.
     */
    protected Cursor getData() {
        Cursor cursor = getCursor();
        if (cursor instanceof SectionedCursor) {
            return ((SectionedCursor) cursor).getWrappedCursor();
        }
        return cursor;
    }

    /** Whether the row is a local photo not in the cloud yet (it has no cloud id). */
    protected boolean isLocalOnly(Cursor cursor) {
        int idx = cursor.getColumnIndex(CloudImageContract.ImageColumns.FS_ID);
        return idx >= 0 && (cursor.isNull(idx) || cursor.getLong(idx) == 0);
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        if (cursor instanceof SectionedCursor && ((SectionedCursor) cursor).isSection(position)) {
            return TYPE_SECTION;
        }
        return TYPE_ITEM;
    }

    /** A title row spans the whole row of the grid, a thumbnail one column. */
    public int getSpanSize(int position, int spanCount) {
        return getItemViewType(position) == TYPE_SECTION ? spanCount : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION) {
            return createSectionHolder(parent);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_image_timeline_item, parent, false);
        return new TimelineItemHolder(v);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        final int position = cursor.getPosition();
        if (getItemViewType(position) == TYPE_SECTION) {
            Object section = ((SectionedCursor) cursor).getSectionMap().get(position);
            if (section instanceof TimelineSection) {
                bindSectionHolder((TimelineHeaderHolder) holder, (TimelineSection) section);
            }
            return;
        }
        final int itemIndex = cursor instanceof SectionedCursor && !isSectionCursor(cursor)
                ? ((SectionedCursor) cursor).getDataPosition(position) : position;
        TimelineItemHolder h = (TimelineItemHolder) holder;
        loadThumbnail(cursor, h.thumbnail, position);
        boolean viewMode = timelineView.isViewMode();
        h.checkView.setVisibility(viewMode ? View.GONE : View.VISIBLE);
        h.checkView.setSelected(!viewMode && timelineView.isSelected(itemIndex));
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timelineView.isViewMode()) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, itemIndex, position);
                    }
                    reportItemStats(itemIndex);
                } else {
                    timelineView.selectItem(itemIndex, position);
                }
            }
        });
        bindDataItem(h, cursor, itemIndex, position);
    }

    /**
     * The badges of an item: a video shows its length.
     */
    protected void bindDataItem(TimelineItemHolder h, Cursor cursor, int itemIndex, int position) {
        int idx = cursor.getColumnIndex(CloudImageContract.ImageColumns.FILE_CATEGORY);
        if (idx >= 0 && cursor.getInt(idx) == 1) {
            showVideoIcon(h);
            int durationIndex = cursor.getColumnIndex(CloudImageContract.ImageColumns.DURATION);
            if (durationIndex >= 0) {
                long seconds = cursor.getLong(durationIndex) / 1000;
                h.durationView.setVisibility(View.VISIBLE);
                h.durationView.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            }
        } else {
            hideStatusIcons(h);
        }
    }

    /**
     * Loads the thumbnail of the row: the local copy when there is one, else the cloud path.
     */
    protected void loadThumbnail(Cursor cursor, ImageView imageView, int position) {
        String path = null;
        int local = cursor.getColumnIndex(CloudImageContract.ImageColumns.LOCAL_PATH);
        if (local >= 0) {
            path = cursor.getString(local);
        }
        if (path == null) {
            int server = cursor.getColumnIndex(CloudImageContract.ImageColumns.SERVER_PATH);
            if (server >= 0) {
                path = cursor.getString(server);
            }
        }
        imageView.setImageDrawable(defaultBackground);
        if (path != null) {
            ImageLoader.getInstance().displayImage(path, imageView);
        }
    }

    /** Hook for the statistics of an opened item. */
    protected void reportItemStats(int index) {
    }

    /**
     * Whether the positions of the cursor already are the items' indexes (no titles among them).
     */
    protected boolean isSectionCursor(Cursor cursor) {
        return !(cursor instanceof SectionedCursor);
    }

    protected RecyclerView.ViewHolder createSectionHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_image_timeline_section, parent,
                false);
        return new TimelineHeaderHolder(v);
    }

    protected void bindSectionHolder(TimelineHeaderHolder h, TimelineSection section) {
        h.title.setText(section.getTitle());
    }

    protected void showVideoIcon(TimelineItemHolder h) {
        h.gifIcon.setVisibility(View.GONE);
        h.livePhotoIcon.setVisibility(View.GONE);
        h.durationView.setVisibility(View.VISIBLE);
    }

    /** The video badge of the album lists: the length shows in the describe text. */
    protected void showVideoLayout(TimelineItemHolder h) {
        h.gifIcon.setVisibility(View.GONE);
        h.livePhotoIcon.setVisibility(View.GONE);
        h.durationView.setVisibility(View.GONE);
        h.describeText.setVisibility(View.VISIBLE);
    }

    protected void showGifIcon(TimelineItemHolder h) {
        h.gifIcon.setVisibility(View.VISIBLE);
        h.livePhotoIcon.setVisibility(View.GONE);
    }

    protected void showLivePhotoIcon(TimelineItemHolder h) {
        h.gifIcon.setVisibility(View.GONE);
        h.livePhotoIcon.setVisibility(View.VISIBLE);
    }

    protected void hideStatusIcons(TimelineItemHolder h) {
        h.gifIcon.setVisibility(View.GONE);
        h.livePhotoIcon.setVisibility(View.GONE);
        h.durationView.setVisibility(View.GONE);
        h.describeText.setVisibility(View.GONE);
    }

    /** A day's title row. */
    public static class TimelineHeaderHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TimelineHeaderHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.text1);
        }
    }

    /** A photo or video of the grid. */
    public static class TimelineItemHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView checkView;
        public TextView durationView;
        public ImageView gifIcon;
        public ImageView livePhotoIcon;
        public ImageView uploadingIcon;
        /** The video length of the album lists. */
        public TextView describeText;
        /** Shows while the local photo is being backed up. */
        public ProgressBar backupProgress;
        /** Marks a local photo not backed up. */
        public ImageView noBackupIcon;

        public TimelineItemHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.image);
            checkView = (ImageView) v.findViewById(R.id.checkbox);
            durationView = (TextView) v.findViewById(R.id.duration);
            gifIcon = (ImageView) v.findViewById(R.id.gif_icon);
            livePhotoIcon = (ImageView) v.findViewById(R.id.live_photo_icon);
            uploadingIcon = (ImageView) v.findViewById(R.id.uploading_icon);
            describeText = (TextView) v.findViewById(R.id.describe_text);
            backupProgress = (ProgressBar) v.findViewById(R.id.item_backup_processing);
            noBackupIcon = (ImageView) v.findViewById(R.id.item_no_backup);
        }
    }
}
