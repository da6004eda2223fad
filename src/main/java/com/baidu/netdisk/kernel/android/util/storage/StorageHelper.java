/*
 * Finds the built-in shared storage through Environment and a removable card through the app's
 * external files folders, and tests whether a path lies under either root. The singleton keeps
 * only a context; the card root is worked out anew on each call, so a card inserted or removed
 * later is seen. The many alias methods all lead to getDefaultStorage or getSecondStorage.
 */
package com.baidu.netdisk.kernel.android.util.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The device's storage volumes: the built-in shared storage (primary, "default", "internal") and
 * a removable card when there is one (secondary, "second", "external").
 */
public class StorageHelper {

    private static StorageHelper sInstance;

    private final Context mContext;

    /**
     * The application context is preferred so the singleton does not keep an activity alive; the
     * given context is used only when it has none.
     */
    private StorageHelper(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized StorageHelper getInstance(Context context) {
        // Only the first caller's context is kept; later arguments are ignored.
        if (sInstance == null) {
            sInstance = new StorageHelper(context);
        }
        return sInstance;
    }

    public File getDefaultStorage() {
        return Environment.getExternalStorageDirectory();
    }

    public File getDefaultStorageFile() {
        return getDefaultStorage();
    }

    public File getInternalStorageDir() {
        return getDefaultStorage();
    }

    public String getPrimaryStoragePath() {
        return getDefaultStorage().getAbsolutePath();
    }

    public boolean hasInternalStorage() {
        return getDefaultStorage() != null;
    }

    public boolean isInternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The removable card's root, or null without one. */
    public File getSecondStorage() {
        File[] dirs = mContext.getExternalFilesDirs(null);
        // Entry 0 of getExternalFilesDirs is the primary storage and entry 1 the first secondary
        // volume; that entry is null while the volume is unavailable.
        if (dirs == null || dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        // The app's folder on the card is <root>/Android/data/<package>/files.
        String path = dirs[1].getAbsolutePath();
        int android = path.indexOf("/Android/data/");
        // For example "/storage/1234-5678/Android/data/pkg/files" is cut to "/storage/1234-5678".
        // A path without the marker, or with it at index 0, is returned whole.
        return android > 0 ? new File(path.substring(0, android)) : dirs[1];
    }

    public File getSecondStorageFile() {
        return getSecondStorage();
    }

    public File getExternalStorageDir() {
        return getSecondStorage();
    }

    public String getSecondaryStoragePath() {
        File card = getSecondStorage();
        return card == null ? null : card.getAbsolutePath();
    }

    public boolean hasSecondaryStorage() {
        return getSecondStorage() != null;
    }

    public boolean hasExternalStorage() {
        return hasSecondaryStorage();
    }

    public boolean isSecondaryStorageMounted() {
        File card = getSecondStorage();
        return card != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(card));
    }

    public boolean isExternalStorageAvailable() {
        return isSecondaryStorageMounted();
    }

    public boolean isOnPrimaryStorage(String path) {
        return isUnder(path, getPrimaryStoragePath());
    }

    public boolean isOnSecondaryStorage(String path) {
        return isUnder(path, getSecondaryStoragePath());
    }

    private static boolean isUnder(String path, String root) {
        // Requiring a separator after the root keeps a sibling with the same prefix out:
        // "/storage/emulated/01" is not under "/storage/emulated/0".
        return path != null && root != null && (path.equals(root) || path.startsWith(root + File.separator));
    }
}
