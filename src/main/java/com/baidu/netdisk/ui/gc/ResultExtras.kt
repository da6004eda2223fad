/*
 * Supplies the result page's launch extras as a function over IntentScope, so it can be passed
 * straight to Intent.invoke; its keys match those that ScanGarbageResultActivity.initParams reads
 * back.
 */
package com.baidu.netdisk.ui.gc

import com.baidu.netdisk.kotlin.extension.IntentScope

class ResultExtras (private val taskId: String,
                    private val count: Int,
                    private val space: Long,
                    private val type: String): (IntentScope) -> Unit {
  override fun invoke(intentScope: IntentScope) {
    applyExtras(intentScope)
  }

  fun applyExtras(intentScope: IntentScope) {
    with(intentScope) {
      ScanGarbageResultActivity.TASK_ID - taskId
      ScanGarbageResultActivity.GARBAGE_FILE_COUNT - count
      ScanGarbageResultActivity.GARBAGE_FILE_SPACE - space
      "com.baidu.netdisk.gc.GARBAGE_TYPE" - type
    }
  }
}
