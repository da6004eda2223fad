/*
 * Shows the device's MediaStore images as a sectioned four-column timeline grid and lets the user
 * select images by tapping in a preview, long-press dragging, whole sections or select-all,
 * returning the result as FileItems. The bucket id and size limits given to newInstance reach
 * onCreateLoader through the fragment arguments, where they become a selection string; that string
 * is kept in mSelection and mSelectionArgs and reused by viewImage, so a preview position names
 * the same row as the grid. Selection state is mSelectedItemPositions, which holds cursor (data)
 * positions and is kept in step with each section's mSelectedCount. Every change refreshes the
 * adapter and reports counts to mSelectChangeListener. A local broadcast receiver (registered in
 * onCreate, unregistered in onDestroy) applies selections made in the preview, and a scroll
 * handler (registered in onViewCreated, unregistered in onDestroyView) answers scrollToPosition by
 * sending a thumbnail rect as message 5014.
 */
package com.baidu.netdisk.ui.localfile.cloudp2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.base.utils.HandlerUtils;
import com.baidu.netdisk.cloudimage.ui.timeline.ITimelineView;
import com.baidu.netdisk.cloudimage.ui.timeline.ScrollToPositionHandler;
import com.baidu.netdisk.cloudimage.ui.timeline.ScrollToPositionHandler.IScrollToPositionListener;
import com.baidu.netdisk.cloudimage.ui.timeline.SectionCursorAdapter;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineItemDecoration;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineSection;
import com.baidu.netdisk.cloudimage.ui.timeline.listener.IDragSelectListener;
import com.baidu.netdisk.component.filesystem.caller.ConstantApiCaller;
import com.baidu.netdisk.component.filesystem.caller.ImageApiCaller;
import com.baidu.netdisk.component.filesystem.caller.UiComponentFactory;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.localfile.model.FileItem;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.ui.localfile.baseui.LocalFileBaseFragment;
import com.baidu.netdisk.ui.preview.image.ImagePreviewExtras;
import com.baidu.netdisk.ui.widget.dragselectview.DragSelectRecyclerView;
import com.baidu.netdisk.widget.fastscroller.FastScroller;
import com.baidu.netdisk.widget.fastscroller.callback.FastScrollerCallback;
import com.baidu.netdisk.widget.fastscroller.callback.SpannableCallback;
import com.baidu.netdisk.widget.recyclerview.OnItemClickListener;
import com.baidu.netdisk.widget.recyclerview.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LocalTimelineFragment extends LocalFileBaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, ITimelineView, IScrollToPositionListener, IDragSelectListener,OnItemClickListener {
    /**
     * Newest first by capture date. The loader and the preview params both use this order, so one
     * data position means the same image in both queries.
     */
    private static final String PHOTO_PREVIEW_SORT_BY = MediaStore.Images.Media.DATE_TAKEN + " DESC";
    /**
     * Keys are written by newInstance and read back in onCreateLoader, which gets the fragment
     * arguments because initLoader passes getArguments() as the loader bundle.
     */
    private static final String EXTRA_BUCKET_ID = "com.baidu.netdisk.localfilesystem.p2plocalfile.ui.PhotoFragment.EXTRA_BUCKET_ID";
    private static final String EXTRA_PHOTO_WIDTH_LIMIT = "com.baidu.netdisk.localfilesystem.p2plocalfile.ui.PhotoFragment.EXTRA_PHOTO_WIDTH_LIMIT";
    private static final String EXTRA_PHOTO_HEIGHT_LIMIT = "com.baidu.netdisk.localfilesystem.p2plocalfile.ui.PhotoFragment.EXTRA_PHOTO_HEIGHT_LIMIT";
    private static final String TAG = "LocalTimelineFragment";

    /**
     * Request code handed to the preview activity along with the current selection set.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 1000;

    private SectionCursorAdapter mAdapter;
    private DragSelectRecyclerView mListView;
    private FastScroller mFastScroller;

    /**
     * Both are set in onCreateLoader. mSelectionArgs stays null when no bucket id is given, which
     * matches a selection that then has no "?" placeholder.
     */
    private String[] mSelectionArgs;
    private String mSelection;

    private GridLayoutManager mLayoutManager;
    private Set<Integer> mSelectedSectionPositions = new HashSet<Integer>();
    /**
     * Holds cursor row indexes, not adapter positions, which include section rows. Callers convert
     * with convertToAdapterPosition or getCursorPosition before touching a section.
     */
    private HashSet<Integer> mSelectedItemPositions = new HashSet<Integer>();

    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Zero limits make onCreateLoader skip both the width and the height clause.
     */
    public static LocalTimelineFragment newInstance(String bucketId) {
        return newInstance(bucketId, 0, 0);
    }

    /**
     * sizeLimit is stored under the width key. A value of zero or less adds no clause for that
     * dimension.
     */
    public static LocalTimelineFragment newInstance(String bucketId, int sizeLimit, int heightLimit) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_BUCKET_ID, bucketId);
        bundle.putInt(EXTRA_PHOTO_WIDTH_LIMIT, sizeLimit);
        bundle.putInt(EXTRA_PHOTO_HEIGHT_LIMIT, heightLimit);
        LocalTimelineFragment fragment = new LocalTimelineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Built with this fragment as its listener. It receives messages only between registerHandler
     * in onViewCreated and unregisterHandler in onDestroyView.
     */
    private final ScrollToPositionHandler mScrollHandler = new ScrollToPositionHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBroadcastReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConstantApiCaller.getImagePagerForShareActivity2ActionSelect());
        mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(ConstantApiCaller.getImagePagerForShareActivity2ActionSelect())) {
                    // The extra carries a data position. When it is missing, the default of -1
                    // makes the method return without changing anything.
                    int position = intent.getIntExtra(ConstantApiCaller
                            .getImagePagerForShareActivity2ExtraPosition(), -1);
                    if (position < 0) {
                        return;
                    }
                    // selectItem needs both numbers: the data position for the selection set and
                    // the adapter position to find the section whose counter changes.
                    int positionInView = mAdapter.convertToAdapterPosition(position);
                    selectItem(position, positionInView);
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver,
                filter);
    }
    
    private void destroyBroadcaseReceiver() {
        // Unregisters the receiver that initBroadcastReceiver registered. It uses getActivity(),
        // so it is called from onDestroy while the activity is still attached.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyBroadcaseReceiver();
        if (mFastScroller != null) {
            mFastScroller.destroyCallbacks();
        }

    }

    @Override
	protected void initLoader(int id, Bundle args) {
		// The args parameter is ignored in favour of the fragment arguments, so onCreateLoader
		// always sees the values stored by newInstance.
		getLoaderManager().initLoader(id, getArguments(), this);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_file_time_line_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HandlerUtils.registerHandler(mScrollHandler);
        mAdapter = UiComponentFactory.createLocalTimelineListAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mListView = (DragSelectRecyclerView)view.findViewById(R.id.photo_list);
        mListView.addItemDecoration(new TimelineItemDecoration());

        // Must follow the findViewById above, because setupGridLayoutManager installs the layout
        // manager on mListView.
        setupGridLayoutManager();
        mListView.setAdapter(mAdapter);
        mListView.setRefreshEnabled(false);
        mListView.setDragSelectListener(this);
        // A long press first marks the pressed cell, then starts drag-select from the same adapter
        // position. Cells crossed during the drag then arrive through setDragSelected.
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View childView, int dataPosition, int adapterPosition) {
                setDragSelected(adapterPosition, true);
                mListView.dragToStartSelect(true, adapterPosition);
            }
        });
        // Called last because both fast-scroller callbacks read mAdapter and attach to mListView.
        setupFastScroller();
    }

    private void setupGridLayoutManager() {
        // Four columns. The lookup gives each position's width and starting column from the
        // adapter, and span-index caching is on so those values are not recomputed on every layout
        // pass.
        mLayoutManager = new GridLayoutManager(getContext(), 4);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getSpanSize(position);
            }

            @Override
            public int getSpanIndex(int position, int spanCount) {
                return mAdapter.getSectionStart(position);
            }
        };
        spanSizeLookup.setSpanIndexCacheEnabled(true);
        mLayoutManager.setSpanSizeLookup(spanSizeLookup);
        mListView.setLayoutManager(mLayoutManager);
    }

    private void viewImage(int position, View view) {
        // The thumbnail's on-screen rect is passed to the preview through extras.viewRect.
        Rect imageRect = new Rect();
        view.getGlobalVisibleRect(imageRect);
        // Same URI, selection, arguments and sort order as the grid loader, so `position` in the
        // preview indexes the same row. The live selection set goes with it, so the preview can
        // show what is already selected.
        PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, mSelection, mSelectionArgs, PHOTO_PREVIEW_SORT_BY, position,
                ImageApiCaller.getImagePagerActivity2P2pShareImage());
        ImagePreviewExtras extras = new ImagePreviewExtras();
        extras.viewRect = imageRect;

        ImageApiCaller.openImagePreviewActivity(getActivity(), params, true, mSelectedItemPositions,
                REQUEST_CODE_SELECT_IMAGE, position, extras);
    }

    @Override
    public boolean isSelected(int position) {
        return mSelectedItemPositions.contains(position);
    }
    
    @Override
    public void selectItem(int position,int positionInView) {
        if (mSelectedItemPositions == null) {
            return;
        }
        TimelineSection section = mAdapter.getSection(positionInView);
        if (mSelectedItemPositions.contains(position)) {
            mSelectedItemPositions.remove(position);
            if (section != null) {
                section.mSelectedCount--;
            }
        } else {
            mSelectedItemPositions.add(position);
            if (section != null) {
                section.mSelectedCount++;
            }
        }
        mAdapter.notifyDataSetChanged();
        notifySelectChanged();
    }

    /**
     * isClear true sets every section's counter to 0. isClear false sets each counter to its
     * mCount, which marks the whole section selected. Null entries in the map are skipped.
     */
    private void selectAllOrClearSection(boolean isClear) {
        TreeMap<Integer, TimelineSection> sectionMap = mAdapter.getSectionMap();
        if (sectionMap == null) {
            return;
        }
        Iterator<Map.Entry<Integer, TimelineSection>> itor = sectionMap.entrySet().iterator();
        while (itor.hasNext()) {
            TimelineSection value = itor.next().getValue();
            if (value == null) {
                continue;
            }
            if (isClear) {
                value.mSelectedCount = 0;
            } else {
                value.mSelectedCount = value.mCount;
            }
        }
    }

    @Override
    public void selectAll(boolean isSelectedAll) {
        Cursor rawCursor = mAdapter.getRawCursor();
        if (rawCursor == null) {
            return;
        }
        int fileCount = rawCursor.getCount();
        if (isSelectedAll) {
            for (int i = 0; i < fileCount; i++) {
                mSelectedItemPositions.add(i);
            }
        } else {
            mSelectedItemPositions.clear();
        }
        selectAllOrClearSection(!isSelectedAll);
        mAdapter.notifyDataSetChanged();
        notifySelectChanged();
    }

    @Override
    public boolean sectionSelect(int startPosition, int sectionCount, boolean isDeSelect) {
        for (int i = startPosition; i < startPosition + sectionCount; ++i) {
            if (isDeSelect) {
                mSelectedItemPositions.remove(i);
            } else {
                mSelectedItemPositions.add(i);
            }
        }
        mAdapter.notifyDataSetChanged();
        notifySelectChanged();
        return true;
    }

    private void notifySelectChanged() {
        // The total is the raw cursor row count, the same range that selectAll fills.
        if (mSelectChangeListener != null) {
            int selectedCount = mSelectedItemPositions.size();
            int total = mAdapter.getRawCursor().getCount();
            mSelectChangeListener.onSelectedCountChanged(selectedCount, total);
        }
    }

    public int getSelectedSectionCount() {
        return (mSelectedSectionPositions == null) ? 0 : mSelectedSectionPositions.size();
    }

    @Override
    public void setDragSelected(int adapterPosition, boolean isSelected) {
        int position = mAdapter.getSectionCursor().getCursorPosition(adapterPosition);
        TimelineSection section = mAdapter.getSection(adapterPosition);
        if (isSelected && !mSelectedItemPositions.contains(position)) {
            mSelectedItemPositions.add(position);
            if (section != null) {
                section.mSelectedCount++;
            }
        } else if (!isSelected && mSelectedItemPositions.contains(position)) {
            mSelectedItemPositions.remove(position);
            if (section != null) {
                section.mSelectedCount--;
            }
        }

        mAdapter.notifyDataSetChanged();
        if (mSelectChangeListener != null) {
            int selectedCount = mSelectedItemPositions.size();
            mSelectChangeListener.onSelectedCountChanged(selectedCount,
                    mAdapter.getRawCursor().getCount());
        }
    }

    /**
     * Has no body; each cell was already applied through setDragSelected during the drag.
     */
    @Override
    public void dragSelectEnd(int startPosition, int endPosition) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HandlerUtils.unregisterHandler(mScrollHandler);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        String bucketId = null;
        int sizeLimit = 0;
        int heightLimit = 0;
        if (bundle != null) {
            bucketId = bundle.getString(EXTRA_BUCKET_ID);
            sizeLimit = bundle.getInt(EXTRA_PHOTO_WIDTH_LIMIT);
            heightLimit = bundle.getInt(EXTRA_PHOTO_HEIGHT_LIMIT);
        }
        StringBuilder selection = new StringBuilder();
        if (!TextUtils.isEmpty(bucketId)) {
            selection.append(MediaStore.Images.Media.BUCKET_ID);
            selection.append("=?");
            mSelectionArgs = new String[] {bucketId};
        }
        // The width and height columns are only filtered on API 16 and later; on older devices the
        // limits are dropped.
        if (sizeLimit > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append(MediaStore.Images.Media.WIDTH);
            selection.append(">");
            selection.append(sizeLimit);
        }
        if (heightLimit > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append(MediaStore.Images.Media.HEIGHT);
            selection.append(">");
            selection.append(heightLimit);
        }
        // The data-path clause is always added, so the selection is never empty and each earlier
        // clause needs an " AND " separator.
        if (selection.length() > 0) {
            selection.append(" AND ");
        }
        selection.append(MediaStore.Images.Media.DATA);
        selection.append("<>").append(" ''");
        // Kept so that viewImage can repeat exactly this query for the preview.
        mSelection = selection.toString();
        return new LocalTimelineCursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                mSelection, mSelectionArgs, PHOTO_PREVIEW_SORT_BY);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor shows the empty view and returns before swapCursor, so the adapter keeps
        // its previous cursor. An empty cursor is still swapped in.
        if (cursor == null) {
            showEmptyView();
            return;
        } else {
            if (cursor.getCount() <= 0) {
                showEmptyView();
            } else {
                // mEmptyView comes from the base fragment. Both views are toggled so that only one
                // of them is visible.
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        }

        mAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private FastScroller initFastScroller(SpannableCallback spannableCallback) {
        FastScroller fastScroller = new FastScroller(ContextCompat.getDrawable(getActivity(),
                R.drawable.timeline_fast_scroller), spannableCallback);
        fastScroller.setLabelBackground((NinePatchDrawable) ContextCompat.getDrawable(
                getActivity(), R.drawable.timeline_label_bg));
        return fastScroller;
    }

    private void setupFastScroller() {
        // The fast scroller sees two extra leading positions. Positions 0 and 1 span all four
        // columns and map to section 0. Any position p ≥ 2 maps to adapter position p − 2, so p =
        // 5 reads adapter position 3.
        FastScrollerCallback fastScrollerCallback = new FastScrollerCallback(mListView) {
            @Override
            public int getItemCount() {
                return mAdapter.getItemCount() + 2;
            }

            @Override
            public int getSpanSize(int position) {
                if (position >= 2) {
                    return mAdapter.getSpanSize(position - 2);
                }
                return 4;
            }

            @Override
            public int getSpanCount() {
                return 4;
            }

            @Override
            public int getSectionIndexAt(int position) {
                if (position >= 2) {
                    return mAdapter.getSectionIndex(position - 2);
                }
                return 0;
            }
        };
        SpannableCallback callback = new SpannableCallback() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isLabelVisible() {
                return true;
            }

            // Supplies the label text shown while dragging the fast scroller at this position.
            @Override
            public String getSectionText(int position) {
                return mAdapter.getSectionTitle(position);
            }
        };
        callback.setFastScrollerCallback(fastScrollerCallback);
        mFastScroller = initFastScroller(callback);
        mFastScroller.attachToRecyclerView(mListView);
    }

    @Override
    protected void showEmptyView() {
        showEmptyView(R.string.this_folder_is_empty);
    }

    @Override
    protected void showEmptyView(int errorTextRes) {
        mEmptyView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mEmptyView.setLoadNoData(errorTextRes);
    }

    @Override
    public boolean canReportFirstScreenLoadTime() {
        return false;
    }

    @Override
    public ArrayList<FileItem> getSelectedFiles() {
        ArrayList<FileItem> fileItems = new ArrayList<FileItem>();
        Iterator<Integer> iterator = mSelectedItemPositions.iterator();
        while (iterator.hasNext()) {
            fileItems.add(mAdapter.getSelectedFile(iterator.next()));
        }
        return fileItems;
    }

    @Override
    public boolean onBackKeyPressed() {
        // Closes the host activity before the base class handles the key.
        getActivity().finish();
        return super.onBackKeyPressed();
    }

    @Override
    public long getEnterTimelineTime() {
        return 0;
    }

    @Override
    public boolean isViewMode() {
        return false;
    }

    @Override
    public BaseActivity getOwnActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onItemClick(View childView, int dataPosition, int adapterPosition) {
        viewImage(dataPosition, childView);
    }

    /**
     * 传入的position为数据的位置，需先换算出adapter里面的position <br>
     * 换算之后判断一下当前屏幕能不能看到该图片 <br>
     * 如果能看到图片，就发送该图片的rect <br>
     * 如果看不到就滚屏，然后根据整个recyclerview的rect估算图片位置并发送
     */
    @Override
    public void scrollToPosition(int position) {
        // The visible range is shifted by the list's header count before it is compared with
        // positionInView.
        int headerCount = mListView.getHeaderCount();
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition() - headerCount;
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition() - headerCount;
        
        int positionInView = mAdapter.convertToAdapterPosition(position);
        
        // 数据已不存在
        if (positionInView < 0) {
            return;
        }
        
        Logger2.d(TAG, "scroll to position:" + position + " " + "positionInView:" + positionInView);
        Logger2.d(TAG, "firstVisiblePosition:" + firstVisibleItemPosition + " lastVisiblePosition:"+lastVisibleItemPosition);
        
        // 如果可见，直接发送图片的rect
        if (firstVisibleItemPosition <= positionInView && positionInView <= lastVisibleItemPosition) {
            View thumbView = null;

            RecyclerView.ViewHolder viewHolder = mListView.findViewHolderForAdapterPosition(positionInView);
            if (viewHolder != null && viewHolder.itemView != null) {
                thumbView = viewHolder.itemView.findViewById(R.id.thumbnail);
            }

            if (thumbView != null) {
                Rect rect = new Rect();
                thumbView.getGlobalVisibleRect(rect);
                // 发送图片位置消息
                Logger2.d(TAG, " send message rect1:" + rect.toString());
                // Sends message 5014 with both int arguments set to 0 and the thumbnail's screen
                // rect as its object.
                HandlerUtils.sendMessage(5014, 0, 0, rect);
            }
            return;
        }
        
        // 滚到相应位置
        mListView.scrollToPosition(positionInView);
        
        // 看不到图片，取整个recyclerview的rect
        Rect rect = new Rect();
        mListView.getGlobalVisibleRect(rect);
        // True when the target lies above the first visible item. For example, first visible 40
        // and target 12 give true; getItemRect uses this to estimate where the image is.
        boolean isMoveUp = positionInView < firstVisibleItemPosition;
        // 根据列表的rect，求出图片的大致位置
        rect = mAdapter.getItemRect(position, positionInView, rect, isMoveUp);
        Logger2.d(TAG, " send message rect2:" + rect.toString());
        HandlerUtils.sendMessage(5014, 0, 0, rect);
    }
}
