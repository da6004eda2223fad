/*
 * Stands in for the mini-program engine's entries that open a mini program from its link, and a
 * file in a mini program (the engine ships them under these scrambled names). Hand on to the
 * launcher stand-in.
 */
package com.baidu.swan.__;

import android.net.Uri;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.swan.launcher.SwanLauncher;

public final class __ {

    private __() {
    }

    public static boolean Hu(String url) {
        return SwanLauncher.launch(url);
    }

    /**
     * Opens the file (its id, link and size) in the mini program of the link; source names the
     * caller. False when the link names no mini program.
     */
    public static boolean ___5(String url, CloudFile file, String source) {
        if (SwanLauncher.getAppKey(url) == null || file == null) {
            return false;
        }
        return SwanLauncher.launch(Uri.parse(url).buildUpon()
                .appendQueryParameter("fsid", String.valueOf(file.id))
                .appendQueryParameter("dlink", file.path)
                .appendQueryParameter("size", String.valueOf(file.size))
                .appendQueryParameter("source", source)
                .build().toString());
    }
}
