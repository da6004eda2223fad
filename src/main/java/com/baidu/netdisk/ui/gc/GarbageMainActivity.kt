/*
 * Hosts the garbage-scan entry page with two items, duplicate files and empty folders. It observes
 * each scan task in GarbageTaskRegistry by its type key ("dup" or "empty") and shows either the
 * scan percentage or the finished result on that item. Tapping an item first checks
 * canStartNewScanTask. It then cancels that type's notification and opens either the result page
 * for a finished task or the scan page, passing along the launch source read in onCreate. Callers
 * build the launch intent with getStartIntent, so the source arrives under FROM_PARAS.
 */
package com.baidu.netdisk.ui.gc

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.businessplatform.extension.ByteSizeFormatter
import com.baidu.netdisk.businessplatform.extension.StatisticsReporter
import com.baidu.netdisk.gc.GarbageFileScanBean
import com.baidu.netdisk.gc.GarbageTaskRegistry
import com.baidu.netdisk.kotlin.extension.invoke
import com.baidu.netdisk.platform.extension.gone
import com.baidu.netdisk.platform.extension.show
import com.baidu.netdisk.platform.extension.toast
import com.baidu.netdisk.ui.businessplatform.extension.immerseGarbageStatusBar
import com.baidu.netdisk.util.ActivityUtils

class GarbageMainActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key for the launch source, with the FROM_ constants below as its values;
         * ScanGarbageFileExtras uses the same literal key when it forwards the source.
         */
        const val FROM_PARAS = "gc_from"
        const val FROM_GUIDE_LAYOUT = 1
        const val FROM_NINE_SQUARE = 2
        const val FROM_CAPACITY = 3
        const val FROM_NOTIFICATION = 4
        const val FROM_OTHER = 99

        @JvmStatic
        fun getStartIntent(context: Context, from: Int): Intent {
            // Builds the launch intent, pairing FROM_PARAS with the caller's source code inside
            // the IntentScope block; onCreate reads it back.
            return Intent(context, GarbageMainActivity::class.java).invoke {
                FROM_PARAS - from
            }
        }
    }


    /**
     * Launch source, forwarded to the scan page and reported when the page is shown; it stays
     * FROM_OTHER when the intent carries none.
     */
    private var mFrom = FROM_OTHER

    override fun getLayoutId(): Int {
        return R.layout.activity_garbage_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null intent and a missing extra both fall back to FROM_OTHER, so mFrom always holds a
        // source code.
        mFrom = intent?.getIntExtra(FROM_PARAS, FROM_OTHER) ?: FROM_OTHER
        mFrom.let {
            // Reports the page view with the source as a string, for example "3" for a capacity
            // launch.
            StatisticsReporter.reportEvent(
                "gc_scan_main_page_show",
                mFrom.toString()
            )
        }
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Each item passes the registry's current task of its type, which is null when no scan of
        // that type exists.
        findViewById<RelativeLayout>(R.id.rl_clean_dup_files).setOnClickListener {
            onItemClick(
                GarbageTaskRegistry.instance.getTask("dup"),
                "dup"
            )
        }
        findViewById<RelativeLayout>(R.id.rl_clean_empty_folder).setOnClickListener {
            onItemClick(GarbageTaskRegistry.instance.getTask("empty"), "empty")
        }

        // A null task hides the size and arrow. Otherwise progress below 100 shows the scanning
        // text with the percentage, so 45 gives the scanning text with 45, and exactly 100 shows
        // the formatted total size.
        GarbageTaskRegistry.instance.observeTask("dup", this, Observer {
            if (it == null) {
                findViewById<TextView>(R.id.dup_file_size).gone()
                findViewById<ImageView>(R.id.dup_arrow).gone()
            } else {
                findViewById<ImageView>(R.id.dup_arrow).show()
                findViewById<TextView>(R.id.dup_file_size).show()
                if (it.progress == 100) {
                    findViewById<TextView>(R.id.dup_file_size).text =
                        ByteSizeFormatter.format(it.totalSize)
                } else {
                    findViewById<TextView>(R.id.dup_file_size).text =
                        getString(R.string.garbage_file_main_scanning, it.progress)
                }
            }
        })

        GarbageTaskRegistry.instance.observeTask("empty", this, Observer {
            if (it == null) {
                findViewById<TextView>(R.id.empty_folder_count).gone()
                findViewById<ImageView>(R.id.empty_arrow).gone()
            } else {
                findViewById<ImageView>(R.id.empty_arrow).show()
                findViewById<TextView>(R.id.empty_folder_count).show()
                // Follows the same rule as the duplicate item, but the finished state shows the
                // folder count instead of a size.
                if (it.progress == 100) {
                    findViewById<TextView>(R.id.empty_folder_count).text =
                        it.totalNum.toString() + "个"
                } else {
                    findViewById<TextView>(R.id.empty_folder_count).text =
                        getString(R.string.garbage_file_main_scanning, it.progress)
                }
            }
        })
    }

    // A scan may not start while the other scan type is still running, unless this type has already finished.
    private fun canStartNewScanTask(curScanType: String): Boolean {
        // Worked case for "dup": empty at 40 with dup null or at 70 returns false; empty at 40
        // with dup at 100 returns true; no empty task at all returns true. Unknown types are never
        // blocked.
        when (curScanType) {
            "dup" -> {
                GarbageTaskRegistry.instance.getTask("empty")?.let {
                    if (it.progress < 100) {
                        GarbageTaskRegistry.instance.getTask(
                            "dup"
                        ).let { task ->
                            if (task == null || task.progress != 100) {
                                return false
                            }
                        }

                    }
                }
                return true
            }
            "empty" -> {
                GarbageTaskRegistry.instance.getTask("dup")?.let {
                    if (it.progress < 100) {
                        GarbageTaskRegistry.instance.getTask("empty").let { task ->
                            if (task == null || task.progress != 100) {
                                return false
                            }
                        }
                    }
                }
                return true
            }
            else -> return true
        }
    }

    private fun onItemClick(task: GarbageFileScanBean?, scanType: String) {
        if (canStartNewScanTask(scanType)) {
            cleanNotification(scanType)
            // Only a finished task goes to the result page; a missing or partial task opens the
            // scan page with the source and type. ScanGarbageResultActivity.start opens nothing if
            // the task id is null or empty.
            if (task != null && task.progress == 100) {
                ScanGarbageResultActivity.start(
                    this,
                    task.taskId,
                    task.totalNum,
                    task.totalSize,
                    scanType
                )
            } else {
                startActivity(ScanGarbageFileActivity.getStartIntent(this, mFrom, scanType))
            }
        } else {
            // A blocked click only shows this toast and opens no page.
            toast(this, R.string.garbage_other_scan_task_not_finish)
        }
    }

    /**
     * Types other than dup and empty cancel nothing.
     */
    private fun cleanNotification(scanType: String) {
        when (scanType) {
            "dup" -> {
                ActivityUtils.cancelDupNotification(this)
            }
            "empty" -> {
                ActivityUtils.cancelEmptyNotification(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied both on resume and on theme change, so the status bar styling follows the
        // current theme.
        this.window.immerseGarbageStatusBar()
    }

    override fun onThemeUpdate() {
        super.onThemeUpdate()
        this.window.immerseGarbageStatusBar()
    }

}
