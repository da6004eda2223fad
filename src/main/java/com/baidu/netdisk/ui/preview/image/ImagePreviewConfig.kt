/*
 * Reads an optional JSON string whose "config" key holds a list of MoreOperationInfo. Input that
 * is empty or fails to parse leaves the list null.
 */
package com.baidu.netdisk.ui.preview.image

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

internal class ImagePreviewConfig(jsonData:String?) {

    @SerializedName("config")
    private var mItems:ArrayList<MoreOperationInfo>? = null

    init {
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                // Gson builds a second instance of this class, and only its parsed list is copied
                // here.
                mItems = Gson().fromJson(jsonData, javaClass)?.mItems
            } catch (e: Exception) {
                // 解析失败时保持为空
            }
        }
    }

     fun getItems(): ArrayList<MoreOperationInfo>? {
        return mItems
    }
}
