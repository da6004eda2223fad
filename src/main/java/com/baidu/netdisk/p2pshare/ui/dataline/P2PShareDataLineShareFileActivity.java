/*
 * Lets the user pick local files from four tabbed pages and send them to the device in the current
 * session, and reacts to that device's connection broadcasts. onCreate registers two local
 * broadcast receivers and builds the send-result handler, and initView builds the title bar, the
 * pager and the bottom transfer bar. Fragments report selection back through setSelectMode,
 * setSelectedFilesCount and transfer. transfer leaves select mode and hands the files to
 * TransmitHelper, whose results come back as messages to SendResultHandler. mViewTransferList and
 * mShowNotification together decide whether a notification may show while the screen is in the
 * background, and onDestroy unregisters both receivers.
 */
package com.baidu.netdisk.p2pshare.ui.dataline;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.main.caller.LocalFileCaller;
import com.baidu.netdisk.p2pshare.NearFieldManager;
import com.baidu.netdisk.p2pshare.NearFieldModuleType;
import com.baidu.netdisk.p2pshare.P2PShareDeviceGroup;
import com.baidu.netdisk.p2pshare.P2PShareDatalineManager;
import com.baidu.netdisk.p2pshare.P2PShareManager2;
import com.baidu.netdisk.p2pshare.transmit.TransmitFile;
import com.baidu.netdisk.p2pshare.transmit.TransmitHelper;
import com.baidu.netdisk.p2pshare.ui.IShowNotificationCallBack;
import com.baidu.netdisk.p2pshare.ui.P2PShareFileOperationListener;
import com.baidu.netdisk.p2pshare.ui.P2PShareTransferListActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.localfile.p2pshare.P2PShareFileBaseFragment;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.widget.pagertabstrip.PagerFixedTabStrip;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 用于Dataline分享
 */
@Instrumented
public class P2PShareDataLineShareFileActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        IShowNotificationCallBack, P2PShareFileOperationListener, ICommonTitleBarClickListener {
    private static final String TAG = "P2PShareDataLineShareFileActivity";

    /**
     * Its label shows the selected count, and clicking it sends the selected files of the current
     * tab.
     */
    private TextView mTransferButton;

    /**
     * The bottom bar is visible only in select mode and slides in when select mode starts.
     */
    private RelativeLayout mTransferLayout;

    private ViewPager mViewPager;
    private DataLinePagerAdapter mDataLineShareFileFragmentPagerAdapter;
    /**
     * Index of the tab last passed to switchTab, starting at the photo tab; switchTab reads it to
     * reset select mode on the tab being left.
     */
    private int mCurrentIndex = 0;
    /**
     * Mirrors the fragments' select mode; setSelectMode ignores a value equal to this one.
     */
    private boolean mIsSelectMode;
    /**
     * Created in onCreate and destroyed in onDestroy, so it lives exactly as long as the activity.
     */
    private TransmitHelper mTransmitHelper;

    /**
     * Obtained in onCreate and released in onDestroy.
     */
    private P2PShareDatalineManager mPCDatalineManager = null;
    /**
     * Listens for the all-tasks-finished action and is built with this activity; it is
     * unregistered in onDestroy.
     */
    private P2PShareTransferListActivity.TaskFinishReceiver mTaskFinishRecevier;

    /**
     * The first received file opens the transfer list by itself, and later files only flag the
     * title bar button. Opening the list by hand also clears this flag.
     */
    private boolean mIsFirstGetFile = true;
    /**
     * Kept so that repeated disconnect broadcasts do not stack dialogs, and so that onDestroy can
     * dismiss a dialog that is still showing.
     */
    private Dialog mQuitDialog;

    // 页面退到后台后才显示通知栏
    private boolean mShowNotification = false;

    // 跳转到发送tab，退出后不显示通知栏
    private boolean mViewTransferList = false;

    /**
     * 接收文件及连接断开的广播
     */
    private BroadcastReceiver mResultReceiver = new BroadcastReceiver() {

        // Runs for the four mapped actions registered in addResultBroadcastReceiver.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            Logger2.d(TAG, "onReceive action=" + action);
            // Actions are compared with the same mapped strings that the filter was registered
            // with, so the raw names never match here directly.
            if (TextUtils.equals(action, NearFieldManager.getInstance().getActionMapper().mapAction("com.baidu.netdisk.nearfield.command.RECEIVE_FILE"))) {
                // Setting mViewTransferList before starting the list stops onStop from turning on
                // the notification for this planned switch.
                if (mIsFirstGetFile) {
                    mIsFirstGetFile = false;
                    mViewTransferList = true;
                    P2PShareTransferListActivity.startActivity(P2PShareDataLineShareFileActivity.this, 2);
                } else {
                    // After the first file, incoming files only mark the transfer-history button.
                    mTitleBar.setRightButtonTagVisible(true);
                }
            } else if (TextUtils.equals(action, NearFieldManager.getInstance().getActionMapper().mapAction("com.baidu.netdisk.nearfield.state.DEVICE_LEAVE"))
                    || TextUtils.equals(action, NearFieldManager.getInstance().getActionMapper().mapAction("com.baidu.netdisk.nearfield.connect.DISCONNECT"))
                    || TextUtils.equals(action, NearFieldManager.getInstance().getActionMapper().mapAction("com.baidu.netdisk.nearfield.connect.CONNECT_FAILED"))) {
                // 界面正在显示才弹出dialog
                if (getTopActivity() instanceof P2PShareDataLineShareFileActivity) {
                    // Leave, disconnect and connect-failed can each arrive for one loss of
                    // connection, and this check keeps a single dialog open.
                    if (mQuitDialog != null && mQuitDialog.isShowing()){
                        Logger2.i(TAG, "QuitDialog allready show");
                        return;
                    }
                    showQuitDialog();
                } else {
                    // When another activity is on top, no dialog is shown and the screen closes at
                    // once.
                    Logger2.i(TAG, "finish self");
                    finish();
                }
            }
        }
    };

    /**
     * 注册本地广播接收器
     */
    private void addTaskFinishBroadcastReceiver() {
        // Registered through the application context's LocalBroadcastManager with a single action.
        mTaskFinishRecevier = new P2PShareTransferListActivity.TaskFinishReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.netdisk.ACTION.ACTION_PC_DATALINE_ALLTASK_FINISH");
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(mTaskFinishRecevier, intentFilter);
    }

    /**
     * Number of pager pages; it must match positions 0 to 3 in DataLinePagerAdapter, because
     * getPageTitle throws for any other position.
     */
    private static final int INDEX_SIZE = 4;

    /**
     * Activity 启动入口
     */
    public static void startShareFileActivity(Activity activity, int requestCode) {
        Logger2.i(TAG, "start P2PShareDataLineShareFileActivity");
        Intent intent = new Intent(activity, P2PShareDataLineShareFileActivity.class);
        // Started for a result, so the caller gets onActivityResult with requestCode when this
        // screen finishes.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 注册本地广播接收器
     */
    private void addResultBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();

        // Creates the manager in PC mode when no instance exists yet, so the getActionMapper calls
        // below have an instance to use.
        if (null == NearFieldManager.getInstance()) {
            NearFieldManager.init(NearFieldModuleType.PC);
        }

        // Each raw action is passed through the mapper, and onReceive compares the incoming
        // actions with the same mapped values.
        filter.addAction(NearFieldManager.getInstance().getActionMapper().mapAction("com.baidu.netdisk.nearfield.command.RECEIVE_FILE"));
        filter.addAction(NearFieldManager.getInstance().getActionMapper().mapAction("com.baidu.netdisk.nearfield.connect.DISCONNECT"));
        filter.addAction(NearFieldManager.getInstance().getActionMapper().mapAction("com.baidu.netdisk.nearfield.state.DEVICE_LEAVE"));
        filter.addAction(NearFieldManager.getInstance().getActionMapper().mapAction("com.baidu.netdisk.nearfield.connect.CONNECT_FAILED"));

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mResultReceiver, filter);
    }

    /**
     * 取消注册本地广播接收器
     */
    private void removeResultBroadcastReceiver() {
        Logger2.d(TAG, "removeResultBroadcastReceiver mResultReceiver:" + mResultReceiver);
        // Clearing the field after unregistering makes a second call do nothing.
        if (null != mResultReceiver) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mResultReceiver);
            mResultReceiver = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTransmitHelper = new TransmitHelper();
        mPCDatalineManager = P2PShareDatalineManager.getInstance();
        super.onCreate(savedInstanceState);
        addResultBroadcastReceiver(); // 动态添加本地广播接收器来接收传文件结果通知
        addTaskFinishBroadcastReceiver();
        // The handler holds only a weak reference, so send results still queued after the activity
        // is gone do not keep it alive.
        mSendResultHandler = new SendResultHandler(new WeakReference<P2PShareDataLineShareFileActivity>(this));
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // Coming back from the transfer list clears the flag, so that a later trip to the
        // background shows the notification again.
        mViewTransferList = false;

        // 页面可见时不显示通知栏
        mShowNotification = false;

        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onStop() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        super.onStop();
        // A planned switch to the transfer list does not count as going to the background;
        // showNotification returns this flag.
        if (!mViewTransferList) {
            mShowNotification = true;
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.p2pshare_dataline_share_file_activity;
    }

    @Override
    protected void initView() {
        // mTitleBar is an inherited field; the right label opens the transfer history through
        // onRightButtonClicked.
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setBackLayoutVisible(true);
        mTitleBar.setRightLabel(R.string.p2pshare_dataline_transmit_history);
        mTitleBar.setMiddleTitle(R.string.p2pshare_dataline_transmit);
        mTitleBar.setTopTitleBarClickListener(this);
        mTitleBar.setSelectedAllButtonVisible(false);

        TextView deviceNameView = (TextView) findViewById(R.id.device_name);
        // With no current session the screen finishes, but finish() only schedules closing, so the
        // rest of initView still runs.
        if (P2PShareManager2.getInstance().getCurrentSession() != null) {
            String deviceName = P2PShareManager2.getInstance().getCurrentSession().getDeviceGroup().mDeviceName;
            deviceNameView.setText(getString(R.string.p2pshare_dataline_connect_info,
                    deviceName));
        } else {
            Logger2.e(TAG, "mPCDatalineManager.getGroup() : null");
            finish();
        }
        initViewPager();
        mTransferLayout = (RelativeLayout) findViewById(R.id.data_line_transfer_layout);
        mTransferButton = (TextView) findViewById(R.id.transfer_button);
        mTransferButton.setOnClickListener(this);
        View quitBtn = findViewById(R.id.dataline_quit_button);
        quitBtn.setOnClickListener(this);

        View cancelSelectModeButton = findViewById(R.id.cancel_select_mode_button);
        cancelSelectModeButton.setOnClickListener(this);
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.fragment_container);
        // The adapter holds INDEX_SIZE pages and creates each fragment on first request.
        mDataLineShareFileFragmentPagerAdapter = new DataLinePagerAdapter(getSupportFragmentManager(), INDEX_SIZE);
        mViewPager.setAdapter(mDataLineShareFileFragmentPagerAdapter);
        PagerFixedTabStrip pagerTabStrip = (PagerFixedTabStrip) findViewById(R.id.pager_tab_strip);
        pagerTabStrip.setViewPager(mViewPager);
        pagerTabStrip.setOnPageChangeListener(this);
        // switchTab attaches this activity as listener to the first fragment; because the index
        // equals mCurrentIndex, no select-mode reset happens.
        mViewPager.setCurrentItem(mCurrentIndex);
        switchTab(mCurrentIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every page change made through the tab strip goes through switchTab.
        switchTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setSelectMode(boolean isSelectMode) {
        // Repeated calls with the same value return early, so the slide-in animation does not
        // replay.
        if (mIsSelectMode == isSelectMode) {
            return;
        }
        mIsSelectMode = isSelectMode;
        if (isSelectMode) {
            mTransferLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_bar_show);
            mTransferLayout.startAnimation(animation);
        } else {
            mTransferLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSelectedFilesCount(int filesCount) {
        // For 3 files the count is formatted into the p2pshare_transfer string.
        mTransferButton.setText(getString(R.string.p2pshare_transfer, filesCount));
    }

    @Override
    public void transfer(List<TransmitFile> files) {
        // Without a session nothing is sent and the quit dialog explains that the connection is
        // gone.
        if (P2PShareManager2.getInstance().getCurrentSession() == null) {
            this.showQuitDialog();
            return;
        }
        P2PShareDeviceGroup group = P2PShareManager2.getInstance().getCurrentSession().getDeviceGroup();
        // A null or empty selection returns quietly and leaves select mode on.
        if (CollectionUtils.isEmpty(files)) {
            return;
        }
        // Select mode is switched off in both the activity and the current fragment before
        // sending, so the bottom bar hides at once.
        setSelectMode(false);
        ((P2PShareFileBaseFragment) mDataLineShareFileFragmentPagerAdapter
                .getItem(mViewPager.getCurrentItem()))
                .setSelectMode(false);

        doTransfer(group, files);
    }

    /**
     * 做传文件动作
     *
     */
    private void doTransfer(P2PShareDeviceGroup group, List<TransmitFile> fileList) {

        // A null group returns before the statistic is recorded and before the toast.
        if (null == group) {
            return;
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("dataline_send_files_times");
        // Results come back to mSendResultHandler on this activity's thread.
        mTransmitHelper.sendFiles(group, fileList, mSendResultHandler);
        // 出现文件传输提示
        ToastUtil2.showToast(R.string.file_sending);
    }

    private SendResultHandler mSendResultHandler;

    /**
     * Static, so it holds no implicit reference to the activity, only the weak one passed in.
     */
    private static class SendResultHandler extends Handler {

        WeakReference<P2PShareDataLineShareFileActivity> mReference;

        public SendResultHandler(WeakReference<P2PShareDataLineShareFileActivity> reference) {
            this.mReference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            P2PShareDataLineShareFileActivity activity = mReference.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (activity == null) {
                return;
            }

            // msg.what picks the kind of result and arg1 the outcome. With what 0, only arg1 1 or
            // -2 marks the history button. With what 1, 1 marks it, 0 shows a send-failed toast,
            // -2 marks it and shows the empty-folder toast, -1 shows only that toast, and -3 shows
            // the limit toast.
            if (msg.what == 0) {
                switch (msg.arg1) {
                    case 1:
                    case -2:
                        activity.mTitleBar.setRightButtonTagVisible(true);
                        break;
                    default:
                        break;
                }
            } else if (msg.what == 1) {
                switch (msg.arg1) {
                    case 1:
                        activity.mTitleBar.setRightButtonTagVisible(true);
                        break;
                    case 0:
                        ToastUtil2.showToast(R.string.send_failed);
                        break;
                    case -2:
                        activity.mTitleBar.setRightButtonTagVisible(true);
                        ToastUtil2.showToast(R.string.files_contains_empty_folder);
                        break;
                    case -1:
                        ToastUtil2.showToast(R.string.files_contains_empty_folder);
                        break;
                    case -3:
                        ToastUtil2.showToast(R.string.files_exceed_limit);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 展示离开dialog
     */
    private void showQuitDialog() {
        Logger2.i(TAG, "showQuitDialog");
        DialogBuilder builder = new DialogBuilder();
        builder.setOnDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                finish();
            }

            @Override
            public void onCancelBtnClick() {

            }
        });
        // The dialog has one button, and because it is not cancelable the user can only press OK,
        // which finishes the screen.
        mQuitDialog = builder.buildOneButtonDialog(this, R.string.p2pshare_dataline_sharefile_quit_dialog_title,
                R.string.p2pshare_dataline_sharefile_quit_dialog_content,
                R.string.p2pshare_dataline_sharefile_quit_dialog_ok_button);
        mQuitDialog.setCancelable(false);
        mQuitDialog.show();
    }

    /**
     * 切换页签
     */
    private void switchTab(int index) {
        ((P2PShareFileBaseFragment) mDataLineShareFileFragmentPagerAdapter
                .getItem(index)).setP2PShareFileOperationListener(this);
        // The listener is attached to the target fragment first. When moving to a different tab
        // during select mode, the fragment being left is told to leave select mode.
        if (index != mCurrentIndex) {
            if (mIsSelectMode) {
                ((P2PShareFileBaseFragment) mDataLineShareFileFragmentPagerAdapter
                        .getItem(mCurrentIndex))
                        .setSelectMode(false);
            }
        }
        mCurrentIndex = index;
        // When called from onPageSelected the pager is already on this page, so the call changes
        // nothing.
        mViewPager.setCurrentItem(mCurrentIndex, true);
    }

    @Override
    public void onClick(View view) {
        XrayTraceInstrument.enterViewOnClick(this, view);
        int id = view.getId();
        if (id == R.id.transfer_button) {
            // Sends the files selected in the current tab through transfer.
            transfer(((P2PShareFileBaseFragment) mDataLineShareFileFragmentPagerAdapter
                    .getItem(mCurrentIndex))
                    .getTransmitFiles());
        } else if (id == R.id.cancel_select_mode_button) {
            // The cancel button behaves exactly like the back key.
            onBackPressed();
        } else if (id == R.id.dataline_quit_button) {
            showExitTransmitDialog();
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: leave select mode, then let the fragment go up a level,
        // then ask before disconnecting.
        P2PShareFileBaseFragment p2PShareFileBaseFragment = (P2PShareFileBaseFragment) mDataLineShareFileFragmentPagerAdapter
                .getItem(mViewPager.getCurrentItem());
        Logger2.d(TAG, "onBackPressed mIsSelectMode=" + mIsSelectMode);
        if (mIsSelectMode) {
            setSelectMode(false);
            p2PShareFileBaseFragment.onBackPressed();
            return;
        }
        // When this returns true the back press counts as handled and no dialog is shown.
        if (LocalFileCaller.isP2PShareSdcardFileFragmentbrowseBack(p2PShareFileBaseFragment)){
            return;
        }
        this.showExitTransmitDialog();
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onRightButtonClicked(View v) {
        // Opening the list by hand also ends the automatic opening on the first received file and
        // keeps onStop from enabling the notification.
        mIsFirstGetFile = false;
        mViewTransferList = true;
        P2PShareTransferListActivity.startActivity(this, 2);
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        // 取消广播接收器
        removeResultBroadcastReceiver();
        // The receiver is removed first, so no broadcast reaches the receiver during the teardown
        // below.
        mPCDatalineManager.release();
        mTransmitHelper.destroy();
        if (mTaskFinishRecevier != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mTaskFinishRecevier);
        }
        // 关闭已经打开的quitDialog
        if (mQuitDialog != null && mQuitDialog.isShowing()) {
            mQuitDialog.dismiss();
        }
        super.onDestroy();
        Logger2.d(TAG, "P2PShareDataLineShareFileActivity onDestroy");
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    /**
     * OK records a manual-disconnect statistic and finishes, and cancel only closes the dialog.
     */
    private void showExitTransmitDialog() {
        final DialogBuilder builder = new DialogBuilder();
        builder.setOnDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("dataline_manual_disconnect_count");
                finish();

            }

            @Override
            public void onCancelBtnClick() {
                builder.dismissDialog();
            }
        });
        builder.buildTwoButtonDialog(this, R.string.p2pshare_dataline_dialog_connect_tip,
                R.string.p2pshare_dataline_dialog_connect_exit_content,
                R.string.yes, R.string.no)
                .show();
    }

    /**
     * fragment pager adapter
     *
     */
    class DataLinePagerAdapter extends FragmentPagerAdapter {

        /**
         * Cache of fragments by position, filled lazily by getItem. The activity calls getItem
         * directly to reach the live fragment, so pager and activity share one instance per page.
         */
        private P2PShareFileBaseFragment[] fragments;

        private int pageCount;

        public DataLinePagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
            fragments = new P2PShareFileBaseFragment[this.pageCount];
        }

        @Override
        public Fragment getItem(int position) {
            P2PShareFileBaseFragment fragment;
            // For example, the first getItem(2) builds the video fragment and stores it in
            // fragments[2], and every later call returns that same instance.
            if (position >= 0 && position < fragments.length && fragments[position] != null) {
                return fragments[position];
            } else {
                fragment = null;
                switch (position) {
                    case 0:
                        fragment = LocalFileCaller.createP2PShareFilePhotoFragment();
                        break;
                    case 1:
                        fragment = LocalFileCaller
                                .createP2PShareFileBucketFragment();
                        break;
                    case 2:
                        fragment = LocalFileCaller
                                .createP2PShareVideoFragment();
                        break;
                    case 3:
                        fragment = LocalFileCaller
                                .createP2PShareSdcardFileFragment();
                        break;
                    default:
                        break;
                }
            }
            // Positions outside 0 to 3 are logged and return null before any array write, so an
            // out-of-range index never reaches fragments.
            if (fragment == null) {
                Logger2.e(TAG, "no such fragment for position:" + position);
                return null;
            }
            // The listener is attached once, at creation, and the fragment is cached only when
            // creation succeeds.
            fragment.setP2PShareFileOperationListener(P2PShareDataLineShareFileActivity.this);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.p2pshare_file_type_photo);
                case 1:
                    return getString(R.string.p2pshare_file_type_album);
                case 2:
                    return getString(R.string.p2pshare_file_type_video);
                case 3:
                    return getString(R.string.p2pshare_file_type_normal);
            }

            // Any position other than 0 to 3 throws, which ties getCount to INDEX_SIZE.
            throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
    @Override
    public boolean showNotification() {
        // True only between an onStop that did not go to the transfer list and the next onResume.
        return mShowNotification;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event);
        // Key code 4 is the Android back key; it goes to onBackPressed and is consumed, and the
        // trace is closed on both return paths.
        if (4 == event.getKeyCode()) {
            this.onBackPressed();
            XrayTraceInstrument.exitOnKeyDown();
            return true;
        }

        boolean ret = super.onKeyDown(keyCode, event);
        XrayTraceInstrument.exitOnKeyDown();
        return ret;
    }
}
