/*
 * Lets DSL blocks write key - value to add a pair to the wrapped params; null values are skipped
 * and the rest are stringified.
 */
package com.baidu.netdisk.businessplatform.extension

import com.baidu.netdisk.kernel.architecture.net.RequestParams

class RequestParamsBuilder(private val params: RequestParams) {

    /**
     * key 减法（key 强制 String）
     * ```kt
     * "" - 1
     * ```
     */
    operator fun String.minus(value: Any?) {
        if (value == null) return
        params.add(this, "$value")
    }
}
