package com.baidu.netdisk.ui.preview.unzip;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

/**
 * Which archive screen opens: the business guide variant only when the server switched it on (the
 * switch is kept in the preferences under "unzip_business_guide_enabled"; off by default).
 */
public class UnzipConfig {

    public static boolean isBusinessGuideEnabled() {
        return ConfigPreferences.getInstance().getBoolean("unzip_business_guide_enabled", false);
    }
}
