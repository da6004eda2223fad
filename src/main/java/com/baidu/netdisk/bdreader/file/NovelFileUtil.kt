package com.baidu.netdisk.bdreader.file

import com.baidu.netdisk.base.utils.FileType
import com.baidu.netdisk.kernel.util.digest.FileDigest
import com.baidu.netdisk.novelservice.epub.EpubCoverExtractor

class NovelFileUtil {

    companion object {

        /**
         * 获取文件扩展名
         *
         * @param novelName 小说名
         * @return (1) 文件是txt格式, 则扩展名就是"txt";
         *         (2) 文件是非txt格式, 则一律当成epub格式处理, 扩展名是"epub".
         */
        fun getFileExtension(novelName: String): String {
            // Every non-txt name counts as epub, e.g. "book.pdf" gives "epub".
            return if (FileType.isTxtFile(novelName)) {
                "txt"
            } else {
                "epub"
            }
        }

        /**
         * 获取文件的md5值
         */
        fun getMD5(localFilePath: String): String {
            return FileDigest.getMd5(localFilePath)
        }

        /**
         * 解析小说的封面文件
         * @param epubFilePath 小说的epub文件路径
         * @return 封面文件路径, 可能为null
         */
        fun extractEpubCover(epubFilePath: String): String? {
            // Returns null when no cover is found, so callers must check.
            return EpubCoverExtractor().extractCover(epubFilePath)
        }

        /**
         * 给定epub文件的路径, 构造封面文件的路径.
         * @param epubPath epub文件路径
         * @return 最终封面图文件的路径
         */
        fun buildCoverPath(epubPath: String): String {
            // Only a dot after the last '/' is treated as the extension. Example:
            // "/sdcard/book.epub" gives "/sdcard/bookCover", and "/a.b/book" gives "/a.b/bookCover".
            val dotIndex = epubPath.lastIndexOf(".")
            val validatePath = if (dotIndex > epubPath.lastIndexOf("/")) epubPath.substring(0, dotIndex) else epubPath
            return validatePath + "Cover"
        }
    }
}
