package com.baidu.netdisk.ui.xpan.transmission

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.app.FragmentTransaction
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.netdisk.R
import com.baidu.netdisk.kernel.android.util.AndroidUtils
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.sns.util.DimenUtils
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.webview.CommonWebViewActivity
import com.baidu.netdisk.ui.widget.BasePopupMenu
import com.baidu.netdisk.ui.widget.PopupMenu
import com.baidu.netdisk.ui.widget.PopupMenuItem
import com.baidu.netdisk.ui.widget.TextGuidePopMenu
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener
import com.baidu.netdisk.ui.widget.titlebar.ListPopupMenu
import com.baidu.netdisk.ui.widget.titlebar.TransAssistantTitleBar
import com.baidu.netdisk.ui.xpan.extension.model.CustomResult
import com.baidu.netdisk.ui.xpan.transmission.viewmodel.TransAssistantViewModel
import com.baidu.netdisk.xpan.ITransAssistant
import com.baidu.xray.agent.instrument.Instrumented

@Instrumented
class TransAssistantActivity : BaseTransActivity(), ICommonTitleBarClickListener {

    /**
     * Holds the extra keys and page type values; only createIntent writes the extras that
     * initParams reads.
     */
    companion object IntentFactory {
        private const val EXTRA_PAGE_TYPE = "extra_page_type"
        private const val EXTRA_COME_FROM = "extra_come_from"
        const val TAG = "TransAssistantActivity"
        private const val ID_DOC = 1
        const val PAGE_TYPE_HOME = 0
        const val PAGE_TYPE_COLLECT = 1
        /**
         * pageType defaults to the home page, so createIntent(a, 3) gives page type 0 with origin
         * 3.
         */
        fun createIntent(activity: Activity, comeFrom: Int, pageType: Int = PAGE_TYPE_HOME): Intent {
            return Intent(activity, TransAssistantActivity::class.java).apply {
                putExtra(EXTRA_PAGE_TYPE, pageType)
                putExtra(EXTRA_COME_FROM, comeFrom)
            }
        }
    }

    private var mPageType: Int = PAGE_TYPE_HOME
    private var mComeFrom: Int = -1
    private var mTextGuidePopMenu: TextGuidePopMenu? = null
    private var mPopupMenu: ListPopupMenu? = null
    /**
     * Stays -1 until initParams picks a string resource.
     */
    private var mTitle: Int = -1
    private var mViewModel: TransAssistantViewModel? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_trans_assistant
    }

    /**
     * Runs on every focus change, but initTips returns early once a popup exists. The cast needs
     * mTitleBar to hold the TransAssistantTitleBar set in initTitle.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        initTips((mTitleBar as TransAssistantTitleBar).getRedRemindButton())
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, in addition to the call in initParams.
        mViewModel?.startTransfer()
        displayRedIcon()
    }

    override fun initParams() {
        mPageType = intent.getIntExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_HOME)
        // When the extra is missing, the origin becomes PAGE_TYPE_HOME (0), not the field's
        // initial -1.
        mComeFrom = intent.getIntExtra(EXTRA_COME_FROM, PAGE_TYPE_HOME)
        // Any page type other than COLLECT gets the home title.
        mTitle = if (mPageType == PAGE_TYPE_COLLECT) {
            R.string.trans_assistant_collect
        } else {
            R.string.trans_assistant
        }
        mViewModel = ViewModelProviders.of(this).get(TransAssistantViewModel::class.java)
        mViewModel?.apply {
            // The service lookup is cast to a nullable type, so the view model may receive null.
            setTransAssistant(getService("trans_assistant_service") as ITransAssistant?)
            // The observer lives as long as the activity's lifecycle; null or failed results are
            // ignored and only successes refresh the badge.
            getResultLiveData().observe(this@TransAssistantActivity, Observer<CustomResult<out Any>> { result ->
                if (result != null && result.isSuccess()) {
                    displayRedIcon()
                }
            })
        }
        mViewModel?.startTransfer()
    }

    override fun initView() {
        initTitle()
        initFragment()
    }


    private fun initTitle() {
        val titleBar = TransAssistantTitleBar(this)
        titleBar.setTopTitleBarClickListener(this)
        titleBar.setMiddleTitle(mTitle)

        // The collect page gets only the assistant button; the home page gets the more menu plus
        // the assistant button. Both listener classes do the same thing.
        if (mPageType == PAGE_TYPE_COLLECT) {
            titleBar.setAssistantButton(R.drawable.ic_trans_titlebar_assistant, RecordListClickListener(titleBar, this))
        } else {
            titleBar.setMoreButton(R.drawable.common_titlebar_icon_more, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showMoreMenu(v!!)
                }
            })
            titleBar.setAssistantButton(R.drawable.ic_trans_titlebar_assistant, RecordListButtonClickListener(titleBar, this))
        }
        displayRedIcon()
        // Stored in the inherited field so that displayRedIcon and onWindowFocusChanged can reach
        // this bar.
        mTitleBar = titleBar
    }

    /**
     * The safe cast makes this do nothing while mTitleBar is not a TransAssistantTitleBar; a
     * missing count shows as 0.
     */
    private fun displayRedIcon() {
        (mTitleBar as? TransAssistantTitleBar)?.setUnreadCount(ConfigPreferences.getInstance().getInt("trans_records_unread_cnt", 0))
    }


    override fun onBackButtonClicked() {
        finish()
    }

    /**
     * Left empty; this title bar's buttons use their own listeners.
     */
    override fun onRightButtonClicked(v: View?) {

    }


    // 点击进入文件传输列表
    private class RecordListClickListener(private val o1: TransAssistantTitleBar, private val activity: TransAssistantActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.goToTransRecordList(o1)
        }
    }

    private class RecordListButtonClickListener(private val o1: TransAssistantTitleBar, private val activity: TransAssistantActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.goToTransRecordList(o1)
        }
    }

    /**
     * Clears the title bar indicator, logs the click with the page type as text, such as "0" for
     * home, and opens the record list.
     */
    fun goToTransRecordList(o1: TransAssistantTitleBar) {
        o1.getRedRemindButton()?.hideIndicator()
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_go_list_click", mPageType.toString())

        startActivity(TransListRecordActivity.IntentHelper.createIntent(this))
    }

    private fun initTips(view: View?) {
        val firstTipsKey = "trans_assistant_home_tips"
        val isShowedFirstTips = ConfigPreferences.getInstance().getBoolean(firstTipsKey, false)
        // Shown only when the flag is unset, the page is home and no popup has been made in this
        // activity. The flag is written only on dismiss, so a popup that is never dismissed shows
        // again in a later instance.
        if (!isShowedFirstTips && mPageType == PAGE_TYPE_HOME && null == mTextGuidePopMenu) {
            mTextGuidePopMenu = TextGuidePopMenu(this, true, null)
            mTextGuidePopMenu?.rootView?.let {
                val rootPointView: View = it.findViewById(R.id.point_root_layout)
                val params = rootPointView.layoutParams as RelativeLayout.LayoutParams
                // Moves the pointer 48dp, converted to pixels, from the right edge.
                params.rightMargin = DimenUtils.DensityUtil.dip2px(this, 48f)
                rootPointView.layoutParams = params
                it.findViewById<TextView>(R.id.point_text_1)?.let {
                    it.setText(R.string.trans_assistant_tips)
                }
            }
            mTextGuidePopMenu?.setPopupWindowDismissListener(TipsDismissListener)
            // With a null anchor the popup is created but not shown, and since the field is now
            // set, later focus changes will not try again.
            if (null != view) {
                mTextGuidePopMenu?.showAsDropDown(view, 0, 0)
            }
        }
    }

    /**
     * A single shared object; it writes the same key that initTips reads as firstTipsKey.
     */
    private object TipsDismissListener : BasePopupMenu.PopupWindowDismissListener {
        override fun onDismiss() {
            ConfigPreferences.getInstance().putBoolean("trans_assistant_home_tips", true)
        }
    }

    private fun showMoreMenu(anchor: View) {
        // Built once on the first tap and reused after that.
        if (mPopupMenu == null) {
            mPopupMenu = ListPopupMenu(this).apply {
                setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                setPopupWidth(AndroidUtils.DisplayUtils.dp2px(100f))
                // The horizontal offset is -5dp in pixels; the vertical 30 is passed through
                // unconverted.
                setOffset(AndroidUtils.DisplayUtils.dp2px(-5f), 30)//设置偏移量
                addItem(PopupMenuItem(ID_DOC, getString(R.string.trans_assistant_pop_doc)))

                setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {

                    // The menu has one item, so the id is not checked; any item click logs the
                    // event and opens the help page in a web view.
                    override fun onItemClick(id: Int) {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_doc_click")
                        CommonWebViewActivity.startActivity(this@TransAssistantActivity, "https://cloud.example/union/smartProgram#/transOperating")
                    }

                })
            }
        }
        mPopupMenu?.show(anchor)
    }

    private fun initFragment() {
        var fragment: BaseTransAssistantFragment? = null
        var ft: FragmentTransaction? = null
        try {
            ft = supportFragmentManager.beginTransaction()
            // A page type matching neither constant leaves fragment null, so an empty transaction
            // is committed.
            when (mPageType) {
                PAGE_TYPE_HOME -> {
                    fragment = TransAssistantFragment()
                }
                PAGE_TYPE_COLLECT -> {
                    fragment = TransAssistantCollectFragment()
                }
            }
            fragment?.apply {
                ft.replace(R.id.fl_content, this)
            }
        } catch (e: Exception) {
            // Errors are only logged; finally still commits whatever was staged, and ft is null
            // only if beginTransaction itself threw.
            Logger2.d(TAG, e.message)
        } finally {
            // commitAllowingStateLoss lets the commit go ahead even after the activity state has
            // been saved.
            ft?.commitAllowingStateLoss()
        }
    }

}
