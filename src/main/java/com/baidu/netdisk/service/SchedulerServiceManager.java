/*
 * Finds the ISchedulerService for each incoming intent and holds the helper objects that the
 * service hands out through getters. Handlers are created on first request for their type and
 * cached in a SparseArray, and most helpers are created on first get. Every path that creates an
 * object is synchronized on the manager, so two threads never build two copies. Handlers keep the
 * scheduler that was current when they were made, so setScheduler and startLoginServices affect
 * only objects created later. onLogout cancels and drops the seven backup objects, and
 * releaseResources clears everything when the service is destroyed.
 */
package com.baidu.netdisk.service;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import com.baidu.netdisk.advertise.service.AdvertiseService;
import com.baidu.netdisk.appeal.IAppealUp;
import com.baidu.netdisk.audioservice.playlist.PlayListService;
import com.baidu.netdisk.backup.AbstractMediaBackupServiceInfo;
import com.baidu.netdisk.backup.albumbackup.AudioBackupServiceInfo;
import com.baidu.netdisk.backup.albumbackup.PhotoBackupServiceInfo;
import com.baidu.netdisk.backup.albumbackup.VideoBackupServiceInfo;
import com.baidu.netdisk.backup.wechatbackup.autobackup.filebackup.WechatFileBackupServiceInfo;
import com.baidu.netdisk.backup.wechatbackup.autobackup.otherfilebackup.WechatOtherFileBackupServiceInfo;
import com.baidu.netdisk.backup.wechatbackup.autobackup.photobackup.WechatPhotoBackupServiceInfo;
import com.baidu.netdisk.backup.wechatbackup.autobackup.videobackup.WechatVideoBackupServiceInfo;
import com.baidu.netdisk.base.service.ISchedulerService;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.service.ShareDirectoryService;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.cloudp2p.service.CloudP2PIntentHandler;
import com.baidu.netdisk.device.devicepush.service.DevicePushService;
import com.baidu.netdisk.device.devicepush.service.PushTransferRequests;
import com.baidu.netdisk.gc.IGarbageClean;
import com.baidu.netdisk.gc.service.GarbageCleanService;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.kernel.architecture.task.TaskManager;
import com.baidu.netdisk.minosagent.IMinosAgent;
import com.baidu.netdisk.minosagent.MinosAgent;
import com.baidu.netdisk.mypoint.IMyPoint;
import com.baidu.netdisk.mypoint.MyPointManagerImpl;
import com.baidu.netdisk.prepullwebdata.IPreLoadWebData;
import com.baidu.netdisk.prepullwebdata.service.PreLoadWebDataService;
import com.baidu.netdisk.qrunlock.server.QrUnlockService;
import com.baidu.netdisk.recent.report.service.RecentReportService;
import com.baidu.netdisk.recent.service.RecentSchedulerService;
import com.baidu.netdisk.share.personalpage.service.PersonalPageSchedulerService;
import com.baidu.netdisk.share.personalpage.service.PersonalPageService;
import com.baidu.netdisk.share.service.ShareSchedulerService;
import com.baidu.netdisk.share.service.ShareService;
import com.baidu.netdisk.sharedirectory.IShareDirectory;
import com.baidu.netdisk.speed.service.ISpeedUp;
import com.baidu.netdisk.story.service.IStoryAlbumServiceInfo;
import com.baidu.netdisk.transfer.probationary.IProbationary;
import com.baidu.netdisk.ui.advertise.manager.IAdvertiseShowManageable;
import com.baidu.netdisk.ui.advertise.manager.AdvertiseShowManager;
import com.baidu.netdisk.ui.cloudfile.ShareDirectoryCaller;
import com.baidu.netdisk.ui.search.service.SearchService;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListService;
import com.baidu.netdisk.uiframe.containerimpl.sug.SugService;
import com.baidu.netdisk.videoservice.service.IVideoRecent;
import com.baidu.netdisk.videoservice.service.VideoRecentServiceImpl;
import com.baidu.netdisk.xpan.ISmartDevice;
import com.baidu.netdisk.xpan.service.SmartDeviceService;
import com.baidu.netdisk.xpan.service.transfer.TransAssistantService;
import com.baidu.netdisk.xpan.service.aiapps.AiAppsService;
import com.baidu.netdisk.ui.xpan.provider.XpanProvider;

/**
 * NetdiskService 的服务管理：按 intent 的 EXTRA_SERVICE_TYPE 找出处理它的 ISchedulerService，
 * 并持有服务按名交出的各项服务（备份、日志、积分……）。各服务第一次用到时创建；
 * 退出登录时丢弃属于账号的备份服务。
 */
public class SchedulerServiceManager {

    private static final String TAG = "SchedulerServiceManager";

    private static final String EXTRA_SERVICE_TYPE = "com.baidu.netdisk.EXTRA_SERVICE_TYPE";

    /**
     * The application context, kept for the manager's life, used to build the helpers that need
     * one.
     */
    private final Context mContext;

    /** 请求类任务的调度器 */
    private JobScheduler2 mScheduler;

    /** 后台（预取等不急的）任务的调度器 */
    private JobScheduler2 mBackgroundScheduler;

    /** 服务类型 -> 处理该类型 intent 的服务 */
    private final SparseArray<ISchedulerService> mServices = new SparseArray<ISchedulerService>();

    private IAdvertiseShowManageable mAdvertiseShowManager;
    private IMinosAgent mMinosAgent;
    private IShareDirectory mShareDirectory;
    private ISpeedUp mSpeedUp;
    /**
     * The seven backup objects belong to the signed-in account: each is created on first get, and
     * onLogout cancels and clears them.
     */
    private PhotoBackupServiceInfo mPhotoBackup;
    private VideoBackupServiceInfo mVideoBackup;
    private AudioBackupServiceInfo mAudioBackup;
    private WechatPhotoBackupServiceInfo mWechatPhotoBackup;
    private WechatVideoBackupServiceInfo mWechatVideoBackup;
    private WechatFileBackupServiceInfo mWechatFileBackup;
    private WechatOtherFileBackupServiceInfo mWechatOtherFileBackup;
    private RecentReportService mRecentReportService;
    private SmartDeviceService mSmartDevice;
    private IMyPoint mMyPoint;
    private IVideoRecent mVideoRecent;
    private PreLoadWebDataService mPreLoadWebData;
    private GarbageCleanService mGarbageClean;

    /**
     * These two are empty implementations made once with the manager and never released; as final
     * fields they are read without the lock.
     */
    private final IStoryAlbumServiceInfo mStoryAlbumServiceInfo = new IStoryAlbumServiceInfo() {
    };

    private final IAppealUp mAppealUp = new IAppealUp() {
    };

    /**
     * Both schedulers start as the same one until setBackgroundScheduler sets its own; taskManager
     * is not kept.
     */
    public SchedulerServiceManager(JobScheduler2 scheduler, TaskManager taskManager, Context context) {
        mScheduler = scheduler;
        mBackgroundScheduler = scheduler;
        mContext = context.getApplicationContext();
    }

    /**
     * Only handlers and helpers created after this call use the new scheduler; those already built
     * keep the one they were given.
     */
    public synchronized void setScheduler(JobScheduler2 scheduler) {
        mScheduler = scheduler;
    }

    public synchronized void setBackgroundScheduler(JobScheduler2 scheduler) {
        mBackgroundScheduler = scheduler;
    }

    /**
     * 处理该 intent 的服务；intent 没有服务类型或类型无人处理时为 null
     */
    public synchronized ISchedulerService findService(Intent intent) {
        // A missing extra reads as -1, and any negative type is rejected before the lookup.
        int type = intent.getIntExtra(EXTRA_SERVICE_TYPE, -1);
        if (type < 0) {
            return null;
        }
        ISchedulerService service = mServices.get(type);
        if (service == null) {
            // A type that no handler takes is not cached, so every such intent calls createService
            // again and logs again.
            service = createService(type);
            if (service != null) {
                mServices.put(type, service);
            } else {
                NetDiskLog.w(TAG, "no service of type " + type);
            }
        }
        return service;
    }

    /**
     * Three cases return the shared helpers (pre-load web data, smart device, garbage clean)
     * instead of a new handler, so the object cached here and the one returned by its getter are
     * the same instance.
     */
    private ISchedulerService createService(int type) {
        switch (type) {
            case CloudFileService.SERVICE_TYPE:
                return new CloudFileService(mScheduler, mContext);
            case 2:
                return new FileSystemIntentHandler(mScheduler);
            case ShareDirectoryService.SERVICE_TYPE:
                return new ShareDirectoryService(mScheduler);
            case 20:
                return new AdvertiseService(mScheduler);
            case 32:
                return new RecentSchedulerService(mScheduler);
            case 33:
                // This handler is built on the background scheduler; every other case here uses
                // the request scheduler.
                return getPreLoadWebData();
            case 35:
                return getSmartDeviceService();
            case SearchService.SERVICE_TYPE:
                return new SearchService(mScheduler);
            case 45:
                return new PlayListService(mScheduler);
            case 51:
                return getGarbageCleanService();
            case 52:
                return new QrUnlockService(mScheduler);
            case 53:
                return new CommonListService(mScheduler);
            case 54:
                return new SugService(mScheduler);
            case 55:
                return new TransAssistantService(mScheduler);
            case XpanProvider.SERVICE_TYPE:
                return new AiAppsService(mScheduler);
            case ShareService.SERVICE_TYPE:
                return new ShareSchedulerService(mScheduler);
            case PersonalPageService.SERVICE_TYPE:
                return new PersonalPageSchedulerService(mScheduler);
            case CloudP2PGroupService.SERVICE_TYPE:
                return new CloudP2PIntentHandler(mScheduler);
            case PushTransferRequests.SERVICE_TYPE:
                return new DevicePushService(mScheduler);
            default:
                return null;
        }
    }

    /**
     * Returns null whatever scheduler is given, so callers must cope with having no probationary
     * object.
     */
    public IProbationary getProbationary(JobScheduler2 scheduler) {
        return null;
    }

    public synchronized IAdvertiseShowManageable getAdvertiseShowManager() {
        if (mAdvertiseShowManager == null) {
            mAdvertiseShowManager = new AdvertiseShowManager(mContext);
        }
        return mAdvertiseShowManager;
    }

    public synchronized IMinosAgent getMinosAgent() {
        if (mMinosAgent == null) {
            mMinosAgent = new MinosAgent(mContext);
        }
        return mMinosAgent;
    }

    public synchronized IShareDirectory getShareDirectory() {
        if (mShareDirectory == null) {
            mShareDirectory = new ShareDirectoryCaller();
        }
        return mShareDirectory;
    }

    public synchronized ISpeedUp getSpeedUp() {
        return mSpeedUp;
    }

    /**
     * Only clears the reference; nothing is stopped here.
     */
    public synchronized void destroySpeedUp() {
        mSpeedUp = null;
    }

    /**
     * Each backup getter creates its object on first use after startup or a logout and returns
     * that same object until onLogout clears it.
     */
    public synchronized PhotoBackupServiceInfo getPhotoBackupServiceInfo() {
        if (mPhotoBackup == null) {
            mPhotoBackup = new PhotoBackupServiceInfo();
        }
        return mPhotoBackup;
    }

    public synchronized VideoBackupServiceInfo getVideoBackupServiceInfo() {
        if (mVideoBackup == null) {
            mVideoBackup = new VideoBackupServiceInfo();
        }
        return mVideoBackup;
    }

    public synchronized AudioBackupServiceInfo getAudioBackupServiceInfo() {
        if (mAudioBackup == null) {
            mAudioBackup = new AudioBackupServiceInfo();
        }
        return mAudioBackup;
    }

    public synchronized WechatPhotoBackupServiceInfo getWechatPhotoBackupServiceInfo() {
        if (mWechatPhotoBackup == null) {
            mWechatPhotoBackup = new WechatPhotoBackupServiceInfo();
        }
        return mWechatPhotoBackup;
    }

    public synchronized WechatVideoBackupServiceInfo getWechatVideoBackupServiceInfo() {
        if (mWechatVideoBackup == null) {
            mWechatVideoBackup = new WechatVideoBackupServiceInfo();
        }
        return mWechatVideoBackup;
    }

    public synchronized WechatFileBackupServiceInfo getWechatFileBackupServiceInfo() {
        if (mWechatFileBackup == null) {
            mWechatFileBackup = new WechatFileBackupServiceInfo();
        }
        return mWechatFileBackup;
    }

    public synchronized WechatOtherFileBackupServiceInfo getWechatOtherFileBackupServiceInfo() {
        if (mWechatOtherFileBackup == null) {
            mWechatOtherFileBackup = new WechatOtherFileBackupServiceInfo();
        }
        return mWechatOtherFileBackup;
    }

    public synchronized RecentReportService getRecentReportService() {
        if (mRecentReportService == null) {
            mRecentReportService = new RecentReportService();
        }
        return mRecentReportService;
    }

    /**
     * The public getter and createService share getSmartDeviceService, so the handler cached for
     * its type and the object handed out here are one instance.
     */
    public synchronized ISmartDevice getSmartDevice() {
        return getSmartDeviceService();
    }

    private SmartDeviceService getSmartDeviceService() {
        if (mSmartDevice == null) {
            mSmartDevice = new SmartDeviceService(mScheduler);
        }
        return mSmartDevice;
    }

    public IStoryAlbumServiceInfo getStoryAlbumServiceInfo() {
        return mStoryAlbumServiceInfo;
    }

    public IAppealUp getAppealUp() {
        return mAppealUp;
    }

    public synchronized IMyPoint getMyPoint() {
        if (mMyPoint == null) {
            mMyPoint = new MyPointManagerImpl();
        }
        return mMyPoint;
    }

    public synchronized IVideoRecent getVideoRecent() {
        if (mVideoRecent == null) {
            mVideoRecent = new VideoRecentServiceImpl();
        }
        return mVideoRecent;
    }

    public synchronized PreLoadWebDataService getPreLoadWebData() {
        if (mPreLoadWebData == null) {
            mPreLoadWebData = new PreLoadWebDataService(mBackgroundScheduler);
        }
        return mPreLoadWebData;
    }

    /**
     * Shares getGarbageCleanService with createService, so the cached handler and this helper are
     * the same object.
     */
    public synchronized IGarbageClean getGarbageClean() {
        return getGarbageCleanService();
    }

    private GarbageCleanService getGarbageCleanService() {
        if (mGarbageClean == null) {
            mGarbageClean = new GarbageCleanService(mScheduler);
        }
        return mGarbageClean;
    }

    /**
     * 登录后：之后创建的服务在此调度器上执行
     */
    public synchronized void startLoginServices(JobScheduler2 scheduler) {
        // Only swaps the request scheduler; objects already created keep the old one, and the
        // background scheduler is unchanged.
        mScheduler = scheduler;
    }

    /**
     * 登录后开始账号的自动备份；各备份按用户的开关决定是否真的执行
     */
    public synchronized void onLogin(Context context) {
        // allBackups goes through the getters, so any backup dropped by a logout is created anew
        // here before it starts.
        for (AbstractMediaBackupServiceInfo backup : allBackups()) {
            backup.startBackup(false);
        }
    }

    /**
     * 退出登录：取消并丢弃账号的备份
     */
    public synchronized void onLogout() {
        // existingBackups skips backups that were never created, so logout builds none just to
        // cancel it; the fields are cleared after cancelling, so the next login gets new objects.
        for (AbstractMediaBackupServiceInfo backup : existingBackups()) {
            backup.cancelBackup();
        }
        mPhotoBackup = null;
        mVideoBackup = null;
        mAudioBackup = null;
        mWechatPhotoBackup = null;
        mWechatVideoBackup = null;
        mWechatFileBackup = null;
        mWechatOtherFileBackup = null;
    }

    /**
     * 服务销毁：停下进行中的备份
     */
    public synchronized void stopServices() {
        // Only pauses; unlike onLogout, the backup objects are kept.
        for (AbstractMediaBackupServiceInfo backup : existingBackups()) {
            backup.pauseBackup();
        }
    }

    /**
     * 服务销毁：放开所有服务
     */
    public synchronized void releaseResources() {
        // Cached handlers are dropped first; onLogout then cancels and clears any backups that
        // exist, creating none.
        mServices.clear();
        onLogout();
        mAdvertiseShowManager = null;
        mMinosAgent = null;
        mShareDirectory = null;
        mRecentReportService = null;
        mSmartDevice = null;
        mMyPoint = null;
        mVideoRecent = null;
        mPreLoadWebData = null;
        mGarbageClean = null;
    }

    /**
     * The array's order is the order in which onLogin starts the backups.
     */
    private AbstractMediaBackupServiceInfo[] allBackups() {
        return new AbstractMediaBackupServiceInfo[]{getPhotoBackupServiceInfo(), getVideoBackupServiceInfo(),
                getAudioBackupServiceInfo(), getWechatPhotoBackupServiceInfo(), getWechatVideoBackupServiceInfo(),
                getWechatFileBackupServiceInfo(), getWechatOtherFileBackupServiceInfo()};
    }

    private List<AbstractMediaBackupServiceInfo> existingBackups() {
        List<AbstractMediaBackupServiceInfo> list = new ArrayList<AbstractMediaBackupServiceInfo>();
        // Reads the fields directly rather than through the getters, so no backup object is
        // created here.
        AbstractMediaBackupServiceInfo[] backups = {mPhotoBackup, mVideoBackup, mAudioBackup, mWechatPhotoBackup,
                mWechatVideoBackup, mWechatFileBackup, mWechatOtherFileBackup};
        for (AbstractMediaBackupServiceInfo backup : backups) {
            if (backup != null) {
                list.add(backup);
            }
        }
        return list;
    }
}
