/*
 * Fills in AlbumFragment's hooks for the featured album tab: page name, fragment type 1, a diff
 * run on resume, a title from R.string.my_featured, and loader id 100 for its data. The timeline
 * and cluster URIs take the presenter's current category mode and a third argument of 1, with the
 * trailing argument chosen by mLoadCache. Shared-album URIs are used instead when mIsSharedToMe.
 * While the tab is resumed or visible, a local receiver listens for "action_cluster_finish" and
 * asks an AlbumFeaturedActivity host to show a toast. Item clicks and edit-mode handling match the
 * "all" tab.
 */
package com.baidu.netdisk.cloudimage.ui.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineAdapter;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils;
import com.baidu.netdisk.sharecloudimage.provider.ShareCloudImageUris;
import com.baidu.netdisk.ui.cloudfile.AlbumTimelineActivity;
import com.baidu.netdisk.ui.widget.titlebar.BaseTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ImageCategoryTitleBar;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Instrumented
public class AlbumFeaturedFragment extends AlbumFragment implements OnAlbumItemClickListener {

    private static final String TAG = "AlbumFeaturedFragment";

    @Override
    protected String currentPage() {
        return "album_featured";
    }

    @Override
    protected int getFragmentType() {
        return 1;
    }

    @Override
    protected boolean runDiffWhenOnResume() {
        return true;
    }

    /**
     * Acts only when the host is an AlbumFeaturedActivity. Any exception from showToast is logged
     * at debug level and not thrown back into broadcast delivery.
     */
    private BroadcastReceiver mClusterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (getActivity() instanceof AlbumFeaturedActivity) {
                    ((AlbumFeaturedActivity) getActivity()).showToast();
                }
            } catch (Exception e) {
                ArchitectureUtils.Logger2.d(TAG, e.getLocalizedMessage());
            }

        }
    };

    /**{@inheritDoc}*/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The title is set only after the base has set up its parameters and title bar.
        setTitleBarTitle(this.getTitleBar());
    }

    @Override
    protected String getTitleString() {
        return getResources().getString(R.string.my_featured);
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onResume");
        super.onResume();
        // The field is assigned at construction and never reassigned in this class, so these null
        // checks always pass.
        if (mClusterReceiver != null) {
            // The receiver is registered both here and in setUserVisibleHint, each time after
            // dropping any earlier registration, so it is held once; one unregisterReceiver in
            // onStop or on hide removes it.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mClusterReceiver);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mClusterReceiver,
                                                                             new IntentFilter("action_cluster_finish"));
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onResume");
    }

    @Override
    protected void initDateLoader() {
        ArchitectureUtils.Logger2.d(TAG, "initDataLoader");
        // Loader id 100 must match the id used in destoryDataLoader, onDestroy and
        // setUserVisibleHint.
        mDateObserver = createDateObserver(100, this);
        getLoaderManager().initLoader(100, null, this);

    }

    @Override
    protected void destoryDataLoader() {
        ArchitectureUtils.Logger2.d(TAG, "destoryDataLoader");
        getLoaderManager().destroyLoader(100);
    }

    @Override
    public void onDestroy() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // After super, loader 100 is destroyed again if it still exists, so it does not outlive
        // the fragment.
        Loader loader = getLoaderManager().getLoader(100);
        if (loader != null) {
            getLoaderManager().destroyLoader(100);
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // As in the "all" tab, this reloads only after init and only if the loader already exists.
        if (mInit && getUserVisibleHint()) {
            Loader loader  =  getLoaderManager().getLoader(100);
            if (loader != null) {
                getLoaderManager().restartLoader(100, null, this);
            }
        }

        // Registration follows visibility: a hidden tab gets no cluster broadcasts.
        // LocalBroadcastManager.getInstance returns a single process-wide manager, so the
        // application context here and getContext() elsewhere reach the same registrations.
        if (getUserVisibleHint()) {
            if (mClusterReceiver != null) {
                LocalBroadcastManager.getInstance(NetDiskApplication.getInstance()).unregisterReceiver(mClusterReceiver);
                LocalBroadcastManager.getInstance(NetDiskApplication.getInstance()).registerReceiver(mClusterReceiver,
                                                                                                     new IntentFilter("action_cluster_finish"));
            }
        } else {
            if (mClusterReceiver != null) {
                LocalBroadcastManager.getInstance(NetDiskApplication.getInstance()).unregisterReceiver(mClusterReceiver);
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
        // The category mode is read on every build, so each query follows the presenter's current
        // mode.
        if (mLoadCache) {
            mInsertCache = true;
            uri = CloudImageContract.CloudImageUris2.getTimelineUri(currentUserId,
                                                         mTimelinePresenter.getCategoryMode(), 1, 1);
        } else {
            if (mIsSharedToMe) {
                // 共享相册，使用如下url查询数据
                uri = TextUtils.isEmpty(mServerPath) ?
                      ShareCloudImageUris.getSharedTimelineUri(currentUserId) : ShareCloudImageUris.getSharedPathTimelineUri(this.mServerPath, currentUserId);
            } else {
                ArchitectureUtils.Logger2.d(TAG, "feature tag query type:" + mTimelinePresenter.getCategoryMode());
                uri = CloudImageContract.CloudImageUris2.getTimelineUri(currentUserId,
                                                                            mTimelinePresenter.getCategoryMode(), 1, 2);
            }
        }
        return uri;
    }

    @Override
    protected Uri buildClusterUri() {
        Uri uri;
        String currentUserId = AccountUtils.getInstance().getBduss();
        if (mLoadCache) {
            uri = CloudImageContract.CloudImageUris2.getClusterUri(currentUserId,
                                                                          mTimelinePresenter.getCategoryMode(), 1, 1);
        } else {
            if (mIsSharedToMe) {
                // 共享相册，使用如下url查询数据
                uri = TextUtils.isEmpty(mServerPath) ?
                      ShareCloudImageUris.getSharedClusterUri(currentUserId):ShareCloudImageUris.getSharedPathClusterUri(currentUserId, mServerPath);
            } else {
                uri = CloudImageContract.CloudImageUris2.getClusterUri(currentUserId,
                                                                              mTimelinePresenter.getCategoryMode(), 1, 2);
            }
        }
        return uri;
    }

    @Override
    protected Uri buildLocationUri() {
        Uri uri;
        String currentUserId = AccountUtils.getInstance().getBduss();
        // Location ignores the category mode and has no shared branch; only mLoadCache changes its
        // trailing argument.
        if (mLoadCache) {
            uri = CloudImageContract.CloudImageUris2.getLocationUri(currentUserId, 1, 1, 1);
        } else {
            uri = CloudImageContract.CloudImageUris2.getLocationUri(currentUserId, 1, 1, 2);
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
        if (titleViewHolder instanceof ImageCategoryTitleBar) {
            ((ImageCategoryTitleBar) titleViewHolder).setRootViewVisible(visable);
        }
        // The activity's tabs are hidden while the edit title bar is shown, and the reverse.
        if (getActivity() instanceof AlbumTimelineActivity && !getActivity().isFinishing()) {
            ((AlbumTimelineActivity) getActivity()).setTabVisable(!visable);
        }
    }

    @Override
    public void onStop() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onStop");
        super.onStop();
        // From stop until the next onResume or visible hint, cluster-finish broadcasts reach no
        // receiver here and no toast is shown.
        if (mClusterReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mClusterReceiver);
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onStop");
    }
}
