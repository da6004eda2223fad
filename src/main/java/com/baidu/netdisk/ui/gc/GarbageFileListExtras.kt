/*
 * Acts as an (IntentScope) -> Unit builder that puts a garbage file list's task id, file count,
 * total space and garbage type into an intent, using IntentScope's key - value syntax for each
 * entry.
 */
package com.baidu.netdisk.ui.gc

import com.baidu.netdisk.kotlin.extension.IntentScope

/**
 * 类描述：扩展方法
 */
class GarbageFileListExtras(private val taskId: String, private val garbageFileCount: Int,
                            private val garbageFileSpace: Long, private val garbageType: String) : ((IntentScope) -> Unit) {
    override fun invoke(receiver: IntentScope) {
        putExtras(receiver)
    }

    private fun putExtras(receiver: IntentScope) {
        // The count is an Int and the space is a Long, so readers must fetch each one with the
        // matching type.
        with(receiver) {
            "task_id" - taskId
            "garbage_file_count" - garbageFileCount
            "garbage_file_space" - garbageFileSpace
            "com.baidu.netdisk.gc.GARBAGE_TYPE" - garbageType
        }
    }

}
