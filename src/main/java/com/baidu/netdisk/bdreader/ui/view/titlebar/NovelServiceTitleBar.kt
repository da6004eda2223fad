/*
 * Implements the title bar for the novel screens, built on CommonTitleBar and wired to a search
 * icon, a "more" icon, a close icon and a left transfer icon. Once the base class calls
 * initDefaultView, every icon's taps go to onClick, and two quick taps on the bar go to the
 * DoubleClickListener. The host sets the option list and the listeners through the setters, and
 * the title bar reads them only at tap time. The transfer icon shares one lazily built rotation
 * animation across showLeftTransView, hideLeftTransView and onDestroy.
 */
package com.baidu.netdisk.bdreader.ui.view.titlebar

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import com.baidu.netdisk.bdreader.R
import com.baidu.netdisk.bdreader.main.caller.SearchActivityCaller
import com.baidu.netdisk.bdreader.ui.view.NovelServiceMainActivity
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.widget.dialog.ActionMenuDialog
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.xray.agent.instrument.Instrumented

@Instrumented
class NovelServiceTitleBar : CommonTitleBar, View.OnClickListener {

    private var mSearchBtn: ImageView? = null
    private var mMoreBtn: ImageView? = null
    private var mCloseBtn: ImageView? = null

    private var mTitleLayout: LinearLayout? = null

    /**
     * Created on first use by initTransAnotation and reused afterwards, so it is loaded at most
     * once per title bar.
     */
    private var mUploadIconAnim: Animation? = null

    private var mTransferBtn: ImageView? = null;

    /**
     * Read only when the "more" icon is tapped, so a list set later still applies to the next tap.
     */
    private var mMoreOptionItems: NovelOptionItemList? = null
    private var mMoreOptionClickListener: MoreOptionClickListener? = null
    private var mListener: DoubleClickListener? = null

    private var mTransferClickListener: TransferClickListener? = null

    interface MoreOptionClickListener {
        fun dealOnClick(id: Int)
    }

    interface DoubleClickListener{
        fun onDoubleClick(v: View)
    }
    interface TransferClickListener {
        fun onTransClick(v: View)
    }

    constructor(activity: Activity)
            : super(activity)

    /**
     * Finds the two root views inherited from CommonTitleBar before initView, which hooks up the
     * icons inside them.
     */
    override fun initDefaultView() {
        mRootViewGeneral = findViewById(R.id.title_bar_general_root_view) as ViewGroup
        mRootViewCommon = findViewById(R.id.common_service_main_title_bar) as ViewGroup
        // Two taps on the title bar within DOUBLE_TIME ms count as a double click
        mRootViewCommon.setOnClickListener(object : View.OnClickListener {
            private var lastClickTime: Long = 0
            private val DOUBLE_TIME = 1000L
            // lastClickTime is updated on every tap, not only on single taps. With taps at 0, 600
            // and 1100 ms, the gaps are 600 and 500, so both the second and third taps fire
            // onDoubleClick.
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                val listener = mListener
                if (currentTimeMillis - lastClickTime < DOUBLE_TIME) {
                    if (listener != null) {
                        listener.onDoubleClick(v)
                    }
                }
                lastClickTime = currentTimeMillis
            }
        })
        initView()
    }

    /**
     * Left-label text is ignored by this title bar in both overloads.
     */
    override fun setLeftLabel(spanBuilder: SpannableStringBuilder) {
    }

    override fun setLeftLabel(spanBuilder: String) {
    }

    /**
     * Registers this class as the click listener for all four icons, then starts with the search
     * and transfer icons hidden until the host shows them.
     */
    private fun initView() {
        mTitleLayout = findViewById(R.id.common_service_middle_title_layout) as LinearLayout
        mSearchBtn = findViewById(R.id.common_service_search_icon) as ImageView
        mTransferBtn = findViewById(R.id.title_left_transfer_btn) as ImageView
        mMoreBtn = findViewById(R.id.common_service_more_icon) as ImageView
        mCloseBtn = findViewById(R.id.common_service_close_icon) as ImageView
        mSearchBtn!!.setOnClickListener(this)
        mMoreBtn!!.setOnClickListener(this)
        mCloseBtn!!.setOnClickListener(this)
        mTransferBtn!!.setOnClickListener(this)
        hideSearchView()
        hideLeftTransView()
    }

    /**
     * Uses a linear interpolator and infinite repeat so the icon spins at a steady speed until
     * clearAnimation is called.
     */
    private fun initTransAnotation(context: Context) {
        if (mUploadIconAnim == null) {
            mUploadIconAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim)
            val interpolator = LinearInterpolator()
            mUploadIconAnim!!.interpolator = interpolator
            mUploadIconAnim!!.repeatCount = Animation.INFINITE;
        }
    }

    private fun hideSearchView() {
        findViewById(R.id.common_service_search_icon)!!.visibility = View.GONE
    }

    fun showSearchView() {
        findViewById(R.id.common_service_search_icon)!!.visibility = View.VISIBLE
    }

    /**
     * The error state wins: it shows the error background and stops the spin whatever
     * needAnimation says. Otherwise needAnimation must be non-null. A null context also stops the
     * spin, because the animation cannot be loaded without one.
     */
    fun showLeftTransView(context: Context?, isError : Boolean, needAnimation: Boolean?) {
        mTransferBtn!!.visibility = View.VISIBLE
        mTransferBtn!!.setBackgroundResource(if (isError) R.drawable.novel_trans_error else R.drawable.bg_dn_backup_big)
        if (isError) {
            stopTransViewAnimation()
            return
        }
        if (needAnimation!! && context != null) {
            startTransViewAnimation(context)
        } else {
            stopTransViewAnimation()
        }
    }

    fun startTransViewAnimation(context: Context) {
        initTransAnotation(context)
        mTransferBtn!!.startAnimation(mUploadIconAnim)// 开始动画
    }


    /**
     * Acts only on a visible icon. The "transfer finished" toast appears only if a started
     * animation is still attached, so calling stopTransViewAnimation first hides the icon without
     * the toast.
     */
    fun hideLeftTransView() {
        if (mTransferBtn!!.visibility == View.VISIBLE) {
            mTransferBtn!!.visibility = View.GONE;
            if (mTransferBtn!!.animation != null && mTransferBtn!!.animation.hasStarted()) {
                mTransferBtn!!.clearAnimation();
                ToastUtil2.showToast(R.string.toast_novel_transfer_finish);
            }
        }
    }

    fun stopTransViewAnimation() {
        // 停止动画
        mTransferBtn!!.clearAnimation()
    }

    fun setMoreOptions(mOptionItems: NovelOptionItemList) {
        mMoreOptionItems = mOptionItems
    }

    /**
     * The statistics value is "1" when the hosting activity is NovelServiceMainActivity and "0"
     * for any other host.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.common_service_more_icon) {
            showMoreOptionDialog(mActivity.get(), mMoreOptionItems)
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_shelf_more_clock", if (mActivity.get() !is NovelServiceMainActivity) "0" else "1")
        } else if (v.id == R.id.common_service_close_icon) {
            val activity = mActivity.get()
            // Skips a host that is already gone or finishing, so finish is not called twice.
            if (activity == null || activity.isFinishing) return
            activity?.let {
                if(activity is NovelServiceMainActivity){
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("service_novel_close_click");
                }
                activity.finish()
            }
        } else if (v.id == R.id.common_service_search_icon) {
            SearchActivityCaller.openSearchActivity(mActivity.get())
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_shelf_search_click", if (mActivity.get() !is NovelServiceMainActivity) "0" else "1")
        }else if (v.id == R.id.title_left_transfer_btn){
                mTransferClickListener?.onTransClick(v);
        }
    }

    /**
     * Does nothing when the list is null or empty. Each item gets an icon only when its resourceId
     * is not -1 and an activity is present. A tap on an item passes its typeId to the listener set
     * at that moment.
     */
    protected fun showMoreOptionDialog(activity: Activity?, mOptionItems: NovelOptionItemList?) {
        mOptionItems?.let {
            if (it.size != 0) {
                val more = ActionMenuDialog(activity)
                for (item in mOptionItems) {
                    var drawable: Drawable? = null
                    activity?.let {
                        if (item.resourceId != -1) {
                            drawable = ContextCompat.getDrawable(activity, item.resourceId)
                        }
                    }
                    more.addMenuItem(item.text,
                            R.style.NetDisk_TextAppearance_Small_LightBlack2Transparent2blue,
                            drawable,
                            View.OnClickListener {
                                mMoreOptionClickListener?.let {
                                    it.dealOnClick(item.typeId)
                                }
                            }, item.isEnable, false)
                }
                // Cancelling the dialog triggers no callback to the host.
                more.setCancelListener { }
                more.dialog.show()
            }
        }
    }
    fun setMoreOptionClickListener(listener: MoreOptionClickListener) {
        mMoreOptionClickListener = listener
    }

    fun setOnDoubleClick(listener: DoubleClickListener) {
        this.mListener = listener

    }

    fun setTransferClick(listener: TransferClickListener) {
        mTransferClickListener = listener
    }

    /**
     * Stops the endless rotation so it does not keep running after the host is destroyed.
     */
    fun onDestroy(){
        mTransferBtn!!.clearAnimation()
    }
}
