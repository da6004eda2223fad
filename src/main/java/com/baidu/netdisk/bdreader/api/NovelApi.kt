/*
 * Builds the novel shelf and download-link requests against the API host and returns each parsed
 * response. Every method forms a URL from NetworkConfig.getApiHostDomain() plus a path and fills a
 * RequestParams. It turns them into a request with the inherited buildGetRequest and hands that to
 * a new NetworkTask with the parser that matches its response type. Add, delete and update all go
 * to /novel/manager and differ only in the method parameter. Nothing is caught here: network, JSON
 * and key-store exceptions reach the caller, and the job classes use them to decide on failure.
 */
package com.baidu.netdisk.bdreader.api

import android.os.Build
import android.support.annotation.RequiresApi
import android.text.TextUtils
import com.baidu.netdisk.api.novel.PmallNovelDlinkParser
import com.baidu.netdisk.api.response.PmallNovelDlinkResponse
import com.baidu.netdisk.base.network.BaseNetworkRequest
import com.baidu.netdisk.base.network.NetworkConfig
import com.baidu.netdisk.base.network.NetworkTask
import com.baidu.netdisk.bdreader.api.parser.AddNovelToShelfParser
import com.baidu.netdisk.bdreader.api.parser.NovelListQueryParser
import com.baidu.netdisk.bdreader.api.parser.RemoveNovelFromShelfParser
import com.baidu.netdisk.bdreader.api.parser.UpdateNovelReadingProcessParser
import com.baidu.netdisk.bdreader.api.response.AddNovelToShelfResponse
import com.baidu.netdisk.bdreader.api.response.NovelListQueryResponse
import com.baidu.netdisk.bdreader.api.response.RemoveNovelFromShelfResponse
import com.baidu.netdisk.bdreader.api.response.UpdateNovelReadingProcessResponse
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kernel.architecture.net.RequestParams
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.google.gson.JsonArray
import org.json.JSONException
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

/**
 * bduss and uid go straight to BaseNetworkRequest; none of the methods below reads them.
 */
class NovelApi(bduss: String, uid: String) : BaseNetworkRequest(bduss, uid) {

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @Throws(
        JSONException::class, RemoteException::class, UnrecoverableKeyException::class,
        NoSuchAlgorithmException::class, KeyManagementException::class, KeyStoreException::class,
        IOException::class
    )
    /**
     * Fetches one page of the shelf list, with needMeta and page sent as decimal text.
     * NovelListQueryJob starts at page 1 and steps while has_more is 1. Unlike the other methods
     * the return type is nullable, so callers check errno through a safe call.
     */
    fun queryNovelList(needMeta: Int, page: Int): NovelListQueryResponse? {
        val url = NetworkConfig.getApiHostDomain() + "/novel/list"
        Logger2.d("novel_tag", "url " + url)
        val params = RequestParams()
        params.add("needmeta", needMeta.toString())
        params.add("page", page.toString())

        val request = buildGetRequest(url, params)
        val task = NetworkTask<NovelListQueryResponse>().send(request, NovelListQueryParser())
        return task
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @Throws(
        JSONException::class, RemoteException::class, UnrecoverableKeyException::class,
        NoSuchAlgorithmException::class, KeyManagementException::class, KeyStoreException::class,
        IOException::class
    )
    /**
     * fileList and novelType are sent as given, with no checks here. process_list is added only
     * when processList is neither null nor empty, so passing null and passing "" produce the same
     * request.
     */
    fun addNovelToShelf(fileList: String, processList: String?, novelType: Int): AddNovelToShelfResponse {
        val url = NetworkConfig.getApiHostDomain() + "/novel/manager"
        Logger2.d("novel_tag", "url " + url)
        val params = RequestParams()
        params.add("method", "add")
        params.add("file_list", fileList)
        params.add("novel_type", novelType.toString())
        if (!TextUtils.isEmpty(processList)) {
            params.add("process_list", processList)
        }

        val request = buildGetRequest(url, params)
        val task = NetworkTask<AddNovelToShelfResponse>().send(request, AddNovelToShelfParser())
        return task
    }

    @Throws(
        RemoteException::class, IOException::class, KeyManagementException::class, KeyStoreException::class,
        NoSuchAlgorithmException::class, UnrecoverableKeyException::class, JSONException::class
    )
    /**
     * bookList is sent unchanged as book_list. RemoveNovelFromShelfJob later parses the same
     * string as a JSON array, so callers pass array text here.
     */
    fun removeNovelFromShelf(bookList: String): RemoveNovelFromShelfResponse {
        val url = NetworkConfig.getApiHostDomain() + "/novel/manager"
        Logger2.d("novel_tag", "url " + url)
        Logger2.d("novel_tag", "bookList " + bookList)
        val params = RequestParams()
        params.add("method", "delete")
        params.add("book_list", bookList)

        val request = buildGetRequest(url, params)
        val task = NetworkTask<RemoveNovelFromShelfResponse>().send(request, RemoveNovelFromShelfParser())
        return task
    }


    @Throws(
        RemoteException::class, IOException::class, KeyManagementException::class, KeyStoreException::class,
        NoSuchAlgorithmException::class, UnrecoverableKeyException::class, JSONException::class
    )
    /**
     * Takes a single id and wraps it in a one-element Gson array, so bookId 42 goes out as
     * book_list ["42"]. This is the same array shape the delete call receives from its caller.
     */
    fun updateReadingProcess(bookId: String, readingProcess: String): UpdateNovelReadingProcessResponse {
        val url = NetworkConfig.getApiHostDomain() + "/novel/manager"
        Logger2.d("novel_tag", "url " + url)
        val jaBookId = JsonArray()
        jaBookId.add(bookId)

        val params = RequestParams()
        params.add("method", "update")
        params.add("book_list", jaBookId.toString())
        params.add("reading_process", readingProcess)

        val request = buildGetRequest(url, params)
        val task = NetworkTask<UpdateNovelReadingProcessResponse>().send(request, UpdateNovelReadingProcessParser())
        return task
    }

    @Throws(
        RemoteException::class, IOException::class, KeyManagementException::class, KeyStoreException::class,
        NoSuchAlgorithmException::class, UnrecoverableKeyException::class, JSONException::class
    )
    /**
     * Requests a link by pid and sku_id from /pmall/file/download and reads the result with
     * PmallNovelDlinkParser from the general api package. Unlike the shelf calls it writes no
     * debug log.
     */
    fun getPmallDownloadLink(pid: String, skuId: String): PmallNovelDlinkResponse {
        val url = NetworkConfig.getApiHostDomain() + "/pmall/file/download"
        val params = RequestParams()
        params.add("pid", pid)
        params.add("sku_id", skuId)
        val request = buildGetRequest(url, params)
        val task = NetworkTask<PmallNovelDlinkResponse>().send(request, PmallNovelDlinkParser())
        return task
    }
}
