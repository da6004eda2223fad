package com.baidu.netdisk.cloudimage.ui.timeline;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.CloudImageFileWrapper;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.component.filesystem.caller.ImageApiCaller;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.ui.preview.image.ImagePreviewExtras;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.titlebar.BaseTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisk.widget.customrecyclerview.OnRefreshListener;
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView;
import com.baidu.netdisk.widget.fastscroller.FastScroller;
import com.baidu.netdisk.widget.fastscroller.callback.FastScrollerCallback;
import com.baidu.netdisk.widget.fastscroller.callback.SpannableCallback;
import com.baidu.netdisk.widget.recyclerview.OnItemClickListener;

import java.util.HashSet;
import java.util.Map;

/**
 * The photos of the cloud album (or of one folder of it: the "extra_file" argument) as a grid under
 * a title row for each day, newest first. Pinching switches between the day view and the denser
 * month view; a long press or the title bar's edit button starts select mode. Subclasses choose the
 * photos (buildClusterUri, buildTimelineUri or their own loader) and the screen around the grid.
 */
public class TimelineFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        ITimelineView, ITitleBarSelectedModeListener, OnItemClickListener {

    private static final String TAG = "TimelineFragment";

    /** The loader of the timeline itself. */
    protected static final int LOADER_ID_TIMELINE = 1;

    private static final int SPAN_COUNT_DAY = 4;

    private static final int SPAN_COUNT_MONTH = 7;

    /** The folder shown, null for the whole album. */
    protected CloudFile mParentDirectory;

    /** The cloud path of that folder, null for the whole album. */
    protected String mServerPath;

    protected long mFid;

    /** The folder is one another user shares with this one. */
    protected boolean mIsSharedToMe;

    /**
     * Whether the list is the album store's (which a refresh brings up to date) rather than only the
     * answer of this screen's own query.
     */
    protected boolean mLoadCache = true;

    /** In select mode. */
    protected boolean mChoiceMode;

    protected PullWidgetRecyclerView mDateView;

    protected TimelineAdapter mDateAdapter;

    /** The month view: the same photos, denser (the pinch switches to it while it is supported). */
    protected PullWidgetRecyclerView mMonthView;

    private TimelineAdapter mMonthAdapter;

    /** Whether a pinch may switch to the month view (not in select mode). */
    protected boolean mSupportMonthView = true;

    /** The note shown above the list (null when the screen has none). */
    protected View mPhotoBackupNoteHeaderView;

    /** Opens, plays and deletes the timeline's files. */
    protected TimelineFilePresenter mNetdiskFilePresenter;

    /** Reloads the date loader when the album store changes (createDateObserver). */
    protected ContentObserver mDateObserver;

    /** The id of the loader of the list. */
    private int mDateLoaderId = LOADER_ID_TIMELINE;

    /** The edit bar under the list in select mode, and its buttons. */
    private View mBottomBar;

    protected Button mDownloadButton;

    protected Button mMoveButton;

    protected Button mShareButton;

    protected Button mMoreButton;

    protected Button mDeleteButton;

    protected EmptyView mEmptyView;

    protected FastScroller mFastScroller;

    /** The handle shown while the month view scrolls (the same list, denser). */
    protected FastScroller mMonthFastScroller;

    protected TimelineScaleSwitcher mSwitcher;

    /** The selected items, by their index among the photos. */
    protected final HashSet<Integer> mSelectedItemPositions = new HashSet<Integer>();

    private GridLayoutManager mLayoutManager;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private long mEnterTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEnterTime = System.currentTimeMillis();
        mNetdiskFilePresenter = new TimelineFilePresenter(this);
        initParams();
    }

    /** Reads the arguments: the folder ("extra_file") and its path ("extra_server_path"). */
    protected void initParams() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        mParentDirectory = args.getParcelable("extra_file");
        mServerPath = args.getString("extra_server_path");
        if (mParentDirectory != null) {
            if (TextUtils.isEmpty(mServerPath)) {
                mServerPath = mParentDirectory.getFilePath();
            }
            mIsSharedToMe = mParentDirectory.isSharedToMeDirectory();
            mFid = mParentDirectory.getFileId();
        }
    }

    /**
     * Keeps the new values in the arguments (a fragment that is already added cannot be given new
     * ones).
     */
    public void updateArguments(Bundle args) {
        if (args == null) {
            return;
        }
        if (getArguments() == null) {
            setArguments(new Bundle(args));
        } else {
            getArguments().putAll(args);
        }
    }

    protected int getLayoutId() {
        return R.layout.cloud_image_timeline_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(getLayoutId(), container, false);
        return mLayoutView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDateView = (PullWidgetRecyclerView) view.findViewById(R.id.timeline_date_view);
        mDateAdapter = initDateAdapter();
        mDateAdapter.setOnItemClickListener(this);
        mLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT_DAY);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mDateAdapter.getSpanSize(position, mLayoutManager.getSpanCount());
            }
        });
        mDateView.setLayoutManager(mLayoutManager);
        if (mPhotoBackupNoteHeaderView != null) {
            mDateView.addHeaderView(mPhotoBackupNoteHeaderView);
        }
        mDateView.setAdapter(mDateAdapter);
        OnRefreshListener refreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshTimeline();
            }
        };
        mDateView.setOnRefreshListener(refreshListener);
        mSwitcher = new TimelineScaleSwitcher(getContext(), new TimelineScaleSwitcher.OnScaleEndListener() {
            @Override
            public void onScaleEnd(int status) {
                notifyScaleEnd();
            }
        });
        mSwitcher.attach(mDateView);
        mFastScroller = createFastScroller();
        mFastScroller.attachToRecyclerView(mDateView);
        mMonthView = (PullWidgetRecyclerView) view.findViewById(R.id.timeline_month_view);
        mMonthFastScroller = createFastScroller(mMonthView != null ? mMonthView : mDateView);
        if (mMonthView != null) {
            mMonthAdapter = initDateAdapter();
            mMonthAdapter.setOnItemClickListener(this);
            final GridLayoutManager monthManager = new GridLayoutManager(getContext(), SPAN_COUNT_MONTH);
            monthManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mMonthAdapter.getSpanSize(position, monthManager.getSpanCount());
                }
            });
            mMonthView.setLayoutManager(monthManager);
            mMonthView.setAdapter(mMonthAdapter);
            mMonthView.setOnRefreshListener(refreshListener);
            mSwitcher.attach(mMonthView);
            mMonthFastScroller.attachToRecyclerView(mMonthView);
        }
        mBottomBar = view.findViewById(R.id.timeline_bottom_bar);
        if (mBottomBar != null) {
            setBottomBar(mBottomBar);
        }
        initEmptyView(view);
        initPhotoBackupNoteView();
        setTitleBarTitle(getTitleBar());
        initDateLoader();
    }

    /** Starts the loader of the list. */
    protected void initDateLoader() {
        getLoaderManager().initLoader(mDateLoaderId, null, this);
    }

    /** Drops the loader of the list. */
    protected void destoryDataLoader() {
        getLoaderManager().destroyLoader(mDateLoaderId);
    }

    /**
     * Makes loaderId the loader of the list; the observer returned reloads it whenever the album
     * store changes while the screen shows.
     */
    protected ContentObserver createDateObserver(final int loaderId, final LoaderManager.LoaderCallbacks<Cursor> callbacks) {
        mDateLoaderId = loaderId;
        return new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange) {
                if (isAdded() && getLoaderManager().getLoader(loaderId) != null) {
                    getLoaderManager().restartLoader(loaderId, null, callbacks);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDateObserver != null && getContext() != null) {
            getContext().getContentResolver().registerContentObserver(CloudImageContract.BASE_CONTENT_URI, true,
                    mDateObserver);
        }
        if (mPhotoBackupNoteHeaderView != null) {
            initPhotoBackupNoteView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDateObserver != null && getContext() != null) {
            getContext().getContentResolver().unregisterContentObserver(mDateObserver);
        }
    }

    /** Shows the note above the list, if the screen has one. */
    protected void initPhotoBackupNoteView() {
        if (mPhotoBackupNoteHeaderView != null) {
            mPhotoBackupNoteHeaderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Whether the screen brings its list up to date with the cloud each time it shows (AlbumFragment
     * does it).
     */
    protected boolean runDiffWhenOnResume() {
        return false;
    }

    /** Loads the thumbnails of the list's photos ahead of their showing. */
    protected void addPreLoadTask() {
        Cursor cursor = mDateAdapter == null ? null : mDateAdapter.getCursor();
        if (cursor instanceof DateSectionCursor && !((DateSectionCursor) cursor).getPaths().isEmpty()) {
            ImageLoader.getInstance().preLoadThumbnails(this, ((DateSectionCursor) cursor).getPaths(),
                    ThumbnailSizeType.GRID_THUMBNAIL_SIZE);
        }
    }

    /** The places of the screen's photos; none by default. */
    protected Uri buildLocationUri() {
        return null;
    }

    /** Finds the buttons of the edit bar. */
    protected void setBottomBar(View pBottomRoot) {
        mDownloadButton = (Button) pBottomRoot.findViewById(R.id.btn_to_download);
        mMoveButton = (Button) pBottomRoot.findViewById(R.id.btn_to_move);
        mShareButton = (Button) pBottomRoot.findViewById(R.id.btn_to_share);
        mMoreButton = (Button) pBottomRoot.findViewById(R.id.btn_more);
        mDeleteButton = (Button) pBottomRoot.findViewById(R.id.btn_to_delete);
        pBottomRoot.findViewById(R.id.btn_to_create).setVisibility(View.GONE);
    }

    /** The edit bar's buttons act only while something is selected. */
    protected void updateBottomEditView() {
        boolean enabled = !mSelectedItemPositions.isEmpty();
        for (Button button : new Button[] {mDownloadButton, mMoveButton, mShareButton, mMoreButton, mDeleteButton}) {
            if (button != null) {
                button.setEnabled(enabled);
            }
        }
    }

    /** The host's title bar goes to (visable) or leaves its edit row; the screens add their part. */
    protected void setEditTitleBarVisable(BaseTitleBar titleBar, boolean visable) {
    }

    /** The order of the photos, which the preview keeps too. */
    protected String getTimelineSort() {
        return "date_taken DESC";
    }

    /** The kind of list the preview is opened from. */
    protected int getImagePagerFrom() {
        return ImageApiCaller.getImagePagerActivity2FileImage();
    }

    /** A tap on an item in browse mode opens it (position: its index among the photos). */
    @Override
    public void onItemClick(View view, int position, int positionInView) {
        viewPicture(position, view);
        onItemClickStatic();
    }

    /** Opens the photo of this index in the preview, among the timeline's photos. */
    protected void viewPicture(int pPosition, View pSharedView) {
        Rect rect = getCurrentViewPictureRect(pSharedView);
        PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(buildClusterUri(),
                CloudImageContract.CloudImageFileQuery.PROJECTION, getTimelineSort(), pPosition, getImagePagerFrom());
        params.fromPage = currentPage();
        mNetdiskFilePresenter.openPreview(pPosition, params, createImagePreviewExtra(rect));
    }

    /** Where the tapped thumbnail shows on the screen (the preview opens from there). */
    protected Rect getCurrentViewPictureRect(View view) {
        Rect rect = new Rect();
        if (view != null) {
            view.getGlobalVisibleRect(rect);
        }
        return rect;
    }

    protected ImagePreviewExtras createImagePreviewExtra(Rect rect) {
        ImagePreviewExtras extras = new ImagePreviewExtras();
        extras.viewRect = rect;
        return extras;
    }

    /** The file at this position of the list (title rows count), null if there is none. */
    public CloudFile getItem(int position) {
        Cursor cursor = mDateAdapter == null ? null : mDateAdapter.getCursor();
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)
                || mDateAdapter.getItemViewType(position) != TimelineAdapter.TYPE_ITEM) {
            return null;
        }
        return CloudImageFileWrapper.FACTORY.createFormCursor(cursor);
    }

    /** The position in the list of the photo of this index. */
    public int getItemListPosition(int index) {
        Cursor cursor = mDateAdapter == null ? null : mDateAdapter.getCursor();
        return cursor instanceof SectionedCursor ? ((SectionedCursor<?>) cursor).convertToAdapterPosition(index)
                : index;
    }

    /** The refresh header's background. */
    protected void setRefreshHeaderViewBg(int resId) {
        mDateView.setRefreshHeaderBackground(resId);
        if (mMonthView != null) {
            mMonthView.setRefreshHeaderBackground(resId);
        }
    }

    protected TimelineAdapter initDateAdapter() {
        return new TimelineAdapter(this);
    }

    private FastScroller createFastScroller() {
        return createFastScroller(mDateView);
    }

    private FastScroller createFastScroller(PullWidgetRecyclerView recyclerView) {
        FastScrollerCallback scrollerCallback = new FastScrollerCallback(recyclerView);
        SpannableCallback callback = new SpannableCallback() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isLabelVisible() {
                return true;
            }

            @Override
            public String getSectionText(int position) {
                return getSectionTitle(position);
            }
        };
        callback.setFastScrollerCallback(scrollerCallback);
        return initFastScroller(callback);
    }

    /** The scroll handle of the lists, its label telling the day. */
    protected FastScroller initFastScroller(SpannableCallback callback) {
        FastScroller scroller = new FastScroller(ContextCompat.getDrawable(getActivity(),
                R.drawable.timeline_fast_scroller), callback);
        scroller.setLabelBackground((NinePatchDrawable) ContextCompat.getDrawable(getActivity(),
                R.drawable.timeline_label_bg));
        return scroller;
    }

    /** The title of the day that holds the row at this position. */
    private String getSectionTitle(int position) {
        Cursor cursor = mDateAdapter.getCursor();
        if (!(cursor instanceof SectionedCursor)) {
            return null;
        }
        Map.Entry<Integer, ?> entry = ((SectionedCursor<?>) cursor).getSectionMap().floorEntry(position);
        if (entry == null || !(entry.getValue() instanceof TimelineSection)) {
            return null;
        }
        return ((TimelineSection) entry.getValue()).getTitle();
    }

    protected void initEmptyView(View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        mEmptyView.setLoading(R.string.loading);
    }

    /** The empty screen's text once the list has loaded empty. */
    protected void setEmptyViewData() {
        setLoadNoData();
    }

    /** The empty view's text for an empty list. */
    protected void setLoadNoData() {
        mEmptyView.setLoadNoData(R.string.cloud_image_timeline_empty);
    }

    /** The title, null for the host's own. */
    protected String getTitleString() {
        return null;
    }

    /** The host's title bar, if the host is a screen of the app. */
    public BaseTitleBar getTitleBar() {
        if (getActivity() instanceof com.baidu.netdisk.BaseActivity) {
            return ((com.baidu.netdisk.BaseActivity) getActivity()).<BaseTitleBar>getTitleBar();
        }
        return null;
    }

    protected void setTitleBarTitle(BaseTitleBar titleBar) {
        String title = getTitleString();
        if (titleBar != null && title != null) {
            titleBar.setMiddleTitle(title);
        }
    }

    /** Whether the month view is showing. */
    protected boolean isLoadMonthDate() {
        return mSwitcher != null && mSwitcher.getStatusValue() == TimelineScaleSwitcher.STATUS_MONTH;
    }

    /** The photos of the timeline. */
    protected Uri buildClusterUri() {
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(mServerPath)) {
            return CloudImageContract.CloudImageUris.buildImagesUri(bduss);
        }
        return CloudImageContract.CloudImageUris.buildImagesByPathUri(mServerPath, bduss);
    }

    /** The days of the timeline with their counts. */
    protected Uri buildTimelineUri() {
        return TextUtils.isEmpty(mServerPath)
                ? CloudImageContract.CloudImageUris.getTimelineUri(AccountUtils.getInstance().getBduss()) : null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new TimelineCursorLoader(getActivity(), buildTimelineUri(), buildClusterUri(), null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() != mDateLoaderId) {
            return;
        }
        mDateAdapter.swapCursor(cursor);
        if (mMonthAdapter != null) {
            mMonthAdapter.swapCursor(cursor);
        }
        addPreLoadTask();
        int groupCount = cursor instanceof SectionedCursor ? ((SectionedCursor<?>) cursor).getSectionMap().size()
                : (cursor == null ? 0 : cursor.getCount());
        stopLoading(groupCount);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == mDateLoaderId && mDateAdapter != null) {
            mDateAdapter.swapCursor(null);
            if (mMonthAdapter != null) {
                mMonthAdapter.swapCursor(null);
            }
        }
    }

    /** The list has loaded with this many days. */
    protected void stopLoading(int groupCount) {
        if (mDateView != null && mDateView.isRefreshing()) {
            mDateView.setRefreshing(false);
        }
        if (groupCount > 0) {
            hideEmptyView();
        } else {
            displayEmptyView(true, false);
        }
    }

    protected void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
        mDateView.setVisibility(View.VISIBLE);
    }

    protected void displayEmptyView(boolean show, boolean animator) {
        setEmptyViewData();
        mEmptyView.setVisibility(View.VISIBLE);
        mDateView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /** Pull to refresh: the loader reads the store again. */
    protected void onRefreshTimeline() {
        getLoaderManager().restartLoader(mDateLoaderId, null, this);
    }

    public void setViewRefreshEnabled(boolean enabled) {
        if (mDateView != null) {
            mDateView.setRefreshEnabled(enabled && !mChoiceMode);
        }
        if (mMonthView != null) {
            mMonthView.setRefreshEnabled(enabled && !mChoiceMode);
        }
    }

    /**
     * A pinch ended: the month view shows when the switcher is in it and it is supported (else the
     * day view); without a month view the grid takes the month's columns.
     */
    public void notifyScaleEnd() {
        if (mLayoutManager == null) {
            return;
        }
        boolean month = isLoadMonthDate() && mSupportMonthView;
        if (mMonthView != null) {
            mMonthView.setVisibility(month ? View.VISIBLE : View.GONE);
            mDateView.setVisibility(month ? View.GONE : View.VISIBLE);
            return;
        }
        mLayoutManager.setSpanCount(month ? SPAN_COUNT_MONTH : SPAN_COUNT_DAY);
        mDateAdapter.notifyDataSetChanged();
    }

    /** Whether the backup note shows above the list. */
    public boolean needShowBackupNote() {
        return false;
    }

    /** Select mode on or off; longPress when a long press started it. */
    public void setChoiceMode(boolean choiceMode, boolean longPress) {
        mChoiceMode = choiceMode;
        if (!choiceMode) {
            mSelectedItemPositions.clear();
        }
        if (mSwitcher != null) {
            mSwitcher.setSupportScale(!choiceMode);
        }
        if (mDateView != null) {
            mDateView.setRefreshEnabled(!choiceMode);
        }
        if (mBottomBar != null) {
            mBottomBar.setVisibility(choiceMode ? View.VISIBLE : View.GONE);
        }
        BaseTitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            if (choiceMode) {
                titleBar.setSelectedModeListener(this);
                titleBar.switchToEditMode();
            } else {
                titleBar.switchToNormalMode();
            }
        }
        setEditTitleBarVisable(titleBar, choiceMode);
        if (mDateAdapter != null) {
            mDateAdapter.notifyDataSetChanged();
        }
        if (mMonthAdapter != null) {
            mMonthAdapter.notifyDataSetChanged();
        }
        notifySelectChanged();
    }

    public void cancelEditMode() {
        setChoiceMode(false, false);
    }

    public int getAdapterCount() {
        return mDateAdapter == null ? 0 : mDateAdapter.getItemCount();
    }

    public void hideFastScroller() {
        if (mFastScroller != null) {
            mFastScroller.hide();
        }
        if (mMonthFastScroller != null) {
            mMonthFastScroller.hide();
        }
    }

    /** The number of photos (title rows left out). */
    private int getDataCount() {
        Cursor cursor = mDateAdapter == null ? null : mDateAdapter.getCursor();
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }
        if (cursor instanceof SectionedCursor) {
            return cursor.getCount() - ((SectionedCursor<?>) cursor).getSectionMap().size();
        }
        return cursor.getCount();
    }

    @Override
    public void onSelectAllClick() {
        int count = getDataCount();
        if (mSelectedItemPositions.size() == count) {
            mSelectedItemPositions.clear();
        } else {
            for (int i = 0; i < count; i++) {
                mSelectedItemPositions.add(i);
            }
        }
        mDateAdapter.notifyDataSetChanged();
        notifySelectChanged();
    }

    @Override
    public void onCancelClick() {
        cancelEditMode();
    }

    /** Shows the count of selected items on the title bar. */
    protected void notifySelectChanged() {
        BaseTitleBar titleBar = getTitleBar();
        if (titleBar != null && mChoiceMode) {
            titleBar.setSelectedNum(mSelectedItemPositions.size(), getDataCount());
        }
        if (mMonthView != null && mMonthView.getVisibility() == View.VISIBLE) {
            mMonthAdapter.notifyDataSetChanged();
        }
        updateBottomEditView();
    }

    @Override
    public boolean isViewMode() {
        return !mChoiceMode;
    }

    @Override
    public boolean isSelected(int position) {
        return mSelectedItemPositions.contains(position);
    }

    @Override
    public void selectItem(int position, int positionInView) {
        if (!mSelectedItemPositions.remove(position)) {
            mSelectedItemPositions.add(position);
        }
        mDateAdapter.notifyItemChanged(positionInView);
        notifySelectChanged();
    }

    @Override
    public boolean sectionSelect(int startPosition, int sectionCount, boolean isDeSelect) {
        boolean changed = false;
        for (int i = startPosition; i < startPosition + sectionCount; i++) {
            changed |= isDeSelect ? mSelectedItemPositions.remove(i) : mSelectedItemPositions.add(i);
        }
        if (changed) {
            mDateAdapter.notifyDataSetChanged();
            notifySelectChanged();
        }
        return changed;
    }

    @Override
    public boolean onBackKeyPressed() {
        if (mChoiceMode) {
            cancelEditMode();
            return true;
        }
        return super.onBackKeyPressed();
    }

    /** Statistics of an item opened from this timeline. */
    public void onItemClickStatic() {
    }

    /** Whether the first screen's load time is reported for this page. */
    @Override
    public boolean canReportFirstScreenLoadTime() {
        return true;
    }

    @Override
    public long getEnterTimelineTime() {
        return mEnterTime;
    }

    /** The page name of the statistics. */
    protected String currentPage() {
        return "timeline";
    }

    protected Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);
        if (mFastScroller != null) {
            mFastScroller.destroyCallbacks();
        }
        super.onDestroyView();
    }
}
