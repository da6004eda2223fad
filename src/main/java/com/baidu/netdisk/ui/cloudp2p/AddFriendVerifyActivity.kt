/*
 * Screen where the user writes either a verification message or an answer to a question before a
 * friend request is sent. The intent's type extra picks the mode in initView: statusDefault shows
 * the message form prefilled with the last sent message, statusEnabled shows the question,
 * anything else toasts a failure and finishes. The title bar's right button checks the text, shows
 * a loading dialog and passes the request to CloudP2PAddFriendHelper with VerifyResultReceiver,
 * whose callbacks dismiss the dialog, toast the outcome and finish on success. The companion
 * methods build the intent this screen reads.
 */
package com.baidu.netdisk.ui.cloudp2p

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.NetDiskApplication
import com.baidu.netdisk.R
import com.baidu.netdisk.cloudp2p.service.CloudP2PAddFriendHelper
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.ui.widget.LoadingDialog
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener
import com.baidu.netdisk.util.ToastUtil2 as ToastUtil
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument

@Instrumented
class AddFriendVerifyActivity : BaseActivity(), ICommonTitleBarClickListener {
    
    /**
     * Created once in initView and passed with every send, so results come back to this activity.
     */
    private var mVerifyReceiver: VerifyResultReceiver? = null
    /**
     * Holds the extraType value; it picks the view in initView, the toast wording, which request
     * field is filled, and whether success sets RESULT_OK.
     */
    private var mType: Int? = -1
    private var mDescriptionText: TextView? = null
    private var mQuestionText: TextView? = null
    private var mQuestion: String? = null
    private var mEditText: EditText? = null
    private var mProgressDialog: Dialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_add_friend_verify_layout
    }

    override fun initView() {
        mTitleBar = CommonTitleBar(this)
        mTitleBar.setBackLayoutVisible(true)
        mTitleBar.setTopTitleBarClickListener(this)
        mTitleBar.setMiddleTitle(R.string.friend_list_title_btn)
        val button = mTitleBar.rightButtonView  as Button
        button.visibility = View.VISIBLE
        button.text = resources.getString(R.string.add_friend_verify_send)
        button.setTextColor(resources.getColor(R.color.add_friend_verify_send_text))
        button.textSize = VerifyConstants.TEXT_SIZE
        button.paint.isFakeBoldText = true
        // Handler() binds to the looper of the thread running initView, so the receiver's
        // callbacks run on that thread.
        mVerifyReceiver = VerifyResultReceiver(this, Handler())
        val intent = intent
        // Yields -1 when the extra is missing, which reaches wrongVerifyTypeValue unless a
        // constant equals -1.
        mType = intent?.getIntExtra(VerifyConstants.extraType, -1)
        mDescriptionText = findViewById(R.id.add_friend_verify_description) as TextView?
        mQuestionText = findViewById(R.id.add_friend_verify_question_text) as TextView?
        mDescriptionText?.visibility = View.GONE
        mQuestionText?.visibility = View.GONE
        mEditText = findViewById(R.id.add_friend_verify_edit) as EditText?
        mEditText?.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE
        mEditText?.setSingleLine(false)
        mEditText?.setHorizontallyScrolling(false)
        // A matching editor action submits like the send button; returning false leaves the event
        // to the default handling.
        mEditText?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == 4) {
                onRightButtonClicked(null)
            }
            false
        })
        // statusDefault falls through to showMessageView, statusEnabled shows the question, and
        // any other value ends the screen; the returns keep the message view to the default case.
        if (mType != VerifyConstants.statusDefault) {
            if (mType != VerifyConstants.statusEnabled) {
                wrongVerifyTypeValue()
                return
            } else {
                showQuestionView()
                return
            }
        }
        showMessageView()
    }

    fun wrongVerifyTypeValue() {
        ToastUtil.showToast(R.string.add_friend_failed)
        finish()
    }


    override fun onRightButtonClicked(v: View?) {
        // Without the edit field nothing is sent.
        val editText = mEditText ?: return
        // Empty input is refused before any dialog or request; the message names the answer in
        // question mode and the verification text otherwise.
        if (TextUtils.isEmpty(editText.text)) {
            ToastUtil.showToast(if (mType != VerifyConstants.statusDefault) "答案不得为空" else "验证信息不得为空")
            return
        }
        // This dialog is closed by either receiver callback, by Back, or in onDestroy.
        showProgressDialog(R.string.add_friend_sending_verify_message)
        // Only message mode saves its text; showMessageView reads this key back to prefill the
        // next visit.
        if (mType == VerifyConstants.statusDefault) {
            ConfigPreferences.getInstance().putString("key_add_friend_verify_last_message", editText.text.toString())
            ConfigPreferences.getInstance().commit()
        }
        // A missing uk extra becomes 0.
        val uk = intent.getLongExtra(VerifyConstants.extraInfoUk, 0)
        // start and startForResult always put a non-null addType here, which the non-null
        // declaration needs.
        val type: String = intent.getStringExtra(VerifyConstants.extraInfoType)
        val scene = intent.getStringExtra(VerifyConstants.extraInfoScene)
        // The bundle may be null, as start allows, leaving displayName and remark null.
        val bundle = intent.getBundleExtra(VerifyConstants.extraInfo)
        val displayName = bundle?.getString(VerifyConstants.extraInfoDisplayName)
        val remark = bundle?.getString(VerifyConstants.extraInfoRemark)
        var verifyInfo: String? = null
        var answer: String? = null
        var hasVerifyAnswer = false
        // Exactly one of answer and verifyInfo is set; in question mode, text "abc" gives answer
        // "abc", verifyInfo null and hasVerifyAnswer true.
        if (mType != VerifyConstants.statusDefault) {
            answer = editText.text.toString()
            hasVerifyAnswer = true
        } else {
            verifyInfo = editText.text.toString()
        }
        CloudP2PAddFriendHelper.sendAddFriendRequest(this, mVerifyReceiver, uk, type,
                displayName, remark, scene, verifyInfo, answer, hasVerifyAnswer, "", "")
    }


    override fun onBackButtonClicked() {
        finish()
    }

    /**
     * Limits input to maxLength, prefills the last saved message or the default text, and selects
     * it all so typing replaces it.
     */
    private fun showMessageView() {
        mDescriptionText?.visibility = View.VISIBLE
        mDescriptionText?.setText(R.string.add_friend_verify_desc_message)
        mEditText?.filters = arrayOf(InputFilter.LengthFilter(VerifyConstants.maxLength))
        var lastMessage = ConfigPreferences.getInstance().getString("key_add_friend_verify_last_message")
        if (TextUtils.isEmpty(lastMessage)) {
            lastMessage = resources.getString(R.string.add_friend_verify_edit_text_default)
        }
        mEditText?.setText(lastMessage)
        mEditText?.setSelection(0, lastMessage.length)
    }

    /**
     * Shows the question read from the extras bundle and clears the field, limited to
     * defaultTextLimit characters.
     */
    private fun showQuestionView() {
        mDescriptionText?.visibility = View.VISIBLE
        mDescriptionText?.setText(R.string.add_friend_verify_desc_question)
        mQuestionText?.visibility = View.VISIBLE
        mQuestion = intent?.getBundleExtra(VerifyConstants.extraInfo)?.getString(VerifyConstants.extraQuestion)
        if (mQuestionText != null) {
            mQuestionText?.text = resources.getString(R.string.add_friend_verify_text_question, mQuestion)
        }
        mEditText?.filters = arrayOf(InputFilter.LengthFilter(VerifyConstants.defaultTextLimit))
        mEditText?.setText("")
    }

    /**
     * Receives the send result for the activity passed in; both callbacks dismiss the loading
     * dialog.
     */
    class VerifyResultReceiver(reference: AddFriendVerifyActivity, handler: Handler) : BaseResultReceiver<AddFriendVerifyActivity>(reference, handler, null) {

        /**
         * Nothing more is done once the activity is finishing.
         */
        override fun onSuccess(reference: AddFriendVerifyActivity, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            if (reference.isFinishing) {
                return
            }
            reference.dismissProgressDialog()
            ToastUtil.showToast(R.string.add_friend_verify_send_succeed)
            // Only question mode reports RESULT_OK, which a startForResult caller receives under
            // its requestCode; message mode leaves the default result.
            if (reference.mType == VerifyConstants.statusEnabled) {
                reference.setResult(Activity.RESULT_OK)
            }
            reference.finish()
        }

        /**
         * Dismisses the dialog first in every case, then toasts only when the activity is alive
         * and the failure is not a network error; every path returns the superclass result.
         */
        override fun onFailed(reference: AddFriendVerifyActivity, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            reference.dismissProgressDialog()
            if (!reference.isFinishing) {
                val error = resultData.getInt("com.baidu.netdisk.ERROR")
                val alertMsg = resultData.getString("com.baidu.netdisk.server_alert_message")
                if (!CloudP2PGroupService.isNetWorkError(resultData)) {
                    // Error -19 goes straight to the superclass with no toast of its own here.
                    if (error == -19) {
                        return super.onFailed(reference, errType, errno, resultData)
                    }
                    var message: String?
                    when (error) {
                        110 -> message = reference.resources.getString(R.string.add_friend_verify_send_frequent)
                        2164 -> message = reference.resources.getString(R.string.add_friend_verify_send_wrong_answer)
                        2166 -> message = reference.resources.getString(R.string.add_friend_verify_send_content_sensitive)
                        else -> message = reference.resources.getString(R.string.add_friend_verify_send_failed)
                    }
                    // the server's alert text takes precedence over the local message
                    if (!TextUtils.isEmpty(alertMsg)) {
                        message = alertMsg
                    }
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showToast(message)
                    }
                }
            }
            return super.onFailed(reference, errType, errno, resultData)
        }

    }

    /**
     * Closing the dialog here keeps its window from outliving the activity.
     */
    override fun onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy")
        dismissProgressDialog()
        super.onDestroy()
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy")
    }

    private fun showProgressDialog(message: Int) {
        mProgressDialog = LoadingDialog.show(this, message)
        // Back closes the dialog but does not cancel the request, whose callbacks still arrive;
        // returning false lets default key handling go on.
        mProgressDialog?.setOnKeyListener { _, keyCode: Int, _ ->
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                dismissProgressDialog()
            }
            false
        }
    }

    private fun dismissProgressDialog() {
        if (mProgressDialog != null) {
            // Dismisses when the dialog is showing or the activity is not finishing.
            if (mProgressDialog!!.isShowing || !isFinishing) {
                mProgressDialog!!.dismiss()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)
        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

    companion object {
        /**
         * 打开好友验证页面
         *
         * @param addType  添加方式
         * @param scene    场景
         * @param bundle   来源相关信息, 显示名字和备注, 可以传入null
         */
        fun start(activity: Activity?, type: Int, uk: Long, addType: String, scene: String?, bundle: Bundle?) {
            // A null activity falls back to the application context; starting from a non-activity
            // context needs FLAG_ACTIVITY_NEW_TASK, added below.
            val context = activity?.applicationContext ?: NetDiskApplication.getNetdiskApplication().applicationContext
            val intent = Intent(context, AddFriendVerifyActivity::class.java)
            intent.putExtra(VerifyConstants.extraType, type)
            intent.putExtra(VerifyConstants.extraInfoUk, uk)
            intent.putExtra(VerifyConstants.extraInfoType, addType)
            intent.putExtra(VerifyConstants.extraInfoScene, scene)
            intent.putExtra(VerifyConstants.extraInfo, bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Starts through the activity itself without NEW_TASK, so the result set in onSuccess
         * returns to it with requestCode.
         */
        fun startForResult(activity: Activity, type: Int, uk: Long, addType: String, scene: String?, bundle: Bundle?, requestCode: Int) {
            val context = activity.applicationContext
            val intent = Intent(context, AddFriendVerifyActivity::class.java)
            intent.putExtra(VerifyConstants.extraType, type)
            intent.putExtra(VerifyConstants.extraInfoUk, uk)
            intent.putExtra(VerifyConstants.extraInfoType, addType)
            intent.putExtra(VerifyConstants.extraInfoScene, scene)
            intent.putExtra(VerifyConstants.extraInfo, bundle)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
