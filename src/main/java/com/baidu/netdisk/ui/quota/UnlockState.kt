/*
 * Holds one process-wide flag, which clearData resets to false.
 */
package com.baidu.netdisk.ui.quota

/**
 * 解锁页面状态管理类
 */
object UnlockState {

    var unlocked = false

    fun clearData() {
        unlocked = false
    }
}
