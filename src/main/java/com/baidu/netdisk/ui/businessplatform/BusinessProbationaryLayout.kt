/*
 * Shows a banner for a trial speed-up privilege in three stages: before start, running and ended.
 * The public preBegin, running and end methods all route through attach and update. attach hides
 * everything when the probationary config is off. On the first enabled call it wires every click
 * listener once, then defers to update, which reads the stage's texts from the bundle into the
 * fields below and picks icons. The remaining count (leftCount), checked per stage by
 * continueConsume, switches every stage between a ticket style and a purchase style. A Handler
 * posts this view as a Runnable to switch the pre-begin stage to its expired texts at the expiry
 * time.
 */
package com.baidu.netdisk.ui.businessplatform

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentActivity
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.netdisk.R
import com.baidu.netdisk.businessplatform.extension.SpanUtil
import com.baidu.netdisk.businessplatform.extension.StatisticsReporter
import com.baidu.netdisk.kernel.android.util.TimeUtils
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.w
import com.baidu.netdisk.ui.businessplatform.BusinessProbationaryLayout.State.END
import com.baidu.netdisk.ui.businessplatform.BusinessProbationaryLayout.State.PRE_BEGIN
import com.baidu.netdisk.ui.businessplatform.BusinessProbationaryLayout.State.RUNNING
import com.baidu.netdisk.ui.businessplatform.extension.PrivilegeTextUtil
import com.baidu.netdisk.ui.manager.DialogBuilder
import com.baidu.netdisk.ui.manager.DialogCtrListener
import com.baidu.netdisk.ui.transfer.dialog.PrivilegeOverdueDialog
import com.baidu.netdisk.ui.widget.ProbationaryGuideView.OnProbationaryGuideListener
import com.baidu.netdisk.ui.widget.text.TextFlipper
import com.baidu.netdisk.util.ToastUtil2 as ToastUtil
import com.bralatec.library.objectpersistence.utils.DebugLog

/**
 * Inflates its layout into itself on construction and is its own Runnable, so the timer can post
 * this instance directly. Clicks do nothing until preBegin, running or end has been called,
 * because the listeners are only wired inside attach.
 */
@Tag("BusinessProbationaryLayout")
class BusinessProbationaryLayout(context: Context, attr: AttributeSet) : LinearLayout(context, attr), Runnable {

    /**
     * Set in update before any branch or click handler reads it. The END branch and every dialog
     * and click path use it, so none of them may run before the first update.
     */
    @Suppress("LateinitUsage")
    private lateinit var onProbationaryListener: OnProbationaryGuideListener

    /**
     * Remaining count read from the bundle. Null, or 0 (what Bundle.getInt gives for a missing
     * key), makes continueConsume false.
     */
    private var leftCount: Int? = null
    /**
     * Highlight spans chosen by switchForegroundColorSpan: yellow on the remaining-count path,
     * blue on the purchase path.
     */
    private val foregroundBlue: ForegroundColorSpan
    private val foregroundYellow: ForegroundColorSpan
    /**
     * Turned true by the first attach made while the config is enabled. It keeps the click
     * listeners from being wired twice and lets onResume show the view.
     */
    private var isInitialized = false


    /**
     * Stage of the banner. update treats a repeated RUNNING as a countdown refresh only, and any
     * other call as a full stage switch.
     */
    enum class State {
        PRE_BEGIN, RUNNING, END
    }

    private var state: State? = null
    /**
     * Lines fed to the current TextFlipper. They are rebuilt by initPreBeginText, checkExpired,
     * updateRunning and the END branch of update.
     */
    private var descs: Array<CharSequence>? = null
    /**
     * Moment the END stage was entered. onBuyPrivilegeClick does nothing while it is null.
     */
    private var endTime: Long? = null
    private var preBeginOverdueDialogContent: String? = null
    private var endOverdueDialogContent: String? = null
    private var svipDialogContent: String? = null
    private var privilegeLeftDialogContent: String? = null
    private var buyExpiredTime: Long? = null

    /**
     * Colors are resolved once here. The inflate call attaches the layout to this view, so every
     * findViewById below searches it.
     */
    init {
        foregroundBlue = ForegroundColorSpan(context.resources.getColor(R.color.business_platform_desc_time))
        foregroundYellow = ForegroundColorSpan(context.resources.getColor(R.color.business_platform_yellow))
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.business_platform_probationary_privilege_layout, this)
    }

    /**
     * Shows only the pre-begin layout and lets attach fill the fields. Button style and descs are
     * applied afterwards, since refreshPreBeginUI reads what update wrote.
     */
    fun preBegin(activity: FragmentActivity, bundle: Bundle, onProbationaryListener: OnProbationaryGuideListener) {
        findViewById<RelativeLayout>(R.id.pre_begin_layout).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.running_layout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.end_layout_1).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.end_layout_2).visibility = View.GONE
        attach(activity, bundle, PRE_BEGIN, onProbationaryListener)
        refreshPreBeginUI()
    }


    /**
     * 刷新开始前的按钮及文案
     */
    private fun refreshPreBeginUI() {
        findViewById<Button>(R.id.pre_begin_ok).text = button.d("button")
        // Gray button when the trial has expired or the remaining count allows another use, blue
        // otherwise. Example: leftCount 2 in PRE_BEGIN gives the gray style even before expiry.
        val backgroundRes = if (expired == true || continueConsume()) {
            R.drawable.business_platform_transfer_icon_right_btn
        } else {
            R.drawable.business_platform_blue_btn_bg
        }
        findViewById<Button>(R.id.pre_begin_ok).setBackgroundResource(backgroundRes)
        val textColorRes = if (expired == true || continueConsume()) {
            R.color.business_platform_text_color_dark_gray
        } else {
            android.R.color.white
        }
        findViewById<Button>(R.id.pre_begin_ok).setTextColor(resources.getColor(textColorRes))
        val textFlipper = findViewById<TextFlipper>(R.id.pre_begin_flipper)
        PrivilegeTextUtil.setDescs(textFlipper, descs.d("descs"))
    }

    /**
     * Hides the end layouts. The running layout is forced visible right here, while update also
     * animates it in, so it shows even if the animation's end check fails.
     */
    fun running(activity: FragmentActivity, bundle: Bundle, onProbationaryListener: OnProbationaryGuideListener, time: Long) {
        findViewById<RelativeLayout>(R.id.end_layout_1).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.end_layout_2).visibility = View.GONE

        attach(activity, bundle, RUNNING, onProbationaryListener, time)

        // updateRunning inside attach rebuilt descs only when the countdown was positive;
        // otherwise the previous lines are shown again.
        PrivilegeTextUtil.setDescs(findViewById<TextFlipper>(R.id.running_flipper), descs)
        if (findViewById<RelativeLayout>(R.id.running_layout).visibility != View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.running_layout).visibility = VISIBLE
        }
    }

    fun end(activity: FragmentActivity,
            bundle: Bundle,
            onProbationaryListener: OnProbationaryGuideListener,
            percent: Int,
            good: Boolean,
            privilegeBuyable: Boolean) {
        findViewById<RelativeLayout>(R.id.pre_begin_layout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.running_layout).visibility = View.GONE
        // leftCount and canBuyPrivilege must be set before attach, because update's END branch and
        // continueConsume read them.
        leftCount = bundle.getInt("com.baidu.netdisk.transfer.extra.PROBATIONARY_INFO_COUNT_DOWN")
        canBuyPrivilege = privilegeBuyable.d("买特权开启？")
        attach(activity, bundle, END, onProbationaryListener, percent = percent, good = good)

        // continueConsume now applies END's rule, leftCount > 0, because update has stored the new
        // state.
        if (continueConsume()) {
            DebugLog.log("还有剩余券，继续用")
            findViewById<RelativeLayout>(R.id.end_layout_2).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.end_layout_1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.end1_button).text = button
            PrivilegeTextUtil.setDescs(findViewById<TextFlipper>(R.id.end1_flipper), descs)
            findViewById<TextView>(R.id.end1_vip_tip).visibility = View.GONE
            findViewById<TextView>(R.id.end1_vipPrice).visibility = View.GONE
        } else {
            DebugLog.log("没有卷了，可以买了")

            // The two-button layout needs both the buy flag and a non-empty buy-privilege title.
            // The number each branch yields becomes showType, which the statistics and click
            // reports use.
            showType = if (canBuyPrivilege.d("canBuyPrivilege") == true && !buyPrivilegeButton.isNullOrEmpty()) {
                DebugLog.log("买特权按钮和买会员按钮")


                findViewById<RelativeLayout>(R.id.end_layout_1).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.end_layout_2).visibility = View.VISIBLE
                PrivilegeTextUtil.setDescs(findViewById<TextFlipper>(R.id.end_descs), descs)

                findViewById<TextView>(R.id.end2_buy_privilege_button).text = buyPrivilegeButton
                findViewById<TextView>(R.id.end2_promote_privilege_price).text = promotePrivilegePrice
                // Each optional price or tip view is hidden when its text is null, so a missing
                // bundle key collapses that row.
                findViewById<TextView>(R.id.end2_promote_privilege_price).visibility = if (promotePrivilegePrice == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                findViewById<TextView>(R.id.primitive_price).text = primitivePrivilegePrice
                findViewById<TextView>(R.id.primitive_price).visibility = if (primitivePrivilegePrice == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                findViewById<TextView>(R.id.end2_promote_privilege_tip).text = promotePrivilegeTip
                findViewById<TextView>(R.id.end2_promote_privilege_tip).visibility = if (promotePrivilegeTip == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                findViewById<TextView>(R.id.end2_button).text = button
                findViewById<TextView>(R.id.end2_vip_price).text = vipPrice
                findViewById<TextView>(R.id.end2_vip_price).visibility = if (vipPrice == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                findViewById<TextView>(R.id.end2_promote_vip_tip).text = promoteVipTip
                findViewById<TextView>(R.id.end2_promote_vip_tip).visibility = if (promoteVipTip != null) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // Uses isNullOrBlank, while the visibility check above tests only null. Example: a
                // tip of a single space is made visible yet gives type 1.
                if (!promoteVipTip.isNullOrBlank()) {
                    2
                } else {
                    1
                }
            } else {

                DebugLog.log("显示布局")
                findViewById<RelativeLayout>(R.id.end_layout_2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.end_layout_1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.end1_button).text = button
                findViewById<TextView>(R.id.end1_vipPrice).visibility = View.GONE
                findViewById<TextView>(R.id.end1_vip_tip).text = promoteVipTip
                findViewById<TextView>(R.id.end1_vip_tip).visibility = if (promoteVipTip != null) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                PrivilegeTextUtil.setDescs(findViewById<TextFlipper>(R.id.end1_flipper), descs)

                if (!promoteVipTip.isNullOrBlank()) {
                    3
                } else {
                    0
                }

            }
            // Reported only on the purchase path; the remaining-count path sends no show event.
            showType?.let { StatisticsReporter.report("probationary_guide_purchase_end_show", it.toString()) }
        }

    }


    /**
     * Shared entry of the three public stage methods. With the config disabled it hides the view
     * and returns before marking itself initialized, so a later enabled call still wires the
     * listeners.
     */
    private fun attach(activity: FragmentActivity,
                       bundle: Bundle,
                       state: State,
                       listener: OnProbationaryGuideListener,
                       counterDown: Long? = null,
                       percent: Int? = null,
                       good: Boolean? = null) {
        if (!ProbationaryConfig.instance.isEnabled()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        //already attached
        if (isInitialized) {
            update(bundle, state, listener, counterDown, percent, good)
            if (findViewById<FrameLayout>(R.id.container).visibility != View.VISIBLE) {

                findViewById<FrameLayout>(R.id.container).visibility = View.VISIBLE
            }
            return
        }
        isInitialized = true
        update(bundle, state, listener, counterDown, percent, good)
        //预开启
        findViewById<Button>(R.id.pre_begin_ok).setOnClickListener {
            onPrivilegeClick(activity)
            // The duration comes from the bundle of the first attach, not from the latest call.
            StatisticsReporter.report("probationary_guide_use_click", bundle.getLong("com.baidu.netdisk.transfer.extra.TOTAL_DURATION").toString().d(
                    "total_duration"))
            StatisticsReporter.report("probationary_guide_consume_click", "purchase")
        }
        //买svip
        findViewById<RelativeLayout>(R.id.buy_vip).setOnClickListener {
            listener.onBuyVipClick(true)

            showType?.let { StatisticsReporter.report("probationary_guide_purchase_end_buy_svip_click", it.toString()) }
        }
        //end ok btn
        findViewById<LinearLayout>(R.id.end_ok).setOnClickListener {
            // Decided at click time: with uses left it continues through onUseClick, otherwise it
            // opens the VIP purchase.
            if (continueConsume()) {
                listener.onUseClick()
            } else {
                listener.onBuyVipClick(true)

                showType?.let { StatisticsReporter.report("probationary_guide_purchase_end_buy_svip_click", it.toString()) }
            }
        }

        findViewById<RelativeLayout>(R.id.buy_privilege).setOnClickListener {
            onBuyPrivilegeClick(activity)

            showType?.let { StatisticsReporter.report("probationary_guide_purchase_end_buy_privilege_click", it.toString()) }
        }

        findViewById<TextView>(R.id.primitive_price).apply {
            // Adds the strike-through flag to the original price while keeping its other paint
            // flags.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }


        // visibility here belongs to this whole layout, not to the clicked view, whose argument is
        // ignored. It also records in the config that the banner is not shown.
        val gone: (View) -> Unit = {
            visibility = View.GONE
            ProbationaryConfig.instance.setShown(false)
        }

        with(findViewById<ImageButton>(R.id.pre_begin_close)) {
            setOnClickListener {
                // Only this close button cancels the expiry timer, which is posted only during
                // PRE_BEGIN.
                stop()
                gone(it)
            }
        }


        with(findViewById<ImageButton>(R.id.running_close)) {
            setOnClickListener(RunningCloseListener(bundle, gone))
        }

        with(findViewById<ImageButton>(R.id.end_close_1)) {
            setOnClickListener(Close1ClickListener(gone))
        }
        with(findViewById<ImageButton>(R.id.end_close_2)) {
            setOnClickListener(EndCloseListener(gone))
        }
        findViewById<FrameLayout>(R.id.container).visibility = View.VISIBLE


    }

    /**
     * Fills the fields for a stage from the bundle. The early return handles repeated RUNNING
     * calls, so the icons and the animation are not redone.
     */
    private fun update(bundle: Bundle,
                       state: State,
                       listener: OnProbationaryGuideListener,
                       counterDown: Long?,
                       percent: Int?,
                       good: Boolean?) {
        if (state.d("传入状态") == this.state.d("当前状态") && state == RUNNING) {
            updateRunning(bundle, counterDown)
            return
        }
        // Stored before the branch because continueConsume, called inside it, picks its threshold
        // from this.state.
        this.state = state
        this.onProbationaryListener = listener
        val getString: (String) -> String? = { bundle.getString(it) }
        when (state) {
            PRE_BEGIN -> {
                // Cancels a pending expiry run from an earlier pre-begin; checkExpired may post a
                // new one.
                timerHandler.removeCallbacks(this)
                // The bundle gives seconds, stored here as milliseconds.
                expireTime = bundle.getLong("com.baidu.netdisk.transfer.extra.ExpireTime", -1) * 1000
                expiredButton = getString("com.baidu.netdisk.transfer.extra.BEFORE_BUTTON_DOWN_EXPIRED")
                unExpiredButton = getString("com.baidu.netdisk.transfer.extra.BEFORE_BUTTON_MSG_DOWN")
                expiredDescs = arrayOf(getString("com.baidu.netdisk.transfer.extra.BEFORE_INFO_DOWN_EXPIRED") ?: "")
                unExpiredDescs = bundle.getStringArray("com.baidu.netdisk.transfer.extra.BEFORE_INTRO_DOWN")
                tip = getString("com.baidu.netdisk.transfer.extra.BEFORE_INTRO_DOWN_DES")
                preBeginOverdueDialogContent = getString("com.baidu.netdisk.transfer.extra.BEFORE_DIALOG_DOWN_EXPIRED")
                // A missing expire key stores -1 × 1000 = -1000, which now() always exceeds, so
                // expired becomes true.
                expired = now().d("now") > expireTime.d("expireTime") ?: Long.MAX_VALUE
                expired.d("expired")
                leftCount = bundle.getInt("com.baidu.netdisk.transfer.extra.PROBATIONARY_INFO_COUNT_DOWN")
                // With uses left, the ticket icons and texts apply and no expiry check runs.
                // Otherwise checkExpired sets the texts, may post the timer and refreshes the UI.
                if (continueConsume()) {
                    findViewById<ImageView>(R.id.pre_begin_lightening).setImageResource(R.drawable.transfer_icon_speed_right)
                    findViewById<ImageButton>(R.id.pre_begin_close).setImageResource(R.drawable.transfer_icon_right_close)
                    initPreBeginText()
                } else {
                    findViewById<ImageView>(R.id.pre_begin_lightening).setImageResource(R.drawable.business_platform_icon_speed)
                    findViewById<ImageButton>(R.id.pre_begin_close).setImageResource(R.drawable.business_platform_icon_download_close)
                    checkExpired()
                }

            }
            RUNNING -> {
                DebugLog.log("使用中")
                timerHandler.removeCallbacks(this)

                leftCount = bundle.getInt("com.baidu.netdisk.transfer.extra.PROBATIONARY_INFO_COUNT_DOWN")
                if (continueConsume()) {
                    findViewById<ImageView>(R.id.running_lightening).setImageResource(R.drawable.transfer_icon_speed_right)
                    findViewById<ImageButton>(R.id.running_close).setImageResource(R.drawable.transfer_icon_right_close)
                } else {
                    findViewById<ImageView>(R.id.running_lightening).setImageResource(R.drawable.business_platform_icon_speed)
                    findViewById<ImageButton>(R.id.running_close).setImageResource(R.drawable.business_platform_icon_download_close)
                }

                updateRunning(bundle, counterDown)

                val preBeginLayout = findViewById<RelativeLayout>(R.id.pre_begin_layout)
                val runningLayout = findViewById<RelativeLayout>(R.id.running_layout)
                // The predicate compares the captured RUNNING with the current state. The layouts
                // swap at the animation's end only if no other stage began meanwhile.
                startTranslateAnim(preBeginLayout, runningLayout) { state == this.state }

            }
            END -> {
                timerHandler.removeCallbacks(this)
                this.endTime = now()
                // good selects the list of intros or a single fallback line. A missing list gives
                // empty descs.
                descs = (if (good == true) {
                    bundle.getStringArray("com.baidu.netdisk.transfer.extra.AFTER_INTRO_DOWN")
                            ?: emptyArray()
                } else {
                    arrayOf(getString("com.baidu.netdisk.transfer.extra.AFTER_INTRO_DOWN_NOT_GOOD") ?: "")
                }).map {
                    // Each X becomes the percent with a % sign and each Y the remaining count,
                    // defaulting to 1. Example: percent 30, leftCount 2 and text "X, Y" give "30%,
                    // 2", and spanPercent then receives "30" and "%" with the span.
                    SpanUtil.spanPercent(it.replace("X", "$percent%").replace("Y", (leftCount ?: 1).toString()), "$percent", "%", switchForegroundColorSpan())
                }.toTypedArray()
                // The title key depends on whether uses remain.
                button = getString(if (continueConsume()) "com.baidu.netdisk.transfer.extra.AFTER_BUTTON_MSG_DOWN" else "com.baidu.netdisk.transfer.extra.AFTER_VIP_BTN_TITLE")

                if (continueConsume()) {
                    findViewById<ImageView>(R.id.end_lightening).setImageResource(R.drawable.transfer_icon_speed_right)
                } else {
                    // Purchase fields are read only when no uses remain; otherwise they keep
                    // values from an earlier END.
                    primitivePrivilegePrice = getString("com.baidu.netdisk.transfer.extra.AFTER_PRIVILEDGE_BUTTON_SUB_DES")
                    promotePrivilegePrice = getString("com.baidu.netdisk.transfer.extra.AFTER_PRIVILEDGE_BUTTON_DES")
                    buyPrivilegeButton = getString("com.baidu.netdisk.transfer.extra.AFTER_PRIVILEDGE_BUTTON_TITLE")
                    promotePrivilegeTip = getString("com.baidu.netdisk.transfer.extra.AFTER_PRIVILEDGE_TIPS")
                    buyPrivilegeUrl = getString("com.baidu.netdisk.transfer.extra.AFTER_PRIVILEDGE_BUTTON_DOWN")
                    endOverdueDialogContent = DebugLog.log(getString("com.baidu.netdisk.transfer.extra.AFTER_PRIVILEGE_OVERDUE_DIALOG"))
                    svipDialogContent = DebugLog.log(getString("com.baidu.netdisk.transfer.extra.AFTER_SVIP_DIALOG"))
                    privilegeLeftDialogContent = DebugLog.log(getString("com.baidu.netdisk.transfer.extra.AFTER_PRIVILEGE_LEFT_DIALOG"))
                    // getLong yields 0 when the key is missing.
                    buyExpiredTime = bundle.getLong("com.baidu.netdisk.transfer.extra.AFTER_BUY_EXPIRED_TIME")
                    vipPrice = getString("com.baidu.netdisk.transfer.extra.AFTER_VIP_PRICE")
                    promoteVipTip = getString("com.baidu.netdisk.transfer.extra.AFTER_VIP_PRICE_TIPS")
                    StatisticsReporter.report("probationary_guide_purchase_end_has_task",
                            onProbationaryListener.hasRunningTask().toString())
                    findViewById<ImageView>(R.id.end_lightening).setImageResource(R.drawable.business_platform_icon_speed)
                }
            }
        }

        // Applied after every full stage switch, since the remaining count may have changed the
        // style.
        if (continueConsume()) {
            findViewById<FrameLayout>(R.id.container).setBackgroundResource(R.color.speed_up_guide_view_bg)
            findViewById<ImageButton>(R.id.end_close_1).setImageResource(R.drawable.transfer_icon_right_close)
        } else {
            findViewById<FrameLayout>(R.id.container).setBackgroundResource(R.color.business_platform_bg)
            findViewById<ImageButton>(R.id.end_close_1).setImageResource(R.drawable.business_platform_icon_download_close)
        }
    }

    /**
     * Builds the pre-begin lines from the unexpired intros, with X replaced by the remaining count
     * (1 if unknown). On the purchase path the tip is appended and highlighted. Example: "X left"
     * with leftCount 3 in PRE_BEGIN passes continueConsume and gives plain "3 left".
     */
    private fun initPreBeginText() {
        button = unExpiredButton
        descs = unExpiredDescs?.map {
            val text = it.replace("X", (leftCount ?: 1).toString())
            if (continueConsume()) {
                text
            } else {
                SpanUtil.spanTip(text + tip, tip, switchForegroundColorSpan())
            }
        }?.toTypedArray() ?: emptyArray()
    }

    /**
     * 主动检查是否过期
     */
    private fun checkExpired() {
        // Null means update has not yet computed the expiry, so nothing is refreshed.
        when (expired) {
            null -> {
                return
            }
            true -> {
                timerHandler.removeCallbacks(this)
                button = expiredButton
                descs = expiredDescs
            }
            else -> {
                initPreBeginText()
                val expire = expireTime
                // Schedules run() at the expiry moment. Example: an expiry 90 s ahead posts a
                // 90,000 ms delay. Not expired means now is not past expireTime, so the delay is
                // not negative.
                if (expire != null && expire > 0) {
                    val period = (expire - now()).d("period")
                    timerHandler.postDelayed(this, period)
                }
            }
        }
        // Runs for both the expired and the unexpired case, after button and descs are set.
        refreshPreBeginUI()
    }

    /**
     * PRE_BEGIN needs more than one use left; RUNNING and END need at least one. Example:
     * leftCount 1 gives false before start but true while running or at the end. A null count or
     * null state gives false.
     */
    private fun continueConsume(): Boolean {
        val count = leftCount ?: return false
        return state?.map(
                { count.d("prebegin leftCount") > 1 },
                { count.d("running leftCount") > 0 },
                { count.d("end leftCount") > 0 }) ?: false
    }


    /**
     * When the countdown is zero, negative or null, getLeftTime returns null and descs stay as
     * they were.
     */
    private fun updateRunning(bundle: Bundle, counterDown: Long?) {
        getLeftTime(counterDown)?.let { left ->
            descs = bundle.getStringArray("com.baidu.netdisk.transfer.extra.INCRING_INTRO_DOWN")?.map {
                // Number and unit are joined, e.g. "2小时", and the same string is passed on as the
                // part to highlight.
                val leftTime = "${left.first}${left.second}"
                SpanUtil.spanTip(it.replace("X", leftTime), leftTime, switchForegroundColorSpan())
            }?.toTypedArray() ?: emptyArray()
        }
    }


    /**
     * Rounds hours up and minutes and seconds down. Examples: 5,400,000 ms gives 2 小时; exactly
     * 3,600,000 ms is not above an hour and gives 60 分钟; 300,000 ms is not above five minutes and
     * gives 300 秒; 0 or null gives null.
     */
    private fun getLeftTime(counterDown: Long?): Pair<CharSequence, CharSequence>? {
        val left = counterDown ?: 0
        return when {
            left > 1000 * 60 * 60 -> {
                val hour = if (left % (1000 * 60 * 60) == 0L) {
                    left / (1000 * 60 * 60)
                } else {
                    left / (1000 * 60 * 60) + 1
                }
                hour.toString() to "小时"
            }
            left > 1000 * 60 * 5 -> {
                (left / (1000 * 60)).toString() to "分钟"
            }
            left > 0 -> {
                (left / 1000).toString() to "秒"
            }
            else -> {
                null
            }
        }
    }

    /**
     * Evaluated when texts are built, so the color follows the state and count at that moment.
     */
    private fun switchForegroundColorSpan(): ForegroundColorSpan {
        return if (continueConsume()) {
            foregroundYellow
        } else {
            foregroundBlue
        }
    }

    /**
     * Checks in order: connectivity, then expiry, then whether a transfer task is running. Only
     * the last case calls consume.
     */
    private fun tryToConsume(activity: Activity) {

        // Cancel leads to the VIP purchase; OK shows the overdue dialog.
        val dialogListener = object : DialogCtrListener {
            override fun onCancelBtnClick() {
                onProbationaryListener.onBuyVipClick(true)
            }

            override fun onOkBtnClick() {
                PrivilegeOverdueDialog(context).show(false)
            }
        }

        // Shows the overdue title with the pre-begin dialog text read in update, then attaches the
        // listener.
        fun showDialog() {
            val dialog = DialogBuilder()
            dialog.showDialog(
                    activity,
                    activity.getString(R.string.overdue_title),
                    preBeginOverdueDialogContent,
                    activity.getString(R.string.button_cancel),
                    activity.getString(R.string.button_cancel))
            dialog.setListener(dialogListener)
        }

        when {
            !NetworkUtils2.isConnected(activity) -> {
                ToastUtil.showToast(activity, R.string.network_exception_message)
            }
            expired == true -> {
                //已过期
                if (continueConsume()) {
                    ToastUtil.showToast(R.string.download_privilege_overdue)
                    PrivilegeOverdueDialog(context).show(false)
                } else {
                    showDialog()
                }
            }
            onProbationaryListener.hasRunningTask() -> {
                //有任务，可用
                consume()
            }
            else -> {
                //没任务，无法用
                ToastUtil.showToast(R.string.probationary_no_download_task_tips)
                StatisticsReporter.report("probationary_privilege_click_no_running_task")
            }
        }
    }

    /**
     * Action of the pre-begin button. With no state yet it returns; RUNNING does nothing; END
     * opens the VIP purchase.
     */
    private fun onPrivilegeClick(activity: Activity) {
        when (state ?: return) {
            PRE_BEGIN -> {
                if (expired == true) {
                    onProbationaryListener.onBuyVipClick(true)
                } else {
                    tryToConsume(activity)
                }
            }
            RUNNING -> {
            }
            END -> {
                onProbationaryListener.onBuyVipClick(true)
            }
        }
    }

    private fun onBuyPrivilegeClick(activity: Activity) {
        // Needs END to have set endTime. buyExpiredTime falls back to 0.
        val endTime = endTime ?: return
        val buyPrivilegeUrl = DebugLog.log(buyPrivilegeUrl)
        onProbationaryListener.onBuyPrivilege(buyPrivilegeUrl,endTime,buyExpiredTime ?: 0,endOverdueDialogContent,svipDialogContent,privilegeLeftDialogContent)
    }

    /**
     * All times in this class are milliseconds from TimeUtils, compared against expireTime.
     */
    private fun now(): Long {
        return TimeUtils.getTime()

    }

    /**
     * Computed in the PRE_BEGIN branch and set true by run(); null before that.
     */
    private var expired: Boolean? = null

    private var expiredButton: String? = null
    private var expiredDescs: Array<CharSequence>? = null

    private var unExpiredDescs: Array<String>? = null
    private var unExpiredButton: String? = null
    private var expireTime: Long? = null
    private var tip: String? = null

    private var buyPrivilegeButton: CharSequence? = null
    private var promotePrivilegePrice: CharSequence? = null
    private var promotePrivilegeTip: CharSequence? = null
    private var buyPrivilegeUrl: String? = null

    private var vipPrice: CharSequence? = null
    private var primitivePrivilegePrice: CharSequence? = null
    private var promoteVipTip: CharSequence? = null

    /**
     * 0 不显示买特权按钮，无vip打折提示
     * 1 显示买特权按钮，无vip打折提示
     * 2 显示买特权按钮，有vip打折提示
     * 3 不显示买特权按钮，有vip打折提示
     */
    private var showType: Int? = null

    //是否可以买特权
    private var canBuyPrivilege: Boolean? = null


    private var button: CharSequence? = null
    /**
     * Created on the constructing thread's looper. run() is posted on it and removed on every
     * stage switch, in consume and by the pre-begin close.
     */
    private val timerHandler: Handler = Handler()

    /**
     * Fires at expiry: it marks the trial expired, then checkExpired switches to the expired
     * button and texts and refreshes. Exceptions are caught, so the posted callback does not
     * throw.
     */
    override fun run() {
        DebugLog.log("expired")
        try {
            timerHandler.removeCallbacks(this)
            expired = true
            checkExpired()
        } catch (e: Exception) {
            e.w()
        }
    }

    /**
     * Cancels the expiry timer before handing the click to the listener.
     */
    private fun consume() {
        DebugLog.log("consume")
        timerHandler.removeCallbacks(this)
        onProbationaryListener.onProbationaryClick()
    }

    private fun stop() {
        timerHandler.removeCallbacks(this)
    }

    /**
     * Picks one of three lambdas by state. Because it is inline, the count checks in
     * continueConsume create no lambda objects.
     */
    private inline fun <T> State.map(preBegin: () -> T, running: () -> T, end: () -> T): T {
        return when (this) {
            PRE_BEGIN ->
                preBegin()
            RUNNING -> running()
            END -> end()
        }
    }


    /**
     * @param viewToGone    即将关闭的view
     * @param viewToVisible 即将显示的view
     */
    private fun startTranslateAnim(viewToGone: View, viewToVisible: View, predicate: () -> Boolean) {
        // The animation plays on the view being shown. The visibility swap waits for its end and
        // for the predicate.
        val animation = AnimationUtils.loadAnimation(context, R.anim.probationary_translate) as TranslateAnimation
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                if (predicate()) {
                    viewToGone.visibility = View.GONE
                    viewToVisible.visibility = View.VISIBLE
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        viewToVisible.startAnimation(animation)
        invalidate()
    }



    /**
     * Shows the view only when the config is enabled and attach has run once; otherwise it hides
     * it.
     */
    fun onResume() {
        visibility = if (ProbationaryConfig.instance.isEnabled() && isInitialized) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

}
