/*
 * Fills in AlbumFragment's hooks for the "all" album tab: page name, fragment type 2, no diff on
 * resume, and loader id 101 for its data. The three URI builders pass the current account's bduss.
 * Their trailing argument is 1 when mLoadCache is set and 2 otherwise, and for timeline and
 * cluster data they switch to shared-album URIs when mIsSharedToMe. Item clicks open files by path
 * or by id. Entering or leaving edit mode toggles the title bar, the host activity's tabs, scale
 * switching and month view.
 */
package com.baidu.netdisk.cloudimage.ui.album;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineAdapter;
import com.baidu.netdisk.sharecloudimage.provider.ShareCloudImageUris;
import com.baidu.netdisk.sns.util.DimenUtils;
import com.baidu.netdisk.ui.cloudfile.AlbumTimelineActivity;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.titlebar.BaseTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ImageCategoryTitleBar;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

/**
 * 全部相册
 */
@Instrumented
public class AlbumAllFragment extends AlbumFragment implements OnAlbumItemClickListener {

    private static final String TAG = "AlbumAllFragment";

    @Override
    protected String currentPage() {
        return "album_all";
    }

    @Override
    protected int getFragmentType() {
        // The featured tab returns 1 here; the base uses this value to tell the two tabs apart.
        return 2;
    }

    @Override
    protected boolean runDiffWhenOnResume() {
        // Unlike the featured tab, this tab skips the diff step on resume.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The lifecycle overrides only wrap the super call in trace enter and exit markers.
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onResume");
        super.onResume();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onResume");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshHeaderViewBg(R.drawable.album_refresh_head_view_bg);
    }

    @Override
    protected void initEmptyView(View view) {
        super.initEmptyView(view);
        // Runs after the base setup, so these settings override whatever the base gave the same
        // empty view.
        EmptyView emptyView = (EmptyView) view.findViewById(R.id.emptyview_notopen_backup);
        emptyView.setLoadNoData(getString(R.string.album_timeline_empty_text),
                                R.drawable.null_photo_catalogue);
        emptyView.setBottomLayoutVisibility(View.INVISIBLE);
        emptyView.setRefreshButtonText(R.string.open_album_backup);
        emptyView.setRefreshButtonBg(R.drawable.null_upload_button);
        // Opaque white in ARGB.
        emptyView.setRefreshButtonTextColor(0xFFFFFFFF);
        // 30 dp of horizontal padding and none vertically; at a density of 3, that is 90 px on
        // each side.
        int h = DimenUtils.DensityUtil.dip2px(getActivity(), 30.0F);
        int v = 0;
        emptyView.setRefreshButtonPadding(h, v, h, v);
        emptyView.setRefreshVisibility(View.VISIBLE);
    }

    @Override
    protected void initDateLoader() {
        // Loader id 101 must match the id used in destoryDataLoader and setUserVisibleHint, or
        // those calls act on the wrong loader.
        mDateObserver = createDateObserver(101, this);
        getLoaderManager().initLoader(101, null, this);
    }

    @Override
    protected void destoryDataLoader() {
        getLoaderManager().destroyLoader(101);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads only after init, and only if loader 101 already exists, so becoming visible
        // refreshes the data without creating the loader early.
        if (mInit && getUserVisibleHint()) {
            Loader loader  =  getLoaderManager().getLoader(101);
            if (loader != null) {
                getLoaderManager().restartLoader(101, null, this);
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
        String currentUserId = AccountUtils.getInstance().getBduss();
        // Only the cached timeline path sets mInsertCache; the cluster and location builders leave
        // it alone.
        if (mLoadCache) {
            mInsertCache = true;
            uri = CloudImageContract.CloudImageUris2.getTimelineUri(currentUserId, 1, 2, 1);
        } else {
            // An empty mServerPath selects the account-wide shared URI; otherwise the
            // path-specific one. The path and user arguments are in opposite order for the
            // timeline and cluster shared methods.
            if (mIsSharedToMe) {
                // 共享相册，使用如下url查询数据
                uri = TextUtils.isEmpty(mServerPath) ?
                      ShareCloudImageUris.getSharedTimelineUri(currentUserId) :ShareCloudImageUris.getSharedPathTimelineUri(mServerPath, currentUserId);
            } else {
                uri = CloudImageContract.CloudImageUris2.getTimelineUri(currentUserId, 1, 2, 2);
            }
        }
        return uri;
    }

    @Override
    protected Uri buildClusterUri() {
        Uri uri;
        String currentUserId = AccountUtils.getInstance().getBduss();
        if (mLoadCache) {
            uri = CloudImageContract.CloudImageUris2.getClusterUri(currentUserId, 1, 2, 1);
        } else {
            if (mIsSharedToMe) {
                // 共享相册，使用如下url查询数据
                uri = TextUtils.isEmpty(mServerPath) ?
                      ShareCloudImageUris.getSharedClusterUri(currentUserId) : ShareCloudImageUris.getSharedPathClusterUri(currentUserId, mServerPath);
            } else {
                uri = CloudImageContract.CloudImageUris2.getClusterUri(currentUserId, 1, 2, 2);
            }
        }
        return uri;
    }

    @Override
    protected Uri buildLocationUri() {
        // Location has no shared-album branch; only mLoadCache changes its trailing argument.
        Uri uri;
        String currentUserId = AccountUtils.getInstance().getBduss();
        if (mLoadCache) {
            uri = CloudImageContract.CloudImageUris2.getLocationUri(currentUserId, 1, 2, 1);
        } else {
            uri = CloudImageContract.CloudImageUris2.getLocationUri(currentUserId, 1, 2, 2);
        }
        return uri;
    }

    @Override
    public void onAlbumItemClick(int position, CloudFile timelineMedia) {
        // Only position 1 opens the file. A file id of 0 means opening by path; any other id opens
        // by id.
        if (position == 1) {
            // 跳转
            if (timelineMedia.getFileId() == 0) {
                mNetdiskFilePresenter.openByPath(timelineMedia);
            } else {
                mNetdiskFilePresenter.openById(timelineMedia);
            }
        }
    }

    @Override
    protected void setEditTitleBarVisable(BaseTitleBar titleViewHolder, boolean visable) {
        if (titleViewHolder != null && titleViewHolder instanceof ImageCategoryTitleBar) {
            ((ImageCategoryTitleBar) titleViewHolder).setRootViewVisible(visable);
        }
        // The activity's tabs are hidden while the edit title bar is shown, and the reverse.
        if (!getActivity().isFinishing() && getActivity() instanceof AlbumTimelineActivity) {
            ((AlbumTimelineActivity) getActivity()).setTabVisable(!visable);
        }
    }

    @Override
    public void setChoiceMode(boolean editMode, boolean resetDeleteCount) {
        super.setChoiceMode(editMode, resetDeleteCount);
        // Scale switching and month view are turned off for the whole time edit mode is on, and
        // turned back on when it ends.
        mSwitcher.setSupportScale(!editMode);
        mSupportMonthView = !editMode;
    }
}
