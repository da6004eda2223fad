/*
 * Helpers for the host that delegate date formatting and dp-to-px conversion, set two app flags
 * together, and give a default timeout.
 */
package com.baidu.swan.extener.external;

import com.baidu.swan.apps.util.DateUtils;
import com.baidu.swan.apps.util.ScreenUtils;
import com.baidu.swan.impl.flags.AppFlags;

import java.util.Date;

/**
 * 宿主工具类
 */
public class ExternalUtils {

    /**
     * 格式化日期
     */
    public static String formatDate(Date date, String format) {
        return DateUtils.formatDate(date, format);
    }

    /**
     * dp转px
     */
    public static int dp2px(float dp) {
        return ScreenUtils.dp2px(dp);
    }

    /**
     * flag设置
     *
     * @param enable 两个flag同时设置的值
     */
    public static void setAppFlags(boolean enable) {
        AppFlags.setEnabled(enable);
        // Both flags always get the same value, so this method cannot set them apart.
        AppFlags.setVisible(enable);
    }

    /**
     * 获取默认超时时间
     *
     * @return 默认超时时间
     */
    public static long getDefaultTimeout() {
        // 2 * 1000L gives 2000, computed as a long.
        return 2 * 1000L;
    }
}
