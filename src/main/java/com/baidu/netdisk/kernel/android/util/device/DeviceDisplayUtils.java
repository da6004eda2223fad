package com.baidu.netdisk.kernel.android.util.device;

import com.baidu.netdisk.kernel.android.util.DisplayUtils;

/**
 * The screen helpers under the name the advert code imports.
 */
public class DeviceDisplayUtils extends DisplayUtils {
}
