/*
 * Copies the cover image out of an epub archive to a file next to the book. extractCover reads
 * container.xml to find the OPF package path. It then scans the OPF text with regexes for item
 * tags and a cover meta, and picks the cover item. Next it resolves that item's href against the
 * OPF's folder and streams the matching zip entry to the cover path. A missing entry, attribute or
 * match at any step returns null without writing anything.
 */
package com.baidu.netdisk.novelservice.epub

import com.baidu.netdisk.bdreader.file.NovelFileUtil
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/**
 * 取出 epub 的封面图：由 META-INF/container.xml 找到 OPF，封面是 properties 含 "cover-image" 的
 * manifest 项，或 &lt;meta name="cover" content="ID"/&gt; 指向的项；图片写到
 * NovelFileUtil.buildCoverPath(epub 路径)。
 */
class EpubCoverExtractor {

    /**
     * @return 封面图的路径；没有封面或文件读不了时为 null
     */
    fun extractCover(epubFilePath: String): String? {
        try {
            ZipFile(epubFilePath).use { zip ->
                val container = zip.getEntry("META-INF/container.xml") ?: return null
                val containerXml = zip.getInputStream(container).use { String(it.readBytes(), Charsets.UTF_8) }
                val opfPath = Regex("full-path=\"([^\"]+)\"").find(containerXml)?.groupValues?.get(1) ?: return null
                // Keeps the OPF folder with its trailing slash, e.g. OEBPS/content.opf gives
                // OEBPS/, because manifest hrefs are relative to the OPF; an OPF at the archive
                // root gives an empty base.
                val base = if (opfPath.contains('/')) opfPath.substring(0, opfPath.lastIndexOf('/') + 1) else ""
                val opfEntry = zip.getEntry(opfPath) ?: return null
                val opf = zip.getInputStream(opfEntry).use { String(it.readBytes(), Charsets.UTF_8) }
                val items = Regex("<item\\b[^>]*>").findAll(opf).map { it.value }.toList()
                val coverId = Regex("<meta\\b[^>]*name=\"cover\"[^>]*content=\"([^\"]+)\"").find(opf)?.groupValues?.get(1)
                // An item whose properties contain cover-image wins over the meta id; the meta
                // fallback can only match when a cover meta was found.
                val coverItem = items.firstOrNull { attribute(it, "properties")?.contains("cover-image") == true }
                        ?: items.firstOrNull { coverId != null && attribute(it, "id") == coverId }
                        ?: return null
                val href = attribute(coverItem, "href") ?: return null
                // The entry name is base plus the href exactly as written in the OPF.
                val image = zip.getEntry(base + href) ?: return null
                val target = File(NovelFileUtil.buildCoverPath(epubFilePath))
                zip.getInputStream(image).use { input -> target.outputStream().use { input.copyTo(it) } }
                return target.path
            }
        } catch (e: IOException) {
            return null
        }
    }

    /**
     * Reads one double-quoted attribute; the \b stops a name from matching inside a longer name
     * made of word characters, such as id inside xid.
     */
    private fun attribute(tag: String, name: String): String? =
            Regex("\\b$name=\"([^\"]*)\"").find(tag)?.groupValues?.get(1)
}
