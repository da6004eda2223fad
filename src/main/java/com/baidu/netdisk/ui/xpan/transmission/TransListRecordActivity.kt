/*
 * Hosts two tabs of transfer records and switches between their fragments inside fl_content.
 * initParams picks the starting tab from the intent, and initView wires the two tab labels and
 * shows that tab. showTab keeps each fragment under a fixed tag, so switching tabs only hides one
 * fragment and shows the other.
 */
package com.baidu.netdisk.ui.xpan.transmission

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener

/**
 * 传输记录：两个标签页，"我收集的"（TransMyReceiverFragment）和"我发送的"（TransMySendFragment）。
 */
class TransListRecordActivity : BaseTransActivity() {

    companion object IntentHelper {
        private const val EXTRA_TAB = "extra_tab"
        const val TAB_RECEIVE = 0
        const val TAB_SEND = 1
        private const val TAG_RECEIVE = "trans_record_receive"
        private const val TAG_SEND = "trans_record_send"

        /**
         * The tab defaults to the receive tab.
         */
        fun createIntent(activity: Activity, tab: Int = TAB_RECEIVE): Intent {
            return Intent(activity, TransListRecordActivity::class.java).putExtra(EXTRA_TAB, tab)
        }
    }

    private var mTab = TAB_RECEIVE

    override fun getLayoutId(): Int {
        return R.layout.activity_trans_list_record
    }

    override fun initParams() {
        // Any value other than TAB_SEND, including a missing extra, opens the receive tab.
        mTab = if (intent.getIntExtra(EXTRA_TAB, TAB_RECEIVE) == TAB_SEND) TAB_SEND else TAB_RECEIVE
    }

    override fun initView() {
        mTitleBar = CommonTitleBar(this)
        mTitleBar.setMiddleTitle(R.string.trans_list_record)
        mTitleBar.setTopTitleBarClickListener(object : ICommonTitleBarClickListener {
            override fun onBackButtonClicked() {
                finish()
            }

            override fun onRightButtonClicked(view: View?) {
            }
        })
        findViewById<TextView>(R.id.tv_tab_receive).setOnClickListener { showTab(TAB_RECEIVE) }
        findViewById<TextView>(R.id.tv_tab_send).setOnClickListener { showTab(TAB_SEND) }
        showTab(mTab)
    }

    /**
     * Shows the fragment of the tab, made once and kept (hidden) while the other tab shows.
     */
    private fun showTab(tab: Int) {
        mTab = tab
        findViewById<TextView>(R.id.tv_tab_receive).isSelected = tab == TAB_RECEIVE
        findViewById<TextView>(R.id.tv_tab_send).isSelected = tab == TAB_SEND
        val tag = if (tab == TAB_SEND) TAG_SEND else TAG_RECEIVE
        val other = if (tab == TAB_SEND) TAG_RECEIVE else TAG_SEND
        val transaction = supportFragmentManager.beginTransaction()
        // Fragments are found by tag, so fragments the manager restores after recreation are
        // reused instead of being added a second time.
        supportFragmentManager.findFragmentByTag(other)?.let { transaction.hide(it) }
        val shown: Fragment? = supportFragmentManager.findFragmentByTag(tag)
        if (shown == null) {
            transaction.add(R.id.fl_content, if (tab == TAB_SEND) TransMySendFragment() else TransMyReceiverFragment(), tag)
        } else {
            transaction.show(shown)
        }
        // Allowing state loss lets a tap after the state is saved still switch tabs, but this
        // change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss()
    }
}
