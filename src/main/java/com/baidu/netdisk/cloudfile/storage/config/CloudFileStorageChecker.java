package com.baidu.netdisk.cloudfile.storage.config;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * Whether the local file table holds the whole drive: true once a full diff with the server has
 * finished (the "diff_result" flag), until the stored state is reset.
 */
public final class CloudFileStorageChecker {

    static final String KEY_DIFF_RESULT = "diff_result";

    static final String KEY_DIFF_CURSOR = "diff_cursor";

    private CloudFileStorageChecker() {
    }

    public static boolean isSuccessful() {
        return ConfigPreferences.getInstance().getBoolean(KEY_DIFF_RESULT, false);
    }

    /**
     * Marks the local table complete (or not) after a diff.
     */
    public static void setSuccessful(boolean successful) {
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        preferences.putBoolean(KEY_DIFF_RESULT, successful);
        preferences.asyncCommit();
    }

    /**
     * The position in the server's change log that the local table has caught up with; "" for none.
     */
    public static String getDiffCursor() {
        return ConfigPreferences.getInstance().getString(KEY_DIFF_CURSOR, "");
    }

    public static void setDiffCursor(String cursor) {
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        preferences.putString(KEY_DIFF_CURSOR, cursor);
        preferences.asyncCommit();
    }

    /**
     * Forgets the diff state, so the next diff starts over and fetches the whole drive.
     */
    public static void resetDiff() {
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        preferences.remove(KEY_DIFF_RESULT);
        preferences.remove(KEY_DIFF_CURSOR);
        preferences.asyncCommit();
    }
}
