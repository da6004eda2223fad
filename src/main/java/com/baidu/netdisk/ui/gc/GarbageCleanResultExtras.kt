/*
 * Acts as an (IntentScope) -> Unit builder that writes the memory released, the number of files
 * cleaned and the garbage type into an intent, using IntentScope's key - value syntax.
 */
package com.baidu.netdisk.ui.gc

import com.baidu.netdisk.kotlin.extension.IntentScope

/**
 * 类描述：putExtras
 */
class GarbageCleanResultExtras(private val releaseMemorySize: Long, private val cleanFilesSize: Int, private val garbageType: String) : ((IntentScope) -> Unit) {

    override fun invoke(receiver: IntentScope) {
        putExtras(receiver)
    }

    private fun putExtras(receiver: IntentScope) {
        // The garbage-type key is the same one GarbageFileListExtras writes, so both screens can
        // read the type under one name.
        with(receiver) {
            "release_memory_size" - releaseMemorySize
            "clean_files_size" - cleanFilesSize
            "com.baidu.netdisk.gc.GARBAGE_TYPE" - garbageType
        }
    }
}
