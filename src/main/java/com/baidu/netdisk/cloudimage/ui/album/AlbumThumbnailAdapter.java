/*
 * Shows up to four square cover thumbnails of an album from a cursor of its photos, each a quarter
 * of the screen wide. Each bind hides the foreground, puts a "+N" overlay on the fourth cell when
 * more photos exist, sets gif, live-photo or backup badges from the row's path and state column,
 * and starts an image load for the path in column 1. The thumbnail size config is created on the
 * first load and reused after that. Clicks go to the inherited item-click listener with the cursor
 * position as both position arguments.
 */
package com.baidu.netdisk.cloudimage.ui.album;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.adapter.CursorRecyclerAdapter;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ImageSize;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeBuilder;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.kernel.android.util.DisplayUtils;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.math.BigDecimal;

/**
 * 影集封面Adapter
 * 
 */
public class AlbumThumbnailAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Grid thumbnail size, built on first use in loadThumbnail and shared by every later load.
     */
    private ImageSize thumbnailConfig;

    private Context mContext;

    /**
     * Placeholder shown while a thumbnail loads, taken from the timeline default background color.
     */
    private Drawable defaultBackground;

    AlbumThumbnailAdapter(Cursor cursor, Context context) {
        super(cursor);
        this.mContext = context;
        this.defaultBackground = ContextCompat.getDrawable(mContext, R.color.timeline_image_default_bg_color);
    }

    @Override
    public ImageView getThumbView(RecyclerView.ViewHolder holder) {
        // Holders of any other type yield null.
        if (holder instanceof AlbumThumbnailHolder) {
            return ((AlbumThumbnailHolder) holder).thumb;
        }

        return null;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Uses the timeline date-item layout, whose views AlbumThumbnailHolder looks up by ID.
        final View view = inflater.inflate(R.layout.timeline_date_item, parent, false);
        return createItemViewHolder(view);
    }

    @NonNull
    protected RecyclerView.ViewHolder createItemViewHolder(final View view) {
        // A subclass may supply its own holder here, but bindViewHolder casts the result to
        // AlbumThumbnailHolder, so it must extend that class.
        return new AlbumThumbnailHolder(view);
    }

    // 影集封面最多显示4张
    @Override
    public int getItemCount() {
        // A null cursor gives an empty list; otherwise a 2-row cursor shows 2 cells and a 9-row
        // cursor shows 4.
        if (getCursor() == null) {
            return 0;
        }

        return getCursor().getCount() < 4 ? getCursor().getCount() : 4;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor data) {
        // The cursor's row index serves both for the overlay check and as the click position.
        int position = data.getPosition();
        AlbumThumbnailHolder thumbHolder = (AlbumThumbnailHolder) holder;
        thumbHolder.foreground.setVisibility(View.GONE);

        // 封面显示，显示影集封面的第四张图时，若影集包含照片数量大于4，则需要显示多少张没有显示
        if (position == 3 && data.getCount() > 4) {
            thumbHolder.countText.setVisibility(View.VISIBLE);
            thumbHolder.grayView.setVisibility(View.VISIBLE);

            // 未显示的图片数量
            float fileCount = data.getCount() - 4;

            // 影集封面最多显示为xx.xw，超过万张的照片显示1.1w形式
            if (fileCount >= 10000) {
                // Counts from 10000 up are shown in units of 10000, rounded half up to one
                // decimal: 15000 hidden gives 1.5, shown as "+1.5w".
                float desValue = new BigDecimal(fileCount / 10000)
                        .setScale(1, BigDecimal.ROUND_HALF_UP)
                        .floatValue();

                thumbHolder.countText.setText(String.format("+%sw", desValue));
            } else {
                thumbHolder.countText.setText(String.format("+%s", (int) fileCount));
            }
        } else {
            // Both overlay views are hidden explicitly because a recycled holder may have shown
            // them for the fourth cell.
            thumbHolder.countText.setVisibility(View.GONE);
            thumbHolder.grayView.setVisibility(View.GONE);
        }

        // 去掉背景
        thumbHolder.itemView.setBackgroundColor(0);
        setSquareSize(thumbHolder.thumb.getLayoutParams());
        bindCategoryIcon(thumbHolder, data);
        loadThumbnail(data, thumbHolder.thumb);

        // The listener is set again on every bind, so a recycled view reports the position of its
        // current row.
        thumbHolder.itemView.setOnClickListener(view -> onItemClicked(thumbHolder, position, view));
    }

    private void onItemClicked(AlbumThumbnailHolder holder ,int position , View view) {
        // With no listener the click is ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder.itemView, position, position);
        }
    }

    /**
     * Column 1 is read as the image path handed to the loader.
     */
    protected void loadThumbnail(final Cursor data, final ImageView thumbView) {
        String pathName = data.getString(1);
        if (thumbnailConfig == null) {
            thumbnailConfig
                = new ThumbnailSizeBuilder(mContext).build(ThumbnailSizeType.GRID_THUMBNAIL_SIZE);
        }

        // skipMemoryCache(false) keeps the memory cache on, and DiskCacheStrategy.DATA caches the
        // unprocessed source data on disk.
        RequestOptions requestOptions = new RequestOptions();
        // Decoded in RGB_565 at the grid thumbnail size, with defaultBackground as the placeholder.
        requestOptions.skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .override(thumbnailConfig.mWidth,thumbnailConfig.mHeight)
            .dontAnimate()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(defaultBackground);
        ImageLoader.getInstance().displayImage(pathName, requestOptions, thumbView, null);
    }

    // 每行4张的正方形尺寸
    private void setSquareSize(ViewGroup.LayoutParams layoutParams) {
        layoutParams.height = layoutParams.width = DisplayUtils.getScreenWidth() / 4;
    }

    private void bindCategoryIcon(final AlbumThumbnailHolder holder, Cursor data) {
        // 设置分类图标
        final String path = data.getString(1);
        // Gif and live photo paths return early, with the backup badge hidden.
        if (FileType.isGif(path)) {
            showGifIcon(holder);
            holder.describeText.setVisibility(View.GONE);
            // The gif badge uses iconWithoutMask, while the live-photo branch below shows
            // categoryIconWithMask and imageIcon instead.
            holder.iconWithoutMask.setImageResource(R.drawable.timeline_gif_icon);
            setBackupIcon(2, holder);
            return;
        }
        if (FileType.isLivePhoto(path)) {
            showLivePhotoIcon(holder);
            holder.imageIcon.setVisibility(View.VISIBLE);
            holder.imageIcon.setImageResource(R.drawable.timeline_livephoto_icon);
            holder.describeText.setVisibility(View.GONE);
            setBackupIcon(2, holder);
            return;
        } 
        // 显示备份状态图标
        int state = data.getInt(3);
        if (state == 104) {
            setBackupIcon(0, holder);
        } else if (state == 204){
            setBackupIcon(2, holder);
        } else {
            setBackupIcon(1, holder);
        }
        // Ordinary photos hide the mask icons and description text a recycled gif or live-photo
        // bind may have left.
        hideIcons(holder);
    }
    /**
     * 根据备份状态设置对应图标显示
     * 
     * @param backupState 备份状态，0：备份中，1：未备份，2：不显示备份图标
     */

    private void setBackupIcon(int backupState, AlbumThumbnailHolder holder) {
        // Values other than 0, 1 and 2 leave both views as they were.
        if (backupState == 1) {
            holder.backupProgress.setVisibility(View.GONE);
            holder.noBackupIcon.setVisibility(View.VISIBLE);
        } else if (backupState == 0) {
            holder.backupProgress.setVisibility(View.VISIBLE);
            holder.noBackupIcon.setVisibility(View.GONE);
        } else if (backupState == 2) {
            holder.backupProgress.setVisibility(View.GONE);
            holder.noBackupIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏所有图标
     */
    private void hideIcons(AlbumThumbnailHolder holder) {
        // Visibility is changed only when it differs, avoiding redundant calls on rebinds.
        if (holder.iconWithoutMask.getVisibility() != View.GONE) {
            holder.iconWithoutMask.setVisibility(View.GONE);
        }
        if (holder.categoryIconWithMask.getVisibility() != View.GONE) {
            holder.categoryIconWithMask.setVisibility(View.GONE);
        }
        if (holder.describeText.getVisibility() != View.GONE) {
            holder.describeText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示livephoto图标
     */
    private void showLivePhotoIcon(AlbumThumbnailHolder holder) {
        // A null holder or view is skipped instead of dereferenced.
        if (holder != null && holder.iconWithoutMask != null) {
            holder.iconWithoutMask.setVisibility(View.GONE);
        }
        if (holder != null && holder.categoryIconWithMask != null) {
            holder.categoryIconWithMask.setVisibility(View.VISIBLE);
        }
    }

    private void showGifIcon(AlbumThumbnailHolder holder) {
        holder.iconWithoutMask.setVisibility(View.VISIBLE);
        holder.categoryIconWithMask.setVisibility(View.GONE);
    }

    /**
     * Caches the cell's views, found by ID once per inflated view so binds avoid repeated lookups.
     */
    protected static class AlbumThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        View selectView;
        View foreground;
        View selectViewLayout;
        ImageView iconWithoutMask;
        FrameLayout categoryIconWithMask;
        TextView describeText;
        ImageView imageIcon;
        ImageView noBackupIcon;
        ProgressBar backupProgress;
        TextView countText;
        View grayView;
        
        public AlbumThumbnailHolder(final View view) {
            super(view);
            this.thumb = (ImageView) view.findViewById(R.id.thumbnail);
            this.selectView = view.findViewById(R.id.select_view);
            this.foreground = view.findViewById(R.id.forgound);
            this.selectViewLayout = view.findViewById(R.id.select_view_layout);
            this.iconWithoutMask = (ImageView) view.findViewById(R.id.icon_without_mask);
            this.categoryIconWithMask = (FrameLayout) view.findViewById(R.id.category_icon_with_mask);
            this.describeText = (TextView) view.findViewById(R.id.describe_text);
            this.imageIcon = (ImageView) view.findViewById(R.id.image_icon);
            this.noBackupIcon = (ImageView) view.findViewById(R.id.item_no_backup);
            this.backupProgress = (ProgressBar) view.findViewById(R.id.item_backup_processing);
            this.countText = (TextView) view.findViewById(R.id.tv_count);
            this.grayView = view.findViewById(R.id.gray_view);
        }
    }
}
