package com.baidu.netdisk.businessplatform.extension

import com.baidu.netdisk.kernel.architecture.net.RequestParams

/**
 * Same as create: `buildRequestParams { "type" - type }`.
 */
inline fun buildRequestParams(crossinline init: RequestParamsBuilder.() -> Unit): RequestParams = create(init)
