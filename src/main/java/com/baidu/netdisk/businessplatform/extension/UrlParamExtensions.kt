package com.baidu.netdisk.businessplatform.extension

/**
 * The object form of String.appendUrlParam for callers that name the helper.
 */
object UrlParamExtensions {

    @JvmStatic
    fun appendQueryParam(url: String, name: String, value: String): String = url.appendUrlParam(name, value)
}
