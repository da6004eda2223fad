/*
 * Represents one bookshelf entry that can be filled from a Book, from a shelf database row or from
 * JSON, and turned into a CloudFile or back into JSON. The fill methods overwrite the receiver's
 * fields in place and return it, so they can be chained on a new instance.
 */
package com.baidu.netdisk.bdreader.ui.model

import android.database.Cursor
import android.os.Parcelable
import com.baidu.netdisk.bdreader.api.model.Book
import com.baidu.netdisk.cloudfile.io.model.CloudFile
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import kotlinx.android.parcel.Parcelize

/**
 * 书籍item
 */
@Parcelize
data class NovelListItem(
    @SerializedName("_id")
    var id: String = "",
    @SerializedName("content_id")
    var contentId: Long = 0,
    @SerializedName("novel_name")
    var novelName: String = "",
    @SerializedName("local_path")
    var localPath: String = "",
    @SerializedName("remotePath")
    var remotePath: String = "",
    @SerializedName("percent")
    var percent: String = "0",
    @SerializedName("modify_time")
    var modifyTime: Long = 0,
    @SerializedName("novel_type")
    var novelType: Int = 0,
    @SerializedName("size")
    var size: Long = 0,
    @SerializedName("novel_id")
    var novelId: String = "",
    @SerializedName("md5")
    var md5: String = "",
    @SerializedName("skuid")
    var skuId: String? = "", // 电子书skuID
    @SerializedName("novel_thumb")
    var novelThumb: String? = ""

) : Parcelable {

    override fun toString(): String {
        return "contentId : " + contentId + " novelName : " + novelName + " localPath : " + localPath + " romatePath : " + remotePath +
                " prosess : " + percent + " modifyTime : " + modifyTime + " novelType : " + novelType + " size : " + size + " novelId : " + novelId + " md5 : " + md5 +
                skuId + " novel_thumb : " + novelThumb

    }

    /**
     * Copies the Book's fields onto this item, leaving id, localPath and md5 unchanged.
     */
    fun parseFromBook(book: Book): NovelListItem {
        contentId = book.contentId
        novelName = book.novel_name
        remotePath = book.remote_url
        percent = book.reading_process
        modifyTime = book.m_time
        novelType = book.novel_type
        size = book.novel_size
        // The Book value is turned into text because novelId is a String.
        novelId = book.novel_id.toString()
        novelThumb = book.novel_thumb
        skuId = book.skuId
        return this
    }

    /**
     * Reads columns 1 through 12 by position, skipping column 0 and never setting id, so the
     * cursor must be on a row and the query must list the shelf columns in exactly this order.
     */
    fun parseFromShelfCursor(cursor: Cursor): NovelListItem {
        contentId = cursor.getLong(1)
        novelName = cursor.getString(2)
        localPath = cursor.getString(3)
        remotePath = cursor.getString(4)
        percent = cursor.getString(5)
        modifyTime = cursor.getLong(6)
        novelType = cursor.getInt(7)
        size = cursor.getLong(8)
        novelId = cursor.getString(9)
        md5 = cursor.getString(10)
        skuId = cursor.getString(11)
        novelThumb = cursor.getString(12)
        return this
    }

    /**
     * Builds a CloudFile from only the content id, name, remote path and size; every other
     * CloudFile field keeps whatever its constructor sets.
     */
    fun parseFromShelfNovelItem(): CloudFile {
        val cloudFile = CloudFile()
        cloudFile.id = contentId
        cloudFile.filename = novelName
        cloudFile.path = remotePath
        cloudFile.size = size
        return cloudFile
    }

    companion object {
        fun parseList(json: String): List<NovelListItem> {
            val list = Gson().fromJson<List<NovelListItem>>(json, NovelListItemTypeToken().type)
            Logger2.d("NovelListItem", list.toString())
            return list
        }

        fun parseItem(json: String): NovelListItem {
            val item = Gson().fromJson(json, NovelListItem::class.java)
            Logger2.d("NovelListItem", item.toString())
            return item
        }

        /**
         * Writes the SerializedName keys, so parseItem can read the output back.
         */
        fun toJson2(novelList: NovelListItem): String {
            val json = Gson().toJson(novelList)
            Logger2.d("NovelListItem", json)
            return json
        }

        /**
         * The subclass keeps the full List<NovelListItem> type at runtime, which Gson needs to
         * build elements of this class instead of generic maps.
         */
        class NovelListItemTypeToken : TypeToken<List<NovelListItem>>() {}
    }

}
