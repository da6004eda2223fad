/*
 * Shows a grid of classified photo groups (people, locations and things) for either the whole
 * cloud album or one directory passed in the arguments. onCreate reads the arguments, builds a
 * TimelinePresenter used for pull-to-refresh syncing, and decides whether face and things support
 * is on. Shared-to-me directories always have it on; otherwise it is on only after a user-config
 * fetch. It then starts cursor loaders, and their results are swapped into ClassificationAdapter.
 * Each result updates per-category loaded and empty flags, which refreshViewStatus uses to switch
 * between the empty view and the list and to pick the sync tip. Static result-receiver subclasses
 * handle user config, the reminder switch and operation data, and they reach back into the
 * fragment only through its methods and adapter.
 */
package com.baidu.netdisk.cloudimage.ui.classification;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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
import android.view.ViewStub;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.ui.CommonBackupSettingActivity;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.service.AlbumService;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.ui.ApplyRecognitionPresenter;
import com.baidu.netdisk.cloudimage.ui.location.LocationAllPlacesActivity;
import com.baidu.netdisk.cloudimage.ui.location.LocationItem;
import com.baidu.netdisk.cloudimage.ui.location.LocationOperationItem;
import com.baidu.netdisk.cloudimage.ui.location.LocationTimelineActivity;
import com.baidu.netdisk.cloudimage.ui.person.AllPersonListActivity;
import com.baidu.netdisk.cloudimage.ui.person.PersonTimelineActivity;
import com.baidu.netdisk.cloudimage.ui.things.AllThingsListActivity;
import com.baidu.netdisk.cloudimage.ui.things.ThingsTimelineActivity;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelinePresenter;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.kernel.architecture.db.cursor.IThumbUrlCacheable;
import com.baidu.netdisk.kernel.architecture.db.cursor.IThumbUrlGetable;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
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
import com.baidu.netdisk.sns.util.display.DensityUtil;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.account.AccountErrorHandler;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.titlebar.ICollapsingTitleBarListener;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.netdisk.util.share.wechat.ShareManager2;
import com.baidu.netdisk.widget.customrecyclerview.OnRefreshListener;
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;
import java.util.ArrayList;

/**
 * 分类相册，包括人物、位置、事物
 */
@Instrumented
public class ClassificationFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        LocationListItemClickListener, PeopleListItemClickListener, ThingsListItemClickListener,
        IThumbUrlGetable, ICollapsingTitleBarListener {

    /**
     * Argument key read in initParams. When true, the fragment prefetches operation data in
     * onCreate and passes the flag on to the all-places screen.
     */
    public static final String EXTRA_SHOW_OPERATION = "extra_show_operation";

    public final static String TAG = "ClassificationFragment";

    /**
     * Loader ids double as switch keys in onCreateLoader, onLoadFinished and onLoaderReset. The
     * people loader starts up front only for shared directories; otherwise it starts once user
     * config reports face support.
     */
    private static final int ID_LOADER_PEOPLE = 0;

    private static final int ID_LOADER_LOCATION = 1;

    private static final int ID_LOADER_THINGS = 2;

    private ClassificationAdapter mAdapter;

    private PullWidgetRecyclerView mRecyclerView;

    /**
     * Tip shown above the list while classification is incomplete. refreshViewStatus picks its
     * text or hides it.
     */
    private TextView mDiffingTip;

    /**
     * Directory path, forced to end with a separator in initParams. When it is empty, the loaders
     * use all-persons and all-tags URIs and apply no location filter.
     */
    private String mServerPath;

    protected CloudFile mParentDirectory;

    private String mDirName;

    /**
     * Stays -1 when no directory argument is given. The click handlers use it to choose between
     * cloud_image and property_album statistics keys.
     */
    private int mDirType = -1;

    private TimelinePresenter mTimelinePresenter;

    /**
     * Each category has an empty flag and a loaded flag, both set in onLoadFinished. All three
     * empty flags must be true to show the empty view, and all three loaded flags must be true to
     * hide the unfinished tip.
     */
    private boolean mIsLocationEmpty;

    private boolean mIsLocationLoaded;

    private boolean mIsPeopleEmpty;

    private boolean mIsPeopleLoaded;

    private boolean mIsThingsEmpty;

    private boolean mIsThingsLoaded;

    /**
     * 是否支持人脸和事物分类
     */
    private boolean mIsSupportFace = false;

    private EmptyView mEmptyView;

    private ScrollView mEmptyScrollView;

    /**
     * 是否保留底部占位视图
     */
    private boolean mShowBottomBarView = false;

    /**
     * 是否共享目录
     */
    private boolean mIsSharedDirectory;

    /**
     * 跳转来源
     */
    private int mCategoryPhotoExtraFrom = 0;

    /**
     * Copy of the EXTRA_SHOW_OPERATION argument, read by onCreate and onLocationMoreClick.
     */
    private boolean mIsShowOperation = false;

    /**
     * 标识第一次加载人物数据
     */
    private boolean mIsFirstLoadPeopleData = true;

    /**
     * Stores the directory under "extra_file". A null directory is accepted and selects
     * whole-album mode. The other keys read by initParams are not set here, so they fall back to
     * false or 0 unless the caller adds them.
     */
    public static ClassificationFragment newInstance(@Nullable CloudFile cloudFileParcelable) {
        final ClassificationFragment fragment = new ClassificationFragment();

        final Bundle args = new Bundle();
        args.putParcelable("extra_file", cloudFileParcelable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // initParams must run first, because initPresenter, the face-support branch and initLoader
        // all read mParentDirectory, mIsSharedDirectory or mServerPath.
        initParams();
        initPresenter();
        // Shared-to-me directories skip the user-config fetch and enable faces immediately, which
        // matches initLoader starting the people loader directly for them.
        if (mIsSharedDirectory) {
            mIsSupportFace = true;
        } else {
            getUserConfig();
        }
        // Loaders initialised here deliver results only once the fragment is started. By then
        // onViewCreated has created mAdapter and mRecyclerView, which onLoadFinished writes to.
        initLoader();
        // 如果需要运营位置信息， 提前预取一下
        if (mIsShowOperation) {
            getOperationConfig();
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent and not attached, so the returned view becomes the fragment's
        // root.
        View view = inflater.inflate(R.layout.fragment_classification, null, false);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before initEmptyView, which hides this tip at its end.
        mDiffingTip = (TextView) view.findViewById(R.id.classification_diffing_tip);
        initEmptyView(view);
        initRecyclerView(view);

        // The presenter is handed the recognition stub, the activity and the normalised server
        // path and asked to show its view. The instance is not kept by the fragment.
        new ApplyRecognitionPresenter((ViewStub) view.findViewById(R.id.image_information_recognition_apply_view_stub),
                getActivity(), mServerPath).showView();
    }

    private void initParams() {
        Bundle args = getArguments();
        if (args != null) {
            // The directory may be absent, leaving path, name, type and shared flag at their
            // defaults.
            mParentDirectory = args.getParcelable("extra_file");
            if (mParentDirectory != null) {
                mServerPath = mParentDirectory.getFilePath();
                mDirName = mParentDirectory.getFileName();
                mDirType = mParentDirectory.getDirectoryType();
                mIsSharedDirectory = mParentDirectory.isSharedToMeDirectory();
            }
            Logger.d(TAG, "mServerPath = " + mServerPath + ", mDirName = " + mDirName);

            // Example: "/photos" becomes "/photos/", so the path-based URIs and the parent_path
            // prefix match refer to that folder, not to a sibling such as "/photos2".
            if (!TextUtils.isEmpty(mServerPath) && !mServerPath.endsWith(File.separator)) {
                mServerPath += File.separator;
            }
            mShowBottomBarView = args.getBoolean("extra_show_bottom_empty_view");
            mCategoryPhotoExtraFrom = args.getInt("category_photo_extra_from", 0);
            mIsShowOperation = args.getBoolean(EXTRA_SHOW_OPERATION, false);
        }
    }

    /**
     * 初始化时间线presenter
     */
    private void initPresenter() {
        // Fetched once and captured by the listener below, so later diff updates refresh shared
        // images through the same service.
        final IShareCloudImage shareCloudImageService = (IShareCloudImage) getService("share_cloud_image_service");
        if (mIsSharedDirectory) {
            // Shared directories refresh using the share root path, not mServerPath, with the
            // current account's credentials.
            String sharedRootPath = mParentDirectory.getSharedToMeDirectoryRootPath();
            shareCloudImageService.refreshSharedImages(getContext(), sharedRootPath, null, AccountUtils.getInstance()
                    .getBduss(), AccountUtils.getInstance().getUid());
        }
        IShareDirectory shareDirectoryService = (IShareDirectory) getService("share_directory_service");
        mTimelinePresenter = new TimelinePresenter(mParentDirectory, shareCloudImageService, shareDirectoryService,
                getActivity());
        // Every callback stops the pull-to-refresh spinner, so a refresh always ends in success, a
        // diff update or a failure path that stops it.
        mTimelinePresenter.setTimelineListener(new TimelinePresenter.OnGetTimelineDataListener() {

            @Override
            public void onLoadSuccess() {
                mRecyclerView.setRefreshing(false);
            }

            @Override
            public void onDiffUpdated() {
                // After a diff update, shared directories fetch shared images again so the
                // shared-provider rows read by the loaders are current.
                mRecyclerView.setRefreshing(false);
                if (mIsSharedDirectory) {
                    String sharedRootPath = mParentDirectory.getSharedToMeDirectoryRootPath();
                    shareCloudImageService.refreshSharedImages(getContext(), sharedRootPath, null,
                            AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
                }
            }

            @Override
            public void onLoadFailed(int errorCode, RemoteExceptionInfo info) {
                mRecyclerView.setRefreshing(false);
                // If the account handler consumes the error, the generic network toast is skipped.
                if (new AccountErrorHandler().handleError(getActivity(), info)) {
                    return;
                }

                ToastUtil2.showToast(R.string.network_exception_message);
            }

        });
    }

    /**
     * 初始化3个loader，人物、位置、事物
     */
    private void initLoader() {
        // For the user's own album the people loader is deferred to handleGetUserConfigResult, so
        // no person query runs until face support is confirmed.
        if (mIsSharedDirectory) {
            getLoaderManager().initLoader(ID_LOADER_PEOPLE, null, this);
        }

        getLoaderManager().initLoader(ID_LOADER_LOCATION, null, this);
        getLoaderManager().initLoader(ID_LOADER_THINGS, null, this);
    }

    /**
     * LoaderManager.initLoader reuses an existing loader with the same id, so repeated config
     * results do not create duplicate people loaders.
     */
    private void initPeopleLoader() {
        getLoaderManager().initLoader(ID_LOADER_PEOPLE, null, this);
    }

    /**
     * 获取用户配置，判断是否支持用户人脸以及事物
     */
    private void getUserConfig() {
        // Success and failure both end in handleGetUserConfigResult, which reads the cached
        // preference rather than the result bundle.
        AlbumService.fetchUserConfig(getContext(),
                new GetUserConfigResultReceiver(this, new Handler(), null));
    }

    private void initEmptyView(View view) {
        mEmptyScrollView = (ScrollView) view.findViewById(R.id.empty_scroll);
        // The empty area starts visible with a loading animation until the first loader result
        // decides between the empty state and the list.
        mEmptyScrollView.setVisibility(View.VISIBLE);
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        mEmptyView.setLoading(R.string.classification_loading,
                getResources().getColor(R.color.common_color_666),
                R.drawable.classification_loading_anim);

        // Retry reloads the timeline only when connected; offline clicks do nothing. setEmptyView
        // may later replace this listener.
        mEmptyView.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                NetworkChecker networkChecker = new NetworkChecker(getActivity().getApplicationContext());
                if (networkChecker.isConnected()) {
                    mTimelinePresenter.loadTimeline(getActivity(), true, true);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mDiffingTip.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onResume");
        super.onResume();
        // Runs on every resume, so the reminder check repeats until its preference marks it shown.
        checkToShowClassificationReminder();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onResume");
    }

    /**
     * 满足条件如下：第一次打开新分类  并且没有显示过个人人脸相册提示 弹窗
     */
    private void checkToShowClassificationReminder() {
        final ConfigPreferences config = ConfigPreferences.getInstance();
        // Both conditions must hold: the first-open flag is true and the reminder has not been
        // shown. Only then is the server account switch requested, and its receiver decides
        // whether to show the dialog.
        if (config.getBoolean("first_open_new_diff", false)
                && !config.getBoolean("has_ever_show_classification_reminder", false)) {
            CloudP2PGroupService.getAccountSwitch(getContext(),
                    new GetAccountSwitchResultReceiver(this, new Handler(), null),
                    2097152);
        }
    }

    /**
     * 标识个人人脸相册提示已经显示过
     */
    private void setClassificationReminderShow() {
        final ConfigPreferences config = ConfigPreferences.getInstance();
        // The flag is stored locally with an asynchronous commit and the matching server switch is
        // set to true. Later resumes and the switch receiver then both skip the dialog.
        config.putBoolean("has_ever_show_classification_reminder", true);
        config.asyncCommit();
        CloudP2PGroupService.setAccountSwitch(getContext(), null,
                2097152, true);
    }

    /**
     * 初始化recyclerview
     */
    private void initRecyclerView(View view) {
        mRecyclerView = (PullWidgetRecyclerView) view.findViewById(R.id.recycler_view);

        // Four-column grid. Each item's width comes from the span-size lookup below.
        GridLayoutManager layoutManager = new android.support.v7.widget.GridLayoutManager(getContext(), 4);

        // 设置spanSizeLookup，在每个position时返回这一行item占有的格数
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Every position uses the adapter's single span size. For example, 4 makes each
                // item fill a row, while 1 gives four items per row.
                return mAdapter.getSpanSize();
            }

        });

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh can fire after the fragment has detached, when there is no activity
                // to use.
                if (getActivity() == null) {
                    return;
                }
                NetworkChecker networkChecker = new NetworkChecker(getActivity().getApplicationContext());
                if (networkChecker.isConnected()) {
                    mTimelinePresenter.loadTimeline(getActivity(), false, true);
                    // Shared directories refresh shared images. The user's own album syncs persons
                    // without forcing, and only when face support is on.
                    if (mIsSharedDirectory) {
                        IShareCloudImage shareCloudImage = (IShareCloudImage) getService("share_cloud_image_service");
                        String sharedRootPath = mParentDirectory.getSharedToMeDirectoryRootPath();
                        shareCloudImage.refreshSharedImages(getContext(), sharedRootPath, null, AccountUtils
                                .getInstance().getBduss(), AccountUtils.getInstance().getUid());
                    } else if (mIsSupportFace) {
                        AlbumService.syncPersons(getActivity(), null, false);
                    }

                } else {
                    // Offline: the spinner stops immediately and nothing is synced.
                    mRecyclerView.setRefreshing(false);
                    return;
                }
            }
        });
        // initAdapter is overridable, so subclasses may supply another adapter. This fragment
        // handles clicks for all three categories.
        mAdapter = initAdapter();
        mAdapter.setPeopleItemClickListener(this);
        mAdapter.setLocationItemClickListener(this);
        mAdapter.setThingsItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The list stays hidden until a loader result reports data in some category.
        mRecyclerView.setVisibility(View.GONE);

        // 底部留白占位处理
        if (mShowBottomBarView) {
            // INVISIBLE keeps the placeholder's space at the bottom without drawing it.
            view.findViewById(R.id.bottom_empty_view).setVisibility(View.INVISIBLE);
        }
    }

    protected ClassificationAdapter initAdapter() {
        return new ClassificationAdapter(getContext());
    }

    /**
     * 刷新展示状态，无数据展示空态，有数据展示列表
     */
    private void refreshViewStatus(boolean isAllEmpty, boolean moveToTop) {
        // When everything is empty, the empty view's style depends on whether photo auto-backup is
        // on, and the list and tip are hidden.
        if (isAllEmpty) {
            mEmptyScrollView.setVisibility(View.VISIBLE);

            setEmptyView(ConfigPreferences.getInstance().getBoolean("photo_auto_backup", false));
            NetworkChecker networkChecker = new NetworkChecker(NetDiskApplication.getContext());
            networkChecker.isConnected();
            mRecyclerView.setVisibility(View.GONE);
            mDiffingTip.setVisibility(View.GONE);
        } else {
            mEmptyScrollView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            NetworkChecker checker = new NetworkChecker(NetDiskApplication.mContext);
            boolean isWifi = checker.isWifi();
            // Tip precedence: an unfinished full sync on Wi-Fi shows the diffing text. Otherwise
            // the tip is hidden once all three categories have loaded, and shows the not-finished
            // text if any has not. Example: off Wi-Fi with things not yet loaded gives the
            // not-finished text.
            if (!isFullDiffFinished() && isWifi) {
                mDiffingTip.setVisibility(View.VISIBLE);
                mDiffingTip.setText(R.string.cloudimage_classification_diffing);
            } else if (mIsPeopleLoaded && mIsLocationLoaded && mIsThingsLoaded) {
                mDiffingTip.setVisibility(View.GONE);
            } else {
                mDiffingTip.setVisibility(View.VISIBLE);
                mDiffingTip.setText(R.string.cloudimage_classification_not_finish);
            }
            // moveToTop is true only for the first non-empty people result, so later reloads keep
            // the scroll position.
            if (moveToTop) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * 判断是否全量同步成功
     *
     * @return 同步成功：true; 失败：false
     */
    protected boolean isFullDiffFinished() {
        // Each shared root gets its own key, so each shared directory tracks its own full-sync
        // success. The user's own album uses a single key.
        String diffingKey;
        if (mIsSharedDirectory) {
            diffingKey = "is_diff_cloud_image_success_"
                    + mParentDirectory.getSharedToMeDirectoryRootPath();
        } else {
            diffingKey = "is_diff_cloud_image_success";
        }
        return ConfigPreferences.getInstance().getBoolean(diffingKey);
    }

    @Override
    public void onPeopleMoreClick(View view) {
        Logger.d(TAG, "click people more");
        AllPersonListActivity.startActivity(getActivity(), mParentDirectory);
        // -1 means no directory argument, so the whole-album key is recorded; otherwise the
        // directory type is added as a field.
        if (mDirType == -1) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloud_image_all_person_click");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("property_album_all_person_click",
                    String.valueOf(mDirType));
        }

        // Shared directories additionally count the shared-to-me person entry.
        if (mIsSharedDirectory) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_shared_to_me_person_all");
        }
    }

    @Override
    public void onLocationMoreClick(View view) {
        LocationAllPlacesActivity.startActivity(getActivity(), mServerPath, mParentDirectory, mIsShowOperation);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("classification_all_location_click");
    }

    @Override
    public void onThingsMoreClick(View view) {
        AllThingsListActivity.startActivity(getActivity(), mParentDirectory);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "classification_all_things_click");
    }

    @Override
    public void onPeopleItemClick(View view, int position) {
        onPeopleItemClick(position);
        // Both an open count and a per-position distribution are recorded, with the directory type
        // added outside whole-album mode.
        if (mDirType == -1) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloud_image_person_click");
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("cloud_image_person_click_distribution", true, String.valueOf(position));
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("property_album_person_click", String.valueOf(mDirType));
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("property_album_person_click_distribution", true, String.valueOf(mDirType), String.valueOf(position));
        }

        if (mIsSharedDirectory) {
            // 点击一级tag，“共享给我的”入口访问量
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_shared_to_me_person_all");
            // 所有共享给我的相册人物的点击量
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_shared_to_me_person");
        }
    }

    @Override
    public void onLocationItemClick(View view, int position) {
        onLocationItemClick(position);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("classification_location_click");
        // 首页云相册入口的“分类”处的位置tab的点击量
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_category_cloud_image_location_click");
    }

    @Override
    public void onThingsItemClick(View view, int position) {

        // A missing item is logged and ignored, so no screen opens and no statistics are recorded.
        ThingsItem item = mAdapter.getThingsItem(position);
        if (item == null) {
            Logger.e(TAG, "error item!");
            return;
        }
        // An empty path is passed as null instead of an empty string.
        ThingsTimelineActivity.startActivity(getActivity(), item.tagId, item.tagName,
                TextUtils.isEmpty(mServerPath) ? null : mServerPath, mParentDirectory, mCategoryPhotoExtraFrom);

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("classification_thing_item_click");
        // 分别在三场景下的某tag的点击量
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("classification_thing_click",
                item.tagName, "all");
        // Every click is counted under "all" and under exactly one scene: a shared directory, an
        // album with a path, or otherwise the image category.
        if (mIsSharedDirectory) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("classification_thing_click",
                    item.tagName, "shared_directory");
        } else if (!TextUtils.isEmpty(mServerPath)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("classification_thing_click",
                    item.tagName, "normal_album");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("classification_thing_click",
                    item.tagName, "image_category");
        }

    }

    /**
     * 跳转到位置时间线，首位的运营项打开小程序
     */
    private void onLocationItemClick(int position) {
        LocationItem item = mAdapter.getLocationItem(position);
        if (item == null) {
            return;
        }
        // Only an operation item at position 0 launches the mini program with its path. Every
        // other item opens the location timeline by country, province and city.
        if (position == 0 && item instanceof LocationOperationItem) {
            ShareManager2.getInstance().launchMiniProgram("YOUR_MINI_PROGRAM_ID", ((LocationOperationItem) item).path);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "map_min_program_entrance_click");
        } else {
            LocationTimelineActivity.startActivity(getActivity(), item.countryName, item.provinceName, item.cityName,
                    mServerPath, mParentDirectory, mCategoryPhotoExtraFrom);
        }
    }

    /**
     * 跳转到人物时间线
     */
    private void onPeopleItemClick(int position) {
        // A null person, for example from an out-of-range position, opens nothing.
        final ImagePerson person = mAdapter.getPersonItem(position);
        if (person == null) {
            return;
        }
        Logger.d(TAG, "onPeopleItemClick");
        PersonTimelineActivity.startActivity(getActivity(), person, mParentDirectory, mCategoryPhotoExtraFrom);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        SafeCursorLoader cursorLoader = null;
        switch (id) {
            case ID_LOADER_PEOPLE:
                Uri personUri;
                // A directory path selects path-filtered persons, from the shared provider or the
                // local contract. Without a path, all of the account's persons are used.
                if (!TextUtils.isEmpty(mServerPath)) {
                    if (mIsSharedDirectory) {
                        personUri = ShareCloudImageUris.getPersonsByPathUri(
                                AccountUtils.getInstance().getBduss(), mServerPath);
                    } else {
                        personUri = CloudImageContract.Persons.getPersonsByPathUri(
                                AccountUtils.getInstance().getBduss(), mServerPath);
                    }
                } else {
                    personUri = CloudImageContract.Persons.getAllPersonsUri(
                            AccountUtils.getInstance().getBduss());
                }
                if (personUri != null) {
                    // Sort order: the person with relation 'myself' comes first, then named
                    // persons, then by photo count descending. An unnamed person with 50 photos
                    // comes after a named one with 3.
                    cursorLoader = new SafeCursorLoader(NetDiskApplication.getContext(), personUri,
                            CloudImageContract.PersonQuery.PROJECTION, null, null,
                            "(CASE WHEN relation='myself' THEN 1 ELSE 0 END) DESC,(CASE WHEN person_name IS NOT NULL THEN 1 ELSE 0 END) DESC,count DESC ");
                    // For shared directories this fragment registers as a thumbnail URL getter and
                    // the cache is attached to the loader. onLoaderReset unregisters it.
                    if (mIsSharedDirectory) {
                        IThumbUrlCacheable thumbUrlCache =
                                ImageLoader.getInstance().getThumbUrlCache();
                        thumbUrlCache.addThumbUrlGetter(this);
                        cursorLoader.setICacheable(thumbUrlCache);
                    }
                    // Content changes trigger a reload at most once every 2000 ms.
                    cursorLoader.setUpdateThrottle(2000);
                }
                break;
            case ID_LOADER_LOCATION:
                Uri locationUri;
                // The URI depends only on the shared flag and the account. Directory filtering is
                // done by the selection below.
                locationUri = mIsSharedDirectory ? ShareCloudImageUris.getLocationSummaryUri(AccountUtils
                        .getInstance().getBduss()) : CloudImageContract.Locations.getLocationSummaryUri(AccountUtils
                        .getInstance().getBduss());
                if (locationUri != null) {
                    String selection = null;
                    String[] args2 = null;
                    if (!TextUtils.isEmpty(mServerPath)) {
                        // Builds a prefix match from the normalised path, for example parent_path
                        // LIKE a pattern from "/photos/" plus "%", so only locations under that
                        // folder count.
                        selection = "parent_path LIKE "
                                + StringUtils.appendWildcard(mServerPath, "%");
                    }
                    cursorLoader = new SafeCursorLoader(NetDiskApplication.getContext(), locationUri,
                            CloudImageContract.CloudImageLocationSummaryQuery.PROJECTION, selection, args2,
                            "date_taken DESC ,MAX(date_taken)");
                    if (mIsSharedDirectory) {
                        IThumbUrlCacheable thumbUrlCache =
                                ImageLoader.getInstance().getThumbUrlCache();
                        thumbUrlCache.addThumbUrlGetter(this);
                        cursorLoader.setICacheable(thumbUrlCache);
                    }
                    cursorLoader.setUpdateThrottle(2000);
                }
                break;
            case ID_LOADER_THINGS:
                Uri thingsUri;
                String order;
                if (!TextUtils.isEmpty(mServerPath)) {
                    // The single tag name in the CASE gets 0 and every other tag gets 1, so with
                    // DESC that tag sorts last. Within a directory the rest sort by localized
                    // name; across the whole album they sort by count descending.
                    order = "(CASE WHEN tag_name='\u5176\u5b83' THEN 0 ELSE 1 END) DESC,tag_name COLLATE LOCALIZED ASC ";
                    if (mIsSharedDirectory) {
                        thingsUri = ShareCloudImageUris.getTagsByPathUri(
                                AccountUtils.getInstance().getBduss(), mServerPath);
                    } else {
                        thingsUri = CloudImageContract.Tags.getTagsByPathUri(
                                AccountUtils.getInstance().getBduss(), mServerPath);
                    }
                } else {
                    order = "(CASE WHEN tag_name='\u5176\u5b83' THEN 0 ELSE 1 END) DESC,count DESC ";
                    thingsUri = CloudImageContract.Tags.getAllTagsUri(
                            AccountUtils.getInstance().getBduss());
                }
                if (thingsUri != null) {
                    cursorLoader = new SafeCursorLoader(NetDiskApplication.getContext(), thingsUri,
                            CloudImageContract.ImageTagsQuery.PROJECTION, null, null, order);
                    if (mIsSharedDirectory) {
                        IThumbUrlCacheable thumbUrlCache =
                                ImageLoader.getInstance().getThumbUrlCache();
                        thumbUrlCache.addThumbUrlGetter(this);
                        cursorLoader.setICacheable(thumbUrlCache);
                    }
                    cursorLoader.setUpdateThrottle(2000);
                }
                break;
            default:
                break;
        }
        // Returns null for an unknown id or when the provider gave no URI.
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor leaves every flag unchanged, so the view state is not refreshed.
        if (data == null) {
            return;
        }
        Logger.d(TAG, "onLoadFinished, loader.id = " + loader.getId() + ", data count = " + data.getCount());
        boolean scrollToTop = false;
        switch (loader.getId()) {
            case ID_LOADER_PEOPLE:
                mAdapter.swapPeopleCursor(data);
                mIsPeopleEmpty = data.getCount() == 0;
                mIsPeopleLoaded = true;
                Logger.d(TAG, "mIsPeopleEmpty:" + mIsPeopleEmpty + " mIsFirstLoadPeopleData:"
                        + mIsFirstLoadPeopleData);
                // Only the first non-empty people result scrolls to the top. The flag is cleared
                // so later people reloads do not.
                if (!mIsPeopleEmpty && mIsFirstLoadPeopleData) {
                    scrollToTop = true;
                    mIsFirstLoadPeopleData = false;
                }

                break;
            case ID_LOADER_LOCATION:
                mAdapter.swapLocationCursor(data);
                mIsLocationEmpty = data.getCount() == 0;
                mIsLocationLoaded = true;
                break;
            case ID_LOADER_THINGS:
                mAdapter.swapThingsCursor(data);
                mIsThingsEmpty = data.getCount() == 0;
                mIsThingsLoaded = true;
                break;
        }
        // Without face support, people count as loaded and empty. People then neither block the
        // tip from hiding nor prevent the empty state; for example, empty locations and things
        // alone show the empty view.
        if (!mIsSupportFace) {
            mIsPeopleLoaded = true;
            mIsPeopleEmpty = true;
        }
        refreshViewStatus(mIsPeopleEmpty && mIsLocationEmpty && mIsThingsEmpty, scrollToTop);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Each reset clears that category's cursor from the adapter and, for shared directories,
        // unregisters the thumbnail getter added in onCreateLoader.
        switch (loader.getId()) {
            case ID_LOADER_PEOPLE:
                mAdapter.swapPeopleCursor(null);
                if (mIsSharedDirectory) {
                    IThumbUrlCacheable thumbUrlCache = ImageLoader.getInstance().getThumbUrlCache();
                    thumbUrlCache.removeThumbUrlGetter(this);
                }
                break;
            case ID_LOADER_LOCATION:
                mAdapter.swapLocationCursor(null);
                if (mIsSharedDirectory) {
                    IThumbUrlCacheable thumbUrlCache = ImageLoader.getInstance().getThumbUrlCache();
                    thumbUrlCache.removeThumbUrlGetter(this);
                }
                break;
            case ID_LOADER_THINGS:
                mAdapter.swapThingsCursor(null);
                if (mIsSharedDirectory) {
                    IThumbUrlCacheable thumbUrlCache = ImageLoader.getInstance().getThumbUrlCache();
                    thumbUrlCache.removeThumbUrlGetter(this);
                }
                break;
        }
    }

    @Override
    public void setViewRefreshEnabled(boolean enabled) {
        // Called by the collapsing title bar to turn pull-to-refresh on or off.
        mRecyclerView.setRefreshEnabled(enabled);
    }

    @Override
    public void onFinish() {
        // Redraws all adapter sections.
        mAdapter.refreshAll();
    }

    /**
     * Holds the fragment as its target and forwards both outcomes to handleGetUserConfigResult.
     */
    private static class GetUserConfigResultReceiver extends BaseResultReceiver<ClassificationFragment> {

        public GetUserConfigResultReceiver(@NonNull ClassificationFragment target, @NonNull Handler handler,
                                           ReceiverCallback callback) {
            super(target, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull ClassificationFragment target, @Nullable Bundle resultData) {
            target.handleGetUserConfigResult();
        }

        @Override
        protected boolean onFailed(@NonNull ClassificationFragment target, @NonNull ErrorType errorType, int errorNo,
                                   @NonNull Bundle resultData) {
            target.handleGetUserConfigResult();
            // Failure still applies the cached preference before the base class's default failure
            // handling.
            return super.onFailed(target, errorType, errorNo, resultData);
        }

    }

    private void handleGetUserConfigResult() {

        // The result can arrive after the fragment has left its activity, so loader and sync calls
        // are skipped.
        if (isFragmentUnavailable()) {
            return;
        }

        final ConfigPreferences config = ConfigPreferences.getInstance();
        // Defaults to true when the preference has never been written.
        mIsSupportFace = config.getBoolean("support_face_and_things", true);
        Logger.d(TAG, "is support face:" + mIsSupportFace);

        if (mIsSupportFace) {
            initPeopleLoader();
            long getPersonListTime = ConfigPreferences.getInstance().getLong("get_person_list_time", 0);
            long deleteAllFaceTime = ConfigPreferences.getInstance().getLong("clear_personal_face_time", 0);
            boolean forceRefresh = true;
            // Forcing is skipped only when the face-clear time is strictly earlier than the last
            // person-list fetch. Clear 100 and fetch 200 give no force; clear 300 and fetch 200
            // force; both 0 also force.
            if (deleteAllFaceTime < getPersonListTime) {
                forceRefresh = false;
            }

            Logger.d(TAG, "forceRefresh:" + forceRefresh);
            AlbumService.syncPersons(getActivity(), null, forceRefresh);
        }
    }

    private static class GetAccountSwitchResultReceiver extends BaseResultReceiver<ClassificationFragment> {

        public GetAccountSwitchResultReceiver(@NonNull ClassificationFragment target, @NonNull Handler handler,
                                              ReceiverCallback callback) {
            super(target, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull ClassificationFragment target, @Nullable Bundle resultData) {
            // The preference is checked again because it may have been set between the request and
            // this reply.
            if (!ConfigPreferences.getInstance().getBoolean("has_ever_show_classification_reminder")) {
                target.showClassificationReminderDialog();
            }
        }

    }

    private void showClassificationReminderDialog() {
        // Shared directories never show the reminder, and a detached fragment cannot host a
        // dialog.
        if (isFragmentUnavailable() || mIsSharedDirectory) {
            return;
        }

        final DialogBuilder dialogBuilder = new DialogBuilder();
        final Dialog dialog = dialogBuilder.createDialog(getActivity(), R.string.classification_text_title,
                R.string.classification_text_content, R.string.know_it);
        dialogBuilder.setDialogCtrListener(new DialogCtrListener() {

            @Override
            public void onOkBtnClick() {
                dialog.dismiss();
            }

            @Override
            public void onCancelBtnClick() {
            }

        });
        // The reminder is marked shown as soon as the dialog is built, whichever button is pressed
        // later.
        setClassificationReminderShow();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_classification_personal_face_reminder_count");
    }

    private boolean isFragmentUnavailable() {
        // True when there is no activity, the activity is finishing, or the fragment is not added.
        return getActivity() == null || getActivity().isFinishing() || !isAdded();
    }

    /**
     * 根据是否设置自动备份来确定空态样式
     */
    private void setEmptyView(boolean autoBackup) {
        // With backup on, only the no-photos text and image show. With backup off, a styled button
        // opens the backup settings.
        if (autoBackup) {
            mEmptyView.setLoadNoData(getString(R.string.image_timeline_empty), R.drawable.null_photo_catalogue);
            mEmptyView.setDescVisibility(View.GONE);
            mEmptyView.setBottomLayoutVisibility(View.GONE);
        } else {
            mEmptyView.setLoadNoData(getString(R.string.album_classification_empty), R.drawable.null_photo_catalogue);
            mEmptyView.setDescText(R.string.cloudimage_classification_null_desc);
            mEmptyView.setDescVisibility(View.GONE);
            mEmptyView.setRefreshButtonText(R.string.open_album_backup);
            mEmptyView.setRefreshButtonBg(R.drawable.null_upload_button);
            mEmptyView.setRefreshButtonTextColor(Color.WHITE);
            mEmptyView.setRefreshButtonPadding(DensityUtil.dip2px(getActivity(), 30.0F), 0,
                    DensityUtil.dip2px(getActivity(), 30.0F), 0);
            // Replaces the retry listener from initEmptyView. Clicking opens backup settings with
            // request code 1 and records a click.
            mEmptyView.setRefreshListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    startActivityForResult(new Intent(getActivity(), CommonBackupSettingActivity.class).putExtra(
                            "com.baidu.netdisk.intent.extra.EXTRA_CLOUD_IMAGE_TO_ALBUM_SETTINGS", true),
                            1);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "album_classification_fragment_backup_click");
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            mEmptyView.setBottomLayoutVisibility(View.INVISIBLE);
            mEmptyView.setRefreshVisibility(View.VISIBLE);
        }
    }

    /**
     * 预取运营位置信息
     */
    public void getOperationConfig() {
        // The reply is handled by OperationLocationResultReceiver, which may update the adapter's
        // location section.
        OperationManager.getPopupList(getContext(), 13,
                new OperationLocationResultReceiver(this, new Handler(), null));
    }

    /**
     * 获取运营数据结果的回调类
     */
    private static class OperationLocationResultReceiver extends BaseResultReceiver<ClassificationFragment> {

        OperationLocationResultReceiver(@NonNull ClassificationFragment target, @NonNull Handler handler,
                ReceiverCallback callback) {
            super(target, handler, callback);
        }


        @Override
        protected void onSuccess(@NonNull ClassificationFragment target, @Nullable Bundle resultData) {
            // A missing result bundle leaves the location section unchanged.
            if (resultData == null) {
                return;
            }

            PopupListResponse response = null;
            try {
                // The class loader must be set before unparcelling PopupListResponse. Any failure
                // is logged and leaves response null.
                resultData.setClassLoader(PopupListResponse.class.getClassLoader());
                response = resultData.getParcelable("com.baidu.netdisk.RESULT");
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage(), e);
            }
            boolean isShowOperation = false;
            OperationActivityExtra extra = null;
            // Only the first popup is examined, and only when the reply's position extra equals
            // the value requested in getOperationConfig.
            if (response != null && !CollectionUtils.isEmpty(response.mPopupList)
                    && resultData.getInt("extra_param_show_position") == 13) {
                ArrayList<PopupResponse> popupList = response.mPopupList;
                PopupResponse popupResponse = popupList.get(0);
                long currentTime = System.currentTimeMillis();
                // The window is inclusive at both ends. With start 1000 and end 2000, a current
                // time of 2000 still shows the operation item.
                if (currentTime >= popupResponse.getStartTime() && currentTime <= popupResponse.getEndTime()) {
                    isShowOperation = true;
                    extra = popupResponse.getExtra();
                }
                // Runs whenever the list passes the checks, so an expired popup passes false and
                // null and the location section drops the operation item.
                target.mAdapter.updateLocationSelection(isShowOperation, extra, true);
            }
        }

        @Override
        protected boolean onFailed(@NonNull ClassificationFragment target, @NonNull ErrorType errorType, int errorNo, @NonNull Bundle resultData) {
            // Failure only gets the base class's default handling; the adapter is not touched.
            return super.onFailed(target, errorType, errorNo, resultData);
        }
    }
}
