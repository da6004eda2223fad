/*
 * Saves a novel's reading percent in the background as a StatisticsTask. Shelf novels of type 2
 * are updated in the shelf database and on the server. Other novels are updated only in the local
 * percent column.
 */
package com.baidu.netdisk.bdreader.novelhelper

import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.service.NovelService
import com.baidu.netdisk.statistics.StatisticsTask

class UpdateNovelPercentTask(private val type: Int,

                             private val uniqueKey: String,
                             private val percent: String, taskName: String?) : StatisticsTask(taskName) {

    override fun performExecute() {
        // type 2: novel on the net disk shelf, also synced to the server
        if (type == 2) {
            NovelShelfDbHelper().updateNovelPercent(uniqueKey, percent)
            NovelService().updateReadingProcess(BaseApplication.mContext,
                    null, uniqueKey, percent)
        } else {
            // Any type other than 2 stays local, and no server request is made.
            NovelShelfDbHelper().updateLocalNovelPercent(uniqueKey, percent)
        }
    }
}
