/*
 * Binds rows of a cloud-file cursor into a grid of square thumbnails, four per row, and shows or
 * hides a selection overlay depending on whether ILatestImageView is in view mode. Each bind ties
 * click and long-click handlers to the row's position, sets video, live-photo and deleting badges
 * from cursor columns, and starts a thumbnail load through ImageLoader. While the view allows
 * reporting, each bind raises expectedLoadCount and each finished or failed load raises
 * loadedCount through ThumbnailLoadListener. When the two counts meet, a delayed check logs the
 * time since setEnterTime as a first-screen statistic. getItemHeight and computeItemRect give
 * geometry that uses the same fixed item size.
 */
package com.baidu.netdisk.cloudimage.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.adapter.CursorRecyclerAdapter;
import com.baidu.netdisk.base.imageloader.GlideLoadingListener;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.listener.OnPropertyItemClickListener;
import com.baidu.netdisk.kernel.android.util.AndroidUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.lang.ref.WeakReference;

public class NewLatestImageAdapter extends CursorRecyclerAdapter<ViewHolder> {

    private final ILatestImageView latestView;
    private final Drawable placeholderDrawable;

    private long mEnterTime;

    private int expectedLoadCount; // 可上报时已绑定的条目数
    private int loadedCount; // 已加载完成的缩略图数

    /**
     * Width and height of every cell in pixels: a quarter of the screen width, so 1080 gives 270.
     * It is applied to both thumb and overlay, and computeItemRect uses it too.
     */
    private final int itemSize;

    private Context mContext;

    public NewLatestImageAdapter(ILatestImageView latestView, Context context) {
        // Starts with no cursor; rows exist only once the base adapter is given one.
        super(null);
        this.latestView = latestView;
        placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.icon_list_large_image_no_shadow);
        itemSize = AndroidUtils.DisplayUtils.getScreenWidth() / 4;
        mContext = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, Cursor cursor) {
        // The position is read once at bind time, and every listener below closes over it. A click
        // therefore reports the row this holder was last bound to.
        final int position = cursor.getPosition();
        ItemViewHolder holder = (ItemViewHolder) vh;
        // In view mode, no checkbox click handler is set here, so one set by an earlier
        // choice-mode bind stays on checkboxLayout.
        if (latestView.isViewMode()) {
            holder.foreground.setVisibility(View.GONE);
        } else {
            // The overlay is sized to the cell only when it is shown.
            applyItemSize(holder.foreground.getLayoutParams());
            holder.foreground.setVisibility(View.VISIBLE);
            final boolean isSelected = latestView.isSelected(position);
            holder.foreground.setSelected(isSelected);
            holder.checkbox.setSelected(isSelected);
            holder.checkboxLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    latestView.selectItem(position);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }

        // This handler is replaced further down for video rows in view mode; in every other case
        // it passes the position as both arguments.
        holder.thumb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position, position);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // Columns 9, 10 and 11 are read as path, server md5 and md5. The cookie built from path
        // and serverMd5 drives the icon check and is also the ImageRequest path.
        String serverMd5 = cursor.getString(10);
        String path = cursor.getString(9);
        String md5 = cursor.getString(11);

        String cookie = CloudFileUtils.getFullPath(path, serverMd5);

        // Only in view mode, and only with an OnPropertyItemClickListener, does a video row's
        // thumb click send a CloudFile with type 1 instead of the position.
        if (cursor.getInt(14) == 1) {
            // 小视频文件
            holder.categoryIconWithMask.setVisibility(View.VISIBLE);
            holder.imageIcon.setImageResource(R.drawable.timeline_video_flag_icon);
            if (latestView.isViewMode() && mItemClickListener != null && mItemClickListener instanceof OnPropertyItemClickListener) {
                // The CloudFile is built now, while the cursor sits on this row; building it
                // inside onClick would read whatever row the cursor was on by then.
                final CloudFile cloudFile = CloudFile.FACTORY.createFormCursor(cursor);
                holder.thumb.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        ((OnPropertyItemClickListener) mItemClickListener).onPropertyItemClick(1, cloudFile);
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
            }
        } else {
            // describeText is hidden only in this branch; the video branch leaves it as the
            // recycled holder had it.
            if (FileType.isLivePhoto(serverMd5)) {
                holder.categoryIconWithMask.setVisibility(View.VISIBLE);
                holder.describeText.setVisibility(View.GONE);
                holder.imageIcon.setImageResource(R.drawable.timeline_livephoto_icon);
            } else {
                holder.categoryIconWithMask.setVisibility(View.GONE);
            }

        }

        // Stores the bound position on the row view as an Integer.
        holder.itemView.setTag(Integer.valueOf(position));
        applyItemSize(holder.thumb.getLayoutParams());
        // Both long-click handlers return true only when a listener consumed the event, so without
        // a listener the view handles the long press normally.
        holder.checkboxLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemLongClickListener != null) {
                    mItemLongClickListener.onItemLongClick(v, position, position);
                    return true;
                }
                return false;
            }
        });
        holder.thumb.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemLongClickListener != null) {
                    mItemLongClickListener.onItemLongClick(v, position, position);
                    return true;
                }
                return false;
            }
        });
        // Column 2 holds the state that isDeleting checks. The overlay background is set to alpha
        // 50 out of 255, so the thumbnail stays visible beneath it.
        if (CloudFileDbHelper.isDeleting(cursor.getInt(2))) {
            holder.deletingView.getBackground().setAlpha(50);
            holder.deletingView.setVisibility(View.VISIBLE);
            ArchitectureUtils.Logger2.v("NewLatestImageAdapter", "item.isDeleting");
        } else {
            holder.deletingView.setVisibility(View.GONE);
        }

        // This counts binds, not distinct rows, so binding the same row again while reporting is
        // allowed raises the target again.
        if (latestView.canReport()) {
            ++expectedLoadCount;
        }

        holder.iconWithoutMask.setVisibility(FileType.needIconWithoutMask(cookie) ? View.VISIBLE : View.GONE);
        // The load starts last, after every badge and size has been set for this row.
        loadThumbnail(new ImageRequest(cookie, md5), holder.thumb);
    }

    @Override
    public ImageView getThumbView(ViewHolder holder) {
        // Returns null for any holder that is not an ItemViewHolder.
        return holder instanceof ItemViewHolder ? ((ItemViewHolder) holder).thumb:null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View root = inflater.inflate(R.layout.photo_gridview_checkable_item, parent, false);
        return new ItemViewHolder(root);
    }

    @Override
    public ObjectCursor<CloudFile> getCursor() {
        // The cast is checked against ObjectCursor at runtime, so a cursor of another class fails
        // here with ClassCastException.
        return (ObjectCursor<CloudFile>) super.getCursor();
    }

    private void loadThumbnail(ImageRequest imageRequest, ImageView imageView) {
        // The same placeholder fills all three drawable slots. The listener receives this adapter
        // and the request path, so load results feed the first-screen counters.
        ImageLoader.getInstance().displayThumbnail(imageRequest, placeholderDrawable, placeholderDrawable, placeholderDrawable,
                                 true, ThumbnailSizeType.GRID_THUMBNAIL_SIZE, imageView, new ThumbnailLoadListener(this, imageRequest.mPath));
    }

    /**
     * Holds the views found once by id in photo_gridview_checkable_item; onBindViewHolder only
     * changes their state.
     */
    static class ItemViewHolder extends ViewHolder {

        View checkbox;
        View checkboxLayout;
        View foreground;
        View deletingView;
        FrameLayout categoryIconWithMask;
        TextView describeText;
        View iconWithoutMask;
        ImageView thumb;
        ImageView imageIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.thumbnail);
            checkbox = itemView.findViewById(R.id.imageview_checkbox);
            checkboxLayout = itemView.findViewById(R.id.imageview_checkbox_layout);
            foreground = itemView.findViewById(R.id.forgound);
            deletingView = itemView.findViewById(R.id.is_deleting);
            categoryIconWithMask = (FrameLayout) itemView.findViewById(R.id.category_icon_with_mask);
            describeText = (TextView) itemView.findViewById(R.id.describe_text);
            iconWithoutMask = itemView.findViewById(R.id.icon_without_mask);
            imageIcon = (ImageView) itemView.findViewById(R.id.image_icon);
        }
    }

    /**
     * The run below reads mEnterTime at the moment the counts meet, so this must be set before the
     * first screen's thumbnails finish.
     */
    public void setEnterTime(long time) {
        mEnterTime = time;
    }

    /**
     * Holds the adapter weakly, so a pending image load does not keep the adapter alive; once it
     * is gone, callbacks do nothing.
     */
    private static class ThumbnailLoadListener implements GlideLoadingListener {

        private WeakReference<NewLatestImageAdapter> adapterRef;
        private String imagePath;

        public ThumbnailLoadListener(NewLatestImageAdapter adapter, String imagePath) {
            adapterRef = new WeakReference<>(adapter);
            this.imagePath = imagePath;
        }

        @Override
        public void onLoadFailed(@NonNull View view, @Nullable Drawable errorDrawable) {
            reportLoaded(view);
        }

        @Override
        public void onResourceReady(@NonNull View view, @NonNull Object o) {
            reportLoaded(view);
        }

        @Override
        public void onLoadCleared(@NonNull View view, @Nullable Drawable errorDrawable) {
        }


        @Override
        public void onLoadStarted(@NonNull View view, @Nullable Drawable errorDrawable) {

        }

        /**
         * Drops the event when the view or adapter is gone, when latestView is null, or when
         * reporting is not allowed right now.
         */
        private void reportLoaded(View view) {
            NewLatestImageAdapter adapter = adapterRef.get();
            if (view == null || adapter == null) {
                return;
            }

            if (adapter.latestView == null) {
                return;
            } else {
                if (!adapter.latestView.canReport()) {
                    return;
                }
            }

            ++adapter.loadedCount;
            // The equality test fires only on the exact callback that reaches the target. For
            // example, 12 binds give a target of 12, and the 12th load posts the check; loads
            // after that give 13, 14 and so on, and never fire.
            if (adapter.loadedCount == adapter.expectedLoadCount) {
                // The start time and end time are captured now, so the one-second delay does not
                // add to the measured duration.
                final long enterTime = adapter.mEnterTime;
                final long now = System.currentTimeMillis();
                final int loadedSnapshot = adapter.loadedCount;
                // Posts to the main looper, so the check runs on the UI thread where binds also
                // change expectedLoadCount.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 1000 ms, a report is made only if no further binds raised the
                        // target in the meantime. If four more rows bind during the wait, the
                        // target becomes 16, the snapshot of 12 no longer matches, and nothing is
                        // logged.
                        NewLatestImageAdapter adapter = adapterRef.get();
                        if (adapter == null) {
                            return;
                        }
                        // 一定要相等
                        if (loadedSnapshot == adapter.expectedLoadCount) {
                            final int snapExpectedCount = adapter.expectedLoadCount;
                            // Sends the duration in milliseconds, the fixed value 1 and the number
                            // of thumbnails the screen waited for.
                            NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                                    "first_screen_load_time",
                                    true,
                                    String.valueOf(now - enterTime),
                                    String.valueOf(1),
                                    String.valueOf(snapExpectedCount));
                        }
                    }
                }, 1000);
            }
        }

    }

    private void applyItemSize(ViewGroup.LayoutParams params) {
        // Sets only width and height on the params object; other layout fields are left unchanged.
        params.width = params.height = itemSize;
    }

    /**
     * Every row has the same height, so columnIndex is not used.
     */
    public int getItemHeight(int columnIndex) {
        return itemSize;
    }

    /**
     * Spreads the spare width evenly over the five gaps around four columns. With a bounds width
     * of 1100 and itemSize 270, the margin is (1100 − 1080) / 5 = 4; idx 6 falls in column 2, so
     * left = 4 × 3 + 270 × 2 = 552 and right = 822. Only the column depends on idx. isTop pins the
     * rect to the top of bounds; otherwise it is pinned to the bottom.
     */
    public Rect computeItemRect(int idx, Rect bounds, boolean isTop) {
        final int width = bounds.width();
        final int columnCount = 4;
        final int marginWidth = (width - columnCount * itemSize) / (columnCount + 1);
        final int column = idx % columnCount;
        Rect thumbRect = new Rect();
        thumbRect.left = marginWidth * (column + 1) + itemSize * column;
        thumbRect.right = thumbRect.left + itemSize;
        if (isTop) {
            thumbRect.top = bounds.top;
            thumbRect.bottom = thumbRect.top + itemSize;
        } else {
            thumbRect.bottom = bounds.bottom;
            thumbRect.top = thumbRect.bottom - itemSize;
        }
        return thumbRect;
    }
}
