/*
 * Stands in for the mini-program engine's launcher (com.baidu.swan.launcher). A mini program is
 * opened by its link bdnetdisk://swan/APP_KEY[/PATH]; the stand-in host activity
 * (com.baidu.swan.apps.SwanAppActivity) shows it; a file can go along with the link, to open in it.
 */
package com.baidu.swan.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.searchbox.unitedscheme.UnitedSchemeRuntime;
import com.baidu.swan.apps.SwanAppActivity;

public final class SwanLauncher {

    private static final String PREFIX = "bdnetdisk://swan/";

    private SwanLauncher() {
    }

    public static String getSwanPrefix() {
        return PREFIX;
    }

    /**
     * @return false when the link names no mini program
     */
    public static boolean launch(@Nullable String url) {
        if (TextUtils.isEmpty(getAppKey(url))) {
            return false;
        }
        Context context = UnitedSchemeRuntime.getAppContext();
        context.startActivity(new Intent(context, SwanAppActivity.class)
                .putExtra(SwanAppActivity.EXTRA_URL, url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /**
     * Readies the engine for a mini program about to be opened; the stand-in host needs nothing
     * ahead.
     */
    public static void prepare(String appKey) {
    }

    public static void openSwanApp(@Nullable String url) {
        launch(url);
    }

    /**
     * Opens the file (its id, link and size) in the mini program of the link; source names the
     * caller. False when the link names no mini program.
     */
    public static boolean openFile(String url, CloudFile file, String source) {
        if (getAppKey(url) == null || file == null) {
            return false;
        }
        return launch(Uri.parse(url).buildUpon()
                .appendQueryParameter("fsid", String.valueOf(file.id))
                .appendQueryParameter("dlink", file.path)
                .appendQueryParameter("size", String.valueOf(file.size))
                .appendQueryParameter("source", source)
                .build().toString());
    }

    /**
     * The mini program a link names, or null.
     */
    @Nullable
    public static String getAppKey(@Nullable String url) {
        if (url == null || !url.startsWith(PREFIX)) {
            return null;
        }
        String rest = url.substring(PREFIX.length());
        int end = rest.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int index = rest.indexOf(c);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        String key = rest.substring(0, end);
        return key.isEmpty() ? null : key;
    }
}
