package com.baidu.netdisk.wap.offlinepackage

import com.baidu.neidisk.model.TradeManifestItem
import com.baidu.neidisk.parser.ManifestParser
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.base.storage.config.ConfigH5Package
import com.baidu.netdisk.kernel.architecture.config.ConfigStore
import java.io.File

/**
 * Offline H5 packages: which package and address each mall page uses (server setting "h5_pkg",
 * keys 1 book home, 2 document detail, 3 image detail), and the packages installed on the phone
 * (filesDir/offline_h5/PACKAGE_ID/VERSION, put there by the offline H5 plugin).
 */
class OfflinePackageHelper {

    private val config: ConfigH5Package by lazy {
        ConfigH5Package(ConfigStore.getInstance().getString(KEY_CONFIG, "") ?: "")
    }

    private fun item(key: Int): ConfigH5Package.DetailItem? = when (key) {
        BOOK_HOME -> config.pageMap.bookHome
        DOC_DETAIL -> config.pageMap.docDetail
        IMAGE_DETAIL -> config.pageMap.imageDetail
        else -> null
    }

    /**
     * The package the page is served from, "-1" for an unknown page.
     */
    fun getPackageId(key: Int): String = item(key)?.pkgid ?: "-1"

    /**
     * The page's address, null for an unknown page.
     */
    fun getForwardUrl(key: Int): String? {
        val item = item(key) ?: return null
        val host = if (item.host.isNotEmpty()) item.host else config.pagehost
        return host + item.path
    }

    /**
     * 0 native page, 1 offline package, 2 online page.
     */
    fun getVisitState(key: Int): Int = item(key)?.viewstate ?: 0

    /**
     * An installed package: its newest version directory.
     */
    class OfflinePackage(val id: String, val version: Int, private val path: String) {

        fun getPackagePath(): String = path

        /**
         * The files of the package and the addresses they answer, read from its manifest.
         */
        fun getManifestItem(): TradeManifestItem? = ManifestParser().parse(File(path, MANIFEST))
    }

    companion object {
        private const val KEY_CONFIG = "key_h5_pkg_setting"
        private const val STORAGE = "offline_h5"
        private const val MANIFEST = "manifest.json"

        const val BOOK_HOME = 1
        const val DOC_DETAIL = 2
        const val IMAGE_DETAIL = 3

        /**
         * The installed packages by package id, read from storage on each access.
         */
        @JvmStatic
        val packageMap: Map<String, OfflinePackage>
            get() {
                val map = HashMap<String, OfflinePackage>()
                val root = File(BaseApplication.getContext().filesDir, STORAGE)
                root.listFiles()?.filter { it.isDirectory }?.forEach { packageDir ->
                    val newest = packageDir.listFiles()
                        ?.filter { it.isDirectory && it.name.toIntOrNull() != null }
                        ?.maxByOrNull { it.name.toInt() }
                    if (newest != null) {
                        map[packageDir.name] = OfflinePackage(packageDir.name, newest.name.toInt(), newest.absolutePath)
                    }
                }
                return map
            }
    }
}
