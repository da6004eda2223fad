/*
 * Holds one garbage-file query result: task id, file count, space and garbage type. When it is
 * invoked as a function on an IntentScope, it writes these four values as intent extras under
 * fixed keys.
 */
package com.baidu.netdisk.ui.gc.broadcast

import com.baidu.netdisk.kotlin.extension.IntentScope

/**
 * 将垃圾文件查询结果写入 Intent 参数
 */
internal class GarbageFileQueryGetIntentLambda(private val taskId: String,
                                               private val garbageFileCount: Int,
                                               private val garbageFileSpace: Long,
                                               private val garbageType: String) : Function1<IntentScope, Unit> {
    override fun invoke(scope: IntentScope) {
        putQueryExtras(scope)
    }

    /**
     * Each "key" - value line pairs an extra key with its value through the IntentScope minus
     * operator.
     */
    fun putQueryExtras(receiver: IntentScope) {
        with(receiver) {
            "task_id" - taskId
            "garbage_file_count" - garbageFileCount
            "garbage_file_space" - garbageFileSpace
            "com.baidu.netdisk.gc.GARBAGE_TYPE" - garbageType
        }
    }
}
