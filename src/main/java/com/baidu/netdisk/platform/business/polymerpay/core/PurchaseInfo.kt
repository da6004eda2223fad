/*
 * Pulls cpOrderId and feeValue out of the purchase_info JSON string in a Bundle. Parse failures
 * are swallowed, which leaves the fields null for isIncomplete to report.
 */
package com.baidu.netdisk.platform.business.polymerpay.core

import android.os.Bundle
import org.json.JSONObject

class PurchaseInfo(data: Bundle) {

    private var purchaseInfo: String? = null

    private var cpOrderId: String? = null

    private var feeValue: Int? = null

    init {
        try {
            if (data.containsKey(OrderKey.PURCHASE_INFO)) {
                purchaseInfo = data.getString(OrderKey.PURCHASE_INFO)
            }
            purchaseInfo?.let {
                val result = parseJson(it)
                cpOrderId = result["cpOrderId"]
                // toIntOrNull maps "100" to 100, but "1.5" or "abc" become null.
                feeValue = result["feeValue"]?.toIntOrNull()
            }
        } catch (e: Exception) {
        }
    }

    fun getCpOrderId() = cpOrderId

    fun getFeeValue() = feeValue

    /**
     * Turns each top-level JSON key into a string entry. On a parse error it returns whatever
     * entries were read so far, possibly none.
     */
    private fun parseJson(json: String): Map<String, String> {
        val result = HashMap<String, String>()
        try {
            val jsonObject = JSONObject(json)
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = jsonObject.getString(key)
                result[key] = value
            }
        } catch (e: Exception) {
        }
        return result
    }

    fun isIncomplete(): Boolean {
        // An empty order id counts as missing, and so does a fee that is absent or not an integer.
        return cpOrderId.isNullOrEmpty() || feeValue == null
    }

    companion object
}
