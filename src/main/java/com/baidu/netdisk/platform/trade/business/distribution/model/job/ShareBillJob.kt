/*
 * Fetches the poster image straight through an OkHttp client built from the account's bduss and
 * stoken, not through Retrofit, and writes the response body to a PNG file in the cache directory.
 * On success the receiver gets RESULT_SUCCESS with the file path. On failure it gets RESULT_FAILED
 * with one of these: a fixed errno when no account is signed in, the HTTP status for an unusable
 * answer, or a network flag when an IOException occurs.
 */
package com.baidu.netdisk.platform.trade.business.distribution.model.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Bundle
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.Server
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.App
import com.baidu.netdisk.tradeplatform.library.network.KEY_ERROR
import com.baidu.netdisk.tradeplatform.library.network.KEY_ERROR_NETWORK
import com.baidu.netdisk.tradeplatform.library.network.KEY_RESULT
import com.baidu.netdisk.tradeplatform.library.network.RESULT_FAILED
import com.baidu.netdisk.tradeplatform.library.network.RESULT_SUCCESS
import okhttp3.HttpUrl
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads the poster of channel code [bcode] (in theme [themeId], or its current theme when null)
 * into the cache and reports the file's path.
 */
@Tag("ShareBillJob")
internal class ShareBillJob(
        private val context: Context,
        private val receiver: ResultReceiver?,
        private val bcode: String,
        private val themeId: String?
) : BaseJob("ShareBillJob") {

    override fun performExecute() {
        val bduss = Account.bduss
        // With no bduss nothing is sent, and the caller gets ERRNO_NOT_LOGGED_IN under KEY_ERROR.
        if (bduss.isNullOrEmpty()) {
            receiver?.send(RESULT_FAILED, Bundle { KEY_ERROR - ERRNO_NOT_LOGGED_IN })
            return
        }
        // For example, bcode "abc" with theme "t1" gives
        // .../showbill/poster?bcode=abc&theme_id=t1. With a null theme the theme_id parameter is
        // left out.
        val url = HttpUrl.get(Server.host + "/rest/2.0/xpan/showbill/poster").newBuilder()
                .addQueryParameter("bcode", bcode)
                .apply { themeId?.let { addQueryParameter("theme_id", it) } }
                .build()
        try {
            // A missing stoken is passed as an empty string. use closes the response on every
            // path, including the early return below.
            App.TradePlatformHttpClient.get(bduss, Account.stoken ?: "")
                    .newCall(Request.Builder().url(url).build()).execute().use { response ->
                        val body = response.body()
                        // an answer in JSON carries the server's errno instead of a poster
                        if (!response.isSuccessful || body == null || body.contentType()?.subtype() == "json") {
                            // KEY_ERROR carries the HTTP status here, for example 404, or 200 when
                            // a successful answer was JSON; it is not an errno parsed from the
                            // body.
                            receiver?.send(RESULT_FAILED, Bundle { KEY_ERROR - response.code() })
                            // Because use is inline, this returns from performExecute itself, and
                            // the response is still closed.
                            return
                        }
                        // The name joins the bcode and the theme id, for example
                        // showbill_abc_t1.png, or showbill_abc_.png with no theme. A later
                        // download of the same pair overwrites the earlier file.
                        val file = File(context.cacheDir, "showbill_${bcode}_${themeId ?: ""}.png")
                        file.outputStream().use { body.byteStream().copyTo(it) }
                        receiver?.send(RESULT_SUCCESS, Bundle { KEY_RESULT - file.absolutePath })
                    }
        } catch (ex: IOException) {
            // The catch covers both the request and the file write, and both kinds of failure are
            // reported as a network error.
            ex.e()
            receiver?.send(RESULT_FAILED, Bundle { KEY_ERROR_NETWORK - true })
        }
    }

    private companion object {
        /** errno sent when there is no signed-in account */
        const val ERRNO_NOT_LOGGED_IN = -6
    }
}
