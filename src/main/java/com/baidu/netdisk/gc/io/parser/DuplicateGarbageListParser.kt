package com.baidu.netdisk.gc.io.parser

import android.os.Parcelable
import com.baidu.netdisk.gc.io.parser.model.GarbageGroupListItem
import com.google.gson.Gson
import org.json.JSONObject

/**
 * One page of api/garbagelist for duplicates: the "list" holds groups of files with the same
 * content, each file tagged with its group's index.
 */
class DuplicateGarbageListParser(bduss: String, taskId: String) : GarbageListParser(bduss, taskId) {

    override fun parseItem(gson: Gson, item: JSONObject): Parcelable {
        val group = gson.fromJson(item.toString(), GarbageGroupListItem::class.java)
        group.data.forEach { it.group_index = group.group_index }
        return group
    }
}
