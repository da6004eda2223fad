/*
 * Lets the user edit a personal signature, shows a running "n/40" character counter, and saves the
 * text through PersonalPageService. launch passes the current text in under the signature_text
 * extra, and initView puts it in the editor and wires the title bar's right button to save. Saving
 * shows a loading dialog, records the exact text sent in mSentSignature, and hands a
 * SetUserSignatureResultReceiver to the service. On success the receiver stores that text in
 * ConfigPreferences, returns it to the caller as the intro extra with RESULT_OK, and finishes. On
 * failure it dismisses the dialog and picks a toast by error number.
 */
package com.baidu.netdisk.ui

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.share.personalpage.service.PersonalPageService
import com.baidu.netdisk.ui.cloudp2p.VerifyConstants
import com.baidu.netdisk.ui.widget.LoadingDialog
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.xray.agent.instrument.Instrumented
import com.bralatec.themeskin.loader.ThemeSkinLoader

@Instrumented
class PersonalSignatureActivity : BaseActivity(), ICommonTitleBarClickListener {

    private lateinit var mEditText: EditText
    private var mSignatureNumber: TextView? = null
    private var mProgressDialog: Dialog? = null
    private var mSignatureInfo: String? = null
    /**
     * Created once in initView and reused for every save request.
     */
    private var mSetUserSignatureResultReceiver: SetUserSignatureResultReceiver? = null
    /**
     * Text passed in the latest save request, which onSuccess reads back, so the stored and
     * returned value equals what the service received even if the editor changed while the request
     * was pending.
     */
    private var mSentSignature: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_signature_layout
    }

    override fun initView() {
        mTitleBar = CommonTitleBar(this)
        mTitleBar.setBackLayoutVisible(true)
        mTitleBar.setTopTitleBarClickListener(this)
        mTitleBar.setMiddleTitle(R.string.personal_signature)
        // The right button acts as the save action; its clicks reach onRightButtonClicked through
        // the listener registered just above.
        val titleBarRightBtnView = mTitleBar.rightButtonView as Button
        titleBarRightBtnView.visibility = View.VISIBLE
        titleBarRightBtnView.text = context.resources.getString(R.string.ok)
        titleBarRightBtnView.setTextColor(context.resources
            .getColor(R.color.add_friend_verify_send_text))
        titleBarRightBtnView.textSize = VerifyConstants.TEXT_SIZE
        titleBarRightBtnView.paint.isFakeBoldText = true

        // Handler() binds to the looper of the thread running initView, so result callbacks are
        // posted to that thread.
        mSetUserSignatureResultReceiver = SetUserSignatureResultReceiver(this, Handler())
        mSignatureNumber = findViewById(R.id.signature_number)
        mEditText = findViewById(R.id.personal_signature_edit)
        // A null intent or missing extra leaves the editor empty; either way the cursor is then
        // placed after any text that was set.
        mSignatureInfo = intent?.getStringExtra(SIGNATURE_TEXT)
        if (!TextUtils.isEmpty(mSignatureInfo)) {
            mEditText.setText(mSignatureInfo)
        }
        mEditText.setSelection(mEditText.text.length)
        mEditText.setHorizontallyScrolling(false)
        mEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    KeyEvent.KEYCODE_BACK -> onRightButtonClicked(null)
                }
                return false
            }
        })

        // Sets the starting counter, e.g. a 12-character signature shows 12/40.
        val signatureNumber: Int = mEditText.text?.length ?: 0
        mSignatureNumber?.text = (signatureNumber.toString() + "/40")

        mEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Lengths above 40 return early, so the counter keeps its last value and the colour is
            // not reapplied; this watcher does not shorten the text.
            override fun afterTextChanged(s: Editable) {
                val textNum = s.toString().length
                if (textNum > 40) {
                    return
                } else {
                    mSignatureNumber?.text = textNum.toString() + "/40"
                    mEditText.setTextColor(ThemeSkinLoader.getSkinResources().
                        getColor(R.color.bg_dn_search_page_text_color))
                }
            }
        })
    }

    /**
     * Blank or whitespace-only input is sent as an empty string with delItem "1"; anything else
     * goes unchanged with delItem "0". E.g. "   " becomes "" with "1", while " hi " stays " hi "
     * with "0".
     */
    override fun onRightButtonClicked(view: View?) {
        showProgressDialog(R.string.saving)
        var delItem = "0"
        var signatureText = mEditText.text.toString()
        if (signatureText.isBlank()) {
            delItem = "1"
            signatureText = ""
        }
        mSentSignature = signatureText
        PersonalPageService.setUserSignature(
            context, mSetUserSignatureResultReceiver, signatureText, delItem)
    }

    override fun onBackButtonClicked() {
        finish()
    }

    /**
     * Dismisses any loading dialog before the window goes away.
     */
    override fun onDestroy() {
        dismissProgressDialog()
        super.onDestroy()
    }

    private fun showProgressDialog(msgRes: Int) {
        mProgressDialog = LoadingDialog.show(this, msgRes)
        // Back on the dialog dismisses it; returning false leaves the key event to the dialog's
        // own handling as well.
        mProgressDialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        dismissProgressDialog()
                    }
                }
                return false
            }
        })
    }

    /**
     * Skips only when the dialog is not showing and the activity is finishing; in every other case
     * with a dialog, dismiss is called.
     */
    private fun dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (!mProgressDialog!!.isShowing && isFinishing) {
                return
            }
            mProgressDialog!!.dismiss()
        }
    }

    /**
     * Callbacks receive the activity as reference from BaseResultReceiver instead of holding it in
     * a field here.
     */
    class SetUserSignatureResultReceiver(
        reference: PersonalSignatureActivity, handler: Handler
    ) : BaseResultReceiver<PersonalSignatureActivity>(reference, handler, null) {
        override fun onSuccess(reference: PersonalSignatureActivity, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            reference.dismissProgressDialog()
            ToastUtil2.showToast(R.string.videoplayer_save_success)
            // Reuses the value that was sent rather than re-reading the editor.
            val signatureText = reference.mSentSignature
            // Persisted under key_personal_signature_info and committed before the result is set
            // and the activity finishes.
            ConfigPreferences.getInstance().putString("key_personal_signature_info", signatureText)
            ConfigPreferences.getInstance().commit()

            // The caller that used launch reads the saved text from the intro extra.
            val intent = Intent()
            intent.putExtra("intro", signatureText)
            reference.setResult(Activity.RESULT_OK, intent)
            reference.finish()
        }

        override fun onFailed(reference: PersonalSignatureActivity, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            reference.dismissProgressDialog()
            // The code switched on is read from the result bundle's ERROR entry, not taken from
            // the errno parameter.
            val mErrno = resultData.getInt("com.baidu.netdisk.ERROR")
            // Network errors show no toast here; errno -1 and 40 share the signature-content
            // message, and every other value shows the generic save-failure message.
            if (!CloudP2PGroupService.isNetWorkError(resultData)) {
                when (mErrno) {
                    -1 -> {
                        ToastUtil2.showToast(R.string.personal_signature_content)
                    }
                    40 -> {
                        ToastUtil2.showToast(R.string.personal_signature_content)
                    }
                    else -> {
                        ToastUtil2.showToast(R.string.save_file_fail)
                    }
                }
            }
            return super.onFailed(reference, errType, errno, resultData)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    override fun isActivityDark(): Boolean {
        return true
    }

    companion object {
        private const val SIGNATURE_TEXT = "signature_text"
        /**
         * Uses request code 0; on success the caller's result intent carries the saved text as
         * intro.
         */
        fun launch(activity: Activity, intro: String) {
            val intent = Intent(activity.applicationContext, PersonalSignatureActivity::class.java)
            intent.putExtra(SIGNATURE_TEXT, intro)
            activity.startActivityForResult(intent, 0)
        }
    }
}
