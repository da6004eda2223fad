/*
 * Converts a novel shelf entry between JSON through Gson, an Android Parcel through the
 * Parcelize-generated code, a database cursor row and a CloudFile. The SerializedName keys fix the
 * JSON field names, so renaming a property leaves the JSON unchanged. Both JSON helpers log their
 * result at debug level.
 */
package com.baidu.netdisk.novelservice.ui.model

import android.database.Cursor
import android.os.Parcelable
import com.baidu.netdisk.cloudfile.io.model.CloudFile
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the Parcel code from the primary constructor properties, so only those
 * properties travel through a Parcel.
 */
@Parcelize
class NovelListItem(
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
        var skuId: String? = "",

        @SerializedName("novel_thumb")
        var novelThumb: String? = ""

) : Parcelable {

    companion object {
        private const val TAG = "NovelListItem"

        /**
         * Parses the JSON with a new Gson instance, then logs the parsed item through toString
         * before returning it.
         */
        fun fromJson2(json: String): NovelListItem = Gson().fromJson(json, NovelListItem::class.java).apply { Logger2.d(TAG, this.toString())

        }


        fun toJson3(novelList: NovelListItem): String {
            val json = Gson().toJson(novelList)
            Logger2.d(TAG, json)
            return json
        }
    }

    /**
     * The text leaves out id, so two items that differ only in id print the same.
     */
    override fun toString(): String {
     return  "contentId : $contentId novelName : $novelName localPath : $localPath romatePath : $remotePath " +
                "prosess : $percent modifyTime : $modifyTime novelType : $novelType size : $size" +
                " novelId : $novelId md5 : $md5 skuid : $skuId novel_thumb : $novelThumb"
    }

    // column indices follow NovelShelfListQuery.PROJECTION
    fun parseFromShelfCursor(cursor: Cursor): NovelListItem {
        // Writes into this instance and returns it rather than creating a new item. Only columns 1
        // to 12 are read, so id keeps whatever value it had before.
        this.contentId = cursor.getLong(1)
        this.novelName = cursor.getString(2)
        this.localPath = cursor.getString(3)
        this.remotePath = cursor.getString(4)
        this.percent = cursor.getString(5)
        this.modifyTime = cursor.getLong(6)
        this.novelType = cursor.getInt(7)
        this.size = cursor.getLong(8)
        this.novelId = cursor.getString(9)
        this.md5 = cursor.getString(10)
        this.skuId = cursor.getString(11)
        this.novelThumb = cursor.getString(12)
        return this
    }

    /**
     * Copies only contentId, name, remote path and size. localPath, md5 and the other fields are
     * not carried over.
     */
    fun parseFromShelfNovelItem(): CloudFile {
        return CloudFile().apply {
            id= contentId
            filename=novelName
            path=remotePath
            // Inside apply, a bare size would refer to the CloudFile's own size, so the qualified
            // reference is needed to copy this item's size.
            size=this@NovelListItem.size
        }
    }
}
