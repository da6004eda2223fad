/*
 * Runs the app's startup screen and decides where a launch goes next. onCreate either hands off to
 * XMPopDialogHandler or calls the certificate listener's success callback directly. That callback
 * continues, possibly after an asynchronous download-task lookup, through doWelcome,
 * saveSourceUrl, intoAppView and enterMainActivity, which routes by launch type to a web launch,
 * share link, push, login or MainActivity. For a plain launcher start it shows a splash, ending
 * either when the ad manager's onHide fires or when FinishHandler delivers a delayed
 * FINISH_MESSAGE. The flags mIsCheckDone, mIsSplashHidden and mSplashAdvertise tie the ad
 * callbacks and the timer together, while timestamps in BaseApplication.syncState are filled in
 * across the lifecycle and reported once in onDestroy.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.baidu.bdcvf.CertVerifier;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.CommandManager;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.PushNotificationDispatcher;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.XiaoMiPopConfig;
import com.baidu.netdisk.businessplatform.extension.ExtensionDispatcher;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.kernel.android.ext.ActivityHandler;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.util.encode.EncodeUtils;
import com.baidu.netdisk.main.caller.LoginRegisterCaller;
import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.operation.OperationManager;
import com.baidu.netdisk.p2pshare.P2PShareManager;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.statistics.activation.ActivationStatistics;
import com.baidu.netdisk.ui.advertise.FlashAdvertiseFragment;
import com.baidu.netdisk.ui.advertise.IAdvertiseShowable;
import com.baidu.netdisk.ui.advertise.loader.Advertise;
import com.baidu.netdisk.ui.advertise.loader.SplashAdvertise;
import com.baidu.netdisk.ui.advertise.manager.IAdvertiseShowManageable;
import com.baidu.netdisk.ui.advertise.manager.IOnAdvertiseShowListener;
import com.baidu.netdisk.ui.advertise.presenter.AdvertisePresenter;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;
import com.baidu.netdisk.util.InstallUtils;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.wap.launch.WapControlManager;
import com.baidu.netdisk.wap.launch.WapLaunchRequest;

import java.net.URLDecoder;

public class Navigate extends BaseActivity implements IOnAdvertiseShowListener {

    /**
     * Request code given to LoginRegisterCaller in intoAppView; onActivityResult never compares
     * requestCode, so any result equal to -1 enters the main flow.
     */
    public static final int REQUEST_LOGIN = 2;
    /**
     * Milliseconds the splash timer waits before FINISH_MESSAGE when splash ads are enabled and no
     * hide has arrived, leaving time for onShow to cancel the timer and show an ad.
     */
    private static final long SPLASH_WAIT_TIME = 3500;
    /**
     * Extra written by startFromBTDownloadActivity and read into mIsFromBTDownload in onVerifyOK.
     */
    private static final String EXTRA_IS_FROM_BT_DOWNLOAD = "com.baidu.netdisk.EXTRA_IS_FROM_BT_DOWNLOAD";
    /**
     * Joins syncEnabled and retryCount into one reported field in onDestroy, e.g. true and 2
     * become "true&2".
     */
    private static final String SPLITER = "&";

    /**
     * Set only in enterMainActivity just before showFlashScreen; onShow and onHide navigate only
     * once it is true, so earlier ad callbacks are only stored or flagged.
     */
    private boolean mIsCheckDone = false;
    /**
     * True when onPause removed a pending finish message; onResume then posts it with no delay
     * instead of the remaining time.
     */
    private boolean mIsSplashPlayerPaused = false;
    /**
     * Set by onHide; when true, showFlashScreen posts the finish message with zero delay instead
     * of SPLASH_WAIT_TIME.
     */
    private boolean mIsSplashHidden = false;
    private FlashAdvertiseFragment mFlashAdvertiseFragment;
    private AdvertisePresenter mAdvertisePresenter;
    private IAdvertiseShowManageable mAdvertiseManager;
    /**
     * Latest splash ad delivered to onShow, cleared by onHide; showFlashScreen shows it directly
     * when present.
     */
    private Advertise mSplashAdvertise;
    private static final int FINISH_MESSAGE = 1;
    private FinishHandler mFinishHandler;
    private static final String TAG = "Navigate";
    private WapControlManager mWapControlManager;
    private boolean mIsFromBTDownload;
    private Uri mBTUri;

    @Override
    protected int getLayoutId() {
        return R.layout.welcome;
    }

    /**
     * Static nested class, so it keeps no implicit reference to Navigate; ActivityHandler passes
     * the activity to handleMessage as thiz.
     */
    private static class FinishHandler extends ActivityHandler {

        public FinishHandler(Activity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(final Object thiz, Message msg) {
            handleFinishMessage((Activity) thiz, msg);
        }

        /**
         * A delayed message can arrive after the activity is gone or finishing, so those cases
         * return; otherwise FINISH_MESSAGE clears the splash flag, opens MainActivity with a slide
         * animation and finishes.
         */
        protected void handleFinishMessage(final Activity thiz, Message msg) {
            if (thiz == null || thiz.isFinishing()) {
                return;
            }
            if (msg.what == FINISH_MESSAGE) {
                NetDiskLog.d(TAG, "AD DBG finish by handler");
                ((Navigate) thiz).setSplash(false);
                Intent intent = new Intent(thiz, MainActivity.class);
                thiz.startActivity(intent);
                thiz.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                thiz.finish();
            }
        }
    }

    @Override
    protected void initView() {
        initAd();
        mFinishHandler = new FinishHandler(this);
    }

    /**
     * Builds the fragment and presenter before registering this activity as a show listener, so an
     * onShow arriving right away finds a presenter; onPause removes the listener.
     */
    private void initAd() {
        initFlashFragment();
        mAdvertiseManager = (IAdvertiseShowManageable) getService("advertise_show_service");
        if (mAdvertiseManager != null) {
            NetDiskLog.d(TAG, "AD DBG Splash initView() addOnShowListener");
            mAdvertiseManager.addShowListener(this);
        }
    }

    /**
     * commitAllowingStateLoss keeps the add from throwing if state was already saved; the
     * presenter wraps this fragment and is what onShow and showFlashScreen call.
     */
    private void initFlashFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle data = new Bundle();
        data.putInt("from_key", 1);
        mFlashAdvertiseFragment = FlashAdvertiseFragment.newInstance(data);
        fragmentTransaction.add(R.id.flash_fragment, mFlashAdvertiseFragment);
        fragmentTransaction.commitAllowingStateLoss();
        mAdvertisePresenter = new AdvertisePresenter(mFlashAdvertiseFragment);
    }

    @Override
    public void changeStatusColor() {
        // 启动页不修改状态栏颜色
    }

    @Override
    public boolean isActivityDark() {
        return true;
    }

    @Override
    protected boolean needSetStatusBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher MAIN intent on an activity that is not the task root means the app already
        // has a task, so this copy finishes rather than stacking a second startup; other intents
        // such as web or push launches continue.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                final boolean intentIsMain = intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action);
                if (intentIsMain) {
                    finish();
                    return;
                }
            }
        }

        setNavigate(true);

        // Startup time is kept as lastDownloadTime and later sent in the onDestroy report.
        BaseApplication.syncState.lastDownloadTime = System.currentTimeMillis();
        mWapControlManager = (WapControlManager) getService("wap_control_service");
        // When the server-configured pop is on, control passes to XMPopDialogHandler and onCreate
        // returns early, so onVerifyOK, the P2P stop and the splash are not reached from here; the
        // launch is recorded on both paths.
        XiaoMiPopConfig xmData = new XiaoMiPopConfig(ServerConfigKey.getConfigString(
                ServerConfigKey.ConfigType.XIAOMI_POP));
        if (xmData.showPop) {
            XMPopDialogHandler.sendPopMessage(xmData, this);
            ActivationStatistics.recordLaunch(this);
            NetDiskLog.d(TAG, "dcim path=" + Environment.DIRECTORY_DCIM);
            return;
        }
        if (P2PShareManager.isEnabled()) {
            P2PShareManager.stop();
        }
        ActivationStatistics.recordLaunch(this);
        NetDiskLog.d(TAG, "dcim path=" + Environment.DIRECTORY_DCIM);
        // Calls the success callback directly, so this path continues without a certificate check
        // and onVerifyFail is not reached from onCreate.
        mCertVerifierListener.onVerifyOK();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ExtensionDispatcher.instance.onActivityAttached(this);
    }

    /**
     * Shared by onCreate and sendHandlerCertVerifier; success reads the BT launch data and starts
     * routing, failure only shows a dialog.
     */
    private CertVerifier.ResultListener mCertVerifierListener = new CertVerifier.ResultListener() {

        @Override
        public void onVerifyOK() {
            Intent intent = getIntent();
            // Stores the wifi tip flag and commits it asynchronously so the main thread does not
            // wait on storage.
            ConfigStore.getInstance().putBoolean("on_wifi_config_switch_tips", true);// 记住设置
            ConfigStore.getInstance().asyncCommit();
            if (intent != null) {
                // Any exception reading the extra is logged and mIsFromBTDownload keeps its
                // default false, so the launch is treated as a normal one.
                try {
                    mIsFromBTDownload = intent.getBooleanExtra(EXTRA_IS_FROM_BT_DOWNLOAD, false);
                } catch (Exception e) {
                    NetDiskLog.w(TAG, "onVerifyOK", e);
                }
                mBTUri = intent.getData();
            }

            // 需要时先获取安装后的下载任务
            if (mWapControlManager.needGetDownloadTaskAfterInstall(getApplicationContext())) {
                mWapControlManager.getDownloadTaskAfterInstall(
                        getApplicationContext(), new GetDownloadTaskAfterInstallResultReceiver(Navigate.this, new Handler()));
            } else {
                Navigate.this.doWelcome();
            }

            // Activation is recorded right after the branch starts, without waiting for the
            // receiver's result.
            ActivationStatistics.recordActivation(Navigate.this.getApplicationContext());
        }

        @Override
        public void onVerifyFail(int errorCode) {
            NetDiskLog.d(TAG, "onVerifyFail");
            final DialogBuilder dialog = new DialogBuilder();
            dialog.show(Navigate.this);
        }
    };

    /**
     * Result callbacks get the Navigate instance from BaseResultReceiver; the Handler built in
     * onVerifyOK uses that thread's looper, so callbacks run there.
     */
    private static class GetDownloadTaskAfterInstallResultReceiver extends BaseResultReceiver<Navigate> {

        GetDownloadTaskAfterInstallResultReceiver(Navigate navigate, Handler handler) {
            super(navigate, handler, null);
        }

        /**
         * Pending launch data is cleared before the web-launch check; a finishing activity or a
         * web launch returns the negation of the base answer, and a web launch also calls
         * doWelcome here.
         */
        @Override
        protected boolean onInterceptResult(@NonNull Navigate navigate, int resultCode, Bundle resultData) {
            if (navigate.isFinishing()) {
                return !super.onInterceptResult(navigate, resultCode, resultData);
            }

            navigate.mWapControlManager.clearPendingLaunch();

            if (navigate.mWapControlManager.isWapLaunch(navigate.getIntent())) {
                navigate.doWelcome();
                return !super.onInterceptResult(navigate, resultCode, resultData);
            }

            return super.onInterceptResult(navigate, resultCode, resultData);
        }

        /**
         * When a result bundle is present, the URL under the RESULT key becomes a WapLaunchRequest
         * that is executed and counted; doWelcome follows in every case.
         */
        @Override
        protected void onSuccess(@NonNull Navigate navigate, @Nullable Bundle resultData) {
            super.onSuccess(navigate, resultData);
            // 获取到需要处理的参数后执行相应流程
            if (null != resultData) {
                String wapUrl = resultData.getString("com.baidu.netdisk.RESULT");
                WapLaunchRequest wapLaunchRequest = new WapLaunchRequest(
                        navigate.getApplicationContext(), wapUrl);
                navigate.mWapControlManager.executeLaunchRequest(navigate, wapLaunchRequest, wapUrl);
                NetdiskStatisticsLog.updateCount("DMTJ_810_9");
            }
            navigate.doWelcome();
        }

        /**
         * A failed lookup still calls doWelcome, so startup continues without the download task.
         */
        @Override
        protected boolean onFailed(@NonNull Navigate navigate,
                                   @NonNull ErrorType errorType, int resultCode, @NonNull Bundle resultData) {
            navigate.doWelcome();
            return super.onFailed(navigate, errorType, resultCode, resultData);
        }
    }

    /**
     * Web launches are counted with the login state, and a logged-out partner launch also records
     * client activity with its from parameter; then any intent's url parameter is handed to
     * CommandManager before saving the source and routing.
     */
    private void doWelcome() {
        if (mWapControlManager.isWapLaunch(getIntent())) {
            NetdiskStatisticsLog.countEventWithValue("DMTJ_810_1",
                    AccountUtils.getInstance().isLogin() ? "1" : "0");
            // 统计类型上报
            if (!AccountUtils.getInstance().isLogin()) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    String type = uri.getQueryParameter("type");
                    // isEmpty first covers a null type before equals is called.
                    if (!TextUtils.isEmpty(type) && type.equals("typePartner")) {
                        OperationManager.recordClientActive(this, "client_active_by_operation",
                                uri.getQueryParameter("from"));
                    }
                }
            }
        }
        Uri uri = getIntent().getData();

        if (uri != null) {
            CommandManager.getInstance().consumeCommand(uri.getQueryParameter("url"));
        }
        // refresh clipboard text
        CommandManager.getInstance().refreshClipboardText();
        saveSourceUrl();
        intoAppView();
    }

    /**
     * When handleLaunchIntent declines the intent, a logged-out BT launch goes to login and
     * returns without finishing; onActivityResult then continues and finishes.
     */
    private void intoAppView() {
        if (!mWapControlManager.handleLaunchIntent(this, getIntent())) {
            if (mIsFromBTDownload && !AccountUtils.getInstance().isLogin()) {
                LoginRegisterCaller.startLoginRegister(this, REQUEST_LOGIN, null);
                return;
            }
            enterMainActivity(false);
        }
    }

    /**
     * Removing FINISH_MESSAGE keeps a delayed message from opening MainActivity after destroy;
     * retryCount encodes install kind as 0 for first install, 1 for cover install, 2 otherwise.
     */
    @Override
    protected void onDestroy() {
        NetDiskLog.flush();
        super.onDestroy();
        if (mFinishHandler != null) {
            mFinishHandler.removeMessages(FINISH_MESSAGE);
        }
        BaseApplication.BaiduSyncState syncState = BaseApplication.syncState;
        if (InstallUtils.isFirstInstall()) {
            syncState.retryCount = 0;
        } else if (InstallUtils.isCoverInstall()) {
            syncState.retryCount = 1;
        } else {
            syncState.retryCount = 2;
        }

        // debugMode acts as a once-per-process guard: it is set after the first report, so later
        // Navigate instances skip it; e.g. first install with syncEnabled true sends "true&0" plus
        // the six timestamps.
        if (!syncState.debugMode) {
        	NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                    "app_start_time",
                    true, syncState.syncEnabled + SPLITER +
                                    String.valueOf(syncState.retryCount),
                    String.valueOf(syncState.lastSyncTime),
                    String.valueOf(syncState.lastUploadTime),
                    String.valueOf(syncState.lastDownloadTime),
                    String.valueOf(syncState.lastScanTime),
                    String.valueOf(syncState.lastCheckTime),
                    String.valueOf(syncState.lastRetryTime));
            syncState.debugMode = true;
        }
    }

    /**
     * -1 is Activity.RESULT_OK, so only a successful login re-enters routing with
     * isFromLoginNormalRequest true; finish runs for every result, so a cancelled login just
     * closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NetDiskLog.d(TAG, "onActivityResult:" + requestCode + "," + resultCode);
        if (-1 == resultCode) {
            enterMainActivity(true);
        }
        finish();
    }
    
    /**
     * Any exception while checking the data URI is logged and treated as no account change needed,
     * so routing continues normally.
     */
    private boolean checkUk() {
        try {
            Intent intent = getIntent();
            Uri uri = intent == null ? null : intent.getData();
            return ExternalOpenUkTipActivity.isNeedChangeAccount(uri);
        } catch (Exception e) {
            NetDiskLog.e(TAG, "checkUk error", e);
        }
        return false;
    }
    
    /**
     * Same guard as checkUk, for the save-flow check; errors fall back to false.
     */
    private boolean checkUkFromSave() {
        try {
            Intent intent = getIntent();
            Uri uri = intent == null ? null : intent.getData();
            return ExternalOpenUkTipActivity.isNeedChangeAccountFromSave(uri);
        } catch (Exception e) {
            NetDiskLog.e(TAG, "check LoginUk error", e);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Tags the launch intent with from=2, then routes by launch type: web, message, notification
     * and external launches, share links, pushes, or a launcher start; only the launcher splash
     * branch returns without finishing here.
     */
    private void enterMainActivity(boolean isFromLoginNormalRequest) {
        Intent intent = getIntent();
        intent.putExtra("from", 2);
        NetDiskLog.d(TAG, "intent:" + (intent != null ? intent.toUri(0) : "intent is null!"));
        if (mWapControlManager.isWapLaunch(intent)
                || mWapControlManager.isMessageLaunch(intent)
                || mWapControlManager.isNotificationLaunch(intent)
                || mWapControlManager.isExternalLaunch(intent)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("launch_app_from_message");
            // When either check asks for another account, the tip activity replaces all further
            // routing for this launch.
            if (checkUk() || checkUkFromSave()) {
                ExternalOpenUkTipActivity.startActivity(this);
                finish();
                return;
            }
            // newIntent is the same object as intent, so the login extra is added to the
            // activity's own intent.
            Intent newIntent = intent;
            if (isFromLoginNormalRequest) {
                NetdiskStatisticsLog.countEventWithValue("DMTJ_810_2",
                        mWapControlManager.isMessageLaunch(intent) ? "1" : "0");
                if (newIntent != null) {
                    newIntent.putExtra("is_from_login", true);
                }
            }
            mWapControlManager.handleMessageLaunch(this, newIntent);
        } else if (mWapControlManager.isShareLinkLaunch(intent)) {
            if (intent != null) {
                try {
                    // Share parameters come straight from extras; an exception while starting the
                    // share activity is logged and routing still reaches finish below.
                    ShareLinkActivity.startShareLinkActivity(this, intent.getStringExtra("shareId"),
                            intent.getStringExtra("userKey"), intent.getStringExtra("share_userName"),
                            intent.getStringExtra("share_path"), intent.getStringExtra("shareMode"),
                            intent.getStringExtra("privateKey"));
                } catch (Exception e) {
                    NetDiskLog.w(TAG, "enterMainActivity", e);
                }
            }

        } else if (mWapControlManager.isPushLaunch(intent)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("launch_app_from_push");
            NetDiskLog.d("push610", "parsePushVersion610");
            PushNotificationDispatcher.dispatchPushIntent(this, intent);
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("launch_from_click_icon");
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("launch_app_from_launcher");
            ((CloudFileService) getService("cloud_file_service")).refreshFileList();

            // 登录返回或BT下载时不展示开屏
            if (isFromLoginNormalRequest || mIsFromBTDownload) {
                Intent intentMain = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intentMain);
            } else {
                // Marks checks done before showing the splash so onShow and onHide may now
                // navigate; returning keeps this activity alive for the splash.
                mIsCheckDone = true;
                showFlashScreen();
                return;
            }
        }
        NetDiskLog.d(TAG, "islogin=" + AccountUtils.getInstance().isLogin() + " isfrombt=" + mIsFromBTDownload);
        // A logged-in BT launch also opens the BT dialog with the saved URI before this screen
        // finishes.
        if (AccountUtils.getInstance().isLogin() && mIsFromBTDownload) {
            BTDownloadDialogActivity.startActivity(this, mBTUri);
        }
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * 以BT下载方式启动
     */
    public static void startFromBTDownloadActivity(Activity activity, Uri data) {
        // Starts Navigate with the BT flag and the data URI that onVerifyOK reads into
        // mIsFromBTDownload and mBTUri.
        activity.startActivity(new Intent(activity, Navigate.class).putExtra(EXTRA_IS_FROM_BT_DOWNLOAD, true)
                .setData(data));
    }

    /**
     * Any show event marks syncEnabled; a splash ad is stored, and is shown right away only after
     * checks are done with a logged-in user, cancelling the finish timer so it does not cut the ad
     * short.
     */
    @Override
    public void onShow(IAdvertiseShowable advertise) {
        NetDiskLog.d(TAG, "AD DBG Splash onShow");
        BaseApplication.syncState.syncEnabled = true;
        if (advertise instanceof SplashAdvertise) {
            mSplashAdvertise = (SplashAdvertise) advertise;
        }
        if (mIsCheckDone && mAdvertisePresenter != null && !isDestroying()
                && mSplashAdvertise != null && AccountUtils.getInstance().isLogin()) {
            mFinishHandler.removeMessages(FINISH_MESSAGE);
            NetDiskLog.d(TAG, "AD DBG remove finish handler");
            mAdvertisePresenter.onShowAdvertise(mSplashAdvertise);
        }
    }

    /**
     * Handles only a null position or "android-splash" (case-insensitive) while not destroying;
     * after checks it cancels the timer and opens MainActivity, before them it only sets
     * mIsSplashHidden so the later timer uses zero delay.
     */
    @Override
    public void onHide(String position) {
        NetDiskLog.d(TAG, "AD DBG onHide");
        if (!isDestroying() && (position == null || "android-splash".equalsIgnoreCase(position))) {
            mSplashAdvertise = null;
            mIsSplashHidden = true;
            if (mIsCheckDone) {
                mFinishHandler.removeMessages(FINISH_MESSAGE);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        } else {
            NetDiskLog.w(TAG, "AD DBG onHide advertise : pos is not support yet");
        }
    }

    /**
     * Three cases: no presenter posts FINISH_MESSAGE at once; a stored ad is shown and onHide ends
     * the splash; otherwise the timer waits 3500 ms if splash ads are enabled and not yet hidden,
     * else 0 ms.
     */
    private void showFlashScreen() {
        if (mAdvertisePresenter != null) {
            NetDiskLog.d(TAG, "AD DBG check done showFlashScreen");
            if (mSplashAdvertise != null && !isDestroying()) {
                mAdvertisePresenter.onShowAdvertise(mSplashAdvertise);
            } else {
                long sleepTime = 0L;
                if (SplashAdvertise.isEnabled() && !mIsSplashHidden) {
                    sleepTime = SPLASH_WAIT_TIME;
                }
                NetDiskLog.d(TAG, "AD DBG send finish handler delayTime: " + sleepTime);
                // setSplash(true) pairs with setSplash(false) in FinishHandler when the timer
                // fires.
                setSplash(true);
                mFinishHandler.sendEmptyMessageDelayed(FINISH_MESSAGE, sleepTime);
            }
        } else {
            mFinishHandler.sendEmptyMessage(FINISH_MESSAGE);
        }
    }

    /**
     * A timer removed in onPause is reposted with no delay, e.g. pausing one second into the 3500
     * ms wait ends the splash immediately on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mIsSplashPlayerPaused) {
            NetDiskLog.d(TAG, "resume send");
            mIsSplashPlayerPaused = false;
            mFinishHandler.sendEmptyMessage(FINISH_MESSAGE);
        }

        AudioCircleViewManager.getInstance().disable();
    }

    /**
     * lastScanTime is set only while it is still zero or negative, so it records the first focus
     * change; onDestroy reports it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NetDiskLog.d(TAG, " onWindowFocusChanged = " + hasFocus);
        BaseApplication.BaiduSyncState syncState = BaseApplication.syncState;
        if (syncState.lastScanTime <= 0) {
            syncState.lastScanTime = System.currentTimeMillis();
        }
    }

    /**
     * Unregisters the ad listener and, if the finish timer was pending, cancels it and marks it
     * for onResume; lastRetryTime is set only once, like lastScanTime.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdvertiseManager != null) {
            NetDiskLog.d(TAG, "AD DBG Splash onPause() removeOnShowListener");
            mAdvertiseManager.removeShowListener(this);
        }

        if (mFinishHandler.hasMessages(FINISH_MESSAGE)) {
            NetDiskLog.d(TAG, "pause remove message");
            mIsSplashPlayerPaused = true;
            mFinishHandler.removeMessages(FINISH_MESSAGE);
        }

        BaseApplication.BaiduSyncState syncState = BaseApplication.syncState;
        if (syncState.lastRetryTime <= 0) {
            syncState.lastRetryTime = System.currentTimeMillis();
        }
    }

    /**
     * 发送证书验证信息
     */
    private void sendHandlerCertVerifier() {
        // Runs the certificate verifier with the shared listener, which then continues routing or
        // shows the failure dialog; P2P sharing is stopped if enabled.
        CertVerifier sdk = CertVerifier.getInstance();
        sdk.verify(this, mCertVerifierListener);
        if (P2PShareManager.isEnabled()) {
            P2PShareManager.stop();
        }
    }

    /**
     * Returning false for the back key without calling super skips the activity's default back-key
     * handling on this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 保存启动来源链接
     */
    private void saveSourceUrl() {
        // Cleared first so an earlier launch's URL is not kept; a new one is stored only for
        // logged-out web launches with a non-empty url parameter.
        ActivationStatistics.setSourceUrl(null);
        Intent intent = getIntent();
        if (!AccountUtils.getInstance().isLogin() && intent != null && mWapControlManager.isWapLaunch(intent)) {
            Uri data = intent.getData();
            if (data != null) {
                String uriParam = data.getQueryParameter("url");
                if (!TextUtils.isEmpty(uriParam)) {
                    try {
                        // The parameter is decoded with EncodeUtils, turned into a String with the
                        // platform default charset, then URL-decoded as UTF-8; on an exception or
                        // empty result the raw parameter is stored instead.
                        String utf8 = URLDecoder.decode(new String(EncodeUtils.decode(uriParam)),
                                "UTF8");
                        if (!TextUtils.isEmpty(utf8)) {
                            uriParam = utf8;
                        }
                    } catch (Exception e) {
                        NetDiskLog.e(TAG, e.getMessage(), e);
                    }
                    ActivationStatistics.setSourceUrl(uriParam);
                }
            }
        }

    }
}
