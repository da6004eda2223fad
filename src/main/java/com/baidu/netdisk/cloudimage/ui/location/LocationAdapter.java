/*
 * Feeds a RecyclerView grid of photo locations built from a cursor of image rows, with an optional
 * operation tile at the front and an optional trailing "more" tile. setCursor reads the rows and
 * keeps each location inside the default country. It collapses every other row to one entry per
 * country whose name is made only of Chinese characters, then trims the list to maxItems and moves
 * the overflow images into the more tile. updateOperation inserts, refreshes or removes the
 * operation item at index 0 and stores its settings, so each later setCursor call reapplies them.
 */
package com.baidu.netdisk.cloudimage.ui.location;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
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
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.operation.io.OperationActivityExtra;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.stats.StatisticsType;
import com.baidu.netdisk.widget.customrecyclerview.BaseViewHolder;
import com.baidu.netdisk.widget.recyclerview.BaseRecyclerAdapter;
import com.baidu.netdisk.widget.recyclerview.OnItemClickListener;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationAdapter extends BaseRecyclerAdapter<LocationItem> {

    private static final String TAG = "LocationAdapter";

    /**
     * Layout inflated for ordinary location cells; the more tile always uses its own layout.
     */
    private final int itemLayoutRes;

    /**
     * Upper bound on cells; 0, as the one-argument constructor passes, turns off trimming and the
     * more tile in setCursor.
     */
    private final int maxItems;

    private final LayoutInflater mInflater;

    private final Drawable placeholderDrawable;

    /**
     * Images shown in the more tile; setCursor leaves it empty unless mHasMore is set, and then it
     * holds four requests or one.
     */
    private ArrayList<ImageRequest> moreImages = new ArrayList<ImageRequest>();

    /**
     * Set when setCursor moved overflow rows out; it adds one trailing position to every count,
     * index and view-type check below.
     */
    private boolean mHasMore = false;

    private OnLocationChangedListener locationChangedListener;

    /**
     * Last values passed to updateOperation, kept so setCursor can rebuild the operation tile
     * after replacing the items.
     */
    private boolean mIsShowOperation = false;

    private OperationActivityExtra operationExtra = null;

    public LocationAdapter(Context context) {
        this(context, R.layout.location_gridview_item, 0);
    }

    public LocationAdapter(Context context, int itemLayoutRes, int maxItems) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.ic_location_placeholder);
        this.itemLayoutRes = itemLayoutRes;
        this.maxItems = maxItems;
    }

    public void setOnLocationChangedListener(OnLocationChangedListener listener) {
        this.locationChangedListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // A listener that implements the more-click interface also receives more-tile clicks; any
        // other listener leaves the previously stored more listener in place.
        if (listener instanceof OnClickMoreLocationListener) {
            clickMoreListener = (OnClickMoreLocationListener) listener;
        }
        super.setOnItemClickListener(listener);
    }

    private OnClickMoreLocationListener clickMoreListener;

    @Override
    public LocationItem getItem(int position) {
        return getLocationItem(position);
    }

    /**
     * Returns null for the trailing more position, which has no backing item, so callers must
     * check before use.
     */
    public LocationItem getLocationItem(int position) {
        if (mHasMore && position >= getItemCount() - 1) {
            return null;
        }
        return super.getItem(position);
    }

    /**
     * More than eight cells take one span each, otherwise two; for example, 9 cells give 1 and 8
     * give 2.
     */
    public int getSpanSize() {
        return getItemCount() > 8 ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // The extra position is the more tile, always the last one.
        return mHasMore ? super.getItemCount() + 1 : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (mHasMore && position == getItemCount() - 1) {
            return LocationViewHolder.MORE_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public boolean isEmpty() {
        // While mHasMore is set the more tile is still shown, so the adapter reports non-empty
        // even if no items remain.
        return mHasMore ? false : super.isEmpty();
    }

    public LocationViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == LocationViewHolder.MORE_VIEW) {
            // The more layout must also contain image_view and city_name, because the parent
            // LocationViewHolder constructor looks them up.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classification_location_more,
                    parent, false);
            return new MoreViewHolder(view);
        }
        View view = mInflater.inflate(itemLayoutRes, parent, false);
        return new LocationViewHolder(view);
    }

    class LocationViewHolder extends BaseViewHolder {

        static final int MORE_VIEW = 101;

        public ImageView mImageView;

        public TextView cityNameView;

        public LocationViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.image_view);
            cityNameView = (TextView) view.findViewById(R.id.city_name);
        }
    }

    class MoreViewHolder extends LocationViewHolder {

        /**
         * Four thumbnail slots of the grid form of the more tile.
         */
        ArrayList<ImageView> thumbnailViews = new ArrayList<ImageView>(4);

        View moreView;

        MoreViewHolder(View view) {
            super(view);
            moreView = view.findViewById(R.id.moreView);
            thumbnailViews.add((ImageView) view.findViewById(R.id.image_1));
            thumbnailViews.add((ImageView) view.findViewById(R.id.image_2));
            thumbnailViews.add((ImageView) view.findViewById(R.id.image_3));
            thumbnailViews.add((ImageView) view.findViewById(R.id.image_4));
        }

        void bindImages(@NonNull ArrayList<ImageRequest> images) {
            // An empty list leaves whatever the recycled view showed before.
            if (images.isEmpty()) {
                return;
            }
            // With fewer than four images the grid is hidden and only the first image goes into
            // the single image view; setCursor supplies either one or four.
            if (images.size() < thumbnailViews.size()) {
                moreView.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                loadThumbnail(images.get(0), mImageView);
                return;
            }
            moreView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);
            // Bounded by both sizes, so a list shorter than the slots leaves the remaining slots
            // untouched.
            for (int i = 0; i < thumbnailViews.size() && i < images.size(); i++) {
                ImageView iv = thumbnailViews.get(i);
                loadThumbnail(images.get(i), iv);
            }
        }

        /**
         * Only the label receives the click, matching ordinary cells.
         */
        void setOnClickListener(@NonNull View.OnClickListener listener) {
            cityNameView.setOnClickListener(listener);
        }
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LocationViewHolder) holder, position);
    }

    public void bindViewHolder(LocationViewHolder holder, final int position) {
        if (holder instanceof MoreViewHolder) {
            final MoreViewHolder vh = (MoreViewHolder) holder;
            vh.cityNameView.setText(R.string.more_location);
            vh.bindImages(moreImages);
            vh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (null != clickMoreListener) {
                        clickMoreListener.onMoreClick(v);
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            final LocationItem locationItem = getLocationItem(position);

            // The operation item is drawn only at position 0, where updateOperation inserts it,
            // and it loads its own image URL rather than a thumbnail request.
            if (position == 0 && locationItem instanceof LocationOperationItem) {

                LocationOperationItem item = (LocationOperationItem) locationItem;

                String imgUri = item.imgUri;
                String desc = item.desc;

                holder.cityNameView.setText(desc);

                ImageLoader.getInstance().loadImage(imgUri, R.drawable.ic_location_placeholder, true,
                        holder.mImageView, null);
            } else if (locationItem != null) {
                // Inside the default country the city is shown; for other entries setCursor
                // cleared city and province, so the country name is shown.
                if (isDefaultCountry(locationItem.countryName)) {
                    holder.cityNameView.setText(locationItem.cityName);
                } else {
                    holder.cityNameView.setText(locationItem.countryName);
                }
                loadThumbnail(new ImageRequest(locationItem.imagePath, locationItem.md5), holder.mImageView);
            }
            // The position captured at bind time is passed as both arguments; the stats event
            // records cityName, which is null for entries outside the default country.
            holder.cityNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (LocationAdapter.this.mOnItemClickListener != null) {
                        LocationAdapter.this.mOnItemClickListener.onItemClick(v, position, position);
                        HashMap<Object, Object> map = new HashMap<Object, Object>();
                        map.put("location", locationItem.cityName);
                        AppStatsManager.getInstance().setType(StatisticsType.JSON).log(
                                "classification_fragment_location_click",
                                new Gson().toJson(map));
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    /**
     * Shared by ordinary cells and the more tile: a grid-sized thumbnail using the placeholder
     * drawable loaded in the constructor.
     */
    private void loadThumbnail(ImageRequest request, ImageView iv) {
        ImageLoader.getInstance().displayImage(request, placeholderDrawable, null, null,
                true, ThumbnailSizeType.GRID_THUMBNAIL_SIZE, iv, null);
    }

    @Override
    public void setCursor(Cursor cursor) {
        // The count is taken before clearing, so the removal notice covers every old position,
        // including a more tile.
        int oldCount = getItemCount();
        mItems.clear();
        moreImages.clear();
        // A null or empty cursor clears the more tile and reports emptiness to the listener.
        if (cursor == null || cursor.getCount() == 0) {
            mHasMore = false;
            notifyItemRangeRemoved(0, oldCount);
            if (locationChangedListener != null) {
                locationChangedListener.onEmptyChanged(true);
            }
            return;
        }

        LocationItem item;
        String imagePath;
        // Collects up to three rows beyond maxItems, so trimming can move up to four images into
        // the more tile; with maxItems 8, collecting stops at 11 items.
        final int tempMaxItems = maxItems + 4 - 1;
        if (cursor.moveToFirst()) {

            do {
                // Columns used: 1 country, 2 province, 3 city, 4 md5, 5 image path, 6 date taken,
                // 7 file name.
                imagePath = cursor.getString(5);
                String fileName = cursor.getString(7);
                String md5 = cursor.getString(4);
                String key = CloudFileUtils.buildKey(imagePath, md5);

                // The cap is checked before the row is examined, so no rows after the cap are
                // read.
                if (maxItems > 0 && mItems.size() >= tempMaxItems) {
                    break;
                }
                String countryName = cursor.getString(1);
                String provinceName = cursor.getString(2);
                String cityName = cursor.getString(3);
                int dateTimeTaken = cursor.getInt(6);

                item = new LocationItem(imagePath, fileName, md5, key, countryName, provinceName, cityName, dateTimeTaken);
                // Items equal under LocationItem.equals are skipped.
                if (mItems.contains(item)) {
                    continue;
                }
                //只有国内有城市
                if (isDefaultCountry(countryName)) {
                    mItems.add(item);
                } else {
                    // 不是国内，过滤
                    item.provinceName = null;
                    item.cityName = null;

                    // 过滤为非中文字符
                    if (!isAllChineseCharacters(item.countryName)) {
                        continue;
                    }

                    // Scans for entries of the same country; idx ends at the last such entry older
                    // than this row and stays -1 if none is older, in which case the row is
                    // dropped.
                    boolean exists = false;
                    int idx = -1;
                    for (int i = 0; i < mItems.size(); i++) {
                        if (item.countryName.equals(mItems.get(i).countryName)) {
                            exists = true;
                            if (item.dateTaken > mItems.get(i).dateTaken) {
                                idx = i;
                            }
                        }
                    }
                    if (exists) {
                        if (idx > -1) {
                            // 当前遍历到的添加时间更大，则替换掉
                            mItems.remove(idx);
                            mItems.add(idx, item);
                        }
                    } else {
                        mItems.add(item);
                    }

                }

            } while (cursor.moveToNext());
            Logger2.d(TAG, "location count after filter = " + mItems.size());
            // With maxItems 8, eleven collected items lose index 7 four times, which leaves 7
            // items plus the more tile as the eighth cell and four more images; nine items lose
            // two, and only the first of those two images is kept.
            if (maxItems > 0 && mItems.size() > maxItems) {
                mHasMore = true;
                while (mItems.size() >= maxItems) {
                    item = mItems.remove(maxItems - 1);
                    moreImages.add(new ImageRequest(item.imagePath, item.md5));
                }
                // The more tile shows either a four-image grid or a single image, so any other
                // count is reduced to its first request.
                if (moreImages.size() != 4) {
                    ImageRequest temp = moreImages.get(0);
                    moreImages.clear();
                    moreImages.add(temp);
                }
            } else {
                mHasMore = false;
            }
            // Reapplies the stored operation tile to the rebuilt list without notifying; it goes
            // in front of the trimmed items, so at most maxItems item cells plus the more tile
            // appear.
            updateOperation(mIsShowOperation, operationExtra, false);

            if (locationChangedListener != null) {
                // Emptiness counts the operation item, since it sits in mItems.
                locationChangedListener.onEmptyChanged(mItems.isEmpty());
            }
            return;
        }
    }

    public void updateOperation(boolean show, OperationActivityExtra extra, boolean call) {
        // Settings are stored before the empty check, so a call made while there are no items
        // still takes effect on the next setCursor.
        this.mIsShowOperation = show;
        this.operationExtra = extra;

        if (mItems.size() == 0) {
            return;
        }

        final LocationItem firstItem = mItems.get(0);

        // Hiding, or an invalid extra, removes an existing operation item; if none is present, the
        // method returns without notifying.
        if (!show || !isOperationValid(extra)) {
            if (!(firstItem instanceof LocationOperationItem)) {
                return;
            }
            mItems.remove(0);
        } else {
            // An existing operation item is updated in place rather than duplicated.
            if (firstItem instanceof LocationOperationItem) {
                LocationOperationItem item = (LocationOperationItem) firstItem;
                item.imgUri = extra.getImageUrl();
                item.desc = extra.getDesc();
                item.path = extra.getPath();
            } else {
                LocationOperationItem item = new LocationOperationItem();
                item.imgUri = extra.getImageUrl();
                item.desc = extra.getDesc();
                item.path = extra.getPath();
                mItems.add(0, item);
            }
            // Logged on every call that shows the tile, including the one made from setCursor.
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("map_min_program_entrance_show");
        }

        if (call) {
            // Only callers passing true get a refresh; setCursor passes false.
            notifyDataSetChanged();
        }
    }

    /**
     * 运营入口的图片和描述都不为空时返回 true
     */
    private boolean isOperationValid(OperationActivityExtra extra) {
        if (extra == null) {
            return false;
        }

        if (TextUtils.isEmpty(extra.getImageUrl())
                || TextUtils.isEmpty(extra.getDesc())) {
            return false;
        }

        return true;
    }

    private boolean isDefaultCountry(String countryName) {
        // A null country name never matches the resource string.
        return mContext.getString(R.string.location_default_country).equals(countryName);
    }

    /**
     * 判断字符串是否全为汉字
     */
    private boolean isAllChineseCharacters(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // The whole string must fall in U+4E00 to U+9FA5; a single space, digit or Latin letter
        // makes the match fail.
        String regex = "[\\u4e00-\\u9fa5]+";
        return str.matches(regex);
    }

    public interface OnLocationChangedListener {

        /**
         * Called with true when the cursor is null or has no rows, otherwise with whether mItems
         * is empty after filtering.
         */
        void onEmptyChanged(boolean isEmpty);
    }

    public interface OnClickMoreLocationListener extends OnItemClickListener {

        /**
         * Receives clicks on the more tile's label; registered through setOnItemClickListener.
         */
        void onMoreClick(View view);
    }

}
