package com.baidu.netdisk.platform.business.polymerpay.core

/**
 * Passed to IInitCallback.getLocation; the host reports the position through it.
 */
interface ILocationCallBack {
    /**
     * 返回参数：
     * @param radius    定位精度
     * @param latitude  纬度
     * @param longitude 经度
     */
    fun onGetLocation(radius: Float, latitude: Double, longitude: Double)
}
