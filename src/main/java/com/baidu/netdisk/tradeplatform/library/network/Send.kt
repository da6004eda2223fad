package com.baidu.netdisk.tradeplatform.library.network

import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Bundle
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.tradeplatform.api.Server
import com.baidu.netdisk.tradeplatform.api.response.Response
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.App
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.Type

/** ResultReceiver code of a request that succeeded; its data is under [KEY_RESULT]. */
const val RESULT_SUCCESS = 1

/** ResultReceiver code of a request that failed: [KEY_ERROR_NETWORK] or the errno under [KEY_ERROR]. */
const val RESULT_FAILED = 2

const val KEY_RESULT = "com.baidu.netdisk.RESULT"
const val KEY_ERROR = "com.baidu.netdisk.ERROR"
const val KEY_ERROR_NETWORK = "com.baidu.netdisk.ERROR_NETWORK"

/**
 * Sends one request of the Retrofit interface [api] under [path] of the trade host (signed in with
 * the account's BDUSS/STOKEN) and reports to [receiver]. The returned function takes the step that
 * turns the server's answer into the result: what it returns goes to the receiver under
 * "com.baidu.netdisk.RESULT" (code 1). Code 2 carries "com.baidu.netdisk.ERROR_NETWORK" when the
 * server was not reached, else the server's errno under "com.baidu.netdisk.ERROR". Runs on the
 * calling (job) thread.
 */
fun <API, R : Response> simpleSend(receiver: ResultReceiver?, path: String, api: Class<API>,
                                   call: (API) -> Call<R>): ((R) -> Any?) -> Unit {
    return { handle -> send(receiver, path, api, call, handle) }
}

@JvmName("simpleSendTo")
fun <API, R : Response> ResultReceiver?.simpleSend(path: String, api: Class<API>,
                                                   call: (API) -> Call<R>): ((R) -> Any?) -> Unit {
    return simpleSend(this, path, api, call)
}

private fun <API, R : Response> send(receiver: ResultReceiver?, path: String, api: Class<API>,
                                     call: (API) -> Call<R>, handle: (R) -> Any?) {
    val bduss = Account.bduss
    val stoken = Account.stoken
    if (bduss.isNullOrEmpty()) {
        // 未登录：服务端不会接受这个请求
        receiver?.send(RESULT_FAILED, Bundle { KEY_ERROR - ERRNO_NOT_LOGGED_IN })
        return
    }
    val response: retrofit2.Response<R>
    try {
        val retrofit = Retrofit.Builder()
                .baseUrl(Server.host + (if (path.startsWith("/")) path else "/$path"))
                .client(App.TradePlatformHttpClient.get(bduss, stoken ?: ""))
                .addConverterFactory(GsonConverterFactory)
                .build()
        response = call(retrofit.create(api)).execute()
    } catch (ex: IOException) {
        ex.e()
        receiver?.send(RESULT_FAILED, Bundle { KEY_ERROR_NETWORK - true })
        return
    } catch (ex: RuntimeException) {
        // an answer that is no JSON of the expected shape
        ex.e()
        receiver?.send(RESULT_FAILED, Bundle { KEY_ERROR - ERRNO_BAD_ANSWER })
        return
    }
    val body = response.body()
    when {
        !response.isSuccessful || body == null ->
            receiver?.send(RESULT_FAILED, Bundle { KEY_ERROR - response.code() })
        body.errno != 0 ->
            receiver?.send(RESULT_FAILED, Bundle { KEY_ERROR - body.errno })
        else -> {
            val result = handle(body)
            receiver?.send(RESULT_SUCCESS, Bundle {
                if (result != null && result != Unit) {
                    KEY_RESULT - result
                }
            })
        }
    }
}

/** errno sent when there is no signed-in account */
private const val ERRNO_NOT_LOGGED_IN = -6

/** errno sent when the answer could not be read */
private const val ERRNO_BAD_ANSWER = -1

/**
 * Reads the server's JSON answers with Gson.
 */
private object GsonConverterFactory : Converter.Factory() {

    private val gson = Gson()

    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, *> {
        return Converter<ResponseBody, Any?> { body ->
            body.use { gson.fromJson<Any?>(it.charStream(), type) }
        }
    }

}
