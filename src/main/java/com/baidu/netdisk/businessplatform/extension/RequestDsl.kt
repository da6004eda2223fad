/*
 * Builds RequestParams with a receiver lambda. create makes a fresh instance, and configure runs
 * the block on a RequestParamsBuilder that wraps it, then returns that same instance.
 */
package com.baidu.netdisk.businessplatform.extension

import com.baidu.netdisk.kernel.architecture.net.RequestParams

/**
 *
 * ```kt
 * val params: RequestParams = create {
 *     "" - 9
 * }
 * ```
 *
 */
inline fun RequestParams.configure(crossinline init: RequestParamsBuilder.() -> Unit): RequestParams {
    RequestParamsBuilder(this).init()
    return this
}

inline fun create(crossinline init: RequestParamsBuilder.() -> Unit): RequestParams {
    val params = RequestParams()
    return params.configure(init)
}
