/*
 * Fills a list of ThingsItem objects from a cursor and shows each as a tag name over a grid-sized
 * thumbnail. setCursor reads columns 1 to 4 for the id, the tag, a recommended flag and the image
 * path, skips duplicates, and tells the load listener whether the list is empty. Clicking an image
 * notifies the item listener and then sends a JSON stats event carrying the tag. The item layout
 * comes from the constructor, so a subclass or caller can reuse the binding with another layout
 * that has the same view ids.
 */
package com.baidu.netdisk.cloudimage.ui.classification;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.stats.StatisticsType;
import com.baidu.netdisk.widget.recyclerview.BaseRecyclerAdapter;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ClassificationThingsAdapter extends BaseRecyclerAdapter {
    protected final Context mContext;
    private final Drawable placeholderDrawable;
    private ThingsLoadStateListener loadStateListener;
    /**
     * Set by the constructor, defaulting to item_classification_things; every row inflates this
     * layout.
     */
    private int layoutResId;

    public ClassificationThingsAdapter(Context context) {
        this(context, R.layout.item_classification_things);
    }

    public ClassificationThingsAdapter(Context context, int layoutResId) {
        super(context);
        mContext = context;
        placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.ic_location_placeholder);
        this.layoutResId = layoutResId;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return getThing(position);
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, final int i) {
        bindThings((ThingsViewHolder) holder, i);
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return createThingsViewHolder(parent, viewType);
    }

    @Nullable
    public ThingsItem getThing(final int position) {
        return (ThingsItem) super.getItem(position);
    }

    @NotNull
    public ThingsViewHolder createThingsViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Any layout passed in must contain image_view and tag_name, because ThingsViewHolder
        // looks them up.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ThingsViewHolder(view);
    }

    public void bindThings(@NotNull ThingsViewHolder holder, final int position) {
        final ThingsItem item = getThing(position);
        if (item != null) {
            holder.tagNameText.setText(item.tagName);
            // When the path is empty, no image request is made for this row.
            if (!TextUtils.isEmpty(item.serverPath)) {
                ImageRequest request = new ImageRequest(item.serverPath, "");
                ImageLoader.getInstance().displayThumbnail(request, placeholderDrawable, null, null, true, ThumbnailSizeType.GRID_THUMBNAIL_SIZE, holder.imageView, null);
            }
            // The lambda captures this bind's position and item.
            holder.imageView.setOnClickListener(view -> onThingClicked(position, item, view));
        }
    }

    private void onThingClicked(int position, ThingsItem item, View view) {
        if (mOnItemClickListener != null) {
            // The stats event below is sent whether or not an item listener is set.
            mOnItemClickListener.onItemClick(view, position, position);
        }
        Map<String, String> map = new HashMap<>();
        map.put("thingTag", item.tagName);
        // Gson turns the map into JSON such as {"thingTag":"cat"} for the click report.
        AppStatsManager.getInstance().getReporter(StatisticsType.JSON).report("classification_fragment_thing_click", new Gson().toJson(map));
    }

    @Override
    public void setCursor(Cursor cursor) {
        // Read before clearing, so the removal notice covers the whole old range.
        int oldCount = getItemCount();
        mItems.clear();
        if (cursor == null || cursor.getCount() == 0) {
            notifyItemRangeRemoved(0, oldCount);
            if (loadStateListener != null) {
                loadStateListener.onDataLoaded(true);
            }
            return;
        }

        if (cursor.moveToFirst()) {
            do {
                String thingId = cursor.getString(1);
                String tagName = cursor.getString(2);
                // Only the value 1 marks an item as recommended; any other value gives false.
                boolean isRecommended = cursor.getInt(3) == 1;
                String url = cursor.getString(4);
                ThingsItem thing = new ThingsItem(thingId, url, tagName, isRecommended);
                // A row equal to an item already in the list is dropped.
                if (!mItems.contains(thing)) {
                    mItems.add(thing);
                }
            } while (cursor.moveToNext());

            // Only reached when moveToFirst succeeds.
            if (loadStateListener != null) {
                loadStateListener.onDataLoaded(mItems.isEmpty());
            }
        }
    }

    public void setLoadStateListener(ThingsLoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    public int getSpanSize() {
        // For example, 11 items give span 1 and 10 give span 2.
        if (getItemCount() > 10) {
            //大于10个标签时占1格
            return 1;
        } else {
            return 2;
        }
    }

    interface ThingsLoadStateListener {
        void onDataLoaded(boolean isEmpty);
    }

    /**
     * Finds the image and the tag text once, when the holder is created.
     */
    protected class ThingsViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView tagNameText;

        public ThingsViewHolder(View root) {
            super(root);
            imageView = (ImageView) root.findViewById(R.id.image_view);
            tagNameText = (TextView) root.findViewById(R.id.tag_name);
        }
    }
}
