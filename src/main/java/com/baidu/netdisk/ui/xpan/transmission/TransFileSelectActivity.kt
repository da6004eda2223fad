/*
 * Screen for picking cloud files to send to the target named by a short link (mSurl). initParams
 * fills mSurl and mComeFrom from the launching intent. onCreate then wires the view model:
 * checkLink runs first, and sendFile runs later from processCloudSend once files are picked. The
 * two observers react to those results by removing the loader, then closing the screen or moving
 * on to the transfer record list. A one-page ViewPager hosts the file fragment, and back presses
 * and activity results are passed on to that fragment.
 */
package com.baidu.netdisk.ui.xpan.transmission

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.view.View
import com.baidu.netdisk.R
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.main.caller.FSConstantFacade
import com.baidu.netdisk.main.caller.NetdiskObjectFactory
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.cloudp2p.ICloudP2PNetdiskBackView
import com.baidu.netdisk.ui.cloudp2p.ITransFilePick
import com.baidu.netdisk.ui.widget.CachedFragmentPagerAdapter
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener
import com.baidu.netdisk.ui.xpan.extension.model.CustomResult
import com.baidu.netdisk.ui.xpan.transmission.viewmodel.TransFileSelectViewModel
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.widget.pagertabstrip.PagerFixedTabStrip
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument

@Instrumented
class TransFileSelectActivity : BaseTransActivity(), ViewPager.OnPageChangeListener, ITransFilePick,
    ICommonTitleBarClickListener {


    companion object {

        /**
         * The FROM_* values are passed to createIntent as comeFrom and are only used as a string
         * label in statistics records.
         */
        const val FROM_SCHEME = 0

        const val FROM_PCODE_DIALOG = 1

        const val FROM_CONVERSATION = 2

        const val FROM_QRCODE = 3

        /**
         * createIntent stores its json argument under this key, and initParams reads it back as
         * mSurl.
         */
        private const val EXTRA_TRANS_TASK = "extra_trans_task"

        private const val EXTRA_COME_FROM = "extra_come_from"

        private const val TAG = "TransFileSelectActivity"

        /** 创建Intent  */
        fun createIntent(activity: Activity, json: String?, comeFrom: Int = FROM_QRCODE): Intent {
            // comeFrom defaults to FROM_QRCODE when the caller omits it.
            val intent = Intent(activity, TransFileSelectActivity::class.java)
            intent.putExtra(EXTRA_TRANS_TASK, json)
            intent.putExtra(EXTRA_COME_FROM, comeFrom)
            return intent
        }

        /** Tab标题数量  */
        private const val COUNT = 1

        /** 网盘文件tab的坐标，0  */
        private const val INDEX_NETDISK_FILE_TAB = 0

        /** 本地文件tab的坐标，1  */
        private const val INDEX_LOCAL_FILE_TAB = 1
    }

    private var mViewPager: ViewPager? = null

    private var mPageAdapter: TabPageAdapter? = null

    /** 当前显示的ViewPager页面的序号  */
    private var mCurrentIndex = 0

    private var mTransViewModel: TransFileSelectViewModel? = null

    /**
     * The short link for this session. When it is null, onCreate finishes at once.
     */
    private var mSurl: String? = null

    /**
     * Holds -1 when the intent lacks EXTRA_COME_FROM. It stays null only if there was no intent,
     * and the statistics calls then log "-1".
     */
    private var mComeFrom: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate")
        super.onCreate(savedInstanceState)
        // mSurl is read right after super.onCreate, so initParams must already have filled it. The
        // local copy gives a smart-cast non-null value for the lambdas below.
        val surl = mSurl
        if (surl != null) {
            mTransViewModel = ViewModelProviders.of(this).get(TransFileSelectViewModel::class.java)
            mTransViewModel?.apply {
                setTransAssistant(getService("trans_assistant_service"))
                setShortUrl(surl)
                // Both observers are registered before checkLink is called, so the first result
                // reaches ResultFinishObserver.
                getCheckLinkResult().observe(this@TransFileSelectActivity, ResultFinishObserver(surl, this@TransFileSelectActivity))
                getSendFileResult().observe(this@TransFileSelectActivity, SendResultObserver(surl, this@TransFileSelectActivity))
            }
            // Shows the loader before the link check. The lambda passed here finishes the
            // activity. Either observer dismisses the loader later.
            showLoading(-1) {
                finish()
            }
            mTransViewModel?.checkLink(this)
        } else {
            // Without a link there is nothing to send to, so the screen closes.
            finish()
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_trans_file_select
    }

    override fun initParams() {
        intent?.apply {
            mSurl = getStringExtra(EXTRA_TRANS_TASK)
            mComeFrom = getIntExtra(EXTRA_COME_FROM, -1)
        }
        // Records the screen being shown, tagged with where it was opened from.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_send_file_show", mComeFrom?.toString() ?: "-1")
    }

    override fun initView() {
        initTitle()
        initPagers()
    }

    private fun initTitle() {
        mTitleBar = CommonTitleBar(this)
        mTitleBar.setMiddleTitle(R.string.trans_file_select_title)
        mTitleBar.setTopTitleBarClickListener(this)
    }

    private fun initPagers() {
        mViewPager = findViewById<ViewPager>(R.id.fragment_container)
        val fragmentManager = supportFragmentManager
        val bundle = Bundle()
        // The shared bundle marks every page fragment as opened from the transfer-assistant page.
        bundle.putInt(FSConstantFacade.getFileCategoryActivity2ExtraFromPage(), FSConstantFacade.getFileCategoryActivity2FormPageTransAssist())
        mPageAdapter = TabPageAdapter(fragmentManager, bundle)
        mViewPager?.adapter = mPageAdapter
        val pagerTabStrip = findViewById<View>(R.id.pager_tab_strip) as PagerFixedTabStrip
        pagerTabStrip.setViewPager(mViewPager)
        pagerTabStrip.setOnPageChangeListener(this)
        // The tab strip stays hidden because the adapter reports only one page.
        pagerTabStrip.visibility = View.GONE
    }

    /**
     * Reacts to checkLink. It always removes the loader, but it finishes the activity only on
     * failure. A success or null result leaves the picker open.
     */
    private class ResultFinishObserver constructor(private val surl: String, private val activity: TransFileSelectActivity) :
        Observer<CustomResult<Any>> {
        override fun onChanged(result: CustomResult<Any>?) {
            handleResult(result)
        }

        fun handleResult(result: CustomResult<Any>?) {
            activity.dismissLoading()
            if (result?.isFailure() == true) {
                activity.finish()
            }

        }
    }

    /**
     * Reacts to sendFile. On success it opens the transfer record list, closes this screen, shows
     * a toast and logs the event. On failure it only removes the loader, so the user can pick
     * again.
     */
    private class SendResultObserver constructor(private val surl: String, private val activity: TransFileSelectActivity) :
        Observer<CustomResult<Any>> {
        override fun onChanged(result: CustomResult<Any>?) {
            handleSendResult(result)
        }

        fun handleSendResult(result: CustomResult<Any>?) {
            activity.dismissLoading()
            if (result?.isSuccess() == true) {
                // The record list is opened with page argument 1.
                val intent = TransListRecordActivity.createIntent(activity, 1)
                activity.startActivity(intent)
                activity.finish()
                ToastUtil2.showToast(R.string.trans_file_send_success)
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_send_file_success", activity.mComeFrom?.toString() ?: "-1")
            }

        }
    }

    /**
     * 页面置顶导航栏上点击标签时的回调事件
     * @param position
     */
    override fun onPageSelected(position: Int) {
        // Remembered so that back handling and onActivityResult target the visible page.
        mCurrentIndex = position
        // 一旦切出我的网盘tab，网盘内容列表就几乎"回到原点"
        if (mCurrentIndex != INDEX_NETDISK_FILE_TAB) {
            // Leaving the cloud tab cancels its choose mode, so no selection survives a return to
            // it.
            val tabFragment = mPageAdapter?.getFragment(INDEX_NETDISK_FILE_TAB)
            if (tabFragment is ICloudP2PNetdiskBackView) {
                tabFragment.cancelChooseMode()
            }
        }
    }

    /**
     * 具备ViewPager的Adapter
     */
    private inner class TabPageAdapter(fm: FragmentManager, private val bundle: Bundle?) : CachedFragmentPagerAdapter(fm) {

        /**
         * Only index 0, the cloud file fragment, is ever created. The local file branch and title
         * are never reached through this count.
         */
        override fun getCount(): Int {
            return COUNT
        }

        override fun getItem(index: Int): Fragment {
            return createFragment(index)
        }

        private fun createFragment(index: Int): Fragment {
            if (INDEX_NETDISK_FILE_TAB == index) {
                // Logged each time the adapter builds the cloud file fragment.
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_send_file_btn_show")
                return NetdiskObjectFactory.createCloudP2PNetdiskFileFragment(bundle)
            } else {
                return NetdiskObjectFactory.createLocalFileCategoryFragment(bundle)
            }
        }

        /**
         * Only positions 0 and 1 have titles. Any other position throws.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            if (INDEX_NETDISK_FILE_TAB == position) {
                return getString(R.string.cloudp2p_netdisk_file_tab)
            } else if (INDEX_LOCAL_FILE_TAB == position) {
                return getString(R.string.cloudp2p_local_file_tab)
            } else {
                throw IllegalArgumentException("页面位置 $position 不在正确的范围内")
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPickFiles(fromType: Int, data: Bundle?) {
        Logger2.d(TAG, "onPickFiles formType:$fromType")
        // Only fromType 0 triggers a send. Every other pick type is logged and ignored.
        if (fromType == 0) {
            processCloudSend(data)
        }
    }

    /**
     * Cloud image picks carry their file list in the intent extras under the same key that
     * processCloudSend reads.
     */
    override fun onPickCloudImg(data: Intent?) {
        Logger2.d(TAG, "onPickFiles cloud img")
        data?.apply {
            processCloudSend(extras)
        }
    }

    /**
     * Expects a serializable ArrayList of file ids under "extra_files". If the key is missing or
     * the list is empty, nothing is sent and no loader appears.
     */
    private fun processCloudSend(data: Bundle?) {
        (data?.getSerializable("extra_files") as? ArrayList<*>)?.apply {
            if (isNotEmpty()) {
                showLoading(R.string.trans_file_sending)
                // The elements are cast to Long without checking, so the picking fragment must put
                // Long ids in the list.
                @Suppress("UNCHECKED_CAST")
                mTransViewModel?.sendFile(this@TransFileSelectActivity, this as ArrayList<Long>)
            }
        }
        // The click is recorded even when nothing was sent.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_send_file_btn_click", mComeFrom?.toString() ?: "-1")
    }

    /**
     * 回退事件
     */
    override fun onBackPressed() {
        // On the cloud tab, the fragment's goBack decides whether to step up a directory or close.
        // If the fragment lacks that interface, the screen finishes directly.
        if (mCurrentIndex == INDEX_NETDISK_FILE_TAB) {
            // 检查当前网盘内容列表是否在子目录，如果在子目录，则退回上级目录
            // 当网盘内容列表处于顶级目录时才起效
            val currentFragment = mPageAdapter?.getFragment(mCurrentIndex)
            if (currentFragment is ICloudP2PNetdiskBackView) {
                currentFragment.goBack()
                return
            } else {
                finish()
                return
            }
        } else {
            // Other tabs use the default back handling.
            super.onBackPressed()
            return
        }
    }

    /**
     * 标题栏 - 后退按钮点击事件
     */
    override fun onBackButtonClicked() {
        backOrFinish()
    }

    /**
     * 检查当前Tab，如果网盘内容在第一层Fragment，则finish，如果在子Fragment，则退出到上一层
     */
    private fun backOrFinish() {
        // Matches onBackPressed on the cloud tab. On other tabs it finishes instead of calling the
        // default back handling.
        if (mCurrentIndex == INDEX_NETDISK_FILE_TAB) {
            // 检查当前网盘内容列表是否在子目录，如果在子目录，则退回上级目录
            // 当网盘内容列表处于顶级目录时才起效
            val currentFragment = mPageAdapter?.getFragment(mCurrentIndex)
            if (currentFragment is ICloudP2PNetdiskBackView) {
                currentFragment.goBack()
                return
            } else {
                finish()
                return
            }
        } else {
            finish()
            return
        }
    }

    /**
     * 标题栏 - 右边按钮点击事件
     */
    override fun onRightButtonClicked(view: View?) {
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)

        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

    /**
     * Forwards results to the current page's fragment, if the adapter has cached it, so the
     * fragment's own result handling runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mPageAdapter?.getFragment(mCurrentIndex)?.onActivityResult(requestCode, resultCode, data)
    }

}
