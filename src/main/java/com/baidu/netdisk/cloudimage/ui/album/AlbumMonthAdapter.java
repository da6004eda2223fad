/*
 * Shows up to eight photos of one album month as a row of square thumbnails. The data comes from a
 * cursor whose column 1 holds the image path and column 3 a backup-state code. When the cursor
 * holds more than eight rows, the eighth cell gets a gray overlay with the count of hidden rows.
 * For each row, bindViewHolder reads the position from the cursor itself. It then resets the
 * overlay, sizes the thumbnail to one eighth of the screen width, sets the file-type and backup
 * indicators, loads the image and hooks the click listener. The thumbnail size is built lazily on
 * the first load and reused for every later row.
 */
package com.baidu.netdisk.cloudimage.ui.album;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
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
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ImageSize;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeBuilder;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.kernel.android.util.DisplayUtils;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.math.BigDecimal;

public class AlbumMonthAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Null until the first loadThumbnail call builds it; after that, every row shares the same
     * override size.
     */
    private ImageSize thumbnailSize;
    /**
     * Loaded once from a color resource in the constructor and shown in each thumbnail while its
     * image loads.
     */
    private Drawable placeholderDrawable;

    AlbumMonthAdapter(Cursor cursor, Context context) {
        super(cursor);
        mContext = context;
        placeholderDrawable = ContextCompat.getDrawable(mContext,
                R.color.timeline_image_default_bg_color);
    }

    @Override
    public ImageView getThumbnailView(RecyclerView.ViewHolder viewHolder) {
        // Holders of any other type yield null.
        if (viewHolder instanceof AlbumMonthViewHolder) {
            return ((AlbumMonthViewHolder)viewHolder).thumb;
        }
        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.timeline_album_month_item, parent, false);
        return createViewHolder(view);
    }

    @NonNull
    protected RecyclerView.ViewHolder createViewHolder(View view) {
        return new AlbumMonthViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (getCursor() == null) {
            return 0;
        }

        // Caps the grid at eight cells: 20 rows give 8 items, 5 rows give 5, and a null cursor
        // gives 0.
        return getCursor().getCount() < 8 ? getCursor().getCount() : 8;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder,
                               final Cursor cursor) {
        // The position is read from the cursor, so the cursor must already sit on this row; it is
        // kept final for the click lambda.
        final int position = cursor.getPosition();
        final AlbumMonthViewHolder holder = (AlbumMonthViewHolder)viewHolder;

        holder.foreground.setVisibility(View.GONE);

        // Only index 7, the last visible cell, can carry the overflow badge, and only when rows
        // beyond the eighth exist.
        if (position == 7 && cursor.getCount() > 8) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.grayView.setVisibility(View.VISIBLE);
            // Counts only the rows that are not shown; for example, 20 rows give 12 and the badge
            // reads "+12".
            float leftCount = (float)cursor.getCount() - 8;
            if (leftCount >= 10000) {
                // From 10000 up, the count is shown in units of ten thousand, rounded half-up to
                // one decimal with a "w" suffix; for example, 15008 rows leave 15000, which gives
                // 1.5 and "+1.5w".
                float leftCountVal = (new BigDecimal(leftCount / 10000).setScale(1, BigDecimal.ROUND_HALF_UP))
                        .floatValue();
                holder.countText.setText(String.format("+%sw", leftCountVal));
            } else {
                holder.countText.setText(String.format("+%s", (int)leftCount));
            }
        } else {
            // Holders are recycled, so the badge and overlay must be hidden explicitly or a cell
            // bound earlier as index 7 would keep them.
            holder.countText.setVisibility(View.GONE);
            holder.grayView.setVisibility(View.GONE);
        }

        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        // Rewrites the thumbnail's own layout params on every bind to keep the cells square.
        setThumbnailSize(holder.thumb.getLayoutParams());
        bindFileType(holder, cursor);
        loadThumbnail(cursor, holder.thumb);
        // The listener is replaced on each bind so that it carries this bind's position.
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, position, view));
    }

    private void onItemClicked(AlbumMonthViewHolder holder, int position, View view) {
        if (itemClickListener != null) {
            // The same position is passed as both index arguments.
            itemClickListener.onItemClick(holder.itemView, position, position);
        }
    }

    protected void loadThumbnail(Cursor cursor, ImageView imageView) {
        // Column 1 serves both as the load path here and as the path for the file-type checks in
        // bindFileType.
        String serverPath = cursor.getString(1);

        // 计算缩略图
        if (thumbnailSize == null) {
            thumbnailSize = new ThumbnailSizeBuilder(mContext).build(
                    ThumbnailSizeType.GRID_THUMBNAIL_SIZE);
        }

        RequestOptions options = new RequestOptions();
        // Uses the memory cache, keeps the source data in the disk cache, decodes at the grid
        // thumbnail size without animation, and prefers RGB_565, which takes half the bytes per
        // pixel of ARGB_8888.
        options.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.DATA).override(thumbnailSize.mWidth, thumbnailSize.mHeight).dontAnimate().format(DecodeFormat.PREFER_RGB_565).placeholder(placeholderDrawable);
        ImageLoader.getInstance().displayImage(serverPath, options, imageView, null);
    }

    //每排8个item
    private void setThumbnailSize(ViewGroup.LayoutParams params) {
        // Integer division sets each side in pixels; for example, a 1080 px wide screen gives 135
        // x 135 cells.
        params.height = params.width = DisplayUtils.getScreenWidth() / 8;
    }

    /**
     * GIF and live-photo files return early. For them hideStatusIcons does not run, and both
     * backup indicators are hidden.
     */
    private void bindFileType(AlbumMonthViewHolder viewHolder, Cursor cursor) {
        String filePath = cursor.getString(1);
        if (FileType.isGif(filePath)) {
            // GIF: shows iconView with the GIF drawable, hides the category layout and the
            // description, and hides both backup indicators.
            showGifIcon(viewHolder);
            viewHolder.describeText.setVisibility(View.GONE);
            viewHolder.iconView.setImageResource(R.drawable.timeline_gif_icon);
            setBackupState(2, viewHolder);
            return;
        } else  if (FileType.isLivePhoto(filePath)) {
            // Live photo: hides iconView and shows the category layout with the live-photo icon.
            showLivePhotoIcon(viewHolder);
            viewHolder.livePhotoIcon.setVisibility(View.VISIBLE);
            viewHolder.livePhotoIcon.setImageResource(R.drawable.timeline_livephoto_icon);
            viewHolder.describeText.setVisibility(View.GONE);
            setBackupState(2, viewHolder);
            return;
        } else {
            // Column 3: 104 shows the backup progress bar, 204 hides both indicators, and any
            // other value shows the not-backed-up icon.
            int backupState = cursor.getInt(3);
            if (backupState == 104) {
                setBackupState(0, viewHolder);
            } else if (backupState == 204) {
                setBackupState(2, viewHolder);
            } else {
                setBackupState(1, viewHolder);
            }
        }
        // Ordinary files clear all three status views, because a recycled holder may still show a
        // GIF or live-photo marker.
        hideStatusIcons(viewHolder);
    }

    /**
     * 设置备份状态
     * @param type ： 0：显示备份进度，1：显示未备份图标，2：都不显示
     * @param aViewHolder viewHolder
     */
    private void setBackupState(int type, AlbumMonthViewHolder aViewHolder) {
        // A type other than 0, 1 or 2 leaves both indicators as they were.
        if (type == 1) {
            aViewHolder.backupProgress.setVisibility(View.GONE);
            aViewHolder.noBackupIcon.setVisibility(View.VISIBLE);
        } else if (type == 0) {
            aViewHolder.backupProgress.setVisibility(View.VISIBLE);
            aViewHolder.noBackupIcon.setVisibility(View.GONE);
        } else if (type == 2) {
            aViewHolder.backupProgress.setVisibility(View.GONE);
            aViewHolder.noBackupIcon.setVisibility(View.GONE);
        }
    }

    private void hideStatusIcons(AlbumMonthViewHolder holder) {
        if (holder.iconView.getVisibility() != View.GONE) {
            holder.iconView.setVisibility(View.GONE);
        }
        if (holder.categoryIconLayout.getVisibility() != View.GONE) {
            holder.categoryIconLayout.setVisibility(View.GONE);
        }
        if (holder.describeText.getVisibility() != View.GONE) {
            holder.describeText.setVisibility(View.GONE);
        }
    }

    private void showLivePhotoIcon(AlbumMonthViewHolder holder) {
        // Skips any view that is null, so a layout without these views still binds.
        if (holder != null && holder.iconView != null) {
            holder.iconView.setVisibility(View.GONE);
        }
        if (holder != null && holder.categoryIconLayout != null) {
            holder.categoryIconLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showGifIcon(AlbumMonthViewHolder holder) {
        holder.iconView.setVisibility(View.VISIBLE);
        holder.categoryIconLayout.setVisibility(View.GONE);
    }

    /**
     * Looks up every child view by id once, when the holder is created, so binding only toggles
     * and fills them.
     */
    protected static class AlbumMonthViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        View selectView;
        View selectViewLayout;
        View foreground;
        ImageView iconView;
        ImageView livePhotoIcon;
        TextView describeText;
        FrameLayout categoryIconLayout;
        ImageView noBackupIcon;
        ProgressBar backupProgress;
        TextView countText;
        View grayView;

        public AlbumMonthViewHolder(View root) {
            super(root);
            thumb = (ImageView)root.findViewById(R.id.thumbnail);
            selectView = root.findViewById(R.id.select_view);
            foreground = root.findViewById(R.id.forgound);
            selectViewLayout = root.findViewById(R.id.select_view_layout);
            iconView = (ImageView)root.findViewById(R.id.icon_without_mask);
            categoryIconLayout = (FrameLayout)root.findViewById(R.id.category_icon_with_mask);
            describeText = (TextView)root.findViewById(R.id.describe_text);
            livePhotoIcon = (ImageView) root.findViewById(R.id.image_icon);
            noBackupIcon = (ImageView) root.findViewById(R.id.item_no_backup);
            backupProgress = (ProgressBar) root.findViewById(R.id.item_backup_processing);
            countText = (TextView) root.findViewById(R.id.tv_count);
            grayView = root.findViewById(R.id.gray_view);
        }
    }
}
