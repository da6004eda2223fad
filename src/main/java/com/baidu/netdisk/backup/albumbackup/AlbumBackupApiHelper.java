/*
 * Keeps the album backup records in step with the server for the current account. The query
 * methods pull the remote photo or video backup config once. They store success in
 * ConfigPreferences so later calls return at once, and they broadcast a done intent.
 * saveAlbumBackupConf pushes locally recorded photo or video backup entries up in batches over
 * Wi-Fi, after pruning rows whose files are gone at most every fifteen days. Backup locks are
 * requested and released with a bounded retry count, and the server's lock id is kept in a
 * preference key chosen from the lock type. The query and save methods are static synchronized, so
 * they serialize with each other on the class.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.network.api.AlbumBackupApi;
import com.baidu.netdisk.backup.network.model.AlbumBackupLockResponse;
import com.baidu.netdisk.backup.network.model.OldAlbumBackupConfBean;
import com.baidu.netdisk.backup.photo.provider.PhotoBackupContract;
import com.baidu.netdisk.backup.photo.provider.PhotoBackupProviderHelper;
import com.baidu.netdisk.backup.video.provider.VideoBackupContract;
import com.baidu.netdisk.backup.video.provider.VideoBackupProviderHelper;
import com.baidu.netdisk.base.storage.config.ServerConfigSettings;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.kernel.android.util.FileUtils;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.android.util.storage.StorageUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.StatisticsTask;
import com.baidu.netdisk.storage.AppDirs;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AlbumBackupApiHelper {
    /**
     * Lock type codes sent to the server; saveLockId, getLockId, removeLockId and getLockTag map
     * each code to its own preference key or tag, and any other value falls back to the photo key
     * and the tag "ab".
     */
    private static final int LOCK_TYPE_AUDIO_BACKUP = 1;
    private static final int LOCK_TYPE_FILE_BACKUP = 3;

    private static final int LOCK_TYPE_PHOT_BACKUP = 0;
    private static final int LOCK_TYPE_VIDEO_BACKUP = 2;

    /**
     * 查询照片备份的结果.
     *
     * @param bduss bduss.
     * @param uid   uid.
     * @return true,表示查询到了备份信息,false,表示未获取到备份信息.
     */
    public static synchronized boolean queryBackupPhoto(String bduss, String uid) {
        boolean isSuccess = false;
        // Once a run has stored true, later calls return here with no network request and no
        // broadcast.
        boolean getBackupPhotoOK = ConfigPreferences.getInstance().getBoolean("get_backup_photo_success", false);
        if (getBackupPhotoOK) {
            return true;
        } else {
            try {
                AlbumLocalMergeManager.getInstance().mergePhotoBackup();
                // The first value of each returned Pair is taken as the success of that request;
                // the second value only chooses which key is fetched next.
                Pair<Boolean, Boolean> photoConfigPair = new AlbumBackupApi(bduss, uid)
                        .getBackupConf("albumbackup_photos_1");
                isSuccess = photoConfigPair.first;
                // If the first photo key succeeded but its second flag is false, the legacy
                // "albumbackup" key is fetched instead of "albumbackup_photos_2". The result is
                // the AND of both requests, so true then false gives false.
                if (photoConfigPair.first && !photoConfigPair.second) {
                    //表示需要同步旧版本的照片数据.
                    photoConfigPair = new AlbumBackupApi(bduss, uid)
                            .getBackupConf("albumbackup");
                } else {
                    photoConfigPair = new AlbumBackupApi(bduss, uid)
                            .getBackupConf("albumbackup_photos_2");
                }
                isSuccess = isSuccess && photoConfigPair.first;
            } catch (RemoteException exception) {
                Logger2.e("AlbumBackupApiHelper", exception.getMessage());
                isSuccess = false;
                // The return inside the catch still runs the finally block, so the false flag is
                // stored and the done broadcast is sent before the method exits.
                return false;
            } catch (IOException exception) {
                Logger2.e("AlbumBackupApiHelper", exception.getMessage());
                isSuccess = false;
                return false;
            } finally {
                Logger2.d("AlbumBackupApiHelper",
                        "getBackupPhoto isSuccess " + isSuccess);
                // A stored false leaves the short-circuit off, so the next call retries the whole
                // sequence; the broadcast goes out after every attempt, failed or not.
                ConfigPreferences.getInstance()
                        .putBoolean("get_backup_photo_success", isSuccess);
                ConfigPreferences.getInstance().commit();
                Intent intent = new Intent("com.baidu.netdisk.ACTION_SYNC_PHOTO_BACKUP_LIST_DONE");
                LocalBroadcastManager.getInstance(BaseApplication.mContext)
                        .sendBroadcast(intent);
            }
            return isSuccess;
        }
    }

    /**
     * 查询视频备份的结果.
     *
     * @param bduss bduss.
     * @param uid   uid.
     * @return true,表示查询到了备份信息,false,表示未获取到备份信息.
     */
    public static synchronized boolean queryBackupVideo(String bduss, String uid) {
        boolean isSuccess = false;
        boolean getBackupVideoOK = ConfigPreferences.getInstance().getBoolean("get_backup_video_success", false);
        if (getBackupVideoOK) {
            return true;
        } else {
            try {
                AlbumLocalMergeManager.getInstance().mergeVideoBackup();
                // Only one video key is fetched, and its first value alone decides success.
                Pair<Boolean, Boolean> videoConfigPair = new AlbumBackupApi(bduss, uid)
                        .getBackupConf("albumbackup_videos_1");
                isSuccess = videoConfigPair.first;
            } catch (RemoteException exception) {
                Logger2.e("AlbumBackupApiHelper", exception.getMessage());
            } catch (IOException exception) {
                Logger2.e("AlbumBackupApiHelper", exception.getMessage());
            } finally {
                Logger2.d("AlbumBackupApiHelper",
                        "getBackupVideo isSuccess " + isSuccess);
                ConfigPreferences.getInstance()
                        .putBoolean("get_backup_video_success", isSuccess);
                ConfigPreferences.getInstance().commit();
                Intent intent = new Intent("com.baidu.netdisk.ACTION_SYNC_VIDEO_BACKUP_LIST_DONE");
                LocalBroadcastManager.getInstance(BaseApplication.mContext)
                        .sendBroadcast(intent);
            }
            return isSuccess;
        }
    }

    /**
     * Runs the photo query and then the video query inside one StatisticsTask and discards both
     * results. Listeners learn the outcome from the two done broadcasts, and each query returns
     * early when its flag is already set.
     */
    public static void asyncQueryBackupStatus(final String bduss, final String uid) {
        StatisticsTask task = new StatisticsTask("asyncGetBackupUserConfRunnable") {
            @Override
            protected void performExecute() throws Exception {
                queryBackupPhoto(bduss, uid);
                queryBackupVideo(bduss, uid);
            }
        };
        task.start();
    }

    /**
     * An empty path returns without starting a task. Inside the task the file is routed by
     * FileType to the photo or video provider helper, and any other type is ignored. The bduss
     * comes from the current account, not from a parameter.
     */
    public static void asyncSaveUploadBackup(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        StatisticsTask task = new StatisticsTask("asyncSaveUploadBackupRunnable") {
            @Override
            protected void performExecute() throws Exception {
                if (FileType.isImage(filePath)) {
                    PhotoBackupProviderHelper photoBackupProviderHelper = new PhotoBackupProviderHelper(
                            AccountUtils.getInstance().getBduss());
                    photoBackupProviderHelper.saveBackupFile(filePath, false);
                } else if (FileType.isVideo(filePath)) {
                    VideoBackupProviderHelper videoBackupProviderHelper = new VideoBackupProviderHelper(
                            AccountUtils.getInstance().getBduss());
                    videoBackupProviderHelper.saveBackupFile(filePath);
                }
            }
        };
        task.start();
    }

    public static void asyncSaveAlbumBackupConf(final String bduss, final String uid,
                                                final boolean isVideo) {
        // The login check happens before the task starts, while the empty-bduss check happens
        // inside it, so an empty bduss starts a task that does nothing.
        if (!AccountUtils.getInstance().isLogin()) {
            return;
        }
        StatisticsTask task = new StatisticsTask("asyncSaveAlbumBackupConfRunnable") {
            @Override
            protected void performExecute() throws Exception {
                if (!TextUtils.isEmpty(bduss)) {
                    saveAlbumBackupConf(bduss, uid, isVideo);
                }
            }
        };
        task.start();
    }

    /**
     * Prunes stale rows, builds the photo or video config lists from the local database, then
     * sends each list as one JSON request. The matching need_sync flag is cleared only when every
     * batch succeeds.
     */
    public static synchronized void saveAlbumBackupConf(String bduss,
                                                        String uid,
                                                        boolean isVideo) {
        // The prune runs on every call but does its work only after its fifteen-day interval has
        // passed.
        clearExpiredBackupFiles(bduss);

        //查询数据库,生成json数据.
        OldAlbumBackupConfBean oldAlbumBackupConfBean = new OldAlbumBackupConfBean();
        // Starts true so that the AND below accumulates over all batches; one failed batch makes
        // the whole save fail.
        boolean saveSuccess = true;
        // The need_sync flags default to true. After a successful save clears one, that kind is no
        // longer built, and the empty-lists check below returns.
        if (isVideo &&
                ConfigPreferences.getInstance()
                        .getBoolean("need_sync_videos", true)) {
            VideoBackupQuery videoBackupQuery = new VideoBackupQuery();
            List videoBackupConfList = videoBackupQuery.queryBackupConfs(bduss);
            oldAlbumBackupConfBean = oldAlbumBackupConfBean.buildVideos(videoBackupConfList);
        } else if (!isVideo && ConfigPreferences.getInstance()
                .getBoolean("need_sync_photos", true)) {
            PhotoBackupQuery photoBackupQuery = new PhotoBackupQuery();
            List photoBackupConfList = photoBackupQuery.queryBackupConfs(bduss);
            oldAlbumBackupConfBean = oldAlbumBackupConfBean.buildPhotos(photoBackupConfList);
        }
        //没有获取到最新的并且需要同步的备份数据或者不是wifi网络,则直接返回
        if (oldAlbumBackupConfBean.lists == null || oldAlbumBackupConfBean.lists.length == 0
                || !NetworkUtils2.isWifi(BaseApplication.getContext())) {
            return;
        }

        AlbumBackupApi albumBackupApi = new AlbumBackupApi(bduss, uid);
        try {
            //开始提交本地的数据到服务器.
            List[] backupConfList = oldAlbumBackupConfBean.lists;
            for (List subList : backupConfList) {
                if (isVideo) {
                    // The network call sits before "&& saveSuccess", so short-circuiting never
                    // skips a batch; every batch is still sent after an earlier one fails.
                    saveSuccess = albumBackupApi.saveBackupConf("albumbackup_videos_1",
                            new Gson().toJson(subList)) && saveSuccess;
                } else {
                    saveSuccess = albumBackupApi.saveBackupConf("albumbackup_photos_1",
                            new Gson().toJson(subList)) && saveSuccess;
                }
            }
            //视频还是图片保存的结果是和并的(只要上传失败就认为是失败的)
            if (saveSuccess) {
                //保存成功则将conf值设置为false.
                ConfigPreferences.getInstance().putBoolean(isVideo ?
                        "need_sync_videos"
                        : "need_sync_photos", false);
                ConfigPreferences.getInstance().commit();
            }
            Logger2.i("AlbumBackupApiHelper", "saveAlbumBackupConf ");
        } catch (RemoteException exception) {
            Logger2.e("AlbumBackupApiHelper", exception.getMessage(), exception);
        } catch (IOException exception) {
            Logger2.e("AlbumBackupApiHelper", exception.getMessage(), exception);
        }
    }

    /**
     * 每半个月清理一次已经移动的文件.
     *
     * @param uid uid.
     * @return 清理了多少个文件.
     */
    private static int clearExpiredBackupFiles(String uid) {
        long lastClearFilesTime = ConfigPreferences.getInstance()
                .getLong("last_clear_backup_files_time", 0);
        long current = System.currentTimeMillis();
        // 15 * 24 * 60 * 60 * 1000 = 1,296,000,000 ms, which still fits in int before the long
        // comparison. A last clear ten days ago returns 0, and the default 0 makes the first call
        // prune.
        if (current - lastClearFilesTime < 15 * 24 * 60 * 60 * 1000) {
            return 0;
        }
        // The timestamp is written only after both tables are pruned, so missing storage or an
        // early return leaves the next call free to try again.
        if (!StorageUtils.isExternalStorageAvailable()) {
            return 0;
        }

        int deleteFileCount = 0;
        // The photo and video config tables are pruned separately and their counts summed.
        deleteFileCount += clearUnExistFiles(uid, PhotoBackupContract.PhotoBackupConf.buildUri(uid));
        deleteFileCount += clearUnExistFiles(uid, VideoBackupContract.VideoBackupConf.buildUri(uid));
        ConfigPreferences.getInstance().putLong("last_clear_backup_files_time", System.currentTimeMillis());
        ConfigPreferences.getInstance().commit();

        return deleteFileCount;
    }

    /**
     * 根据uri删除数据库中不存在的文件.
     *
     * @param uid uid.
     * @return 删除成功的数量.
     */
    private static int clearUnExistFiles(String uid, Uri uri) {
        String mountStatus = AppDirs.getExternalStorageState();
        // Only rows under the external storage root are examined, and nothing is done unless that
        // storage is mounted.
        if (!mountStatus.equals(Environment.MEDIA_MOUNTED)) {
            return 0;
        }
        String externalStoragePath = AppDirs.getExternalStorageDirectory().getPath();
        ContentResolver contentResolver = BaseApplication.getContext().getContentResolver();
        // The LIKE pattern is the storage path plus "%", so it matches every local_path that
        // starts with that root.
        Cursor cursor = contentResolver.query(uri,
                new String[]{
                        "_id",
                        "local_path"
                },
                "local_path like ?",
                new String[]{externalStoragePath + "%"},
                null);

        List<Long> deleteIds = new ArrayList<Long>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Columns 1 and 0 follow the projection order of _id then local_path.
                    String path = cursor.getString(1);
                    if (!FileUtils.isFileExist(path)) {
                        deleteIds.add(cursor.getLong(0));
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed before the delete, even if reading throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        int deleteBackupFileCount = deleteIds.size();
        Logger2.d("AlbumBackupApiHelper", "clearUnExistFiles " + deleteIds.size());
        if (!deleteIds.isEmpty()) {
            // All missing ids go in one delete; for ids 3 and 7 the clause is "_id IN (3,7)". An
            // empty list issues no delete.
            contentResolver.delete(uri, "_id"
                            + " IN ("
                            + TextUtils.join(",", deleteIds)
                            + ")"
                    , null);
        }
        // Returns how many ids were collected, not the row count reported by delete().
        return deleteBackupFileCount;
    }

    /**
     * 申请备份锁.
     *
     * @param bduss    bduss.
     * @param uid      uid.
     * @param lockType LOCK_TYPE_PHOT_BACKUP，LOCK_TYPE_VIDEO_BACKUP，LOCK_TYPE_AUDIO_BACKUP，LOCK_TYPE_FILE_BACKUP.
     * @return 如果请求失败，则返回null，否则第一个值表示是否获得了锁;
     * 第二个参数为备份锁锁的时间.
     */
    public static Pair<Boolean, Long> requestBackupLock(String bduss, String uid, int lockType) {
        ServerConfigSettings configSettings = ServerConfigSettings.getInstance();
        // The loop runs while retry <= backupLockRetryCount, so a count of 2 allows three
        // attempts. Only caught exceptions lead to another attempt.
        int retry = 0;
        try {
            do {
                try {
                    AlbumBackupLockResponse response = new AlbumBackupApi(
                            bduss, uid).requestLock(lockType, getLockTag(lockType));
                    if (response != null && (response.errno == 0
                            || response.errno == 4)) {
                        // A non-empty lockID from the server is stored for errno 0 and errno 4
                        // alike.
                        if (!TextUtils.isEmpty(response.lockID)) {
                            saveLockId(lockType, response.lockID);
                        }
                        // With errno 4, any stored id, including one just saved from this
                        // response, is removed. A RemoteException is then thrown, which the inner
                        // catch logs before the next attempt. Only when no id is stored does the
                        // method report (false, 0).
                        if (response.errno == 4) {
                            String tmpLocaLockId = getLockId(lockType);
                            if (!TextUtils.isEmpty(tmpLocaLockId)) {
                                removeLockId(lockType);
                                throw new RemoteException(-1, "lockID is dirty!");
                            }
                            return new Pair<Boolean, Long>(false, 0L);
                        }
                        // The cast applies to relock before the multiplication, so it is done in
                        // long; a relock of 30 gives 30000.
                        return new Pair<Boolean, Long>(true, (long) response.relock * 1000);
                    } else {
                        // A null response or any other errno returns null at once, with no retry.
                        Logger2.w("AlbumBackupApiHelper", "response error! response = " + response);
                        return null;
                    }
                } catch (KeyManagementException e) {
                    Logger2.e("AlbumBackupApiHelper", e.getMessage(), e);
                } catch (UnrecoverableKeyException e) {
                    Logger2.e("AlbumBackupApiHelper", e.getMessage(), e);
                } catch (NoSuchAlgorithmException e) {
                    Logger2.e("AlbumBackupApiHelper", e.getMessage(), e);
                } catch (KeyStoreException e) {
                    Logger2.e("AlbumBackupApiHelper", e.getMessage(), e);
                } catch (JSONException e) {
                    Logger2.e("AlbumBackupApiHelper", e.getMessage(), e);
                } catch (IOException e) {
                    Logger2.e("AlbumBackupApiHelper", "", e);
                } catch (RemoteException e) {
                    Logger2.e("AlbumBackupApiHelper", "", e);
                }
                retry++;
            } while (retry <= configSettings.backupLockRetryCount);

            Logger2.w("AlbumBackupApiHelper", "request lock failed over limit!");
        } finally {
            //donothing.
        }
        return null;
    }

    /**
     * saveLockId, getLockId and removeLockId use the same type-to-key mapping, so an id saved for
     * a type is read back and removed under the same key.
     */
    private static void saveLockId(int lockType, String lockId) {
        String lockIdName = "album_backup_lock_id";
        if (lockType == LOCK_TYPE_PHOT_BACKUP) {
            lockIdName = "album_backup_lock_id";
        } else if (lockType == LOCK_TYPE_AUDIO_BACKUP) {
            lockIdName = "audio_backup_lock_id";
        } else if (lockType == LOCK_TYPE_VIDEO_BACKUP) {
            lockIdName = "video_backup_lock_id";
        } else if (lockType == LOCK_TYPE_FILE_BACKUP) {
            lockIdName = "file_backup_lock_id";
        }
        ConfigPreferences.getInstance().putString(lockIdName, lockId);
        ConfigPreferences.getInstance().commit();
    }

    public static String getLockId(int lockType) {
        String lockIdName = "album_backup_lock_id";
        if (lockType == LOCK_TYPE_PHOT_BACKUP) {
            lockIdName = "album_backup_lock_id";
        } else if (lockType == LOCK_TYPE_AUDIO_BACKUP) {
            lockIdName = "audio_backup_lock_id";
        } else if (lockType == LOCK_TYPE_VIDEO_BACKUP) {
            lockIdName = "video_backup_lock_id";
        } else if (lockType == LOCK_TYPE_FILE_BACKUP) {
            lockIdName = "file_backup_lock_id";
        }

        // Callers test the result with TextUtils.isEmpty, so they treat an absent key and an empty
        // string alike.
        String lockID = ConfigPreferences.getInstance().getString(lockIdName);
        return lockID;
    }

    private static void removeLockId(int lockType) {
        String lockIdName = "album_backup_lock_id";
        if (lockType == LOCK_TYPE_PHOT_BACKUP) {
            lockIdName = "album_backup_lock_id";
        } else if (lockType == LOCK_TYPE_AUDIO_BACKUP) {
            lockIdName = "audio_backup_lock_id";
        } else if (lockType == LOCK_TYPE_VIDEO_BACKUP) {
            lockIdName = "video_backup_lock_id";
        } else if (lockType == LOCK_TYPE_FILE_BACKUP) {
            lockIdName = "file_backup_lock_id";
        }

        ConfigPreferences.getInstance().remove(lockIdName);
        ConfigPreferences.getInstance().commit();
    }

    /**
     * 释放锁.
     *
     * @param bduss    bduss.
     * @param uid      uid.
     * @param lockType lockType LOCK_TYPE_PHOT_BACKUP，LOCK_TYPE_VIDEO_BACKUP，LOCK_TYPE_AUDIO_BACKUP，LOCK_TYPE_FILE_BACKUP.
     */
    public static void releaseBackupLock(String bduss, String uid, int lockType) {
        // Each attempt removes the stored lock id before calling the server, so the local id is
        // gone even when every attempt fails. The first call that does not throw ends the loop,
        // and its result is not checked.
        ServerConfigSettings configSettings = ServerConfigSettings.getInstance();
        int retry = 0;
        try {
            do {
                try {
                    removeLockId(lockType);
                    // 释放锁
                    new AlbumBackupApi(bduss, uid)
                            .releaseLock(lockType, getLockTag(lockType));
                    break;
                } catch (KeyManagementException e) {
                    Logger2.e("AlbumBackupApiHelper", e.getMessage(), e);
                } catch (UnrecoverableKeyException e) {
                    Logger2.e("AlbumBackupApiHelper", e.getMessage(), e);
                } catch (NoSuchAlgorithmException e) {
                    Logger2.e("AlbumBackupApiHelper", e.getMessage(), e);
                } catch (KeyStoreException e) {
                    Logger2.e("AlbumBackupApiHelper", e.getMessage(), e);
                } catch (JSONException e) {
                    Logger2.e("AlbumBackupApiHelper", e.getMessage(), e);
                } catch (IOException e) {
                    Logger2.e("AlbumBackupApiHelper", "", e);
                } catch (RemoteException e) {
                    Logger2.e("AlbumBackupApiHelper", "", e);
                }
                retry++;
            } while (retry <= configSettings.backupLockRetryCount);
        } finally {
            // do nothing
        }
    }

    /**
     * Whether the server lets the account back up now; false when it can't be asked.
     */
    public static boolean isBackupAllowed(String bduss, String uid) {
        try {
            // Any exception, runtime ones included, is turned into false.
            return new AlbumBackupApi(bduss, uid).isBackupAllowed();
        } catch (Exception e) {
            Logger2.e("AlbumBackupApiHelper", "backup state", e);
            return false;
        }
    }

    /**
     * Tells the server whether this device's backup runs.
     */
    public static void reportBackupState(String bduss, String uid, boolean running) {
        try {
            // Failures are only logged; the caller gets no signal.
            new AlbumBackupApi(bduss, uid).reportBackupState(running);
        } catch (Exception e) {
            Logger2.e("AlbumBackupApiHelper", "report backup state", e);
        }
    }

    /**
     * The tag is sent alongside the lock type on both request and release, so both calls must map
     * a type to the same string.
     */
    private static String getLockTag(int lockType) {
        String tag = "ab";
        if (lockType == LOCK_TYPE_PHOT_BACKUP) {
            tag = "ab";
        } else if (lockType == LOCK_TYPE_AUDIO_BACKUP) {
            tag = "audb";
        } else if (lockType == LOCK_TYPE_VIDEO_BACKUP) {
            tag = "vb";
        } else if (lockType == LOCK_TYPE_FILE_BACKUP) {
            tag = "fb";
        }
        return tag;
    }
}
