package com.baidu.netdisk.bdreader.ui.model

/**
 * Names the two numeric book formats, 0 for txt and 1 for epub.
 */
enum class NovelType(private val type: Int) {
    TYPE_TXT(0), TYPE_EPUB(1)

}
