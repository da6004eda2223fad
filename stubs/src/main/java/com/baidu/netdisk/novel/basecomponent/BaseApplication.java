/*
 * Stands in for the outside novel base module (com.baidu.netdisk.novel.basecomponent): the
 * process-wide context the reading engine works with, and the folder of its hyphenation data.
 */
package com.baidu.netdisk.novel.basecomponent;

import android.content.Context;

public final class BaseApplication {

    public static Context mContext;

    public static String HYPHEN_DIR;

    private BaseApplication() {
    }
}
