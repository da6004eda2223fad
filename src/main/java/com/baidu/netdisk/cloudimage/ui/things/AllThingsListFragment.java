/*
 * Shows a 3-column grid of image tags ("things") for the whole account, or for one directory when
 * the arguments carry a CloudFile. onCreate reads the arguments before it builds the presenter and
 * starts the loader, because both depend on mParentDir and mServerPath. The cursor loader queries
 * the tag content provider, and each result is swapped into the adapter, which toggles between the
 * empty view and the grid. Pull-to-refresh and the empty view's refresh button ask
 * TimelinePresenter to reload, and its callbacks stop the refresh spinner. Tapping a tag opens
 * ThingsTimelineActivity for that tag.
 */
package com.baidu.netdisk.cloudimage.ui.things;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.ui.classification.ClassificationThingsAdapter;
import com.baidu.netdisk.cloudimage.ui.classification.ThingsItem;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelinePresenter;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteExceptionInfo;
import com.baidu.netdisk.sharecloudimage.IShareCloudImage;
import com.baidu.netdisk.sharecloudimage.provider.ShareCloudImageUris;
import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.ui.account.AccountErrorHandler;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView;
import com.baidu.netdisk.widget.recyclerview.OnItemClickListener;

public class AllThingsListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private PullWidgetRecyclerView mRecyclerView;

    private ScrollView mEmptyScrollView;

    private EmptyView mEmptyView;

    private ClassificationThingsAdapter mAdapter;

    /**
     * Directory path taken from the argument file. When it is empty, the fragment lists tags for
     * the whole account and passes null as the path on item clicks.
     */
    private String mServerPath;

    // 默认非共享目录
    private boolean mIsSharedDir = false;

    /**
     * Stays null when no "extra_file" argument is given, and is passed on as is to the presenter
     * and to ThingsTimelineActivity.
     */
    private CloudFile mParentDir;

    private TimelinePresenter mTimelinePresenter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        initPresenter();
        initLoader();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.cloud_image_things_fragment,
                null, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEmptyView(view);
        initRecyclerView(view);
    }

    /**
     * mServerPath and mIsSharedDir are filled only when the arguments include a file, so missing
     * arguments leave the account-wide mode in place.
     */
    private void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mParentDir = bundle.getParcelable("extra_file");
            if (mParentDir != null) {
                mServerPath = mParentDir.getFilePath();
                mIsSharedDir = mParentDir.isSharedToMeDirectory();
            }
        }
    }

    private void initPresenter() {
        IShareCloudImage shareCloudImage =
                (IShareCloudImage) getService("share_cloud_image_service");
        IShareDirectory shareDir =
                (IShareDirectory) getService("share_directory_service");

        mTimelinePresenter = new TimelinePresenter(mParentDir, shareCloudImage, shareDir, getActivity());
        // Each outcome stops the pull-to-refresh spinner; the new rows themselves arrive through
        // the cursor loader.
        mTimelinePresenter.setTimelineListener(new TimelinePresenter.OnGetTimelineDataListener() {
            @Override
            public void onLoadSuccess() {
                mRecyclerView.setRefreshing(false);
            }

            @Override
            public void onDiffUpdated() {
                mRecyclerView.setRefreshing(false);
            }

            @Override
            public void onLoadFailed(final int error, final RemoteExceptionInfo remoteException) {
                mRecyclerView.setRefreshing(false);
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler();
                // Account-related errors are left to AccountErrorHandler, and only errors it does
                // not handle produce the generic network toast.
                if (accountErrorHandler.handleRemoteError(getActivity(), remoteException)) {
                    return;
                }
                ToastUtil2.showToast(R.string.network_exception_message);
            }
        });
    }

    private void initLoader() {
        LoaderManager loaderManager = getLoaderManager();
        // Loader id 0 is the only loader this fragment uses, so onCreateLoader ignores the id.
        loaderManager.initLoader(0, null, this);
    }

    private void initEmptyView(final View view) {
        mEmptyScrollView = (ScrollView) view.findViewById(R.id.empty_scroll);
        mEmptyScrollView.setVisibility(View.VISIBLE);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        // The empty area starts visible in its loading state and stays that way until the first
        // non-empty cursor arrives.
        mEmptyView.setLoading(R.string.loading);
        mEmptyView.setRefreshListener(refreshView -> {
            NetworkChecker checker = new NetworkChecker(getActivity().getApplicationContext());
            // Offline taps are silently ignored here. The pull-to-refresh path instead clears its
            // spinner when offline.
            if (checker.isNetworkAvailable()) {
                mTimelinePresenter.loadTimeline(getActivity(), true, true);
            }
        });
    }

    private void initRecyclerView(final View view) {
        mRecyclerView = (PullWidgetRecyclerView) view.findViewById(R.id.recycler_view);

        // Three columns; the adapter gets its own grid cell layout below.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOnRefreshListener(() -> {
            NetworkChecker checker = new NetworkChecker(getActivity().getApplicationContext());
            if (checker.isNetworkAvailable()) {
                // The pull refresh passes false as the second argument, while the empty-view
                // refresh passes true; both pass true as the third.
                mTimelinePresenter.loadTimeline(getActivity(), false, true);
            } else {
                mRecyclerView.setRefreshing(false);
            }
        });

        mAdapter = new ClassificationThingsAdapter(getContext(), R.layout.item_all_things_grid);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int spanCount, int position) {
                ThingsItem item = mAdapter.getThing(position);
                // Positions without a ThingsItem are ignored rather than opening an empty
                // timeline.
                if (item == null) {
                    return;
                }

                // An empty path is normalized to null, and -1 is passed as the last argument.
                ThingsTimelineActivity.startActivity(getActivity(), item.tagId, item.tagName,
                        TextUtils.isEmpty(mServerPath)?null:mServerPath, mParentDir, -1);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Hidden until onLoadFinished delivers at least one row.
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Switches between the empty view, shown with a no-data message and no refresh button, and the
     * grid. The two are never shown together.
     */
    private void refreshViewStatus(boolean isEmpty) {
        if (isEmpty) {
            // 数据为空
            mEmptyScrollView.setVisibility(View.VISIBLE);
            mEmptyView.setLoadNoData(R.string.classification_information_empty);
            mEmptyView.setRefreshVisibility(View.GONE);

            NetworkChecker checker = new NetworkChecker(NetDiskApplication.getContext());
            checker.isNetworkAvailable();
            mRecyclerView.setVisibility(View.GONE);
        } else {
            // 有数据
            mEmptyScrollView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        Uri uri;
        // Account-wide order: rows whose tag_name equals the escaped literal score 0 and so sort
        // after all others (DESC), then the remaining rows by descending count.
        String orderBy = "(CASE WHEN tag_name='\u5176\u5b83' THEN 0 ELSE 1 END) DESC,count DESC ";
        if (!TextUtils.isEmpty(mServerPath)) {
            // Inside a directory, the same tag still goes last, but the rest sort by name with
            // localized collation instead of by count.
            orderBy = "(CASE WHEN tag_name='\u5176\u5b83' THEN 0 ELSE 1 END) DESC,tag_name COLLATE LOCALIZED ASC ";
            String bduss = AccountUtils.getInstance().getBduss();
            if (mIsSharedDir) {
                // Directories shared with the user are queried through the share-image provider,
                // and the user's own directories through CloudImageContract.
                uri = ShareCloudImageUris.buildTagsUriByPath(bduss, mServerPath);
            } else {
                uri = CloudImageContract.ImageTags.buildTagsUriByPath(bduss, mServerPath);
            }
        } else {
            uri = CloudImageContract.ImageTags.buildTagsUri(AccountUtils.getInstance().getBduss());
        }
        // With no URI, no loader is created and the grid keeps its loading state.
        if (uri == null) {
            return null;
        }
        SafeCursorLoader loader = new SafeCursorLoader(NetDiskApplication.getContext(), uri,
                CloudImageContract.ImageTagsQuery.PROJECTION, null, null, orderBy);
        // Provider changes are delivered to onLoadFinished at most once every 2000 ms, so bursts
        // of updates during a sync cause fewer re-binds.
        loader.setUpdateThrottle(2000);
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> cursorLoader, final Cursor data) {
        // A null cursor keeps the current adapter data and view state unchanged.
        if (data == null) {
            return;
        }
        mAdapter.swapCursor(data);
        int count = data.getCount();
        // An empty result, for example right after login before any tags are synced, shows the
        // no-data view. One or more rows reveal the grid.
        if (count == 0) {
            refreshViewStatus(true);
        } else {
            refreshViewStatus(false);
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> cursorLoader) {
        // Drops the cursor the loader is about to close, so the adapter stops reading it.
        mAdapter.swapCursor(null);
    }
}
