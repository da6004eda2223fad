/*
 * Presents three guides that offer to switch cloud directories to a folder property: a one-time
 * root dialog that switches every candidate top-level directory in one batch, a dismissible list
 * header for the current subdirectory, and a fast-switch header. Candidate paths come from a
 * guide-path content provider through two cursor loaders, and each loader is destroyed once its
 * result is handled. Switch requests go to CloudFileService, and result receivers route the
 * outcome back into setSuccess, setFail or the view. mCurrentPath is set by onInitRootView or
 * onLoadSubDirGuide and then read by the loader queries and click handlers. onInitHeadView and
 * onInitFastGuideView must run before the matching header is shown.
 */
package com.baidu.netdisk.ui.cloudfile.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.storage.config.GuideTipConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.cloudfile.io.model.DirectoryAttribute;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.component.filesystem.caller.OnlineTaskApiCaller;
import com.baidu.netdisk.filenum.storage.db.FileNumberContract;
import com.baidu.netdisk.filenum.storage.db.GuidePathDbHelper;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.kernel.util.StringUtil;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudfile.view.IGuideNormalAlbumView;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.manager.GuideDialog;
import com.baidu.netdisk.ui.manager.GuideDialogCtrListener;
import com.baidu.netdisk.util.LoadingDialogHelper;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.widget.ClickGuard;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

@Instrumented
public class NetdiskGuidePresenter implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    private static final String TAG = "NetdiskGuidePresenter";

    /**
     * The two loader IDs only need to differ, so onCreateLoader and onLoadFinished can tell which
     * query is being served.
     */
    private static final int ROOT_DIR_LOADER_ID = 30010;

    private static final int SUB_DIR_LOADER_ID = 30011;

    /**
     * Read once at construction; both the guide-path URI and the DB helper are built from it.
     */
    private final String mBduss;

    private final IGuideNormalAlbumView mGuideView;

    private final LoaderManager mLoaderManager;

    private final LoadingDialogHelper mLoadingDialogHelper;

    /**
     * Set only by chooseHeadView; while it is null, showHeadGuide returns without adding anything.
     */
    private View mHeadGuideView;

    private View mMissionGuideView;

    private BroadcastReceiver mCardBagReceiver;

    /**
     * Created in showRootGuide; the batch receiver reports root results into it through setSuccess
     * and setFail.
     */
    private GuideDialog mRootGuide;

    private final Context mContext;

    private Button mSubSwitchBtn;

    private View mCloseView;

    private View mFastGuideView;

    private final GuideTipConfig mConfigGuide;

    private final GuidePathDbHelper mHelper;

    /**
     * Filled when a root batch switch succeeds, and shown to the user when the dialog's OK is
     * pressed a second time.
     */
    private String mSwitchSuccessPath = null;

    /**
     * True once a subdirectory header has been added; it blocks a second add and keeps the root
     * guide from loading.
     */
    private boolean mIsShowSubGuide = false;

    /**
     * Directory path without a trailing slash; the subdirectory query and the ignore call append
     * "/" to match stored guide paths.
     */
    private String mCurrentPath = "/";

    private long mCurrentFid = -1L;

    /**
     * Turned on by the preference flag or the local broadcast, and cleared in showRootGuide, so
     * one presenter shows the root dialog at most once.
     */
    private boolean mCanShowRootGuide = false;

    boolean hasFastGuideView = false;

    /**
     * If the finish flag is already stored, it is consumed at once and the root guide is allowed;
     * otherwise the presenter waits for the local broadcast.
     */
    public NetdiskGuidePresenter(@NonNull final IGuideNormalAlbumView view,

            @NonNull final LoaderManager loaderManager) {
        mGuideView = view;
        mLoaderManager = loaderManager;
        // Application context is used for loaders, the broadcast and inflation; dialogs and the
        // loading helper use mGuideView.getActivity() instead.
        mContext = mGuideView.getActivity().getApplicationContext();

        mConfigGuide = new GuideTipConfig(
                ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.GUIDE_TIP));

        mBduss = AccountUtils.getInstance().getBduss();
        mHelper = new GuidePathDbHelper(mBduss);

        mCanShowRootGuide = ConfigPreferences.getInstance().getBoolean("config_card_bag_guide_finish");
        if (mCanShowRootGuide) {
            resetBoardConfig();
        } else {
            registerGuideAction();
        }

        mLoadingDialogHelper = new LoadingDialogHelper(view.getActivity());

    }

    /**
     * The receiver acts once: it unregisters itself, consumes the stored flag, enables the root
     * guide, and loads it right away when the netdisk fragment is visible and no subdirectory
     * header is showing.
     */
    private void registerGuideAction() {
        Logger2.d(TAG, "registerGuideAction Broadcast");

        IntentFilter cardBagFilter = new IntentFilter("action_card_bag_guide_finish");
        mCardBagReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Logger2.d(TAG, "received mCardBagBroadcastReceiver");

                unRegister();
                resetBoardConfig();
                mCanShowRootGuide = true;

                if (mGuideView.isNetdiskFragmentShow() && !mIsShowSubGuide) {
                    onLoadNormalAlbumGuide();
                }
            }
        };

        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(mCardBagReceiver, cardBagFilter);
    }

    /**
     * Receives the result of a batch switch; mIsRootGuide decides whether the outcome updates the
     * root dialog or the subdirectory header.
     */
    private class SetFilePropertyReceiver extends BaseResultReceiver<NetdiskGuidePresenter> {

        private final boolean mIsRootGuide;

        SetFilePropertyReceiver(NetdiskGuidePresenter owner, Handler handler, boolean isRootGuide) {
            super(owner, handler, null);
            mIsRootGuide = isRootGuide;
        }

        @Override
        protected void onSuccess(@NonNull final NetdiskGuidePresenter owner,
                @Nullable final Bundle resultData) {
            super.onSuccess(owner, resultData);

            // A missing result bundle gives a null path and a count of 0, which setSuccess still
            // shows.
            String successPath = (resultData == null) ?
                    null : resultData.getString("com.baidu.netdisk.EXTRA_NORMAL_PROPERTY_SUCCESS_PATH");

            Integer successCount = (resultData == null) ?
                    0 : resultData.getInt("com.baidu.netdisk.EXTRA_NORMAL_PROPERTY_SUCCESS_COUNT");

            Logger2.d(TAG, "successPath:" + successPath + " ,successCount:" + successCount);

            // Called before the loading dialog is dismissed, so the dialog or header is already
            // updated when the spinner goes away.
            owner.setSuccess(mIsRootGuide, successPath, successCount);

            if (mLoadingDialogHelper != null) {
                mLoadingDialogHelper.dismissLoading();
            }
            OnlineTaskApiCaller.updateProgress(owner.mGuideView.getActivity(), 1, 100);
        }

        @Override
        protected boolean onFailed(@NonNull final NetdiskGuidePresenter owner,
                @NonNull final ErrorType errorType, final int errCode,
                @NonNull final Bundle resultData) {
            if (mLoadingDialogHelper != null) {
                mLoadingDialogHelper.dismissLoading();
            }
            // Shows the failure dialog before the base class handles the error; the value returned
            // is the opposite of the base class's result.
            owner.setFail(mIsRootGuide);

            if (super.onFailed(owner, errorType, errCode, resultData)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Normalizes the raw value with getDirProperty, then accepts only 1, 2 or 3; a raw value that
     * maps to 2 gives true, one that maps to 0 gives false.
     */
    public boolean isPropertyDir(int property) {
        property = CloudFileContract.getDirProperty(property);

        return property == 2
                || property == 3
                || property == 1;
    }

    /**
     * The new Handler is bound to the calling thread's looper, which is where the receiver's
     * callbacks will run.
     */
    private void switchFolderProperty(ArrayList<String> pathList, boolean isRootGuide) {
        Logger2.d(TAG, "switchFolderProperty start");

        CloudFileService.setFolderProperty(mContext, pathList,
                1,
                new SetFilePropertyReceiver(this, new Handler(), isRootGuide));
    }

    /**
     * Wraps one path in a list and switches it as a non-root request, so the result updates the
     * header, not the dialog.
     */
    public void switchFolderProperty(@NonNull final String path) {
        ArrayList<String> pathList = new ArrayList<>();
        pathList.add(path);
        switchFolderProperty(pathList, false);
    }

    /**
     * Switches one folder described by its fid and attribute, showing the loading dialog until the
     * single-folder receiver answers.
     */
    public void switchFolderProperty(@NonNull final String path, DirectoryAttribute attribute){
        if(mLoadingDialogHelper != null) {
            mLoadingDialogHelper.showLoading(R.string.loading);
        }
        CloudFileService.setSingleFolderProperty(mContext, new SetSingleFilePropertyReceiver(this, new Handler(), path), attribute);
    }

    /**
     * Result receiver for a single-folder switch; it only dismisses the loading dialog and, on
     * success, reports the stored path as a non-root result.
     */
    private class SetSingleFilePropertyReceiver extends BaseResultReceiver<NetdiskGuidePresenter> {

        private String mPath;

        SetSingleFilePropertyReceiver(NetdiskGuidePresenter owner, Handler handler, String path) {
            super(owner, handler, null);
            mPath = path;
        }

        @Override
        protected void onSuccess(@NonNull final NetdiskGuidePresenter owner,
                                 @Nullable final Bundle resultData) {
            super.onSuccess(owner, resultData);
            if(mLoadingDialogHelper != null) {
                mLoadingDialogHelper.dismissLoading();
            }

            mGuideView.showSwitchResult(mPath, false);

        }

        @Override
        protected boolean onFailed(@NonNull final NetdiskGuidePresenter owner,
                                   @NonNull final ErrorType errorType, final int errCode,
                                   @NonNull final Bundle resultData) {
            if(mLoadingDialogHelper != null) {
                mLoadingDialogHelper.dismissLoading();
            }

            return !super.onFailed(owner, errorType, errCode, resultData);
        }
    }

    /**
     * Each early return calls exitViewOnClick, so every enterViewOnClick is matched by one exit.
     */
    @Override
    public void onClick(View view) {
        XrayTraceInstrument.enterViewOnClick(this, view);
        if (view.getId() == R.id.close_guide_layout) {
            // The count kept here is compared with the configured maximum in onLoadSubDirGuide, so
            // repeated dismissals stop the subdirectory guide.
            int ignoreCount = ConfigPreferences.getInstance().getInt("config_ignore_sub_dir_guide", 0);
            ConfigPreferences.getInstance().putInt("config_ignore_sub_dir_guide", ignoreCount + 1);
            ConfigPreferences.getInstance().commit();
            // The path is marked as ignored on a background thread, with the trailing slash used
            // by the stored guide paths, so the subdirectory query skips it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mHelper.ignoreGuidePath(mContext, mCurrentPath + "/");

                }
            }).start();
            showHeadGuide(false);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_guide_close_sub_dir_normal_album");

        } else if (view.getId() == R.id.immediately_switch_btn) {
            // Both header controls are disabled before the request is sent, so the same header
            // cannot send a second switch while one is pending.
            mCloseView.setEnabled(false);
            mSubSwitchBtn.setText(R.string.switch_loading);
            mSubSwitchBtn.setEnabled(false);
            switchFolderProperty(mCurrentPath);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_guide_ok_sub_dir_normal_album");
        } else if (view.getId() == R.id.tv_change) {
            // The fast-switch button does nothing unless getViewMode is true, and ClickGuard drops
            // taps that come too quickly.
            if (mGuideView != null && !mGuideView.getViewMode()) {
                XrayTraceInstrument.exitViewOnClick();
                return;
            }
            if (mButtonClickCtrl.isFastClick()) {
                XrayTraceInstrument.exitViewOnClick();
                return;
            }
            if(mLoadingDialogHelper != null) {
                mLoadingDialogHelper.showLoading(R.string.loading);
            }
            switchFolderProperty(mCurrentPath, new DirectoryAttribute(mCurrentFid, 1));
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_filelist_to_property_count");
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    /**
     * For a subdirectory, the query matches the current path plus "/" case-insensitively among
     * rows that are neither ignored nor switched; "/Photos" is looked up as "/Photos/". For the
     * root, it lists unswitched root-direct directories sorted by picture_number, highest first,
     * and onLoadFinished reads column 0 of PROJECTION as the path. Any other ID gives null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = FileNumberContract.GuidePath.buildGuidePathUri(mBduss);
        Logger2.d(TAG, "onCreateLoader uri:" + uri);

        if (id == SUB_DIR_LOADER_ID) {
            return new CursorLoader(mContext, uri, null,
                    "guide_path=? COLLATE NOCASE"
                            + " AND ignore_guide_normal_album=?"
                            + " AND is_switch_ok=?"
                    ,
                    new String[]{mCurrentPath + "/",
                            String.valueOf(0),
                            String.valueOf(0)}, null);
        } else if (id == ROOT_DIR_LOADER_ID) {
            return new CursorLoader(mContext, uri, FileNumberContract.GuidePath.Query.PROJECTION,
                    "is_root_direct_dir=?"
                            + " AND "
                            + "is_switch_ok=?",
                    new String[]{String.valueOf(1),
                            String.valueOf(0)}, "picture_number DESC"
            );
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        int loadId = loader.getId();
        Logger2.d(TAG, "onLoadFinished uri loadId:" + loadId);
        if (loadId == SUB_DIR_LOADER_ID) {
            // Any matching row shows the header; a null or empty cursor removes it if it is shown.
            boolean showGuide = cursor != null && cursor.getCount() > 0;
            showHeadGuide(showGuide);
            destroyLoader(SUB_DIR_LOADER_ID);
        } else if (loadId == ROOT_DIR_LOADER_ID) {
            ArrayList<String> switchList = new ArrayList<String>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(0);
                    // Drops the stored trailing slash: "/Photos/" becomes "/Photos" before it
                    // joins the batch.
                    String dir = StringUtil.safeSubstring(path, 0, path.length() - 1);
                    switchList.add(dir);
                } while (cursor.moveToNext());
            }

            Logger2.d(TAG, "root guide switchList:" + switchList);

            // With no candidates the view is told the root guide is over, so it does not wait for
            // a dialog.
            if (CollectionUtils.isNotEmpty(switchList)) {
                showRootGuide(switchList);
            } else {
                Logger2.d(TAG, "onLoadNormalAlbumGuide mRootSwitchList is empty");
                mGuideView.normalRootGuideOver();
            }
            destroyLoader(ROOT_DIR_LOADER_ID);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Must run before the subdirectory header can be chosen; it is inflated without a parent
     * because the list attaches it as a header.
     */
    public void onInitHeadView() {
        mMissionGuideView = LayoutInflater.from(mContext).inflate(R.layout.mission_guide_listview_header, null);
    }

    /**
     * The mission header is picked only while the online task is active; close and switch buttons
     * are then wired to this presenter.
     */
    private void chooseHeadView() {
        if (OnlineTaskApiCaller.isTaskActivation(1)) {
            mHeadGuideView = mMissionGuideView;
        }
        if (mHeadGuideView != null) {
            mCloseView = mHeadGuideView.findViewById(R.id.close_guide_layout);
            mCloseView.setOnClickListener(this);
            mSubSwitchBtn = (Button) mHeadGuideView.findViewById(R.id.immediately_switch_btn);
            mSubSwitchBtn.setOnClickListener(this);
        }
    }

    /**
     * Resets the path to root so the root check in onLoadNormalAlbumGuide passes.
     */
    public void onInitRootView() {
        Logger2.d(TAG, "onInitRootView:" + mCanShowRootGuide);
        mCurrentPath = "/";
        if (mCanShowRootGuide && !mIsShowSubGuide) {
            onLoadNormalAlbumGuide();
        }
    }

    /**
     * Runs only at the root and first removes any subdirectory header. If the config enables the
     * root guide and it was never shown, the root loader starts; if it was shown, the view is told
     * the guide is over; if the config disables it and it was never shown, nothing happens.
     */
    private void onLoadNormalAlbumGuide() {
        Logger2.d(TAG, "onLoadNormalAlbumGuide");
        if (TextUtils.equals(mCurrentPath, "/")) {
            showHeadGuide(false);
            boolean alreadyGuide = ConfigPreferences.getInstance()
                    .getBoolean("config_main_page_already_guide", false);

            Logger2.d(TAG, "alreadyGuide:" + alreadyGuide);
            if (mConfigGuide.showRootGuide && !alreadyGuide) {
                startLoader(ROOT_DIR_LOADER_ID);
            } else if (alreadyGuide) {
                Logger2.d(TAG, "onLoadNormalAlbumGuide alreadyGuide is true");
                mGuideView.normalRootGuideOver();
            }

        }
    }

    /**
     * Path and fid are stored even when the guide is off, because the click handlers and the
     * fast-switch action read them. With a maximum of 2, ignore counts 0 to 2 still load and 3
     * stops.
     */
    public void onLoadSubDirGuide(String currentPath, long currentFid) {
        mCurrentPath = currentPath;
        mCurrentFid = currentFid;
        int ignoreCount = ConfigPreferences.getInstance().getInt("config_ignore_sub_dir_guide", 0);
        if (mConfigGuide.showSubDirGuide && ignoreCount <= mConfigGuide.subDirGuideMaxIgnoreCount) {

            startLoader(SUB_DIR_LOADER_ID);
        }
    }

    /**
     * true adds the header once and records a show event; false removes it only when one has been
     * added.
     */
    public void showHeadGuide(boolean show) {
        if (show && !mIsShowSubGuide) {
            chooseHeadView();
            if (mHeadGuideView == null) {
                return;
            }
            mIsShowSubGuide = true;
            mGuideView.addHeaderView(mHeadGuideView);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_guide_sub_dir_normal_album");
        } else if (mIsShowSubGuide) {
            mGuideView.removeHeaderView(mHeadGuideView);
        }
    }

    /**
     * The flag is cleared before the dialog is built, so a second load cannot open a second
     * dialog. The first OK starts the batch switch behind a loading state; the OK after the result
     * closes the dialog and shows the success path.
     */
    private void showRootGuide(final ArrayList<String> switchList) {
        if (!mGuideView.isNetdiskFragmentShow() || !mCanShowRootGuide) {
            Logger2.d(TAG, "isNetdiskFragmentShow or mCanShowRootGuide is false return");
            return;
        }
        mCanShowRootGuide = false;
        mRootGuide = new GuideDialog(new GuideDialogCtrListener() {
            @Override
            public void onCancelBtnClick() {
                Logger2.d(TAG, "onCancelBtnClick");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_guide_close_all_netdisk_normal_album");
            }

            @Override
            public void onOkBtnClick(boolean isFirstClick) {
                Logger2.d(TAG, "onOkBtnClick isFirstClick:" + isFirstClick);

                if (isFirstClick) {
                    mRootGuide.showLoading(R.string.root_switch_loading);
                    switchFolderProperty(switchList, true);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_guide_ok_all_netdisk_normal_album");
                } else {
                    mRootGuide.dismiss();
                    mGuideView.showSwitchResult(mSwitchSuccessPath, true);
                }
            }
        });
        mRootGuide.init(mGuideView.getActivity());
        mRootGuide.show(R.string.guide_context_text,
                R.string.guide_context_text_desc,
                R.string.root_all_switch);

        // Persisting this makes later root loads skip the dialog and report the guide as over.
        ConfigPreferences.getInstance().putBoolean("config_main_page_already_guide",true);
        ConfigPreferences.getInstance().commit();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_guide_all_netdisk_normal_album");
    }

    /**
     * For the root, the path is stored before the activity check so a later OK can still show it;
     * the dialog text takes the switched count, such as 5. Otherwise the header is removed and the
     * result shown in the list view.
     */
    private void setSuccess(boolean isRootGuide, String success, int count) {
        if (isRootGuide) {
            mSwitchSuccessPath = success;
            Activity activity = mGuideView.getActivity();
            if (activity == null) {
                return;
            }
            String desc = activity.getString(R.string.normal_album_set_ok, count);
            mRootGuide.showResult(desc, R.string.finish_desc_text, R.string.confirm_guide);
        } else {
            showHeadGuide(false);
            mGuideView.showSwitchResult(success, false);
        }
    }

    /**
     * Every failure removes the subdirectory header and shows a failure alert that a tap outside
     * does not close; a root failure also closes the guide dialog first.
     */
    private void setFail(boolean isRootGuide) {
        if (isRootGuide) {
            mRootGuide.dismiss();
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("fail_guide_all_netdisk_normal_album");
        }
        showHeadGuide(false);

        Activity activity = mGuideView.getActivity();
        if (activity == null) {
            return;
        }
        Dialog dialog = new DialogBuilder2().buildAlertDialog(activity, activity.getString(R.string.alert_title)
                , activity.getString(R.string.switch_property_fail), null, activity.getString(R.string.know_it));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Nulling the receiver makes repeated calls do nothing.
     */
    public void unRegister() {
        if (mCardBagReceiver != null) {
            LocalBroadcastManager.getInstance(mContext)
                    .unregisterReceiver(mCardBagReceiver);
            mCardBagReceiver = null;
        }
    }

    //启动Loader
    private void startLoader(int loaderId) {
        // Init creates the loader on first use; restart re-runs a loader that still exists, so the
        // query uses the current mCurrentPath.
        Loader loader = mLoaderManager.getLoader(loaderId);
        if (loader == null) {
            mLoaderManager.initLoader(loaderId, null, this);
        } else {
            mLoaderManager.restartLoader(loaderId, null, this);
        }
    }

    //销毁Loader
    private void destroyLoader(int loaderId) {
        mLoaderManager.destroyLoader(loaderId);
    }

    /**
     * Clears the stored flag so it is consumed once; later presenters then wait for a new
     * broadcast.
     */
    private void resetBoardConfig() {
        Logger2.d(TAG, "resetBoardConfig mCanShowRootGuide:" + mCanShowRootGuide);
        ConfigPreferences.getInstance()
                .putBoolean("config_card_bag_guide_finish", false);
        ConfigPreferences.getInstance().commit();
    }

    public void onInitFastGuideView() {
        // Only the tv_change button inside this header is given a click listener, in
        // showFastGuideView.
        mFastGuideView = LayoutInflater.from(mContext).inflate(R.layout.filelist_fast_change_album_header, null);
        mFastGuideView.setOnClickListener(null);
    }
    /**
     * Used in onClick to ignore repeated fast-switch taps.
     */
    private ClickGuard mButtonClickCtrl = new ClickGuard();
    /**
     * When showing, an earlier copy is removed before adding, so the list keeps one fast-switch
     * header; onInitFastGuideView must have run first.
     */
    public void showFastGuideView(boolean show) {
        if (show) {
            if (hasFastGuideView) {
                mGuideView.removeHeaderView(mFastGuideView);
            }
            hasFastGuideView = true;
            mFastGuideView.findViewById(R.id.tv_change).setOnClickListener(this);
            mGuideView.addHeaderView(mFastGuideView);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_filelist_to_property_count");
        } else {
            if (hasFastGuideView) {
                mGuideView.removeHeaderView(mFastGuideView);
            }
        }
    }
}
