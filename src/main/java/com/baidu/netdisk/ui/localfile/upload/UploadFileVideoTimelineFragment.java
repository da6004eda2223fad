/*
 * Shows local videos in a four-column, date-grouped grid where the user picks files to upload,
 * under two tabs: all files and not-yet-uploaded files. A loader delivers a pair of cursors.
 * onLoadFinished caches both weakly, puts the one for the adapter's current tab into the adapter,
 * toggles the empty view and reports the selectable count of each tab. changeTabState reuses the
 * cached cursors instead of querying again. Item clicks, section headers and select-all all change
 * the adapter's selected positions and end in onSelectChanged, which reports selected and
 * selectable counts. Callbacks that dereference mUploadAdapter assume onViewCreated has already
 * created it.
 */
package com.baidu.netdisk.ui.localfile.upload;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudimage.ui.timeline.ITimelineView;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineSection;
import com.baidu.netdisk.main.caller.LocalFileCaller;
import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisk.ui.localfile.baseui.UploadFileListBaseFragment;
import com.baidu.netdisk.ui.localfile.cloudp2p.LocalFileCursor;
import com.baidu.netdisk.ui.widget.dragselectview.DragSelectRecyclerView;
import com.baidu.netdisk.widget.recyclerview.OnItemClickListener;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.lang.ref.WeakReference;

/**
 * 视频时间线版本文件列表
 *
 */
@Instrumented
public class UploadFileVideoTimelineFragment extends UploadFileListBaseFragment<UploadVideoTimelineAdapter> implements LoaderManager.LoaderCallbacks<Pair<? extends Cursor, ? extends Cursor>>,
        AdapterView.OnItemClickListener, ITimelineView, IVideoPluginInstallCallbacker, OnItemClickListener {



    private GridLayoutManager mLayoutManager;

    private DragSelectRecyclerView mListView;
    /**
     * Used by both the adapter and the GridLayoutManager, so each full row holds four cells.
     */
    public static final int UPLOAD_VIDEO_SPAN_COUNT = 4;

    /** 缓存cursor用于切换tab */
    private WeakReference<LocalFileCursor> mAllUploadedCursor;
    /**
     * If either referent has been collected, changeTabState only records the new tab and leaves
     * the list unchanged until the next load.
     */
    private WeakReference<LocalFileCursor> mUnUploadedCursor;

    @Override
    protected void initLoader(int loaderId, Bundle bundle) {
        // The incoming bundle is ignored; passing null means onCreateLoader receives no arguments.
        getLoaderManager().initLoader(loaderId, null, this);
    }

    @Override
    protected void restartLoader(int loaderId, Bundle bundle) {
        // Unlike initLoader, this discards any previous result and runs the query again.
        getLoaderManager().restartLoader(loaderId, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        // With a null parent, layout_ attributes on the XML root are not applied against the
        // container.
        View timeLineFragment = inflater.inflate(R.layout.local_file_time_line_fragment, null);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return timeLineFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The span lookup installed by setupGridLayoutManager delegates to this adapter, so the
        // adapter is created first.
        mUploadAdapter = new UploadVideoTimelineAdapter(this, UPLOAD_VIDEO_SPAN_COUNT);
        mListView = (DragSelectRecyclerView) view.findViewById(R.id.photo_list);
        setupGridLayoutManager();
        mListView.setAdapter(mUploadAdapter);
        mUploadAdapter.setItemClickListener(this);
    }

    private void setupGridLayoutManager() {
        mLayoutManager = new GridLayoutManager(getContext(), UPLOAD_VIDEO_SPAN_COUNT);
        GridLayoutManager.SpanSizeLookup spanSizeLookup
                = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // The adapter decides how many of the four columns each position occupies.
                return mUploadAdapter.getSpanSize(i);

            }

            @Override
            public int getSpanIndex(int position, int spanCount) {
                return mUploadAdapter.getSpanIndexForPosition(position);

            }

        };
        // Caching lets GridLayoutManager reuse computed span indices instead of calling
        // getSpanIndex again on every layout pass.
        spanSizeLookup.setSpanIndexCacheEnabled(true);
        mLayoutManager.setSpanSizeLookup(spanSizeLookup);
        mListView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        XrayTraceInstrument.enterAdapterViewOnItemClick(this, adapterView, view, position, id);
        // The new state is the inverse of the selection marker's current view state, and the
        // adapter's selected set is then updated to match.
        boolean isCurrentSelected = view.findViewById(R.id.selection_frag_view).isSelected();
        boolean selected = !isCurrentSelected;
        view.findViewById(R.id.selection_frag_view).setSelected(selected);
        if (selected) {
            mUploadAdapter.addSelectedPosition(position);
        } else {
            mUploadAdapter.removeSelectedPosition(position);
        }
        onSelectChanged();
        XrayTraceInstrument.exitAdapterViewOnItemClick();
    }

    @Override
    public Loader<Pair<? extends Cursor, ? extends Cursor>> onCreateLoader(int loaderId, Bundle bundle) {
        // Rows come newest first by datetaken. onLoadFinished reads the pair's first cursor as the
        // all-files list and the second as the un-uploaded list.
        return LocalFileCaller.createUploadFileVideoTimelineLoader(
             getContext(), "datetaken DESC");
    }

    @Override
    public void onLoadFinished(
            Loader<Pair<? extends Cursor, ? extends Cursor>> loader,
            Pair<? extends Cursor, ? extends Cursor> data) {
        // A null pair or a null member counts as no data: the adapter is cleared, both caches are
        // dropped and the empty view is shown.
        if (null != data && null != data.first && null != data.second) {
            // The casts require the loader to deliver LocalFileCursor instances; any other Cursor
            // type throws ClassCastException here.
            mAllUploadedCursor = new WeakReference<>((LocalFileCursor) data.first);
            mUnUploadedCursor = new WeakReference<>((LocalFileCursor) data.second);
            // Only the active tab's cursor is shown; the other stays cached for changeTabState.
            if (mUploadAdapter.getCurrentTabState() == LocalFileCaller.getTabFragment2UnUploadedFile()) {
                if(data.second.getCount() == 0){
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
                mUploadAdapter.swapCursor(data.second);
                // Selection is cleared after every load so that positions stored against the
                // previous cursor do not carry over.
                selectAll(false);
            } else {
                if (data.first.getCount() == 0) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
                mUploadAdapter.swapCursor(data.first);
                selectAll(false);
            }
            // Both tab counts are reported on each load, whichever tab is visible.
            if(mTabChangeListener != null){
                mTabChangeListener.onTabCountChanged(LocalFileCaller.getTabFragment2AllFile(),
                        ((LocalFileCursor) data.first).getSelectableCount());
                mTabChangeListener.onTabCountChanged(LocalFileCaller.getTabFragment2UnUploadedFile(),
                        ((LocalFileCursor) data.second).getSelectableCount());
            }
        } else {
            mUploadAdapter.swapCursor(null);
            selectAll(false);
            mAllUploadedCursor = null;
            mUnUploadedCursor = null;
            showEmptyView();
        }
    }

    @Override
    public void onLoaderReset(Loader<Pair<? extends Cursor, ? extends Cursor>> loader) {

    }

    @Override
    public boolean isSelected(int groupPosition) {
        // Returns false until onViewCreated has created the adapter.
        return mUploadAdapter != null && mUploadAdapter.isSelected(groupPosition);
    }

    @Override
    public void selectItem(int position, int realPosition) {
        if(isSelected(position)){
            mUploadAdapter.removeSelectedPosition(position);
        }else{
            mUploadAdapter.addSelectedPosition(position);
        }
        // The section holding realPosition gets its mSelectedCount moved by one in the direction
        // of the toggle. For example, selecting an item in a section with 2 selected makes it 3.
        // The item row and the row at sectionPosition are then redrawn.
        int sectionPosition = mUploadAdapter.getSectionManager().getSectionIndex(realPosition);
        TimelineSection section = mUploadAdapter.getSectionManager().getSection(sectionPosition);
        if(section != null){
            if(mUploadAdapter.isSelected(position)){
                section.mSelectedCount += 1;
            } else {
                section.mSelectedCount -= 1;
            }
            mUploadAdapter.notifyItemChanged(realPosition);
            mUploadAdapter.notifyItemChanged(sectionPosition);
            onSelectChanged();
        }

    }

    @Override
    public boolean sectionSelect(int position, int size, boolean isSelected) {
        // isSelected is the section's current state, so true deselects and false selects the size
        // positions starting at position; position 8 with size 3 toggles 8, 9 and 10.
        for(int i = 0; i< size; i++){
            int pos = position + i;
            if(isSelected){
                mUploadAdapter.removeSelectedPosition(pos);
            }else{
                mUploadAdapter.addSelectedPosition(pos);
            }
        }
        // The redraw range begins one row before the position returned by getSectionStartPosition
        // and spans size + 1 rows; a start of 12 with size 3 redraws rows 11 through 14.
        int realPosition = mUploadAdapter.getSectionManager().getSectionStartPosition(position);
        mUploadAdapter.notifyItemRangeChanged(realPosition - 1, size + 1);
        onSelectChanged();
        return true;
    }

    @Override
    public void selectAll(boolean selectedAll) {
        mUploadAdapter.selectAll(selectedAll);
        onSelectChanged();
    }

    private void onSelectChanged(){
        if(mSelectChangeListener != null){
            // Passes the number of selected files and the number of selectable rows in the current
            // cursor.
            mSelectChangeListener.onSelectedCountChanged(mUploadAdapter.getSelectedFilesCount(), mUploadAdapter.getSelectableCount());
        }
    }

    @Override
    protected void showEmptyView(int type) {
        super.showEmptyView(type);
        // The grid is hidden so the empty view takes its place; hideEmptyView reverses this.
        mListView.setVisibility(View.GONE);
    }

    @Override
    protected void hideEmptyView() {
        super.hideEmptyView();
        mListView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onItemClick(View view, int viewType, int position) {
        // The viewType argument is passed as selectItem's first index and position as its adapter
        // position.
        selectItem(viewType, position);
    }

    @Override
    public void changeTabState(int state) {
        // Choosing the tab that is already active keeps the current cursor and selection.
        if(mUploadAdapter.getCurrentTabState() == state){
            return;
        }
        // The state is stored before the cache check, so the next onLoadFinished shows this tab
        // even when the cached cursors are gone.
        mUploadAdapter.setCurrentTabState(state);
        if (null != mAllUploadedCursor && null != mUnUploadedCursor) {
            LocalFileCursor allUploadedCursor = mAllUploadedCursor.get();
            LocalFileCursor unUploadedCursor = mUnUploadedCursor.get();
            if (null != allUploadedCursor && null != unUploadedCursor) {
                if (state == LocalFileCaller.getTabFragment2UnUploadedFile()) {
                    if(unUploadedCursor.getCount() == 0){
                        showEmptyView();
                    } else {
                        hideEmptyView();
                    }
                } else {
                    if (allUploadedCursor.getCount() == 0) {
                        showEmptyView();
                    } else {
                        hideEmptyView();
                    }
                }
                // Any state other than the all-files tab shows the un-uploaded cursor.
                mUploadAdapter.swapCursor(state == LocalFileCaller.getTabFragment2AllFile()?
                        allUploadedCursor :unUploadedCursor);
                if(mTabChangeListener != null){
                    mTabChangeListener.onTabCountChanged(LocalFileCaller.getTabFragment2AllFile(),
                            allUploadedCursor.getSelectableCount());
                    mTabChangeListener.onTabCountChanged(LocalFileCaller.getTabFragment2UnUploadedFile(),
                            unUploadedCursor.getSelectableCount());
                }
                // Selection is reset because positions from the previous tab's cursor do not apply
                // to the new one.
                selectAll(false);
                onSelectChanged();
            }
        }

    }

    /**
     * The video plugin callbacks do nothing in this list.
     */
    @Override
    public void onVideoPluginInstallFinish() {
    }

    @Override
    public void onVideoPluginInstallCancel() {

    }

    @Override
    public void onVideoPluginIgnore() {

    }

    /**
     * These ITimelineView hooks return fixed values: no first-screen load time is reported, the
     * enter time is 0 and view mode is off.
     */
    @Override
    public boolean canReportFirstScreenLoadTime() {
        return false;
    }

    @Override
    public long getEnterTimelineTime() {
        return 0;
    }

    @Override
    public boolean isViewMode() {
        return false;
    }
}
