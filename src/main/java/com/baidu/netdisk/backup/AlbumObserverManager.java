/*
 * Watches the photo, video, audio and WeChat backup content URIs and turns their change
 * notifications into backup restarts. Each register method creates one observer only if none
 * exists, and passes it the shared changeHandler and a type code from 1 to 4. The handler switches
 * on that code and calls one of the static handle methods. Those methods read the backup switches
 * and the "backup_stop_by_hand" flag before they start a backup service. Each unregister method
 * sets its field back to null, so a later register call builds a new observer.
 */
package com.baidu.netdisk.backup;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.backup.album.AudioBackupManager;
import com.baidu.netdisk.backup.album.LocationMarker;
import com.baidu.netdisk.backup.album.PhotoBackupManager;
import com.baidu.netdisk.backup.album.VideoBackupService;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupNoticeHelper;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupTasks;
import com.baidu.netdisk.backup.albumbackup.AlbumContentObserver;
import com.baidu.netdisk.backup.albumbackup.AlbumLocalMergeManager;
import com.baidu.netdisk.backup.albumbackup.AudioBackupQuery;
import com.baidu.netdisk.backup.albumbackup.PhotoBackupQuery;
import com.baidu.netdisk.backup.albumbackup.VideoBackupQuery;
import com.baidu.netdisk.backup.wechatbackup.WechatBackupConfig;
import com.baidu.netdisk.backup.wechatbackup.WechatBackupTasks;
import com.baidu.netdisk.backup.wechatbackup.autobackup.WechatContentObserver;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.wechatbackup.autobackup.WechatFileBackupService;
import com.baidu.netdisk.wechatbackup.autobackup.WechatOtherFileBackupService;
import com.baidu.netdisk.wechatbackup.autobackup.WechatPhotoBackupService;
import com.baidu.netdisk.wechatbackup.autobackup.WechatVideoBackupService;
import com.baidu.netdisk.wechatbackup.provider.WechatBackupContract.WechatBackupUriBuilder;

/**
 * 相册源文件监听管理器
 *
 */
public class AlbumObserverManager {

    // 图片监听
    private AlbumContentObserver photoObserver;
    // 视频监听
    private AlbumContentObserver videoObserver;

    /**
     * Set only by registerAudioObserver, with type code 3.
     */
    private AlbumContentObserver audioObserver;

    /**
     * Set only by registerWechatObserver, with type code 4, the code that routes to
     * handleWechatChange.
     */
    private WechatContentObserver wechatObserver;

    /**
     * Every observer posts to this one handler. The no-argument Handler constructor binds it to
     * the Looper of the thread that builds this manager, so that thread must have a Looper.
     */
    private AlbumChangeHandler changeHandler = new AlbumChangeHandler();

    public AlbumObserverManager() {

    }

    /**
     * Static, so queued messages hold no reference to the manager. The message's what field alone
     * selects the media type.
     */
    private static class AlbumChangeHandler extends Handler {

        private LocationMarker locationMarker = new LocationMarker();

        @Override
        public void handleMessage(Message msg) {

            // what 与注册监听时传入的类型一致：1 图片，2 视频，3 音频，4 微信
            switch (msg.what) {
                case 1:
                    ArchitectureUtils.Logger2.d("AlbumObserverManager", "AlbumChangeHandler::PHOTO_NUM_CHANGE");
                    handlePhotoChange();
                    break;
                case 2:
                    ArchitectureUtils.Logger2.d("AlbumObserverManager", "AlbumChangeHandler::VIDEO_NUM_CHANGE");
                    handleVideoChange();
                    break;
                case 3:
                    ArchitectureUtils.Logger2.d("AlbumObserverManager", "AlbumChangeHandler::AUDIO_NUM_CHANGE");
                    handleAudioChange();
                    break;
                case 4:
                    ArchitectureUtils.Logger2.d("AlbumObserverManager", "AlbumChangeHandler::WECHAT_NUM_CHANGE");
                    handleWechatChange();
                    break;
                default:
            }

            // Runs after the handling, and drops queued messages of the same type. For example, if
            // three photo changes are queued, the first one triggers handlePhotoChange and the
            // other two are discarded.
            removeMessages(msg.what);
            super.handleMessage(msg);
        }
    }

    /**
     * 处理图片发生的变化
     */
    private static void handlePhotoChange() {
        // The merge manager is told about the change before the enabled check, so it is updated
        // even when photo backup is off.
        ArchitectureUtils.Logger2.d("AlbumObserverManager", "dealPhotoChange....媒体库检测到图片变化");

        AlbumLocalMergeManager.getInstance().onPhotoChanged();

        //在图片备份开启情况下，重启备份任务
        AlbumBackupChecker albumBackupChecker = new AlbumBackupChecker();
        if ( !albumBackupChecker.isPhotoBackupEnabled()) {
            AlbumBackupNoticeHelper.checkBackupNotice();
            ArchitectureUtils.Logger2.d("AlbumObserverManager", "dealPhotoChange....图片备份未开启");
            return;
        }

        // The photo and video handlers read this same flag, so one manual stop keeps both from
        // restarting automatically.
        boolean isStopByHand = ConfigPreferences.getInstance().getBoolean("backup_stop_by_hand");
        if (!isStopByHand) {
            ArchitectureUtils.Logger2.d("AlbumObserverManager", "dealPhotoChange....重新启动图片备份");

            // Passes false, not forced, unlike the WeChat services below, which pass true.
            new PhotoBackupManager(BaseApplication.getInstance()).startBackup(false);

        } else {
            ArchitectureUtils.Logger2.d("AlbumObserverManager", "dealPhotoChange....手动暂停备份的，无法重新启动备份");
        }
    }

    /**
     * 处理视频发生的变化
     */
    private static void handleVideoChange() {

        ArchitectureUtils.Logger2.d("AlbumObserverManager", "dealPhotoChange");
        // Like the photo path, the merge manager is notified before the enabled check.
        AlbumLocalMergeManager.getInstance().onVideoChanged();
        AlbumBackupChecker albumBackupChecker = new AlbumBackupChecker();
        boolean isEnabled = albumBackupChecker.isVideoBackupEnabled();
        if (!isEnabled) {
            ArchitectureUtils.Logger2.d("AlbumObserverManager", "photo backup is disabled, return");
            return;
        }

        // Syncs VIP status only when video backup is enabled, and before any start.
        AlbumBackupTasks.syncVipStatus();

        boolean isStopByHand = ConfigPreferences.getInstance().getBoolean("backup_stop_by_hand");
        if (!isStopByHand) {
            new VideoBackupService(BaseApplication.getInstance()).startBackup(false);
        }

    }

    /**
     * 处理音频发生的变化
     */
    private static void handleAudioChange() {

        // Unlike photo and video, the audio path does not notify the merge manager and does not
        // read the manual-stop flag.
        AlbumBackupChecker albumBackupChecker = new AlbumBackupChecker();

        if (!albumBackupChecker.isAudioBackupEnabled()) {
            ArchitectureUtils.Logger2.d("AlbumObserverManager", "audio backup is disabled, return");
            return;
        }

        AudioBackupManager audioBackupManager = new AudioBackupManager(BaseApplication.getInstance());

        audioBackupManager.startBackup(false);
    }

   /**
    * 处理微信备份发生的变化
    */
   private static void handleWechatChange() {
    // Each of the four WeChat categories is checked on its own, so one notification can start up
    // to four services, each forced with true.
    ArchitectureUtils.Logger2.d("AlbumObserverManager", "dealWechatChange");
    WechatBackupConfig config = new WechatBackupConfig();
    if(config.isPhotoBackupEnabled()){
        ArchitectureUtils.Logger2.d("AlbumObserverManager", "photo backup is starting...");
        new WechatPhotoBackupService(BaseApplication.getInstance()).startBackup(true);
    }
    if(config.isVideoBackupEnabled()){
        ArchitectureUtils.Logger2.d("AlbumObserverManager", "video backup is starting...");
        // The VIP sync happens only for the video category, and before its service starts.
        WechatBackupTasks.syncVipStatus();
        new WechatVideoBackupService(BaseApplication.getInstance()).startBackup(true);
    }
    if(config.isFileBackupEnabled()){
        ArchitectureUtils.Logger2.d("AlbumObserverManager", "file backup is starting...");
        new WechatFileBackupService(BaseApplication.getInstance()).startBackup(true);
    }
    if(config.isOtherFileBackupEnabled()){
        ArchitectureUtils.Logger2.d("AlbumObserverManager", "other file backup is starting...");
        new WechatOtherFileBackupService(BaseApplication.getInstance()).startBackup(true);
    }
   }




    /**
     * Calling this again while an observer exists does nothing. The code 1 matches case 1 in the
     * handler.
     */
    public void registerPhotoObserver() {
        if (photoObserver == null) {
            photoObserver = new AlbumContentObserver(PhotoBackupQuery.PhotoData.URI, changeHandler,
                    1);
            photoObserver.register();
        }
    }

    public void registerVideoObserver() {
        if (videoObserver == null) {
            videoObserver = new AlbumContentObserver(VideoBackupQuery.VideoData.URI, changeHandler,
                    2);
            videoObserver.register();
        }
    }

    public void registerAudioObserver() {

        if (audioObserver == null) {
            audioObserver = new AlbumContentObserver(AudioBackupQuery.AudioData.URI, changeHandler,
                    3);
            audioObserver.register();
        }
    }

    public void registerWechatObserver() {
       if (wechatObserver == null) {
           wechatObserver = new WechatContentObserver(WechatBackupUriBuilder.uri, changeHandler,
                   4);
           wechatObserver.register();
       }
    }

    /**
     * Each unregister method checks for null, so this call is valid even if some observers were
     * never registered.
     */
    public void unregisterAll() {
        unregisterPhotoObserver();
        unregisterVideoObserver();
        unregisterAudioObserver();
        unregisterWechatObserver();
    }

    public void unregisterPhotoObserver() {
        if (photoObserver != null) {
            // The field is cleared after unregistering, so registerPhotoObserver can register a
            // fresh observer later.
            photoObserver.unregister();
            photoObserver = null;
        }
    }

    public void unregisterVideoObserver() {
        if (videoObserver != null) {
            videoObserver.unregister();
            videoObserver = null;
        }
    }

    public void unregisterAudioObserver() {
        if (audioObserver != null) {
            audioObserver.unregister();
            audioObserver = null;
        }
    }

    public void unregisterWechatObserver() {
       if (wechatObserver != null) {
           wechatObserver.unregister();
           wechatObserver = null;
       }
    }

}
