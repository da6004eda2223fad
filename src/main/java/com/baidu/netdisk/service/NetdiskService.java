/*
 * Android service that hosts the app's background machinery. It builds two job schedulers and a
 * task manager, wraps them in a scheduler service manager and publishes that to a registry. Only
 * once the application's synchronous init has finished does it create the per-account transfer
 * managers, register its broadcast receivers and its account, network and storage monitors, and
 * start the scheduler controller. Start intents go first to the scheduler services, then to the
 * component services, and only then to this class's own action list. Bound clients fetch
 * sub-services by interface simple name through the binder, and an account content observer
 * creates or drops the transfer managers on login and logout.
 */
package com.baidu.netdisk.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.SchedulerManager;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.storage.AccountContract;
import com.baidu.netdisk.advertise.transfer.AdvertiseTaskStorage;
import com.baidu.netdisk.anrmonitor.ANRError;
import com.baidu.netdisk.anrmonitor.ANRListener;
import com.baidu.netdisk.anrmonitor.ANRWatchDog;
import com.baidu.netdisk.appeal.IAppealUp;
import com.baidu.netdisk.backup.AlbumObserverManager;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupTasks;
import com.baidu.netdisk.backup.albumbackup.AudioBackupServiceInfo;
import com.baidu.netdisk.backup.albumbackup.PhotoBackupServiceInfo;
import com.baidu.netdisk.backup.albumbackup.VideoBackupServiceInfo;
import com.baidu.netdisk.backup.appbackup.AppBackupReceiver;
import com.baidu.netdisk.backup.appbackup.download.AppBackupDownloadManager;
import com.baidu.netdisk.backup.appbackup.storage.config.AppBackupConfig;
import com.baidu.netdisk.backup.filebackup.FileBackupTasks;
import com.baidu.netdisk.backup.pim.PimBackupHelper;
import com.baidu.netdisk.backup.pim.manager.PimBackupManager;
import com.baidu.netdisk.backup.wechatbackup.autobackup.filebackup.WechatFileBackupServiceInfo;
import com.baidu.netdisk.backup.wechatbackup.autobackup.otherfilebackup.WechatOtherFileBackupServiceInfo;
import com.baidu.netdisk.backup.wechatbackup.autobackup.photobackup.WechatPhotoBackupServiceInfo;
import com.baidu.netdisk.backup.wechatbackup.autobackup.videobackup.WechatVideoBackupServiceInfo;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.network.NetworkHandlerHolder;
import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.base.storage.config.AnrTraceConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.utils.AccountCacheUtils;
import com.baidu.netdisk.cloudimage.ui.story.CloudImageDeleteBroadcastReceiver;
import com.baidu.netdisk.cloudp2p.uploads.UploadMessageManager;
import com.baidu.netdisk.component.base.service.ComponentContainer;
import com.baidu.netdisk.component.base.service.ComponentServiceManager;
import com.baidu.netdisk.component.base.service.IServiceBinder;
import com.baidu.netdisk.gc.IGarbageClean;
import com.baidu.netdisk.kernel.android.util.monitor.StorageStatusMonitor;
import com.baidu.netdisk.kernel.android.util.monitor.battery.BatteryMonitor;
import com.baidu.netdisk.kernel.android.util.network.NetWorkMonitor;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.kernel.architecture.task.TaskManager;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.minosagent.IMinosAgent;
import com.baidu.netdisk.module.toolbox.AppInfoBroadcastReceiver;
import com.baidu.netdisk.mypoint.IMyPoint;
import com.baidu.netdisk.notification.PlayerNotification;
import com.baidu.netdisk.p2pshare.PhoneStateReceiver;
import com.baidu.netdisk.player.control.PlayerController;
import com.baidu.netdisk.preload.PreLoadManager;
import com.baidu.netdisk.prepullwebdata.IPreLoadWebData;
import com.baidu.netdisk.preview.apprecommend.transfer.AppRecommendTaskStorage;
import com.baidu.netdisk.recent.report.service.RecentReportService;
import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.speed.service.ISpeedUp;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.statistics.report.StatisticsReporter;
import com.baidu.netdisk.story.service.IStoryAlbumServiceInfo;
import com.baidu.netdisk.transfer.P2PManager;
import com.baidu.netdisk.transfer.helper.TransferDialogHelper;
import com.baidu.netdisk.transfer.probationary.IProbationary;
import com.baidu.netdisk.transfer.task.CloudTaskManager;
import com.baidu.netdisk.transfer.task.TransferTask;
import com.baidu.netdisk.transfer.task.TransferTaskController;
import com.baidu.netdisk.transfer.transmitter.p2p.P2PSdk;
import com.baidu.netdisk.ui.advertise.manager.IAdvertiseShowManageable;
import com.baidu.netdisk.ui.backup.appbackup.AppBackupResultReceiver;
import com.baidu.netdisk.ui.gc.broadcast.GarbageFileQueryReceiver;
import com.baidu.netdisk.ui.upload.UploadTaskManager;
import com.baidu.netdisk.util.ActivityUtils;
import com.baidu.netdisk.util.AppInstallHelper;
import com.baidu.netdisk.videoservice.service.IVideoRecent;
import com.baidu.netdisk.wechatbackup.autobackup.WechatNewFileBroadcastReceiver;
import com.baidu.netdisk.xpan.ISmartDevice;

/**
 * 需要监听网络、监听外部变化的同步操作全部放到这里。
 *
 */
public class NetdiskService extends Service implements ITaskActivable {

    private static final String TAG = "NetdiskService";

    /** 调度类 */
    private JobScheduler2 scheduler;

    /** 调度类 */
    private TaskManager taskExecutor;

    /**
     * Second scheduler, given to the service manager as its background scheduler. The field
     * scheduler is both the manager's constructor argument and its main scheduler. Both are
     * started in onCreate before the init check and stopped in onDestroy.
     */
    private JobScheduler2 jobScheduler;
    /**
     * Built in onCreate whether or not sync init has finished, then published to ServiceRegistry.
     * onStart returns early while it is null, and the binder's getService returns this service
     * itself in that case.
     */
    private SchedulerServiceManager serviceManager;

    /**
     * Created near the end of onCreate on the main scheduler. onStart consults it after
     * serviceManager declines an intent, and the binder's getComponentService delegates to it. It
     * stays null when onCreate returns early at the sync-init check.
     */
    ComponentServiceManager componentServiceManager;

    /** 调度控制器 */
    private SchedulerController schedulerController = new SchedulerController();

    /** 执行状态 */
    private boolean isForeground = false;

    /** 相册操作监听器 */
    private AlbumObserverManager albumBackupController;

    /**
     * Each receiver from here down to fileReceiver is created in onCreate after the sync-init
     * check, and unregistered in onDestroy after the same check.
     */
    private StorageReceiver storageReceiver;

    private CloudImageDeleteBroadcastReceiver cloudImageDeleteReceiver;
    private WechatNewFileBroadcastReceiver wechatNewFileReceiver;

    /**
     * Registered with the application context in onCreate and unregistered with that same context
     * in onDestroy.
     */
    private PimBackupHelper backupHelper;

    /**
     * Set by the no-argument registerReceiver at the end of onCreate. The no-argument
     * unregisterReceiver checks each for null before unregistering.
     */
    private BroadcastReceiver appInfoReceiver;
    private PhoneStateReceiver phoneStateReceiver;

    /**
     * Registered through LocalBroadcastManager rather than the system, so only in-process
     * broadcasts reach it.
     */
    private GarbageFileQueryReceiver garbageFileQueryReceiver;

    /**
     * Built in initNetworkMonitor around a NetworkStatusListener. onDestroy unregisters it only
     * when it is non-null.
     */
    private NetWorkMonitor networkMonitor;
    /**
     * Created with this service and published through NetworkHandlerHolder in onCreate. onDestroy
     * removes it from the holder before anything else is torn down.
     */
    private NetworkHandler networkHandler;

    /** 外部存储监听器 */
    private StorageStatusMonitor storageMonitor;
    /**
     * This receiver and the next one are registered and unregistered through static helpers on
     * their own classes, with the application context.
     */
    private SharedReceiver sharedReceiver;
    private FileReceiver fileReceiver;

    /** 下载管理器 */
    private TransferTaskController mDownloadTaskManager;
    /**
     * Like mDownloadTaskManager and the upload manager, this and the next manager exist only while
     * an account is logged in. onCreate creates them if a login exists, AccountObserver creates
     * them on login and clears them on logout, and the hasActive checks treat null as having no
     * active tasks.
     */
    private CloudTaskManager cloudDownloadTask;
    private AppBackupDownloadManager appBackupDownloader;
    /** 上传下载管理器 */
    private P2PSdk p2pSdk;
    /**
     * Created lazily, once, by initP2pSdk and then reused. destroyP2pManager destroys it but keeps
     * the reference, and p2pSdk is re-read from it on every init.
     */
    private P2PManager mP2PManager;
    /**
     * Application-recommendation transfer task, started at most once by initPreviewTask.
     */
    private TransferTask previewTask;

    /** 上传管理器 */
    private UploadTaskManager uploadTaskManager;

    /** 接收相关广播，配合监听器，调用相关接口 */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Dispatches on the action string. The actions handled here are exactly those added in
        // createActionFilter; any other action falls through every branch and is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.baidu.netdisk.ACTION_REGISTER_ALBUM_OBSERVER"
                    .equals(action)) {
                NetDiskLog.i(TAG, "register album observer");
                // Both the album and WeChat register actions go through applyObserverSettings,
                // which reads all four enable extras. Either broadcast therefore sets every
                // observer kind to what its own extras say.
                applyObserverSettings(intent);
            } else if ("com.baidu.netdisk.ACTION_UNREGISTER_ALBUM_OBSERVER"
                    .equals(action)) {
                NetDiskLog.i(TAG, "unregister album observer");
                // Both unregister actions call unregisterAll, so an unregister for WeChat also
                // drops the photo, video and audio observers.
                unregisterAlbumObserver();
            } else if ("com.baidu.netdisk.ACTION_REGISTER_WECHAT_OBSERVER"
                    .equals(action)) {
                NetDiskLog.i(TAG, "register wechat observer");
                applyObserverSettings(intent);
            } else if ("com.baidu.netdisk.ACTION_UNREGISTER_WECHAT_OBSERVER"
                    .equals(action)) {
                NetDiskLog.i(TAG, "unregister wechat observer");
                unregisterAlbumObserver();
            } else if ("com.baidu.netdisk.ACTION_SHOW_NOTIFICATION"
                    .equals(action)) {
                // A missing count extra gives 0.
                int photoCount = intent.getIntExtra(
                        "com.baidu.netdisk.EXTRA_PHOTOS_COUNT", 0);
                ActivityUtils.showPhotosNotification(
                        NetDiskApplication.getContext(), true,
                        photoCount);
            } else if ("com.baidu.netdisk.ACTION_MIUI_CONTACT_SYNC_FAIL"
                    .equals(action)) {
                ActivityUtils.showContactSyncFailNotification(
                       NetDiskApplication.getContext());
            } else if ("com.baidu.netdisk.action.ACTION_TASK_NOTIFICATION"
                    .equals(action)) {
                // The status extra defaults to 2, and success means the value equals 2. A
                // broadcast without the status extra is therefore shown as a success, while any
                // other value, e.g. 1, is shown as a failure.
                boolean isSuccess = intent.getIntExtra(
                        "com.baidu.netdisk.extra.ONE_BTN_IMPORT_TASK_STATUS",
                        2) == 2;
                // Finished and total counts both default to 0 when their extras are absent.
                int finishCount = intent.getIntExtra(
                        "com.baidu.netdisk.extra.ONE_BTN_IMPORT_TASK_FINISH_COUNT",
                        0);
                int sum = intent.getIntExtra(
                        "com.baidu.netdisk.extra.ONE_BTN_IMPORT_TASK_SUM",
                        0);
                ActivityUtils.showImportTaskNotification(
                        NetDiskApplication.getContext(), isSuccess,
                        finishCount, sum);
            }
        }

    };
    /**
     * Assigned by registerFileManagerReceiver during onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mFileManagerReceiver;

    /**
     * 服务启动
     */
    @Override
    public void onCreate() {
        // The schedulers, task manager and service manager are built first and published to
        // ServiceRegistry because this part runs even when sync init has not finished. The
        // binder's getScheduler and getTaskScheduler depend on it.
        NetDiskLog.d(TAG, "AppLaunch:Service Create Start");
        super.onCreate();
        this.albumBackupController = new AlbumObserverManager();

        // Each scheduler and the task manager is started as soon as it is built, before being
        // handed to the service manager.
        this.scheduler = new JobScheduler2();
        scheduler.start();
        taskExecutor = new TaskManager();
        taskExecutor.start();
        this.jobScheduler = new JobScheduler2();
        jobScheduler.start();
        this.serviceManager = new SchedulerServiceManager(scheduler, taskExecutor, getApplicationContext());
        // The background scheduler is set before the main scheduler is set again, and both before
        // the manager is made visible through ServiceRegistry.
        serviceManager.setBackgroundScheduler(jobScheduler);
        serviceManager.setScheduler(scheduler);
        ServiceRegistry.getInstance().setServiceManager(serviceManager);

        // Without sync init everything below is skipped. onStart checks the same flag, and
        // onDestroy checks it before touching the fields created below.
        if (!NetDiskApplication.sSyncInitDone) {
            return;
        }

        // Must run before schedulerController.init and initNetworkMonitor, since both receive
        // p2pSdk.
        initP2pSdk();
        this.cloudP2pMessageReceiver = new CloudP2PMessageReceiver();
        this.p2pNotifier = new P2PNotifier(schedulerController);
        this.fileReceiver = new FileReceiver();
        this.sharedReceiver = new SharedReceiver();
        this.storageReceiver = new StorageReceiver();

        // The stats manager shares the same task manager that the binder hands out through
        // getTaskScheduler.
        AppStatsManager.getInstance().setTaskManager(taskExecutor);
        NetDiskLog.i(TAG,"transmit service create initializeTasks");
        this.networkHandler = new NetworkHandler(this);

        // Filter of the in-process actions that mReceiver dispatches on.
        IntentFilter filter = createActionFilter();

        this.backupHelper = new PimBackupHelper();
        Context context = getApplicationContext();
        this.backupHelper.register(context);
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach
        // mReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                filter);
        ActivityUtils.initNotification(this);
        NetworkHandlerHolder.setHandler(networkHandler);

        ServiceHolder.setInstance(new ServiceHolder());
        AlbumBackupTasks.registerAlbumObserver();
        wechatNewFileReceiver = new WechatNewFileBroadcastReceiver();
        wechatNewFileReceiver.registerReceiver();
        StorageReceiver.register(context, storageReceiver);
        SharedReceiver.register(context, sharedReceiver);
        FileReceiver.register(context, fileReceiver);

        // The per-account managers are built from the current credentials only when logged in;
        // otherwise they stay null until AccountObserver sees a login.
        if (AccountUtils.getInstance().isLogin()) {
            String bduss = AccountUtils.getInstance().getBduss();
            String uid = AccountUtils.getInstance().getUid();
            mDownloadTaskManager = new TransferTaskController(bduss, uid);

            cloudDownloadTask = new CloudTaskManager(bduss, uid);
            appBackupDownloader = new AppBackupDownloadManager(bduss);
            uploadTaskManager = new UploadTaskManager(bduss);
        }

        // initConfigFlags reads and writes preferences, so it runs on a separate thread at minimum
        // priority instead of on the onCreate thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                initConfigFlags();
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        FileBackupTasks.init();

        // Receives the probationary service built on the main scheduler, the P2P SDK and the Minos
        // agent, plus this service as the ITaskActivable. Through that interface the controller
        // can query active transfers and toggle the foreground notification.
        schedulerController.init(context, serviceManager.getProbationary(scheduler), p2pSdk, serviceManager.getMinosAgent(), this);
        ServiceRegistry.getInstance().setSchedulerController(schedulerController);

        // Must follow the service manager's creation, because the task is built with its Minos
        // agent.
        initPreviewTask(getApplicationContext());

        // The listener gets both this service and the scheduler controller, so storage changes can
        // reach the schedulers.
        this.storageMonitor = new StorageStatusMonitor(NetDiskApplication.getContext(),
                new StorageStatusListener(this, schedulerController,
                        context));

        // The ordered-broadcast priority -2 places this receiver after higher-priority ones. The
        // permission argument limits delivery to senders holding that broadcast permission.
        IntentFilter intentFilter = new IntentFilter("com.baidu.netdisk.ACTION_CLOUDP2P_NEW_MESSAGES_NOTIFICATION");
        intentFilter.setPriority(-2);
        this.registerReceiver(cloudP2pMessageReceiver, intentFilter, "com.baidu.netdisk.permission.BROADCAST", null);
        P2PNotifier.register(context, p2pNotifier);

        // The observer field is assigned inline here. Passing true for notifyForDescendants means
        // changes to any URI under the account content URI also trigger onChange.
        this.getContentResolver().registerContentObserver(AccountContract.CONTENT_URI, true, accountObserver = new AccountObserver());

        AppInstallHelper.getInstance().init();
        // Registers the file-manager progress receiver with priority -1 and the same broadcast
        // permission.
        registerFileManagerReceiver();

        //网络监听
        this.initNetworkMonitor(context);

        initAdvertiseTask(getApplicationContext());
        // Registers or drops the app-backup receivers according to the backup switch read at this
        // moment.
        updateAppBackupReceivers();
        // May leave anrMonitor null, depending on the server config and the account uid.
        initAnrMonitor();
        NetDiskLog.d(TAG, "AppLaunch:Service Create End");

        cloudImageDeleteReceiver = new CloudImageDeleteBroadcastReceiver();
        cloudImageDeleteReceiver.registerReceiver();

        PlayerController.getInstance().setDebug(NetDiskLog.isDebug());
        PlayerController.getInstance().setNotificationHandler(new PlayerNotification());

        // Created after everything else so onStart can use it for intents the scheduler services
        // don't handle.
        componentServiceManager = new ComponentServiceManager(scheduler, getApplicationContext());
        ServiceRegistry.getInstance().setComponentServiceManager(componentServiceManager);
        // ComponentContainer 组件化框架相关代码
        ComponentContainer.getInstance().onCreate();

        // No-argument private overload: registers the package, phone-state and garbage-query
        // receivers and the battery monitor.
        registerReceiver();
    }

    /**
     * 读取本地配置的一些设置
     */
    private void initConfigFlags() {
        // When the stored address-book flag is set, a contact sync is started at launch.
        boolean needSyncAddressBook = ConfigPreferences.getInstance().getBoolean("config_address", false);
        if (needSyncAddressBook){
            PimBackupManager.getInstance().startContactSync(9);
        }

        // Runs ServiceLaunchTask with the application object as its argument.
        new ServiceLaunchTask().execute(getApplication());

        // An earlier statistics upload error is turned into a need-upload flag, and the same is
        // done for the multi-field statistics on the next lines. Preferences are committed only
        // when at least one of the two error flags was set.
        boolean haveStatisticsUploadError = ConfigPreferences.getInstance().getBoolean("statistics_upload_error", false);
        if (haveStatisticsUploadError) {
            ConfigPreferences.getInstance().putBoolean("is_need_upload_statistics", true);
        }
        boolean haveMutilStatisticsUploadError = ConfigPreferences.getInstance().getBoolean("mutil_field_statistics_upload_error", false);
        if (haveMutilStatisticsUploadError) {
            ConfigPreferences.getInstance().putBoolean("is_need_upload_mutil_field_statistics", true);
        }

        if (haveStatisticsUploadError || haveMutilStatisticsUploadError) {
            ConfigPreferences.getInstance().commit();
        }

        //增加切换wifi提示标记
        if(!ConfigStore.getInstance().getBoolean("on_wifi_config_switch_tips")){
            ConfigStore.getInstance().putBoolean("on_wifi_config_switch_tips",true);
            ConfigStore.getInstance().commit();
        }
    }

    /**
     * Must stay in step with the branches of mReceiver.onReceive: an action added here but not
     * handled there is received and ignored.
     */
    private IntentFilter createActionFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisk.ACTION_REGISTER_ALBUM_OBSERVER");
        filter.addAction("com.baidu.netdisk.ACTION_UNREGISTER_ALBUM_OBSERVER");
        filter.addAction("com.baidu.netdisk.ACTION_REGISTER_WECHAT_OBSERVER");
        filter.addAction("com.baidu.netdisk.ACTION_UNREGISTER_WECHAT_OBSERVER");
        filter.addAction("com.baidu.netdisk.ACTION_SHOW_NOTIFICATION");
        filter.addAction("com.baidu.netdisk.ACTION_MIUI_CONTACT_SYNC_FAIL");
        filter.addAction("com.baidu.netdisk.action.ACTION_TASK_NOTIFICATION");
        return filter;
    }

    /**
     * 初始化网络监听器
     */
    private void initNetworkMonitor(Context context) {

        // Records the current Wi-Fi state in NetworkUtils2 before the monitor and its listener are
        // built.
        NetworkUtils2.setWifiState(NetworkUtils2.isWifi(NetDiskApplication.getContext()));
        networkMonitor = new NetWorkMonitor(new NetworkStatusListener(this, schedulerController, context,
                serviceManager.getProbationary(scheduler), p2pSdk, serviceManager.getMinosAgent()), context);

    }

    @Override
    public boolean hasActiveDownloadTask() {
        // False when logged out, since the controller is then null, and false when its active
        // count is 0.
        return mDownloadTaskManager != null && mDownloadTaskManager.getActiveTaskCount() > 0;
    }

    /**
     * 是否有正在进行或未进行的应用备份下载任务
     */
    @Override
    public boolean hasActiveAppBackupDownload() {
        // False while logged out, because the manager is null then.
        return appBackupDownloader != null && appBackupDownloader.getActiveTaskCount() > 0;
    }

    @Override
    public boolean hasActiveUpload() {
        // Same null-means-none rule as the download checks.
        return uploadTaskManager != null && uploadTaskManager.getActiveTaskCount() > 0;
    }

    /**
     * isForeground makes repeated calls no-ops. The first call promotes the service with
     * notification id 1001 and gives the component container the same id and notification.
     */
    @Override
    public void startForegroundNotification(Notification notification) {
        if (!isForeground) {
            startForeground(1001, notification);
            ComponentContainer.getInstance().startForeground(1001, notification);
            isForeground = true;
        }
    }

    @Override
    public void stopForegroundNotification() {
        // Only acts when currently in the foreground. Passing true also removes the notification,
        // for both the service and the component container.
        if (isForeground) {
            stopForeground(true);
            ComponentContainer.getInstance().stopForeground(true);
            isForeground = false;
        }
    }

    /**
     * 是否有正在进行或者未进行的上传任务 包含p2p上传
     */
    @Override
    public boolean hasActiveCloudP2pUpload() {
        // Unlike the other checks, this one reads a singleton and does not depend on the login
        // state.
        return UploadMessageManager.getInstance().getActiveTaskCount() > 0;
    }

    /**
     * 是否有正在进行或者未进行的云下载任务
     */
    @Override
    public boolean hasActiveCloudDownload() {
        return cloudDownloadTask != null && cloudDownloadTask.getActiveTaskCount() > 0;
    }

    /**
     * Null intents, unfinished sync init or a missing service manager all return before any
     * dispatch, so the component container's onStart is not called in those cases either.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent == null) {
            return;
        }

        if (!NetDiskApplication.sSyncInitDone) {
            return;
        }
        if (serviceManager == null) {
            return;
        }

        // The first handler that claims the intent consumes it and returns. Intents handled by a
        // scheduler or component service never reach the action checks or
        // ComponentContainer.onStart below.
        ISchedulerService service = serviceManager.findService(intent);
        if (service != null) {
            service.onHandleIntent(intent, this);
            return;
        }

        service = componentServiceManager.findService(intent);
        if (service != null) {
            service.onHandleIntent(intent, this);
            return;
        }

        // Runs only for intents neither service manager claimed, before the built-in actions are
        // checked.
        TransferDialogHelper.clear(NetdiskService.this.getApplicationContext());

        String action = intent.getAction();
        NetDiskLog.d(TAG, action);
        // A foreground flag of true starts the ANR watchdog and false stops it; a missing extra
        // counts as background.
        if ("com.baidu.netdisk.ACTION_APP_STATUS_CHANGE".equals(action)) {
            setAppForeground(intent.getBooleanExtra("app_forground", false));
        } else if ("com.baidu.netdisk.ACTION_RESTART_SCHEDULERS".equals(action)) {
                schedulerController.restart();
        } else if ("com.baidu.netdisk.ACTION_RESET_SCHEDULERS".equals(action)) {
                schedulerController.reset(false);
        } else if ("com.baidu.netdisk.ACTION_INITIAL_SCHEDULERS".equals(action)) {
            // Initializes the controller only when it is not already initialized, with the same
            // arguments onCreate uses.
            if (!schedulerController.isInited()) {
                schedulerController.init(getApplicationContext(), serviceManager.getProbationary(scheduler), p2pSdk, serviceManager.getMinosAgent(), this);
            }
        } else if ("com.baidu.netdisk.ACTION_DESTROY_SCHEDULERS".equals(action)) { // 彻底停掉调度器
            schedulerController.destroy();
        } else if ("com.baidu.netdisk.ACTION_UPDATE_APP_BACKUP_RECEVER".equals(action)) {
            updateAppBackupReceivers();
        } else if (!TextUtils.isEmpty(action) && NetDiskLog.isDebug()) {
            throw new IllegalArgumentException(action + " unhandled");
        }
        // ComponentContainer 组件化框架相关代码
        ComponentContainer.getInstance().onStart(intent, startId);
    }

    /**
     * Schedulers, the storage monitor and the service manager are shut down before the sync-init
     * check. Everything registered after that check in onCreate is undone only when sync init has
     * finished.
     */
    @Override
    public void onDestroy() {
        // 清除通知
        ActivityUtils.clearNotification(this);
        // Removed before super.onDestroy and the scheduler shutdown.
        NetworkHandlerHolder.removeHandler(networkHandler);

        super.onDestroy();

        if (null != scheduler) {
            scheduler.stop();
        }

        if (null != taskExecutor) {
            taskExecutor.stop();
        }

        // Unlike the scheduler above, this one is stopped without a null check.
        jobScheduler.stop();

        if (null != storageMonitor) {
            storageMonitor.unregister(NetDiskApplication.getContext());
        }

        // Stops the hosted services, then destroys the speed-up service, then releases resources.
        if (null != serviceManager) {
            serviceManager.stopServices();
            serviceManager.destroySpeedUp();
            serviceManager.releaseResources();
        }

        if (!NetDiskApplication.sSyncInitDone) {
            return;
        }

        Context context = getApplicationContext();

        // The controller is released before the network monitor and the receivers it works with
        // are unregistered.
        schedulerController.release(context);

        if (null != networkMonitor) {
            networkMonitor.unregister(NetDiskApplication.getContext());
        }
        ServiceHolder.release();
        unregisterAlbumObserver();
        StorageReceiver.unregister(getApplication(), storageReceiver);
        backupHelper.unregister(context);
        SharedReceiver.unregister(context,
                sharedReceiver);
        FileReceiver.unregister(context, fileReceiver);
        NetDiskLog.i(TAG, "ondestroy");
        // Unregistered from LocalBroadcastManager, matching how it was registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        unregisterReceiver(cloudP2pMessageReceiver);
        P2PNotifier.unregister(context, p2pNotifier);
        this.getContentResolver().unregisterContentObserver(accountObserver);
        unregisterReceiver(mFileManagerReceiver);
        // Destroys the P2P manager if one was created.
        destroyP2pManager();
        ImageLoader.getInstance().release();
        PreLoadManager.getInstance().release();
        cloudImageDeleteReceiver.unRegisterReceiver();
        wechatNewFileReceiver.unRegisterReceiver();
        if (null != appBackupReceiver) {
            appBackupReceiver.unregister();
        }
        if (null != appBackupResultReceiver) {
            appBackupResultReceiver.unregister();
        }
        if (anrMonitor != null) {
            anrMonitor.stop();
        }
        PlayerController.getInstance().release();
        // Calls stopForeground directly rather than through stopForegroundNotification, so it runs
        // whatever isForeground says.
        stopForeground(true);
        ServiceRegistry.getInstance().destory();
        // ComponentContainer 组件化框架相关代码
        ComponentContainer.getInstance().onDestroy();
        // No-argument private overload that undoes registerReceiver, checking each receiver for
        // null.
        unregisterReceiver();
    }

    /**
     * Binder returned to every client by onBind. It reads the outer service's fields at call time,
     * so it sees managers created or cleared after binding.
     */
    public class LocalBinder extends Binder implements SchedulerManager.ISchedulerBinder, IServiceBinder {

        @SuppressWarnings("unchecked")
        @NonNull
        public <T> T getService(@NonNull String serviceName) {
            // Before the service manager exists, every request returns the NetdiskService itself.
            if (serviceManager == null) {
                return (T) NetdiskService.this;
            }
            // Lookup compares the requested name against each interface's simple class name, e.g.
            // "IProbationary". The unchecked cast means a caller that assigns the result to the
            // wrong type fails with ClassCastException at its call site.
            if (IProbationary.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getProbationary(scheduler);
            } else if (IAdvertiseShowManageable.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getAdvertiseShowManager();
            } else if (IMinosAgent.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getMinosAgent();
            } else if (IShareDirectory.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getShareDirectory();
            }
            else if (ISpeedUp.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getSpeedUp();
            } else if (PhotoBackupServiceInfo.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getPhotoBackupServiceInfo();
            } else if (VideoBackupServiceInfo.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getVideoBackupServiceInfo();
            } else if (AudioBackupServiceInfo.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getAudioBackupServiceInfo();
            } else if (WechatPhotoBackupServiceInfo.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getWechatPhotoBackupServiceInfo();
            } else if (WechatVideoBackupServiceInfo.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getWechatVideoBackupServiceInfo();
            } else if (WechatFileBackupServiceInfo.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getWechatFileBackupServiceInfo();
            } else if (WechatOtherFileBackupServiceInfo.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getWechatOtherFileBackupServiceInfo();
            } else if (RecentReportService.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getRecentReportService();
            } else if (ISmartDevice.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getSmartDevice();
            } else if (IStoryAlbumServiceInfo.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getStoryAlbumServiceInfo();
            } else if (IAppealUp.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getAppealUp();
            } else if (IMyPoint.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getMyPoint();
            } else if (IVideoRecent.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getVideoRecent();
            } else if (IPreLoadWebData.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getPreLoadWebData();
            } else if (IGarbageClean.class.getSimpleName().equals(serviceName)) {
                return (T) serviceManager.getGarbageClean();
            }

            // Unknown names also fall back to the service itself, which implements ITaskActivable.
            return (T) NetdiskService.this;
        }

        @Override
        public JobScheduler2 getScheduler() {
            // Main scheduler, the same instance the service manager uses as its scheduler.
            return scheduler;
        }

        @Override
        public TaskManager getTaskScheduler() {
            return taskExecutor;
        }

        @Override
        public <T> T getComponentService(String serviceName) {
            // Delegates to the component service manager, which is null when onCreate returned
            // early.
            return componentServiceManager.findComponentService(serviceName);
        }
    }

    /**
     * 启动/停止相册备份监听器
     */
    private void applyObserverSettings(Intent intent) {
        // 如果有一个broadcast的extra值没有传递过来，则强行将extra置为false
        if (intent
                .getBooleanExtra(
                        "com.baidu.netdisk.EXTRA_OBSERVER_ENABLE_IMAGE",
                        false)) {
            // Each of the four kinds is handled on its own, so one broadcast can enable some kinds
            // and disable others.
            albumBackupController.registerPhotoObserver();
        } else {
            albumBackupController.unregisterPhotoObserver();
        }

        if (intent
                .getBooleanExtra(
                        "com.baidu.netdisk.EXTRA_OBSERVER_ENABLE_VIDEO",
                        false)) {
            albumBackupController.registerVideoObserver();
        } else {
            albumBackupController.unregisterVideoObserver();
        }

        if (intent
                .getBooleanExtra(
                        "com.baidu.netdisk.EXTRA_OBSERVER_ENABLE_AUDIO",
                        false)) {
            albumBackupController.registerAudioObserver();
        } else {
            albumBackupController.unregisterAudioObserver();
        }

        if (intent
                .getBooleanExtra(
                        "com.baidu.netdisk.EXTRA_OBSERVER_ENABLE_WECHAT",
                        false)) {
            albumBackupController.registerWechatObserver();
        } else {
            albumBackupController.unregisterWechatObserver();
        }
    }

    /**
     * 取消所有的相册的监听
     */
    private void unregisterAlbumObserver() {
        // Drops every observer kind, including WeChat, whichever unregister action triggered it.
        albumBackupController.unregisterAll();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder object, but all of them share this service's state.
        return new LocalBinder();
    }

    /**
     * 获取下载管理器
     */
    public TransferTaskController getDownloadTaskManager() {
        // Null when no account was logged in at creation or after a logout.
        return mDownloadTaskManager;
    }

    private void registerFileManagerReceiver() {
        // The receiver comes from NetdiskObjectFactory. Priority -1 orders it in ordered
        // broadcasts, and the permission argument limits senders to holders of the broadcast
        // permission.
        mFileManagerReceiver = NetdiskObjectFactory.createFileManagerReceiver();
        IntentFilter filter = new IntentFilter("com.baidu.netdisk.ACTION_FILE_MANAGER_PROGRESS");
        filter.setPriority(-1);
        this.registerReceiver(mFileManagerReceiver, filter,
                "com.baidu.netdisk.permission.BROADCAST", null);
    }

    /**
     * 处理账户的变化，比如退出登陆，切换账户，登陆等
     */
    private final class AccountObserver extends ContentObserver {
        /**
         * Handler() binds to the looper of the thread that constructs it. The observer is built in
         * onCreate, which runs on the main thread, so onChange is delivered there.
         */
        AccountObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Branches on the current login state rather than on the kind of change, so any change
            // under the account URI re-applies that state.
            NetDiskLog.d(TAG, "onChange");
            // On logout the three download managers and the upload manager are dropped, so the
            // matching has-active checks return false.
            if (!AccountUtils.getInstance().isLogin()) {
                // On logout the P2P manager and speed-up service go first, then the per-account
                // managers are dropped, the service manager is told of the logout, and the account
                // cache is cleared.
                destroyP2pManager();
                NetDiskLog.d(TAG, "退出登录，销毁提速器 logout");
                serviceManager.destroySpeedUp();
                NetDiskLog.d(TAG, "退出登录，销毁下载器");
                mDownloadTaskManager = null;
                cloudDownloadTask = null;
                appBackupDownloader = null;
                uploadTaskManager = null;
                serviceManager.onLogout();
                AccountCacheUtils.clear();
            } else {
                // Re-inits the P2P SDK on every login notification, reusing the existing manager.
                initP2pSdk();

                // Only missing managers are created, so repeated change notifications while logged
                // in keep the existing managers and their tasks.
                if (mDownloadTaskManager == null) {
                    mDownloadTaskManager = new TransferTaskController(AccountUtils.getInstance()
                            .getBduss(), AccountUtils.getInstance().getUid());
                }
                if (cloudDownloadTask == null) {
                    cloudDownloadTask = new CloudTaskManager(AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
                }
                if (appBackupDownloader == null) {
                    appBackupDownloader = new AppBackupDownloadManager(AccountUtils.getInstance().getBduss());
                }
                if (uploadTaskManager == null) {
                    uploadTaskManager = new UploadTaskManager(AccountUtils.getInstance().getBduss());
                }
                // Login services are started on the main scheduler before the manager's onLogin
                // hook runs.
                serviceManager.startLoginServices(scheduler);
                serviceManager.onLogin(getApplicationContext());
            }

        }

        @Override
        public boolean deliverSelfNotifications() {
            // True so that changes made through this same observer are delivered too.
            return true;
        }
    }

    private BroadcastReceiver cloudP2pMessageReceiver;
    private P2PNotifier p2pNotifier;
    private AccountObserver accountObserver;

    /**
     * 初始化上传下载以及提速的SDK
     */
    private void initP2pSdk() {
        // The manager is created only once and reused afterwards.
        if (mP2PManager == null) {
            mP2PManager = new P2PManager();
        }
        NetDiskLog.d(TAG, "service initP2P SDK");
        // init runs on every call, even for an existing manager, and p2pSdk is refreshed from it
        // each time.
        mP2PManager.init(getApplicationContext());
        p2pSdk = mP2PManager.getSdk();
    }

    private void destroyP2pManager() {
        if (mP2PManager != null) {
            // The field is kept after destroy, so a later initP2pSdk re-initializes the same
            // object.
            mP2PManager.destroy();
        }
    }

    /**
     * 初始化应用推荐传输任务，开始任务
     */
    private void initPreviewTask(Context context) {
        // Built only once. The task reads its queue from AppRecommendTaskStorage over the content
        // resolver, gets priority 1 and starts immediately.
        if (previewTask == null) {
            previewTask = TransferTask.create(context,
                    new AppRecommendTaskStorage(context.getContentResolver()),
                    null, null, null, null, serviceManager.getMinosAgent());
            previewTask.setPriority(1);
            previewTask.start();
        }
    }

    private TransferTask advertiseTask;

    /**
     * 初始化广告传输任务，开始任务
     */
    private void initAdvertiseTask(Context context) {
        // Same pattern as initPreviewTask, using the advertisement task storage.
        if (advertiseTask == null) {
            advertiseTask = TransferTask.create(context,
                    new AdvertiseTaskStorage(context.getContentResolver()),
                    null, null, null, null, serviceManager.getMinosAgent());
            advertiseTask.setPriority(1);
            advertiseTask.start();
        }
    }



    private AppBackupReceiver appBackupReceiver;
    private AppBackupResultReceiver appBackupResultReceiver;
    /**
     * Brings the two app-backup receivers in line with the current switch, and is safe to call
     * repeatedly. When on, it registers only those not yet present; when off, it unregisters and
     * clears those present. It runs at creation and on ACTION_UPDATE_APP_BACKUP_RECEVER.
     */
    private void updateAppBackupReceivers(){

        // The switch is read afresh from AppBackupConfig on every call.
        boolean switchOnForAllUser = new AppBackupConfig().isSwitchOn();

        NetDiskLog.d(TAG, "appbackup "+switchOnForAllUser);
        if (switchOnForAllUser) {
            if (null == appBackupReceiver) {
                appBackupReceiver = new AppBackupReceiver(this);
                appBackupReceiver.register();
            }
            if (null == appBackupResultReceiver) {
                appBackupResultReceiver = new AppBackupResultReceiver(this);
                appBackupResultReceiver.register();
            }
        } else {
            if (null != appBackupReceiver) {
                appBackupReceiver.unregister();
                appBackupReceiver = null;
            }

            if (null != appBackupResultReceiver) {
                appBackupResultReceiver.unregister();
                appBackupResultReceiver = null;
            }
        }
    }

    /**
     * Has no effect when the ANR monitor was never created.
     */
    private void setAppForeground(boolean state){
        if (state) {
            if (anrMonitor != null) {
                anrMonitor.start();
            }
        } else {
            if (anrMonitor != null) {
                anrMonitor.stop();
            }
        }
    }

    /**
     * Null unless initAnrMonitor selected this account for sampling.
     */
    private ANRWatchDog anrMonitor;

    private void initAnrMonitor() {
            // The trace config is parsed from the server performance-trace string; a sample size
            // of 0 turns monitoring off.
            AnrTraceConfig anrTraceConfig = new AnrTraceConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.PERFORMANCE_TRACE));
            if (anrTraceConfig.anrSampleSize == 0) {
                return;
            }
            String myUid = AccountUtils.getInstance().getUid();
            // Without a logged-in uid there is nothing to sample on, so no monitor is created.
            if (TextUtils.isEmpty(myUid)) {
                return;
            }
            long uid = Long.valueOf(myUid);
            // Only uids divisible by the sample size are monitored. With a sample size of 100, uid
            // 12300 gives 0 and is monitored, while uid 12345 gives 45 and is skipped.
            if (uid % anrTraceConfig.anrSampleSize >= 1) {
                return;
            }
            // The configured timeout is multiplied by 1000 before being passed, e.g. 5 becomes
            // 5000. The monitor is started right away and later toggled by setAppForeground.
            anrMonitor = new ANRWatchDog(anrTraceConfig.anrTimeOut * 1000, new ANRListener() {
                @Override
                public void onAppNotResponding(ANRError error) {
                    NetDiskLog.e(TAG, error.getMessage(), error);
                    // Frames are joined with no separator into one string for the report.
                    StringBuilder sb = new StringBuilder();
                    StackTraceElement[] stackTraceElements = error.getStackTrace();
                    // A null stack trace produces no report.
                    if (stackTraceElements == null) {
                        return;
                    }
                    for (StackTraceElement s : stackTraceElements) {
                        String string = s.toString();
                        // If any frame contains the given exception-handler marker, the whole
                        // report is dropped, not just that frame.
                        if (!TextUtils.isEmpty(string)
                                && string.contains("com.baidu.mobstat.bg.uncaughtException")) {
                            return;
                        }
                        sb.append(string);
                    }
                    // Sent as an "anr_log" entry under the base stats points key.
                    new StatisticsReporter().report("base_stats_points", sb.toString(), "anr_log");
                }
            });
            anrMonitor.start();
    }

    /**
     * Overloads the Context method; it is called last in onCreate and undone by the matching
     * no-argument unregisterReceiver.
     */
    private void registerReceiver() {
        appInfoReceiver = new AppInfoBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package added and removed broadcasts carry package: data URIs, so the filter needs this
        // scheme to match them.
        filter.addDataScheme("package");
        registerReceiver(appInfoReceiver, filter);
        // The battery monitor registers against this service and is unregistered first in
        // unregisterReceiver.
        BatteryMonitor.register(this);

        phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Listens for both call-state changes and outgoing calls.
        filter2.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        registerReceiver(phoneStateReceiver, filter2);

        garbageFileQueryReceiver = new GarbageFileQueryReceiver();
        IntentFilter filter3 = new IntentFilter(
                "com.baidu.netdisk.ACTION_GARBAGE_FILE_QUERY");
        // In-process only, like mReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(garbageFileQueryReceiver, filter3);
    }

    private void unregisterReceiver() {
        // Runs unconditionally, unlike the receivers below, which are each checked for null.
        BatteryMonitor.unregister(this);
        if (appInfoReceiver != null) {
            unregisterReceiver(appInfoReceiver);
        }

        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }

        if (garbageFileQueryReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(garbageFileQueryReceiver);
        }
    }
}
