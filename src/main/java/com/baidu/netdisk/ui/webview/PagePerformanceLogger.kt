/*
 * Collects timing and error fields for one hybrid page package and writes them as one JSON string
 * to the multi-field statistics log under the "hybrid_performance" op. The caller fills in the
 * public timestamps, version, user and error fields, then calls upload. Each upload sends the
 * running load count and the current timings, and the session ID stays fixed from construction
 * onward.
 */
package com.baidu.netdisk.ui.webview

import com.baidu.netdisk.kernel.util.encode.MD5Util
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import org.json.JSONObject

/**
 * @description 页面性能上传
 */
class PagePerformanceLogger(private val pkgId: String) {

    /**
     * 包版本
     */
    var pkgVersion = 0
    /**
     * 页面加载次数
     */
    private var loadCount = 0
    /**
     * 创建耗时
     */
    private var createTime: Long = 0
    /**
     * 页面创建时间
     */
    var createStartTime: Long = 0
    /**
     * 页面开始时间
     */
    var pageStartTime: Long = 0
    /**
     * 页面加载完成时间
     */
    var layoutEndTime: Long = 0
    /**
     * sessionId
     */
    var sessionId: String? = null
        private set

    var userId: String? = null
    /**
     * 错误码
     */
    var errorCode = 0
    /**
     * 错误信息
     */
    var errorMsg: String? = null

    /**
     * The session ID is the MD5 hex of the current epoch millis followed by one random digit from
     * 0 to 9.
     */
    private fun arg(): String {
        val random = (0..9).random()
        return MD5Util.createMD5WithHex(System.currentTimeMillis().toString() + random.toString(), "UTF-8")
    }

    init {
        sessionId = arg()
    }

    fun upload() {
        loadCount++
        val obj = JSONObject()
        obj.put("pkg_id", pkgId)
        obj.put("pkg_version", pkgVersion)
        obj.put("load_count", loadCount)
        // Create time is computed only on the first upload. For example, createStartTime 1000 and
        // pageStartTime 1300 give 300, and later uploads resend that stored value. Layout time is
        // recomputed on every upload.
        if (loadCount == 1) {
            createTime = pageStartTime - createStartTime
        }
        obj.put("create_time", createTime)
        obj.put("layout_time", layoutEndTime - pageStartTime)
        obj.put("error_code", errorCode)
        errorMsg?.apply {
            obj.put("error_msg", this)
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("hybrid_performance", sessionId, userId, obj.toString())
    }

}
