/*
 * Maps one scan type string to the service code, string resources, configured guide texts and
 * result view binding used by the garbage scan screens. The type is fixed at construction, and
 * every getter branches on it: "empty" selects the empty-folder variant, and any other value falls
 * to the duplicate-file one. Guide and button texts come from a GarbageFileConfig parsed from the
 * server config string when the adapter is created. bindView fills a result layout from a count
 * and a byte total.
 */
package com.baidu.netdisk.ui.gc

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.base.storage.config.GarbageFileConfig
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.businessplatform.extension.formatByteSize
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.extension.gone

@Tag("ScanGarbageAdapter")
class GarbageScanAdapter(
    private val scanType: String) {

    /**
     * Read once per instance, so a server config change after construction is not seen by this
     * adapter's getters.
     */
    private val cfg: GarbageFileConfig = GarbageFileConfig(
        ServerConfigKey.getConfigString(
            ServerConfigKey.ConfigType.GARBAGE_FILE_CONFIG))

    /**
     * Here the match is on "dup" rather than "empty": "dup" gives 94, and every other type,
     * "empty" included, gives 97.
     */
    fun getServiceType(): Int {
        return when (scanType) {
            "dup" -> 94
            else -> 97
        }
    }

    fun getCleanTitleRes(): Int {
        return when (scanType) {
            "empty" -> R.string.garbage_empty_folder_clean_title
            else -> R.string.garbage_dupfile_clean_title
        }
    }

    fun getScanningTextRes(): Int {
        return when (scanType) {
            "empty" -> R.string.garbage_empty_folder_scanning
            else -> R.string.garbage_dupfile_scanning
        }
    }

    fun getVipGuideDesc(): String {
        return when (scanType) {
            "empty" -> cfg.vipScanEmptyTimesGuideDesc
            else -> cfg.vipScanGarbageTimesGuideDesc
        }
    }

    fun getVipGuideDescMid(): String {
        return when (scanType) {
            "empty" -> cfg.vipScanEmptyTimesGuideDescMid
            else -> cfg.vipScanGarbageTimesGuideDescMid
        }
    }

    fun getVipButtonText(): String {
        return when (scanType) {
            "empty" -> cfg.vipScanEmptyTimesButton
            else -> cfg.vipScanGarbageTimesButton
        }
    }

    /**
     * The return type is nullable, unlike the other guide text getters except getScanExtraText, so
     * callers must handle a missing extra text.
     */
    fun getVipExtraText(): String? {
        return when (scanType) {
            "empty" -> cfg.vipScanEmptyTimesExtra
            else -> cfg.vipScanGarbageTimesExtra
        }
    }

    fun getScanGuideDesc(): String {
        return when (scanType) {
            "empty" -> cfg.scanEmptyTimesGuideDesc
            else -> cfg.scanGarbageTimesGuideDesc
        }
    }

    fun getScanGuideDescMid(): String {
        return when (scanType) {
            "empty" -> cfg.scanEmptyTimesGuideDescMid
            else -> cfg.scanGarbageTimesGuideDescMid
        }
    }

    fun getScanButtonText(): String {
        return when (scanType) {
            "empty" -> cfg.scanEmptyTimesButton
            else -> cfg.scanGarbageTimesButton
        }
    }

    fun getScanExtraText(): String? {
        return when (scanType) {
            "empty" -> cfg.scanEmptyTimesExtra
            else -> cfg.scanGarbageTimesExtra
        }
    }

    fun getCleanDescRes(): Int {
        return when (scanType) {
            "empty" -> R.string.garbage_clean_empty_folder_desc
            else -> R.string.garbage_dupfile_clean_same_tip
        }
    }

    fun getEmptyDescRes(): Int {
        return when (scanType) {
            "empty" -> R.string.garbage_no_empty_folder_desc
            else -> R.string.garbage_dupfile_scan_empty_desc
        }
    }

    /**
     * Looks up four TextViews by id in the given layout. Unlike the getters, this when has no
     * else, so only "empty" and "dup" change the views, and any other type leaves them as they
     * are.
     */
    fun bindView(context: Context, view: LinearLayout, count: Int, totalFileSize: Long) {
        val topDesc = view.findViewById<TextView>(R.id.clean)
        val cleanUnit = view.findViewById<TextView>(R.id.gb)
        val cleanSize = view.findViewById<TextView>(R.id.clean_size)
        val bottomDesc = view.findViewById<TextView>(R.id.file_count)
        when (scanType) {
            "empty" -> {
                // For empty folders the figure is a count, so the top description is hidden and
                // the number shows with the unit 个; for example, count 5 shows as 5 个.
                topDesc.gone()
                cleanSize.text = count.toString()
                cleanUnit.text = "个"
                bottomDesc.text = context.resources.getString(R.string.garbage_dupfile_need_clean)
            }
            "dup" -> {
                // formatByteSize yields a pair: the first part fills the size text and the second
                // the unit, while the count goes into the formatted bottom string.
                val formatGcSize = totalFileSize.formatByteSize()
                cleanSize.text = formatGcSize.first
                cleanUnit.text = formatGcSize.second
                val string = context.resources.getString(R.string.garbage_dupfile_file_count, count)
                bottomDesc.text = string
            }
        }
    }
}
