/*
 * Shows the user's playlists in a pull-to-refresh ListView, fed by a cursor loader over the local
 * playlist table. It also starts a remote playlist fetch when the view is created and on each
 * pull-down. A tapped row either opens the detail screen or, in multiple choice mode, toggles its
 * md_id in a selection set that is reported to the IPlayListsSelectedItemListener after each
 * change. The hosting screen drives editing: it registers the listener with setEditBarAction,
 * switches modes with setChoiceMode, selects or clears all rows, and calls deletePlayList to
 * remove the selected ids remotely. The listener must be registered before selection mode is
 * entered or a row is selected, because those paths call it without a null check.
 */
package com.baidu.netdisk.audioservice.ui.view;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.audioservice.playlist.PlayListRemoteHelper;
import com.baidu.netdisk.audioservice.db.AudioServiceContract;
import com.baidu.netdisk.audioservice.ui.IPlayListsSelectedItemListener;
import com.baidu.netdisk.audioservice.ui.model.PlayListItem;
import com.baidu.netdisk.audioservice.ui.presenter.IPlayListsPresenter;
import com.baidu.netdisk.audioservice.ui.presenter.PlayListFileAddPresenter;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.PullWidgetListView;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.HashSet;

/**
 * 我的播单列表
 */
@Instrumented
public class PlayListsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "play_list";
    private static final String TAG_DB = "play_list_db";

    private PullWidgetListView mListView;

    // 当前的模式（浏览和编辑）
    private int mCurrentMode = ListView.CHOICE_MODE_NONE;

    // 存储当前选中的项的 ID 的集合
    protected HashSet<Long> mSelectedItems = new HashSet<>();

    private EmptyView mEmptyView;

    private PlayListsCursorAdapter mAdapter;

    // 播单数据加载的 ID
    private static int LOADER_ID_PLAY_LISTS = 1;
    /**
     * Receives every selection change; it is called without null checks.
     */
    private IPlayListsSelectedItemListener mSelectedItemListener;

    private IPlayListsPresenter mPlayListPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // Registers with the activity's loader manager rather than the fragment's, in onCreate,
        // before the view and adapter are built in onViewCreated. Id 1 is matched again in
        // onCreateLoader and onLoadFinished.
        getActivity().getSupportLoaderManager().initLoader(LOADER_ID_PLAY_LISTS, null, this);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_playlists, container, false);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initEvent, which sets listeners on the list view that initView
        // creates.
        initView(view);
        initPresenter();
        initEvent();
        // 进来之后就请求一次网络同步
        PlayListRemoteHelper.getPlaylists(null);
    }

    private void initView(View view) {
        mListView = view.findViewById(R.id.list_view);
        // The adapter receives the list view as well as the context.
        mAdapter = new PlayListsCursorAdapter(getContext(), mListView);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mEmptyView = view.findViewById(R.id.empty_view);
    }

    private void initPresenter() {
        mPlayListPresenter = new PlayListFileAddPresenter();
    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XrayTraceInstrument.enterAdapterViewOnItemClick(this, parent, view, position, id);
                Logger2.d(TAG, "点击了一个 Item");
                // 如果是编辑模式，就是选择 Item
                if (mCurrentMode == ListView.CHOICE_MODE_MULTIPLE) {
                    // noUnSelect is false, so a click toggles the row. clearWhenEmpty is true, so
                    // deselecting the last row also fires onSelectedItemClear.
                    selectItem(position, false, true);
                } else {
                    // 如果是浏览模式，就需要打开播单的详情界面
                    Cursor cursor = (Cursor) mAdapter.getItem(position);
                    // Reads the cursor returned by getItem for this position into the item passed
                    // to the detail screen.
                    PlayListItem playListItem = PlayListItem.parseFromCursor(cursor);
                    PlayListDetailActivity.startActivity(getActivity(), playListItem, "from_play_lists");
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("play_list_open_detail_page");
                }
                XrayTraceInstrument.exitAdapterViewOnItemClick();
            }
        });

        mListView.setOnRefreshListener(new PullWidgetListView.IOnPullDownListener() {
            @Override
            public void onRefresh() {
                // The Handler is created in the refresh callback's thread, and the result is
                // delivered there, so onRefreshComplete runs on that thread.
                ResultReceiver receiver = new ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        Logger2.d(TAG, "获取播单列表的结果是 : " + resultCode);
                        // Codes 1 and 2 both end the refresh indicator; any other code leaves it
                        // running.
                        if (resultCode == 1) {
                            mListView.onRefreshComplete(true);
                        } else if (resultCode == 2) {
                            mListView.onRefreshComplete(true);
                        }
                    }
                };
                Logger2.d(TAG, "下拉刷新操作，触发拉取播单列表");
                PlayListRemoteHelper.getPlaylists(receiver);
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_ID_PLAY_LISTS) {
            // Rows are sorted newest first by modify_time.
            CursorLoader loader = new SafeCursorLoader(getContext(), AudioServiceContract.PlayListUris.buildPlayListsUri(),
                    AudioServiceContract.PlayListQuery.PROJECTION, null, null,
                    "modify_time DESC");
            // Reloads triggered by content changes are delivered at most once every 1000 ms.
            loader.setUpdateThrottle(1000);
            return loader;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Logger2.d(TAG, "后台查询数据完毕，回调业务层");
        // A null cursor keeps the current adapter data and empty-view state as they are.
        if (cursor == null ) {
            Logger2.d(TAG, "数据异常，不刷新数据");
            return;
        }

        if (loader.getId() == LOADER_ID_PLAY_LISTS) {
            Logger2.d(TAG, "刷新数据");
            mAdapter.swapCursor(cursor);
            // The empty view follows the row count of each new cursor: 0 rows show it, and any
            // rows hide it.
            if (cursor.getCount() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor that the loader is releasing.
        mAdapter.swapCursor(null);
    }

    /**
     * 设置当前的模式
     */
    public void setChoiceMode(int mode) {
        Logger2.d(TAG, "设置选择模式为：" + mode);
        // Setting the same mode again returns at once, so the listener is not re-notified.
        if (mode == mCurrentMode) {
            return;
        }
        mCurrentMode = mode;
        mListView.setChoiceMode(mCurrentMode);
        if (mCurrentMode == ListView.CHOICE_MODE_NONE) {
            // Leaving selection mode forgets all selected ids, so a deletePlayList call after this
            // passes an empty set.
            mSelectedItems.clear();
        } else {
            // 进入选择模式时通知一次当前的选中状态
            mSelectedItemListener.onSelectedItemChanged(mSelectedItems, mAdapter.getCount());
        }
    }

    public int getChoiceMode(){
        return mCurrentMode;
    }

    /**
     * 注册编辑界面的选中项回调
     */
    public void setEditBarAction(IPlayListsSelectedItemListener listener) {
        mSelectedItemListener = listener;
    }

    /**
     * 选择或者反选一个 Item
     * @param noUnSelect 为 true 时，已选中的项不会被取消选中
     * @param clearWhenEmpty 当前如果已经没有选中项的时候，是否需要清除状态
     */
    private void selectItem(int position, boolean noUnSelect, boolean clearWhenEmpty) {
        // 去除掉 HeaderView 导致的位置错误
        if (position < mListView.getHeaderViewsCount()) {
            // Header rows carry no playlist, so taps on them are ignored.
            return;
        }
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        // The selection set holds md_id values, which deletePlayList later passes to
        // PlayListRemoteHelper.deletePlaylists.
        long id = cursor.getLong(cursor.getColumnIndex("md_id"));
        Logger2.d(TAG_DB, "正在删除的 ID 是 : " + cursor.getString(cursor.getColumnIndex("name")));
        // 先判断是否被选中了，如果没有，就增加，如果有，就删除
        if (mSelectedItems.contains(id)) {
            // With noUnSelect true, an already selected id stays selected. selectOrDeselectAll
            // relies on this so ids chosen before it are not toggled off.
            if (!noUnSelect) {
                mSelectedItems.remove(id);
            }
        } else {
            mSelectedItems.add(id);
        }

        // Reported after every call, including when nothing changed, with the adapter count as the
        // total.
        mSelectedItemListener.onSelectedItemChanged(mSelectedItems, mAdapter.getCount());

        // 判断当前点击是否导致没有选中项了
        if (mSelectedItems.isEmpty() && clearWhenEmpty) {
            mSelectedItemListener.onSelectedItemClear();
        }

    }

    /**
     * 删除选中的播单
     */
    public void deletePlayList(ResultReceiver received) {
        Logger2.d(TAG, "发起删除流程");
        // The set is passed as is and not cleared here; it is cleared only when the mode returns
        // to CHOICE_MODE_NONE.
        PlayListRemoteHelper.deletePlaylists(mSelectedItems, received);
    }

    /**
     * 全选或者全不选
     */
    public void selectOrDeselectAll() {
        int headerViewsCount = mListView.getHeaderViewsCount();
        // All rows count as selected when the set size equals the adapter count. For example, with
        // 3 rows and 1 selected, the loop adds the other 2 and keeps the first, ending with 3.
        // Calling again with 3 of 3 clears them all.
        if (mSelectedItems.size() == mAdapter.getCount()) {
            mSelectedItems.clear();
            // 清除所有的选择
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // Unchecks the ListView rows, offset past the headers, to match the now empty set.
                mListView.setItemChecked(i + headerViewsCount, false);
            }
        } else {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // 加上 HeaderView 的数量，取得正确的 position
                selectItem(i + headerViewsCount, true, false);
                mListView.setItemChecked(i + headerViewsCount, true);
            }

        }

        mSelectedItemListener.onSelectedItemChanged(mSelectedItems, mAdapter.getCount());
    }

    /**
     * 设置支持下拉刷新
     */
    public void setPullRefreshEnabled(boolean enable) {
        // Turns pull-down refresh on or off in the list widget.
        mListView.setIsRefreshable(enable);
    }

}
