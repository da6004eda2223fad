/*
 * Accepts what a local novel scan should visit: non-hidden directories, to descend into, and
 * non-hidden files whose path FileType treats as a novel.
 */
package com.baidu.netdisk.bdreader.ui.view.addnovel

import com.baidu.netdisk.base.utils.FileType
import java.io.File
import java.io.FileFilter

/**
 * 扫描本地小说时使用的过滤器：接受非隐藏的文件夹（继续向下扫描）与小说文件（txt、epub）。
 */
class LocalNovelFileFilter : FileFilter {

    override fun accept(file: File): Boolean {
        if (file.isHidden) {
            return false
        }
        if (file.isDirectory) {
            return true
        }
        return FileType.isNovel(file.path)
    }
}
