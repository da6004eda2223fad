/*
 * Installs offline H5 plugins as unzipped directories under the app's files directory, one
 * directory per version at offline_h5/<id>/<version>. install prunes older version directories,
 * records the plugin, unzips the archive into its install path, and reports success by whether
 * that directory now exists. The recorded plugin is state shared with unzip, which uses it to tag
 * a statistics event with the plugin's id and version. isInstalled and isMissing both come down to
 * that same directory check, while execution is unsupported and the requirement and error checks
 * return fixed values.
 */
package com.baidu.netdisk.dynamic.offlineh5

import android.app.Activity
import android.content.Intent
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.dynamic.base.PluginExecutor
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kernel.util.ZipUtils
import java.io.File

class OfflineH5Executor : PluginExecutor.SubExecutor {

    /**
     * Set by install before unzipping. While it is still null, unzip logs no statistics.
     */
    private var currentPlugin: DynamicPlugin? = null

    override fun supportsExecute(): Boolean {
        return false
    }

    override fun execute(activity: Activity?, intent: Intent?, plugin: DynamicPlugin?, isPluginDownloaded: Boolean): Boolean {
        return true
    }

    override fun shouldAutoInstall(plugin: DynamicPlugin?): Boolean {
        return true
    }

    override fun checkRequirements(plugin: DynamicPlugin?): Int {
        return 0
    }

    override fun isDeprecated(plugin: DynamicPlugin?): Boolean {
        return false
    }

    override fun checkExecuteError(plugin: DynamicPlugin?): Int {
        return 0
    }

    override fun install(toInstallPlugin: DynamicPlugin, path: String?): Boolean {
        // Pruning runs before extraction, so it keeps the newest existing version and the new one
        // is added beside it. If the new version is older, both directories remain.
        cleanOldVersions(toInstallPlugin)
        // 记录当前的插件
        currentPlugin = toInstallPlugin
        // A null path throws before anything is unzipped. A swallowed unzip failure deletes the
        // target directory, so the check below returns false.
        unzip(File(path!!), getInstallPath(currentPlugin))
        return isInstalled(currentPlugin)
    }

    /**
     * Keeps only the highest-numbered version directory of this plugin and deletes every other
     * entry. A name that is not an integer counts as 0.
     */
    private fun cleanOldVersions(plugin: DynamicPlugin) {
        val fileList = FileNameUtils.listFilesInDir(File(getBaseDir(plugin)), false)
        if (fileList.size <= 1) {
            // 最多只有一个或无，无需清理
            return
        }
        // 按照版本号逆向排序
        fileList.sortWith(Comparator { left, right ->
            val leftVersion = parseVersion(left)
            val rightVersion = parseVersion(right)
            // The comparison is reversed and numeric, so the order is descending by number. For
            // example, entries 3, 10 and abc sort as 10, 3, abc: 10 is kept, and 3 and abc are
            // deleted.
            rightVersion.compareTo(leftVersion)
        })
        for (i in 1 until fileList.size) {
            // 从第二个文件开始清理
            FileNameUtils.deleteAll(fileList[i])
        }
    }

    /**
     * For a null plugin, the id segment becomes the text null.
     */
    private fun getBaseDir(plugin: DynamicPlugin?): String {
        return StringBuilder()
            .append(BaseApplication.getContext().applicationContext.filesDir.absolutePath)
            .append(File.separator)
            .append(PLUGIN_STORAGE)
            .append(File.separator)
            .append(plugin?.id)
            .toString()
    }

    private fun parseVersion(file: File): Int {
        return try {
            file.name.toInt()
        } catch (e: NumberFormatException) {
            Logger2.e(TAG, e.toString())
            // A name that fails to parse is logged and sorts as the oldest version.
            0
        }
    }

    /**
     * An Exception is logged as an unzip error, the partial output is removed and the exception is
     * swallowed. Any other Throwable is logged as an unzip error and rethrown.
     */
    private fun unzip(file: File, str: String?) {
        try {
            ZipUtils.unzip(file, str, null)
        } catch (e: Exception) {
            currentPlugin?.let {
                OfflineH5Stats.logError(it.id, it.version, OfflineH5Stats.ERROR_TYPE__UNZIP)
            }
            str?.let { FileNameUtils.deleteAll(File(it)) }
            return
        } catch (e: Throwable) {
            currentPlugin?.let {
                OfflineH5Stats.logError(it.id, it.version, OfflineH5Stats.ERROR_TYPE__UNZIP)
            }
            throw e
        }
        // Reached only after extraction succeeds, so the same statistics event also records
        // success, with the no-error type.
        currentPlugin?.let {
            OfflineH5Stats.logError(it.id, it.version, OfflineH5Stats.ERROR_TYPE_NO_ERROR)
        }
    }

    /**
     * Example: id abc with version 12 gives <filesDir>/offline_h5/abc/12. A null plugin throws
     * here even though getBaseDir accepts null.
     */
    override fun getInstallPath(plugin: DynamicPlugin?): String {
        return StringBuilder()
            .append(getBaseDir(plugin))
            .append(File.separator)
            .append(plugin!!.version)
            .toString()
    }

    /**
     * Prunes this plugin's older version directories, keeping the newest, then always answers
     * true.
     */
    override fun isInstallable(plugin: DynamicPlugin?): Boolean {
        // 清空老版本文件
        plugin?.let { cleanOldVersions(it) }
        return true
    }

    override fun isMissing(plugin: DynamicPlugin?): Boolean {
        return !isInstalled(plugin)
    }

    /**
     * Only checks that the version directory exists; its contents are not inspected.
     */
    override fun isInstalled(plugin: DynamicPlugin?): Boolean {
        return File(getInstallPath(plugin)).exists()
    }

    override fun needsMd5Check(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "OfflineH5Executor"

        private const val PLUGIN_STORAGE = "offline_h5"
    }

}
