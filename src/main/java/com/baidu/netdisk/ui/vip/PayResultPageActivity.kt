/*
 * Shows the result of a payment order as a success, failed or in-progress page, and sends the user
 * on from there. Callers use the companion startActivity, which packs an order status int and a
 * PayResultBean built from an Order into the intent. initParams reads both back, and initView
 * picks one of the three layouts; any other status closes the page. The title bar's right button
 * and the failure button branch first on the product type (VIP/SVIP or volume) and then on the
 * order status. Those branches lead to the presenter, the VIP centre or the capacity page.
 * showReceivePrizeEntrance can also host a web fragment whose URL carries the business and order
 * numbers.
 */
package com.baidu.netdisk.ui.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.storage.config.CapacityBarConfig
import com.baidu.netdisk.base.storage.config.IceBreakingConfig
import com.baidu.netdisk.base.storage.config.JointVipConfig
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils
import com.baidu.netdisk.kernel.util.TimeFormatUtils
import com.baidu.netdisk.kotlin.extension.Bundle
import com.baidu.netdisk.payment.viporder.io.model.Order
import com.baidu.netdisk.platform.extension.gone
import com.baidu.netdisk.platform.extension.show
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity
import com.baidu.netdisk.ui.webview.BaseWebViewActivity
import com.baidu.netdisk.ui.webview.CookieSyncUrlLoader
import com.baidu.netdisk.ui.webview.CookieSyncer
import com.baidu.netdisk.ui.webview.NetDiskWebView
import com.baidu.netdisk.ui.webview.WebViewDownloadListener
import com.baidu.netdisk.ui.webview.WebViewFragmentBuilder
import com.baidu.netdisk.ui.webview.HybridWebViewController
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

@Instrumented
class PayResultPageActivity : BaseWebViewActivity() {
    private var mPayResultPagePresenter: PayResultPagePresenter? = null
    private var mIceBreakingSendSpacePresenter: IceBreakingSendSpacePresenter? = null
    private var payResultPageAdapter: PayResultPageAdapter? = null
    private var isJointVip: Boolean = false // 是否联合会员订单
    private var mOrder: PayResultBean? = null
    private var orderStatus = 0

    /**
     * Hides the fragment's loading text once the page reports any progress. The JS dialog
     * overrides return false, which by WebChromeClient's contract leaves alert, confirm and prompt
     * to the WebView's default handling.
     */
    private inner class PayResultWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // The cast assumes this client is only attached to NetDiskWebView instances, as in
            // showReceivePrizeEntrance.
            val webViewFragment = (view as NetDiskWebView).webViewFragment
            if (webViewFragment != null && webViewFragment.textLoading.visibility != View.GONE) {
                webViewFragment.textLoading.visibility = View.GONE
            }
        }

        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            return false
        }

        override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
            return false
        }

        override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
            return false
        }
    }

    private var mJointVipConfig: JointVipConfig ?= null

    /**
     * The config and both presenters are created before super.onCreate. showSuccessView reaches
     * mIceBreakingSendSpacePresenter through a safe call, so if the presenter were still null the
     * send-space request would be skipped without an error.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this,"onCreate")
        mJointVipConfig = JointVipConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.JOINT_VIP))
        initPresenter()
        super.onCreate(savedInstanceState)
        XrayTraceInstrument.exitActivityLifecycleMethod(this,"onCreate")
    }

    override fun initParams() {
        super.initParams()
        // A missing extra gives -1, which matches no ORDER_STATUS_* constant, so initView falls
        // into its else branch and finishes.
        orderStatus = intent.getIntExtra(EXTRA_ORDER_STATUS, -1)
        mOrder = intent.getParcelableExtra(EXTRA_ORDER) as PayResultBean?
    }

    override fun getLayoutId(): Int = R.layout.activity_pay_result_page

    override fun initView() {
        mTitleBar = CommonTitleBar(this).apply {
            setMiddleTitle(R.string.vip_order_result_title_new)
            setBackLayoutVisible(false)
        }

        // Each branch shows one of the two notice layouts and hides the other. The success and
        // operating branches also give the title bar a "done" right label wired to
        // onRightButtonClicked.
        when (orderStatus) {
            ORDER_STATUS_SUCCESS -> {
                showSuccessView()
            }
            ORDER_STATUS_FAILED -> {
                showFailedView()
            }
            ORDER_STATUS_OPERATING -> {
                showOperatingView()
            }
            else -> {
                finish()
            }
        }
    }

    /**
     * Dispatches on product type, then on order status through onClickRightButton. For example,
     * VOLUME_PRODUCT with ORDER_STATUS_SUCCESS opens the capacity page. VIP_PRODUCT with
     * ORDER_STATUS_FAILED just finishes. A null order or any other product type also finishes.
     */
    override fun onRightButtonClicked(view: View) {
        ArchitectureUtils.Logger2.d(TAG, "click btn to set phone number")
        when(mOrder?.productType){
            PayResultBean.ProductType.VIP_PRODUCT,
            PayResultBean.ProductType.SVIP_PRODUCT -> {
                onClickRightButton({
                                       /* 普通会员成功页默认事件 */
                                       vipOrderSuccessOption()
                                   }, {
                                       /* 普通会员开通中页默认事件 */
                                       vipOrderOperatingOption()
                                   })
                return
            }

            // 容量升级订单事件
            PayResultBean.ProductType.VOLUME_PRODUCT -> {
                onClickRightButton({
                                       /* 容量升级成功页默认事件 */
                                       volumeOrderSuccessOption()
                                   }, {
                                       /* 容量升级开通中页默认事件 */
                                       volumeOrderOperatingOption()
                                   })
                return
            }
        }
        finish()
    }

    private fun initPresenter() {
        mIceBreakingSendSpacePresenter = IceBreakingSendSpacePresenter(this)
        mPayResultPagePresenter = PayResultPagePresenter(this)
    }

    private fun showSuccessView() {
        // Without an order bean there is nothing to list, so the success layout is left in its XML
        // default state.
        mOrder ?: return
        val iceBreakingConfig = IceBreakingConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.ICE_BREAKING_CONFIG))
        // The send-space request is issued before the list is bound. It depends only on the server
        // config flag and the order number, not on how the rows render.
        if (iceBreakingConfig.isEnabled) { // 先请求发空间接口, 再展示相关view
            mIceBreakingSendSpacePresenter?.sendSpace(mOrder?.orderNo)
        }
        findViewById<RelativeLayout>(R.id.vip_order_new_result_success_notice_layout).show()
        findViewById<RelativeLayout>(R.id.vip_order_new_result_fail_or_operating_notice_layout).gone()
        findViewById<TextView>(R.id.vip_order_new_result_success_notice_title).setText(R.string.vip_order_result_new_success)
        val orderDesc = findViewById<TextView>(R.id.vip_order_new_result_success_notice_des)
        orderDesc.text = mOrder?.orderOperationDesc
        payResultPageAdapter = PayResultPageAdapter()
        findViewById<RecyclerView>(R.id.success_list).adapter = payResultPageAdapter
        findViewById<RecyclerView>(R.id.success_list).layoutManager = LinearLayoutManager(activity)
        mOrder?.let {
            // Each Pair is a label/value row, either supplied by the caller or built by
            // buildPayResultBean.
            payResultPageAdapter?.data = it.list
        }
        mTitleBar.setRightLabel(R.string.done)
        mTitleBar.setTopTitleBarClickListener(this)
    }

    private fun showFailedView() {
        findViewById<RelativeLayout>(R.id.vip_order_new_result_success_notice_layout).gone()
        findViewById<RelativeLayout>(R.id.vip_order_new_result_fail_or_operating_notice_layout).show()
        with(findViewById<TextView>(R.id.vip_order_new_result_fail_or_operating_notice_title)) {
            setText(R.string.vip_order_result_new_fail)
            // The failure title gets the fail icon on its left and grey text. The operating view
            // uses the success icon and the dedicated result colour instead.
            setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.pay_result_ic_fail), null, null, null)
            setTextColor(resources.getColor(R.color.bg_dn_common_color_666))
        }
        findViewById<TextView>(R.id.vip_order_new_result_fail_or_operating_notice_des).setText(R.string.vip_order_result_new_des_fail)
        val button = findViewById<TextView>(R.id.vip_order_new_result_fail_or_operating_btn)
        button.setText(R.string.vip_order_result_new_btn_fail_text)
        button.setOnClickListener { failClicked() }
    }

    private fun showOperatingView() {
        findViewById<RelativeLayout>(R.id.vip_order_new_result_success_notice_layout).gone()
        findViewById<RelativeLayout>(R.id.vip_order_new_result_fail_or_operating_notice_layout).show()
        with(findViewById<TextView>(R.id.vip_order_new_result_fail_or_operating_notice_title)) {
            setText(R.string.vip_order_result_new_operating)
            setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_success), null, null, null)
            setTextColor(resources.getColor(R.color.vip_order_result_new_text))
        }
        val button = findViewById<TextView>(R.id.vip_order_new_result_fail_or_operating_btn)
        // The operating page has no inline button. Its only action is the title bar's "done"
        // label.
        button.gone()
        mTitleBar.setRightLabel(R.string.done)
        mTitleBar.setTopTitleBarClickListener(this)

        findViewById<TextView>(R.id.vip_order_new_result_fail_or_operating_notice_des).text = mOrder?.orderOperationDesc
    }

    /**
     * Builds a web fragment with the hybrid controller, this page's chrome client, a download
     * listener and a cookie-syncing loader. It appends business_no and order_no to the URL and
     * stores the result under "extra_url" in the activity intent. It then passes the whole intent
     * extras bundle as the fragment arguments and adds the fragment to R.id.content.
     */
    private fun showReceivePrizeEntrance(url: String) {
        val fragmentFactory = HybridWebViewController(this, null, actionManager)
        mFragment = WebViewFragmentBuilder().setWebViewClient(fragmentFactory)
                .setWebChromeClient(PayResultWebChromeClient())
                .setDownloadListener(WebViewDownloadListener())
                .setUrlLoader(CookieSyncUrlLoader(CookieSyncer(applicationContext)))
                .build()
        var refUrl = url

        mOrder?.let {
            refUrl = addParam(refUrl, "business_no", mOrder?.businessNo)
            refUrl = addParam(refUrl, "order_no", mOrder?.orderNo)
        }

        intent.putExtras(Bundle {
            "extra_url" - refUrl
        })

        try {
            mFragment!!.arguments = intent.extras
        } catch (e: Exception) {
            ArchitectureUtils.Logger2.e(TAG, e.message, e)
        }

        val content = supportFragmentManager.beginTransaction()
        content.add(R.id.content, mFragment!!, "BaseWebViewFragment")
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved, at the cost of possibly losing it on restore.
        content.commitAllowingStateLoss()
    }

    /**
     * 给url添加参数
     */
    private fun addParam(url: String, name: String, value: String?): String {
        var url = url
        if (name.isNotBlank() && !value.isNullOrBlank()) {
            val stringBuilder = StringBuilder()
            stringBuilder.append(url)
            if (url.contains("?")) {
                stringBuilder.append("&")
            } else {
                stringBuilder.append("?")
            }
            try {
                stringBuilder.append(name).append("=").append(URLEncoder.encode(value, "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                ArchitectureUtils.Logger2.e(TAG, e.message, e)
            }

            url = stringBuilder.toString()
        }
        return url
    }

    /**
     * Shared status switch for the right button. Success and operating run their lambdas. Failed,
     * or any other status, finishes the activity.
     */
    private fun onClickRightButton(successOption: () -> Unit,
                                   operatingOption: () -> Unit) {
        when (orderStatus) {
            ORDER_STATUS_SUCCESS -> {
                successOption()
                return
            }

            ORDER_STATUS_OPERATING -> {
                operatingOption()
                return
            }
        }
        finish()
    }

    /**
     * 成功页默认事件
     */
    private fun vipOrderSuccessOption() {
        // Hands the whole bean to the presenter and does not finish here. Any follow-up navigation
        // is left to PayResultPagePresenter.onSuccessConfirmed.
        mOrder?.let {
            mPayResultPagePresenter?.onSuccessConfirmed(it)
            if (isJointVip){
                // Extra statistics event, only when the order is flagged as a joint VIP order.
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("new_auto_joint_vip_click_done")
            }
        }
    }

    /**
     * 开通中页默认事件
     *
     * 跳会员中心
     */
    private fun vipOrderOperatingOption() {
        VipActivity.startActivity(this, 88, -1)
        finish()
    }

    /**
     * 容量升级成功页默认事件
     *
     * 跳转容量页
     */
    private fun volumeOrderSuccessOption() {
        // Both volume branches share jumpVolumeActivity, so the success and operating pages lead
        // to the same capacity screen.
        jumpVolumeActivity()
    }

    /**
     * 容量升级开通中页默认事件
     *
     * 跳转容量页
     */
    private fun volumeOrderOperatingOption() {
        jumpVolumeActivity()
    }

    private fun jumpVolumeActivity(){
        // The capacity page URL comes from server config at click time rather than from the order.
        // After launching it, the result page closes itself.
        val capacityBarConfig =
                CapacityBarConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.CAPACITY_BAR_CONFIG))
        startActivity(RichMediaActivity.getStartIntent(activity,
                                                       capacityBarConfig.url))
        finish()
    }

    private fun failClicked(){
        // Mirrors onRightButtonClicked for the failure page's inline button, but without the
        // status switch. VIP/SVIP opens the VIP centre, volume opens the capacity page, and
        // anything else, including a null order, only finishes.
        when(mOrder?.productType){
            PayResultBean.ProductType.VIP_PRODUCT,
            PayResultBean.ProductType.SVIP_PRODUCT -> {
                VipActivity.startActivity(this, 88, -1)
                finish()
                return
            }

            // 容量升级订单事件
            PayResultBean.ProductType.VOLUME_PRODUCT -> {
                jumpVolumeActivity()
                return
            }
        }
        finish()
    }

    override fun initFragment() {}

    companion object {
        private const val TAG = "VipOrderResultNewActivity"

        /**
         * These three values are the only statuses initView renders. Callers of startActivity must
         * pass one of them.
         */
        const val ORDER_STATUS_SUCCESS = 0

        const val ORDER_STATUS_FAILED = 1

        const val ORDER_STATUS_OPERATING = 2

        private const val DEFAULT_MONEY = 0

        private const val DEFAULT_TIME = 0L

        private const val EXTRA_ORDER_STATUS = "com.baidu.netdisk.extra.EXTRA_ORDER_STATUS"

        private const val EXTRA_ORDER = "com.baidu.netdisk.extra.EXTRA_ORDER"

        @JvmStatic
        fun startActivity(activity: Activity,
                          orderStatus: Int,
                          order : Order?,
                          list: ArrayList<Pair<String?, String?>>?) {
            val intent = Intent(activity, PayResultPageActivity::class.java)
            intent.putExtra(EXTRA_ORDER_STATUS, orderStatus)

            // The Order itself is not put in the intent. Only the derived PayResultBean travels as
            // the EXTRA_ORDER extra.
            val payResultBean = buildPayResultBean(activity, order, list)
            intent.putExtra(EXTRA_ORDER, payResultBean)

            activity.startActivity(intent)
        }

        private fun buildPayResultBean(activity: Activity,
                                       order : Order?,
                                       list: ArrayList<Pair<String?, String?>>?): PayResultBean {
            var refList = ArrayList<Pair<String?, String?>>()
            // A non-empty caller list is used as-is. Otherwise four rows are built (user, amount
            // paid, product, end time), but only when an order is present. A null order yields an
            // empty list, and every other bean field is null.
            if (list != null && list.isNotEmpty()) {
                refList = list
            } else {
                val phoneNumber = AccountUtils.getInstance().phoneNumber
                val userName = AccountUtils.getInstance().userName
                order?.let {
                    // The user row shows the phone number, falling back to the account user name
                    // when the phone number is null or blank.
                    refList.add(Pair(activity.getString(R.string.vip_order_result_new_user_name), if(phoneNumber.isNullOrBlank()) userName else phoneNumber))
                    refList.add(Pair(activity.getString(R.string.vip_order_result_new_pay_money), formatPayMoney(order)))
                    refList.add(Pair(activity.getString(R.string.vip_order_result_new_product), order.productDescription))
                    refList.add(Pair(activity.getString(R.string.vip_order_result_new_end_time), formatEndTime(order)))
                }
            }

            return PayResultBean(refList, order?.businessNo, order?.orderNo, order?.productName,
                                 order?.phone, order?.phoneMtime, order?.orderType, order?.isAutoSvip,
                                 order?.actionUrl, order?.orderOperationDesc)
        }

        /**
         * Parses actualPay as an integer count of hundredths and prints whole units when there is
         * no remainder. For example, "1500" gives "15元" and "1550" gives "15.5元". A non-numeric
         * value falls back to 0, which gives "0元".
         */
        private fun formatPayMoney(order: Order): String {
            var refPayMoney = 0
            try {
                refPayMoney = order.actualPay.toInt()
            } catch (e: NumberFormatException) {
            }

            return if (refPayMoney % 100 == 0) (refPayMoney / 100).toString() + "元" else (refPayMoney / 100.0).toString() + "元"
        }

        /**
         * endTime is parsed as seconds and multiplied by 1000 into milliseconds for the formatter,
         * so "1700000000" becomes 1700000000000. A non-numeric value falls back to 0.
         */
        private fun formatEndTime(order: Order): String {
            var refEndTime = 0L
            try {
                refEndTime = order.endTime.toLong()
            } catch (e: NumberFormatException) {
            }

            return TimeFormatUtils.formatTimeEndWithDay(refEndTime * 1000)
        }
    }

    /**
     * Wraps the base focus handling in enter/exit tracing calls, in the same pattern as onCreate.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this,hasFocus)
        super.onWindowFocusChanged(hasFocus)
        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

}
