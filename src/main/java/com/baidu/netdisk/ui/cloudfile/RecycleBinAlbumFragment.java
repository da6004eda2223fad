/*
 * Shows the recycle bin's deleted pictures as a four-column grid that the user can preview,
 * restore, delete or clear. onCreate builds the content URI, presenter and grid layout manager,
 * and onViewCreated wires views, title bar and adapter before asking the presenter for the first
 * server page. The Loader that reads local rows starts only when onGetFilesFinished reports that
 * first page. Rows then flow through onLoadFinished into the adapter and the selection state. A
 * long press or the title bar's select action switches from view mode to edit mode, where
 * selectedItems holds adapter positions that the bottom-bar buttons turn into file ids for the
 * presenter. Long-running restore or delete tasks report progress through an ordered broadcast,
 * which is consumed here while a progress dialog is open.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CheckResult;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.IBackKeyListener;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.ConfigRecycleBin;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.cloudfile.service.CloudFileConstants;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.component.filesystem.caller.ImageApiCaller;
import com.baidu.netdisk.component.filesystem.caller.NotificationApiCaller;
import com.baidu.netdisk.component.filesystem.caller.OnlineTaskApiCaller;
import com.baidu.netdisk.component.filesystem.caller.OnVipStatusChangeListener;
import com.baidu.netdisk.component.filesystem.caller.PrivilegeCaller;
import com.baidu.netdisk.component.filesystem.caller.UIRouterCaller;
import com.baidu.netdisk.component.filesystem.caller.VipStatusCaller;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursorLoader;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudfile.presenter.RecycleBinFilePresenter;
import com.baidu.netdisk.ui.cloudfile.view.IRecycleBinFileView;
import com.baidu.netdisk.ui.dialog.configdialog.ConfigDialogBuilder;
import com.baidu.netdisk.ui.dialog.configdialog.ConfigDialogCtrListener;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.manager.DialogBuilder3;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.manager.NewExpandDialogCtrListener;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.ui.widget.PullDownFooterView;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisk.ui.widget.titlebar.RecycleBinTitleBar;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView;
import com.baidu.netdisk.widget.recyclerview.OnItemClickListener;
import com.baidu.netdisk.widget.recyclerview.OnItemLongClickListener;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 回收站-相册视图
 */
@Instrumented
public class RecycleBinAlbumFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<ObjectCursor<CloudFile>>,
        IBackKeyListener,
        OnVipStatusChangeListener,
        RecycleBinAlbumAdapter.IRecycleBinAlbumView,
        IRecycleBinFileView,
        ICommonTitleBarClickListener,
        ITitleBarSelectedModeListener,
        RecycleBinTitleBar.IRecycleBinSelectTypeListener, OnItemClickListener, OnItemLongClickListener {

    public static final String TAG = "RecycleBinAlbumFragment";

    /**
     * Root view inflated in onCreateView; the findViewById override searches it, so lookups are
     * only valid after onCreateView has run.
     */
    private View mContentView;

    /**
     * Assigned a PullWidgetRecyclerView in initView, and cast back to that type wherever header,
     * footer or load-more support is needed.
     */
    protected RecyclerView mRecycleView;

    /**
     * True while browsing, where a tap previews. False while multi-selecting, where a tap toggles
     * selection and the bottom bar is visible.
     */
    protected boolean mViewMode = true;

    /**
     * 空view
     */
    protected EmptyView mEmptyView;

    protected ScrollView mEmptyScrollView;

    /**
     * 标题栏操作布局
     */
    protected View mEmptyOperationHeader;

    private PullDownFooterView mFooterView;

    protected CommonTitleBar mTitleBar;

    private Uri mUri;

    protected RecycleBinFilePresenter mPresenter;

    /**
     * loader id
     */
    public static final int RECYCLE_ALBUM_LOADER_ID = 0;

    /**
     * Sort order shared by the Loader query and the image preview parameters. Both must use it so
     * that a tapped grid position names the same row in the preview.
     */
    protected String mSort;

    /**
     * Holds adapter positions, not file ids. Positions past the end are pruned whenever the cursor
     * shrinks, and getSelectedFileIds maps the remaining positions to ids only when an action
     * runs.
     */
    protected HashSet<Integer> selectedItems = new HashSet<Integer>();

    /**
     * Guards registerReceiver and unregisterReceiver so that each does its work once, whichever of
     * the dialog, the receiver or onDestroy calls it first.
     */
    private boolean mReceiverRegistered = false;

    /**
     * Reset to true on each registration, so only the first progress broadcast after registering
     * clears the file-manager notification.
     */
    private boolean mFirstBroadcast = true;

    /**
     * 底边栏
     */
    private LinearLayout bottomBarView;

    private Button mRestoreButton;

    private Button mDeleteButton;

    private Dialog mProgressDialog;

    private Dialog mAsyncProgressDialog;

    private TextView mProgressText;

    /**
     * Last known task percentage. It is seeded from the arguments, updated by every broadcast, and
     * passed on to the ongoing notification when the user hides a progress dialog.
     */
    private int mProgress;

    /**
     * Ids chosen for deletion, kept after the confirm click so that a request-352 result can send
     * the same delete again.
     */
    private ArrayList<Long> mTmpSelectedToDeleteFiles;

    /**
     * True when the last server page held at least 200 items, meaning more pages may exist. It
     * also keeps the loading view up while the local cursor is still empty.
     */
    private boolean mHasMore = false;

    /**
     * 续费提示的展示是否已统计
     */
    private boolean isRecycleBinRenewalAlert = false;

    protected RecycleBinAlbumAdapter mCursorAdapter;

    /**
     * Kept so that a successful VIP purchase in onActivityResult can close the guide dialog that
     * started it.
     */
    private Dialog mGuideDialog;

    private View mRecycleBinAlertView;

    /**
     * Stays false until the presenter finishes its first fetch, so an empty local cursor before
     * then does not show the empty page too early.
     */
    private boolean mIsServerLoadFinish;

    protected GridLayoutManager mDateLayoutManager;

    /**
     * 是否全选
     */
    public boolean mIsAllSelected = false;

    // 类似于防抖动操作
    private static final long ITEM_CLICK_INTERVAL = 500;

    /**
     * 上一次点击Item的时间
     */
    long mLastItemClickTime = 0;

    /**
     * Handles ordered progress broadcasts for restore and delete tasks. Task type 3 picks the
     * restore wording; any other type picks the delete wording. Success syncs the album; failure
     * picks a message from the error codes.
     */
    private BroadcastReceiver mFileManagerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts that arrive while the fragment is being torn down, because the
            // handler below touches views and dialogs.
            if (isDestroying()) {
                return;
            }
            // Clears the notification shown when a progress dialog was hidden earlier, because
            // this page takes over the progress display again.
            if (mFirstBroadcast) {
                NotificationApiCaller.clearFileManagerNotification(context);
            }
            mFirstBroadcast = false;
            FileManagerBroadcastBean fileManagerBroadcastBean = intent.getParcelableExtra("extra_file_manager_result");
            String status = fileManagerBroadcastBean.taskStatus;
            mProgress = fileManagerBroadcastBean.progress;
            int filemanageTaskType = fileManagerBroadcastBean.taskType;
            Logger2.d(TAG, "progress " + mProgress + " "+status);
            // The receiver is registered with priority 100, so aborting here stops lower-priority
            // receivers of the same ordered broadcast from also handling it while this page is
            // showing progress.
            abortBroadcast();// 中断广播传递
            if ("running".equals(status)) {
                // mProgressText belongs to whichever progress dialog was opened last. Both dialogs
                // set it before they register this receiver.
                mProgressText.setText(context.getString(R.string.progress_percent, mProgress));
            } else if ("success".equals(status)) {

                // The success toast reads the task type: 3 shows the restore text, and any other
                // type shows the delete text.
                ToastUtil2.showToast(context, filemanageTaskType == 3 ?
                        R.string.file_restore_success : R.string.filemanager_delete_sucess);
                dismissAsyncProgressDialog();
                //相册同步
                ImageApiCaller.diffCloudImageServiceHelper(context, null);
            } else if ("failed".equals(status)) {

                // failedType is read separately from taskError. It is checked only after the -32
                // and 3 error codes fail to match, and the value 4 gives the network message.
                int filemanageType = fileManagerBroadcastBean.failedType;
                dismissAsyncProgressDialog();

                int taskError = fileManagerBroadcastBean.taskError;
                // 空间不足(-32)
                if(taskError == -32) {

                    // With code -32, VIP accounts get only the plain no-space notice, while other
                    // accounts get the configurable upsell dialog together with its display and
                    // click statistics.
                    if (AccountUtils.getInstance().isVip()) {

                        showNoSpaceDialog();
                    } else {

                        ConfigDialogBuilder.newDialog(
                                BaseActivity.getTopAvailableActivity(),
                                1,
                                1,
                                "recycle",
                                new ConfigDialogCtrListener() {
                                    @Override
                                    public void onConfirmClick(String webUrl) {

                                        // An empty URL from the config falls back to the generic
                                        // storage web page.
                                        if (TextUtils.isEmpty(webUrl)) {

                                            UIRouterCaller.startCommonWebViewActivity(
                                                    BaseActivity.getTopAvailableActivity(),
                                                    NetworkConfig.getStorageUrl());
                                        } else {

                                            // A URL that contains the storage address opens the
                                            // native VIP purchase screen aimed at SVIP instead of
                                            // a web view.
                                            if (webUrl.contains(NetworkConfig.getStorageUrl())) {

                                                PrivilegeCaller.startVipActivity(
                                                        BaseActivity.getTopAvailableActivity(),
                                                        PrivilegeCaller.getVipActivity2FromRecycleBinRecycleFile(),
                                                        PrivilegeCaller.getVipActivity2ToSvip());
                                            } else {

                                                UIRouterCaller.startCommonWebViewActivity(
                                                        BaseActivity.getTopAvailableActivity(),
                                                        webUrl);
                                            }
                                        }
                                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                                "recycle_page_not_enough_storage_dialog_btn_clicked");
                                    }

                                    @Override
                                    public void onCancelBtnClick() {

                                        // Declining the upsell hands off to the online-task flow
                                        // with the fixed scene code 6.
                                        OnlineTaskApiCaller.handleActivity(
                                                BaseApplication.getContext().getApplicationContext(),
                                                6,
                                                OnlineTaskApiCaller.getOnlineTaskFromPop());
                                    }
                                }).show();
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "recycle_page_not_enough_storage_dialog_display");
                    }
                } else if (taskError == 3){
                    // 超过最大文件数(3)
                    ToastUtil2.showToast(context, R.string.exceed_max_files_count);
                } else if (filemanageType == 4) {
                    // Reached only when taskError is neither -32 nor 3 and failedType is 4.
                    ToastUtil2.showToast(context, R.string.network_exception);
                }else {
                    // Generic failure message. Task type 3 again selects restore wording, and
                    // anything else selects delete wording.
                    ToastUtil2.showToast(context, filemanageTaskType == 3 ?
                            R.string.file_restore_failed : R.string.filemanager_delete_failed_title);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        Logger2.d(TAG, "onCreate");
        // The rows come from a per-account recycle bin URI built from the current account's
        // getBduss value, so switching accounts needs a new fragment.
        mUri = CloudFileContract.CloudFileUris2.getRecycleBinUri(AccountUtils.getInstance().getBduss());
        // 初始化presenter
        mPresenter = new RecycleBinFilePresenter(this);
        // The layout manager is created here because initView attaches it to the grid later in
        // onViewCreated.
        setupGridLayoutManager();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent and kept in mContentView, which the findViewById override and
        // setupBottomBar rely on.
        mContentView = inflater.inflate(R.layout.recycle_bin_album_fragment, null, false);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. initView creates the adapter and the footer, initListener sets
        // mTitleBar, and showEmptyLoading calls mTitleBar.setRightEnable, so moving it earlier
        // would use a null title bar.
        initView(view);
        initListener();
        showEmptyLoading();
        // Runs last so that a progress dialog opened from the arguments sits above the loading
        // state.
        initArguments();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.d(TAG," DBG onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode);


        // After a successful purchase from the guide dialog, the dialog is closed and the VIP
        // status is re-synced. That sync leads to onChange, which redraws the alert header.
        if (PrivilegeCaller.getPrivilegeChangedGuideHelper2RequestCodeToBeVip() == requestCode && Activity.RESULT_OK == resultCode) {

            Logger2.d(TAG," DBG REQUEST_CODE_TO_BE_VIP Result RESULT_OK");
            if (null != mGuideDialog && mGuideDialog.isShowing()) {

                mGuideDialog.dismiss();
            }

            // 更新会员状态
            VipStatusCaller.syncStatus();
        }else if (requestCode == 352) {

            // Request code 352 sends the earlier delete again with the ids saved by deleteItems,
            // but only when the result is OK.
            if (resultCode == Activity.RESULT_OK) {

                mPresenter.operateFiles(mTmpSelectedToDeleteFiles, CloudFileConstants.DELETE_MODE);
            }
        }else if (requestCode == 353) {

            // Request code 353 sends the clear-bin request again, but only when the result is OK.
            if (resultCode == Activity.RESULT_OK) {

                mPresenter.clearRecycleBin();
            }
        }
    }

    @Override
    public void onChange(int vipType) {
        // Called on VIP changes. The alert header text and the empty-page text both depend on the
        // account level.
        Logger2.d(TAG," DBG VipManager onChange :"+vipType);
        refreshRecycleBinAlertView();
        refreshToEmptyPage();
    }

    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // Defaults to -1. A value of 0 or more means a restore was already running when this page
        // opened, so its dialog is reopened at that percent, for example 40 shows "40%".
        int progress = arguments.getInt("extra_file_manager_progress", -1);
        if (progress >= 0) {
            setProgress(progress);
            showRestoreProgressDialog();
        }
    }

    /**
     * 网络未连接的时候，点击刷新什么也不做
     */
    private void refreshListView() {
        // Offline, nothing is requested and the loading view stays up until the user refreshes
        // again.
        NetworkChecker networkChecker = new NetworkChecker(getActivity()
                .getApplicationContext());
        if (networkChecker.isNetworkAvailable()) {
            mPresenter.loadFiles(0);
        }
    }

    /**
     * 设置全选/取消全选
     */
    private void selectAll() {
        // Works as a toggle. When every item is already selected it clears the selection;
        // otherwise it selects every position and reports "count of count" in the title.
        if (isAllItemSelected()) {
            deselectAll();
            mIsAllSelected = false;
        } else {
            mTitleBar.setSelectedNum(getOperableCount(), getOperableCount());
            setEditButtonsEnable(true);

            // 选中所有支持的选项
            selectSupportItem();
            setEditModeTitle();
            mIsAllSelected = true;
        }
        // 刷新UI
        mCursorAdapter.notifyDataSetChanged();
    }

    /**
     * 取消所有选中项
     */
    private void deselectAll() {
        // 清空数据
        selectedItems.clear();
        // The selection is cleared, but the edit mode and the bottom bar stay; only the buttons
        // are disabled.
        mTitleBar.setSelectedNum(0, getOperableCount());
        setEditButtonsEnable(false);
    }

    /**
     * 退出编辑模式
     */
    public void cancelEditMode() {
        // Leaves edit mode completely. The selection is dropped, the bar is hidden, and the
        // adapter redraws every cell without a checkmark.
        mViewMode = true;
        mTitleBar.switchToNormalMode();

        // 清空已选项id
        selectedItems.clear();

        // 退出多选模式
        bottomBarView.setVisibility(View.GONE);

        // 刷新UI
        mCursorAdapter.notifyDataSetChanged();
    }

    protected void changeListToEditMode() {
        // The buttons start disabled because no item is selected yet. showEditModeView enables
        // them when it preselects an item.
        setEditButtonsEnable(false);
        mViewMode = false;
        mTitleBar.setBackLayoutVisible(true);

        // Apply bottom bar show animation.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_bar_show);
        bottomBarView.setVisibility(View.VISIBLE);
        bottomBarView.startAnimation(anim);
    }

    /**
     * 先退出编辑模式
     *
     * @return 退出页面
     */
    public boolean back() {
        // In view mode it finishes the host activity and returns true. In edit mode it only leaves
        // edit mode and returns false, so the first back press never closes the page while
        // selecting.
        if (mViewMode) {
            getActivity().finish();
            return true;
        } else {
            cancelEditMode();
            return false;
        }

    }

    /**
     * 小框显示
     */
    private void initRecycleBinAlertView() {
        // Needs the grid to exist, because the alert is attached as its header. It is called from
        // initView after mRecycleView is set.
        if (mRecycleView == null) {
            return;
        }
        mRecycleBinAlertView = LayoutInflater.from(getContext()).inflate(R.layout.item_recycle_bin_alert, null);
        if (mRecycleBinAlertView != null) {
            ((PullWidgetRecyclerView) mRecycleView).addHeaderView(mRecycleBinAlertView);
        }
        refreshRecycleBinAlertView();
    }

    private void refreshRecycleBinAlertView() {
        // The isAdded check is needed because getString below requires an attached fragment, and
        // onChange can fire at other times.
        if (mRecycleView == null || mRecycleBinAlertView == null|| !isAdded()) {
            return;
        }
        final int level = AccountUtils.getInstance().getLevel();
        ConfigRecycleBin recycleBin = (ConfigRecycleBin) AccountUtils.getInstance().getConfig("recycle_bin");
        // Level 0 shows the renewal alert with the keep period and a renewal link to the guide
        // dialog. Levels 1 and 2 show only the album alert text. Any other level hides both.
        if (level == 0) {
            mRecycleBinAlertView.findViewById(R.id.recycle_bin_album_alert_text).setVisibility(View.GONE);
            mRecycleBinAlertView.findViewById(R.id.recycle_bin_alert_view).setVisibility(View.VISIBLE);
            String alertText = getString(R.string.recycle_bin_alert, String.valueOf(recycleBin.keepPeriod));
            TextView textView = (TextView)mRecycleBinAlertView.findViewById(R.id.recycle_bin_alert_text);
            View renewalView = mRecycleBinAlertView.findViewById(R.id.recycle_bin_alert_renewal);
            textView.setText(alertText);
            // Clears any click handler left from an earlier refresh, so only the renewal link
            // reacts to taps.
            textView.setOnClickListener(null);
            renewalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // The level captured at refresh time is passed on. That is always 0 here, so
                    // the dialog offers both purchase options, and passing false stops it closing
                    // on an outside touch.
                    Dialog dialog = buildGuideToBeVipDialog(getActivity(), level, false);
                    if (dialog != null && getActivity() != null && !getActivity().isFinishing()) {
                        dialog.show();
                        mGuideDialog = dialog;
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "show_recycle_bin_renewal_vip_guide");
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else if (level == 1 || level == 2) {
            mRecycleBinAlertView.findViewById(R.id.recycle_bin_alert_view).setVisibility(View.GONE);
            mRecycleBinAlertView.findViewById(R.id.recycle_bin_album_alert_text).setVisibility(View.VISIBLE);
            String alertText = getString(R.string.recycle_bin_album_alert, String.valueOf(recycleBin.keepPeriod));
            TextView textView = (TextView)(mRecycleBinAlertView.findViewById(R.id.recycle_bin_album_alert_text));
            textView.setText(alertText);
        } else {
            mRecycleBinAlertView.findViewById(R.id.recycle_bin_album_alert_text).setVisibility(View.GONE);
            mRecycleBinAlertView.findViewById(R.id.recycle_bin_alert_view).setVisibility(View.GONE);
        }
    }

    @Nullable
    @CheckResult
    private Dialog buildGuideToBeVipDialog(Activity activity, int level, boolean cancelable) {
        // Returns null for a missing activity and for any level other than 0 or 1. Callers must
        // check the result before showing it.
        if (activity == null) {
            return null;
        }
        DialogBuilder3 dialogBuilder3 = new DialogBuilder3();
        switch (level) {
            case 0:
                // Level 0 offers two buttons. The second confirm leads to the VIP purchase and OK
                // leads to the SVIP purchase. The message is filled with the keep periods for
                // levels 2 and 1.
                final String vipPrivilege = getString(R.string.privilege_to_be_vip);
                final String svipPrivilege = getString(R.string.privilege_to_be_svip);

                dialogBuilder3.setListener(new NewExpandDialogCtrListener() {
                    @Override
                    public void onSecondConfirmClick() {
                        PrivilegeCaller.toPrivilegeChangedGuideHelperVipPay(getActivity(), getExtraFrom());
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recycle_bin_renewal_guide_buy_vip");
                    }

                    @Override
                    public void onOkBtnClick() {
                        PrivilegeCaller.toPrivilegeChangedGuideHelperSvipPay(getActivity(), getExtraFrom());
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recycle_bin_renewal_guide_buy_svip");
                    }

                    @Override
                    public void onCancelBtnClick() {
                    }
                });
                return dialogBuilder3.setHeaderImage(R.drawable.dialog_guide_svip_recycle_bin)
                        .setMessage(activity.getString(R.string.guide_recycler_bin_vip_and_svip_privilege,
                                ConfigRecycleBin.getKeepPeriod(2),
                                ConfigRecycleBin.getKeepPeriod(1)))
                        .setSvipText(svipPrivilege)
                        .setVipText(vipPrivilege)
                        .setButtonBackground(R.drawable.dialog_yellow_button_selector)
                        .setCloseIcon(R.drawable.dialog_guide_yellow_close_icon)
                        .setCanceledOnTouchOutside(cancelable)
                        .create(activity);

            case 1:
                // Level 1 offers only the SVIP upgrade, described with the level-2 keep period.
                dialogBuilder3.setListener(new NewExpandDialogCtrListener() {

                    @Override
                    public void onOkBtnClick() {
                        PrivilegeCaller.toPrivilegeChangedGuideHelperSvipPay(getActivity(), getExtraFrom());
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recycle_bin_renewal_guide_buy_svip");
                    }

                    @Override
                    public void onSecondConfirmClick() {
                    }

                    @Override
                    public void onCancelBtnClick() {
                    }
                });
                return dialogBuilder3.setHeaderImage(R.drawable.dialog_guide_svip_recycle_bin)
                        .setMessage(activity.getString(R.string.guide_recycler_bin_privilege,
                                ConfigRecycleBin.getKeepPeriod(2)))
                        .setConfirmText(R.string.privilege_to_upgrade_svip)
                        .setButtonBackground(R.drawable.dialog_yellow_button_selector)
                        .setCloseIcon(R.drawable.dialog_guide_yellow_close_icon)
                        .setCanceledOnTouchOutside(cancelable)
                        .create(activity);
        }
        return null;
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onResume");
        super.onResume();
        // Subscribed when the fragment resumes and removed in onDestroy, so VIP changes reach
        // onChange while the page is in the background.
        VipStatusCaller.addOnVipStatusChangeListener(this);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onResume");
    }

    @Override
    public void onDestroyView() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroyView");
        super.onDestroyView();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        VipStatusCaller.removeOnVipStatusChangeListener(this);
        // Also unregisters the progress receiver in case a dialog was still open when the fragment
        // was destroyed.
        unregisterReceiver();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onDestroy");
    }

    private Context getApplicationContext() {
        final FragmentActivity activity = getActivity();
        // Falls back to the application-wide context when the fragment is detached, so Loader and
        // network checks still get a context.
        return activity == null ? BaseApplication.getContext() : activity.getApplicationContext();
    }

    /**
     * 预览时显示图片
     *
     */
    private void viewImage(int position, ObjectCursor<CloudFile> objectCursor) {
        // The preview screen gets the URI, the album projection, the sort and the tapped position,
        // so it can query the same ordered rows and open on the right image.
        PreviewBeanLoaderParams previewBeanLoaderParams =
                new PreviewBeanLoaderParams(mUri,
                        CloudFileContract.RecycleBinAlbumQuery.PROJECTION,
                        mSort,
                        position,
                        ImageApiCaller.getImagePagerActivity2FileImage());
        ImageApiCaller.openRecycleBinImagePreviewActivity(getActivity(), previewBeanLoaderParams);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recycle_bin_view_image");
    }

    private void showPreviewFailedInfo(long fileId) {
        // Offers to restore the single file that cannot be previewed. true is the restore mode
        // that the bottom-bar restore button also uses.
        final ArrayList<Long> ids = new ArrayList<Long>();
        ids.add(fileId);

        DialogBuilder2 dialogBuilder2 = new DialogBuilder2();
        dialogBuilder2.setListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                mPresenter.operateFiles(ids, true);
            }

            @Override
            public void onCancelBtnClick() {
                // do nothing
            }
        });

        dialogBuilder2.showDialog(getActivity(),
                R.string.alert_title,
                R.string.cannot_view_msg,
                R.string.quick_action_restore,
                R.string.cancel);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "recycle_bin_view_unsupported_file");

    }

    private void viewItem(ObjectCursor<CloudFile> tempObjectCursor, int position) {
        // Reads column index 3 of the projection and lets FileType.isImage decide between opening
        // the preview and offering a restore.
        if (FileType.isImage(tempObjectCursor.getString(3))) {
            // 图片类型快速预览
            viewImage(position, tempObjectCursor);
        } else {
            showPreviewFailedInfo(tempObjectCursor.getObject().getFileId());
        }
    }

    /**
     * 设置编辑模式的标题
     */
    private void setEditModeTitle() {
        mTitleBar.setBackLayoutVisible(true);
    }

    /**
     * 设置空页面
     */
    private void refreshToEmptyPage() {
        // Only sets the empty view's message and image and marks the title bar as empty. Whether
        // the empty view is visible is decided by refreshAdapterStatus.
        if (mEmptyView == null || !isAdded()) {
            return;
        }
        mEmptyView.setLoadNoData(getString(R.string.recycle_bin_album_empty_msg),
                R.drawable.null_recycle);
        mEmptyView.setUploadVisibility(View.GONE);
        mEmptyView.setRefreshVisibility(View.GONE);
        ((RecycleBinTitleBar) mTitleBar).setEmptyState(true);
    }

    /**
     * 切换文件列表状态
     *
     */
    private void refreshAdapterStatus(boolean isEmpty) {
        Logger2.d(TAG, "refreshAdapterStatus" + isEmpty);
        // Empty: the clear button is disabled and the empty page replaces the grid. Non-empty: the
        // grid is shown, the title bar leaves its empty state, and the renewal-alert display
        // statistic is recorded.
        if (isEmpty) {
            {
                mTitleBar.setRightEnable(false);
                refreshToEmptyPage();
                mEmptyScrollView.setVisibility(View.VISIBLE);
                new NetworkChecker(getApplicationContext()).isNetworkAvailable();
                mRecycleView.setVisibility(View.GONE);
            }
        } else {
            {
                ((RecycleBinTitleBar) mTitleBar).setEmptyState(false);
                mTitleBar.setRightEnable(true);
                mEmptyScrollView.setVisibility(View.GONE);
                mRecycleView.setVisibility(View.VISIBLE);
                // Recorded at most once per fragment instance, however many times the data
                // reloads.
                if (!isRecycleBinRenewalAlert) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "show_recycle_bin_renewal_alert");
                    isRecycleBinRenewalAlert = true;
                }
            }
        }

        // 列表长度变化，尝试根据选中项个数更新title
        if (!mViewMode) {
            // In edit mode the title is refreshed, because the total in "selected of total"
            // follows the new item count.
            mTitleBar.setSelectedNum(selectedItems.size(), getOperableCount());
        }
    }

    /**
     * 是否全选
     *
     * @return true 全部选中， false 不是全选
     */
    private boolean isAllItemSelected() {
        // Always false in view mode or with an empty adapter. Otherwise it compares the size of
        // the set with the item count, for example 12 selected of 12 gives true.
        if (!mViewMode) {
            final int count = mCursorAdapter.getItemCount();
            if (count == 0) {
                return false;
            }

            for (int i = 0; i < count; i++) {
                selectedItems.contains(i);
            }

            return selectedItems.size() == count;
        }
        return false;
    }

    @Override
    public void onGetFilesFinished(int errCode, int count) {
        // Presenter callbacks can arrive after the activity starts finishing. LoaderManager and
        // the footer views must not be touched then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return ;
        }
        Loader<ObjectCursor<CloudFile>> ll = getLoaderManager().getLoader(RECYCLE_ALBUM_LOADER_ID);
        // The local Loader starts only once, at the first server response, so the grid reads the
        // database after the first page has been fetched.
        if (ll == null) {
            getLoaderManager().initLoader(RECYCLE_ALBUM_LOADER_ID, null, this);
        }
        // A full page of 200 or more enables load-more and shows the footer. For example, 200
        // gives true and 150 gives false, which hides the footer.
        mHasMore = count >= 200;
        ((PullWidgetRecyclerView) mRecycleView).setLoadMoreEnabled(mHasMore);
        if (mHasMore) {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterView.showFooterRefreshMore();
        } else {
            mFooterView.setVisibility(View.GONE);
        }
        dismissDialog();
        // Set after the loader start so that later empty cursors can show the empty page.
        mIsServerLoadFinish = true;
    }

    @Override
    public void onClearBinFinished(int errCode) {
        // Only error code 2 gets a visible failure toast. Other codes are ignored here.
        if (errCode == 2) {
            ToastUtil2.showToast(R.string.recycle_bin_clear_failed);
        }
    }

    @Override
    public void onDeleteFilesFinished(int errCode) {
        // The list itself updates through the Loader when the rows change, so this callback only
        // leaves edit mode.
        cancelEditMode();
    }

    @Override
    public void onRestoreFinished(int errCode) {
        dismissDialog();
        cancelEditMode();
    }

    @Override
    public void showRestoringDialog() {
        showLoadingDialog(R.string.restoring_file_msg);
    }

    @Override
    protected View findViewById(int resId) {
        // Overridden to search the fragment's own root, which setupBottomBar relies on when it
        // looks up bottom-bar views.
        return mContentView.findViewById(resId);
    }

    private void initView(View view) {
        mEmptyScrollView = (ScrollView) view.findViewById(R.id.empty);
        mEmptyOperationHeader = view.findViewById(R.id.operation_bar_filelist);

        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        // The refresh button shows a blocking loading dialog first. Offline, that dialog stays
        // open because no request is made and so no onGetFilesFinished dismisses it.
        mEmptyView.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                showLoadingDialog(R.string.is_refreshing);
                NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
                if (networkChecker.isNetworkAvailable()) {
                    mPresenter.loadFiles(0);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mEmptyScrollView.setVisibility(View.GONE);

        // Assigned before initRecycleViewFooter, which casts mRecycleView to add its footer.
        mRecycleView = (PullWidgetRecyclerView) view.findViewById(R.id.listview);
        initRecycleViewFooter();
        mRecycleView.setLayoutManager(mDateLayoutManager);

        // The adapter must exist before initRecycleBinAlertView and the listener setup just below,
        // and before initListener checks its item count.
        setListAdapter();

        // 小框显示
        initRecycleBinAlertView();

        // 设置adapter监听
        mCursorAdapter.setItemClickListener(this);
        mCursorAdapter.setItemLongClickListener(this);

        // Set here, before onGetFilesFinished creates the Loader that uses it.
        mSort = CloudFileContract.CloudFileUris2.RECYCLE_BIN_SORT_ORDER;

        // ViewStub实现底边栏
        ViewStub viewStub = (ViewStub)view.findViewById(R.id.bottom_view_stub);
        // The bottom bar is inflated from the ViewStub before setupBottomBar looks its buttons up
        // through mContentView.
        viewStub.setLayoutResource(R.layout.recycle_bin_bottom_bar);
        viewStub.inflate();
        setupBottomBar();
    }

    /**
     * 初始化加载更多的footer
     */
    private void initRecycleViewFooter() {
        mFooterView = (PullDownFooterView) getActivity().getLayoutInflater().inflate(R.layout.feedlist_footer, null);
        mFooterView.setOnFooterViewClickListener(new PullDownFooterView.OnFooterViewClickListener() {
            @Override
            public void onLoadMore() {
                // The offset of the next page is the current item count. For example, 200 items
                // loaded request loadFiles(200).
                mFooterView.showFooterRefreshing();
                int start = mCursorAdapter.getItemCount();
                mPresenter.loadFiles(start);
                Logger2.d(TAG, "loadMore " + start);
            }

            @Override
            public void onReloadClick() {
            }
        });
        ((PullWidgetRecyclerView) mRecycleView).addFooterView(mFooterView);
    }

    private void setListAdapter() {
        // The 4 matches the column count of the grid layout manager from setupGridLayoutManager.
        mCursorAdapter = new RecycleBinAlbumAdapter(this, 4);
        mRecycleView.setAdapter(mCursorAdapter);
    }

    private void initListener() {
        initTitleBarListener();
    }

    /**
     * 给titlebar设置按钮点击监听
     */
    private void initTitleBarListener() {
        // The title bar belongs to the host activity and is cast to RecycleBinTitleBar elsewhere,
        // so this fragment needs a host that provides that bar.
        mTitleBar = ((BaseActivity)getActivity()).getTitleBar();
        mTitleBar.setTopTitleBarClickListener(this);
        ((RecycleBinTitleBar) mTitleBar).setRecycleBinSelectTypeListener(this);
        mTitleBar.setSelectedModeListener(this);

        // Marks the title bar empty on first setup, while the adapter has no rows.
        if (mCursorAdapter != null && mCursorAdapter.getItemCount() == 0) {
            ((RecycleBinTitleBar) mTitleBar).setEmptyState(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When shown again, the listeners are re-attached to the activity's shared title bar,
            // so its clicks reach this fragment.
            initListener();
        }

        // Shows the footer again when at least 200 items are loaded, using the same page-size
        // threshold as onGetFilesFinished.
        if(mFooterView !=null && mCursorAdapter != null && mCursorAdapter.getItemCount() >= 200) {
            mFooterView.setVisibility(View.VISIBLE);
            mFooterView.showFooterRefreshMore();
        }

    }

    @Override
    public Loader<ObjectCursor<CloudFile>> onCreateLoader(int id, Bundle args) {
        Logger2.d(TAG, "onCreateLoader uri:"+ mUri+", mSort :" + mSort);
        switch (id) {
            case RECYCLE_ALBUM_LOADER_ID:
                // The Loader uses RecycleBinQuery.PROJECTION, while the image preview is given
                // RecycleBinAlbumQuery.PROJECTION.
                ObjectCursorLoader<CloudFile> objectCursorLoader = new ObjectCursorLoader<CloudFile>(
                        getApplicationContext(),
                        mUri,
                        CloudFileContract.RecycleBinQuery.PROJECTION,
                        null,
                        null,
                        mSort,
                        CloudFile.FACTORY);
                // Throttles cursor reloads to one every 400 ms, so a burst of database changes
                // during a sync causes few grid redraws.
                objectCursorLoader.setUpdateThrottle(400L);
                return objectCursorLoader;
        }
        // Any id other than RECYCLE_ALBUM_LOADER_ID gets no Loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<ObjectCursor<CloudFile>> loader, ObjectCursor<CloudFile> cursor) {
        if (loader.getId() != RECYCLE_ALBUM_LOADER_ID){
            return;
        }
        // A null cursor counts as zero rows for both the adapter refresh and the selection update.
        int cursorCount = cursor == null ? 0 : cursor.getCount();
        refreshAdapter(loader, cursor);
        updateSelectModeOnDataChange(cursorCount);
    }

    /**
     * 每次数据发生变化的时候都去更新选中状态
     *
     * @param cursorCount 当前列表Item数量
     */
    private void updateSelectModeOnDataChange(final int cursorCount) {
        // Only edit mode needs this. An empty list ends edit mode, "select all" is rebuilt for the
        // new rows, and otherwise positions past the end are dropped.
        if (!mViewMode) {
            // 列表为空时结束多选模式
            if (cursorCount == 0) {
                // 结束多选模式
                cancelEditMode();
            } else {
                // 全选时清空已选选项后重新全部选中
                if (mIsAllSelected) {
                    // Rebuilding keeps "select all" true after a reload. For example, 10 rows
                    // becoming 14 selects positions 0 to 13.
                    selectedItems.clear();
                    // 选中所有支持的选项
                    selectSupportItem();
                } else {
                    // 清理无效的选中项
                    final Iterator<Integer> iterator = selectedItems.iterator();
                    while (iterator.hasNext()) {
                        int pos = iterator.next();
                        Logger2.d(TAG, "pos " + pos);
                        // Positions are indices into the new cursor. For example, {2, 5, 9} with 6
                        // rows becomes {2, 5}.
                        if (pos >= cursorCount) {
                            iterator.remove();
                        }
                    }
                }

                // Refreshes the buttons and the title count from the pruned set. An empty set
                // disables the buttons.
                updateEditView();
            }
        }
    }

    /**
     * 选中所有支持的选项
     */
    private void selectSupportItem() {
        // Adds every adapter position from 0 to count − 1 and does not filter by file type.
        final int size = mCursorAdapter.getItemCount();
        for (int i = 0; i < size; i++) {
            selectedItems.add(i);
        }
    }

    private void refreshAdapter(Loader<ObjectCursor<CloudFile>> loader, ObjectCursor<CloudFile> cursor) {
        int originCount = mCursorAdapter.getItemCount();
        // The new cursor is swapped in first, so the empty and non-empty checks below read the new
        // data.
        mCursorAdapter.swapCursor(cursor);

        Logger2.d(TAG, "refreshAdapter " + mIsServerLoadFinish);
        int cursorCount = cursor == null ? 0 : cursor.getCount();
        // An empty cursor keeps the loading view while more pages are expected or the server has
        // not replied. It shows the empty page only after the server finished with nothing more.
        if (cursorCount == 0) {
            if (mHasMore) {
                showEmptyLoading();
            } else if (mIsServerLoadFinish) {
                refreshAdapterStatus(true);
            }
        } else {
            refreshAdapterStatus(false);
        }
    }

    @Override
    public void onLoaderReset(Loader<ObjectCursor<CloudFile>> loader) {
        // The loader is being reset, so we should stop using its data.
        mCursorAdapter.changeCursor(null);
    }

    private void showEmptyLoading() {
        // Needs mTitleBar, so it may run only after initListener. It hides the grid, shows the
        // loading text, and then starts a load if online.
        mTitleBar.setRightEnable(false);
        mEmptyScrollView.setVisibility(View.VISIBLE);
        if (mRecycleView != null) {
            mRecycleView.setVisibility(View.GONE);
        }
        mEmptyView.setLoading(R.string.loading);
        refreshListView();
    }

    /**
     * A negative position, as switchToSelect passes, enters edit mode without preselecting.
     * Otherwise the long-pressed item is added once and the buttons are enabled.
     */
    public void showEditModeView(int pos) {
        changeListToEditMode();
        if (pos >= 0) {
            setEditModeTitle();
            if (!selectedItems.contains(pos)) {
                selectedItems.add(pos);
            }
        }

        if (!selectedItems.isEmpty()) {
            setEditButtonsEnable(true);
        }

        mTitleBar.switchToEditMode();
        mTitleBar.setSelectedNum(selectedItems.size(), getOperableCount());
    }

    /**
     * 更新编辑页面的按钮状态
     */
    private void updateEditView() {
        // An empty selection resets the title count to zero and disables the buttons, but stays in
        // edit mode.
        if (selectedItems.isEmpty()) {
            deselectAll();
        } else {
            setEditButtonsEnable(true);
            setEditModeTitle();
            mTitleBar.setSelectedNum(selectedItems.size(), getOperableCount());
        }
    }

    private int getOperableCount() {
            // Returns 0 before the adapter exists. Title counts use it as the denominator.
            return mCursorAdapter == null ? 0 : mCursorAdapter.getItemCount();
    }

    /**
     * titlebar按钮点击监听，右侧按钮会触发清空操作
     */
    @Override
    public void onRightButtonClicked(View v) {
        // A clear request is ignored while the presenter reports a running task, so a second bulk
        // operation cannot start on top of it.
        if (mPresenter.hasRunningTask()) {
            return;
        }
        clearRecycleBin();
    }

    @Override
    public void onBackButtonClicked() {
        back();
    }

    @Override
    public void onPause() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onPause");
        super.onPause();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onPause");
    }

    /**
     * Each selected position is mapped to its row's file id. Positions whose item is null or empty
     * are skipped, and the order follows the HashSet, not the grid.
     */
    private ArrayList<Long> getSelectedFileIds() {
        final ArrayList<Long> ids = new ArrayList<>();
        for (int index : selectedItems) {
            final ObjectCursor<CloudFile> cursor = mCursorAdapter.getItem(index);
            if (cursor != null && cursor.getCount() > 0) {
                ids.add(cursor.getObject().getFileId());
            }
        }
        return ids;
    }

    @Override
    public boolean onBackKeyPressed() {
        // Always reports the key as handled. back() decides whether to leave edit mode or finish
        // the activity.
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

    /** 设置编辑界面的按钮是否可用 */
    protected void setEditButtonsEnable(boolean enable) {
        // Both buttons always change together. Neither action is possible without a selection.
        mRestoreButton.setEnabled(enable);
        mDeleteButton.setEnabled(enable);
    }

    private void setupBottomBar() {
        // Found through the overridden findViewById, so this must run after onCreateView and after
        // the ViewStub is inflated.
        bottomBarView = (LinearLayout) findViewById(R.id.root_bottom_bar);
        // 多选状态下才显示
        bottomBarView.setVisibility(View.GONE);
        mRestoreButton = (Button) findViewById(R.id.btn_to_restore);
        mRestoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                onRestoreButtonClick();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mDeleteButton = (Button) findViewById(R.id.btn_to_delete);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                onDeleteButtonClick();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * 恢复选中的文件
     */
    private void onRestoreButtonClick() {
        // Restores the selected ids at once without a confirmation dialog. true selects restore
        // mode.
        mPresenter.operateFiles(getSelectedFileIds(), true);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recycle_bin_edit_restore");
    }

    /**
     * 删除图片
     */
    private void onDeleteButtonClick() {
        deleteItems();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recycle_bin_edit_delete");
    }

    /** 从云端删除选中的文件 */
    private void deleteItems() {
        // Asks for confirmation before deleting. On OK the ids are also saved for a later
        // request-352 retry.
        DialogBuilder2 dialogBuilder2 = new DialogBuilder2();
        dialogBuilder2.setListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                ArrayList<Long> tmpFiles = getSelectedFileIds();
                mTmpSelectedToDeleteFiles = tmpFiles;
                mPresenter.operateFiles(tmpFiles, CloudFileConstants.DELETE_MODE);
            }

            @Override
            public void onCancelBtnClick() {
            }
        });
        dialogBuilder2.showDialog(getActivity(), R.string.alert_title, R.string.delete_confirm_msg, R.string.ok, R.string.cancel);

    }

    /** 清空云端文件夹 */
    private void clearRecycleBin() {
        // The title bar's right button is guarded by this confirmation before the presenter clears
        // the whole bin.
        DialogBuilder2 dialogBuilder2 = new DialogBuilder2();
        dialogBuilder2.setListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                mPresenter.clearRecycleBin();
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recycle_bin_clear");
            }

            @Override
            public void onCancelBtnClick() {
            }
        });
        dialogBuilder2.showDialog(getActivity(), R.string.alert_title, R.string.clear_recycle_bin_confirm_msg, R.string.ok, R.string.cancel);

    }

    private void showLoadingDialog(int progressMsg) {
        // Does nothing while a loading dialog is already visible, so repeated refreshes do not
        // stack dialogs.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = LoadingDialog.show(getActivity(), getString(progressMsg));
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key, so the user cannot dismiss the loading dialog; only
                // dismissDialog closes it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    private void dismissDialog() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void setProgress(int progress) {
        // Negative values are ignored, which matches the -1 default that initArguments treats as
        // "no task running".
        if (progress < 0) {
            return;
        }

        mProgress = progress;
    }

    @Override
    public void showRestoreProgressDialog() {
        // Returns early when the activity is gone or finishing, because the dialog needs a live
        // window.
        DialogBuilder2 dialogBuilder2 = new DialogBuilder2();

        final FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()){
            return ;
        }

        mAsyncProgressDialog = dialogBuilder2.createProgressDialog(activity,
                R.string.quick_action_restore, R.string.filemanage_hide_dialog, -1, R.layout.file_manager_progress_dialog_layout);

        mProgressText = (TextView)mAsyncProgressDialog.findViewById(R.id.progress_text);
        // Starts from the stored percent so that a reopened dialog shows the task's current state
        // right away.
        mProgressText.setText(mProgress + "%");
        TextView descText = (TextView)mAsyncProgressDialog.findViewById(R.id.desc_text);
        ImageView rightImage = (ImageView)mAsyncProgressDialog.findViewById(R.id.right_image);
        ImageView leftImage = (ImageView)mAsyncProgressDialog.findViewById(R.id.left_image);
        descText.setText(R.string.restoring_file_msg);
        leftImage.setImageResource(R.drawable.filemanager_delete_icon);
        rightImage.setImageResource(R.drawable.filemanager_folder_icon);

        dialogBuilder2.setListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                String progressMsg = getString(R.string.restoring_file_msg);
                // The hide button moves progress to an ongoing notification with task type 3 and
                // closes the dialog. That also unregisters the receiver, so later broadcasts are
                // no longer consumed here.
                NotificationApiCaller.showFileManagerOngoingNotify(activity, progressMsg, mProgress,
                        3);
                dismissAsyncProgressDialog();
            }

            @Override
            public void onCancelBtnClick() {

            }
        });
        dialogBuilder2.setCancelable(false);
        mAsyncProgressDialog.show();

        // 注册广播
        registerReceiver();
    }

    @Override
    public void showDeleteProgressDialog() {
        DialogBuilder2 dialogBuilder2 = new DialogBuilder2();
        // The delete variant does not check for a missing or finishing activity before building
        // the dialog, unlike the restore variant.
        mAsyncProgressDialog = dialogBuilder2.createProgressDialog(getActivity(),
                R.string.quick_action_delete, R.string.filemanage_hide_dialog, -1, R.layout.recycle_bin_delete_progress_dialog_layout);

        mProgressText = (TextView)mAsyncProgressDialog.findViewById(R.id.progress_text);
        mProgressText.setText(mProgress+"%");
        TextView descText = (TextView)mAsyncProgressDialog.findViewById(R.id.desc_text);
        descText.setText(R.string.filemanager_delete_running);

        dialogBuilder2.setListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                String progressMsg = getString(R.string.filemanager_delete_running);
                // Hiding posts the ongoing notification with task type 4 and the last known
                // percent.
                NotificationApiCaller.showFileManagerOngoingNotify(getActivity(), progressMsg, mProgress,
                        4);
                dismissAsyncProgressDialog();
            }

            @Override
            public void onCancelBtnClick() {

            }
        });
        dialogBuilder2.setCancelable(false);
        mAsyncProgressDialog.show();
        // 注册广播
        registerReceiver();
    }

    private void dismissAsyncProgressDialog() {
        if (null != mAsyncProgressDialog && mAsyncProgressDialog.isShowing()) {
            mAsyncProgressDialog.dismiss();
        }
        // Unregistering is posted to the current thread's looper. When called from inside
        // onReceive, the receiver is removed only after that delivery finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                unregisterReceiver();
            }
        });
    }

    public void registerReceiver() {
        if (mReceiverRegistered) {
            return;
        }
        mFirstBroadcast = true;
        mReceiverRegistered = true;

        IntentFilter intentFilter = new IntentFilter("com.baidu.netdisk.ACTION_FILE_MANAGER_PROGRESS");
        // Priority 100 and the sender permission make this an ordered receiver that runs before
        // lower-priority ones and accepts only permitted senders.
        intentFilter.setPriority(100);
        getActivity().registerReceiver(mFileManagerReceiver, intentFilter,
                "com.baidu.netdisk.permission.BROADCAST", null);
    }

    public void unregisterReceiver() {
        if (!mReceiverRegistered) {
            return;
        }
        mReceiverRegistered = false;

        // Needs an attached activity, because the receiver was registered on it.
        getActivity().unregisterReceiver(mFileManagerReceiver);
    }

    /**
     * 空间不足Dialog提示用户
     */
    public void showNoSpaceDialog() {
        // Builds a one-button failure dialog that does not close on an outside touch. It is used
        // for the no-space error when the account is VIP.
        DialogBuilder2 dialogBuilder = new DialogBuilder2();
        if (!dialogBuilder.isShowing()) {
            dialogBuilder.createDialog(getActivity(),
                    getString(R.string.dialog_tip_fail_title),
                    getString(R.string.dialog_tip_fail_recover_description),
                    getString(R.string.dialog_tip_fail_i_know))
                    .setCanceledOnTouchOutside(false);
        }
    }

    private void setupGridLayoutManager() {
        // Four columns, matching the span count given to RecycleBinAlbumAdapter.
        mDateLayoutManager = new GridLayoutManager(getContext(), 4);
    }

    /**
     * 获取Activity的extra_from
     */
    private int getExtraFrom() {
        FragmentActivity activity = getActivity();
        // The purchase source comes from RecycleBinActivity when that is the host. Otherwise the
        // recycle-bin renewal source is used.
        if (activity != null && activity instanceof RecycleBinActivity) {
            return ((RecycleBinActivity) activity).getExtraFrom();
        }
        return PrivilegeCaller.getVipActivity2FromRecycleBinRenewal();
    }

    @Override
    public void onItemLongClick(View view, int viewType, int pos) {
        // Long press only enters edit mode from view mode, preselecting the pressed item and
        // redrawing every cell to show the checkboxes.
        if(mViewMode) {
            showEditModeView(pos);
            mCursorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, int viewType, int pos) {
        if (mViewMode) {
            long currentTime = System.currentTimeMillis();

            // Taps closer than 500 ms are ignored. For example, taps at 1000, 1300 and 1600 ms
            // open only the first and the third.
            if (currentTime - mLastItemClickTime < ITEM_CLICK_INTERVAL) {
                return;
            }
            // The time is updated only when a tap is accepted, so ignored taps do not extend the
            // wait.
            mLastItemClickTime = currentTime;

            final ObjectCursor<CloudFile> tempObjectCursor = mCursorAdapter.getItem(pos);
            if (tempObjectCursor == null) {
                Logger2.w(TAG, "onItemClick item is null ,position:" + pos);
                return ;
            }
            viewItem(tempObjectCursor, pos);
        } else {
            // In edit mode a tap toggles selection, and only that cell is redrawn.
            selectItem(pos);
            mCursorAdapter.notifyItemChanged(pos);
        }
    }

    @Override
    public boolean isViewMode() {
        // The adapter reads this to decide whether to draw selection boxes.
        return mViewMode;
    }

    @Override
    public boolean isSelected(int pos) {
        // The adapter checks selection by position, matching how selectedItems is keyed.
        return selectedItems.contains(pos);
    }

    public void selectItem(int pos) {
        // Toggles the position. Removing one also clears mIsAllSelected, so the next data change
        // prunes the selection instead of selecting everything again.
        if (!selectedItems.contains(pos)) {
            // 改变选中项Id
            selectedItems.add(pos);
        } else {
            selectedItems.remove(pos);
            mIsAllSelected = false;
        }
        updateEditView();
    }

    @Override
    public void switchToSelect() {
        // The title bar's select action enters edit mode with nothing preselected, and only from
        // view mode.
        if (mViewMode) {
            showEditModeView(-1);
            mCursorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSyncError(boolean isSyncError, int type) {

    }
}
