/*
 * Keeps the ordered list of local backup folders and a map from each folder to its remote folder.
 * Both are loaded lazily. Folders come from the processor's config key, joined with "@#", or from
 * the processor's defaults when that key is empty. Mappings come from the backup database, plus
 * remote folders created on registration. A file's remote path comes from its nearest mapped
 * ancestor folder.
 */
package com.baidu.netdisk.backup;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.albumbackup.AlbumBackupPathBase;
import com.baidu.netdisk.cloudfile.service.CloudFileConstants;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理本地备份目录及其对应的远端路径
 */

public class MediaPathHelper extends AlbumBackupPathBase {

    /**
     * Supplies the database URI, the config key, the default folders, the remote naming and the
     * creation of remote folders.
     */
    private final IMediaBackupPathProcessor pathProcessor;

    /**
     * Kept free of duplicates by addBackupDir, and in insertion order.
     */
    private final ArrayList<String> backupDirs = new ArrayList<>();

    /**
     * Maps a local folder to its remote folder. Entries are only added here, never removed.
     */
    private final HashMap<String, String> remotePathMap = new HashMap<>();

    public MediaPathHelper(IMediaBackupPathProcessor processor) {
        pathProcessor = processor;
    }

    @Override
    public ArrayList<String> getBackupDirs() {
        // An empty list triggers a reload, so every call reloads until at least one folder is
        // stored.
        if (backupDirs.isEmpty()) {
            loadBackupDirs();
        }
        return backupDirs;

    }

    void resetBackupDirs() {
        // Only the list is cleared; the remote mappings stay, so registered folders are not
        // created again.
        backupDirs.clear();
        loadBackupDirs();
    }

    private void addBackupDir(String path) {
        if (!backupDirs.contains(path)) {
            backupDirs.add(path);
        }
    }

    private void loadPathMapFromDb() {
        ContentResolver resolver = BaseApplication.getInstance().getContentResolver();

        Uri uri = pathProcessor.getBackupUri();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[] {
                    "local_path",
                    "remote_path" },
                    null, null, null);
            // A null or empty cursor leaves the map as it was. The finally block still closes any
            // cursor it got.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            do {
                // Column 0 is local_path and column 1 is remote_path, in the order of the
                // projection above.
                String localPath =
                        cursor.getString(0);
                String remotePath =
                        cursor.getString(1);
                remotePathMap.put(localPath, remotePath);
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 从当前配置中读出保存的路径设置项，并往 backupDirs 写路径
     */
    private void loadBackupDirs() {

        migrateBackupDirsKey();

        // The database is read only while the map is empty, which avoids reloading rows on every
        // call.
        if (remotePathMap.isEmpty()) {
            loadPathMapFromDb();
        }

        String configKey = pathProcessor.getBackupDirsKey();
        String dirs = ConfigPreferences.getInstance().getString(configKey);

        // 没有配置路径时，加载默认备份目录
        if (!TextUtils.isEmpty(dirs)) {
            // String.split drops trailing empty pieces, so "/a@#/b@#" gives ["/a", "/b"], and a
            // value of just "@#" gives an empty array.
            String[] pathArray = dirs.split("@#");
            if (pathArray.length == 0) {
                return;
            }
            for (String path : pathArray) {
                registerBackupDir(path);
            }
        } else {
            loadDefaultBackupDirs();
        }

    }

    /**
     * 在old key下的文件迁移到new key上
     */
    private void migrateBackupDirsKey() {
        // Copies the old single key into both the photo and video keys, then removes it. After one
        // run this returns early.
        String old = ConfigPreferences.getInstance().getString("backup_dirs_key");
        if (TextUtils.isEmpty(old)) {
            return;
        }

        ConfigPreferences.getInstance().putString("photo_backup_dirs_key", old);
        ConfigPreferences.getInstance().putString("video_backup_dirs_key", old);
        ConfigPreferences.getInstance().remove("backup_dirs_key");
        ConfigPreferences.getInstance().asyncCommit();
    }

    @Override
    public String getRemotePath(String path) {
        if (backupDirs.isEmpty()) {
            loadBackupDirs();
        }

        File file = new File(path);
        File parentFile = file.getParentFile();
        String namePath = "";
        // Walks up from the file's parent to the nearest mapped folder and collects the skipped
        // folder names. With {/sdcard/DCIM → /R} and /sdcard/DCIM/Camera/a.jpg, Camera is
        // unmapped, so namePath becomes "Camera/", and the result is "/R/Camera/a.jpg".
        while (parentFile != null) {
            String parentPath = parentFile.getAbsolutePath();
            if (remotePathMap.containsKey(parentPath)) {
                return remotePathMap.get(parentPath) + File.separator + namePath + file.getName();
            }
            namePath = parentFile.getName() + File.separator + namePath;
            parentFile = parentFile.getParentFile();
        }

        // No ancestor is mapped, so the file goes straight under the inherited default root,
        // without its subfolders.
        return defaultRootPath + File.separator + file.getName();
    }

    /**
     * 按备份类型构造文件的远端备份路径
     */
    public String buildRemotePath(String localPath, int subType) {
        File file = new File(localPath);
        File parentFile = file.getParentFile();
        String namePath = "";
        while (parentFile != null) {
            namePath = parentFile.getName() + File.separator + namePath;
            parentFile = parentFile.getParentFile();
        }
        String rs = "";
        // Only the file name is kept. Subtype 1 goes to the photo folder, subtype 3 to the audio
        // folder, and every other subtype to a fixed WeChat backup folder.
        switch (subType) {
            case 1:
                rs = CloudFileConstants.photoRemoteDir + File.separator + file.getName();
                break;

            case 3:
                rs = CloudFileConstants.audioRemoteDir + File.separator + file.getName();
                break;

            default:
                rs = "/来自：微信备份" + File.separator + file.getName();
                break;
        }
        return rs;
    }

    private void loadDefaultBackupDirs() {
        ArrayList<String> dirs = pathProcessor.loadDefaultDirs(this);
        ArchitectureUtils.Logger2.d("MediaPathHelper", dirs.toString());
        for (String path : dirs) {
            registerBackupDir(path);
            // registerBackupDir has already added the path, and addBackupDir skips duplicates, so
            // this second add changes nothing.
            addBackupDir(path);
        }
    }

    private String generateUniqueName(String baseName) {
        int i = 1;
        String dstName = baseName;
        // A map of size n holds at most n values, so one of the n+1 candidates must be free. With
        // values {"/R", "/R(1)"} and base "/R", the result is "/R(2)".
        while (i <= remotePathMap.size() ) {
            if (!remotePathMap.containsValue(dstName)) {
                break;
            }
            dstName = baseName + "(" + (i++) + ")";
        }
        return dstName;
    }

    /**
     * 把本地路径放入本地备份目录队列，然后在远端创建相应的文件夹
     */
    private void registerBackupDir(String localPath) {

        // The folder is listed even if the steps below return early. Only the map depends on
        // having a login and on the remote folder being created, so a failed folder is retried on
        // its next registration.
        addBackupDir(localPath);
        if (remotePathMap.containsKey(localPath)) {
            return;
        }

        String baseRemotePath = pathProcessor.getRemotePath(localPath, this);
        String remotePath = generateUniqueName(baseRemotePath);
        String bduss = AccountUtils.getInstance().getBduss();
        // With an empty BDUSS, no remote folder is created and no mapping is stored.
        if (TextUtils.isEmpty(bduss)) {
            return;
        }
        if (pathProcessor.createRemoteDir(bduss, localPath, remotePath)) {
            remotePathMap.put(localPath, remotePath);
        }
    }

    /**
     * 设置需要备份的不同类型的照片路径存放位置 ,最少留有一个地址
     *
     * @param dirs 备份目录列表，保存时以@#分开
     * @return 配置是否发生变化
     */
    @Override
    public boolean setBackupDirs(List<String> dirs) {
        // Null or empty input leaves the current list and the stored setting untouched.
        if (dirs == null || dirs.size() == 0) {
            ArchitectureUtils.Logger2.d("MediaPathHelper", "AlbumBackupDirs Is NULL");
            return false;
        }

        // The list is cleared and rebuilt from the input, so folders left out of dirs disappear
        // from it.
        backupDirs.clear();
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = dirs.size(); i < size; ++i) {
            sb.append(dirs.get(i));
            registerBackupDir(dirs.get(i));
            // A separator follows every entry, including the last, so ["/a", "/b"] is stored as
            // "/a@#/b@#".
            sb.append("@#");
        }

        String configKey = pathProcessor.getBackupDirsKey();
        String oldDirs = ConfigPreferences.getInstance().getString(configKey);
        // An unchanged string returns false. The list has still been rebuilt and the folders
        // registered above.
        if (oldDirs.equals(sb.toString())) {
            return false;
        }

        ArchitectureUtils.Logger2.d("MediaPathHelper", "setBackupDirs dir:====" + sb.toString());
        ConfigPreferences.getInstance().putString(configKey, sb.toString());
        ConfigPreferences.getInstance().asyncCommit();
        return true;
    }

}
