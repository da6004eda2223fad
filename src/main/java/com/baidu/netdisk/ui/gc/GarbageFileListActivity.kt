/*
 * Hosts the garbage file list. start checks the task id and puts the id, count, size and type into
 * the intent. initView then picks a fragment by type and hands it the whole extras bundle as its
 * arguments, so the fragment reads those same keys. The title bar offers only back navigation.
 */
package com.baidu.netdisk.ui.gc

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View

import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.invoke
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener
import com.baidu.xray.agent.instrument.XrayTraceInstrument

@Tag("GarbageFileListActivity")
class GarbageFileListActivity : BaseActivity(), ICommonTitleBarClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_garbage_file_list
    }

    override fun initView() {
        mTitleBar = CommonTitleBar(this)
        // The right layout is hidden, so onRightButtonClicked is left empty.
        mTitleBar.setRightLayoutVisible(false)
        mTitleBar.setTopTitleBarClickListener(this)
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // For an unknown or missing type, getFragment returns null and the transaction is
        // committed with nothing in it, leaving the content area empty.
        getFragment()?.apply {
            arguments = intent.extras
            transaction.replace(R.id.content, this)
        }
        // commitAllowingStateLoss does not throw if the state was already saved, at the cost of
        // the change possibly being lost on restore.
        transaction.commitAllowingStateLoss()
    }

    private fun getFragment(): Fragment? = when (intent?.getStringExtra("com.baidu.netdisk.gc.GARBAGE_TYPE")) {
        "empty" -> EmptyFolderListFragment()
        "dup" -> DuplicateFileListFragment()
        else -> null
    }

    override fun onRightButtonClicked(v: View?) {

    }

    override fun onBackButtonClicked() {
        finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)
        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

    companion object {
        const val TASK_ID = "task_id"
        const val GARBAGE_FILE_COUNT = "garbage_file_count"
        const val GARBAGE_FILE_SPACE = "garbage_file_space"


        fun start(activity: Activity, taskId: String?, fileCount: Int, duplicateSize: Long
                   , garbageType: String) {
            // A null or empty id returns without launching anything, so the caller gets no
            // feedback.
            if (taskId == null || taskId.isEmpty()) {
                return
            }
            activity.startActivity(Intent(activity, GarbageFileListActivity::class.java).invoke {
                minus(TASK_ID, taskId)
                minus(GARBAGE_FILE_COUNT, fileCount)
                minus(GARBAGE_FILE_SPACE, duplicateSize)
                minus("com.baidu.netdisk.gc.GARBAGE_TYPE", garbageType)
            })
        }
    }
}
