/*
 * Opens an in-app ARouter route from a web URL; only URLs whose authority equals ROUTER's name,
 * case ignored, go through, with the path as the route and each query value as an extra.
 */
package com.baidu.netdisk.router

import android.net.Uri

import com.alibaba.android.arouter.launcher.ARouter

/**
 * 从网页跳转到App内部路由页面
 *
 * url的authority必须为ROUTER（忽略大小写），path为路由path，
 * Query参数作为extras传入（能解析为整数的按Int传，否则按String传）
 */
internal object UriRouter {

    /** The router itself, as its callers reach it (UriRouter.instance). */
    val instance: UriRouter
        get() = this

    fun navigate(url: String) {
        val uri = Uri.parse(url)
        // A URL with no authority gives null, which is never equal to the name, so it returns
        // here.
        if (!uri?.authority.equals(Authority.ROUTER.name, ignoreCase = true)) {
            return
        }

        val postcard = ARouter.getInstance().build(uri.path)
        for (key in uri.queryParameterNames) {
            val value = uri.getQueryParameter(key)
            value?.let {
                try {
                    // For example ?id=42 passes Int 42, while ?id=4a or ?id=3000000000 fail toInt
                    // and fall back to String.
                    postcard.withInt(key, it.toInt())
                } catch (e: Exception) {
                    postcard.withString(key, it)
                }

            }
        }
        postcard.navigation()
    }
}
