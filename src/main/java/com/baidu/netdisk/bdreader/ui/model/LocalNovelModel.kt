/*
 * Holds a local book file's name, path, size, modification time and format, and is passed between
 * Android components as a Parcelable; parseList builds these models from a JSON array.
 */
package com.baidu.netdisk.bdreader.ui.model

import android.os.Parcelable
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LocalNovelModel(
    val fileName: String,
    val localPath: String,
    val size: Long,
    val mTime: Long,
    val fileType: Int,//0:txt 1:epub
    var existShelf: Int = 0//是否完成转换存入书架

) : Parcelable {

    companion object {
        fun parseList(json: String): List<LocalNovelModel> {
            // The string is parsed here once only for the debug log and again below, so invalid
            // JSON already throws at this line.
            Logger2.d("LocalNovelModel",Gson().fromJson<List<LocalNovelModel>>(json, LogListTypeToken().type).toString())
            return Gson().fromJson<List<LocalNovelModel>>(json, ResultListTypeToken().type)
        }

        class LogListTypeToken : TypeToken<List<LocalNovelModel>>() {}
        class ResultListTypeToken : TypeToken<List<LocalNovelModel>>() {}
    }

}
