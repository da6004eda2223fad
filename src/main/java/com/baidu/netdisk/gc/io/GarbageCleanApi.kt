/*
 * Wraps the server's garbage-clean endpoints for listing, scanning, deleting and task-progress
 * queries as blocking calls, passing bduss and uid to BaseNetworkRequest. Each method follows the
 * same path: it reads the server base URL, builds a parameter map with buildRequestParams, runs a
 * new NetworkTask with a parser for that endpoint, and casts the parsed result to the declared
 * response type. Apart from the constructor credentials, no state is kept between calls. Any of
 * the declared security, IO, JSON or remote exceptions propagates straight to the caller.
 */
package com.baidu.netdisk.gc.io

import android.os.Parcelable
import com.baidu.netdisk.base.network.BaseNetworkRequest
import com.baidu.netdisk.base.network.NetworkConfig
import com.baidu.netdisk.base.network.NetworkTask
import com.baidu.netdisk.businessplatform.extension.buildRequestParams
import com.baidu.netdisk.gc.io.parser.DeleteGarbageFilesParser
import com.baidu.netdisk.gc.io.parser.DuplicateGarbageListParser
import com.baidu.netdisk.gc.io.parser.GarbageListParser
import com.baidu.netdisk.gc.io.parser.QueryProgressParser
import com.baidu.netdisk.gc.io.parser.ScanGarbageFileParser
import com.baidu.netdisk.gc.io.parser.model.BaseGarbageFilesResponse
import com.baidu.netdisk.gc.io.parser.model.DeleteGarbageFilesResponse
import com.baidu.netdisk.gc.io.parser.model.GarbageFileItem
import com.baidu.netdisk.gc.io.parser.model.QueryProgressResponse
import com.baidu.netdisk.gc.io.parser.model.ScanGarbageFileResponse
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

/**
 * 垃圾清理接口：请求服务器获取文件列表、扫描、删除及查询任务进度
 * */
@Tag("GarbageCleanApi")
class GarbageCleanApi(
    private val bduss: String,
    uid: String,
) : BaseNetworkRequest(bduss, uid) {

    //文件列表
    @Throws(
        KeyManagementException::class, UnrecoverableKeyException::class, NoSuchAlgorithmException::class,
        KeyStoreException::class, IOException::class, JSONException::class, RemoteException::class
    )
    /**
     * T is chosen by the caller and is not checked. The response is parsed as
     * BaseGarbageFilesResponse<Parcelable> and cast on return, so because of erasure a T that
     * doesn't match the parser's items fails only when an item is read.
     */
    fun <T> listGarbageFiles(
        type: String,
        taskId: String,
        start: Int,
        limit: Int,
    ): BaseGarbageFilesResponse<T> {
        // The base URL is fetched on every call, not cached in this class, so a config change
        // takes effect on the next request.
        val server = NetworkConfig.getServerUrl()
        val url = "$server/api/garbagelist"
        val params = buildRequestParams {
            "type" - type
            "taskid" - taskId
            "start" - start
            "limit" - limit
        }
        // Only type exactly equal to "dup" selects DuplicateGarbageListParser. Every other type,
        // including a different case such as "DUP", falls to GarbageListParser. Both parsers
        // receive bduss and taskId.
        val response = NetworkTask<BaseGarbageFilesResponse<Parcelable>>().execute(
            buildGetRequest(
                url, params
            ), if (type == "dup"){
                    DuplicateGarbageListParser(bduss,taskId)
                }else{
                    GarbageListParser(bduss,taskId)
                }
        )
        return response as BaseGarbageFilesResponse<T>
    }

    //扫描列表
    @Throws(
        KeyManagementException::class, UnrecoverableKeyException::class, NoSuchAlgorithmException::class,
        KeyStoreException::class, IOException::class, JSONException::class, RemoteException::class
    )
    fun scanGarbageFiles(
        type: String,
        path: String?,
        cancel: Boolean,
        taskId: String?,
    ): ScanGarbageFileResponse {
        val server = NetworkConfig.getServerUrl()
        val url = "$server/api/garbagescan"
        val params = buildRequestParams {
            "type" - type
            // The key is added only when cancel is true, so false sends no "cancel" parameter at
            // all instead of "false".
            if (cancel) {
                "cancel" - cancel
            }
            // A null, empty or whitespace-only taskId omits the key. For example, "  " is not
            // sent.
            if (!taskId.isNullOrBlank()) {
                "taskid" - taskId
            }
            // Path follows the same rule as taskId: it is sent only when it holds non-blank text.
            if (!path.isNullOrBlank()) {
                "path" - path
            }

        }
        val response = NetworkTask<ScanGarbageFileResponse>().execute(
            buildGetRequest(
                url.d(), params
            ), ScanGarbageFileParser()
        )
        return response as ScanGarbageFileResponse
    }

    //删除
    @Throws(
        KeyManagementException::class, UnrecoverableKeyException::class, NoSuchAlgorithmException::class,
        KeyStoreException::class, IOException::class, JSONException::class, RemoteException::class
    )
    /**
     * Unlike the other calls, taskId here is non-null and is always sent.
     */
    fun deleteGarbageFiles(
        type: String, taskId: String, deleteItems: List<GarbageFileItem>
    ): DeleteGarbageFilesResponse {
        val server = NetworkConfig.getServerUrl()
        val url = "$server/api/garbagedelete"
        // Each item is reduced to an object holding only its fs_id and index. For example, two
        // items become [{"fs_id":…,"index":…},{…}], and an empty list yields an empty array.
        val jsonArray = JSONArray()
        deleteItems.forEach {
            jsonArray.put(JSONObject()
                .put("fs_id", it.fs_id)
                .put("index", it.index)
            )
        }
        val params = buildRequestParams {
            "taskid" - taskId
            "method" - "delete"
            "type" - type
            "filelist" - jsonArray
        }
        // This is the only call sent as POST; list, scan and progress use GET.
        val response = NetworkTask<DeleteGarbageFilesResponse>().execute(
            buildPostRequest(
                url, params
            ), DeleteGarbageFilesParser()
        )
        return response as DeleteGarbageFilesResponse
    }

    //查询任务进度
    @Throws(
        KeyManagementException::class, UnrecoverableKeyException::class, NoSuchAlgorithmException::class,
        KeyStoreException::class, IOException::class, JSONException::class, RemoteException::class
    )
    /**
     * Option is passed through unchanged; this method sends whatever string the caller gives.
     */
    fun queryProgress(
        type: String,
        option: String,
        taskId: String,
    ): QueryProgressResponse {
        val server = NetworkConfig.getServerUrl()
        val url = "$server/api/garbagetaskquery"
        val params = buildRequestParams {
            "type" - type
            "taskid" - taskId
            "option" - option
        }
        val response = NetworkTask<QueryProgressResponse>().execute(
            buildGetRequest(
                url.d(), params
            ), QueryProgressParser()
        )
        return response as QueryProgressResponse
    }

}
