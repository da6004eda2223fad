/*
 * Stands in for the mini-program engine's entry that opens a mini program from its link (the
 * engine ships it under this scrambled name). Hands on to the launcher stand-in.
 */
package com.baidu.swan.__;

import com.baidu.swan.launcher.SwanLauncher;

public final class __ {

    private __() {
    }

    public static boolean Hu(String url) {
        return SwanLauncher.launch(url);
    }
}
