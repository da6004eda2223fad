package com.baidu.netdisk.kernel.architecture;

/**
 * The app's identity as the log agent reports it: channel, device id and version. Read from
 * {@link AppConstants} when first used, which is after the common config has set them.
 */
public final class SystemUtils {

    public static final String CHANNEL_ID = AppConstants.CHANNEL_NUM;

    public static final String DEVUID = AppConstants.DEVUID;

    public static final String APP_VERSION = AppConstants.APP_VERSION;

    private SystemUtils() {
    }
}
