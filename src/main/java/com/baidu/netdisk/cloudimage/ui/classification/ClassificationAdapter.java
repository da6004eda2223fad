/*
 * Builds the classification page's top-level list of up to three section rows: people, location
 * and things. Each row is a two-row horizontal grid fed by its own child adapter, which the
 * constructor creates once. The child adapters get their data through the swap*Cursor methods.
 * When a child adapter reports that it has become empty or non-empty, the matching callback
 * inserts or removes its header item in mItems, so the sections keep the order people, location,
 * things. Binding a row attaches the child adapter, layout, spacing and scroll logging to the
 * row's inner list once. Clicks from the "more" buttons and from child items go to the caller's
 * listeners when they are set.
 */
package com.baidu.netdisk.cloudimage.ui.classification;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.ui.location.LocationAdapter;
import com.baidu.netdisk.cloudimage.ui.location.LocationItem;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils;
import com.baidu.netdisk.operation.io.OperationActivityExtra;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.widget.recyclerview.BaseRecyclerAdapter;
import com.baidu.netdisk.widget.recyclerview.OnItemClickListener;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 分类页RecyclerView适配器
 */
public class ClassificationAdapter extends BaseRecyclerAdapter<IClassificationItem>
        implements ClassificationPeopleAdapter.PeopleLoadStateListener,
        ClassificationThingsAdapter.ThingsLoadStateListener,
        LocationAdapter.OnLocationChangedListener{

    // 人物、地点和物体表列数
    private final int mSpanCount;

    /**
     * Kept for bindSection, which needs it to build each row's layout manager and read dimension
     * resources.
     */
    private Context mContext;

    private ClassificationPeopleAdapter peopleAdapter;
    private ThingsListItemClickListener thingsListener;

    /**
     * These three flags mirror whether each header item is currently in mItems. The empty-state
     * callbacks read them both to avoid duplicate inserts and to compute where a later section's
     * header sits.
     */
    private boolean hasPeopleHeader;
    private boolean hasLocationHeader;
    private LocationAdapter locationAdapter;
    private LocationListItemClickListener locationListener;
    private PeopleListItemClickListener peopleListener;
    private boolean hasThingsHeader;
    private ClassificationThingsAdapter thingsAdapter;

    /**
     * One instance is shared by every location row's "more" button. The statistic is recorded only
     * when a listener is set, and the Xray enter/exit calls bracket the whole handler.
     */
    private View.OnClickListener locationMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            if (locationListener != null) {
                locationListener.onLocationMoreClick(v);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("classification_fragment_all_location_click");
            }
            XrayTraceInstrument.exitViewOnClick();
        }
    };
    private View.OnClickListener peopleMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            if (peopleListener != null) {
                peopleListener.onPeopleMoreClick(v);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("classification_fragment_all_people_click");
            }
            XrayTraceInstrument.exitViewOnClick();
        }
    };
    /**
     * Unlike the people and location "more" handlers, this one records no statistic.
     */
    private View.OnClickListener thingsMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            XrayTraceInstrument.enterViewOnClick(this, v);
            if (thingsListener != null) {
                thingsListener.onThingsMoreClick(v);
            }
            XrayTraceInstrument.exitViewOnClick();
        }
    };

    public ClassificationAdapter(Context context) {
        super(context);
        mContext = context;
        // Fixed at four columns and returned by getSpanSize.
        mSpanCount = 4;
        peopleAdapter = new ClassificationPeopleAdapter(context, 0);
        // Registering this adapter makes onPeopleLoaded add or remove the people header whenever
        // the people adapter reports its empty state.
        peopleAdapter.setLoadStateListener(this);
        // A "more" click from inside the people list is forwarded without a statistic. An item
        // click is forwarded with the child position and then logged.
        peopleAdapter.setOnItemClickListener(new ClassificationPeopleAdapter.OnClickMorePeopleListener() {

            @Override
            public void onMoreClicked(View view) {
                if (peopleListener != null) {
                    peopleListener.onPeopleMoreClick(view);
                }
            }

            @Override
            public void onItemClick(View view, int holderId, int position) {
                if (peopleListener != null) {
                    peopleListener.onPeopleItemClick(view, position);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("classification_fragment_people_click");
                }
            }
        });


        locationAdapter = new LocationAdapter(context, R.layout.item_classification_location, 0);
        // Location emptiness arrives through onEmptyChanged instead of a load-state listener.
        locationAdapter.setOnLocationChangedListener(this);
        locationAdapter.setOnItemClickListener(new LocationAdapter.OnClickMoreLocationListener() {
            @Override
            public void onMoreClick(View v) {
                if (locationListener != null) {
                    locationListener.onLocationMoreClick(v);
                }
            }

            @Override
            public void onItemClick(View view, int holderId, int position) {
                if (locationListener != null) {
                    locationListener.onLocationItemClick(view, position);
                }
            }
        });

        // This call runs inside the constructor, so an overriding createThingsAdapter executes
        // before any subclass constructor body or field initializer.
        thingsAdapter = createThingsAdapter(context);
        thingsAdapter.setLoadStateListener(this);
        // Things item clicks are forwarded with the child position and record no statistic.
        thingsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int holderId, int position) {
                if (thingsListener != null) {
                    thingsListener.onThingsItemClick(view, position);
                }
            }
        });

    }

    protected ClassificationThingsAdapter createThingsAdapter(Context context) {
        return new ClassificationThingsAdapter(context);
    }

    // 获取位置的view类型
    @Override
    public int getItemViewType(int position) {
        // Items that are not headers keep the base class's type. Headers map to 0 (people), 1
        // (location) and 2 (things), which createSectionViewHolder and bindSection switch on.
        int type = super.getItemViewType(position);
        IClassificationItem item = mItems.get(position);
        if(item instanceof PeopleHeaderItem) {
            type = 0;
        } else if (item instanceof LocationHeaderItem) {
            type = 1;
        } else if (item instanceof ThingsHeaderItem){
            type = 2;
        }
        return type;
    }

    // 创建VIewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegating here lets a subclass add view types by overriding createSectionViewHolder.
        return createSectionViewHolder(parent, viewType);
    }

    // 创建段落viewholder
    protected RecyclerView.ViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        // All three sections inflate the same layout. The type stored in the holder decides its
        // content at bind time, and any other type yields null here.
        if(viewType == 0 || viewType == 1 || viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_classification_horizontal_list, parent, false);
            return new SectionViewHolder(view, viewType);
        }

        return null;
    }

    // 绑定viewholder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ArchitectureUtils.logger.d("ClassificationAdapter", "onBindViewHolder:" + holder);
        // Only section holders are expected here. Any other holder throws, with the adapter
        // position included in the message.
        if (holder instanceof SectionViewHolder) {
            final SectionViewHolder sectionHolder = (SectionViewHolder) holder;
            bindSection(sectionHolder);
        } else {
            throw new IllegalStateException("unknown view holder type, position = " + position);
        }
    }

    /**
     * 对段落item进行初始化
     * @param holder holder
     */
    private void bindSection(final SectionViewHolder holder) {
        // A row is configured only the first time it is bound. A holder's type never changes, so a
        // recycled holder already shows the right child adapter, and repeating the setup would
        // stack another decoration and another scroll listener on each bind.
        if (holder.horizontalRecyclerView.getAdapter() == null) {
            // Horizontal orientation with a span count of 2 gives two rows. Each section's lookup
            // returns its child adapter's span size for every position, so an item covers that
            // many rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.HORIZONTAL, false);
            Resources resources = mContext.getResources();
            // 第一个人物item左边的间隙，item间左右间距值
            int firstMargin = (int)resources.getDimension(R.dimen.cloudimage_classification_horizontal_first_padding);
            // This default is replaced in every case below. People use the people margin, while
            // location and things both use the location margin.
            int margin = (int)resources.getDimension(R.dimen.cloudimage_classification_people_item_margin_left);
            switch (holder.type) {
                case 0: // Peoples
                    margin = (int)resources.getDimension(R.dimen.cloudimage_classification_people_item_margin_left);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return peopleAdapter.getSpanSize();
                        }
                    });
                    holder.horizontalRecyclerView.setAdapter(peopleAdapter);
                    holder.titleView.setText(R.string.classification_people);
                    holder.moreButton.setOnClickListener(peopleMoreClickListener);
                    break;
                case 1: // Location
                    margin = (int)resources.getDimension(R.dimen.cloudimage_classification_location_item_margin_left);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return locationAdapter.getSpanSize();
                        }
                    });
                    holder.horizontalRecyclerView.setAdapter(locationAdapter);
                    holder.titleView.setText(R.string.location_tab_text);
                    holder.moreButton.setOnClickListener(locationMoreClickListener);
                    break;
                case 2: // Things
                    margin = (int)resources.getDimension(R.dimen.cloudimage_classification_location_item_margin_left);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return thingsAdapter.getSpanSize();
                        }
                    });
                    holder.horizontalRecyclerView.setAdapter(thingsAdapter);
                    holder.titleView.setText(R.string.classification_things);
                    holder.moreButton.setOnClickListener(thingsMoreClickListener);
                    break;
            }


            // GridSpacingItemDecoration gives firstMargin to the items of the first column and
            // margin to the others. It reads the span count from the layout manager set on the
            // next line.
            holder.horizontalRecyclerView.addItemDecoration(new GridSpacingItemDecoration(firstMargin, margin));
            holder.horizontalRecyclerView.setLayoutManager(gridLayoutManager);
            holder.horizontalRecyclerView.setHasFixedSize(true);
            // Disabling nested scrolling keeps this inner list from taking part in nested
            // scrolling with the outer page.
            holder.horizontalRecyclerView.setNestedScrollingEnabled(false);
            holder.horizontalRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // The scroll statistic fires once for each stop, not for each scroll event.
                    if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 列表滚动停止后记录统计，参数为段落类型
                        NetdiskStatisticsLogForMutilFields.getInstance().recordCount("classification_item_list_scrolled", holder.type);
                    }
                }
            });
        }
    }

    /**
     * Only the child list's data changes here. The people header is added or removed by
     * onPeopleLoaded, through the listener registered in the constructor.
     */
    public void swapPeopleCursor(Cursor cursor) {
        peopleAdapter.swapCursor(cursor);
    }

    public void swapLocationCursor(Cursor cursor) {
        locationAdapter.swapCursor(cursor);
    }

    public void swapThingsCursor(Cursor cursor){
        thingsAdapter.swapCursor(cursor);
    }

    /**
     * The top-level rows come only from the header items the empty-state callbacks insert, so a
     * cursor handed to the base class is ignored.
     */
    @Override
    public void setCursor(Cursor cursor) {
        // 空实现
    }

    public void updateLocationSelection(boolean resetSelection, OperationActivityExtra currentSelection,
                                        boolean isPrivate) {
        // The selection state is passed straight to the location adapter and has no effect on the
        // top-level rows.
        locationAdapter.updateOperation(resetSelection, currentSelection, isPrivate);
    }


    /**
     * PeopleAdapter数据加载后回调
     * @param isEmpty people表是否为空
     */
    @Override
    public void onPeopleLoaded(boolean isEmpty) {
        // All three empty-state callbacks lock mItems. This keeps one callback's index calculation
        // and list edit from interleaving with another's.
        synchronized (mItems) {
            ArchitectureUtils.logger.d("ClassificationAdapter", "update people list");
            if (!isEmpty) { //添加people table
                if (!hasPeopleHeader) {
                    // The people header is always first, so it goes in at index 0. The range
                    // change rebinds every row, because all later rows shift down by one.
                    mItems.add(0, new PeopleHeaderItem());
                    notifyItemInserted(0);
                    notifyItemRangeChanged(0, getItemCount());
                }
                // The flag is set even when nothing was inserted, so a second non-empty report
                // adds no duplicate header.
                hasPeopleHeader = true;
            } else { // 删除people table
                if (hasPeopleHeader) {
                    mItems.remove(0);
                    notifyItemRemoved(0);
                    notifyItemRangeChanged(0, getItemCount());
                }
                hasPeopleHeader = false;
            }
        }
    }

    /**
     * LocationAdapter在位置表数据是否为空变化时回调
     * @param isEmpty location表是否为空
     */
    @Override
    public void onEmptyChanged(boolean isEmpty) {
        synchronized (mItems) {
            ArchitectureUtils.logger.d("ClassificationAdapter", "update location list");
            if (!isEmpty) { //添加location table
                if (!hasLocationHeader) {
                    // The location header follows the people header, so it goes at 1 when people
                    // is shown and at 0 otherwise. Removal uses the same index to find the
                    // existing header.
                    int index = hasPeopleHeader ? 1 : 0;
                    mItems.add(index, new LocationHeaderItem());
                    notifyItemInserted(index);
                    // Only rows from the insertion point on are rebound. For example, with people
                    // shown (index 1) and three rows after the insert, positions 1 and 2 are
                    // rebound.
                    notifyItemRangeChanged(index, getItemCount() - index);
                }
                hasLocationHeader = true;
            } else {// 删除location table
                if (hasLocationHeader) {
                    int index = hasPeopleHeader ? 1 : 0;
                    mItems.remove(index);
                    notifyItemRemoved(index);
                    notifyItemRangeChanged(index, getItemCount());
                }
                hasLocationHeader = false;
            }
        }
    }

    /**
     * ThingsAdapter的数据加载监听回调
     * @param isEmpty things是否为空
     */
    @Override
    public void onDataLoaded(boolean isEmpty) {
        synchronized (mItems) {
            int index;
            // The index counts the headers that come before things. With both people and location
            // shown it is 2, with one of them it is 1, and with neither it is 0. It is worked out
            // before the branch because an insert and a removal both use it.
            if (hasPeopleHeader) {
                index = hasLocationHeader ? 2 : 1;
            } else {
                index = hasLocationHeader ? 1 : 0;
            }
            if (!isEmpty) { //添加things table
                if (!hasThingsHeader) {
                    mItems.add(index, new ThingsHeaderItem());
                    notifyItemInserted(index);
                    notifyItemRangeChanged(index, getItemCount() - index);
                }
                hasThingsHeader = true;
            } else {// 删除things table
                if (hasThingsHeader) {
                    mItems.remove(index);
                    notifyItemRemoved(index);
                    notifyItemRangeChanged(index, getItemCount());
                }
                hasThingsHeader = false;
            }
        }
    }

    /**
     * Returns the fixed four set in the constructor. The method is public for outside callers.
     */
    public int getSpanSize() {
        return mSpanCount;
    }

    /**
     * item view holder
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * ThingsItemDecoration tells item views and spacer views apart by checking for this class
         * and SpacerViewHolder.
         */
        protected ItemViewHolder() {
            super(null);
        }
    }

    /**
     * 每个Section的viewHolder
     */
    protected static class SectionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set once at creation to 0, 1 or 2. bindSection picks the section from it, and the scroll
         * statistic reports it.
         */
        final int type;
        TextView titleView;
        View moreButton;
        RecyclerView horizontalRecyclerView;

        SectionViewHolder(View view, int type) {
            // The three views are looked up once here, so bindSection can reuse them without
            // searching the layout again.
            super(view);
            this.type = type;
            titleView = (TextView) view.findViewById(R.id.text_classification);
            moreButton = view.findViewById(R.id.btn_all);
            horizontalRecyclerView = (RecyclerView) view.findViewById(R.id.horizontal_recycler_view);
        }
    }

    /**
     * 空白View Holder
     */
    static class SpacerViewHolder extends RecyclerView.ViewHolder {
        protected SpacerViewHolder() {
            super(null);
        }
    }

    /**
     * 返回第position获取像片对象
     * @param position position
     */
    public ImagePerson getPersonItem(int position) {
        // A position at or past the child adapter's item count returns null. Smaller positions,
        // including negative ones, go straight to the child adapter.
        if (position >= peopleAdapter.getItemCount()) {
            return null;
        }
        return peopleAdapter.getPerson(position);
    }

    /**
     * 返回第position个位置对象
     * @param position position
     * @return LocationItem
     */
    public LocationItem getLocationItem(int position) {
        // This applies the same bounds rule as getPersonItem, using the location adapter's count.
        if (position >= locationAdapter.getItemCount()) {
            return null;
        }
        return locationAdapter.getLocationItem(position);
    }

    /**
     * 返回第position个物体对象
     * @param position position
     * @return ThingsItem
     */
    public ThingsItem getThingsItem(int position) {
        // This applies the same bounds rule as getPersonItem, using the things adapter's count.
        if (position >= thingsAdapter.getItemCount()) {
            return null;
        }
        return thingsAdapter.getThing(position);
    }

    /**
     * The listener may stay unset. Every handler that forwards to it checks for null first, so
     * clicks are then dropped.
     */
    public void setLocationItemClickListener(LocationListItemClickListener listener) {
        this.locationListener = listener;
    }

    public void setPeopleItemClickListener(PeopleListItemClickListener listener) {
        this.peopleListener = listener;
    }

    public void setThingsItemClickListener(ThingsListItemClickListener listener) {
        this.thingsListener = listener;
    }

    /**
     * 刷新所有数据列表
     */
    void refreshAll() {
        // Notifying only the outer list would not refresh the sections. bindSection skips rows
        // that already have an adapter, so each child adapter must be told separately.
        notifyDataSetChanged();
        locationAdapter.notifyDataSetChanged();
        peopleAdapter.notifyDataSetChanged();
        thingsAdapter.notifyDataSetChanged();
    }

}
