/*
 * Shows the outcome of a finished scan for one garbage type. It reads the task id, count, size and
 * type from the intent extras that ResultExtras supplies, then builds a GarbageScanAdapter for
 * that type. Depending on the count, it shows either a result view with a clean-now button or an
 * empty view. On creation it cancels the type's notification and calls clearTask for that type on
 * GarbageTaskRegistry.
 */
package com.baidu.netdisk.ui.gc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.businessplatform.extension.StatisticsReporter
import com.baidu.netdisk.gc.GarbageTaskRegistry
import com.baidu.netdisk.kotlin.extension.invoke
import com.baidu.netdisk.platform.extension.gone
import com.baidu.netdisk.platform.extension.show
import com.baidu.netdisk.ui.businessplatform.extension.immerseGarbageStatusBar
import com.baidu.netdisk.util.ActivityUtils

@com.baidu.netdisk.kotlin.extension.Tag("ScanGarbageResultActivity")
class ScanGarbageResultActivity : BaseActivity() {
    /**
     * These are filled from the intent in initParams, and the defaults stand until then.
     */
    private var scanType: String = ""
    private var mTaskId: String = ""
    private var mTotalNum: Int = 0
    private var mTotalSize: Long = 0
    /**
     * Created in initParams from scanType; because it is lateinit, initView and the view helpers
     * fail if they run before initParams.
     */
    private lateinit var scanGarbageAdapter: GarbageScanAdapter

    companion object {
        const val GARBAGE_FILE_COUNT = "garbage_file_count"
        const val GARBAGE_FILE_SPACE = "garbage_file_space"
        const val TASK_ID = "task_id"

        /**
         * Returns without opening anything when the task id is null or empty, and does nothing
         * when activity is null.
         */
        fun start(activity: Activity?, taskId: String?, count: Int, space: Long, type: String) {
            if (taskId == null || taskId.isEmpty()) {
                return
            }
            activity?.startActivity(
                Intent(
                    activity,
                    ScanGarbageResultActivity::class.java
                ).invoke(
                    ResultExtras(
                        taskId,
                        count,
                        space,
                        type
                    )
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both steps and the report key off scanType, so they depend on initParams having already
        // filled it from the intent.
        cleanNotification()
        cleanScanInfo()
        StatisticsReporter.reportEvent(
            "gc_scanning_finish_page_show",
            scanType
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_garbage_result
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.title_text).setText(scanGarbageAdapter.getCleanTitleRes())

        // The count decides the view: 5 files shows the result view with the clean button, and 0
        // shows the empty view.
        if (mTotalNum > 0) {
            showSuccessView()
        } else {
            showSuccessViewEmpty()
        }


    }

    override fun initParams() {
        // These keys match those that ResultExtras pairs in; a missing count or size reads as 0,
        // which sends initView to the empty view.
        scanType = intent.getStringExtra("com.baidu.netdisk.gc.GARBAGE_TYPE")
        mTaskId = intent.getStringExtra(TASK_ID)
        mTotalNum = intent.getIntExtra(GARBAGE_FILE_COUNT, 0)
        mTotalSize = intent.getLongExtra(GARBAGE_FILE_SPACE, 0L)

        scanGarbageAdapter = GarbageScanAdapter(scanType)

    }

    private fun showSuccessView() {
        findViewById<LinearLayout>(R.id.scan_success_empty).gone()
        findViewById<LinearLayout>(R.id.scan_success).show()
        // Formats the fixed scan-range string into the scan-path template.
        findViewById<TextView>(R.id.scan_path).text = resources.getString(
            R.string.garbage_dupfile_scan_path,
            resources.getString(R.string.garbage_file_scan_range)
        )
        // The adapter fills the type-specific parts of the result view with the count and size.
        scanGarbageAdapter.bindView(
            this,
            findViewById<LinearLayout>(R.id.scan_success),
            mTotalNum,
            mTotalSize
        )

        findViewById<TextView>(R.id.right_clean_bottom_desc).let {
            it.setText(scanGarbageAdapter.getCleanDescRes())
        }

        findViewById<Button>(R.id.right_clean).setOnClickListener {
            StatisticsReporter.reportEvent(
                "gc_result_clean_now",
                scanType
            )
            // Opens the file list with the same task data, then finishes, so Back from the list
            // does not return to this page.
            GarbageFileListActivity.start(this, mTaskId, mTotalNum, mTotalSize, scanType)
            finish()
        }
    }

    private fun showSuccessViewEmpty() {
        findViewById<LinearLayout>(R.id.scan_success).gone()
        findViewById<LinearLayout>(R.id.scan_success_empty).show()

        findViewById<TextView>(R.id.scan_empty_result).let {
            it.setText(scanGarbageAdapter.getEmptyDescRes())
        }
    }


    override fun onResume() {
        super.onResume()
        // Reapplied on resume and on theme change to keep the status bar matching the current
        // theme.
        this.window.immerseGarbageStatusBar()
    }

    override fun onThemeUpdate() {
        super.onThemeUpdate()
        this.window.immerseGarbageStatusBar()
    }

    private fun cleanScanInfo() {
        // Removes the task stored under this scan type's key from the registry.
        GarbageTaskRegistry.instance.clearTask(scanType)
    }

    private fun cleanNotification() {
        // Types other than dup and empty cancel no notification.
        when (scanType) {
            "dup" -> {
                ActivityUtils.cancelDupNotification(this)
            }
            "empty" -> {
                ActivityUtils.cancelEmptyNotification(this)
            }
        }
    }



}
