/*
 * Binds a sectioned cursor into album timeline grid cells. For each data row it sets the
 * backup-state icons, then either a video duration badge or a GIF or live-photo icon picked from
 * the row's path. The click action depends on whether the timeline view is in view mode.
 * Thumbnails load through the shared image loader at a grid size that is computed once and kept in
 * a field. Section headers use their own layout with an optional subtitle.
 */
package com.baidu.netdisk.cloudimage.ui.album;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ImageSize;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeBuilder;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.LocalAlbumFileWrapper;
import com.baidu.netdisk.cloudimage.ui.timeline.ITimelineView;
import com.baidu.netdisk.cloudimage.ui.timeline.SectionedCursor;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineAdapter;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineSection;
import com.baidu.netdisk.kernel.android.util.AndroidUtils;
import com.baidu.netdisk.kernel.util.TimeFormatUtils;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 时间线列表页适配器
 *
 */
public class AlbumTimelineAdapter extends TimelineAdapter {
    /**
     * Null until the first loadThumbnail call builds it, then reused by every later load.
     */
    private com.baidu.netdisk.base.imageloader.ImageSize thumbnailSize;

    public AlbumTimelineAdapter(@NonNull ITimelineView view) {
        super(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        super.bindViewHolder(holder, cursor);
        // position counts header rows too, and getDataPosition maps it to the data row index. The
        // cast throws if the adapter is handed a cursor that is not a SectionedCursor.
        final int position = cursor.getPosition();
        int viewType = getItemViewType(position);
        final int itemIndex = ((SectionedCursor) cursor).getDataPosition(position);
        // View type 0 is handled as a data item. Header rows get no click listener here.
        if (viewType == 0) {
            TimelineAdapter.TimelineItemHolder h = (TimelineItemHolder) holder;
            if (!timelineView.isViewMode()) {
                // Captures the final itemIndex and position, so the listener reports the row bound
                // now, not the cursor's later position.
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timelineView.selectItem(itemIndex, position);
                    }
                });
            }
        }
    }

    @Override
    protected void bindDataItem(TimelineItemHolder h, Cursor cursor, final int itemIndex, final int position) {
        // 根据cursor的backup_state列决定备份状态图标的显示
        int idx = cursor.getColumnIndex("backup_state");
        // When the backup_state column is missing (-1), updateBackupState is not called, so a
        // recycled holder keeps whatever icon visibility it had before.
        if (idx >= 0) {
            int state = cursor.getInt(idx);
            // Cursor value 104 maps to 0 (uploading icon) and 204 maps to 2 (both icons hidden).
            // Any other value, for example 0, maps to 1 and shows the no-backup icon.
            if (state == 104) {
                updateBackupState(0, h);
            } else if (state == 204) {
                updateBackupState(2, h);
            } else {
                updateBackupState(1, h);
            }
        }

        idx = cursor.getColumnIndex("file_category");
        // Without a file_category column, every row is treated as a still image and its icon comes
        // from the path alone.
        if (idx < 0) {
            bindFileTypeIcon(h, cursor);
            return;
        }

        int fileCategory = cursor.getInt(idx);
        // Category 1 is handled as a video.
        if (fileCategory == 1) {
            showVideoIcon(h);
            // 显示时长
            int durationIndex = cursor.getColumnIndex("duration");
            // The badge is filled only when getColumnIndex returns a positive index; otherwise
            // this method leaves the duration view untouched.
            if (durationIndex > 0) {
                String duration = TimeFormatUtils.formatDuration(cursor.getInt(durationIndex));
                h.durationView.setVisibility(View.VISIBLE);
                h.durationView.setText(duration);
                // Applies 6 dp of horizontal padding on each side, converted to pixels for the
                // screen density.
                h.durationView.setPadding(AndroidUtils.DisplayUtils.dip2px(mContext, 6.0F), 0,
                                          AndroidUtils.DisplayUtils.dip2px(mContext, 6.0F), 0);
                // The pill background is drawn only for non-empty text, so an empty formatted
                // duration shows no background.
                if (!TextUtils.isEmpty(duration)) {
                    h.durationView.setBackgroundResource(R.drawable.timeline_date_bg);
                } else {
                    h.durationView.setBackground(null);
                }
            }

            // The CloudFile is built now, while the cursor sits on this row, because the cursor
            // will have moved by the time the click happens. The click passes kind 1, which
            // MyAlbumFragment.onAlbumItemClick treats as opening the file.
            if (timelineView.isViewMode()) {
                final CloudFile cloudFile = LocalAlbumFileWrapper.FACTORY.createFormCursor(cursor);
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyAlbumItemClick(1, cloudFile);
                    }
                });
            } else {
                // itemClickListener is read when the click happens, so a listener set after
                // binding still receives the data index and timeline position.
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, itemIndex, position);
                        }
                    }
                });
            }
        } else {
            bindFileTypeIcon(h, cursor);
        }
    }

    /**
     * Column 1 is read as the path. GIF is checked before live photo, so a path that matches both
     * gets the GIF icon. Both branches hide the duration badge because these are not videos.
     */
    private void bindFileTypeIcon(TimelineAdapter.TimelineItemHolder h, Cursor cursor) {
        String path = cursor.getString(1);
        if (FileType.isGif(path)) {
            showGifIcon(h);
            h.durationView.setVisibility(View.GONE);

            h.gifIcon.setImageResource(R.drawable.timeline_gif_icon);
        } else if (FileType.isLivePhoto(path)) {
            showLivePhotoIcon(h);
            h.livePhotoIcon.setVisibility(View.VISIBLE);

            h.livePhotoIcon.setImageResource(R.drawable.timeline_livephoto_icon);

            h.durationView.setVisibility(View.GONE);
        } else {
            hideStatusIcons(h);
        }
    }

    @Override
    protected void loadThumbnail(Cursor cursor, ImageView imageView, int position) {
        // Column 1 is the path handed to the image loader.
        String path = cursor.getString(1);
        // Lazily built, so timelineView.getActivity() must be non-null on the first load.
        if (thumbnailSize == null) {
            ThumbnailSizeBuilder thumbnailSizeBuilder = new ThumbnailSizeBuilder(timelineView.getActivity());
            thumbnailSize = thumbnailSizeBuilder.build(ThumbnailSizeType.GRID_THUMBNAIL_SIZE);
        }
        // Memory cache on, disk cache of source data, decoded at the grid size without animation,
        // and RGB_565 at 2 bytes per pixel instead of 4 for ARGB_8888, with defaultBackground
        // shown while loading.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.DATA)
            .override(thumbnailSize.mWidth, thumbnailSize.mHeight)
            .dontAnimate()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(defaultBackground);
        ImageLoader.getInstance().loadImage(path, requestOptions, imageView, null);
    }

    /**
     * The int is a click kind passed straight through. Only a listener that implements
     * OnAlbumItemClickListener receives it; otherwise, including null, the click is dropped.
     */
    private void notifyAlbumItemClick(int position, CloudFile cloudFile) {
        if (itemClickListener != null && itemClickListener instanceof OnAlbumItemClickListener) {
            OnAlbumItemClickListener listener = (OnAlbumItemClickListener) itemClickListener;
            listener.onAlbumItemClick(position, cloudFile);
        }
    }

    @Override
    protected boolean isSectionCursor(Cursor cursor) {
        return false;
    }

    /**
     * 0 means uploading, 1 means not backed up, and 2 hides both icons; any other value leaves the
     * icons unchanged.
     */
    private void updateBackupState(int state, TimelineItemHolder h) {
        if (state == 1) {
            h.uploadingIcon.setVisibility(View.GONE);
            h.noBackupIcon.setVisibility(View.VISIBLE);
        } else if (state == 0) {
            h.uploadingIcon.setVisibility(View.VISIBLE);
            h.noBackupIcon.setVisibility(View.GONE);
        } else if (state == 2) {
            h.uploadingIcon.setVisibility(View.GONE);
            h.noBackupIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createSectionHolder(ViewGroup parent) {
        // Inflated against the parent so layout params resolve, with attachToRoot false because
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_timeline_section,
                                                                  parent,
                                                                  false);
        return new SectionHolder(v);
    }

    @Override
    protected void bindSectionHolder(TimelineHeaderHolder h, TimelineSection section) {
        h.title.setText(section.getTitle());
        // A non-empty subtitle is shown. Otherwise it is hidden, so a recycled header does not
        // keep the previous section's subtitle.
        if (h instanceof SectionHolder && !TextUtils.isEmpty(section.getSubtitle())) {
            SectionHolder sh = (SectionHolder) h;
            sh.subtitleView.setVisibility(View.VISIBLE);
            sh.subtitleView.setText(section.getSubtitle());
        } else {
            ((SectionHolder) h).subtitleView.setVisibility(View.GONE);
        }
    }

    protected static class SectionHolder extends TimelineAdapter.TimelineHeaderHolder {
        public TextView subtitleView;

        public SectionHolder(View v) {
            super(v);
            // Looks up the subtitle by id text2 in the album section layout.
            subtitleView = (TextView) v.findViewById(R.id.text2);
        }
    }
}
