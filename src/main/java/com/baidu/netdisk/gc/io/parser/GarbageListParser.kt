/*
 * Parses one page of the garbage list answer into a BaseGarbageFilesResponse holding its paging
 * info and items. parse checks errno first, then reads the optional info and list. It hands each
 * list element to parseItem, which subclasses override to build other item types.
 */
package com.baidu.netdisk.gc.io.parser

import android.os.Parcelable
import com.baidu.netdisk.gc.io.parser.model.BaseGarbageFilesResponse
import com.baidu.netdisk.gc.io.parser.model.GarbageFileItem
import com.baidu.netdisk.gc.io.parser.model.GarbageListInfo
import com.baidu.netdisk.kernel.architecture.net.NetResponse
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable
import com.google.gson.Gson
import com.google.gson.JsonParseException
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * One page of api/garbagelist of the account's task: "info" (paging) and "list" of empty
 * folders. An errno is thrown as RemoteException.
 */
open class GarbageListParser(protected val bduss: String, protected val taskId: String) :
    IApiResultParseable<BaseGarbageFilesResponse<Parcelable>> {

    @Throws(JSONException::class, RemoteException::class, IOException::class)
    override fun parse(response: NetResponse): BaseGarbageFilesResponse<Parcelable> {
        val json = JSONObject(response.content)
        val errno = json.optInt("errno")
        if (errno != 0) {
            // Any nonzero errno stops parsing; errmsg and alertmsg are passed on, each null when
            // absent.
            throw RemoteException(errno, json.optString("errmsg", null), json.optString("alertmsg", null))
        }
        val gson = Gson()
        try {
            // A missing info object leaves info null rather than failing.
            val info = json.optJSONObject("info")?.let { gson.fromJson(it.toString(), GarbageListInfo::class.java) }
            val list = ArrayList<Parcelable>()
            val array = json.optJSONArray("list")
            // Without a list array the page comes back with an empty list.
            if (array != null) {
                for (i in 0 until array.length()) {
                    list.add(parseItem(gson, array.getJSONObject(i)))
                }
            }
            return BaseGarbageFilesResponse(errno, info, list)
        } catch (e: JsonParseException) {
            // Gson's unchecked parse error is rethrown as JSONException, one of the declared
            // exceptions callers already handle.
            throw JSONException(e.message)
        }
    }

    /**
     * By default each element becomes a GarbageFileItem.
     */
    protected open fun parseItem(gson: Gson, item: JSONObject): Parcelable =
        gson.fromJson(item.toString(), GarbageFileItem::class.java)
}
