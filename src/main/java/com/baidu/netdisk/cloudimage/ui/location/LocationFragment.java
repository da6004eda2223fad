/*
 * Shows the album's places as a three-column grid fed by a cursor loader. onCreate reads the
 * arguments, builds the timeline presenter and starts loader 0; onViewCreated then sets up the
 * empty view and the grid and, when asked, requests an operation entry. The loader queries either
 * the shared-to-me or the account's own locations URI, optionally filtered by folder.
 * onLoadFinished hands the cursor to the adapter and switches between the empty view and the grid.
 * Pull-to-refresh and the empty view's retry go through the presenter, whose listener stops the
 * refresh spinner. A click opens the place's timeline, or launches a mini program for an operation
 * item in the first slot.
 */
package com.baidu.netdisk.cloudimage.ui.location;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.baidu.netdisk.cloudimage.ui.timeline.TimelinePresenter;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteExceptionInfo;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.kernel.util.StringUtils;
import com.baidu.netdisk.operation.OperationManager;
import com.baidu.netdisk.operation.io.OperationActivityExtra;
import com.baidu.netdisk.operation.io.PopupListResponse;
import com.baidu.netdisk.operation.io.PopupResponse;
import com.baidu.netdisk.sharecloudimage.IShareCloudImage;
import com.baidu.netdisk.sharecloudimage.provider.ShareCloudImageUris;
import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.account.AccountErrorHandler;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.share.wechat.ShareManager2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.netdisk.widget.customrecyclerview.OnRefreshListener;
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView;
import com.baidu.netdisk.widget.recyclerview.OnItemClickListener;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;

/**
 * 雲相冊位置列表
 */
@Instrumented
public class LocationFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "LocationFragment";

    public static final String PARAM_SHOW_OPERATION = "param_show_operation";

    private PullWidgetRecyclerView mRecyclerView;

    private EmptyView mEmptyView;

    private LocationAdapter mAdapter;

    private ScrollView mEmptyScrollView;

    // 远程目录
    private String mServerPath;

    // 父目录
    private CloudFile mParentDirectory;

    private TimelinePresenter mTimelinePresenter;

    private boolean mIsShowOperation = false;

    /**
     * The server path and the directory are stored only together, and only when the path is
     * non-empty. With an empty path, mParentDirectory stays null and the loader uses the account's
     * own locations with no folder filter.
     */
    public static LocationFragment newInstance(@Nullable String serverPath,
            @NonNull CloudFile dir, boolean isShowOperation) {
        LocationFragment locationFragment = new LocationFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(serverPath)) {
            args.putString("extra_server_path", serverPath);
            args.putParcelable("extra_file", dir);
        }
        args.putBoolean(PARAM_SHOW_OPERATION, isShowOperation);
        locationFragment.setArguments(args);
        return locationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mServerPath = args.getString("extra_server_path");
            // A path is given a trailing separator, so "/photos" becomes "/photos/". This keeps
            // the parent_path LIKE filter built in onCreateLoader on a whole folder name.
            if (!TextUtils.isEmpty(mServerPath)
                    && !mServerPath.endsWith(File.separator)) {
                mServerPath += File.separator;
            }
            mParentDirectory = args.getParcelable("extra_file");
            mIsShowOperation = args.getBoolean(PARAM_SHOW_OPERATION);
        }
        // This must follow the argument read because the presenter receives mParentDirectory. The
        // loader started next delivers into mAdapter, which is only created in initRecyclerView.
        initPresenter();
        getLoaderManager().initLoader(0, null, this);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent, so it takes no layout params from the
        // container.
        View view = inflater.inflate(R.layout.cloud_image_location_fragment, null, false);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initEmptyView(view);
        initRecyclerView(view);

        // The operation popup request is made only when the creator passed true for
        // PARAM_SHOW_OPERATION.
        if (mIsShowOperation) {
            getOperationConfig();
        }
    }

    private void initPresenter() {
        IShareCloudImage shareCloudImageService =
                (IShareCloudImage) getService("share_cloud_image_service");
        IShareDirectory shareDirectoryService =
                (IShareDirectory) getService("share_directory_service");
        mTimelinePresenter = new TimelinePresenter(mParentDirectory,
                shareCloudImageService, shareDirectoryService, getActivity());
        // Every callback touches mRecyclerView, which is assigned only in onViewCreated.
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
            public void onLoadFailed(int errorCode, RemoteExceptionInfo exceptionInfo) {
                mRecyclerView.setRefreshing(false);
                AccountErrorHandler errorHandler = new AccountErrorHandler();
                boolean handled = errorHandler.handleRemoteException(getActivity(), exceptionInfo);
                // The generic network toast is shown only when the account error handler did not
                // take the exception.
                if (!handled) {
                    ToastUtil2.showToast(R.string.network_exception_message);
                }
            }
        });
    }

    private void initEmptyView(View parentView) {
        mEmptyScrollView = (ScrollView) parentView.findViewById(R.id.empty_scroll);
        mEmptyScrollView.setVisibility(View.VISIBLE);
        mEmptyView = (EmptyView) parentView.findViewById(R.id.empty_view);
        mEmptyView.setLoading(R.string.loading);
        mEmptyView.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                NetworkChecker networkChecker =
                        new NetworkChecker(getActivity().getApplicationContext());
                boolean isNetworkAvailable = networkChecker.isNetworkAvailable();
                // Retry does nothing without a network, so the empty view keeps its current state.
                if (isNetworkAvailable) {
                    mTimelinePresenter.loadTimeline(getActivity(), true, true);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onResume");
        super.onResume();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onResume");
    }


    private void initRecyclerView(View parentView) {
        mRecyclerView = (PullWidgetRecyclerView) parentView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                NetworkChecker networkChecker =
                        new NetworkChecker(getActivity().getApplicationContext());
                boolean isNetworkAvailable = networkChecker.isNetworkAvailable();
                // Without a network the spinner is stopped at once; otherwise the presenter
                // listener stops it when the load ends.
                if (isNetworkAvailable) {
                    mTimelinePresenter.loadTimeline(getActivity(), false, true);
                } else {
                    mRecyclerView.setRefreshing(false);
                }
            }
        });

        mAdapter = new LocationAdapter(getContext());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, int position) {
                // A position with no item is ignored.
                LocationItem item = mAdapter.getLocationItem(position);
                if (item == null) {
                    return;
                }

                // An operation item is treated as a mini-program entry only in the first slot.
                // Anything else opens the location timeline.
                if (position == 0 && item instanceof LocationOperationItem) {
                    String path = ((LocationOperationItem) item).path;
                    ShareManager2.getInstance()
                            .launchMiniProgram("YOUR_MINI_PROGRAM_ID", path);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("map_min_program_entrance_click");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloud_image_location_click");
                    // The item's country, province and city choose the timeline level, and the
                    // current folder filter and parent directory are passed along.
                    LocationTimelineActivity.startActivity(getActivity(),
                            item.countryName, item.provinceName,
                            item.cityName, mServerPath, mParentDirectory,
                            -1);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("all_location_item_click");
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_category_cloud_image_location_click");
                }

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The grid stays hidden, and the empty view keeps showing its loading state, until a load
        // finishes with rows.
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     *
     * @param isEmpty 是否数据为空
     */
    private void refreshViewStatus(boolean isEmpty) {
        // 没有数据展示空页面
        if (isEmpty) {
            // An empty result hides the retry button. The network check that follows discards its
            // result.
            mEmptyScrollView.setVisibility(View.VISIBLE);
            mEmptyView.setLoadNoData(R.string.location_information_empty);
            mEmptyView.setRefreshVisibility(View.GONE);
            NetworkChecker checker =
                    new NetworkChecker(NetDiskApplication.getContext());
            checker.isNetworkAvailable();
            mRecyclerView.setVisibility(View.GONE);
        } else {
            // 有数据展示数据
            mEmptyScrollView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // A shared-to-me parent directory selects the shared locations URI; otherwise the
        // account's own is used. Both are keyed by the account's bduss.
        Uri uri = (mParentDirectory != null && mParentDirectory.isSharedToMeDirectory()) ?
                ShareCloudImageUris.buildLocationsUri(AccountUtils.getInstance().getBduss())
                : CloudImageContract.CloudImageUris.buildLocationsUri(AccountUtils.getInstance().getBduss());
        if (uri != null) {
            // The selection is null when there is no server path, so all locations are returned.
            // The sort string is passed through as given.
            SafeCursorLoader loader = new SafeCursorLoader(NetDiskApplication.getContext(),
                    uri,
                    CloudImageContract.CloudImageLocationSummaryQuery.PROJECTION,
                    TextUtils.isEmpty(mServerPath) ? null
                            : "parent_path LIKE "
                                    + StringUtils.sqlEscape(mServerPath, "%"),
                    null,
                    "date_taken DESC ,MAX(date_taken)");
            // Content changes reload the cursor at most once every 500 ms.
            loader.setUpdateThrottle(500);
            return loader;
        }
        Logger2.d(TAG, "cannot get uri");
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is ignored, so the adapter keeps its previous data.
        if (cursor == null) {
            return;
        }

        mAdapter.swapCursor(cursor);
        Logger2.d(TAG, "onLoadFinished");

        // count is 0 only for an empty cursor, since null returned earlier.
        int count = cursor == null ? 0 : cursor.getCount();
        if (count == 0) {
            refreshViewStatus(true);
        } else {
            refreshViewStatus(false);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter drops its cursor when the loader resets, so it holds no closed cursor.
        mAdapter.swapCursor(null);
    }

    /**
     * The receiver is a static nested class and gets the fragment as a callback argument instead
     * of capturing it.
     */
    private static class OperationLocationResultReceiver extends BaseResultReceiver<LocationFragment> {

        OperationLocationResultReceiver(@NonNull LocationFragment locationFragment,
                @NonNull Handler handler, ReceiverCallback callback) {
            super(locationFragment, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull LocationFragment locationFragment, @Nullable Bundle resultData) {
            if (resultData == null) {
                return;
            }

            PopupListResponse listResponse = null;
            try {
                // The class loader is set so the response can be unparcelled. Any exception leaves
                // listResponse null, and the adapter is then not updated.
                resultData.setClassLoader(PopupListResponse.class.getClassLoader());
                listResponse = resultData.getParcelable("com.baidu.netdisk.RESULT");
            } catch (Exception e) {
                Logger2.e(TAG, e.getMessage(), e);
                listResponse = null;
            }
            /*
             * 1、接收到的展示位置与本需求所属位置一致，则返回的数据也是预期返回数据；
             * 2、时间在响应数据开始时间到结束时间内
             */
            if (listResponse != null && !CollectionUtils.isEmpty(listResponse.mPopupList)
                    && resultData.getInt("extra_param_show_position") == 13) {
                // Only the first popup is checked. It is valid when the current time lies within
                // its start and end, inclusive: with start 1000 and end 2000, a time of 2000
                // counts.
                boolean isValid = false;
                OperationActivityExtra extra = null;

                PopupResponse popupResponse = listResponse.mPopupList.get(0);
                long crtTime = System.currentTimeMillis();
                if (crtTime >= popupResponse.getStartTime() && crtTime <= popupResponse.getEndTime()) {
                    isValid = true;
                    extra = popupResponse.getExtra();
                }
                // An expired or not-yet-started popup still updates the adapter, with false and a
                // null extra.
                locationFragment.mAdapter.updateOperation(isValid, extra, true);
            }

        }

        @Override
        protected boolean onFailed(@NonNull LocationFragment locationFragment, @NonNull ErrorType errorType,
                int resultCode, @NonNull Bundle resultData) {
            return super.onFailed(locationFragment, errorType, resultCode, resultData);
        }
    }

    /**
     * The position 13 requested here is the same value onSuccess requires before it accepts a
     * response.
     */
    private void getOperationConfig() {
        OperationManager.getPopupList(
                getContext(), 13,
                new OperationLocationResultReceiver(this, new Handler(), null));
    }
}
