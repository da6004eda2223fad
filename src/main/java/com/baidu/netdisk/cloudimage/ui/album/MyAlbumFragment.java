/*
 * Album screen on top of the base AlbumFragment timeline. It adds a header strip and a month-view
 * header listing photos that are not yet backed up, a backup prompt or a guide banner, and empty
 * views positioned below the note header. Loader 104 feeds the timeline through the superclass,
 * and loader 103 feeds both not-backed-up adapters. Each result calls setSubTitleText, which shows
 * or hides those sections. onCreateView inflates the headers before onViewCreated reads their
 * children, and the adapters created there must exist before any loader 103 result arrives.
 * Timeline, cluster and location URIs depend on cache mode and on the shared-to-me state.
 */
package com.baidu.netdisk.cloudimage.ui.album;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.YouaGuideConfig;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineGridLayoutManager;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineAdapter;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineItemDecoration;
import com.baidu.netdisk.kernel.android.util.AndroidUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.sharecloudimage.provider.ShareCloudImageUris;
import com.baidu.netdisk.sns.util.DimenUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudfile.AlbumTimelineActivity;
import com.baidu.netdisk.ui.cloudfile.AlbumTimelineLocalActivity;
import com.baidu.netdisk.ui.webview.CommonWebViewActivity;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.titlebar.BaseTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ImageCategoryTitleBar;

/**
 * 我的相册
 */
public class MyAlbumFragment extends AlbumFragment implements OnAlbumItemClickListener {
    public static final String TAG = "MyAlbumFragment";
    /**
     * Header added to the month view list. It stays hidden until loader 103 returns at least one
     * row.
     */
    private View mUnbackupMonthHeaderView;
    private RecyclerView mUnBackupRv;
    private LinearLayout mBackupNoteLinearLayout;
    private LinearLayout mUnBackupLinearLayout;
    /**
     * Its item count is the test setSubTitleText uses to show the not-backed-up sections.
     */
    private AlbumThumbnailAdapter mUnBackupAdapter;
    private AlbumMonthAdapter mUnBackupMonthAdapter;
    private RecyclerView mUnBackupMonthRv;
    /**
     * Ensures the local-album entrance statistic is recorded at most once per fragment instance,
     * on the first non-empty loader 103 result.
     */
    private boolean mShowLocalAlbum = false;
    /**
     * Span count of the note header grid, whose frame is set to a quarter of the screen width in
     * height, tall enough for one row of quarter-width cells.
     */
    public static final int MAX_SHOW_COUNT = 4;
    /**
     * Span count of the not-backed-up grid in the month-view header.
     */
    public static final int MAX_MONTH_SHOW_COUNT = 8;

    /**
     * Guide banner inside the note header. It is shown only when the backup prompt is gone and the
     * user has not closed the banner.
     */
    private View mYikeGuideHeader;
    /**
     * Overlay that follows the edit title bar's visibility in setEditTitleBarVisable.
     */
    private View viewBlack;

    @Override
    protected void initDateLoader() {
        // Id 104 is the timeline data, watched by the observer. Id 103 is the not-backed-up local
        // list. Both deliver to this fragment's onLoadFinished.
        mDateObserver = createDateObserver(104, this);
        getLoaderManager().initLoader(104, null, this);
        getLoaderManager().initLoader(103, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mLayoutView = inflater.inflate(getLayoutId(), null, false);
        // Headers are inflated here without a parent, so onViewCreated can look up their children
        // and attach them to lists.
        mPhotoBackupNoteHeaderView = inflater.inflate(R.layout.album_timeline_photo_backup_and_unbackup_note_header, null);
        mUnbackupMonthHeaderView = inflater.inflate(R.layout.album_timeline_photo_month_unbackup_header, null);
        return mLayoutView;
    }

    @Override
    protected void initEmptyView(View rootView) {
        super.initEmptyView(rootView);
        EmptyView emptyView = (EmptyView) rootView.findViewById(R.id.emptyview_notopen_backup);
        // Styles the refresh button as an action button. The text color -1 is the ARGB int
        // 0xFFFFFFFF (opaque white), with 30 dp of horizontal padding.
        emptyView.setLoadNoData(getString(R.string.album_timeline_empty_text), R.drawable.null_photo_catalogue);
        emptyView.setBottomLayoutVisibility(View.INVISIBLE);
        emptyView.setRefreshButtonText(R.string.open_album_backup);
        emptyView.setRefreshButtonBg(R.drawable.null_upload_button);
        emptyView.setRefreshButtonTextColor(-1);
        emptyView.setRefreshButtonPadding(
                DimenUtils.DensityUtil.dip2px(getActivity(), 30.0F),
                0,
                DimenUtils.DensityUtil.dip2px(getActivity(), 30.0F),
                0);
        emptyView.setRefreshVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mYikeGuideHeader = mPhotoBackupNoteHeaderView.findViewById(R.id.album_yike_guide);
        mBackupNoteLinearLayout = (LinearLayout) mPhotoBackupNoteHeaderView.findViewById(R.id.ll_backup_note);
        mUnBackupLinearLayout = (LinearLayout) mPhotoBackupNoteHeaderView.findViewById(R.id.ll_unbackup);
        viewBlack = mPhotoBackupNoteHeaderView.findViewById(R.id.view_black_transparent);

        FrameLayout fl = (FrameLayout) mPhotoBackupNoteHeaderView.findViewById(R.id.fl_unbackup);
        ViewGroup.LayoutParams flp = fl.getLayoutParams();
        // Mutates the frame's existing params in place, giving it a height of one quarter of the
        // screen width, for example 270 px on a 1080 px wide screen.
        flp.height = AndroidUtils.DisplayUtils.getScreenWidth() / 4;

        // The not-backed-up adapter is built before the superclass call. The month header and its
        // adapter are set up after it, once mMonthView is used.
        initUnBackupAdapter();
        super.onViewCreated(view, savedInstanceState);
        mMonthView.addHeaderView(mUnbackupMonthHeaderView);
        mUnbackupMonthHeaderView.setVisibility(View.GONE);
        initUnBackupMonthAdapter();

        mPhotoBackupNoteHeaderView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // A layout change can change the note header's height. The empty-view margin is
                // therefore recomputed 100 ms later, and only while either empty view is showing.
                getHandler().postDelayed(() -> updateMarginAfterLayout(), 100L);
            }

            private void updateMarginAfterLayout() {
                if (mEmptyViewNotOpenAlbumBackup.getVisibility() == View.VISIBLE
                        || mEmptyViewOpenedAlbumBackup.getVisibility() == View.VISIBLE) {
                    updateEmptyViewMargin();
                }
            }
        });

        setRefreshHeaderViewBg(R.drawable.album_refresh_head_view_bg);
        initYikeGuideHeader();

        // Recorded every time the view is created.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_my_album");
    }

    private void initYikeGuideHeader() {
        // Each text field of the parsed server config that is empty falls back to a bundled string
        // resource.
        String yikeGuideEntrance = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.YOUA_GUIDE);
        YouaGuideConfig mYouaGuideConfig = new YouaGuideConfig(yikeGuideEntrance);
        ImageView headerCloseView = (ImageView) mYikeGuideHeader.findViewById(R.id.album_yike_guide_header_close);
        ImageView headIconView = (ImageView) mYikeGuideHeader.findViewById(R.id.album_yike_guide_head_img);
        TextView headTitleView = (TextView) mYikeGuideHeader.findViewById(R.id.album_yike_guide_ll_top_desc);
        TextView headTextView = (TextView) mYikeGuideHeader.findViewById(R.id.album_yike_guide_header_text);
        Button checkButton = (Button) mYikeGuideHeader.findViewById(R.id.album_yike_guide_header_check);

        ImageLoader.getInstance().displayImage(mYouaGuideConfig.albumGuideHeaderIconUrl, R.drawable.ic_yike_logo, true,
                headIconView, null);

        if (TextUtils.isEmpty(mYouaGuideConfig.albumGuideHeaderTitle)) {
            headTitleView.setText(R.string.album_yike_guide_head_title);
        } else {
            headTitleView.setText(mYouaGuideConfig.albumGuideHeaderTitle);
        }

        if (TextUtils.isEmpty(mYouaGuideConfig.albumGuideHeaderText)) {
            headTextView.setText(R.string.album_yike_guide_desc);
        } else {
            headTextView.setText(mYouaGuideConfig.albumGuideHeaderText);
        }

        if (TextUtils.isEmpty(mYouaGuideConfig.albumGuideHeaderButtonText)) {
            checkButton.setText(R.string.album_yike_guide_head_button);
        } else {
            checkButton.setText(mYouaGuideConfig.albumGuideHeaderButtonText);
        }

        // Closing hides the banner and stores false under album_yike_guide_header_show, which
        // initPhotoBackupNoteView reads, so the banner stays hidden on later visits.
        headerCloseView.setOnClickListener(v -> {
            mYikeGuideHeader.setVisibility(View.GONE);
            ConfigPreferences.getInstance().putBoolean("album_yike_guide_header_show", false);
            ConfigPreferences.getInstance().commit();
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_yike_guide_close_click");
        });

        // Adds the from=xcA1 query to the configured URL, or to a fixed introduction page when
        // none is configured, then opens it in a web view on the top available activity.
        checkButton.setOnClickListener(v -> {
            String url;
            if (!TextUtils.isEmpty(mYouaGuideConfig.youaGuideLoadUrl)) {
                url = mYouaGuideConfig.youaGuideLoadUrl + "?from=xcA1";
            } else {
                url = String.format("https://photo.example/photo/wap/introduction%s", "?from=xcA1");
            }
            CommonWebViewActivity.startActivity(BaseActivity.getTopAvailableActivity(), url);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_yike_guide_header_click");
        });
    }

    @Override
    protected void initPhotoBackupNoteView() {
        super.initPhotoBackupNoteView();
        boolean isBackupOpenned = new AlbumBackupChecker().isBackupOpened();
        // The note header is always visible. The backup prompt shows only when backup is not
        // opened, and the banner only when the prompt is gone and the preference (default true)
        // allows it. A show op is recorded each time the banner appears.
        mPhotoBackupNoteHeaderView.setVisibility(View.VISIBLE);
        if (isBackupOpenned) {
            mBackupNoteLinearLayout.setVisibility(View.GONE);
        } else {
            mBackupNoteLinearLayout.setVisibility(View.VISIBLE);
        }

        boolean show = ConfigPreferences.getInstance().getBoolean("album_yike_guide_header_show", true);
        if (mBackupNoteLinearLayout.getVisibility() == View.GONE && show) {
            mYikeGuideHeader.setVisibility(View.VISIBLE);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_yike_guide_header_show");
        } else {
            mYikeGuideHeader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Loader 103 results go only to the two not-backed-up adapters, which share the same
        // cursor, and the method returns before super, so the base class never sees this cursor.
        if (loader.getId() == 103) {
            mUnBackupAdapter.swapCursor(cursor);
            mUnBackupMonthAdapter.swapCursor(cursor);

            if (cursor != null && cursor.getCount() > 0 && !mShowLocalAlbum) {
                mShowLocalAlbum = true;
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_local_album_entrance");
            }
            setSubTitleText();
            return;
        }

        super.onLoadFinished(loader, cursor);
        if (loader.getId() == 104) {
            // A null or empty timeline cursor disables pull-to-refresh; any rows enable it.
            if (cursor == null || cursor.getCount() == 0) {
                mDateView.setRefreshEnabled(false);
            } else {
                mDateView.setRefreshEnabled(true);
            }

            setSubTitleText();
        }

    }

    /**
     * With 5 rows not backed up and an empty timeline, both sections show and the backed-up label
     * is hidden in both. Once the timeline has rows, the label shows in the note header only. The
     * month header's label is hidden in every case. With 0 rows not backed up, both sections are
     * hidden.
     */
    private void setSubTitleText() {
        if (mUnBackupAdapter.getItemCount() == 0) {
            mUnBackupLinearLayout.setVisibility(View.GONE);
            mUnbackupMonthHeaderView.setVisibility(View.GONE);
        } else {
            mUnBackupLinearLayout.setVisibility(View.VISIBLE);
            mUnbackupMonthHeaderView.setVisibility(View.VISIBLE);
            if (mDateAdapter.getItemCount() == 0) {
                mPhotoBackupNoteHeaderView.findViewById(R.id.tv_already_backup).setVisibility(View.GONE);
                mUnbackupMonthHeaderView.findViewById(R.id.tv_already_backup).setVisibility(View.GONE);
            } else {
                mPhotoBackupNoteHeaderView.findViewById(R.id.tv_already_backup).setVisibility(View.VISIBLE);
                mUnbackupMonthHeaderView.findViewById(R.id.tv_already_backup).setVisibility(View.GONE);
            }
        }
    }

    private boolean isGuideOpen() {
        // True when the photo_auto_backup preference is false or unset.
        return !ConfigPreferences.getInstance().getBoolean("photo_auto_backup", false);
    }

    @Override
    protected void displayEmptyView(boolean isPhotoBackupAlreadyOpenned, boolean canRefresh) {
        // The margin is set first, so whichever empty view becomes visible already sits below the
        // note header.
        updateEmptyViewMargin();
        // A true flag shows the view found by id emptyview_notopen_backup. A false flag shows the
        // other view, with loading text when a refresh is possible and the no-data state
        // otherwise.
        if (isPhotoBackupAlreadyOpenned) {
            mEmptyViewOpenedAlbumBackup.setVisibility(View.GONE);
            mEmptyViewNotOpenAlbumBackup.setVisibility(View.VISIBLE);
        } else {
            mEmptyViewOpenedAlbumBackup.setVisibility(View.VISIBLE);
            mEmptyViewNotOpenAlbumBackup.setVisibility(View.GONE);
            if (canRefresh) {
                mEmptyView.setLoading(R.string.loading);
            } else {
                setLoadNoData();
            }
        }

        // In either branch, scale switching is turned off and the date cluster is hidden.
        mSwitcher.setSupportScale(false);
        mDateClusterView.setVisibility(View.GONE);
    }

    /**
     * Scratch holder reused for both empty views inside updateEmptyViewMargin.
     */
    private ViewGroup.LayoutParams lp;

    private void updateEmptyViewMargin() {
        int marginTop = 0;
        // The top margin equals the note header's height while it is visible, and 0 otherwise.
        // Before the first layout getHeight returns 0, which is why the layout listener recomputes
        // it.
        if (mPhotoBackupNoteHeaderView.getVisibility() == View.VISIBLE) {
            marginTop = mPhotoBackupNoteHeaderView.getHeight();
        }
        lp = mEmptyViewNotOpenAlbumBackup.getLayoutParams();
        // Both empty views must sit in a RelativeLayout, or this cast throws. Setting the params
        // back requests a new layout.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
        rlp.setMargins(0, marginTop, 0, 0);
        mEmptyViewNotOpenAlbumBackup.setLayoutParams(lp);

        lp = mEmptyViewOpenedAlbumBackup.getLayoutParams();
        rlp = (RelativeLayout.LayoutParams) lp;
        rlp.setMargins(0, marginTop, 0, 0);
        mEmptyViewOpenedAlbumBackup.setLayoutParams(lp);
    }

    private void initUnBackupAdapter() {
        mUnBackupAdapter = new AlbumThumbnailAdapter(null, getActivity());
        mUnBackupRv = (RecyclerView) mPhotoBackupNoteHeaderView.findViewById(R.id.rv_unbackup);
        final TimelineGridLayoutManager gridLayoutManager = new TimelineGridLayoutManager(getContext(),
                MAX_SHOW_COUNT);

        mUnBackupRv.addItemDecoration(new TimelineItemDecoration());
        mUnBackupRv.setLayoutManager(gridLayoutManager);
        mUnBackupRv.setAdapter(mUnBackupAdapter);
        // Outside choice mode, tapping any cell opens the local album screen. In choice mode, taps
        // do nothing.
        mUnBackupAdapter.setOnItemClickListener((view, dataPosition, timelinePosition) -> {
            if (!mChoiceMode) {
                startActivity(new Intent(getContext(), AlbumTimelineLocalActivity.class));
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_enter_local_album");
            }
        });
    }

    private void initUnBackupMonthAdapter() {
        mUnBackupMonthAdapter = new AlbumMonthAdapter(null, getActivity());
        mUnBackupMonthRv = (RecyclerView) mUnbackupMonthHeaderView.findViewById(R.id.rv_unbackup);
        // Same setup as the note header grid, but with 8 spans and the month header's list.
        final TimelineGridLayoutManager gridLayoutManager = new TimelineGridLayoutManager(getContext(),
                MAX_MONTH_SHOW_COUNT);

        mUnBackupMonthRv.addItemDecoration(new TimelineItemDecoration());
        mUnBackupMonthRv.setLayoutManager(gridLayoutManager);
        mUnBackupMonthRv.setAdapter(mUnBackupMonthAdapter);
        mUnBackupMonthAdapter.setOnItemClickListener((view, dataPosition, timelinePosition) -> {
            if (!mChoiceMode) {
                startActivity(new Intent(getContext(), AlbumTimelineLocalActivity.class));
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_enter_local_album");
            }
        });
    }

    @Override
    protected void destoryDataLoader() {
        // Only loader 104 is destroyed here. Loader 103 remains with the loader manager.
        getLoaderManager().destroyLoader(104);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Restarts the timeline loader when the tab becomes visible, but only after initialisation
        // and only if the loader already exists, so none is created early.
        if (mInit && getUserVisibleHint()) {
            Loader loader = getLoaderManager().getLoader(104);
            if (loader != null) {
                getLoaderManager().restartLoader(104, null, this);
            }
        }
    }

    @Override
    protected TimelineAdapter initDateAdapter() {
        return new AlbumTimelineListAdapter(this);
    }

    @Override
    protected Uri buildTimelineUri() {
        Uri uri;
        String bduss = AccountUtils.getInstance().getBduss();
        // Cache mode also sets mInsertCache and requests the timeline with last argument 1. A
        // shared-to-me view uses either all shared items or one server path. Any other case uses
        // last argument 2.
        if (mLoadCache) {
            mInsertCache = true;
            uri = CloudImageContract.CloudImageUris2.getTimelineUri(bduss, 1, 3, 1);
        } else  {
            if (mIsSharedToMe) {
                if (TextUtils.isEmpty(mServerPath)) {
                    uri = ShareCloudImageUris.getSharedTimelineUri(bduss);
                } else {
                    // The path comes before the bduss value in this call.
                    uri = ShareCloudImageUris.getSharedTimelineUriForPath(mServerPath, bduss);
                }
            } else {
                uri = CloudImageContract.CloudImageUris2.getTimelineUri(bduss, 1, 3, 2);
            }
        }

        return uri;
    }

    @Override
    protected Uri buildClusterUri() {
        Uri uri;
        String bduss = AccountUtils.getInstance().getBduss();
        if (mLoadCache) {
            // Same choice as buildTimelineUri, except that cache mode does not set mInsertCache.
            uri = CloudImageContract.CloudImageUris2.getClusterUri(bduss, 1, 3, 1);
        } else  {
            if (mIsSharedToMe) {
                if (TextUtils.isEmpty(mServerPath)) {
                    uri = ShareCloudImageUris.getSharedClusterUri(bduss);
                } else {
                    // The bduss value comes before the path in this call.
                    uri = ShareCloudImageUris.getSharedClusterUriForPath(bduss, mServerPath);
                }
            } else {
                uri = CloudImageContract.CloudImageUris2.getClusterUri(bduss, 1, 3, 2);
            }
        }
        return uri;
    }

    @Override
    protected Uri buildLocationUri() {
        Uri uri;
        String bduss = AccountUtils.getInstance().getBduss();
        // Location ignores the shared-to-me state and depends only on cache mode.
        if (mLoadCache) {
            uri = CloudImageContract.CloudImageUris2.getLocationUri(bduss, 1, 3, 1);
        } else {
            uri = CloudImageContract.CloudImageUris2.getLocationUri(bduss, 1, 3, 2);
        }
        return uri;
    }

    @Override
    public void onAlbumItemClick(int position, CloudFile cloudFile) {
        // Only kind 1 is handled. A file id of 0 means the file is not uploaded, so it goes to the
        // local handler; any other id goes to the cloud handler.
        if (position == 1) {
            if (cloudFile.getFileId() == 0) {// 还没有上传，则算作本地图片
                mNetdiskFilePresenter.onLocalFileClick(cloudFile);
            } else {
                mNetdiskFilePresenter.onCloudFileClick(cloudFile);
            }
        }
    }

    @Override
    protected void setEditTitleBarVisable(BaseTitleBar titleBar, boolean visable) {
        if (titleBar instanceof ImageCategoryTitleBar) {
            ImageCategoryTitleBar imageCategoryTitleBar = (ImageCategoryTitleBar) titleBar;
            imageCategoryTitleBar.setRootViewVisible(visable);
        }
        // When the edit bar shows, the host activity's tabs are hidden and shown again afterwards,
        // unless the activity is finishing.
        if (getActivity() instanceof AlbumTimelineActivity) {
            if (!getActivity().isFinishing()) {
                AlbumTimelineActivity coverFlowSlideActivity
                        = (AlbumTimelineActivity) getActivity();
                coverFlowSlideActivity.setTabVisable(!visable);
            }
        }
        viewBlack.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setChoiceMode(boolean mode, boolean visiable) {
        super.setChoiceMode(mode, visiable);
        // Entering choice mode disables pinch scale switching and the month view, and leaving it
        // restores both.
        mSwitcher.setSupportScale(!mode);
        mSupportMonthView = !mode;
    }

    @Override
    protected int getFragmentType() {
        return 3;
    }

    @Override
    protected String currentPage() {
        return "my_album";
    }

    @Override
    protected boolean runDiffWhenOnResume() {
        return false;
    }

}
