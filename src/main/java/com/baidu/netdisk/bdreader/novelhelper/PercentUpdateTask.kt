/*
 * Background statistics task that saves a novel's reading percent. A type 2 novel updates the
 * shelf database and the reading progress through NovelServiceImpl. Every other type only updates
 * the local novel percent.
 */
package com.baidu.netdisk.bdreader.novelhelper

import android.content.Context

import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.service.NovelServiceImpl
import com.baidu.netdisk.statistics.StatisticsTask

import kotlin.jvm.internal.Ref

/**
 * percentRef.element is read when performExecute runs, not at construction, so a value written to
 * the ref in between is the one saved.
 */
class PercentUpdateTask(private val novelType: Int, private val uniqueKey: String, private val percentRef: Ref.ObjectRef<String>, taskName: String) : StatisticsTask(taskName) {
    override fun performExecute() {
        // type 2 is a cloud novel, others are local ones
        if (novelType == 2) {
            NovelShelfDbHelper().updateNovelPercent(uniqueKey, percentRef.element)
            val mContext: Context = BaseApplication.mContext
            NovelServiceImpl().updateReadingProcess(mContext, null, uniqueKey, percentRef.element)
        } else {
            NovelShelfDbHelper().updateLocalNovelPercent(uniqueKey, percentRef.element)
        }
    }
}
