package com.baidu.netdisk.bdreader.ui.view.addnovel

/**
 * 本地小说扫描的状态，广播中以 ordinal 传递。
 */
enum class NovelScanState {
    RUNNING, DONE
}
