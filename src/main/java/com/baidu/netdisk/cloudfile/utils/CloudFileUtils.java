package com.baidu.netdisk.cloudfile.utils;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.service.CloudFileConstants;

import java.util.List;

/**
 * Path, name and icon helpers for cloud files.
 */
public final class CloudFileUtils {

    private static final String TAG = "CloudFileUtils";

    private static final String SEPARATOR = "/";

    private CloudFileUtils() {
    }

    /**
     * The full path of a file from its folder (or its own path) and its name: "/a" and "b" give
     * "/a/b"; a path that already ends with the name is kept; "/" and "b" give "/b".
     */
    public static String getFullPath(String path, String name) {
        if (TextUtils.isEmpty(name)) {
            return path;
        }
        if (TextUtils.isEmpty(path)) {
            return SEPARATOR + name;
        }
        if (path.equals(name) || path.endsWith(SEPARATOR + name)) {
            return path;
        }
        return path.endsWith(SEPARATOR) ? path + name : path + SEPARATOR + name;
    }

    public static String buildFilePath(String path, String name) {
        return getFullPath(path, name);
    }

    public static String buildPath(String path, String name) {
        return getFullPath(path, name);
    }

    public static String joinPath(String path, String name) {
        return getFullPath(path, name);
    }

    public static String getAbsolutePath(String path, String name) {
        return getFullPath(path, name);
    }

    /**
     * The path of a file renamed to name, in the same folder as oldPath.
     */
    public static String getNewFilePath(String oldPath, String name) {
        if (TextUtils.isEmpty(oldPath)) {
            return SEPARATOR + name;
        }
        int index = oldPath.lastIndexOf(SEPARATOR);
        String parent = index <= 0 ? SEPARATOR : oldPath.substring(0, index);
        return parent.endsWith(SEPARATOR) ? parent + name : parent + SEPARATOR + name;
    }

    /**
     * The last part of a path: "/a/b" gives "b"; "/" gives "".
     */
    public static String getDisplayName(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String p = path;
        while (p.length() > 1 && p.endsWith(SEPARATOR)) {
            p = p.substring(0, p.length() - 1);
        }
        int index = p.lastIndexOf(SEPARATOR);
        return index >= 0 ? p.substring(index + 1) : p;
    }

    /**
     * The name to show for a file: its own name, else the last part of its path.
     */
    public static String getDisplayName(String path, String filename) {
        return TextUtils.isEmpty(filename) ? getDisplayName(path) : filename;
    }

    public static String resolveFileName(String path, String filename) {
        return getDisplayName(path, filename);
    }

    /**
     * A folder path as shown to the user, without the leading and trailing separators: "/a/b/"
     * gives "a/b".
     */
    public static String getDisplayPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String p = path;
        while (p.startsWith(SEPARATOR)) {
            p = p.substring(1);
        }
        while (p.endsWith(SEPARATOR)) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /**
     * The cache key of an image: its path and its content digest.
     */
    public static String buildKey(String path, String md5) {
        return path + "_" + md5;
    }

    /**
     * The icon of a file of this name, or of a folder.
     */
    public static int getFileIconResId(String name, boolean isDir) {
        return FileType.getFileType(name, isDir).iconRes;
    }

    public static int getFileIconResId(String name, boolean isDir, String path, int category, boolean isLeaf) {
        return getFileIconResId(name, isDir);
    }

    public static int getFileIconRes(String name, boolean isDir) {
        return getFileIconResId(name, isDir);
    }

    public static int getFileIcon(String name, boolean isDir) {
        return getFileIconResId(name, isDir);
    }

    public static int getFileIcon(String name, boolean isDir, String path) {
        return getFileIconResId(name, isDir);
    }

    public static int getFileIcon(String name, boolean isDir, String path, int category, boolean isShared) {
        return getFileIconResId(name, isDir);
    }

    /**
     * The total size of the files (folders count as 0).
     */
    public static long calculateSize(List<CloudFile> files) {
        long size = 0;
        if (files != null) {
            for (CloudFile file : files) {
                if (file != null && !file.isDir()) {
                    size += file.getSize();
                }
            }
        }
        return size;
    }

    /**
     * Notes which kind of file the user opened from a search.
     */
    public static void recordFileInfo(String fileName, String category) {
        Log.d(TAG, "open " + category + " " + fileName);
    }

    /**
     * Whether the folder is the one that photo backups go to.
     */
    public static boolean isAlbumBackupDirectory(CloudFile file) {
        return file != null && CloudFileConstants.photoRemoteDir.equalsIgnoreCase(file.getFilePath());
    }

    /**
     * The backup guide is offered in the photo backup folder.
     */
    public static boolean shouldShowAutoBackupGuide(CloudFile file) {
        return isAlbumBackupDirectory(file);
    }
}
