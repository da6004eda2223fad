/*
 * Resolves and creates app storage directories, preferring the app's external files directory and
 * falling back to the parent of the internal files directory. getNoteDir builds a path under a
 * fixed note folder and creates it if missing. When that path lies in internal storage, it runs
 * chmod 755 through a shell on the new directory and on its parents up to the note folder root.
 */
package com.baidu.inote.permission;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Image storage path
 */
public class StorageUtils {

    private static String cachedExternalPath;

    private static boolean cacheChecked = false;
    private static long cacheTime = 0l;


    public static String getImageDir(Context context) {
        return getNoteDir(context, "img");
    }

    public static String getNoteDir(Context context, String sub) {
        String dirPath;
        // subPath begins with "/" and is joined after another separator, giving e.g.
        // "<dir>//BaiduNote/img"; java.io.File collapses the duplicate separator.
        String subPath = "/BaiduNote" + File.separator + sub;
        String externalDir = getWritableDir(context);
        if (externalDir != null) {
            dirPath = externalDir + File.separator + subPath;
        } else {
            // Reached only when getWritableDir found neither directory, so the internal directory
            // is queried once more.
            String internalDir = getInternalDir(context);
            if (internalDir != null) {
                dirPath = internalDir + File.separator + subPath;
            } else {
                dirPath = null;
            }
        }

        if (dirPath != null) {
            File dir = new File(dirPath);
            // Permissions are applied only when the directory is newly created here.
            if (!dir.exists()) {
                dir.mkdirs();

                if (isInternalPath(context, dirPath)) {
                    setDirPermissions(dirPath, getInternalDir(context) + File.separator + "/BaiduNote");
                }
            }
        }
        return dirPath;
    }

    public static String getWritableDir(Context context) {
        String externalDir = getExternalDir(context);
        if (externalDir == null) {
            externalDir = getInternalDir(context);
        }

        return externalDir;
    }

    public static String getExternalDir(Context context) {
        if (cachedExternalPath != null) {
            return cachedExternalPath;
        }

        String externalDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalDirFile = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable.
            if (externalDirFile != null && externalDirFile.exists()) {
                File dirFile = new File(externalDirFile.getAbsolutePath());
                if (dirFile.exists() || dirFile.mkdirs()) {
                    externalDir = dirFile.getAbsolutePath();
                }
            }
        }

        return externalDir;
    }


    public static String getInternalDir(Context context) {
        String appPath = null;
        File internalDir = context.getFilesDir();
        // The parent of filesDir is the app data directory, e.g. "/data/user/0/<pkg>/files" gives
        // "/data/user/0/<pkg>".
        if (internalDir.exists()) {
            appPath = internalDir.getParent();
        }
        return appPath;
    }

    public static boolean isInternalPath(Context context, String path) {
        String internalDir = getInternalDir(context);
        return path != null && internalDir != null && path.startsWith(internalDir);
    }

    public static void chmodPath(String path, String mod) {
        Process process = null;
        try {
            // mode and path go to sh -c as positional parameters $0 and $1, so a space in the path
            // stays one argument. If chmod fails, busybox chmod is tried.
            String[] cmd = {"sh", "-c", "chmod \"$0\" \"$1\" || busybox chmod \"$0\" \"$1\"", mod, path};
            process = Runtime.getRuntime().exec(cmd);
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static void setDirPermissions(String filePath, String rootPath) {
        applyPermissions(filePath, "755", rootPath);
    }

    public static void applyPermissions(String filePath, String mode, String rootPath) {
        try {
            chmodPath(filePath, mode);
            File rootFile = null;
            if (rootPath != null && rootPath.trim().length() > 0) {
                rootFile = new File(rootPath);
            }
            File file = new File(filePath);
            File parent = file.getParentFile();
            // Example: with root ".../BaiduNote", chmodding ".../BaiduNote/img" also covers
            // ".../BaiduNote" and stops at its parent. A null root walks up to "/".
            while (parent != null && (rootFile == null || parent.getAbsolutePath().contains(rootFile.getAbsolutePath()))) {
                chmodPath(parent.getAbsolutePath(), mode);
                parent = parent.getParentFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
