/*
 * Shows one folder or file category of the cloud disk as a list that the user can browse, select
 * from and open files in. showDirFile picks a content Uri for the current directory, category,
 * search or safe box, starts a cursor loader keyed by that target, and asks NetdiskFilePresenter
 * to sync with the server. The local cursor (refreshAdapter) and the server callbacks
 * (onDiffFinished, onGetDirectoryFinished) each set a flag, and the empty view appears only once
 * both are done. Navigation keeps two parallel stacks, one of parent directories and one of scroll
 * offsets, which enterDirectory, back, backToRoot and openDir push and pop together. View mode and
 * multi-select edit mode share selectedItems, a set of header-free adapter positions, and the
 * title bar counts.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.IBackKeyListener;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.base.utils.AppVersionUtils;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileCursorBuilder;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileStorageChecker;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.component.filesystem.caller.CommonApiHelper;
import com.baidu.netdisk.component.filesystem.caller.ConstantApiCaller;
import com.baidu.netdisk.component.filesystem.caller.ImageApiCaller;
import com.baidu.netdisk.component.filesystem.caller.MediaApiCaller;
import com.baidu.netdisk.component.filesystem.caller.UIRouterCaller;
import com.baidu.netdisk.component.filesystem.caller.UiComponentFactory;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.db.cursor.IThumbUrlCacheable;
import com.baidu.netdisk.kernel.architecture.db.cursor.IThumbUrlGetable;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursorLoader;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteExceptionInfo;
import com.baidu.netdisk.open.NormalAmount;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.secondpwd.safebox.storage.SafeBoxContract;
import com.baidu.netdisk.secondpwd.safebox.storage.SafeBoxProviderHelper;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.statistics.activation.ActivationStatistics;
import com.baidu.netdisk.transfer.helper.TransferDialogHelper;
import com.baidu.netdisk.ui.account.AccountErrorHandler;
import com.baidu.netdisk.ui.cloudfile.presenter.NetdiskFilePresenter;
import com.baidu.netdisk.ui.cloudfile.view.INetdiskFile;
import com.baidu.netdisk.ui.cloudfile.view.INetdiskFileView;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.preview.unzip.OnCloudUnzipFinishListener;
import com.baidu.netdisk.ui.secondpwd.SecondPwdCheckHelper;
import com.baidu.netdisk.ui.versionupdate.ICheckUpdateResult;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.PreLoadScrollListener;
import com.baidu.netdisk.ui.widget.PullWidgetListView;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisk.versionupdate.VersionUpdateUtils;
import com.baidu.netdisk.versionupdate.io.model.Version;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * Abstract base for the file-list fragments; subclasses change behaviour through the empty
 * protected hooks (processBack, initUriInBundle, setEditButtonsEnable, updateConfirmBtnNum and
 * others) rather than by replacing the loading flow.
 */
@Instrumented
public abstract class BaseNetdiskFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<ObjectCursor<CloudFile>>,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IBackKeyListener, IThumbUrlGetable,
        INetdiskFile, INetdiskFileView, OnCloudUnzipFinishListener, ICheckUpdateResult,
        PreLoadScrollListener.OnPreLoadCallback, ICommonTitleBarClickListener,
        ITitleBarSelectedModeListener {
    /**
     * Bundle keys for mLoadBundle; onCreateLoader and playMediaFile both read the same four keys,
     * so a subclass that fills them through initUriInBundle changes both the list query and the
     * media playlist query.
     */
    protected static final String EXTRA_PROJECTION = "com.baidu.netdisk.EXTRA_PROJECTION";
    protected static final String EXTRA_SELECTION = "com.baidu.netdisk.EXTRA_SELECTION";
    protected static final String EXTRA_SELECTION_ARGS = "com.baidu.netdisk.EXTRA_SELECTION_ARGS";
    protected static final String EXTRA_URI = "com.baidu.netdisk.EXTRA_URI";
    public static final String TAG = "BaseNetdiskFragment";
    public static final String CATEGORY_EXTRA = "category_extra";
    public static final String EXTRA_DIRECTORY = "EXTRA_DIRECTORY";
    public static final String EXTRA_PARAM_FROM_AUDIO_PLAY_LIST = "extra_param_from_audio_play_list";
    public static final String SEARCH_RESULT_EXTRA = "search_result_extra";
    public static final String SEARCH_TYPE_EXTRA = "search_type_extra";
    public static final String DIR_PATH_SAFE_BOX_EXTRA = "dir_path_safe_box_extra";
    public static final String IN_SAFE_BOX_EXTRA = "in_safe_box_extra";
    public static final String EXTRA_PARAM_FROM_SHARE_DIRECTORY = "EXTRA_PARAM_FROM_SHARE_DIRECTORY";
    /**
     * Returned by getPreLoadSize for the pre-load scroll callback.
     */
    private static final int PRELOAD_SIZE = 20;
    /**
     * Minimum gap in milliseconds between two accepted item clicks, and also between two accepted
     * title-bar back clicks.
     */
    private static final long ITEM_CLICK_INTERVAL = 500L;
    /**
     * Root marker compared by reference in isRootDir, so only this exact instance counts as root;
     * a new CloudFile("/") does not.
     */
    protected final CloudFile mRoot = new CloudFile("/");
    protected CloudFile mCurrentDir = mRoot;
    /**
     * Parent directories, pushed on entry and popped on back; its bottom element is where showDir,
     * enterDir() and backToRoot end up.
     */
    protected Stack<CloudFile> historyDir = new Stack<>();
    /**
     * Pairs of (first visible position, top pixel offset) kept in step with historyDir so
     * returning to a parent restores its scroll place.
     */
    protected final Stack<Pair<Integer, Integer>> mHistoryListViewPosition = new Stack<>();
    public boolean isViewMode = true;
    private static final String EXCEPTION_VERION_3_2_0 = "3.2.0";
    private static final String EXCEPTION_VERION_3_2_1 = "3.2.1";
    /**
     * Adapter positions with the list header rows already subtracted; a HashSet, so adding a
     * position twice has no effect.
     */
    protected HashSet<Integer> selectedItems = new HashSet<>();
    protected MyNetdiskAdapter mCursorAdapter;
    protected EmptyView mEmptyView;
    protected int mEmptyDrawable;
    protected int mEmptyText;
    protected ScrollView mEmptySrcollView;
    protected View mEmptyOperationHeader;
    protected ImageView mBottomEmptyView;
    protected int mCategory = 0;
    protected boolean isCategoryWithDir = false;
    protected String[] titleArray = null;
    protected PullWidgetListView mListView;
    protected NetdiskFilePresenter mPresenter;
    public ShareDirectoryNotificationPresenter mShareDirectoryNotificationPresenter;
    protected String mSort;
    protected View vShadow;
    protected boolean mRenameEnabled;
    protected CommonTitleBar mTitleBar;
    /**
     * Bundle of the last query started by showDirFile or backInSafeBox; playMediaFile reuses it to
     * build the playlist for the same listing.
     */
    protected Bundle mLoadBundle = new Bundle();
    protected int mSearchType;
    protected boolean isFromSearch = false;
    protected boolean mIsInSafeBox = false;
    public boolean isFromAudioPlayList = false;
    public boolean mIsAllSelected = false;
    protected boolean mIsFromShareDirectory;
    /**
     * Uri of the current listing, reused by viewImage so the image pager pages over the same rows.
     */
    protected Uri mUri;
    /**
     * Time of the last accepted item click in view mode, used for the ITEM_CLICK_INTERVAL
     * debounce.
     */
    long mLastItemClickTime = 0L;
    /**
     * Set by switchCategory when the category changes; onResume reloads once and then clears it.
     */
    private boolean needRefreshAfterCancelOptions = false;
    private View mContentView;
    /**
     * Target of an unzip that finished while a category list was shown; onSuccess records it
     * instead of moving mCurrentDir.
     */
    private CloudFile mCurrentUnzipPath = mRoot;
    private BroadcastReceiver mScreenChangeReceiver;
    private BroadcastReceiver mSwitchTabReceiver;
    /**
     * Scroll position popped from mHistoryListViewPosition; onLoadFinished applies it once and
     * then sets it back to null.
     */
    private Pair<Integer, Integer> mListViewPosition;
    /**
     * Set when a new directory is entered so that the first non-empty refresh scrolls the list
     * back to the top.
     */
    private boolean mIsEnterDir;
    /**
     * The server flag and the local flag below are both cleared in showDirFile; the empty view is
     * only shown once both are true.
     */
    private boolean mIsServerLoadFinish;
    private boolean mIsLocalLoadFinish;
    /**
     * Forces the next non-safe-box, non-share-root showDirFile to take the else branch even when
     * the stored diff result is complete; that branch clears it.
     */
    private boolean mIsNeedList = false;
    /**
     * Time of the last accepted title-bar back click, for the same debounce as item clicks.
     */
    private long onClickBackTime;
    /**
     * Cached root listing shown before the loader delivers; while it is set, showDirFile skips the
     * loading view, and it is closed once a matching load finishes or the view is destroyed.
     */
    private Cursor mRootCache;

    /**
     * Reads the start state in a fixed order: safe-box arguments, then category, search and
     * directory arguments, then an EXTRA_DIRECTORY string on the activity intent, which wins over
     * both. Also resets the diff state after certain upgrades and shows the account tip once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // mCurrentDir becomes whatever DIR_PATH_SAFE_BOX_EXTRA holds and may be null; showDirFile
        // and getCategoryTitleName both fall back when it is.
        if (b != null && b.containsKey(IN_SAFE_BOX_EXTRA)) {
            mIsInSafeBox = b.getBoolean(IN_SAFE_BOX_EXTRA, false);
            mCurrentDir = b.getParcelable(DIR_PATH_SAFE_BOX_EXTRA);
            Logger2.d(TAG, "mIsInSafeBox= " + mIsInSafeBox + " mCurrentDir: " + mCurrentDir);
            isFromAudioPlayList = b.getBoolean(EXTRA_PARAM_FROM_AUDIO_PLAY_LIST, false);
        }
        // After an upgrade from one of the two versions named in isNeedReset, the stored diff
        // state is cleared so that the next listing runs a full sync.
        boolean isNeedReset = isNeedReset(getActivity());
        Logger2.d(TAG, "onCreate,NetDiskUtils.isNeedReset=" + isNeedReset);
        if (isNeedReset) {
            CloudFileStorageChecker.resetDiff();
        }

        mPresenter = new NetdiskFilePresenter(this);
        mShareDirectoryNotificationPresenter = new ShareDirectoryNotificationPresenter();
        int category = 0;
        if (b != null) {
            category = b.getInt("category_extra", 0);
            isFromSearch = b.getBoolean(SEARCH_RESULT_EXTRA, false);
            mSearchType = b.getInt(SEARCH_TYPE_EXTRA, 1);
            if (b.containsKey(EXTRA_DIRECTORY)) {
                mCurrentDir = b.getParcelable(EXTRA_DIRECTORY);
            }
            mIsFromShareDirectory = b.getBoolean(EXTRA_PARAM_FROM_SHARE_DIRECTORY, false);
        }

        // A directory passed by string on the activity intent replaces the argument directory, and
        // history is reset to just the root so that back goes straight to the root.
        Intent intent = getActivity().getIntent();
        if (intent != null
                && !TextUtils.isEmpty(intent
                .getStringExtra(EXTRA_DIRECTORY))) {
            String name = intent.getStringExtra(EXTRA_DIRECTORY);
            mCurrentDir = new CloudFile(name);
            historyDir.clear();
            mHistoryListViewPosition.clear();
            historyDir.push(mRoot);
            Logger2.d(TAG, "onCreate mCurrentDir:" + mCurrentDir.getFilePath());
        }

        setCurrentCategory(category);

        Logger2.d(TAG, "my netdisk oncreate");
        NetdiskStatisticsLog.countEventWithValue("apigetlist_net_CNNIC", NetworkUtils2.getNetWorkType(BaseApplication.getContext()));

        TransferDialogHelper.init(getActivity().getApplicationContext());

        Logger2.d(TAG, "OtherLoginActivity.otherAccountLogin"
                + AccountUtils.otherAccountLogin + ":OtherLoginActivity.firstLogin:"
                + AccountUtils.firstLogin);
        // Both flags are cleared before the dialog is built, so the account tip is shown for one
        // fragment creation only.
        if (AccountUtils.otherAccountLogin && (AccountUtils.firstLogin == 1)) {
            AccountUtils.otherAccountLogin = false;
            AccountUtils.firstLogin = 0;

            showFristLogin();
        }
        MediaApiCaller.showAudioCircleViewManagerAudio();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in mContentView because the findViewById override below looks views up in it.
        mContentView = inflater.inflate(R.layout.fragment_my_netdisk, null, false);
        View view = mContentView;
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return view;
    }

    /**
     * Order matters: initView posts the first load, and the posted task runs only after initParam
     * has loaded titleArray and initListener has fetched the title bar.
     */
    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initParam();
        initListener();
        updateTitleBar();
    }

    @Override
    public void onDestroyView() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroyView");
        super.onDestroyView();
        cleanRootCache();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroyView");
    }

    /**
     * Pull-to-refresh entry point; with no network it only ends the pull animation with a failed
     * state and never calls the presenter.
     */
    public void reFreshListView() {
        NetworkChecker networkChecker = new NetworkChecker(getActivity().getApplicationContext());
        boolean isNetworkAvailable = networkChecker.isNetworkAvailable();
        if (isNetworkAvailable) {
            NetdiskStatisticsLog.countEvent("apiget_all");
            NetdiskStatisticsLog.countEvent("use_pull_refresh");
            refresh();
            onReFreshListView();
        } else {
            mListView.onRefreshComplete(false);
        }
    }

    protected void onReFreshListView() {

    }

    /**
     * Toggles selection of every enabled row: when all enabled rows are already selected it clears
     * the selection, otherwise it checks all rows and adds every enabled position.
     */
    protected void selectAll() {
        if (isAllItemSelected()) {
            mRenameEnabled = true;
            updateTitleBar();
            mListView.setAllItemChecked(false);
            deselectAll();
            mIsAllSelected = false;
        } else {
            // The title shows operable/operable straight away, before selectedItems is filled,
            // because the new count is known to equal the enabled count.
            mTitleBar.setSelectedNum(getOperableCount(), getOperableCount());
            setAllItemChecked();
            mRenameEnabled = false;
            selectSupportItem();
            setEditModeTitle();
            setEditButtonsEnable(true);
            mIsAllSelected = true;
        }
    }

    protected void setAllItemChecked() {
        mListView.setAllItemChecked(true);
    }

    /**
     * Adds only rows the adapter reports as enabled; it does not clear first, so earlier
     * selections stay in the set.
     */
    protected void selectSupportItem() {
        int count = mCursorAdapter.getCount();
        for (int pos = 0; pos < count; pos++) {
            if (mCursorAdapter.isEnabled(pos)) {
                selectedItems.add(pos);
            }
        }
    }

    /**
     * Empties the selection and shows 0 of N in the title, while leaving edit mode active.
     */
    private void deselectAll() {
        selectedItems.clear();
        mTitleBar.setSelectedNum(0, getOperableCount());
        updateConfirmBtnNum();
        setEditButtonsEnable(false);
    }

    protected void updateConfirmBtnNum() {

    }

    /**
     * Leaves multi-select mode: shows the main tabs again, sets the list back to no-choice mode,
     * stores "is_view_mode" = true with an asynchronous commit and empties selectedItems.
     */
    @Override
    public void cancelEditMode() {
        mListView.setIsRefreshable(true);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            CommonApiHelper.showMainActivityTabs(activity.getParent());

        }
        mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        isViewMode = true;
        onViewModeChanged(isViewMode);
        ConfigPreferences.getInstance().putBoolean("is_view_mode", isViewMode);
        ConfigPreferences.getInstance().asyncCommit();
        updateTitleBar();
        mTitleBar.switchToNormalMode();
        selectedItems.clear();
        MediaApiCaller.setAudioCircleViewManagerAudioCircleVisible(true);
    }

    protected void onViewModeChanged(boolean isViewMode) {

    }

    /**
     * Enters multi-select mode with the edit buttons disabled until something is selected, and
     * stores "is_view_mode" = false the same way cancelEditMode stores true.
     */
    protected void changeListToEditMode() {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "NetDisk_Btn_Mutil_Selected_Click");
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setEditButtonsEnable(false);
        mBottomEmptyView.setVisibility(View.GONE);
        isViewMode = false;
        onViewModeChanged(isViewMode);
        ConfigPreferences.getInstance().putBoolean("is_view_mode", isViewMode);
        ConfigPreferences.getInstance().asyncCommit();
        mTitleBar.setBackLayoutVisible(true);
        MediaApiCaller.setAudioCircleViewManagerAudioCircleVisible(false);
    }

    protected void setEditButtonsEnable(boolean isEnable) {

    }

    /**
     * Reference comparison with mRoot; see the field comment.
     */
    public boolean isRootDir() {
        return mRoot == mCurrentDir;
    }

    protected void refresh() {
        mPresenter.refresh();
    }

    /**
     * Back handling in priority order: a subclass hook, then leaving edit mode, then popping one
     * directory, then leaving the screen. It returns false when it handled back inside the list
     * (edit mode or directory pop) and true otherwise.
     */
    public boolean back() {
        Logger2.d(TAG, "current path is" + mCurrentDir + ", and mCategory:" + mCategory);

        // Subclasses return true from processBack to take over back entirely.
        if (processBack()) {
            return true;
        }

        if (!isViewMode) {
            cancelEditMode();
            updateTitleBar();
            return false;
        }

        // The loader must be destroyed before popping, because destroyLoaderAndCursor computes the
        // loader id from the mCurrentDir that is about to be replaced.
        if (historyDir.size() > 0) {
            mListView.setVisibility(View.GONE);
            if (mCursorAdapter.getCount() > 0) {
                mListView.setSelection(0);
            }
            mIsEnterDir = true;
            destroyLoaderAndCursor();
            mCurrentDir = historyDir.pop();
            popHistoryPosition();
            if (mIsInSafeBox) {
                backInSafeBox(mCurrentDir);
            } else {
                showDirFile(mCurrentDir);
            }
            updateTitleBar();
            return false;
        }

        return activityBack();
    }

    protected boolean processBack() {
        return false;
    }

    /**
     * Gives a BaseActivity host the first chance to consume back; otherwise it asks the main
     * activity through the parent, and finishes this activity only when that returns false.
     */
    private boolean activityBack() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof BaseActivity) {
                // fragment 被 BaseActivity 管理起来，返回的时候需要询问下， fragment 是否需要拦截
                BaseActivity base = (BaseActivity) activity;
                if (base.backFragment()) {
                    return true;
                }
            }
            if (!CommonApiHelper.backMainActivity(activity.getParent())) {
                activity.finish();
            }
        }
        return true;
    }

    /**
     * Pops the whole history and shows its bottom entry, which is the root in the paths that seed
     * history with mRoot. Returns false, doing nothing beyond leaving edit mode, when history is
     * already empty.
     */
    public boolean backToRoot() {
        if (processBackToRoot()) {
            return true;
        }

        if (!isViewMode) {
            cancelEditMode();
        }
        if (historyDir.size() > 0) {
            mListView.setVisibility(View.GONE);
            if (mCursorAdapter.getCount() > 0) {
                mListView.setSelection(0);
            }
            mIsEnterDir = true;
            destroyLoaderAndCursor();
            // Each pop also pops a saved scroll position, so the one that survives to be applied
            // is the one stored first.
            while (!historyDir.isEmpty()) {
                mCurrentDir = historyDir.pop();
                popHistoryPosition();
            }

            if (mIsInSafeBox) {
                backInSafeBox(mCurrentDir);
            } else {
                showDirFile(mCurrentDir);
            }
            updateTitleBar();
            return true;
        } else {
            return false;
        }
    }

    protected boolean processBackToRoot() {
        return false;
    }

    /**
     * Loads a safe-box directory without the presenter call that showDirFile makes; a null
     * directory means "/". The Uri path gets the path connector appended, while the loader id
     * hashes the path without it, which matches the id showDirFile and onLoadFinished compute for
     * the same directory.
     */
    private void backInSafeBox(CloudFile currentDir) {
        String bduss = AccountUtils.getInstance().getBduss();
        String path = null;
        if (currentDir == null) {
            path = "/";
        } else {
            path = currentDir.getFilePath();
        }
        String uriPath = path;
        if (!uriPath.endsWith(FileNameUtils.PATH_CONNECTOR)) {
            uriPath = uriPath + FileNameUtils.PATH_CONNECTOR;
        }

        // For example, a path of "/Docs" goes into the Uri with the connector added, and the
        // loader id is "/docs".hashCode() in the default locale.
        mLoadBundle = new Bundle();
        mLoadBundle.putParcelable(EXTRA_URI,
                SafeBoxContract.SafeBoxUriBuilder.buildDirectoryUri(uriPath, bduss));
        // 加载器 id 使用不带末尾分隔符的路径
        int category = path.toLowerCase(Locale.getDefault()).hashCode();
        mUri = (Uri) mLoadBundle.getParcelable(EXTRA_URI);
        getLoaderManager().initLoader(category, mLoadBundle, this);
    }

    public void refreshListHeaderView() {

    }

    /**
     * Saves the scroll place of the list that is about to be left; with no child views the top
     * offset is taken as 0.
     */
    protected void pushHistoryListViewPosition() {
        int listViewFirstVisiblePosition = mListView.getFirstVisiblePosition();
        View firstItem = mListView.getChildAt(0);
        int listViewTop = firstItem != null ? firstItem.getTop() : 0;
        mHistoryListViewPosition.push(new Pair<Integer, Integer>(
                listViewFirstVisiblePosition, listViewTop));
    }

    protected void getMyNetdiskFiles() {
        Logger2.d(TAG, "get mynetdisk");
        showDirFile(mCurrentDir);
    }

    /**
     * Falls back to the application-wide context when the fragment is detached, so callers after
     * detachment still get a context.
     */
    private Context getApplicationContext() {
        Activity activity = getActivity();
        return activity == null ? BaseApplication.getContext()
                : activity.getApplicationContext();
    }

    /**
     * The deferred reload from switchCategory only runs at top level (empty history); the flag is
     * cleared either way.
     */
    @Override
    public void onResume() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onResume");
        super.onResume();
        MediaApiCaller.showAudioCircleViewManagerAudio();
        // Deferred reload requested by switchCategory.
        if (needRefreshAfterCancelOptions) {
            if (historyDir.size() == 0) {
                showDirFile(mCurrentDir);
            }
            needRefreshAfterCancelOptions = false;
        }
        Logger2.d(TAG, "my netdisk onResume");
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onResume");
    }

    /**
     * Destroys the loader for the current directory or category, clears the image memory cache and
     * unregisters both receivers from initListener.
     */
    @Override
    public void onDestroy() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroy");
        destroyLoaderAndCursor();
        // 清除 此次的缓存，释放内存
        ImageLoader.getInstance().clearMemoryCache();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which is caught and logged here.
        try {
            getActivity().unregisterReceiver(mScreenChangeReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSwitchTabReceiver);
        } catch (IllegalArgumentException e) {
            Logger2.d(TAG, "onDestroy  e:" + e.toString());
        }

        CommonApiHelper.getVersionUpdateHelper().cancelCheckUpdate(this);

        super.onDestroy();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroy");
    }

    /**
     * Loads the directory and then sets mIsEnterDir so the list scrolls to the top when the new
     * data arrives.
     */
    protected void enterDir(CloudFile file) {
        showDirFile(file);
        Logger2.d(TAG, "enterdir");
        mIsEnterDir = true;
        setTop();
    }

    private void setTop() {
        if (mCursorAdapter.getCount() > 0) {
            mListView.setSelection(0);
        }
    }

    /**
     * Central loader: picks a Uri for the directory, category or search into mLoadBundle, starts
     * the loader under an id derived from the same target, then starts the matching server sync
     * through the presenter.
     */
    protected void showDirFile(CloudFile dir) {
        updateVersion();
        // With a cached root cursor on screen, the loading view is skipped so the cached rows stay
        // visible while the real load runs.
        if (mRootCache == null) {
            if (mEmptySrcollView != null) {
                mEmptySrcollView.setVisibility(View.VISIBLE);
            }
            mListView.setVisibility(View.GONE);
            if (mEmptyView != null) {
                mEmptyView.setLoading(R.string.loading);
            }
        }

        String bduss = AccountUtils.getInstance().getBduss();

        CloudFile currentDir = dir;
        // A null or empty-path directory falls back to the safe-box root path inside the safe box,
        // and to mRoot otherwise.
        if (dir == null || TextUtils.isEmpty(dir.getFilePath())) {
            if (mIsInSafeBox) {
                currentDir = new CloudFile(new SecondPwdCheckHelper(getActivity()).getSafeBoxRootPath());
            } else {
                currentDir = mRoot;
            }
        }
        // A plain category list is keyed by the category number; everything else by the hash of
        // the lower-cased path, for example "/Music" gives "/music".hashCode(). Paths that differ
        // only in letter case get the same id.
        int id = (mCategory > 0 && !isCategoryWithDir) ? mCategory : currentDir
                .getFilePath().toLowerCase(Locale.getDefault()).hashCode();
        mLoadBundle = new Bundle();
        // Branches in priority order: subclass Uri, plain category, search (search type 1 uses the
        // cloud search Uri, any other uses the safe-box search Uri), shared-to-me root list with
        // its own projection, shared-to-me directory, then a plain directory Uri with the path
        // connector appended.
        boolean hasBundle = initUriInBundle(mLoadBundle, bduss, currentDir);
        if (hasBundle) {
            Logger2.d(TAG, "init cursor bundle");
        } else if (mCategory > 0 && !isCategoryWithDir && !isFromSearch) {
            mLoadBundle.putParcelable(EXTRA_URI,
                    CloudFileContract.CloudFileUris2.buildCategoryUri(mCategory, bduss));
        } else if (isFromSearch) {
            if (mSearchType == 1) {
                mLoadBundle.putParcelable(
                        EXTRA_URI,
                        CloudFileContract.CloudFileSearchUriBuilder
                                .buildSearchUri(AccountUtils.getInstance().getBduss()));
            } else {
                mLoadBundle.putParcelable(EXTRA_URI,
                        SafeBoxContract.SafeBoxSearchUriBuilder.buildSearchUri(AccountUtils.getInstance().getBduss()));
            }

        } else if (currentDir.isSharedToMeRootListDirectory()) {
            mLoadBundle.putParcelable(EXTRA_URI,
                    ShareDirectoryContract.Directories.buildRootListUri(bduss));
            mLoadBundle.putStringArray(EXTRA_PROJECTION, ROOT_LIST_PROJECTION);
        } else if (currentDir.isSharedToMeRootAndSubDirectory()) {
            mLoadBundle.putParcelable(
                    EXTRA_URI,
                    ShareDirectoryContract.Directories.buildDirectoryUri(currentDir.getFilePath(), bduss));

        } else {
            String path = currentDir.getFilePath();
            if (!path.endsWith(FileNameUtils.PATH_CONNECTOR)) {
                path = path + FileNameUtils.PATH_CONNECTOR;
            }
            if (mIsInSafeBox) {
                mLoadBundle.putParcelable(EXTRA_URI,
                        SafeBoxContract.SafeBoxUriBuilder.buildDirectoryUri(path, bduss));
            } else {
                mLoadBundle.putParcelable(EXTRA_URI,
                        CloudFileContract.CloudFileUris2.buildDirectoryUri(path, bduss));
            }
        }
        // A null Uri here is treated as unrecoverable and closes the hosting activity.
        mUri = (Uri) mLoadBundle.getParcelable(EXTRA_URI);

        // The method returns before any presenter call in this case.
        if (mUri == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        getLoaderManager().initLoader(id, mLoadBundle, this);

        // Both completion flags are cleared here for the new target.
        mIsServerLoadFinish = false;
        mIsLocalLoadFinish = false;
        // For shared-to-me directories completion is read from a per-share "diff_result_"
        // preference; for everything else from CloudFileStorageChecker.
        boolean listComplete = isDiffFinish(currentDir);

        if (mIsInSafeBox) {
            mPresenter.listSafeBox();
        } else if (currentDir.isSharedToMeRootListDirectory()) {
            mPresenter.listRootShareDirectories();
        } else {
            // When the stored result is complete and no listing was forced, the presenter gets
            // setMoveEnabled(true); otherwise the forced flag is consumed and setCopyEnabled gets
            // the completion state.
            if (listComplete && !mIsNeedList) {
                mPresenter.setMoveEnabled(true);

            } else {
                mIsNeedList = false;
                mPresenter.setCopyEnabled(listComplete);
            }
        }

        if (currentDir.isMySharedDirectory() || currentDir.isSharedToMeDirectory()) {
            ActivationStatistics.countShareDirectoryVisit();
        }

    }

    /**
     * Shared-to-me directories keep their own completion flag under "diff_result_" plus the
     * share's root path.
     */
    private boolean isDiffFinish(CloudFile dir) {
        return dir.isSharedToMeRootAndSubDirectory()
                ? ConfigPreferences.getInstance().getBoolean("diff_result_" + dir.getSharedToMeDirectoryRootPath())
                : CloudFileStorageChecker.isSuccessful();
    }

    protected void setIsNeedList(boolean isNeedList) {
        mIsNeedList = isNeedList;
    }

    /**
     * Subclass hook: fill loadBundle and return true to replace every built-in Uri choice in
     * showDirFile.
     */
    protected boolean initUriInBundle(Bundle loadBundle, String bduss, CloudFile currentDir) {
        return false;
    }

    /**
     * A listing counts as safe box when searching with search type 0 or when inside the safe box;
     * that decides the image pager activity and the projection.
     */
    protected void viewImage(int cursorPosition, long fileSize) {
        // The safe-box projection is applied last, so it wins over the share projection when both
        // conditions hold.
        boolean safebox = (isFromSearch && mSearchType == 0) || mIsInSafeBox;
        int imagePagerActivity;
        if (safebox) {
            imagePagerActivity = ImageApiCaller.getImagePagerActivity2SafeBoxImage();
        } else if (mCurrentDir.isSharedToMeDirectory()) {
            imagePagerActivity = ImageApiCaller.getImagePagerActivity2ShareDirectory();
        } else {
            imagePagerActivity = ImageApiCaller.getImagePagerActivity2FileImage();
        }

        String[] projection;
        if (mIsFromShareDirectory) {
            projection = CloudFileContract.ShareQuery.PROJECTION;
        } else {
            projection = CloudFileContract.Query.PROJECTION;
        }
        if (safebox) {
            projection = SafeBoxContract.Query.PROJECTION;
        }
        PreviewBeanLoaderParams previewBeanLoaderParams = new PreviewBeanLoaderParams(mUri,
                projection, mSort, cursorPosition, imagePagerActivity);
        previewBeanLoaderParams.fromPage = currentPage();
        ImageApiCaller.openImagePreviewActivity(getActivity(), previewBeanLoaderParams);
    }

    /**
     * Opens the archive listing through FileOpenIntentBuilder with the path fixed to the path
     * connector, and records extra counters, including the account level, for 7z archives.
     */
    protected void openZip(CloudFile file, String fileName, @NonNull CloudFile parent) {
        long fileSize = file.getSize();
        String md5 = file.getServerMD5();
        String path = FileNameUtils.PATH_CONNECTOR;
        NetdiskStatisticsLog.countEvent("preview_zip_files");
        Intent intent = new FileOpenIntentBuilder().buildOpenIntent(getActivity(),
                1, fileName, path, fileSize,
                "netdisk", null,
                0L, 0L, null, md5, parent);
        startActivity(intent);
        CommonApiHelper.reportZipOpen(file);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "cloud_unzip_open_file_list");
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "netdisk_cloud_unzip_open_file_list");
        if (FileType.is7zFile(fileName)) {
            int level = AccountUtils.getInstance().getLevel();
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "cloud_7z_unzip_open_file_list", String.valueOf(level));
        }
    }

    /**
     * Sets up the child's parent, owner and share/image flags from the current directory, then
     * either pushes history and enters it or hands it to the property-album path.
     */
    protected void enterDirectory(CloudFile currentFile) {
        mShareDirectoryNotificationPresenter.onRemoveChangeNotification(currentFile.path);

        // The parent link is set before entering, and a child whose owner UK is 0 takes the owner
        // UK of the current directory.
        currentFile.setParent(mCurrentDir);

        // 未设置 ownerUK 时，使用父目录的 ownerUK
        if (currentFile.getOwnerUK() == 0) {
            currentFile.setOwnerUK(mCurrentDir.getOwnerUK());
        }

        if (mCurrentDir.isMySharedDirectory()) {
            currentFile.setMySharedSubDirectory(true);
        }
        if (mCurrentDir.isImageReady()) {
            currentFile.setImageReady(true);
        }

        // The normal path is taken unless property albums are supported, the list is outside the
        // safe box, the directory type is an album type, and it is not a shared-to-me directory
        // whose image flag is off.
        if (!isSupportPropertyAlbum() || mIsInSafeBox
                || !CloudFileContract.CloudFileUris2
                .isAlbumDirectoryType(currentFile.getDirectoryType())
                || (currentFile.isSharedToMeDirectory() && !currentFile
                .isImageReady())) {
            pushHistoryListViewPosition();
            historyDir.push(mCurrentDir);
            mCurrentDir = currentFile;
            enterDir(mCurrentDir);
            updateTitleBar();
        } else {
            openPropertyAlbum(currentFile);
        }
    }

    protected boolean isSupportPropertyAlbum() {
        return true;
    }

    /**
     * Jumps back to an ancestor by popping history until the current directory equals openFile or
     * mRoot; the target must be on the current history path, because popping an empty Stack throws
     * EmptyStackException.
     */
    protected void openDir(CloudFile openFile) {
        mListView.setVisibility(View.GONE);
        if (mCursorAdapter.getCount() > 0) {
            mListView.setSelection(0);
        }
        mIsEnterDir = true;
        destroyLoaderAndCursor();
        CloudFile cur = mCurrentDir;
        // Scroll positions are popped in step, so the position saved when openFile was left is the
        // one restored.
        while (!mCurrentDir.equals(openFile) && !mCurrentDir.equals(mRoot)) {
            mCurrentDir = historyDir.pop();
            popHistoryPosition();
        }
        showDirFile(mCurrentDir);
        updateTitleBar();

    }

    protected void openPropertyAlbum(CloudFile currentFile) {
        mPresenter.startPropertyAlbum(currentFile);
    }

    /**
     * Only stores the position; onLoadFinished applies it after the parent's data arrives.
     */
    protected void popHistoryPosition() {
        if (mHistoryListViewPosition.size() > 0) {
            mListViewPosition = mHistoryListViewPosition.pop();
        }
    }

    /**
     * Opens a row: directories are entered; files go to the image pager, video player, archive
     * viewer, audio player or the generic opener, in that order of checks.
     */
    protected void viewItem(ObjectCursor<CloudFile> cursor, int cursorPosition) {
        // Columns are read by index: 3, 9, 10 and 14 are isdir, server_path, file_name and
        // file_category in ROOT_LIST_PROJECTION, so any projection used for this list must keep
        // those positions.
        boolean isDir = CloudFileContract.isDirectory(cursor.getInt(3));
        String fileName = cursor.getString(10);
        String path = cursor.getString(9);
        String absPath = CloudFileUtils.getAbsolutePath(path, fileName);
        int category = cursor.getInt(14);
        CloudFile file = cursor.getModel();
        if (isDir) {
            enterDirectory(file);
        } else {
            countPreview(category, absPath);
            // 判断是否是图片
            if (FileType.isImage(fileName)) {
                viewImage(cursorPosition, file.getSize());
            }
            // 判断是否是视频文件
            else if (category == 1
                    || FileType.isVideo(fileName)) {
                playMediaFile(0, file, path, absPath);
            } else {
                // 判断是否是zip文件
                if (FileType.isCompressedFile(path)) {
                    openZip(file, path, file);
                } else if (FileType.isAudio(path)) { // 直接播放音频文件
                    // The boolean stored under the key returned by MediaApiCaller is false for
                    // safe-box and shared-to-me audio and true otherwise, and it is committed
                    // synchronously before playback starts.
                    String firstAudioPaly = MediaApiCaller.getAudioPlayerCanAsPlayHistory();
                    // 如果是安全箱的音频或者分享目录内的音频则将firstAudioPlay设为false
                    if (mIsInSafeBox || mCurrentDir.isSharedToMeDirectory()) {
                        ConfigPreferences.getInstance().putBoolean(firstAudioPaly, false);
                        ConfigPreferences.getInstance().commit();
                    } else {
                        ConfigPreferences.getInstance().putBoolean(firstAudioPaly, true);
                        ConfigPreferences.getInstance().commit();
                    }
                    playMediaFile(1, file, path, absPath);
                } else {
                    // 其他文件通过open doc打开
                    if (isFromSearch) {
                        if (FileType.isNovel(fileName)) {
                            NetdiskStatisticsLog
                                    .countEvent("search_list_open_novel");
                        }
                        NetdiskStatisticsLog
                                .countEvent("open_file_in_search_result_list");
                    } else if (mIsInSafeBox) {
                        if (FileType.isNovel(fileName)) {
                            NetdiskStatisticsLog.countEvent("safebox_list_open_novel");
                        }
                        NetdiskStatisticsLog.countEvent("open_file_in_safe_box");
                    } else if (mIsFromShareDirectory) {
                        if (FileType.isNovel(fileName)) {
                            NetdiskStatisticsLog.countEvent("share_list_open_novel");
                        }
                        NetdiskStatisticsLog.countEvent("open_file_in_share_to_me_directory");
                    } else {
                        if (FileType.isNovel(fileName)) {
                            if (mCategory == 4) {
                                NetdiskStatisticsLog.countEvent("document_list_open_novel");
                            } else {
                                NetdiskStatisticsLog.countEvent("file_list_open_novel");
                            }
                        }
                        NetdiskStatisticsLog
                                .countEvent("open_file_in_file_list");
                    }
                    NetdiskStatisticsLog.countOpenFile(absPath);
                    // The cursor already sits on the clicked row, so the list of paths handed to
                    // the opener starts there.
                    ArrayList<String> filesServerPath = getServerPaths(cursor,
                            category);
                    UIRouterCaller.startOpenFileHelperOpenActivityWithFiles(file, getActivity(), filesServerPath);
                }
            }
        }

        if (CommonApiHelper.isInMyResrouce(file)) {
            CommonApiHelper.statisticMyResourcePreview(file);
        }
    }

    /**
     * Collects server paths from the cursor's current row forward, keeping only rows whose
     * file_category equals category unless category is 0, and stopping at the NormalAmount limit.
     * The cursor is left moved.
     */
    @NonNull
    private ArrayList<String> getServerPaths(ObjectCursor<CloudFile> cursor, int category) {
        int numberLimit = new NormalAmount().getValue();
        ArrayList<String> filesServerPath = new ArrayList<>();
        int count = 0;
        // A do-while so the current row is included; continue jumps to moveToNext, so skipped rows
        // still advance the cursor.
        do {
            // Without a file_category column every row reads as 0, so a non-zero category then
            // yields an empty list.
            if (category != 0) {
                int idx = cursor.getColumnIndex("file_category");
                int fileCategory = idx == -1 ? 0 : cursor.getInt(idx);
                if (category != fileCategory) {
                    continue;
                }
            }

            // The count goes up before the check, so at most numberLimit paths are added: with a
            // limit of 3, rows one to three are kept and the fourth matching row ends the loop.
            count++;
            if (count > numberLimit) {
                break;
            }
            filesServerPath.add(cursor.getString(9));
        } while (cursor.moveToNext());
        return filesServerPath;
    }

    /**
     * Records open-file statistics; an empty path records nothing.
     */
    public void countPreview(int category, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // 统计选择文档后缀名
        if (filePath.contains(getResources().getString(R.string.select_from_small_plane))) {
            String ext = FileNameUtils.getExtensionWithoutDot(filePath).toLowerCase();
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "open_file", ext);
        }

        // The event name depends on whether the open happened in view mode or in multi-select
        // mode.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                isViewMode ? "open_file" : "multiple_choice_open_file");

        // For categories 2 and 4 a second record carries the category number and the lower-cased
        // extension.
        if (category == 2 || category == 4) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    isViewMode ? "open_file" : "multiple_choice_open_file",
                    String.valueOf(category), FileNameUtils.getExtensionWithoutDot(filePath).toLowerCase());
        }
    }

    /**
     * Toggles one position. Removing one clears mIsAllSelected, and removing the last one leaves
     * edit mode before updateEditView refreshes the title.
     */
    protected void selectItem(int position) {
        if (!selectedItems.contains(position)) {
            selectedItems.add(position);
        } else {
            selectedItems.remove(position);
            mIsAllSelected = false;
        }

        if (selectedItems.isEmpty()) {
            cancelEditMode();
        }

        updateEditView();
    }

    /**
     * In view mode, opens the clicked row at most once per ITEM_CLICK_INTERVAL; in edit mode,
     * toggles the row when the adapter enables it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        XrayTraceInstrument.enterAdapterViewOnItemClick(this, parent, view, position, id);
        // List positions include header rows; for example, with one header, list position 3 is
        // cursor row 2.
        int posWithoutHeader = position - mListView.getHeaderViewsCount();
        if (isViewMode) {
            // A click 300 ms after the last accepted one is dropped and does not move the
            // timestamp; one at 600 ms is accepted.
            long now = System.currentTimeMillis();
            if (now - mLastItemClickTime < ITEM_CLICK_INTERVAL) {
                XrayTraceInstrument.exitAdapterViewOnItemClick();
                return;
            }
            mLastItemClickTime = now;

            // The list wraps the adapter in a HeaderViewListAdapter when headers exist, so the
            // cursor is taken from the wrapped MyNetdiskAdapter.
            Adapter adapter = parent.getAdapter();
            ObjectCursor<CloudFile> cursor;
            if (adapter instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headerListAdapter = (HeaderViewListAdapter) adapter;
                MyNetdiskAdapter myAdapter = (MyNetdiskAdapter) headerListAdapter
                        .getWrappedAdapter();
                cursor = myAdapter.getCursor();
            } else {
                cursor = ((MyNetdiskAdapter) adapter).getCursor();
            }

            if (cursor == null) {
                Logger2.w(TAG, "onItemClick item is null ,posWithoutHeader:" + posWithoutHeader);
                XrayTraceInstrument.exitAdapterViewOnItemClick();
                return;
            }

            // viewItem and getServerPaths read from the current cursor row, so the cursor must be
            // moved to the clicked row first.
            cursor.moveToPosition(posWithoutHeader);
            viewItem(cursor, posWithoutHeader);
        } else {
            // Disabled rows cannot be selected in edit mode.
            if (mCursorAdapter.isEnabled(posWithoutHeader)) {
                selectItem(posWithoutHeader);
            }
        }
        XrayTraceInstrument.exitAdapterViewOnItemClick();
    }

    private void setEditModeTitle() {
        mTitleBar.setBackLayoutVisible(true);
    }

    /**
     * A long press in view mode enters edit mode with that row selected; in edit mode it is
     * consumed and does nothing.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (isViewMode) {
            int posWithoutHeader = position - mListView.getHeaderViewsCount();
            showEditModeView(posWithoutHeader);
            showCollectionGuide();
        }
        return true;
    }

    protected void showCollectionGuide() {

    }

    /**
     * Category lists take their title from titleArray by index, so titleArray must have an entry
     * for every category used; for directories it uses the share's name or the display name of the
     * path.
     */
    protected String getCategoryTitleName() {
        int category = getCurrentCategory();
        String categoryName = null;

        if (category > 0) {
            categoryName = titleArray[category];
        } else {
            // A null current directory is repaired to root, with history reset to just the root.
            if (mCurrentDir == null) {
                mCurrentDir = mRoot;
                historyDir.clear();
                mHistoryListViewPosition.clear();
                historyDir.push(mRoot);
            }

            if (mCurrentDir.isSharedToMeRootAndSubDirectory()) {
                categoryName = mCurrentDir.getFileName();
            } else {
                categoryName = CloudFileUtils.getDisplayName(mCurrentDir
                        .getFilePath());
            }
        }

        return categoryName;
    }

    protected void refreshAdapterStatus(boolean isEmpty) {
        refreshAdapterStatus(isEmpty, false);
    }

    /**
     * Shows either the empty view or the list. Empty text and image are chosen in layers: default,
     * then fragment type, root or safe box, then the category switch, so a category overrides the
     * earlier choice.
     */
    protected void refreshAdapterStatus(boolean isEmpty, boolean isRootFolder) {
        if (isEmpty) {
            if (mEmptyView != null) {
                boolean isRecentFileFragment = this instanceof RecentFileDetailFragment;

                // Defaults that the checks below may overwrite.
                mEmptyText = R.string.folder_empty;
                mEmptyDrawable = R.drawable.empty_folder;

                if (isRecentFileFragment) {
                    mEmptyText = R.string.recent_second_empty;
                    mEmptyDrawable = R.drawable.null_recently;
                } else if (isRootFolder) {
                    mEmptyText = R.string.folder_root_empty;
                } else if (mIsInSafeBox) {
                    mEmptyText = R.string.safebox_empty;
                    mEmptyDrawable = R.drawable.null_common;
                }
                // Only categories 1, 2, 4, 5, 6 and 7 have their own empty text and image; other
                // values keep the earlier choice.
                switch (mCategory) {
                    case 1:
                        setVedioEmptyView();
                        break;
                    case 4:
                        setDocEmptyView();
                        break;
                    case 5:
                        setAppEmptyView();
                        break;
                    case 2:
                        setAudioEmptyView();
                        break;
                    case 7:
                        setBtEmptyView();
                        break;
                    case 6:
                        setOtherEmptyView();
                        break;
                }
                mEmptyView.setLoadNoData(getContext().getString(mEmptyText), mEmptyDrawable);
                // Upload and refresh buttons appear only in the safe box or in a plain directory
                // list that is not the recent-files fragment.
                if (mIsInSafeBox) {
                    mEmptyView.setUploadText(R.string.safebox_empty_upload);
                    mEmptyView.setUploadVisibility(View.VISIBLE);
                    mEmptyView.setRefreshVisibility(View.VISIBLE);

                } else if (!isRecentFileFragment && mCategory == 0) {
                    mEmptyView.setUploadText(R.string.empty_folder_upload_file);
                    mEmptyView.setUploadVisibility(View.VISIBLE);
                    mEmptyView.setRefreshVisibility(View.VISIBLE);
                }
            }

            // mEmptySrcollView is used without a null check, so initView must have run.
            mEmptySrcollView.setVisibility(View.VISIBLE);

            NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
            networkChecker.isNetworkAvailable();
            mListView.setVisibility(View.GONE);
        } else {
            // 列表不为空时刷新则不显示
            mEmptySrcollView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // The scroll to top after entering a directory happens once, on the first non-empty
            // result.
            if (mIsEnterDir) {
                mIsEnterDir = false;
                setTop();
            }
        }

        // In edit mode the title count is refreshed because the number of enabled rows may have
        // changed.
        if (!isViewMode) {
            mTitleBar.setSelectedNum(selectedItems.size(), getOperableCount());
            updateConfirmBtnNum();
        }
    }

    public void setAudioEmptyView() {
        mEmptyText = R.string.empty_audio;
        mEmptyDrawable = R.drawable.empty_audio;
    }

    public void setAppEmptyView() {
        mEmptyText = R.string.empty_app;
        mEmptyDrawable = R.drawable.empty_app;
    }

    public void setDocEmptyView() {
        mEmptyText = R.string.empty_doc;
        mEmptyDrawable = R.drawable.empty_doc;
    }

    public void setVedioEmptyView() {
        mEmptyText = R.string.empty_video;
        mEmptyDrawable = R.drawable.empty_video;
    }

    public void setBtEmptyView() {
        mEmptyText = R.string.empty_other;
        mEmptyDrawable = R.drawable.empty_bt;
    }

    public void setOtherEmptyView() {
        mEmptyText = R.string.empty_other;
        mEmptyDrawable = R.drawable.empty_other;
    }

    public int getSelectedSectionCount() {
        return 0;
    }

    /**
     * Converts checked list positions to cursor positions by dropping header rows, for example
     * headers 1 and checked {1, 3} give [0, 2]. Returns null when the list has no checked-position
     * array.
     */
    @Override
    @TargetApi(11)
    public ArrayList<Integer> getSelectedItemsPosition() {
        SparseBooleanArray array = mListView.getCheckedItemPositions();
        if (array == null) {
            Logger2.d(TAG, "SparseBooleanArray is null");
            return null;
        }
        // The scan runs over adapter rows plus headers so that every list position is covered.
        int headerCount = mListView.getHeaderViewsCount();
        ArrayList<Integer> selectedItems = new ArrayList<>();
        int count = mCursorAdapter.getCount() + headerCount;
        for (int i = 0; i < count; i++) {
            if (array.get(i)) {
                int index = i - headerCount;
                if (index >= 0) {
                    selectedItems.add(index);
                }
            }
        }
        return selectedItems;
    }

    /**
     * Compares the size of the selection with the number of enabled rows; always false in view
     * mode or when the list is empty.
     */
    protected boolean isAllItemSelected() {
        if (isViewMode) {
            return false;
        }

        int total = mCursorAdapter.getCount();
        if (total == 0) {
            return false;
        }

        int availableTotal = 0;
        for (int i = 0; i < total; i++) {
            if (mCursorAdapter.isEnabled(i)) {
                availableTotal++;
            }
        }

        return selectedItems.size() == availableTotal;
    }

    /**
     * A delete that empties the list also leaves edit mode.
     */
    private void refreshAfterDelete() {
        if (mCursorAdapter.isEmpty()) {
            Logger2.d(TAG, "show empty view after delete");
            cancelEditMode();
        }
    }

    /**
     * 数据设置完成
     */
    @Override
    public void onFinish() {
        if (mCursorAdapter == null) {
            return;
        }

        mCursorAdapter.notifyDataSetChanged();
    }

    /**
     * Only re-attaches this fragment as the title bar's click and select-mode listener.
     */
    public void updateTitleBar() {
        initTitleBarListener();
    }

    /**
     * Goes to the bottom of history (the first pushed entry) and clears the rest of it, without
     * restoring a scroll position.
     */
    protected void showDir() {
        if (historyDir.size() > 0) {
            mCurrentDir = historyDir.firstElement();
            historyDir.clear();
        }
        showDirFile(mCurrentDir);
    }

    /**
     * Same reset as showDir, but through enterDir so the list scrolls to the top on arrival.
     */
    private void enterDir() {
        if (historyDir.size() > 0) {
            mCurrentDir = historyDir.firstElement();
            historyDir.clear();
        }

        enterDir(mCurrentDir);
    }

    /**
     * Checks for an app update at most once per day; the result comes back through receiveResult.
     */
    private void updateVersion() {
        if (VersionUpdateUtils.hasUpdatedToday()) {
            Logger2.v(TAG, "updateVersion has updated today.");
            return;
        }

        CommonApiHelper.getVersionUpdateHelper().checkUpdate(
                this, getApplicationContext());
    }

    public void setCurrentCategory(int category) {
        mCategory = category;
    }

    protected void setCategoryWithDir(boolean categoryWithDir) {
        isCategoryWithDir = categoryWithDir;
    }

    @Override
    public int getCurrentCategory() {
        return mCategory;
    }

    @Override
    protected View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /**
     * Wires the empty view, list, header, adapter, sort order and pull refresh, then posts the
     * first load.
     */
    protected void initView(View parent) {
        mEmptySrcollView = (ScrollView) parent.findViewById(R.id.empty);
        mEmptyOperationHeader = parent.findViewById(R.id.operation_bar_filelist);
        mEmptyView = (EmptyView) parent.findViewById(R.id.empty_view);
        mEmptyView.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                NetdiskStatisticsLog.countEvent("apiget_all");
                NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
                boolean isNetworkAvailable = networkChecker.isNetworkAvailable();
                if (isNetworkAvailable) {
                    refresh();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mEmptySrcollView.setVisibility(View.GONE);
        mBottomEmptyView = (ImageView) parent.findViewById(R.id.bottom_empty_view);
        vShadow = parent.findViewById(R.id.v_shadow);
        mListView = (PullWidgetListView) parent.findViewById(R.id.listview);
        initListHeaderView();
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        setListAdapter();
        setSortType();

        initRefreshListener();
        // Posting delays the first load until after onViewCreated has also run initParam,
        // initListener and updateTitleBar; the task holds the fragment through a weak reference.
        new Handler().postDelayed(new EnterRootTask(this), 10);
    }

    protected void initListHeaderView() {

    }

    /**
     * The sort string is passed to every loader and playlist query.
     */
    protected void setSortType() {
        mSort = new CloudFileCursorBuilder().build();
    }

    /**
     * Delayed first-load task; it does nothing if the fragment has been collected or the activity
     * is being destroyed.
     */
    private static class EnterRootTask implements Runnable {
        private final WeakReference<BaseNetdiskFragment> mWeakReference;

        private EnterRootTask(BaseNetdiskFragment context) {
            mWeakReference = new WeakReference<>(context);
        }

        @Override
        public void run() {
            BaseNetdiskFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }

            // Assumes the host activity is a BaseActivity.
            BaseActivity activity = (BaseActivity) fragment.getActivity();
            if (null != activity && !activity.isDestroying()) {
                fragment.getMyNetdiskFiles();
                Logger2.d(TAG, "get Runnable, enter root");
            }
        }
    }

    protected void initListAdapter() {
        mCursorAdapter = new MyNetdiskAdapter(this, mListView);
    }

    /**
     * Creates the adapter, routes row action-button clicks to showAction, and shows the cached
     * root listing when applicable.
     */
    protected void setListAdapter() {
        initListAdapter();
        mListView.setAdapter(mCursorAdapter);
        mCursorAdapter.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "list_multiple_click");
                showAction(v);
                showCollectionGuide();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        // The cache is used only for the plain root list: not search, category 0, the current
        // directory is the mRoot instance, and the subclass allows it.
        if (!isFromSearch && mCategory == 0 && isRootDir() && showRootListFromCache()) {
            mRootCache = ((CloudFileService) getService("cloud_file_service")).getRootListCache();
            if (mRootCache != null) {
                refreshAdapter(mRootCache);
            }
        }

        mListView.setOnPreLoadCallback(this);
    }

    protected boolean showRootListFromCache() {
        return true;
    }

    @Override
    public void onPreLoad(List<Integer> visibleItems) {
        addPreLoadTask(visibleItems);
    }

    /**
     * Builds thumbnail requests for the visible rows and hands them to ImageLoader; any exception
     * is logged and preloading is skipped.
     */
    private void addPreLoadTask(final List<Integer> visibleItems) {
        if (visibleItems == null || visibleItems.size() <= 0) {
            return;
        }
        try {
            List<ImageRequest> paths = new ArrayList<>();
            ListAdapter listadapter = mListView.getAdapter();
            for (int visiblePos : visibleItems) {
                // Passes 3 as the category value that getPreLoadPath compares against.
                ImageRequest path = getPreLoadPath(listadapter, visiblePos, 3);
                if (path != null && !TextUtils.isEmpty(path.mPath)) {
                    paths.add(path);
                    Logger2.d(TAG, "add preload : " + path.mPath);
                }
            }
            ImageLoader.getInstance().preLoadThumbnails(this, paths,
                    ThumbnailSizeType.GRID_THUMBNAIL_SIZE);
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public int getPreLoadSize() {
        return PRELOAD_SIZE;
    }

    /**
     * Returns a request with path and MD5 only for a non-directory row whose category equals size;
     * header rows and other items give null.
     */
    protected ImageRequest getPreLoadPath(ListAdapter listadapter, int pos, int size) {
        Object item = listadapter.getItem(pos);// 获取item
        CloudFile cloudFile = null;
        if (item instanceof ObjectCursor<?>) {
            Object object = ((ObjectCursor<?>) item).getModel();
            if (object instanceof CloudFile) {
                cloudFile = (CloudFile) object;
            }
        }

        if (cloudFile == null) {
            return null;
        }

        // Despite its name, size is compared with the row's category.
        if (cloudFile.isDir == 0 && cloudFile.category == size) {
            return new ImageRequest(cloudFile.path, cloudFile.md5);
        }

        return null;
    }

    protected void initParam() {
        titleArray = getResources().getStringArray(R.array.type_title_items);
    }

    /**
     * Registers a screen on/off receiver on the activity and a local switch-tab receiver;
     * onDestroy unregisters both.
     */
    protected void initListener() {
        mTitleBar = ((BaseActivity) getActivity()).getTitleBar();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        mScreenChangeReceiver = UiComponentFactory.createScreenChangeReceiver();
        // Registered on the activity, so onDestroy unregisters it from the activity as well.
        getActivity().registerReceiver(mScreenChangeReceiver, intentFilter);

        mSwitchTabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handSwitchTab(intent);
            }
        };

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSwitchTabReceiver,
                new IntentFilter(ConstantApiCaller.getMainActivity2ActionSwitchTab()));
    }

    protected void handSwitchTab(Intent intent) {
        if (!isViewMode) {
            cancelEditMode();
        }
    }

    /**
     * Re-reads the title bar each time, since the activity's title bar instance is what receives
     * the listeners.
     */
    protected void initTitleBarListener() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            mTitleBar = baseActivity.getTitleBar();
            if (mTitleBar != null) {
                mTitleBar.setTopTitleBarClickListener(this);
                mTitleBar.setSelectedModeListener(this);
            }
        }
    }

    @Override
    public void onRightButtonClicked(View v) {
    }

    /**
     * Uses the projection from the bundle or picks one the same way viewImage does, and loads
     * CloudFile rows with the current sort.
     */
    @Override
    public Loader<ObjectCursor<CloudFile>> onCreateLoader(int id, Bundle args) {
        Uri mediaUri = (Uri) args.getParcelable(EXTRA_URI);
        Logger2.d(TAG, "onCreateLoader baseImagePreviewBeanLoader uri:" + mediaUri
                + ", mSort :" + mSort);
        String[] projection = args.getStringArray(EXTRA_PROJECTION);
        String selection = args.getString(EXTRA_SELECTION);
        String[] selectionArgs = args.getStringArray(EXTRA_SELECTION_ARGS);
        // Order of choice: share projection when opened from a shared directory, else the default
        // one, with the safe-box projection winning over both.
        if (projection == null) {
            projection = mIsFromShareDirectory ? CloudFileContract.ShareQuery.PROJECTION
                    : CloudFileContract.Query.PROJECTION;
            boolean safebox = (isFromSearch && mSearchType == 0)
                    || mIsInSafeBox;
            if (safebox) {
                projection = SafeBoxContract.Query.PROJECTION;
            }
        }
        Logger2.d(TAG, "onCreateLoader baseImagePreviewBeanLoader selection:" + selection);

        ObjectCursorLoader<CloudFile> loader = new ObjectCursorLoader<CloudFile>(getApplicationContext(), mediaUri,
                projection, selection, selectionArgs, mSort, CloudFile.FACTORY);
        // Passes a 400 ms update throttle to the loader.
        loader.setUpdateThrottle(400L);
        // Shared-to-me listings register this fragment as a thumbnail URL getter; onLoaderReset
        // removes it again.
        if (mCurrentDir.isSharedToMeRootAndSubDirectory()) {
            IThumbUrlCacheable iThumbUrlCacheable = ImageLoader.getInstance().getThumbUrlCache();
            iThumbUrlCacheable.addThumbUrlGetter(this);
            loader.setICacheable(iThumbUrlCacheable);
        }
        return loader;
    }

    /**
     * Accepts a result only when the loader id matches what is on screen now, so results from
     * loaders of directories already left are ignored.
     */
    @Override
    public void onLoadFinished(Loader<ObjectCursor<CloudFile>> loader,
                               ObjectCursor<CloudFile> data) {
        int loaderId = loader.getId();
        Logger2.d(TAG, "onLoadFinished " + loaderId);
        int count = data == null ? 0 : data.getCount();
        Logger2.d(TAG, "count " + count);

        // In category mode both the category id (when not combined with a directory) and the
        // current path hash are accepted.
        if (getCurrentCategory() > 0) {
            if ((loaderId == getCurrentCategory() && !isCategoryWithDir)
                    || loaderId == mCurrentDir.getFilePath()
                    .toLowerCase(Locale.getDefault()).hashCode()) {
                refreshAdapter(data);
                updateSelectModeOnDataChange(count);
            }
        } else {
            // In directory mode a match also closes the cached root cursor, since real data has
            // replaced it.
            if (loaderId == mCurrentDir.getFilePath()
                    .toLowerCase(Locale.getDefault()).hashCode()) {
                refreshAdapter(data);
                updateSelectModeOnDataChange(count);
                cleanRootCache();
            } else {// 由于mCurrentPath 跟前面的path 不一致
                Logger2.d(TAG, "datachange enterdir");
            }
        }
        // The saved scroll place of a parent directory is applied once, after its data arrives.
        if (mListViewPosition != null) {
            mListView.setSelectionFromTop(mListViewPosition.first,
                    mListViewPosition.second);
            mListViewPosition = null;
        }

    }

    /**
     * Closes and drops the cached root cursor; a failure while closing is logged and the reference
     * is still cleared.
     */
    private void cleanRootCache() {
        if (mRootCache == null) {
            return;
        }

        Logger2.i(TAG, "cleanRootCache");
        try {
            if (!mRootCache.isClosed()) {
                mRootCache.close();
            }
        } catch (Exception e) {
            Logger2.w(TAG, "cleanRootCache", e);
        }
        mRootCache = null;
    }

    /**
     * Keeps edit mode consistent with new data: zero rows leaves edit mode, all-selected reselects
     * every enabled row, otherwise positions beyond the new count are dropped.
     */
    protected void updateSelectModeOnDataChange(int count) {
        if (!isViewMode()) {
            if (count == 0) {
                cancelEditMode();
            } else {
                // The set is cleared first so that positions which are no longer enabled are not
                // kept.
                if (mIsAllSelected) {
                    selectedItems.clear();
                    setAllItemChecked();
                    selectSupportItem();
                } else {
                    // For example, with 5 rows now and {2, 7} selected, only {2} stays.
                    Iterator<Integer> iterator = selectedItems.iterator();
                    while (iterator.hasNext()) {
                        Integer pos = iterator.next();
                        Logger2.d(TAG, "pos " + pos);
                        if (pos >= count) {
                            iterator.remove();
                        }
                    }
                }

                updateEditView();
            }
        }
    }

    /**
     * Swaps in the new cursor and marks the local load as done. A non-empty result shows the list
     * at once; an empty one shows the empty view only after the server sync has also finished.
     */
    protected void refreshAdapter(Cursor data) {
        mCursorAdapter.swapCursor(data);
        Logger2.d(TAG, "mIsServerLoadFinish refreshAdapter " + mIsServerLoadFinish);
        int count = data == null ? 0 : data.getCount();
        // This flag is what lets onDiffFinished and onGetDirectoryFinished decide the empty state
        // when they arrive later.
        mIsLocalLoadFinish = true;
        if (count == 0) {
            if (mIsServerLoadFinish) {
                Logger2.d(TAG, "refreshAdapterStatus refreshAdapter empty");
                refreshAdapterStatus(true);
            }
        } else {
            Logger2.d(TAG, "refreshAdapterStatus refreshAdapter list");
            refreshAdapterStatus(false);
        }
    }

    /**
     * Detaches the cursor from the adapter and removes the thumbnail getter added for shared-to-me
     * listings.
     */
    @Override
    public void onLoaderReset(Loader<ObjectCursor<CloudFile>> loader) {
        mCursorAdapter.changeCursor(null);
        if (mCurrentDir.isSharedToMeRootAndSubDirectory()) {
            ImageLoader.getInstance().getThumbUrlCache().removeThumbUrlGetter(this);
        }
    }

    /**
     * Computes the id the same way showDirFile does, so it must be called while mCurrentDir still
     * points at the directory whose loader should go.
     */
    protected void destroyLoaderAndCursor() {
        int id = mCategory > 0 && !isCategoryWithDir ? mCategory : mCurrentDir
                .getFilePath().toLowerCase(Locale.getDefault()).hashCode();
        getLoaderManager().destroyLoader(id);
    }

    /**
     * Builds a non-cancelable tip dialog that includes the other-account username when an OS type
     * is set, and the account username.
     */
    private void showFristLogin() {
        DialogBuilder2 dialogBuilder = new DialogBuilder2();
        String baiduName = "";
        if (!TextUtils.isEmpty(AccountUtils.getInstance().getOsType())) {
            baiduName = AccountUtils.getInstance().getOsUsername();
        }
        String message = String.format(
                getString(R.string.main_dl_account_explain_info),
                baiduName, AccountUtils.getInstance().getUserName());
        Dialog dlg = dialogBuilder.buildTipsDialog(getActivity(),
                getString(R.string.title_account_explain), message,
                getString(R.string.button_iknow));
        // Only the OK button has any action, and it just logs.
        dlg.setCancelable(false);
        dialogBuilder.setOnDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                Logger2.d(TAG, "showFirstLogin:onOkBtnClick:");
            }

            @Override
            public void onCancelBtnClick() {
            }
        });
    }

    /**
     * The clicked view's tag must hold the row position as an Integer; clicks are ignored when the
     * list is already in multiple choice mode (value 2).
     */
    public void showAction(View view) {

        int position = (int) (view.getTag());

        if (mListView.getChoiceMode() == 2) {
            return;
        }

        showEditModeView(position);
    }

    /**
     * Enters edit mode and checks the given row. A negative position, for example a long press on
     * a header when there are headers, enters edit mode with nothing newly selected.
     */
    public void showEditModeView(int posWithoutHeader) {
        mListView.setIsRefreshable(false);
        if (getActivity() != null) {
            CommonApiHelper.hideMainActivityTabs(getActivity().getParent());
        }
        changeListToEditMode();
        // The check uses the list position, header rows included, while selectedItems stores the
        // position without them.
        if (posWithoutHeader >= 0) {
            setEditModeTitle();
            int pos = posWithoutHeader + mListView.getHeaderViewsCount();
            if (checkItemCanSelectWithTips(pos)) {
                mListView.setCurrentItemChecked(pos);
                if (!selectedItems.contains(posWithoutHeader)) {
                    selectedItems.add(posWithoutHeader);
                }
            }
        }

        if (!selectedItems.isEmpty()) {
            setEditButtonsEnable(true);
        }
        mTitleBar.switchToEditMode();
        mTitleBar.setSelectedNum(selectedItems.size(), getOperableCount());
        updateConfirmBtnNum();
    }

    protected boolean checkItemCanSelectWithTips(int pos) {
        return true;
    }

    /**
     * True only when a stored APK version exists, the first-install flag is false, the stored
     * version differs from the running one, and the stored version is one of the two constants
     * above.
     */
    public static boolean isNeedReset(Context context) {
        String oldVserion = ConfigStore.getInstance().getString(ConstantApiCaller.getUpgradeHelper2SpApkVersion());
        return ConfigStore.getInstance().has(ConstantApiCaller.getUpgradeHelper2SpApkVersion())
                && !ConfigStore.getInstance().getBoolean(ConstantApiCaller.getUpgradeHelper2IsFirstInstall())
                && !oldVserion.equals(AppVersionUtils
                .getVersionName(context))
                && (oldVserion.equals(EXCEPTION_VERION_3_2_0) || oldVserion
                .equals(EXCEPTION_VERION_3_2_1));
    }

    /**
     * Empty selection returns to a 0 count; exactly one item enables rename; more than one
     * disables it. Every non-empty case enables the edit buttons.
     */
    protected void updateEditView() {
        if (selectedItems.isEmpty()) {
            updateTitleBar();
            deselectAll();
            return;
        } else if (selectedItems.size() == 1) {
            setEditButtonsEnable(true);
            mRenameEnabled = true;
        } else {
            setEditButtonsEnable(true);
            mRenameEnabled = false;
        }

        setEditModeTitle();
        mTitleBar.setSelectedNum(selectedItems.size(), getOperableCount());
        updateConfirmBtnNum();
    }

    /**
     * Counts enabled rows; 0 when the adapter does not exist yet.
     */
    protected int getOperableCount() {
        int supportCount = 0;
        if (mCursorAdapter == null) {
            return supportCount;
        }

        int count = mCursorAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (mCursorAdapter.isEnabled(i)) {
                supportCount++;
            }
        }

        return supportCount;
    }

    /**
     * Title-bar back with the same 500 ms debounce as item clicks.
     */
    @Override
    public void onBackButtonClicked() {
        long now = System.currentTimeMillis();
        if ((now - onClickBackTime) < ITEM_CLICK_INTERVAL) {
            return;
        }
        onClickBackTime = now;
        back();
    }

    private void initRefreshListener() {
        PullWidgetListView.IOnPullDownListener listener = new PullWidgetListView.IOnPullDownListener() {
            @Override
            public void onRefresh() {
                Logger2.i(TAG, "下拉刷新开始");
                reFreshListView();
            }
        };
        mListView.setOnRefreshListener(listener);
    }

    /**
     * Sets the new category and returns to the bottom of history; a real change also schedules a
     * reload for the next onResume.
     */
    public void switchCategory(int newCategory) {
        boolean changed = newCategory != getCurrentCategory();
        // 设置当前分类
        setCurrentCategory(newCategory);

        if (changed) {
            needRefreshAfterCancelOptions = true;
        }

        enterDir();

        updateTitleBar();
    }

    /**
     * Resets the list's scroll state and ends any pull-refresh animation as a success.
     */
    @Override
    public void onPause() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onPause");
        super.onPause();

        if (mListView != null) {
            mListView.resetScrollState();
            mListView.onRefreshComplete(true);
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onPause");
    }

    public void hidPlayerHistoryGuide() {

    }

    @Override
    public void onRenameSuccess(String oldName, String newName, String newPath) {

    }

    /**
     * Returns the row's model, or null when the row is missing or the position is outside the
     * cursor.
     */
    @Override
    public CloudFile getItem(int pos) {
        try {
            return mCursorAdapter.getItem(pos) != null ? mCursorAdapter.getItem(pos).getModel() : null;
        } catch (CursorIndexOutOfBoundsException e) {
            Logger2.e(TAG, "", e);
            return null;
        }
    }

    @Override
    public boolean isViewMode() {
        return isViewMode;
    }

    @Override
    public String getCurrentPath() {
        return mCurrentDir.getFilePath();
    }

    public CloudFile getCurrentFile() {
        return mCurrentDir;
    }

    @Override
    public void onDeleteFailed(final int errorCode) {

    }

    @Override
    public void onDeleteSuccess(int deletedCount) {
        refreshAfterDelete();
    }

    @Override
    public void onRenameSuccess(int status) {
        cancelEditMode();
        updateTitleBar();
    }

    @Override
    public void onCollectionSuccess(int resultCode) {

    }

    @Override
    public void cancelCollectionSuccess(int resultCode) {

    }

    @Override
    public void onMoveFinished(int status) {
        selectedItems.clear();
        cancelEditMode();
    }

    @Override
    public int getAdapterCount() {
        return mCursorAdapter.getCount();
    }

    /**
     * Server sync callback. It is ignored once the activity is gone; otherwise it marks the server
     * side done and, if the local cursor is already in, settles the empty state.
     */
    @Override
    public void onDiffFinished(int resultCode, Bundle resultData) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        mIsServerLoadFinish = true;
        if (mIsLocalLoadFinish) {
            Logger2.d(TAG, "refreshAdapterStatus from diff finish");
            refreshAdapterStatus(mCursorAdapter.isEmpty());
        }

        // Only result code 1 ends the pull-refresh animation, and it ends it as a success.
        if (resultCode == 1) {
            Logger2.i(TAG, "mDiffResultReceiver::SUCCESS");
            setRefreshComplete(true);
        }
    }

    @Override
    public void setRefreshComplete(boolean isSuccess) {
        mListView.onRefreshComplete(isSuccess);
    }

    /**
     * Same completion handling for the directory-listing path; in the safe box emptiness is read
     * from the provider's file count for the current path rather than from the adapter.
     */
    @Override
    public void onGetDirectoryFinished() {
        mIsServerLoadFinish = true;
        if (mIsLocalLoadFinish) {
            Logger2.d(TAG, "refreshAdapterStatus from list finish:" + mCursorAdapter.isEmpty());
            boolean isEmpty = false;
            if (mIsInSafeBox) {
                String currentPath = mCurrentDir.getFilePath();
                int count = new SafeBoxProviderHelper(AccountUtils
                        .getInstance().getBduss())
                        .getFileCount(getContext(), currentPath);
                isEmpty = count == 0;
            } else {
                isEmpty = mCursorAdapter.isEmpty();
            }

            refreshAdapterStatus(isEmpty);
        }
    }

    /**
     * Always reports the key as consumed, whatever back() returned.
     */
    @Override
    public boolean onBackKeyPressed() {
        back();
        return true;
    }

    @Override
    public void onCancelClick() {
        back();
    }

    @Override
    public void onSelectAllClick() {
        selectAll();
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onOpenSourceFile() {

    }

    /**
     * Archive extraction finished: in a plain directory list the target becomes the current
     * directory with the old one pushed on history; in a category list only mCurrentUnzipPath is
     * recorded. Either way the target is loaded.
     */
    @Override
    public void onSuccess(String targetDirectory) {
        CloudFile dir = new CloudFile(targetDirectory);

        // The scroll position is pushed after mCurrentDir changes, but the list on screen is still
        // the previous directory's, so that is the position that gets saved.
        if (mCategory == 0) {
            historyDir.push(mCurrentDir);

            if (mCurrentDir.isMySharedDirectory()) {
                dir.setMySharedSubDirectory(true);
            }

            mCurrentDir = dir;
            pushHistoryListViewPosition();
        } else {
            mCurrentUnzipPath = dir;
        }

        showDirFile(dir);
        updateTitleBar();
    }

    /**
     * Result of the daily update check. Code 1 reads the Version, marks force update when flagged
     * and shows the dialog; code 2 passes the error code and error info to AccountErrorHandler.
     * Once a check has been recorded for today, results are ignored.
     */
    @Override
    public void receiveResult(int resultCode, Bundle resultData) {
        if (VersionUpdateUtils.hasUpdatedToday()) {
            Logger2.d(TAG,
                    "onResult updateVersion has updated today.");
            return;
        }

        switch (resultCode) {
            case 1:
                VersionUpdateUtils.setCheckSuccess(true);
                Version version = null;
                if (resultData != null) {
                    // Version is a custom Parcelable, so the bundle needs its class loader before
                    // unparcelling.
                    resultData.setClassLoader(Version.class.getClassLoader());
                    version = resultData
                            .getParcelable("com.baidu.netdisk.RESULT");
                }

                if (version == null) {
                    return;
                }

                if (VersionUpdateUtils.isNewVersion(version.version,
                        version.versionCode)) {
                    if (version.forceUpdate == 1) {
                        VersionUpdateUtils.setForceUpdate();
                    }
                    CommonApiHelper.getVersionUpdateHelper().showUpdateDialog(
                            CommonApiHelper.getMyNetdiskActivityTopActivity(),
                            version);
                }
                break;
            // Code 2 marks the check as failed whether or not an error code is present.
            case 2:
                if (resultData.containsKey("com.baidu.netdisk.ERROR")) {
                    int code = resultData.getInt("com.baidu.netdisk.ERROR");
                    new AccountErrorHandler().handleErrorCode(CommonApiHelper
                            .getMyNetdiskActivityTopActivity(), code);
                    RemoteExceptionInfo info = resultData.getParcelable("com.baidu.netdisk.ERROR_INFO");
                    new AccountErrorHandler().handleRemoteExceptionInfo(CommonApiHelper.getMyNetdiskActivityTopActivity(),
                            info);

                }
                VersionUpdateUtils.setCheckSuccess(false);
                break;
        }
    }

    /**
     * Starts audio (audioPlay 1) or video (any other value) playback with a playlist query built
     * from the current listing's Uri, projection, selection and sort.
     */
    protected void playMediaFile(int audioPlay, CloudFile file, String path, String filePath) {
        Uri uri = (Uri) mLoadBundle.getParcelable(EXTRA_URI);
        String[] projection = mLoadBundle.getStringArray(EXTRA_PROJECTION);
        String selection = mLoadBundle.getString(EXTRA_SELECTION);
        String[] selectionArgs = mLoadBundle.getStringArray(EXTRA_SELECTION_ARGS);
        if (projection == null) {
            projection = mIsFromShareDirectory ? CloudFileContract.ShareQuery.PROJECTION
                    : CloudFileContract.Query.PROJECTION;
            boolean safebox = (isFromSearch && mSearchType == 0)
                    || mIsInSafeBox;
            if (safebox) {
                projection = SafeBoxContract.Query.PROJECTION;
            }
        }
        // Playlist rows are limited to audio or video suffixes on server_path, except in cloud
        // search (search type 1), which switches to a dedicated audio or video search Uri.
        String[] mFileType;
        if (audioPlay == 1) {
            mFileType = FileType.AUDIO_SUFFIXES;
        } else {
            mFileType = FileType.VIDEO_SUFFIXES;
        }
        // 若是从search进入，其uri等发生变化
        if (isFromSearch && mSearchType == 1) {

            if (audioPlay == 1) {
                uri = CloudFileContract.CloudFileSearchUriBuilder.buildAudioSearchUri(AccountUtils.getInstance().getBduss());
            } else {
                uri = CloudFileContract.CloudFileSearchUriBuilder.buildVideoSearchUri(AccountUtils.getInstance().getBduss());
            }

        } else {
            StringBuilder cursorSelection = new StringBuilder();
            cursorSelection.append(FileType.buildSuffixSelection("server_path",
                    mFileType));
            if (TextUtils.isEmpty(selection)) {
                selection = cursorSelection.toString();
            } else {
                // An existing selection is kept and ANDed, for example "a=1" becomes "(a=1) AND
                // (suffix filter)".
                selection = "(" + selection + ") AND (" + cursorSelection.toString() + ")";
            }
        }

        // Statistics only: the source is counted by safe box, search, category or plain list
        // before playback starts.
        if (audioPlay == 1) {
            if (mIsInSafeBox) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "visit_audio_from_safebox_list_count");
            } else if (isFromSearch) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "visit_audio_from_search_list_count");
            } else {
                if (getCurrentCategory() == 2) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .recordOp(
                                    "visit_audio_from_category_list_count");
                    if (isFromAudioPlayList) {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "audio_source_from_all_audios");
                    }
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .recordOp(
                                    "visit_audio_from_common_cloudfile_list_count");
                }
            }
            MediaApiCaller.playMediaFile(MediaApiCaller.getAudioType(), uri,
                    projection, selection, selectionArgs, mSort, file, path);
        } else {
            NetdiskStatisticsLog.countOpenFile(filePath);
            Logger2.d(TAG, "video RF_DBG 01 start Activity :" + file.getFilePath());
            if (mIsInSafeBox) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "visit_video_from_safebox_list_count");
            } else if (isFromSearch) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "visit_video_from_search_list_count");
            } else {
                if (getCurrentCategory() == 1) {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .recordOp(
                                    "visit_video_from_category_list_count");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .recordOp(
                                    "visit_video_from_common_cloudfile_list_count");
                }
            }

            if (mIsFromShareDirectory) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "play_video_in_share_to_me_directory");
            }

            MediaApiCaller.playMediaFile(MediaApiCaller.getVideoType(), uri,
                    projection, selection, selectionArgs, mSort, file, path);
        }
    }

    /**
     * Jumps to the given path with history reset to just the root, so back returns to the root.
     */
    @Override
    public void entryFolder(String path) {
        mCurrentDir = new CloudFile(path);
        historyDir.clear();
        mHistoryListViewPosition.clear();
        historyDir.push(mRoot);
        showDirFile(mCurrentDir);
        updateTitleBar();

        Logger2.d(TAG, "entryFolder mCurrentDir:" + mCurrentDir.getFilePath());
    }

    @Override
    public EmptyView getEmptyView() {
        return mEmptyView;
    }

    public String getZipFilePath() {
        return null;
    }

    @Override
    public void handleCannotMoveFiles(HashSet<Integer> cannotMoveItemSet) {
    }

    /**
     * Page label passed to the image preview: "share_folder" when opened from a shared directory,
     * "file_list" otherwise.
     */
    protected String currentPage() {
        String page = "file_list";
        if (mIsFromShareDirectory) {
            page = "share_folder";
        }

        return page;
    }

    protected void hideShadowView() {
        vShadow.setVisibility(View.GONE);
    }

    protected void removeRefreshView() {
        if (mListView != null) {
            mListView.removeRefreshView();
        }
    }

    public PullWidgetListView getPullWidgetListView() {
        return mListView;
    }

    /**
     * Projection for the shared-to-me root list. viewItem reads indices 3, 9, 10 and 14 (isdir,
     * server_path, file_name, file_category) by position, so reordering these columns changes what
     * it reads.
     */
    private final String[] ROOT_LIST_PROJECTION = new String[]{
            "_id",
            "fid",
            "state",
            "isdir",
            "file_size",
            "server_ctime",
            "server_mtime",
            "client_ctime",
            "client_mtime",
            "server_path",
            "file_name",
            "file_md5",
            "file_property",
            "parent_path",
            "file_category",
            "owner_uk",
            "owner_remark",
            "owner_uname",
            "group_id",
            "image_status"};
}
