/*
 * Watches activity start and stop calls to tell when the app as a whole comes to the foreground or
 * goes to the background, and runs a batch of work at each transition. onStart and
 * onActivityStopped share a counter, so the two calls must be made in pairs. The first start after
 * zero stamps the entry time and triggers the foreground work. The stop seen while the count is
 * one records how many seconds the app stayed in front and triggers the background work. That work
 * is a scheduled job that checks for transfer tasks and, if none are found, walks photo, video and
 * album backup checks and finally binds the backup service to look for a running file backup; the
 * first running task found records a statistic and ends the chain.
 */
package com.baidu.netdisk.lifecycle;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationManagerCompat;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.presenter.AccountPresenter;
import com.baidu.netdisk.backup.BackupService;
import com.baidu.netdisk.backup.album.AlbumBackupService;
import com.baidu.netdisk.backup.album.BackupStateCallback;
import com.baidu.netdisk.backup.album.PhotoBackupManager;
import com.baidu.netdisk.backup.album.VideoBackupService;
import com.baidu.netdisk.backup.filebackup.FileBackupHelper;
import com.baidu.netdisk.advertise.service.AdvertiseServiceStarter;
import com.baidu.netdisk.cloudp2p.pollingdelay.CloudP2PMsgPolllingDelayHelper;
import com.baidu.netdisk.cloudp2p.uploads.UploadMessageManager;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.main.caller.NovelOpenCaller;
import com.baidu.netdisk.main.caller.SocketFacade;
import com.baidu.netdisk.userguide.CutFavoriteGuide;
import com.baidu.netdisk.statistics.BaseReportJob;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.statistics.StatisticsTask;
import com.baidu.netdisk.statistics.activation.ActivationStatistics;
import com.baidu.netdisk.statistics.activation.resend.ActivationResendHelper;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.task.TaskScoreManager;
import com.baidu.netdisk.transfer.task.TransferTaskController;
import com.baidu.netdisk.transfer.task.TransferTaskQueue;
import com.baidu.netdisk.ui.presenter.ForegroundCheckPresenter;
import com.baidu.netdisk.ui.vip.VipOverduePresenter;
import com.baidu.netdisk.util.imageloader.AvatarImageLoader;
import com.baidu.netdisk.util.sharechain.ShareLinkHandler;

/**
 * 本类处理应用从后台切换到前台和从前台切换到后台时的相关逻辑
 */
final public class AppStatusManager {

    final private static String TAG = "AppStatusManager";

    /**
     * Activity回调控制
     */
    private int activityCount = 0;

    /**
     * app切换至前台的时间
     */
    private long backgroundStartTime = 0;

    /**
     * Only the move from zero started activities counts as coming to the foreground; starting a
     * second activity over the first only raises the count.
     */
    public void onStart() {
        if (activityCount == 0) {
            backgroundStartTime = System.currentTimeMillis();    // 当前时间即为App进入前台时间
            onBroughtForeground();
        }

        // The increment comes after the check, so the check sees the count from before this
        // activity was included.
        ++activityCount;
    }

    public void onActivityStopped(Activity activity) {
        // Checked before the decrement: a count of one means this stop is the last visible
        // activity leaving, so the app is going to the background.
        if (activityCount == 1) {
            // 计算App切回后台时app在前台驻留的时长
            long timeNow = System.currentTimeMillis();
            if (backgroundStartTime > 0) {
                // The cast binds before the division, so the millisecond gap is narrowed to int
                // and then divided by 1000 with truncation; for example 12,345 ms gives 12
                // seconds. Stays under one second give 0 and are not recorded.
                int timeStay = (int) (timeNow - backgroundStartTime) / 1000;
                if (timeStay > 0) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordCount("1001010010", timeStay);
                }
                // Reset so that a later stop with no fresh foreground entry does not report the
                // same interval again.
                backgroundStartTime = 0;
            }
            onGoBackground(activity);
        }

        --activityCount;
    }

    private PhotoBackupCheckCallback photoBackupCallback = new PhotoBackupCheckCallback(this);
    private VideoBackupCheckCallback videoBackupCallback = new VideoBackupCheckCallback(this);
    private BackupServiceBindCallback albumBackupCallback = new BackupServiceBindCallback(this);

    private void onGoBackground(final Activity activity) {
        Logger2.d(TAG, "onGoBackground");
        AppStatsManager.getInstance().flush();

        ActivationResendHelper.resendIfNeeded(BaseApplication.getContext());

        //BDReader在前台时，切后台保存当前阅读进度
        if (NovelOpenCaller.isBDReaderActivityFront()) {
            NovelOpenCaller.saveNovelReadPercentOnGoBackground();
        }

        // Account values are read here on the calling thread and captured by the job, which runs
        // later through the scheduler.
        final String bduss = AccountUtils.getInstance().getBduss();
        final String uid = AccountUtils.getInstance().getUid();

        // 切后台才进行判断
        NetDiskApplication.getInstance().getSchedulerManager().submitJob(new BaseReportJob("onGoBackground") {

            @Override
            protected void performExecute() {
                // Any nonzero count among the three sources marks a transfer as pending; the ||
                // short-circuits, so later counts are only queried when earlier ones are zero.
                boolean hasTransferTask = (new TransferTaskController(bduss, uid).getTaskCount() > 0 ||
                        new TransferTaskQueue(bduss, uid).getTaskCount() > 0 ||
                        UploadMessageManager.getInstance().getTaskCount() > 0);
                Logger2.d(TAG, "hasTransferTask:" + hasTransferTask);

                if (hasTransferTask) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("1001010110");
                } else {
                    // The backup chain starts only when no transfer is pending, and it continues
                    // through the callbacks below.
                    checkPhotoBackupTask();
                }
            }
        });

    }

    private void onBroughtForeground() {
        Logger2.d(TAG, "onBroughtForeground");
        // The clipboard is recorded now and again from the Handler. Posting with zero delay runs
        // the second read after the current message on the looper of the calling thread, which
        // must have a looper for new Handler() to succeed.
        ClipboardTextUtils.recordCurrentClipboard(NetDiskApplication.getInstance());
        //回到前台后再次记录剪切板
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ClipboardTextUtils.recordCurrentClipboard(NetDiskApplication.getInstance());
                ShareLinkHandler shareLinkHandler = new ShareLinkHandler(null);
                shareLinkHandler.checkClipboard();
            }
        }, 0L);

        //笔记检查开关开启时执行检查
        if (ConfigPreferences.getInstance().getBoolean("key_note_check_enable", true)) {
            CutFavoriteGuide cutFavoriteGuide = new CutFavoriteGuide(null);
            cutFavoriteGuide.onEnterForeground();
        }

        boolean areNotificationsEnabled = false;
        //获取通知权限状态可能抛出异常
        try {
            areNotificationsEnabled = NotificationManagerCompat.from(NetDiskApplication.getInstance()).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed permission query leaves the flag false, so the report is skipped rather than
        // the foreground work aborted.
        if (areNotificationsEnabled) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("task_score_message_open_turn_na");
            TaskScoreManager.getInstance().reportTask(NetDiskApplication.getInstance(), "7");
        }

        new StatisticsTask("sendActiveUserJob") {
            @Override
            protected void performExecute() throws Exception {
                ActivationStatistics.sendActiveUser();
            }
        }.start();

        FileBackupHelper.start();

        AvatarImageLoader.getInstance().reload();

        // 重启polling服务
        CloudP2PMsgPolllingDelayHelper.getInstance(NetDiskApplication.getContext()).start(3);

        // The VIP, foreground and advertise checks need a logged-in account; the account refresh
        // below runs either way.
        if (AccountUtils.getInstance().isLogin()) {
            new VipOverduePresenter(BaseApplication.getContext()).checkVipOverdue();
            new ForegroundCheckPresenter(BaseApplication.getContext()).check();
            AdvertiseServiceStarter.getAdvertisesTab(BaseApplication.getContext(), null);
        }

        new AccountPresenter(BaseApplication.getContext()).refresh();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("1001010100");
        Logger2.d("socket_tag", "应用切换到前台");
        // The socket connection is opened last, after the other foreground work has been started.
        SocketFacade.connect();
    }

    /**
     * One-shot connection: once bound, it checks whether a file backup is running and unbinds
     * straight away. A binder that is not a BackupBinder is ignored, because only that type
     * exposes the service object.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger2.d(TAG, "BackupService bind");
            if(!(service instanceof BackupService.BackupBinder)){
                return;
            }
            BackupService backupService = ((BackupService.BackupBinder) service).getService();
            // A running file backup records the same running-task statistic as the other steps of
            // the chain.
            if (backupService != null && backupService.getFileBackupManager().isRunning()) {
                Logger2.d(TAG, "FileBackupTask is running");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("1001010110");
            }

            unbindBackupService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger2.d(TAG, "BackupService on bind");
        }
    };

    private void bindBackupService() {
        Logger2.d(TAG, "bind backup service");
        try{
            // BIND_AUTO_CREATE makes Android create the service if needed so it can be asked about
            // its file backup; a SecurityException from the bind is logged and the chain ends
            // there.
            NetDiskApplication.getContext().bindService(new Intent(NetDiskApplication.getContext(), BackupService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        }catch (SecurityException e){
            Logger2.e(TAG, "", e);
        }
    }

    private void unbindBackupService() {
        Logger2.d(TAG, "un bind backup service");
        try {
            // unbindService throws IllegalArgumentException if the connection is not bound, so any
            // failure is logged instead of propagated.
            NetDiskApplication.getContext().unbindService(mServiceConnection);
        } catch (Exception e) {
            Logger2.e(TAG, "", e);
        }
    }

    /**
     * Starts the backup chain: photo, then video, then album, each step reached only when the
     * previous one reports a state other than 2.
     */
    private void checkPhotoBackupTask() {
        PhotoBackupManager photoBackupManager = new PhotoBackupManager(BaseApplication.getContext());
        photoBackupManager.addCallback(photoBackupCallback);
    }

    private void checkVideoBackupTask() {
        VideoBackupService videoBackupService = new VideoBackupService(BaseApplication.getContext());
        videoBackupService.addCallback(videoBackupCallback);
    }

    private void checkAlbumBackupTask() {
        AlbumBackupService albumBackupService = new AlbumBackupService(BaseApplication.getContext());
        albumBackupService.addCallback(albumBackupCallback);
    }

    /**
     * Because these callbacks are static, they hold no implicit reference to the enclosing
     * manager; the manager is passed to super and handed back in onState.
     */
    private static class PhotoBackupCheckCallback extends BackupStateCallback<AppStatusManager> {
        PhotoBackupCheckCallback(AppStatusManager callBack) {
            super(callBack);
        }

        @Override
        protected void onState(AppStatusManager appStatusManager, int state) {
            // The callback is removed before it acts on the reported state.
            PhotoBackupManager photoBackupManager = new PhotoBackupManager(BaseApplication.getContext());
            photoBackupManager.removeCallback(this);

            // State 2 is read as a running photo backup, which records the statistic and ends the
            // chain; any other state moves on to the video check.
            if (state == 2) {
                Logger2.d(TAG, "PhotoBackupTask is running");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("1001010110");
            } else {
                appStatusManager.checkVideoBackupTask();
            }
        }
    }

    private static class VideoBackupCheckCallback extends BackupStateCallback<AppStatusManager> {
        VideoBackupCheckCallback(AppStatusManager callBack) {
            super(callBack);
        }

        @Override
        protected void onState(AppStatusManager appStatusManager, int state) {
            VideoBackupService videoBackupService = new VideoBackupService(BaseApplication.getContext());
            videoBackupService.removeCallback(this);

            // Same pattern as the photo step: state 2 ends the chain, and any other state moves on
            // to the album check.
            if (state == 2) {
                Logger2.d(TAG, "VideoBackupTask is running");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("1001010110");
            } else {
                appStatusManager.checkAlbumBackupTask();
            }
        }
    }

    private static class BackupServiceBindCallback extends BackupStateCallback<AppStatusManager> {
        public BackupServiceBindCallback(AppStatusManager callBack) {
            super(callBack);
        }

        @Override
        protected void onState(AppStatusManager appStatusManager, int state) {
            AlbumBackupService albumBackupService = new AlbumBackupService(BaseApplication.getContext());
            albumBackupService.removeCallback(this);

            // State 2 ends the chain here too, with the same running-task statistic.
            if (state == 2) {
                Logger2.d(TAG, "VideoBackupTask is running");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("1001010110");
            } else {
                // 上面的所有任务都未开始 那就要尝试绑定backupService 看一下有没有文件备份在进行
                appStatusManager.bindBackupService();
            }
        }
    }
}
