package com.baidu.netdisk.platform.business.callback

import android.support.annotation.UiThread

/**
 * Callback for incentive properties.
 *
 * **中文说明 / Chinese Description:**
 * 激励属性回调。
 */
interface IncentivePropertyCallback {
    /**
     * Called when incentive properties are updated.
     *
     * **中文说明 / Chinese Description:**
     * 当激励属性更新时触发。
     */
    @UiThread
    fun onPropertyUpdated(expMin: Int, expMax: Int?, totalUnlockMinutes: Int?)
}
