package com.baidu.netdisk.util;

import android.content.Context;

import com.baidu.netdisk.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The video player plugin: its native libraries live in the app's files folder
 * (plugins/videoplayer/lib for the player, plugins/videoplayer/core for its core), with a
 * "version" file beside them. It counts as installed when the player libraries are there, and
 * needs an update when its version is older than the one this build of the app works with.
 */
public final class AppInstallHelper {

    /** The plugin version this build of the app is made for. */
    static final int REQUIRED_VERSION = 1;

    private static final String PLUGIN_DIR = "plugins/videoplayer";

    private static final String LIB_DIR = "lib";

    private static final String CORE_DIR = "core";

    private static final String VERSION_FILE = "version";

    private static final AppInstallHelper INSTANCE = new AppInstallHelper();

    private volatile int mInstalledVersion = -1;

    private AppInstallHelper() {
    }

    public static AppInstallHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the installed plugin's version (0 when none is recorded).
     */
    public void init() {
        Context context = BaseApplication.getContext();
        if (context != null) {
            mInstalledVersion = readVersion(new File(pluginDir(context), VERSION_FILE));
        }
    }

    public boolean isInstalled(Context context) {
        String[] libs = new File(getPlaySdkSoPath(context)).list();
        boolean installed = libs != null && libs.length > 0;
        if (installed && mInstalledVersion < 0) {
            mInstalledVersion = readVersion(new File(pluginDir(context), VERSION_FILE));
        }
        return installed;
    }

    public boolean needsUpdate() {
        if (mInstalledVersion < 0) {
            init();
        }
        return mInstalledVersion < REQUIRED_VERSION;
    }

    public String getPlaySdkSoPath(Context context) {
        return new File(pluginDir(context), LIB_DIR).getAbsolutePath();
    }

    public String getPlaySdkSoCorePath(Context context) {
        return new File(pluginDir(context), CORE_DIR).getAbsolutePath();
    }

    private static File pluginDir(Context context) {
        return new File(context.getFilesDir(), PLUGIN_DIR);
    }

    private static int readVersion(File file) {
        if (!file.isFile()) {
            return 0;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) Math.min(file.length(), 32)];
            int read = in.read(data);
            return read <= 0 ? 0 : Integer.parseInt(new String(data, 0, read, Charset.forName("UTF-8")).trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do: the version was read or is 0
                }
            }
        }
    }
}
