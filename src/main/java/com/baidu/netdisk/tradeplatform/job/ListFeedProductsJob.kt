/*
 * Requests one page of feed products and reports it to the optional receiver: code 1 with the
 * parsed response under the RESULT key, code 2 on failure. performExecute loads a saved cursor,
 * builds the URL and enqueues an OkHttp call; the callbacks run later on another thread, and
 * onResponse stores the server's next cursor. loadCursor and saveCursor share one preference key
 * built from FEED_PRODUCT_CURSOR plus the constructor url, so each url keeps its own paging
 * position.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Bundle
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.tradeplatform.api.Server
import com.baidu.netdisk.tradeplatform.feed.model.FeedProductResponse
import com.baidu.netdisk.tradeplatform.feed.ui.FeedListHelper
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.App
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response

@Tag("ListFeedProductsJob")
class ListFeedProductsJob(private val context: Context,
                          private val receiver: ResultReceiver?,
                          private val severPath: String,
                          private val topicId: Int?,
                          private val first: Boolean,
                          private val url: String? = null) : BaseJob("ListFeedProductsJob") {
    override fun performExecute() {
        // The key uses the constructor url, not the address built below; when first is set the
        // cursor is null and the first page is requested.
        val cursor = loadCursor(url)
        try {
            // A severPath such as "/feed/list" becomes Server.host + "/feed/list"; anything
            // starting with http is used unchanged.
            val serverUrl = if (severPath.startsWith("http")) {
                severPath
            } else {
                Server.host + severPath
            }
            // HttpUrl.parse returns null for an unparsable address; every parameter step is then
            // skipped and the build step returns without notifying the receiver.
            var urlBuilder = HttpUrl.parse(serverUrl)?.newBuilder()
            if (topicId != null && topicId != 0) {
                urlBuilder?.addQueryParameter("topic_id", topicId.toString())
            }
            if (!cursor.isNullOrEmpty()) {
                urlBuilder?.addQueryParameter("cursor", cursor)
            }

            urlBuilder?.addQueryParameter("personal_recommend",
                    if (context.sharePreferences(Account)
                            .getBoolean("personnal_recommend_key", true)) "1" else "0")
            FeedListHelper.get()?.let { helper ->
                if (!helper.isPidListEmpty()) {
                    urlBuilder?.addQueryParameter("viewpids", helper.pidList.toString())//传pidList
                    // Clearing right after adding sends each batch of viewed pids with one request
                    // only; it happens before the URL is built and the credentials are checked, so
                    // the batch is gone even when no request goes out.
                    helper.clearPids()
                }
            }
            val url = urlBuilder?.build() ?: return
            val stoken = Account.stoken
            val bduss = Account.bduss

            // Without both credentials the job ends here and the receiver gets no result.
            if (bduss == null || stoken == null) {
                return
            }
            val httpClient = App.TradePlatformHttpClient.get(bduss, stoken)
            val request = Request.Builder()
                    .url(url)
                    .get()
                    .build()
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, ex: IOException) {
                    //网络错误
                    if (ex.e() is IOException) {
                        receiver?.send(2, Bundle {
                            "com.baidu.netdisk.ERROR_NETWORK".minus(true)
                        })
                    } else {
                        //失败了
                        receiver?.send(2, android.os.Bundle.EMPTY)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        val body = response.body()
                        val json = body?.string()
                        // A null or empty body makes Gson return null; then neither a result nor a
                        // failure is sent and the stored cursor stays as it was.
                        val feedPro = Gson().fromJson<FeedProductResponse>(json, object : TypeToken<FeedProductResponse>() {}.type)
                        if (feedPro != null) {
                            receiver?.send(1, Bundle {
                                "com.baidu.netdisk.RESULT".minus(feedPro)
                            })
                            saveCursor(feedPro.cursor, this@ListFeedProductsJob.url)
                        }
                    } catch (ex: Exception) {
                        //失败了
                        receiver?.send(2, android.os.Bundle.EMPTY)
                    }
                }

            })
        } catch (ex: IOException) {
            ex.e()
        }
    }

    private fun saveCursor(cursor: String?, url: String?) {
        // String concatenation turns a null url into "feed_product_cursor_null", so every job
        // without a url shares one cursor.
        val key = FEED_PRODUCT_CURSOR + url
        d(" BCE DBG ListFeedProductsJob  saveCursor   key :" + key)
        context.sharePreferences().edit().putString(key, cursor).apply()
    }

    private fun loadCursor(url: String?): String? {
        val key = FEED_PRODUCT_CURSOR + url
        d(" BCE DBG ListFeedProductsJob loadCursor   key :" + key)
        return if (first) {
            null
        } else {
            context.sharePreferences().getString(key, null)
        }
    }

    companion object {
        const val FEED_PRODUCT_CURSOR = "feed_product_cursor_"
    }

}
