/*
 * A function over IntentScope that pairs the launch source and the garbage type with their extra
 * keys, for use with Intent.invoke.
 */
package com.baidu.netdisk.ui.gc

import com.baidu.netdisk.kotlin.extension.IntentScope

class ScanGarbageFileExtras (private val from: Int, private val garbageType: String): (IntentScope) -> Unit {
  override fun invoke(intentScope: IntentScope) {
    applyExtras(intentScope)
  }

  fun applyExtras(intentScope: IntentScope) {
    with(intentScope) {
      "gc_from" - from
      "com.baidu.netdisk.gc.GARBAGE_TYPE" - garbageType
    }
  }
}
