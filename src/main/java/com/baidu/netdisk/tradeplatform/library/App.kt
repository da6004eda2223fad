/*
 * Holds process-wide trade-platform settings and a cached, credential-bound OkHttpClient. Callers
 * fill the settings with App(bundle), which copies only the keys present in the Bundle and leaves
 * other fields at their earlier values. TradePlatformHttpClient keeps one client together with the
 * bduss and stoken pair it was built with, and builds a new one whenever a caller asks with a
 * different pair. The settings are plain mutable properties, so whatever App(bundle) stores last
 * is what later readers see.
 */
package com.baidu.netdisk.tradeplatform.library

import android.os.Bundle
import com.baidu.netdisk.kotlin.extension.Logger
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.w
import com.baidu.netdisk.tradeplatform.api.CommonParametersInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

@Tag("App")
object App {

    /**
     * RC4 加解密使用的 key
     */
    var rc4Key: String? = null

    /**
     * trade 服务接口使用的通用参数 version
     */
    var version: String? = null

    /**
     * trade 服务接口使用的通用参数 User-Agent
     */
    var ua: String? = null

    /**
     * trade 服务接口 主机地址
     */
    var mainHost: String? = null

    /**
     * 统计接口主机地址
     */
    var statsHost: String? = null

    /**
     * SDK 版本号
     */
    val tradeVersion = "10.0.130.32-release"

    /**
     * Bundle keys that invoke looks for; the UA key is spelled like the HTTP header it feeds.
     */
    object Key {

        const val VERSION = "version"
        const val UA = "User-Agent"

        const val RC4KEY = "rc4key"

        const val MAIN_HOST = "mainHost"

        const val STATS_HOST = "statsHost"
    }

    object TradePlatformHttpClient {
        /**
         * 获取授权的网络请求客户端
         */
        private var clientInstant: OkHttpClient? = null
        /**
         * The credentials the cached client was last built with; get compares against them to
         * decide whether the cached client can be reused.
         */
        private var bduss: String? = null
        private var stoken: String? = null
        fun get(bduss: String, stoken: String): OkHttpClient {
            // Example: get("a","x") builds a client, get("a","x") again reuses it, and
            // get("a","y") builds a new one because stoken changed.
            if (this.clientInstant == null || bduss != this.bduss || stoken != this.stoken) {
                build(bduss, stoken)
            }

            return clientInstant ?: build(bduss, stoken)
        }

        /**
         * Always creates a new client and replaces the cached client and stored credentials, even
         * when called directly rather than through get.
         */
        fun build(bduss: String, stoken: String): OkHttpClient {
            // Application interceptors run in the order added, so the logging interceptor below
            // sees requests after the common parameters were applied.
            val builder = OkHttpClient.Builder().addInterceptor(CommonParametersInterceptor(bduss, stoken))
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)

            // Logger.enable is read only here, so changing it later has no effect on the cached
            // client until the next rebuild.
            if (Logger.enable) {
                builder.addInterceptor(HttpLoggingInterceptor()
                        .apply { level = HttpLoggingInterceptor.Level.BODY })
            }

            this.clientInstant = builder.build()
            this.bduss = bduss
            this.stoken = stoken
            return clientInstant as OkHttpClient
        }
    }

    /**
     * A key that is present with a null value sets its field to null, while an absent key keeps
     * the old value; an exception is caught and passed to w(), so fields assigned before it keep
     * their new values.
     */
    operator fun invoke(data: Bundle): App {
        try {
            if (data.containsKey(Key.VERSION)) {
                this.version = data.getString(Key.VERSION)
            }

            if (data.containsKey(Key.UA)) {
                this.ua = data.getString(Key.UA)
            }

            if (data.containsKey(Key.RC4KEY)) {
                this.rc4Key = data.getString(Key.RC4KEY)
            }

            if (data.containsKey(Key.MAIN_HOST)) {
                this.mainHost = data.getString(Key.MAIN_HOST)
            }

            if (data.containsKey(Key.STATS_HOST)) {
                this.statsHost = data.getString(Key.STATS_HOST)
            }

        } catch (e: Exception) {
            e.w()
        }
        return d()
    }

    /**
     * Lists the five Bundle-driven settings; tradeVersion is not included.
     */
    override fun toString(): String {
        return "version:$version,ua:$ua,rc4Key:$rc4Key,mainHost:$mainHost,statsHost:$statsHost"
    }
}
