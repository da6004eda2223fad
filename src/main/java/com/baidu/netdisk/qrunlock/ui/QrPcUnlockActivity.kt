/*
 * Drives the screen shown after a QR code is scanned to unlock a PC. It takes a uuid from the
 * intent's URL, queries that uuid's lock status on each resume, and switches between the unlock
 * page, the error page and a loading bar according to the returned errno and status fields.
 * Pressing unlock reports code "3" for the uuid, and cancel reports "1" only while canReport is
 * still true. Two nested result receivers call back into the activity only while it is not
 * finishing. The lateinit view fields must be bound by initView before onResume, a click or a
 * receiver callback reads them.
 */
package com.baidu.netdisk.qrunlock.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountLogoutHelper
import com.baidu.netdisk.backup.pim.manager.PimBackupManager
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.qrunlock.server.QrUnlockApi
import com.baidu.netdisk.qrunlock.server.model.QrLockStatusData
import com.baidu.netdisk.qrunlock.server.response.QuaryLockStatusResponse
import com.baidu.netdisk.qrunlock.server.response.ReportUnLockResponse
import com.baidu.netdisk.qrunlock.util.isNetworkDisconnected
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.preview.audio.helper.AudioPlayListHelper
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewHelper
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument
import java.net.URLDecoder

@Instrumented
class QrPcUnlockActivity : BaseActivity(), View.OnClickListener {

    companion object {
        const val TAG : String = "QrPcUnlockActivity"
        /**
         * Intent extra key that onCreate reads to get the scanned URL.
         */
        const val QR_URL = "qrurl"
    }
    /**
     * Holds the user name from the last status response that had status 3 or isCurrent 1. The
     * 18502 branch of showUnlockToast reuses it, and it stays empty if no such response arrived.
     */
    private var mName: String = ""
    /**
     * Starts true and is set false when unlock is pressed, so a later cancel does not send the "1"
     * report.
     */
    private var canReport : Boolean = true
    private lateinit var mUnlockPage : RelativeLayout
    private lateinit var mUnlockImage : ImageView
    private lateinit var mPcUserName : TextView
    private lateinit var mSubContext : TextView
    private lateinit var mUnlockBtn : LinearLayout
    private lateinit var mErrorPage : LinearLayout
    private lateinit var mErrorMsg : TextView
    private lateinit var mRetry : TextView
    private lateinit var mLoding : LinearLayout
    private lateinit var mSwitchUserBtn : LinearLayout
    private lateinit var mRetryBotton : LinearLayout
    private lateinit var mCannal : LinearLayout
    private lateinit var mLodingText : TextView
    /**
     * Both are set in onCreate, and uuid is sent with every query and report.
     */
    private lateinit var url : String
    private lateinit var uuid : String

    override fun onCreate(savedInstanceState: Bundle?) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate")
        super.onCreate(savedInstanceState)
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("sweep_qr_code_unlock_pc")
        url = intent.getStringExtra(QR_URL)
        url = URLDecoder.decode(url)
        // 截取 "uuid:" 之后到末尾前一个字符之间的内容
        var startIndex = url.indexOf("uuid:") + 5
        // For example, a decoded "x?uuid:ab12)" gives startIndex 2 + 5 = 7 and end 12 - 1 = 11, so
        // uuid is "ab12".
        var end = url.length - 1
        uuid = url.substring(startIndex, end)
        Logger2.d(TAG, "rul: ${url}, uuid: ${uuid}")
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate")
    }

    override fun getLayoutId() : Int{
        return R.layout.activity_qr_unlock
    }

    /**
     * Binds every view field and registers this activity as the click listener for unlock, switch
     * user, cancel and the two retry controls. retry_btn sits on the error page and retry_botton
     * on the unlock page.
     */
    override fun initView() {
        initTitleBar()
        mUnlockPage = findViewById<RelativeLayout>(R.id.unlock_page) as RelativeLayout
        mUnlockImage = findViewById<ImageView>(R.id.unlock_image) as ImageView
        mPcUserName = findViewById<TextView>(R.id.pc_user_name) as TextView
        mSubContext = findViewById<TextView>(R.id.sub_context) as TextView
        mUnlockBtn = findViewById<LinearLayout>(R.id.unlock_botton) as LinearLayout
        mUnlockBtn.setOnClickListener(this)
        mSwitchUserBtn = findViewById<LinearLayout>(R.id.switch_user_botton) as LinearLayout
        mSwitchUserBtn.setOnClickListener(this)
        mRetryBotton = findViewById<LinearLayout>(R.id.retry_botton) as LinearLayout
        mRetryBotton.setOnClickListener(this)
        mCannal = findViewById<LinearLayout>(R.id.cancel) as LinearLayout
        mCannal.setOnClickListener(this)
        mErrorPage = findViewById<LinearLayout>(R.id.error_page) as LinearLayout
        mErrorMsg = findViewById<TextView>(R.id.error_msg) as TextView
        mRetry = findViewById<TextView>(R.id.retry_btn) as TextView
        mRetry.setOnClickListener(this)
        mLoding = findViewById<LinearLayout>(R.id.loding) as LinearLayout
        mLodingText = findViewById<TextView>(R.id.loading_text) as TextView
    }

    private fun initTitleBar() {
        // mTitleBar is inherited from BaseActivity. The back button routes to onBackPressed and
        // the right button does nothing.
        mTitleBar = CommonTitleBar(this)
        mTitleBar.setMiddleTitle(R.string.qr_unlock)
        mTitleBar.setTopTitleBarClickListener(object : ICommonTitleBarClickListener {
            override fun onRightButtonClicked(v: View?) {
            }

            override fun onBackButtonClicked() {
                onBackPressed()
            }

        })
    }

    /**
     * Dispatches on the clicked view's id. Each early return still closes the trace opened on
     * entry.
     */
    override fun onClick(v: View?) {
        XrayTraceInstrument.enterViewOnClick(this, v)
        val i = v?.getId()
        if (i == R.id.unlock_botton) {
            // Cleared even if reportUnlockStatus then returns early because the network is down,
            // so cancel will not report afterwards.
            canReport = false
            // Only this report passes a receiver, so only the unlock result reaches
            // showUnlockToast. The cancel report's result is not handled here.
            reportUnlockStatus("3", ReportUnlockResultReceiver(this, Handler(), null))

        } else if (i == R.id.switch_user_botton) {
            logout()

        } else if (i == R.id.cancel) {
            if (canReport) {
                reportUnlockStatus("1", null)
            }
            // The screen closes right after the cancel report is started, without waiting for its
            // result.
            onBackPressed()

        } else if (i == R.id.retry_btn) {
            // If the device is still offline, checkNetWork overwrites this text with the network
            // error message.
            mErrorMsg.setText(R.string.qr_retry_unlockling)
            val isConnected = checkNetWork()
            if (!isConnected) {
                XrayTraceInstrument.exitViewOnClick()
                return
            }
            quaryUnlockStatus()

        } else if (i == R.id.retry_botton) {
            val isConnected = checkNetWork()
            if (!isConnected) {
                XrayTraceInstrument.exitViewOnClick()
                return
            }
            // This button is shown on the unlock page only for errno 2 and 18000. The loading bar
            // is shown with the query text before the status is queried again.
            showLoadingText()
            mLodingText.setText(R.string.qr_quary_unlock_status)
            quaryUnlockStatus()
        }
        XrayTraceInstrument.exitViewOnClick()
    }

    /**
     * Stops backup and logs out, then clears the audio playlist if it has a source. It also
     * removes the manual-close flag, disables and unbinds the floating audio view, and broadcasts
     * a local stop-audio action.
     */
    private fun logout() {
        PimBackupManager.getInstance().stopBackup(7);
        AccountLogoutHelper.logout(this@QrPcUnlockActivity, true, 4)

        if (AudioPlayListHelper.getInstance().getPlaySource() != null) {
            AudioPlayListHelper.getInstance().clear()
        }
        // 清除手动关闭音乐悬浮窗的缓存标志
        ConfigPreferences.getEditor().remove("is_manual_close_audio_circle")
        ConfigPreferences.getEditor().commit()
        AudioCircleViewManager.getInstance().disable()
        AudioCircleViewManager.getInstance().unbindPlayService()
        AudioCircleViewHelper.getInstance().reset()

        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("com.baidu.netdisk.ui.preview.player.ACTION_STOP_AUDIO_PLAY"))
    }

    /**
     * Queries on every resume, so the status is refreshed each time the user returns to this
     * screen. When offline, only the error page is shown and no query is made.
     */
    override fun onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume")
        super.onResume()

        val isConnected = checkNetWork()
        if (!isConnected) {
            XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume")
            return
        }
        showLoadingText()
        quaryUnlockStatus()
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume")
    }

    private fun quaryUnlockStatus() {
        // Handler() binds to the looper of the calling thread. Every caller here is a UI callback,
        // so the receiver is created on the main thread.
        QrUnlockApi.queryLockStatus(uuid, QuaryLockStatusResultReceiver(this, Handler(), null))
    }

    /**
     * Does nothing when offline except switch to the error page. Otherwise it shows the loading
     * bar with the unlocking text and sends uuid and code. The receiver may be null.
     */
    private fun reportUnlockStatus(code: String, reportUnlockResultReceiver: ReportUnlockResultReceiver?) {
        val isConnected = checkNetWork()
        if (!isConnected) {
            return
        }
        showLoadingText()
        mLodingText.setText(R.string.qr_unlockling)
        QrUnlockApi.reportUnlock(uuid, code, reportUnlockResultReceiver)
    }

    /**
     * Returns false and switches to the error page with the network message when disconnected.
     * Returns true without touching any view.
     */
    private fun checkNetWork() : Boolean{
        if (isNetworkDisconnected(this)) {
            mUnlockPage.visibility = View.GONE
            mErrorPage.visibility = View.VISIBLE
            mErrorMsg.setText(R.string.windows_unlock_net_error_error_code)
            return false
        }
        return true
    }

    private fun hideloagingText() {
        // INVISIBLE keeps the loading bar's layout space, unlike GONE.
        mLoding.visibility = View.INVISIBLE
    }

    private fun showLoadingText() {
        mLoding.visibility = View.VISIBLE
    }

    /**
     * For errno 0 with data, status is checked before isCurrent. Status 3 shows the unlocked text
     * whatever isCurrent is. Otherwise isCurrent 1 offers the unlock button and isCurrent 0 offers
     * switch user. Any other isCurrent value, or null data (as from onFailed), leaves the earlier
     * controls as they were. Errno values not listed here only hide the loading bar.
     */
    private fun showUnlockPage(errorCode: Int, data: QrLockStatusData? = null) {
        hideloagingText()
        Logger2.d(TAG, "errorCode:${errorCode}")
        when (errorCode) {
            0 -> {
                mUnlockPage.visibility = View.VISIBLE
                mErrorPage.visibility = View.GONE
                if (data != null) {
                    if (data.status == 3) {
                        mUnlockImage.setImageResource(R.drawable.ic_pc)
                        mPcUserName.visibility = View.VISIBLE
                        mPcUserName.text = data.uname
                        // Saved so that the 18502 result of a later unlock report can name this
                        // user.
                        mName = data.uname
                        mSubContext.visibility = View.VISIBLE
                        mSubContext.setText(R.string.unlocked)
                        mUnlockBtn.visibility = View.GONE
                        mSwitchUserBtn.visibility = View.GONE
                        mRetryBotton.visibility = View.GONE

                    } else if (data.isCurrent == 1) {
                        mUnlockImage.setImageResource(R.drawable.ic_pc)
                        mPcUserName.visibility = View.VISIBLE
                        mPcUserName.text = data.uname
                        mName = data.uname
                        mSubContext.visibility = View.VISIBLE
                        mSubContext.setText(R.string.windows_unlock_confirm_context)
                        mUnlockBtn.visibility = View.VISIBLE
                        mSwitchUserBtn.visibility = View.GONE
                        mRetryBotton.visibility = View.GONE

                    } else if (data.isCurrent == 0) {
                        mUnlockImage.setImageResource(R.drawable.ic_pc_unlock)
                        mPcUserName.visibility = View.VISIBLE
                        mPcUserName.setText(R.string.can_not_unlock)
                        // Formats the mismatch message with the user name from the response.
                        val string = resources.getString(R.string.windows_unlock_user_atypism, data.uname)
                        mSubContext.visibility = View.VISIBLE
                        mSubContext.text = string
                        mUnlockBtn.visibility = View.GONE
                        mRetryBotton.visibility = View.GONE
                        mSwitchUserBtn.visibility = View.VISIBLE
                    }
                }
            }
            -6 -> {
                showAbnormalPage(R.string.windows_unlock_not_logged_in_error_code)
            }
            18500 -> {
                showAbnormalPage(R.string.windows_unlock_qr_error_code)
            }
            18501 -> {
                showAbnormalPage(R.string.windows_unlock_qr_has_expired_error_code)
            }
            2 -> {
                showAbnormalPage(R.string.windows_unlock_parameter_error_code, true)

            }
            18000 -> {
                showAbnormalPage(R.string.windows_unlock_system_error_error_code, true)

            }
        }
    }

    /**
     * Keeps the unlock page visible rather than the error page and puts the message into the user
     * name field. It hides the sub text with INVISIBLE, so that text still takes up layout space.
     */
    private fun showAbnormalPage(errorMsg: Int, isShowRetry: Boolean = false) {
        mUnlockPage.visibility = View.VISIBLE
        mErrorPage.visibility = View.GONE
        if (isShowRetry) {
            mRetryBotton.visibility = View.VISIBLE
        } else {
            mRetryBotton.visibility = View.GONE
        }
        mUnlockBtn.visibility = View.GONE
        mSwitchUserBtn.visibility = View.GONE
        mUnlockImage.setImageResource(R.drawable.ic_pc_unlock)
        mPcUserName.visibility = View.VISIBLE
        mPcUserName.setText(errorMsg)
        mSubContext.visibility = View.INVISIBLE
    }

    /**
     * Records a success or failure statistic for every errno, then acts on the known codes. Errno
     * 0 closes the screen, errno 18502 redraws the mismatch layout using mName, and the other
     * listed codes only show a toast. An unlisted errno leaves the screen as it was, with the
     * loading bar hidden.
     */
    private fun showUnlockToast(errorCode: Int) {
        hideloagingText()
        if (errorCode == 0) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("sweep_qr_code_unlock_pc_success")
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("sweep_qr_code_unlock_pc_failed")
        }
        when (errorCode) {
            0 -> {
                // The success toast is requested after the close has started.
                onBackPressed()
                showResultToast(R.string.unlock_success)
            }
            -6 -> {
                showResultToast(R.string.windows_unlock_not_logged_in_error_code)

            }
            18500 -> {
                showResultToast(R.string.windows_unlock_qr_error_code)

            }
            18501 -> {
                showResultToast(R.string.windows_unlock_qr_has_expired_error_code)

            }
            2 -> {
                showResultToast(R.string.windows_unlock_parameter_error_code)

            }
            18000 -> {
                showResultToast(R.string.windows_unlock_system_error_error_code)

            }
            18502 -> {
                mUnlockImage.setImageResource(R.drawable.ic_pc_unlock)
                mPcUserName.visibility = View.VISIBLE
                mPcUserName.setText(R.string.can_not_unlock)
                // mName was set by an earlier status response, so if no such response arrived, the
                // message is formatted with an empty name.
                val string = resources.getString(R.string.windows_unlock_user_atypism,mName)
                mSubContext.visibility = View.VISIBLE
                mSubContext.text = string
                mUnlockBtn.visibility = View.GONE
                mRetryBotton.visibility = View.GONE
                mSwitchUserBtn.visibility = View.VISIBLE

            }
        }
    }

    /**
     * When isShowRetry is true, it resolves the string and appends a retry suffix. Otherwise it
     * passes the resource id straight to the toast helper.
     */
    private fun showResultToast(errorMsg: Int, isShowRetry: Boolean = false) {
        if (isShowRetry) {
             ToastUtil2.showToast(resources.getString(errorMsg) + ", 请重试")
        } else {
            ToastUtil2.showToast(errorMsg)
        }
    }

    /**
     * Adds only trace calls around the superclass call.
     */
    override fun onWindowFocusChanged(isChanged: Boolean) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, isChanged)
        super.onWindowFocusChanged(isChanged)

        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

    /**
     * Handles the status query result. onSuccess stops silently when the bundle, the parcelable
     * response or its data is null.
     */
    private class QuaryLockStatusResultReceiver : BaseResultReceiver<QrPcUnlockActivity> {
        constructor(reference: QrPcUnlockActivity, handler: Handler, callback: ReceiverCallback?) : super(reference, handler, callback) {
        }

        override fun onSuccess(reference: QrPcUnlockActivity, resultData: Bundle?) {
            super.onSuccess(reference, resultData)

            if (resultData == null) {
                return
            }
            val response = resultData.getParcelable<QuaryLockStatusResponse>(
                    "quary_lock_status_result") ?: return

            val data = response.data ?: return

            // A finishing activity's views are no longer updated.
            if (!reference.isFinishing) {
                val errno = response.errno
                reference.showUnlockPage(errno, data)
            }
        }

        /**
         * Returns true when the bundle holds a response, after showing the page for its errno with
         * no data, and false when it holds none.
         */
        override fun onFailed(reference: QrPcUnlockActivity, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {

            val response = resultData.getParcelable<QuaryLockStatusResponse>("quary_lock_status_result")
            if (response != null) {
                if (!reference.isFinishing) {
                    reference.showUnlockPage(response.errno)
                }
                return true
            }
            return false
        }

    }

    /**
     * Handles the unlock report result using the same pattern, but routes the errno to
     * showUnlockToast. It needs no data field, since only errno is read.
     */
    private class ReportUnlockResultReceiver : BaseResultReceiver<QrPcUnlockActivity> {
        constructor(reference: QrPcUnlockActivity, handler: Handler, callback: ReceiverCallback?) : super(reference, handler, callback) {
        }

        override fun onSuccess(reference: QrPcUnlockActivity, resultData: Bundle?) {
            super.onSuccess(reference, resultData)

            if (resultData == null) {
                return
            }
            val response = resultData.getParcelable<ReportUnLockResponse>(
                    "report_unlock_result") ?: return

            if (!reference.isFinishing) {
                reference.showUnlockToast(response.errno)
            }
        }

        /**
         * Returns true when a response was found and handled, even if the activity is finishing,
         * and false when the bundle lacks one.
         */
        override fun onFailed(reference: QrPcUnlockActivity, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {

            val response = resultData.getParcelable<ReportUnLockResponse>("report_unlock_result")
            if (response != null) {
                if (!reference.isFinishing) {
                    reference.showUnlockToast(response.errno)
                }
                return true
            }
            return false
        }

    }
}
