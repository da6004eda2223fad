/*
 * Hosts the customize-sync fragment for a smart device. start packs the device, the customize
 * ability and the page mode into the intent, and initParams reads the mode back. initView then
 * either closes the page when no valid mode was given or builds the matching fragment from the
 * intent extras. Activity results are forwarded to the hosted fragment.
 */
package com.baidu.netdisk.ui.xpan.classification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.Window
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice
import com.baidu.netdisk.xpan.io.parser.model.SmartDeviceCustomizeAbility
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument

/**
 *
 *@Description: 提供页面专门承载定制同步部分页面
 */
@Instrumented
class SmartXCustomizeActivity : BaseActivity() {

    /**
     * Stays -1 when the intent or its mode extra is missing, which makes initView close the page.
     */
    private var mPageMode = -1

    private var mCurrentFragment: Fragment? = null

    companion object {

        private const val MODE_CUSTOMIZE = 1

        fun start(activity: Activity,
                  smartDevice: SmartDevice,
                  customizeAbility: SmartDeviceCustomizeAbility) {
            val intent = Intent(activity, SmartXCustomizeActivity::class.java)
            intent.putExtra("com.baidu.netdisk.xpan.extra.DEVICE", smartDevice)
            // Only MODE_CUSTOMIZE is written here, and it is the only mode that initFragment turns
            // into a fragment.
            intent.putExtra("com.baidu.netdisk.xpan.EXTRA_PAGE_MODE", MODE_CUSTOMIZE)
            intent.putExtra("extra_ability", customizeAbility)
            activity.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate")
        // Requested ahead of super.onCreate, since a window feature must be set before the content
        // view is.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate")
    }

    @LayoutRes
    override fun getLayoutId(): Int {
        return R.layout.activity_smartx_customize
    }

    override fun initParams() {
        val intent = intent ?: return
        mPageMode = intent.getIntExtra("com.baidu.netdisk.xpan.EXTRA_PAGE_MODE", -1)
    }

    override fun initView() {
        if (mPageMode <= 0) {
            finish()
            return
        }
        initFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passing the result on lets the hosted fragment handle requests it made.
        mCurrentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    private fun initFragment() {
        mCurrentFragment = when (mPageMode) {
            // 定制同步页面
            MODE_CUSTOMIZE -> {
                val smartDevice: SmartDevice = intent.getParcelableExtra("com.baidu.netdisk.xpan.extra.DEVICE")
                val customizeAbility: SmartDeviceCustomizeAbility = intent.getParcelableExtra("extra_ability")
                SmartXCustomizeVideoFragment.newInstance(smartDevice, customizeAbility)
            }
            else -> null
        }
        mCurrentFragment?.also {
            // commitAllowingStateLoss lets the replace go through even after state was saved. When
            // no fragment matched the mode, the elvis branch finishes the activity instead.
            supportFragmentManager.beginTransaction().replace(R.id.fl_root, it).commitAllowingStateLoss()
        } ?: finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)
        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

    override fun isActivityDark(): Boolean {
        return true
    }
}
