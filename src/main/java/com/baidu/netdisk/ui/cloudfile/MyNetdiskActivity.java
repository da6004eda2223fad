/*
 * Hosts the cloud-file tab: a file-list fragment by default, plus a safe-box fragment that can be
 * pushed on top of it. switchFragment hides the current fragment, adds or shows the target and
 * calls switchTitleBar, which swaps the visible title bar and wires its buttons. The result is
 * pushed onto mFragmentHistory. Lifecycle callbacks do several things in pairs: they register and
 * unregister the too-many-files broadcast receiver and the transfer-progress indicator, and they
 * pause and resume the second-password lock. Popup-menu clicks, VIP-status changes and search
 * requests are routed to category screens, dialogs or the current fragment.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisk.account.PrivilegeChangedGuideHelper;
import com.baidu.netdisk.account.ui.BackupPrivilegeChangedGuideActivity;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.ui.NewImagePresenter;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.main.caller.FileCommonCaller;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.main.caller.OnVipStatusChangeListener;
import com.baidu.netdisk.main.caller.SecondPwdCaller;
import com.baidu.netdisk.main.caller.UiRouterCaller;
import com.baidu.netdisk.main.caller.VipStatusFacade;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.statistics.StatisticsTask;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.cloudfile.view.INetdiskFile;
import com.baidu.netdisk.ui.cloudfile.view.ISecondPwdHeadView;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogBuilder3;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.presenter.ShowCouponPresenter;
import com.baidu.netdisk.ui.presenter.ShowOverduePresenter;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdLock;
import com.baidu.netdisk.ui.secondpwd.ISecondPwdType;
import com.baidu.netdisk.ui.secondpwd.SecondPwdLockManager;
import com.baidu.netdisk.ui.secondpwd.cardpackage.guide.ICardPackageGuideView;
import com.baidu.netdisk.ui.transfer.FinishedIndicatorHelper;
import com.baidu.netdisk.ui.transfer.TransferListTabActivity;
import com.baidu.netdisk.ui.userguide.IFileTabGuideView;
import com.baidu.netdisk.ui.userguide.UserGuideManager;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.view.IBindBankcardView;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.BasePopupMenu;
import com.baidu.netdisk.ui.widget.CategoryPopupMenu;
import com.baidu.netdisk.ui.widget.titlebar.FileTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ImageCategoryTitleBar;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.widget.refreshable.RefreshHelper;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

import java.util.HashSet;

/**
 * Activity for the file tab; it implements several view and listener interfaces, so most public
 * methods are callbacks from presenters, helpers or the enclosing MainActivity.
 */
@Instrumented
public class MyNetdiskActivity extends PropertyAlbumAndShareToMeDirectoryActivity implements
        NewImagePresenter.INewImageView, OnVipStatusChangeListener, MainActivity.OnSameTabChooseListener,
        ISecondPwdLock, ICardPackageGuideView, FinishedIndicatorHelper.FinishedIndicatorSwitch, IFileTabGuideView,
        IBaseView, IBindBankcardView, BasePopupMenu.IPopupwindowItemClickListener, Runnable {

    /**
     * Category label in the file title bar; it is looked up in switchTitleBar and stays null until
     * the file branch has run, so onResume checks it before use.
     */
    private TextView textView;

    public static final String TAG = "MyNetdiskActivity";

    /**
     * Preference key holding the time, in milliseconds, at which the too-many-files notice was
     * last handled.
     */
    public static final String LAST_TOO_MUCH_FILE_TIME_KEY = "last_too_much_file_time_key";

    /**
     * 1 * 24 * 60 * 60 * 1000 = 86,400,000 ms, so the notice is handled at most once per day.
     */
    public static final int TOO_MUCH_FILE_HANDLE_INTERVAL_TIME = 1 * 24 * 60 * 60 * 1000;

    /**
     * Non-null only while a category popup is open; the dismiss listener sets it back to null.
     */
    private CategoryPopupMenu mCategoryPopupWindow;

    private NewImagePresenter mCloudImagePresenter;

    /**
     * Created on the first qualifying broadcast and then reused, so a second broadcast can check
     * isShowing() and avoid stacking dialogs.
     */
    private DialogBuilder mTooMuchFiles;

    private boolean mHasInitSnsPlugin = false;

    /**
     * Stays true once the backup-privilege guide has been requested, so it is requested at most
     * once per activity instance.
     */
    private boolean hasShowBackupPrivilegeGuide;

    private GetSwitchStatusReceiver mGetSwitchStatusReceiver;

    private SecondPwdLockManager mSecondPwdLockManager;

    private ShowOverduePresenter mShowOverduePresenter;

    private UserGuideManager mUserGuideManager;

    /**
     * Tracks the current screen orientation; it is set in onCreate and updated in
     * onConfigurationChanged.
     */
    private int mOrientation;

    /**
     * 距上次处理超过间隔时间时记录当前时间并返回true
     */
    private boolean isNeedHandleTooMuchFileReceiver() {
        // Example: if the stored time is T and now is T + 86,400,000, the difference equals the
        // interval, so the method returns false; one millisecond later it returns true.
        long lastTooMuchFileTime = ConfigPreferences.getInstance().getLong(LAST_TOO_MUCH_FILE_TIME_KEY);

        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastTooMuchFileTime) <= TOO_MUCH_FILE_HANDLE_INTERVAL_TIME) {
            return false;
        } else {
            // The new timestamp is stored before returning true, so later broadcasts within a day
            // are ignored.
            ConfigPreferences.getInstance().putLong(LAST_TOO_MUCH_FILE_TIME_KEY, currentTime);
            ConfigPreferences.getInstance().asyncCommit();
            return true;
        }
    }

    private Handler mHandler;

    /**
     * Handles the too-many-files broadcast while the activity is started (registered in onStart,
     * unregistered in onStop). It builds a non-cancelable dialog that only its OK button
     * dismisses.
     */
    private final BroadcastReceiver mNotificationBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Throttle check; it also records the handling time when it passes.
            if (!isNeedHandleTooMuchFileReceiver()) {
                return;
            }
            if (null == mTooMuchFiles) {
                mTooMuchFiles = new DialogBuilder();
            }
            if (!mTooMuchFiles.isShowing()) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("too_much_files_dialog");
                String title = getString(R.string.too_much_dlg_title);
                String btnLabel = getString(R.string.too_much_ok_btn);
                String content = "";
                // The broadcast may carry its own message; if that extra is missing or empty, a
                // string resource is used instead.
                if (intent != null) {
                    content = intent.getStringExtra("pcs_personal_files_too_much");
                    if (TextUtils.isEmpty(content)) {
                        content = getString(R.string.too_much_dlg_context);
                    }
                }
                Dialog dlg = mTooMuchFiles.buildDialog(MyNetdiskActivity.this, title, content, btnLabel);
                mTooMuchFiles.setListener(new DialogCtrListener() {

                    @Override
                    public void onOkBtnClick() {
                        if (mTooMuchFiles != null) {
                            mTooMuchFiles.dismissDialog();
                        }
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("too_much_files_known");
                    }

                    @Override
                    public void onCancelBtnClick() {
                    }
                });
                // Together with setCancelable(false), this means back presses and outside touches
                // cannot close the dialog, so the OK button is the only way out.
                dlg.setCanceledOnTouchOutside(false);
                dlg.setCancelable(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        final long createTime = System.currentTimeMillis();
        // Android requires requestWindowFeature before a content view is set, so this call runs
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Logger2.d(TAG, "onCreate:");

        // Builds the file-list fragment and, through switchTitleBar, the file title bar; the
        // safe-box title-bar branch later reuses that bar.
        initDefaultFragment();
		
        // Main-thread handler; onResume uses it to post this activity's run().
        mHandler = new Handler();
        // 顶栏图片加载
        mCloudImagePresenter = new NewImagePresenter(this);

        // 辅流程，不影响主流程
        asyncProcess();
        
        //到期提醒
        mShowOverduePresenter = new ShowOverduePresenter(this);
        //优惠提醒
        new ShowCouponPresenter(this).loadCouponTips(getSupportLoaderManager());

        mUserGuideManager = new UserGuideManager(this);
        mUserGuideManager.checkGuide();

        mOrientation = getResources().getConfiguration().orientation;

        // The lock manager is only paused and resumed while the safe box is the current fragment;
        // see onPause and onResume.
        mSecondPwdLockManager = SecondPwdCaller.createSecondPwdLockManager(new ISecondPwdType() {
            @Override
            public int getFromType() {
                return 1;
            }
        });

        // Writes the view-mode flag on every creation and commits it asynchronously.
        ConfigPreferences.getInstance().putBoolean("is_view_mode", true);
        ConfigPreferences.getInstance().asyncCommit();

        Logger2.i("TabTime", "MyNetdiskActivity onCreate:" + (System.currentTimeMillis() - createTime));
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }
    
    /**
     * Starts a switch-status request whose result goes to GetSwitchStatusReceiver. The receiver is
     * created once and reused on later calls.
     */
    private void getFoldersSetting() {
        if (mGetSwitchStatusReceiver == null) {
            // The handler is bound to the main looper explicitly, so results reach the receiver on
            // the UI thread even when this method is called from the task started in asyncProcess.
            mGetSwitchStatusReceiver = new GetSwitchStatusReceiver(this, new Handler(Looper.getMainLooper()));
        }
        CloudP2PGroupService.startGetSwitchStatus(getActivity(), mGetSwitchStatusReceiver, 6160384);
    }

    /**
     *
     * @param finished
     *            已完成数目
     * @param total
     *            总数目
     */
    @Override
    public void showIndicator(long finished, long total) {
        // Either title bar may still be null, depending on which fragments have been shown, so
        // each is checked and updated on its own.
        if (null != mFileTitleBar) {
            mFileTitleBar.getIndicatorView().showIndicator(finished, total);
        }
        if (null != mImageCategoryTitleBar) {
            mImageCategoryTitleBar.getIndicatorView().showIndicator(finished, total);
        }
    }

    @Override
    public void hideIndicator() {
        if (null != mFileTitleBar) {
            mFileTitleBar.getIndicatorView().hideIndicator();
        }
        if (null != mImageCategoryTitleBar) {
            mImageCategoryTitleBar.getIndicatorView().hideIndicator();
        }
    }

    private void asyncProcess() {
        // Runs the switch-status request inside a StatisticsTask, outside the main onCreate path.
        new StatisticsTask("AsyncProcessRunnable") {

            @Override
            protected void performExecute() throws Exception {
                getFoldersSetting();
            }
        }.start();
    }

    /**
     * 初始化默认Fragment
     */
    @Override
    protected void initDefaultFragment() {
        // Registers the file-list fragment as the base entry of the fragment history;
        // switchFragment both shows it and returns the instance stored here.
        mFragmentHistory.push(new Pair<String, Fragment>(FSConstantFacade.getNetdiskFileFragment2Tag(),
                switchFragment(FSConstantFacade.getNetdiskFileFragment2Tag(), 0, null)));
    }

    /**
     * 获取默认Fragment
     */
    @Override
    protected Fragment getDefaultFragment() {
        // Looks the fragment up by tag, so it returns null until switchFragment has added it.
        return getSupportFragmentManager().findFragmentByTag(FSConstantFacade.getNetdiskFileFragment2Tag());
    }

    /**
     * 获取默认FragmentTag
     */
    @Override
    protected String getDefaultFragmentTag() {
        return FSConstantFacade.getNetdiskFileFragment2Tag();
    }

    /**
     * 切换Fragment
     */
    @Override
    protected Fragment switchFragment(String fragmentTag, int flag, final Intent intent) {
        // The current fragment is hidden, not removed, so its state survives when the user
        // switches back.
        if (null != getCurrentFragment()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(getCurrentFragment());
            // commitAllowingStateLoss lets the switch go through even after state has been saved,
            // with the risk that the change is lost if the activity is recreated.
            transaction.commitAllowingStateLoss();
        }
        if (fragmentTag.equals(FSConstantFacade.getNetdiskFileFragment2Tag())) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = getDefaultFragment();
            // The first visit creates the fragment and passes the activity's intent extras as its
            // arguments; later visits only show the existing instance.
            if (null == fragment) {
                fragment = NetdiskObjectFactory.createNetdiskFileFragment();
                fragment.setArguments(getIntent().getExtras());
                transaction.add(R.id.content, fragment, FSConstantFacade.getNetdiskFileFragment2Tag());
            } else {
                transaction.show(fragment);
            }
            transaction.commitAllowingStateLoss();
            switchTitleBar(FSConstantFacade.getNetdiskFileFragment2Tag(), fragment, intent);
            return fragment;
        } else if (fragmentTag.equals(FSConstantFacade.getMySafeBoxFragment2Tag())) {
            // 添加防盗箱
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // On the first visit the safe-box fragment is created with flags that mark it as
            // embedded in the main tab, and with a CloudFile pointing at the safe-box path from
            // the second-password helper.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (null == fragment) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(FSConstantFacade.getMySafeBoxFragment2InSafeBoxExtra(), true);
                bundle.putBoolean(FSConstantFacade.getMySafeBoxFragment2ExtraEmbedInMainTab(), true);
                bundle.putParcelable(FSConstantFacade.getMySafeBoxFragment2DirPathSafeBoxExtra(),
                        new CloudFile(SecondPwdCaller.createSecondPwdCheckHelper(this).getSafeBoxPath()));
                fragment = NetdiskObjectFactory.createMySafeBoxFragment(bundle);
                transaction.add(R.id.content, fragment, FSConstantFacade.getMySafeBoxFragment2Tag());
            } else {
                transaction.show(fragment);
            }
            transaction.commitAllowingStateLoss();
            switchTitleBar(FSConstantFacade.getMySafeBoxFragment2Tag(), fragment, intent);
            return fragment;
        }
        // Any other tag is handled by the parent class.
        return super.switchFragment(fragmentTag, flag, intent);
    }

    /**
     * 切换TitleBar
     */
    @Override
    protected void switchTitleBar(String fragmentTag, Fragment fragment, Intent intent) {
        // File branch: the file title bar is created once, then made the active mTitleBar after
        // the previous bar is hidden. Its listeners are rebound on every switch.
        if (fragmentTag.equals(FSConstantFacade.getNetdiskFileFragment2Tag())) {
            if (null == mFileTitleBar) {
                mFileTitleBar = new FileTitleBar(this);
                mFileTitleBar.setSelectModeBackgroundResource(R.color.bg_dn_home_page);
            }
            if (mTitleBar != null) {
                mTitleBar.setRootViewVisible(false);
            }
            mTitleBar = mFileTitleBar;
            mFileTitleBar.setRootViewVisible(true);
            mFileTitleBar.updateLayout();
            // The click listener is bound to the default fragment only if that fragment exists
            // when the title bar is switched.
            if (null != getDefaultFragment()) {
                mFileTitleBar.setTopTitleBarClickListener(FileCommonCaller
                        .getNetdiskFileFragmentTitleBarClickListener(getDefaultFragment()));
            }

            // Needs the file title bar's layout to be present, since the label is found by id from
            // the activity.
            textView = (TextView) findViewById(R.id.navigation_bar_category_content);

            mFileTitleBar.setCategoryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // Each button first consults the shared fast-click guard; a rejected tap still
                    // calls exitViewOnClick, which keeps the tracing enter/exit calls paired.
                    if (mButtonClickCtrl.isFastClick()) {
                        XrayTraceInstrument.exitViewOnClick();
                        return;
                    }
                    onTitleBarCategoryClick(v);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            mFileTitleBar.setMoreButton(R.drawable.bg_dn_common_titlebar_icon_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (mButtonClickCtrl.isFastClick()) {
                        XrayTraceInstrument.exitViewOnClick();
                        return;
                    }
                    onTitleBarMoreClick(v);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });

            // Seeds the indicator with the current finished and total counts, so it is correct
            // before the next update arrives.
            mFileTitleBar.getIndicatorView().showIndicator(FinishedIndicatorHelper.getInstance().getFinishedCount(),
                    FinishedIndicatorHelper.getInstance().getTotalCount());

            mFileTitleBar.setTransferButton(R.drawable.bg_dn_common_titlebar_btn_transfer_small,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XrayTraceInstrument.enterViewOnClick(this, v);
                            if (mButtonClickCtrl.isFastClick()) {
                                XrayTraceInstrument.exitViewOnClick();
                                return;
                            }
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_transfer_click");
                            TransferListTabActivity.startProcessingTabActivity(MyNetdiskActivity.this);
                            XrayTraceInstrument.exitViewOnClick();
                        }
                    });

            mFileTitleBar.setAddButton(R.drawable.bg_dn_common_titlebar_btn_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    if (mButtonClickCtrl.isFastClick()) {
                        XrayTraceInstrument.exitViewOnClick();
                        return;
                    }
                    onTitleBarUploadClick(v);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            if (null != getDefaultFragment()) {
                FileCommonCaller.updateNetdiskFileFragmentTitleBar(getDefaultFragment());
            }
        } else if (fragmentTag.equals(FSConstantFacade.getMySafeBoxFragment2Tag())) {
            // Safe-box branch: it reuses mFileTitleBar and only changes the middle title and the
            // right-button tag, so it relies on the file branch having created that bar first.
            if (mTitleBar != null) {
                mTitleBar.setRootViewVisible(false);
            }
            mTitleBar = mFileTitleBar;
            mTitleBar.setRootViewVisible(true);
            boolean showSafeBoxTag = FinishedIndicatorHelper.getInstance().showSafeBoxTag();
            mTitleBar.setRightButtonTagVisible(showSafeBoxTag);
            mTitleBar.setMiddleTitle(R.string.safe_box);
        } else {
            super.switchTitleBar(fragmentTag, fragment, intent);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Exceptions from restoring saved state are logged and swallowed, so the activity still
        // starts with default state.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            Logger2.e(TAG, "onRestoreInstanceState", e);
        }
    }

    @Override
    protected void onStart() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStart");
        super.onStart();
        final IntentFilter notificationFilter = new IntentFilter(
                "com.baidu.netdisk.ACTION_PCS_PERSONAL_FILES_TOO_MUCH");
        // Passing a broadcast permission means only senders that hold it can deliver this action.
        registerReceiver(mNotificationBroadcastReceiver, notificationFilter,
                "com.baidu.netdisk.permission.BROADCAST", null);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStart");
    }

    @Override
    public void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        // Each pause step mirrors a step in onResume: the overdue presenter, the second-password
        // lock (only when the safe box is showing) and the finished-indicator registration.
        mShowOverduePresenter.onViewPause(getSupportLoaderManager());
        if (mCategoryPopupWindow != null) {
            // The popup is closed without animation so nothing is left animating while the
            // activity is in the background.
            mCategoryPopupWindow.closePopupWindowWithoutAnimation();
        }
        if (isShowSafeBox()) {
            mSecondPwdLockManager.onPause();
        }
        FinishedIndicatorHelper.getInstance().unregister(this);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    protected void onStop() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        Logger2.d(TAG, "onStop:");
        // Pairs with registration in onStart; unregistering a receiver that is not registered
        // throws, so the two calls must stay balanced.
        unregisterReceiver(mNotificationBroadcastReceiver);
        super.onStop();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    @Override
    public boolean onSearchRequested() {
        // Opens the app's search screen instead of the system search UI; returning true reports
        // the request as handled.
        UiRouterCaller.startSearchActivity(this);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the current fragment explicitly, in addition to the parent
        // class's handling.
        final Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        // Only these request codes are passed on to the user-guide manager; any other code reaches
        // only the fragment.
        if (requestCode == 1000
                || requestCode == 16
                || requestCode == 4096
                || requestCode == 4097
                || requestCode == 4098
                || requestCode == 4099) {
            mUserGuideManager.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        final long onResumeTime = System.currentTimeMillis();
        
        super.onResume();
        Logger2.d(TAG, "onResume:");

        mShowOverduePresenter.onViewResume(getSupportLoaderManager());

        // Runs run() after 100 ms on every resume, which attaches this view to the image presenter
        // again.
        mHandler.postDelayed(this, 100);
        Logger2.d(TAG, "onResume:" + (System.currentTimeMillis() - onResumeTime));

        // The lock is resumed only when the safe box is the current fragment, matching the check
        // in onPause.
        if (isShowSafeBox()) {
            mSecondPwdLockManager.onResume(this);
        }

        Logger2.i("TabTime", "MyNetdiskActivity onResume:" + (System.currentTimeMillis() - onResumeTime));
        Logger2.i("TabTime", "MyNetdiskActivity click:" + (System.currentTimeMillis() - MainActivity.mInitTime));
        
        // Registers for progress updates, then pulls the current counts once, so the indicator is
        // right straight away rather than after the next change.
        FinishedIndicatorHelper.getInstance().register(this);
        if (mTitleBar instanceof ImageCategoryTitleBar) {
            ((ImageCategoryTitleBar) mTitleBar).getIndicatorView()
                    .showIndicator(FinishedIndicatorHelper.getInstance().getFinishedCount(),
                            FinishedIndicatorHelper.getInstance().getTotalCount());
        }
        if (mTitleBar instanceof FileTitleBar) {
            ((FileTitleBar) mTitleBar).getIndicatorView().showIndicator(
                    FinishedIndicatorHelper.getInstance().getFinishedCount(),
                    FinishedIndicatorHelper.getInstance().getTotalCount());
        }
        // Resets the category arrow to its dropdown state and reloads the transfer icons from the
        // theme skin loader on each resume.
        if (textView != null) {
            Drawable drawableRight = ThemeSkinLoader.getInstance()
                    .getDrawable(R.drawable.bg_dn_common_titlebar_icon_dropdown);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        }
        if (null != mFileTitleBar) {
            mFileTitleBar.setTransferIcon(R.drawable.bg_dn_common_titlebar_btn_transfer_small);
        }
        if (null != mImageCategoryTitleBar) {
            mImageCategoryTitleBar.setTransferIcon(R.drawable.bg_dn_common_titlebar_btn_transfer_small);
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        Logger2.d(TAG, "onDestroy:");
		
        // A dialog that is still open is dismissed before the activity is destroyed, so its window
        // is not left attached.
        if (mTooMuchFiles != null) {
            mTooMuchFiles.dismissDialog();
        }
        // Matches addOnVipStatusChangeListener in initView.
        VipStatusFacade.removeOnVipStatusChangeListener(this);
        FinishedIndicatorHelper.getInstance().release(getApplicationContext());
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mCategoryPopupWindow != null) {
            mCategoryPopupWindow.closePopupWindowWithoutAnimation();
        }

        if (newConfig.orientation != mOrientation) {
            mOrientation = newConfig.orientation;
        }

    }

    @Override
    protected int getLayoutId() {
        // Returns 0; the content view is set by the setContentView call in initView.
        return 0;
    }
    
    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_netdisk);

        // Registers for VIP changes and then asks for a sync; a status change calls onChange,
        // which may show the upgrade dialog and the backup-privilege guide.
        VipStatusFacade.addOnVipStatusChangeListener(this);
        VipStatusFacade.syncStatus();
    }
    private BaseFragment getFragment() {
        // Looks the file-list fragment up by tag and casts it; the result is null before that
        // fragment is added.
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(
                FSConstantFacade.getNetdiskFileFragment2Tag());
    }

    /**
     * Static nested class; it receives the activity as a parameter in onSuccess rather than
     * holding it through an implicit outer reference.
     */
    private static class GetSwitchStatusReceiver extends BaseResultReceiver<MyNetdiskActivity> {

        private GetSwitchStatusReceiver(@NonNull MyNetdiskActivity context, @NonNull Handler handler) {
            super(context, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull MyNetdiskActivity context, @Nullable Bundle resultData) {
            super.onSuccess(context, resultData);

            // The header is refreshed only when result data arrived and the file fragment is
            // added, not detached and not being destroyed.
            if (resultData != null) {
                BaseFragment baseFragment = context.getFragment();
                if (baseFragment != null
                        && baseFragment.isAdded()
                        && !baseFragment.isDetached()
                        && !baseFragment.isDestroying()) {
                    FileCommonCaller.refreshNetdiskFileFragmentListHeaderView(baseFragment);
                }
            }
        }
    }

    private void onTitleBarCategoryClick(View v) {
        showFileCategoryWindow(v);
    }

    @Override
    protected void onTitleBarUploadClick(View v) {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("file_tab_upload_click");
        final Fragment fragment = getCurrentFragment();
        // Forwards to the fragment only if it is a my-netdisk fragment, which makes the
        // IMyNetdiskFragment cast valid.
        if (null != fragment && FileCommonCaller.isMyNetdiskFragment(fragment)) {
            ((IMyNetdiskFragment) fragment).onTitleBarUploadClick();
        }
    }

    @Override
    protected void onTitleBarMoreClick(View v) {
        final Fragment fragment = getCurrentFragment();
        if (null != fragment && FileCommonCaller.isMyNetdiskFragment(fragment)) {
            ((IMyNetdiskFragment) fragment).onNavigationMoreClick(v);
        }
    }

    /**
     * @param v 触发弹出显示窗口控件
     */
    private void showFileCategoryWindow(final View v) {
        // add for statistic
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("mynetdisk_file_category_show");

        // Switches the label arrow to its pack-up state while the popup is open; the dismiss
        // listener restores the dropdown arrow.
        Drawable drawableRight = ThemeSkinLoader.getInstance().getDrawable(
                R.drawable.bg_dn_common_titlebar_icon_packup);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);

        // add for statistic
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("netdisk_file_category_show");

        // A new popup is built on every open; it reports item clicks to this activity through
        // onPopupwindowItemClicked.
        mCategoryPopupWindow = new CategoryPopupMenu(this, R.layout.category_popup_layout);
        mCategoryPopupWindow.setPopupwindowItemClickListener(this);
        mCategoryPopupWindow.showAsDropDown(v, 0, 0);
        mCategoryPopupWindow.setPopupWindowDismissListener(new BasePopupMenu.PopupWindowDismissListener() {

            @Override
            public void onDismiss() {
                Drawable drawableRight = ThemeSkinLoader.getInstance().getDrawable(
                        R.drawable.bg_dn_common_titlebar_icon_dropdown);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                v.setSelected(false);
                // Clearing the field after dismissal makes getCategoryPopupWindow return null and
                // lets onPause and onConfigurationChanged skip the closed popup.
                if (mCategoryPopupWindow != null) {
                    mCategoryPopupWindow.cancelRecentlyAnimtor();
                    mCategoryPopupWindow = null;
                }
            }
        });
        // If the new-image flag is still set, the image entry shows its tip;
        // onPopupwindowItemClicked clears the flag when category 3 is chosen.
        if (ConfigPreferences.getInstance().getBoolean("cloud_image_has_new", false)) {
            mCategoryPopupWindow.showImageTip(true);
        }
    }

    private void showBackupPrivilegeGuideDialog() {
        // Sets the guard right after the request is made, not when the guide finishes, so repeated
        // onChange calls do not request it again.
        if (!hasShowBackupPrivilegeGuide) {
            PrivilegeChangedGuideHelper helper = new PrivilegeChangedGuideHelper();
            helper.requestGuide(new IPrivilegeChangedGuideCallback() {
                @Override
                public void onShowGuide(HashSet<Byte> changedPrivileges) {
                    // Skips starting the guide activity if this activity is already finishing when
                    // the callback arrives.
                    if (!isFinishing()) {
                        BackupPrivilegeChangedGuideActivity.startBackupPrivilegeChangedGuideActivity(
                                MyNetdiskActivity.this, this, changedPrivileges);
                    }
                }

                @Override
                public void onGuideFinish(int resultCode) {

                }
            });

            hasShowBackupPrivilegeGuide = true;
        }
    }

    @Override
    public void onPopupwindowItemClicked(View view, long tag, final int categoryType, int position) {

        // -1 opens MyCategoryActivity; values 1 to 7 open a category fragment in place. For
        // example, 3 also logs two image statistics and 1 logs a video statistic; any other value
        // only reaches the tip check below.
        if (categoryType == -1) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("netdisk_file_category_recent_show");

            MyCategoryActivity.startActivity(this, categoryType, null);
        } else if (categoryType > 0 && categoryType <= 7) {
            NetdiskStatisticsLog.recordCategoryClick(categoryType);
            startCategoryFragment(categoryType, null);

            if (categoryType == 3) {
                // my_netdisk_category_image_click
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_netdisk_category_image_click");

                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_category_image_count_85");
            }

            if (categoryType == 1) {
                // my_netdisk_category_video_click
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("my_netdisk_category_video_click");
            }
        }
        // Choosing category 3 clears the new-image tip and its stored flag, so the tip is not
        // shown the next time the popup opens.
        if (categoryType == 3 && ConfigPreferences.getInstance().getBoolean("cloud_image_has_new", false)) {
            if (mCategoryPopupWindow != null) {
                mCategoryPopupWindow.showImageTip(false);
            }
            ConfigPreferences.getInstance().putBoolean("cloud_image_has_new", false);
            ConfigPreferences.getInstance().asyncCommit();
        }
    }

    @Override
    public void onChange(int level) {
        Logger2.d(TAG, "level:" + level);
        // The upgrade dialog is shown once: only if the upgrade flag is set, the confirmation key
        // has never been written and the activity is not finishing. The key is written only after
        // the dialog is shown.
        if (ConfigPreferences.getInstance().getBoolean("is_vip_upgrade_to_svip", false)
                && !ConfigPreferences.getInstance().has("confirm_vip_upgrade_to_svip")
                && !isFinishing()) {
            Dialog dialog = new DialogBuilder3().setIcon(R.drawable.dialog_auto_upgrade_svip)
                    .setButtonText(R.string.know_it).setButtonBackground(R.drawable.dialog_red_button_selector)
                    .create(this);
            if (dialog != null) {
                dialog.show();
                ConfigPreferences.getInstance().putBoolean("confirm_vip_upgrade_to_svip", true);
                ConfigPreferences.getInstance().asyncCommit();
            }
            
        }
        // Runs on every VIP change, but showBackupPrivilegeGuideDialog issues its request only
        // once per instance.
        showBackupPrivilegeGuideDialog();
    }

    @Override
    public void run() {
        // Posted from onResume with a 100 ms delay; it attaches this activity to the image
        // presenter as its view.
        mCloudImagePresenter.attachView(this);
    }

    public CategoryPopupMenu getCategoryPopupWindow() {
        return mCategoryPopupWindow;
    }

    @Override
    public void onShowNewImageTip() {
        // Shows the tip only if the category popup is open at that moment.
        if (mCategoryPopupWindow != null) {
            mCategoryPopupWindow.showImageTip(true);
        }
    }

    public void refreshQuota() {
    }

    @Override
    public void onSyncError(boolean isOfficialStorage, int errorCode) {

    }

    @Override
    public void startCardPackage(int tabIndex) {
        // The head view given here only provides this activity: add, remove and open do nothing,
        // and it reports that neither the card package nor the safe box is shown.
        SecondPwdCaller.startSecondPwdPresenterCardPackage(new ISecondPwdHeadView() {
            @Override
            public void addHeaderView(@NonNull View headerView) {
            }

            @Override
            public void removeHeaderView(@NonNull View headerView) {
            }

            @Override
            public void openSafeBox() {
            }

            @Override
            public Activity getActivity() {
                return MyNetdiskActivity.this;
            }

            @Override
            public boolean isShowCardPackage() {
                return false;
            }

            @Override
            public boolean isShowSafeBox() {
                return false;
            }
        }, tabIndex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            // A directory extra tells the file fragment to enter that folder.
            String directoryPath = intent.getStringExtra(FSConstantFacade.getBaseNetdiskFragment2ExtraDirectory());
            // 在防隐箱模式下，不能切换到普通文件夹
            if (!TextUtils.isEmpty(directoryPath)) {
                // Folder jumps are ignored while the safe box is showing, so an intent cannot move
                // the user out of it into a normal folder.
                if (FileCommonCaller.isMySafeBoxFragment(getCurrentFragment())) {
                    return;
                }
                if (getCurrentFragment() instanceof INetdiskFile) {
                    ((INetdiskFile) getCurrentFragment()).entryFolder(directoryPath);
                }
                Logger2.d(TAG, "onNewIntent  path:" + directoryPath);
            }
        }
    }

    @Override
    public void showFileTabGuide() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof IFileTabGuideView) {
            ((IFileTabGuideView) fragment).showFileTabGuide();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public UserGuideManager getUserGuideManager() {
        return mUserGuideManager;
    }

    public void openSafeBox() {
        // Pushes the safe box onto the history after switching, so popping the fragment returns to
        // the file list.
        Fragment fragment = switchFragment(FSConstantFacade.getMySafeBoxFragment2Tag(), 0, null);
        mFragmentHistory.push(new Pair<>(FSConstantFacade.getMySafeBoxFragment2Tag(), fragment));
    }

    @Override
    public SecondPwdLockManager getSecondPwdLockManager() {
        return mSecondPwdLockManager;
    }

    public boolean isShowSafeBox() {
        // True only when the current fragment is the safe-box fragment; onPause and onResume use
        // this check to drive the lock manager.
        return FileCommonCaller.isMySafeBoxFragment(getCurrentFragment());
    }

    @Override
    public boolean isActivityDark() {
        // Always reports the activity as dark.
        return true;
    }

    @Override
    public synchronized boolean onPopFragment(boolean finish) {
        boolean isOnPopFragment = super.onPopFragment(finish);
        return isOnPopFragment;
    }

    @Override
    public boolean onSameTabChoose() {
        // Handlers are tried in order. For example, if popping leaves the stack unchanged and the
        // file fragment is already at its root, both return false and the tab is refreshed; if
        // either one handles the tap, no refresh happens.
        boolean checkResult = onPopFragment(true);
        if (FileCommonCaller.backNetdiskFileFragmentToRoot(getCurrentFragment())) {
            checkResult = true;
        }
        // 仅在前面都未处理时才刷新
        if (!checkResult && RefreshHelper.refreshOnSameTab(getCurrentFragment())) {
            checkResult = true;
        }
        return checkResult;
    }

    public void handlerViewChange(boolean isListViewShow) {
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // The tracing enter and exit calls wrap the super call so it is measured; focus changes
        // need no other handling here.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
