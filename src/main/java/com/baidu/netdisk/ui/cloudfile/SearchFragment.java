/*
 * Shows cloud-file and safe-box search results in a list and lets the user open, edit and share
 * them. Searching is done by calling requestSearchResult, which starts CloudFileService.search and
 * attaches a shared SearchResultReceiver. That receiver then swaps between the result list and the
 * empty or error view and reports a result count to the IShowResult listener. mSearchType chooses
 * which store is searched and which database helper clears its cached rows, with 0 meaning the
 * safe box. Edits that change data, and returns from screens opened for a result, call the host
 * SearchActivity's startQuery so the list is rebuilt.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.component.filesystem.caller.CommonApiHelper;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.secondpwd.safebox.storage.SafeBoxProviderHelper;
import com.baidu.netdisk.sns.utils.SafeHandler;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.secondpwd.SecondPwdErrorHandler;
import com.baidu.netdisk.ui.secondpwd.safebox.MySafeBoxActivity;
import com.baidu.netdisk.ui.share.constant.ShareConstants;
import com.baidu.netdisk.ui.widget.dialog.ActionMenuDialogBuilder;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * Search-result page built on MyNetdiskFragment. The host activity is cast to SearchActivity in
 * several places, so it must always be hosted by one. It also owns a SafeHandler that shows the
 * fast-scroll bar while the user drags and hides it again after a delay.
 */
@Instrumented

public class SearchFragment extends MyNetdiskFragment implements
        AbsListView.OnScrollListener, SafeHandler.IHandlerHost {

    // 快速滚动条停止滚动后隐藏的延迟时间
    private static final long FADE_TIMEOUT = 1500;
    // 更新快速滚动条状态的消息
    private static final int MSG_UPDATE_FASTSCROLL_ENABLE_STATUS = 70001;

    private static final String TAG = "SearchFragment";

    /**
     * Request code used when enterDirectory launches a directory that is not a plain directory
     * type. onActivityResult answers this code by running the query again.
     */
    public static final int SEARCH_OPEN_DIR = 10081;

    /**
     * Created on the first call to requestSearchResult and reused for every later search, together
     * with its SearchErrorReceiver callback.
     */
    private SearchResultReceiver mSearchResultReceiver;
    /**
     * Decides whether showMoreAction adds the "view folder" item. updateEditView and
     * setEditButtonsEnable keep it true only while at most one item is selected.
     */
    protected boolean mViewDirEnabled = true;

    private ReceiverCallback mSearchResultView;
    /**
     * Receives the result count: the server count on success and 0 on failure. It stays null until
     * setShowResultListener is called, and every use checks for that.
     */
    private IShowResult mShowResultListener;
    /**
     * Both helpers are built in initView for the current account. The code uses
     * mSafeBoxProviderHelper when mSearchType is 0 and this one otherwise.
     */
    private CloudFileDbHelper mCloudFileProviderHelper;
    private SafeBoxProviderHelper mSafeBoxProviderHelper;
    /**
     * Last directory passed to enterDirectory. handleStartPropertyAlbumResult compares it with the
     * returned file.
     */
    private CloudFile mCurrentEnterDir;

    /**
     * Read from the arguments with a default of -1. With no arguments at all it keeps the field
     * default 0. A value of 1 selects share type (1, 8), and any other value selects (2, 8).
     */
    private int mFromSource;

    @Override
    protected void initListHeaderView() {

    }

    /**
     * Sets the page up as a non-refreshable list with the bottom and scroll empty views hidden,
     * and builds both database helpers before any search can reset data. The SafeHandler is
     * created before this fragment is registered as the scroll listener. That way the first
     * scroll-state change already has a handler to post the hide message to.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        mBottomEmptyView.setVisibility(View.GONE);
        mEmptySrcollView.setVisibility(View.GONE);
        mListView.setIsRefreshable(false);
        mCloudFileProviderHelper = new CloudFileDbHelper(AccountUtils.getAccount().getBduss());
        mSafeBoxProviderHelper = new SafeBoxProviderHelper(AccountUtils.getAccount().getBduss());
        // Without arguments, isFromEmbedSafeBox stays false and mFromSource stays 0.
        if (getArguments() != null) {
            isFromEmbedSafeBox = getArguments().getBoolean("extra_from_embed_safe_box", false);
            mFromSource = getArguments().getInt("search_activity_source_from", -1);
        }
        // 默认情况下关闭快速滚动功能
        setFastScrollEnabled(false);
        // 创建Handler
        mSafeHandler = new SafeHandler(this);
        mListView.setOnScrollListener(this);

    }

    /**
     * The superclass may show the scroll empty view when a directory is displayed, so it is hidden
     * again here.
     */
    @Override
    protected void showDirFile(CloudFile file) {
        super.showDirFile(file);
        mEmptySrcollView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected String currentPage() {
        return "search_result";
    }

    /**
     * setQueryWord casts mCursorAdapter to SearchFileAdapter, so this must remain the adapter
     * type.
     */
    @Override
    protected void initListAdapter() {
        mCursorAdapter = new SearchFileAdapter(this, mListView);
    }

    /**
     * Used when a search finishes with zero results or fails: the list is hidden and the bare
     * empty view is shown without its operation header.
     */
    public void setEmptyView() {
        mListView.setVisibility(View.GONE);
        mEmptySrcollView.setVisibility(View.VISIBLE);
        mEmptyOperationHeader.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Opposite of setEmptyView, used when a search returns at least one result.
     */
    public void hideEmptyView() {
        mListView.setVisibility(View.VISIBLE);
        mEmptySrcollView.setVisibility(View.GONE);
        mEmptyOperationHeader.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * When the loader resets, the cached search rows are cleared on a background NetAsyncTask, so
     * the next search starts from an empty table. RemoteException and
     * OperationApplicationException are logged and swallowed. The task always returns a null
     * cursor, which is not used.
     */
    @Override
    public void onLoaderReset(Loader<ObjectCursor<CloudFile>> loader) {
        super.onLoaderReset(loader);

        new NetAsyncTask<Object, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Object... params) {

                try {
                    if (mSearchType == 0) {
                        mSafeBoxProviderHelper.resetData(BaseApplication.getContext());
                    } else {
                        mCloudFileProviderHelper.resetData(BaseApplication.getContext());
                    }
                } catch (RemoteException e) {
                    ArchitectureUtils.Logger2.e(TAG, "", e);
                } catch (OperationApplicationException e) {
                    ArchitectureUtils.Logger2.e(TAG, "", e);
                }

                return null;
            }
        }.execute();

    }

    /**
     * Closes the soft keyboard before the superclass shows its long-press handling, so the
     * keyboard does not cover it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        hideSoftKeyboard();
        return super.onItemLongClick(adapterView, itemView, position, id);
    }

    /**
     * Same reason as onItemLongClick: the keyboard is dismissed before the action UI appears.
     */
    @Override
    public void showAction(View view) {
        hideSoftKeyboard();
        super.showAction(view);
    }

    /**
     * Does nothing if the SearchActivity is gone or being destroyed. When it reports no search
     * result yet, the superclass status update is skipped, all empty views are hidden and the
     * keyboard is shown again so the user can type a query.
     */
    @Override
    protected void refreshAdapterStatus(boolean loadMore) {
        SearchActivity searchActivity = (SearchActivity) getActivity();
        if (searchActivity != null && !searchActivity.isDestroying()) {
            if (searchActivity.getHasSearchResult()) {
                super.refreshAdapterStatus(loadMore);
                mEmptyView.setLoadNoData(R.string.no_result);
                mEmptyView.setUploadVisibility(View.GONE);
            } else {
                mEmptySrcollView.setVisibility(View.GONE);
                mEmptyOperationHeader.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                searchActivity.showKeyBoard();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        XrayTraceInstrument.enterAbsListViewOnScroll(this, view, firstVisibleItem, visibleItemCount, totalItemCount);
        XrayTraceInstrument.exitAbsListViewOnScroll();
    }

    /**
     * Fast scroll is turned on as soon as a touch scroll starts. When the list goes idle, a
     * message is posted FADE_TIMEOUT (1500 ms) later to turn it off. Removing any pending message
     * on a new touch stops an older idle timer from hiding the bar in the middle of a drag. Fling
     * and other states fall to the default branch and change nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        XrayTraceInstrument.enterAbsListViewOnScrollStateChanged(this, view, scrollState);
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                ArchitectureUtils.Logger2.d(TAG, "scroll stop");
                if (mSafeHandler != null) {
                    mSafeHandler.sendEmptyMessageDelayed(
                            MSG_UPDATE_FASTSCROLL_ENABLE_STATUS,
                            FADE_TIMEOUT);
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                ArchitectureUtils.Logger2.d(TAG, "scroll start");
                if (mSafeHandler != null) {
                    mSafeHandler.removeMessages(MSG_UPDATE_FASTSCROLL_ENABLE_STATUS);
                }
                setFastScrollEnabled(true);
                break;
            }
            default:
                break;
        }
        XrayTraceInstrument.exitAbsListViewOnScrollStateChanged();
    }

    private SafeHandler mSafeHandler;

    /**
     * Drops all pending messages and clears the handler, so a delayed hide message can't run after
     * the view is gone. Later scroll callbacks see null and skip posting.
     */
    @Override
    public void onDestroyView() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroyView");
        super.onDestroyView();
        if (mSafeHandler != null) {
            mSafeHandler.removeCallbacksAndMessages(null);
            mSafeHandler = null;
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroyView");
    }

    /**
     * Only the fast-scroll message is handled; any other message is ignored.
     */
    @Override
    public void handleMessage(Message message) {
        if (message.what == MSG_UPDATE_FASTSCROLL_ENABLE_STATUS) {
            setFastScrollEnabled(false);
        }
    }

    /**
     * True when the search was opened from an embedded safe box. In that mode, choosing a
     * directory returns it to the caller instead of opening it, and the collection guide is not
     * shown.
     */
    private boolean isFromEmbedSafeBox = false;

    /**
     * Callback that receives how many results a search produced.
     */
    public interface IShowResult {
        public void showResult(int resultNum);
    }

    public void setShowResultListener(IShowResult showResultListener) {
        mShowResultListener = showResultListener;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the first call must come from a
     * thread that has one, such as the main thread. Results come back through the receiver on that
     * handler. The query word is passed to the adapter after the request starts, so the rows can
     * show the search text.
     */
    public void requestSearchResult(String searchKey) {

        ArchitectureUtils.Logger2.d(TAG, "search result");

        if (mSearchResultReceiver == null) {
            mSearchResultView = new SearchErrorReceiver(getActivity());
            mSearchResultReceiver = new SearchResultReceiver(this, new Handler(), mSearchResultView);
        }

        CloudFileService.search(BaseApplication.getContext(), mSearchResultReceiver, searchKey,
                mSearchType);

        setQueryWord(searchKey);
    }

    /**
     * Relies on mCursorAdapter being the SearchFileAdapter created in initListAdapter.
     */
    public void setQueryWord(String queryWord) {
        ((SearchFileAdapter) mCursorAdapter).setSearchText(queryWord);
    }

    /**
     * getActivity() must be non-null here, since its system service is fetched without a check.
     */
    public void hideSoftKeyboard() {
        InputMethodManager miManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        miManager.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
    }

    /**
     * After the superclass leaves edit mode, the bottom view is hidden and pull-to-refresh is
     * switched off again, because this page never refreshes that way.
     */
    @Override
    public void cancelEditMode() {
        super.cancelEditMode();
        mBottomEmptyView.setVisibility(View.GONE);
        mListView.setIsRefreshable(false);
    }

    /**
     * Reads the type flag from cursor column 3, the category from column 10 and the name from
     * column 9, and records the name and category before choosing a branch. Directories either go
     * back to an embedding safe box, open in MySafeBoxActivity, or enter through enterDirectory.
     * Zip-type files open through FileOpenIntentBuilder, and all other files use the superclass
     * viewer.
     */
    @Override
    protected void viewItem(ObjectCursor<CloudFile> cursor, int position) {
        boolean isDirectory = CloudFileContract.isDirectory(cursor.getInt(3));
        String category = cursor.getString(10);
        String fileName = cursor.getString(9);
        CloudFileUtils.recordFileInfo(fileName, category);
        if (isDirectory) {
            // In embed mode the chosen directory model is put in the result under "dir_path_extra"
            // and the activity finishes. The return skips the final statistics record.
            if (isFromEmbedSafeBox) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("dir_path_extra", cursor.getModel());
                intent.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                return;
            } else {
                // mSearchType 0 means safe-box results, so the directory opens in
                // MySafeBoxActivity with a flag saying it came from search results.
                if (mSearchType == 0) {

                    Intent intent = new Intent(getActivity(), MySafeBoxActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("dir_path_extra", cursor.getModel());
                    bundle.putBoolean("in_search_result_extra", true);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    enterDirectory(cursor.getModel());
                }
            }

        } else if (FileType.isZipFile(fileName)) {
            long extServerTime = cursor.getLong(4);
            String path = cursor.getString(11);
            String pathConnector = FileUtils.FileNameUtils.PATH_CONNECTOR;
            Intent zipIntent = new FileOpenIntentBuilder().build(getActivity(),
                    1, fileName,
                    pathConnector, extServerTime,
                    "netdisk", null, 0L, 0L, null, path, null);
            startActivity(zipIntent);
            CommonApiHelper.reportZipOpen(cursor.getModel());
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloud_unzip_open_file_list");
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("netdisk_cloud_unzip_open_file_list");
            // 7z files add a third statistics entry that carries the account level as a string.
            if (FileType.is7zFile(fileName)) {
                int level = AccountUtils.getAccount().getLevel();
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloud_7z_unzip_open_file_list", String.valueOf(level));
            }
        } else {
            super.viewItem(cursor, position);
        }
        // Reached by every branch except the embedded safe-box return.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("1004080200");
    }

    /**
     * The directory is remembered before branching, so handleStartPropertyAlbumResult can compare
     * against it later. Types that isDirectoryType accepts are entered in place by the superclass.
     * Other types are launched for a result with SEARCH_OPEN_DIR, and onActivityResult reruns the
     * query when that screen returns.
     */
    @Override
    protected void enterDirectory(CloudFile cloudFile) {
        int directoryType = cloudFile.getDirectoryType();
        mCurrentEnterDir = cloudFile;
        if (CloudFileContract.CloudFileUris2.isDirectoryType(directoryType)) {
            super.enterDirectory(cloudFile);
        } else {
            FileOpenIntentBuilder builder = new FileOpenIntentBuilder();
            builder.launch(getActivity(), cloudFile, SEARCH_OPEN_DIR);
        }
    }

    /**
     * Turns a failed search into a message string. A network error is checked first, whatever its
     * code. After that, code 2 gives the search-parameter message, 31034 the busy message, and any
     * other code the generic list-failure message.
     */
    private class SearchErrorReceiver extends ReceiverCallback {

        SearchErrorReceiver(@NonNull Activity activity) {
            super(activity);
        }

        /**
         * Left empty, so nothing extra happens when the result is empty.
         */
        @Override
        protected void onResultEmpty() {

        }

        @Override
        protected String getErrorMessage(ErrorType type, int error_code, @NonNull Bundle
                resultData, @NonNull Activity activity) {
            String message;
            if (type == ErrorType.NETWORK_ERROR) {
                message = activity.getString(R.string.network_exception_message);
            } else if (error_code == 2) {
                message = activity.getString(R.string.search_param_error);
            } else if (31034 == error_code) {
                message = activity.getString(R.string.error_busy_info);
            } else {
                message = activity.getString(R.string.get_file_list_failed);
            }

            return message;
        }
    }

    /**
     * Static nested class, so it holds no implicit reference to an outer fragment. The fragment is
     * passed to each callback as `object` by BaseResultReceiver.
     */
    private static class SearchResultReceiver extends BaseResultReceiver<SearchFragment> {

        SearchResultReceiver(SearchFragment object, Handler handler, ReceiverCallback callback) {
            super(object, handler, callback);
        }

        /**
         * When the fragment has no activity or the activity is finishing, it returns the opposite
         * of the superclass decision. Otherwise it returns the superclass decision unchanged.
         */
        @Override
        protected boolean onInterceptResult(@NonNull SearchFragment object, int resultCode, @Nullable Bundle resultData) {
            if (object.getActivity() == null || object.getActivity().isFinishing()) {
                return !super.onInterceptResult(object, resultCode, resultData);
            }

            return super.onInterceptResult(object, resultCode, resultData);
        }

        /**
         * The count is read from "com.baidu.netdisk.RESULT" and passed to the listener first. For
         * example, 0 shows the empty view with the no-result text, and 5 hides the empty view so
         * the list is shown.
         */
        @Override
        protected void onSuccess(@NonNull SearchFragment object, @Nullable Bundle resultData) {
            super.onSuccess(object, resultData);

            int resultNum = resultData.getInt("com.baidu.netdisk.RESULT");
            if (object.mShowResultListener != null) {
                object.mShowResultListener.showResult(resultNum);
            }
            if (resultNum == 0) {
                object.setEmptyView();
                object.mEmptyView.setLoadNoData(R.string.no_result);
            } else {
                object.hideEmptyView();
            }

        }

        /**
         * Errors handled by SecondPwdErrorHandler stop here and return the negated superclass
         * result. For every other error, the cached rows for the current search type are cleared,
         * the empty view shows a network-error message, and the listener is told 0 results.
         */
        @Override
        protected boolean onFailed(@NonNull SearchFragment object, @NonNull ErrorType errorType, int error_code, @NonNull Bundle resultData) {

            if (SecondPwdErrorHandler.handleError(object.getActivity(), error_code)) {
                return !super.onFailed(object, errorType, error_code, resultData);
            }

            try {
                if (object.mSearchType == 0) {
                    object.mSafeBoxProviderHelper.resetData(BaseApplication.getContext());
                } else {
                    object.mCloudFileProviderHelper.resetData(BaseApplication.getContext());
                }
            } catch (RemoteException e) {
                ArchitectureUtils.Logger2.e(TAG, "", e);
            } catch (OperationApplicationException e) {
                ArchitectureUtils.Logger2.e(TAG, "", e);
            }
            object.setEmptyView();

            if (object.mShowResultListener != null) {
                object.mShowResultListener.showResult(0);
            }

            object.mEmptyView.setLoadError(R.string.my_netdisk_net_error);

            return super.onFailed(object, errorType, error_code, resultData);
        }

    }

    /**
     * This and the next handlers refresh the results through SearchActivity.startQuery. They do so
     * only when the position argument is 1 and the activity exists and is not finishing.
     */
    @Override
    public void onDeleteSuccess(int position) {
        super.onDeleteSuccess(position);
        Activity activity = getActivity();
        if (position == 1 && activity != null && !activity.isFinishing()) {
            ((SearchActivity) activity).startQuery();
        }
    }

    @Override
    public void onRenameSuccess(int position) {
        super.onRenameSuccess(position);
        Activity activity = getActivity();
        if (position == 1 && activity != null && !activity.isFinishing()) {
            ((SearchActivity) activity).startQuery();
        }
    }

    @Override
    public void onMoveFinished(int position) {
        super.onMoveFinished(position);
        Activity activity = getActivity();
        if (position == 1 && activity != null && !activity.isFinishing()) {
            ((SearchActivity) activity).startQuery();
        }
    }

    @Override
    public void onDeleteFailed(int position) {
        super.onDeleteFailed(position);
        Activity activity = getActivity();
        if (position == 1 && activity != null && !activity.isFinishing()) {
            ((SearchActivity) activity).startQuery();
        }
    }

    /**
     * Left empty, so sort requests don't reorder search results.
     */
    @Override
    public void refreshListBySort(int sortType) {

    }

    /**
     * Request 101 copies the chosen target path with the share-directory presenter, unless the
     * picker was cancelled. SEARCH_OPEN_DIR and 10080 rerun the query after returning. Every other
     * code goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                CloudFile path = data.getParcelableExtra("SELECT_PATH");
                mShareDirectoryPresenter.copyFile(path.getFilePath(), path.getDirectoryType());
                break;
            case SEARCH_OPEN_DIR:
                ((SearchActivity) getActivity()).startQuery();
                break;
            case 10080:
                ((SearchActivity) getActivity()).startQuery();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * If the returned file equals the directory last entered but now has a different directory
     * type, the query is run again so the list shows the new type. Nothing happens when no
     * directory has been entered.
     */
    @Override
    public void handleStartPropertyAlbumResult(CloudFile currentFile) {
        super.handleStartPropertyAlbumResult(currentFile);
        if (mCurrentEnterDir == null) {
            return;
        }
        if (currentFile.equals(mCurrentEnterDir) && currentFile.getDirectoryType() != mCurrentEnterDir.getDirectoryType()) {
            ((SearchActivity) getActivity()).startQuery();
        }
    }

    /**
     * Builds the "more" menu. Move and copy are always added. Exactly one of the two album items
     * is added when a single file is being edited, depending on isCollectFile. The safe-box item
     * is added only when mMoveSafeBox is set. The view-folder item is added only when
     * mViewDirEnabled is true, which updateEditView keeps to single selections.
     */
    @Override
    protected void showMoreAction(View anchor) {
        ActionMenuDialogBuilder builder = new ActionMenuDialogBuilder(getActivity());
        View.OnClickListener buttonMoveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_page_operation_move");
                mPresenter.scrollToPosition(4);
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        builder.addItem(R.string.quick_action_move, R.drawable.edit_tools_move_btn,
                buttonMoveListener);

        View.OnClickListener buttonCopyInListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                mShareDirectoryPresenter.onButtonCopy();
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        builder.addItem(R.string.quick_action_copy, R.drawable.edit_tools_copy_btn,
                buttonCopyInListener);

        /*
         * 添加到相册
         */
        boolean isAllowAddingToAlbum = isCollectFile(getCheckedItem());
        if (isEditSingleFile() && isAllowAddingToAlbum) {
            View.OnClickListener addToAlbumListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    mPresenter.exitEditMode();
                    XrayTraceInstrument.exitViewOnClick();
                }
            };

            builder.addItem(R.string.quick_action_add_collection_member,
                    R.drawable.edit_more_collect, addToAlbumListener);
        }
        /*
         * 从相册中移出
         */
        if (isEditSingleFile() && !isAllowAddingToAlbum) {
            View.OnClickListener cancelfromAlbumListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    mPresenter.selectAll();
                    XrayTraceInstrument.exitViewOnClick();
                }
            };

            builder.addItem(R.string.quick_action_add_cancelcollection_member,
                    R.drawable.edit_more_collect_cancel, cancelfromAlbumListener);
        }
        /*
         * move into safe box
         */
        if (mMoveSafeBox) {
            View.OnClickListener buttonMoveSafeBoxListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    mPresenter.scrollToPosition(1);
                    XrayTraceInstrument.exitViewOnClick();
                }
            };

            builder.addItem(R.string.quick_action_move_safebox_in,
                    R.drawable.edit_tools_move_safebox_in, buttonMoveSafeBoxListener);
        }

        /*
         * 查看所在文件夹
         */

        View.OnClickListener viewDirListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                XrayTraceInstrument.enterViewOnClick(this, arg0);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_page_operation_click_view_dir");
                mPresenter.showViewDirDialog();
                XrayTraceInstrument.exitViewOnClick();
            }
        };

        // Depends on updateEditView or setEditButtonsEnable having already run for the current
        // selection.
        if (mViewDirEnabled) {
            builder.addItem(R.string.quick_action_view_dir,
                    R.drawable.edit_tools_view_dir_btn, viewDirListener);
        }

        // Stored in mMoreDialog before it is shown.
        mMoreDialog = builder.build();
        mMoreDialog.show();
    }

    @Override
    protected void onButtonDownloadClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_page_operation_download");
        super.onButtonDownloadClick();
    }

    /**
     * The shareType argument is ignored, and the type is derived from mFromSource instead. For
     * example, a value of 1 passes getShareType(1, 8), and the default -1 passes getShareType(2,
     * 8).
     */
    @Override
    protected void onButtonShareClick(int shareType) {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_page_operation_share");
        if (mFromSource == 1) {
            super.onButtonShareClick(ShareConstants.getShareType(1, 8));
        } else {
            super.onButtonShareClick(ShareConstants.getShareType(2, 8));
        }
    }

    @Override
    protected void onButtonDeleteClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_page_operation_delete");
        super.onButtonDeleteClick();
    }

    /**
     * Set before the superclass call so that any menu it rebuilds already sees the new flag. For
     * example, one selected item enables "view folder", and zero or two items disable it.
     */
    @Override
    protected void updateEditView() {
        if (selectedItems.size() == 1) {
            mViewDirEnabled = true;
        } else {
            mViewDirEnabled = false;
        }
        super.updateEditView();
    }

    /**
     * When the buttons are disabled, the flag is false. When they are enabled, it becomes true
     * only if no more than one item is selected.
     */
    @Override
    protected void setEditButtonsEnable(boolean enable) {
        super.setEditButtonsEnable(enable);
        if (enable) {
            if (selectedItems.size() > 1) {
                mViewDirEnabled = false;
            } else {
                mViewDirEnabled = enable;
            }
        } else {
            mViewDirEnabled = enable;
        }

    }

    @Override
    public void onCollectionSuccess(int position) {
        super.onCollectionSuccess(position);
        Activity activity = getActivity();
        if (position == 1 && activity != null && !activity.isFinishing()) {
            ((SearchActivity) activity).startQuery();
        }
    }

    @Override
    public void cancelCollectionSuccess(int position) {
        super.cancelCollectionSuccess(position);
        Activity activity = getActivity();
        if (position == 1 && activity != null && !activity.isFinishing()) {
            ((SearchActivity) activity).startQuery();
        }
    }

    /**
     * Suppressed in embedded safe-box mode, where selecting a directory returns to the caller
     * instead.
     */
    @Override
    protected void showCollectionGuide() {
        if (!isFromEmbedSafeBox) {
            super.showCollectionGuide();
        }
    }

}
