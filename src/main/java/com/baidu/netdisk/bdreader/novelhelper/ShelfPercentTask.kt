/*
 * Background statistics task that looks up a shelf row by uniqueKey and reads its novel id from
 * the cursor. It then saves the given percent under that novel id, both in the shelf database and
 * as reading progress through NovelServiceImpl.
 */
package com.baidu.netdisk.bdreader.novelhelper

import android.content.Context

import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.service.NovelServiceImpl
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.statistics.StatisticsTask

class ShelfPercentTask(private val uniqueKey: String, private val percent: String, taskName: String) : StatisticsTask(taskName) {
    override fun performExecute() {
        val localNovels = NovelShelfDbHelper().queryNovelById(uniqueKey)
        // A null cursor skips the whole task.
        if (localNovels != null) {
            var novelId = ""
            try {
                if (localNovels.moveToFirst()) {
                    // Column index 9 is fixed, so this depends on the column order of
                    // queryNovelById's result.
                    novelId = localNovels.getString(9)
                } else {
                    // An empty cursor ends the task here, and finally still closes it.
                    return
                }
            } catch (e: Exception) {
                // A read error is swallowed, so execution continues to the updates below after
                // finally closes the cursor.
                novelId = ""
            } finally {
                localNovels.close()
            }
            Logger2.d("NovelOpenHelper", "novelId: $novelId")

            NovelShelfDbHelper().updateNovelPercent(novelId, percent)
            val mContext: Context = BaseApplication.mContext
            NovelServiceImpl().updateReadingProcess(mContext, null, novelId, percent)
        }
    }

}
