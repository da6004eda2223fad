package com.baidu.netdisk.gc

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.gc.io.parser.model.GarbageFileItem

/**
 * The garbage clean service as NetdiskService hands it out (getService("IGarbageClean")) and as
 * GarbageCleanIntents asks it: deletes the chosen files of a scan task.
 */
interface IGarbageClean {

    fun deleteFiles(context: Context, bduss: String, uid: String, type: String, taskId: String,
                    deleteItems: List<GarbageFileItem>, receiver: ResultReceiver?)
}
