/*
 * Looks up a shelf key to find its stored novel id, then saves the new reading progress in the
 * shelf database and on the server through NovelService.
 */
package com.baidu.netdisk.bdreader.novelhelper

import android.database.Cursor

import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.service.NovelService
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.statistics.StatisticsTask

/**
 * @description: existed novel reading percent changed, sync it to the local db and the server
 */
class UpdateNovelProgressTask(private val uniqueKey: String, private val readingProcess: String, taskName: String?) :
        StatisticsTask(taskName) {

    override fun performExecute() {
        var novelId = ""
        // If the cursor is null, the task does nothing: nothing is logged or updated.
        var cursor: Cursor? = NovelShelfDbHelper().queryNovelById(uniqueKey)
        if (cursor != null) {
            try {
                // If there is no matching row, the task returns early, and the finally block still
                // closes the cursor.
                if (!cursor!!.moveToFirst()) {
                    return
                }
                // column 9 holds the novel id
                novelId = cursor!!.getString(9)
            } catch (e: Exception) {
                novelId = ""
            } finally {
                cursor!!.close()
            }

            Logger2.d("NovelOpenHelper", "novelId: $novelId")
            // Both updates use the id read from column 9, not uniqueKey itself.
            NovelShelfDbHelper().updateNovelPercent(novelId, readingProcess)
            NovelService().updateReadingProcess(BaseApplication.mContext,
                    null, novelId, readingProcess)
        }
    }
}
