/*
 * Hosts the garbage-file scan screen. getStartIntent stores the source and scan type as extras.
 * onCreate hands those extras to a ScanGarbageFileFragment placed in R.id.content and logs a
 * page-show count. Back presses go to the fragment, and the window theme is reapplied on resume
 * and on theme change.
 */
package com.baidu.netdisk.ui.gc

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.businessplatform.extension.updateCount
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.invoke
import com.baidu.netdisk.ui.businessplatform.extension.updateWindowTheme
import com.baidu.xray.agent.instrument.Instrumented

import kotlin.jvm.JvmStatic

/**
 *
 * 垃圾文件扫描页面
 *
 */

@Tag("ScanGarbageFileActivity")
@Instrumented
class ScanGarbageFileActivity : BaseActivity() {

    companion object {
        /**
         * 获取启动intent
         */
        @JvmStatic
        fun getStartIntent(activity: Activity, from: Int, scanType: String): Intent {
            // Both keys must match the ones onCreate reads back.
            return Intent(activity, ScanGarbageFileActivity::class.java).invoke {
                GarbageMainActivity.FROM_PARAS - from
                "com.baidu.netdisk.gc.GARBAGE_TYPE" - scanType
            }
        }
    }

    private lateinit var fragment: ScanGarbageFileFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fragment = ScanGarbageFileFragment().apply {
            // The fragment receives the launch extras unchanged.
            arguments = intent.extras
        }

        supportFragmentManager.beginTransaction().apply {
            replace(R.id.content, fragment)
        }.commitAllowingStateLoss()

        // A missing from value becomes FROM_OTHER; scanType may be null and is passed to
        // updateCount as it is.
        val from = intent.getIntExtra(GarbageMainActivity.FROM_PARAS, GarbageMainActivity.FROM_OTHER)
        val scanType = intent.getStringExtra("com.baidu.netdisk.gc.GARBAGE_TYPE")
        //从首页进入的扫描页面展示统计
        updateCount("gc_scan_page_show", from.toString(), scanType)
    }

    override fun initView() = Unit

    override fun getLayoutId(): Int {
        return R.layout.activity_scan_garbage_file
    }

    override fun onResume() {
        super.onResume()
        updateWindowTheme(window)
    }

    override fun onThemeUpdate() {
        super.onThemeUpdate()
        updateWindowTheme(window)
    }

    override fun onBackPressed() {
        // Once the fragment is set, it alone handles back, and super is not called.
        if (::fragment.isInitialized) {
            fragment.onBackKeyPressed()
        } else {
            super.onBackPressed()
        }
    }
}
