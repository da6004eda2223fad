/*
 * An OkHttp interceptor that rewrites each outgoing request to carry shared client parameters. It
 * copies the URL, appends device, channel, version and identity query parameters, and adds cookie,
 * user-agent and form content-type headers before passing the request on. The two tokens are fixed
 * at construction, so a new interceptor is needed when they change.
 */
package com.baidu.netdisk.tradeplatform.api

import com.baidu.netdisk.component.external.api.HelperFacade as CuidProvider
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.App
import com.baidu.netdisk.tradeplatform.library.Device

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class CommonParametersInterceptor(private val bduss: String?, private val stoken: String?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        // Scheme and host are copied from the original URL, so the request keeps its target and
        // only gains query parameters.
        val builder = request.url().newBuilder()
                .scheme(request.url().scheme())
                .host(request.url().host())

        addCommonQueryParameters(builder)

        val cookie = "BDUSS=${bduss}; STOKEN=${stoken};"
        val result = chain.proceed(
                request.newBuilder()
                        .method(request.method(), request.body())
                        .addHeader("Cookie", cookie)
                        .addHeader("User-Agent", App.ua)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .url(builder.build())
                        .build())

        return result
    }

    /**
     * addQueryParameter appends rather than replaces, so a URL that already has one of these names
     * ends up with both values.
     */
    fun addCommonQueryParameters(builder: HttpUrl.Builder) {
        builder
                .addQueryParameter("devuid", Device.devuid)
                .addQueryParameter("clienttype", 51.toString())
                .addQueryParameter("channel", Device.channel)
                .addQueryParameter("version", App.version)
                .addQueryParameter("CUID", Account.cuid)
                .addQueryParameter("ZID", CuidProvider.getZid())
    }
}
