/*
 * Builds the personal center screen: onCreate fills the header from Account, sets up each menu
 * entry and decides from stored flags and server config which entries and red points to show.
 * Clicks open other screens and some also log stats events that carry the source string taken from
 * the launching intent. onResume runs every time the screen returns and refreshes the
 * pending-payment badge and the purchased red dot through view models. It also refreshes the VIP
 * free-enjoy info, but only after the VIP privilege entry was clicked. Shared preferences store
 * the commission red-point flag and, per account, the personal recommendation switch.
 */
package com.baidu.netdisk.tradeplatform.personal.ui.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.netdisk.component.external.api.ConfigApiHelper
import com.baidu.netdisk.component.external.api.SchemeRouterFacade as ProductWebLauncher
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.extension.show
import com.baidu.netdisk.platform.trade.business.favorite.view.FavoriteListActivity
import com.baidu.netdisk.router.UriRouter as Router
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.download.ui.view.DownloadManagerActivity
import com.baidu.netdisk.tradeplatform.index.viewmodel.IndexCfgViewModel
import com.baidu.netdisk.tradeplatform.launch.LauncherHandler
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.business.getShareCommissionEntryUrl
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.immerseStatusBar
import com.baidu.netdisk.tradeplatform.library.view.dialog.TipsDialog
import com.baidu.netdisk.tradeplatform.library.view.web.WebActivity
import com.baidu.netdisk.tradeplatform.library.view.widget.gone
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.CircleImageView
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.load
import com.baidu.netdisk.tradeplatform.personal.ui.viewmodel.PersonalViewModel
import com.baidu.netdisk.tradeplatform.privilege.viewmodel.VipObtainFreelyViewModel
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager

@Tag("PersonalCenterActivity")
class PersonalCenterActivity : TradePlatformActivity() {
    /**
     * Set to true when the VIP privilege entry is clicked, so the next onResume queries the VIP
     * free-enjoy info once and then clears the flag.
     */
    private var needForceRefresh = false

    /**
     * Source string from the FROM extra, or null when the intent has none; it is forwarded to the
     * order list and purchased screens and attached to stats events.
     */
    private var mFrom: String? = null

    /**
     * Holds the most recent confirm dialog; each time the switch is unchecked, a new dialog
     * replaces the old one.
     */
    private var personalRecommendDialog: TipsDialog? = null

    companion object {
        const val FROM = "PERSONAL_FROM"
        const val PERSONNAL_RECOMMEND_KEY = "personnal_recommend_key"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_personal_center)
        val window = window
        immerseStatusBar(window)
        // initParams must run before initView and countFrom, because the click handlers and the
        // entry stat both read mFrom.
        initParams()
        initView()
        countFrom("enter_personal_center")
    }

    private fun initParams() {
        mFrom = intent.getStringExtra(FROM)
    }

    override fun onResume() {
        super.onResume()
        val viewModel = ViewModelProviders.of(this).get(PersonalViewModel::class.java)
        // A null count is passed on as 0, which hides the badge, so a missing value looks the same
        // as no pending orders.
        viewModel.getPaymentPendingCount(1001).observe(this, Observer {
            updateToPayNumber(it ?: 0)
        })
        // Consuming the flag here means the refresh happens only on the first resume after
        // returning from the VIP web page.
        if (needForceRefresh) {
            val viewModel = ViewModelProviders.of(this).get(VipObtainFreelyViewModel::class.java)
            viewModel.queryVipEnjoyFreelyInfo(this)
            needForceRefresh = false
        }

        val indexCfgViewModel = ViewModelProviders.of(this).get(IndexCfgViewModel::class.java)
        // The shared observer shows the purchased red dot only when the value is true; false or
        // null hides it.
        indexCfgViewModel.getUnConsumedRecordState(this, unConsumedRedDotObserver)
    }


    private fun initView() {
        val headerView = findViewById<CircleImageView>(R.id.personal_header)
        headerView.load(
            Account.avatarUrl,
            R.drawable.tradeplatform_default_user_head_icon
        )
        val nickNameView = findViewById<TextView>(R.id.personal_nick_name)
        nickNameView.text = Account.name
        val vipTagView = findViewById<ImageView>(R.id.image_svip_logo)
        vipTagView.show(Account.isEnjoyFreelyUser())

        // The badge starts hidden until the onResume observer delivers a real count.
        updateToPayNumber(0)

        findViewById<ImageView>(R.id.back_img).setOnClickListener { finish() }

        findViewById<RelativeLayout>(R.id.pc_order).setOnClickListener {
            ProductOrderListActivity.start(this, 0, mFrom)
            countFrom("click_personal_center_see_all_order")
        }

        findViewById<RelativeLayout>(R.id.pc_purchased).setOnClickListener {
            val intent = Intent(this, PurchasedActivity::class.java)
            // PAGE_SOURCE is added only for a non-empty source, so the purchased screen gets no
            // extra when none was given.
            if (!mFrom.isNullOrEmpty()) {
                intent.putExtra("PAGE_SOURCE", mFrom)
            }
            startActivity(intent)
            StatsManager().count(this, StatsInfo("click_personal_center_see_all_bought"))
        }

        // The entry shows only when the stored flag equals 1 and the URL is non-empty; if the
        // preferences are null, the flag comparison is false and the entry stays hidden.
        val vipPrivilegeUrl = sharePreferences(this)?.getString("server_config_vip_privilege_url", null)
        //判断是否显示会员特权
        if (sharePreferences(this)?.getInt("server_config_show_vip_privilege", 0) == 1 && !vipPrivilegeUrl.isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.pc_svip).show()
            findViewById<View>(R.id.pc_small_line_2).show()
            findViewById<RelativeLayout>(R.id.pc_svip).setOnClickListener {
                //需要刷新VIP领取免费状态
                needForceRefresh = true
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("KEY_URL", vipPrivilegeUrl.d())
                startActivity(intent)
            }
            val viewModel =
                ViewModelProviders.of(this).get(IndexCfgViewModel::class.java)
            viewModel.queryVipPrivilegeTipStatus().observe(this, Observer {
                // The emitted value itself is not read; the preference config_show_red_point_1
                // (default 1) alone decides whether the label text shows or is cleared.
                val isShowTips =
                    sharePreferences(this)?.getInt("config_show_red_point" + '_' + "1", 1) == 1
                if (isShowTips) {
                    findViewById<TextView>(R.id.pc_svip_all).setText(R.string.tradeplatform_personal_center_svip_all)
                } else {
                    findViewById<TextView>(R.id.pc_svip_all).text = ""
                }
            })
        } else {
            findViewById<RelativeLayout>(R.id.pc_svip).gone()
            findViewById<View>(R.id.pc_small_line_2).gone()
        }
        // Writing 0 to the commission flag keeps the red point hidden on later visits, and the
        // view is also hidden at once so the current screen matches.
        findViewById<RelativeLayout>(R.id.pc_commission).setOnClickListener {
            WebActivity.start(this, null, getShareCommissionEntryUrl())
            (sharePreferences(this) as SharedPreferences).edit()
                .putInt("config_show_commission_red_point", 0).apply()
            findViewById<View>(R.id.pc_commission_red_point).visibility = View.GONE
            StatsManager().count(this, StatsInfo("click_share_commission_center"))
        }
        // 检测是否显示分享赚钱小红点
        val isShowRedPoint =
            sharePreferences(this)?.getInt("config_show_commission_red_point", 1) == 1
        // The default of 1 means the red point shows until the commission entry has been clicked
        // once.
        findViewById<View>(R.id.pc_commission_red_point).visibility =
            if (isShowRedPoint) View.VISIBLE else View.GONE

        findViewById<RelativeLayout>(R.id.pc_cache).setOnClickListener {
            startActivity(DownloadManagerActivity.getIntent(this))
        }

        // This separator is hidden on every launch, whatever the other flags say.
        findViewById<View>(R.id.pc_small_line_3).gone()

        findViewById<RelativeLayout>(R.id.pc_feedback).setOnClickListener {
            ProductWebLauncher.startUFO(this, 33545)
        }

        findViewById<RelativeLayout>(R.id.pc_favorite).setOnClickListener {
            startActivity(Intent(this, FavoriteListActivity::class.java))
            StatsManager().count(this, StatsInfo("click_personal_center_my_favorite"))
        }

        findViewById<RelativeLayout>(R.id.pc_attention_list).setOnClickListener {
            val launcherHandler = LauncherHandler()
            val uri = Uri.parse("pmall://pan.baidu.com/pmall/attentionlist")
            // The attention list opens through the deep-link handler rather than a direct intent.
            launcherHandler.handleUri(this, uri)
        }
        findViewById<RelativeLayout>(R.id.pc_my_bookstore).setOnClickListener {
            Router.instance.navigate("bdnetdisk://router/novel/native/novel/NovelServiceMainActivity")
        }
        // Only a config string equal to "true", ignoring case, turns the feature on; a missing or
        // different value leaves it off.
        val isOpenPersonalRecommend = ConfigApiHelper.serverConfigGetString(
            "netdisk_trade_key",
            "is_open_personal_recommend"
        )?.toBoolean() ?: false
        "switch:$isOpenPersonalRecommend".d()
        if (isOpenPersonalRecommend) {
            findViewById<View>(R.id.pc_line_4).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.personal_recommend).visibility =
                View.VISIBLE
            // The box is set from storage before the listener is attached, so this first
            // assignment does not trigger the dialog or a write.
            updatePersonalRecommendSwitch()
            findViewById<CheckBox>(R.id.personal_recommend_switch).setOnCheckedChangeListener()
            { _, isChecked ->
                if (!isChecked) {
                    // Turning the switch off needs confirmation, and storage is written only on
                    // confirm. Example: stored true, user unchecks, then taps cancel;
                    // updatePersonalRecommendSwitch re-checks the box, the listener fires with
                    // true and writes true again, so nothing changes.
                    personalRecommendDialog = TipsDialog(
                        this,
                        TipsDialog.Style.CONFIRM_AND_CANCEL,
                        false
                    ).apply {
                        title = context.getString(
                            R.string.personal_recommend_dialog_title
                        )
                        message = context.getString(
                            R.string.personal_recommend_dialog_content
                        )
                        confirmText = context.getString(
                            R.string.personal_recommend_dialog_confirm
                        )
                        cancelText = context.getString(
                            R.string.personal_recommend_dialog_cancle
                        )
                        setOnConfirmClick {
                            // isChecked is captured as false here, so confirming stores the switch
                            // as off.
                            setPersonalRecommendSp(isChecked)
                            dismiss()
                        }
                        setOnCancelClick {
                            updatePersonalRecommendSwitch()
                            dismiss()
                        }
                        show()
                    }
                } else {
                    // Turning the switch on takes effect at once, with no dialog.
                    setPersonalRecommendSp(isChecked)
                }
            }
        } else {
            findViewById<View>(R.id.pc_line_4).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.personal_recommend).visibility =
                View.GONE
        }
    }

    private fun updatePersonalRecommendSwitch() {
        // These preferences are scoped to Account, unlike the other flags in this screen; a
        // missing value counts as on.
        val preferences = sharePreferences(this, Account)
        val isOpen = preferences.getBoolean(PERSONNAL_RECOMMEND_KEY, true)
        findViewById<CheckBox>(R.id.personal_recommend_switch).isChecked = isOpen
    }

    private fun setPersonalRecommendSp(isChecked: Boolean) {
        val preferences = sharePreferences(this, Account)
        preferences.edit().putBoolean(PERSONNAL_RECOMMEND_KEY, isChecked).apply()
    }

    /**
     * Update the number of Paying
     *
     * @param value The number of orders pending payment
     */
    private fun updateToPayNumber(value: Int) {
        // Zero or a negative count clears the label and hides the number. For example, a count of
        // 3 sets the pending-payment label and shows "3".
        if (value <= 0) {
            findViewById<TextView>(R.id.pc_order_all).text = ""
            findViewById<TextView>(R.id.pc_order_count).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.pc_order_all).setText(R.string.tradeplatform_personal_center_topay_count)
            findViewById<TextView>(R.id.pc_order_count).text = (value.toString())
            findViewById<TextView>(R.id.pc_order_count).visibility = View.VISIBLE
        }
    }

    private fun countFrom(statsKey: String) {
        val info = StatsInfo(statsKey)
        // An empty string is sent when there is no source, so the stat field is never null.
        info.other = mFrom ?: ""
        StatsManager().count(this, info)
    }

    // 引导消费红点监听
    private val unConsumedRedDotObserver = Observer<Boolean?> {
        // The safe call skips the update if the view is missing, and show receives false for both
        // null and false.
        findViewById<View>(R.id.view_purchased_red_dot)?.show(it == true)
    }
}
