/*
 * Shows a bottom-sheet panel where the user names a share, picks an expiry period (1–30) and a
 * user limit (1–500) on two wheels, and taps one of eight channel buttons to share through
 * TransShareViewModel. Construction seeds the share bean from per-account preferences.
 * onViewCreated then applies the fragment arguments, builds the views, wires the clicks and
 * subscribes to the ViewModel, in that order, because each step reads state the one before it set.
 * A channel tap writes its channel and operation code into the shared mCreateParam and hands it to
 * the ViewModel, whose LiveData results come back here to run the share, show errors or, on
 * success, notify mShareListener and lock the panel read-only. Every change to expiry or limit is
 * redrawn, saved and logged through refreshSelectView.
 */
package com.baidu.netdisk.ui.xpan.transmission.share

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.manager.DialogCtrListener
import com.baidu.netdisk.ui.xpan.extension.model.CustomResult
import com.baidu.netdisk.ui.xpan.transmission.TransListRecordActivity
import com.baidu.netdisk.ui.xpan.transmission.adapter.NumericWheelAdapter
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.widget.wheel.WheelView
import com.baidu.netdisk.xpan.ITransAssistant
import com.baidu.netdisk.xpan.io.parser.transmission.model.CreateTransTaskBean
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument

@Instrumented
class TransShareBottomSheet : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "TransShareBottomSheet"

        private const val EXTRA_TASK = "extra_task"
        private const val EXTRA_CREATE = "extra_create"
        private const val EXTRA_EDITABLE = "extra_editable"
        private const val EXTRA_SHOW_BOTTOM = "extra_show_bottom"

        /**
         * editable has no default, so callers must always choose it. Null beans are still written
         * to the Bundle; initParam drops them through its safe casts, so the defaults from init
         * stay in force.
         */
        fun newInstance(createParam: CreateTransTaskBean? = null,
                        editable: Boolean,
                        taskResponse: TransTaskResponse? = null,
                        showBottom: Boolean = true): TransShareBottomSheet {
            return TransShareBottomSheet().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_CREATE, createParam)
                    putParcelable(EXTRA_TASK, taskResponse)
                    putBoolean(EXTRA_EDITABLE, editable)
                    putBoolean(EXTRA_SHOW_BOTTOM, showBottom)
                }
            }
        }
    }

    /**
     * Called from the status observer in initData. In this class it is only ever called with
     * shareSuccess set to true, along with the ViewModel's current task response.
     */
    var mShareListener: ((createBean: CreateTransTaskBean, shareSuccess: Boolean, transTaskResponse: TransTaskResponse?) -> Unit)? = null

    private var mCreateParam: CreateTransTaskBean
    private var mTransTaskResponse: TransTaskResponse? = null
    private var mViewModel: TransShareViewModel? = null
    /**
     * Starts true and is overwritten by the arguments in initParam. setEditable later sets it to
     * false after a successful share, which also makes showWheelChoose return early.
     */
    private var mEditEnable = true

    /**
     * When false, the wheel row is hidden and tv_share_finish never becomes visible, even after
     * the panel is locked.
     */
    private var mShowBottomBar = true


    // 软键盘
    private var mInputMethodManager: InputMethodManager? = null

    /**
     * Runs at construction, before any arguments exist, so the saved per-account values seed the
     * defaults: 7 for the period and 60 for the user limit when nothing has been saved for this
     * uid yet.
     */
    init {
        mCreateParam = CreateTransTaskBean(1).apply {
            title = TransShareViewModel.buildDefaultCollectionName()
            period = ConfigPreferences.getInstance().getInt(getConfigKey("trans_share_expired_suffix_"), 7)
            uidLimit = ConfigPreferences.getInstance().getInt(getConfigKey("trans_share_uid_suffix_"), 60)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NetDisk_BottomSheetTrans)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_trans_share_panel, container, false)
    }

    /**
     * initParam must run first, because initView reads mCreateParam, mEditEnable and
     * mShowBottomBar. initData comes last, so the observers attach only after every view they
     * touch exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initParam()
        initView()
        initItemListener()
        initData()
    }

    /**
     * Hides the keyboard and unregisters the decor-view layout listener added in initView before
     * ArchitectureUtils is released, so the listener does not outlive this view.
     */
    override fun onDestroyView() {
        view!!.findViewById<EditText>(R.id.et_name)?.let {
            hideInput(it)
        }
        activity?.let {
            val view = it.window?.decorView
            if (view != null) {
                Logger2.d(TAG, "removeOnGlobalLayoutListener")
                ArchitectureUtils.getInstance().removeOnGlobalLayoutListener(view)
            }
        }
        ArchitectureUtils.release()
        super.onDestroyView()
    }

    /**
     * A bean passed in replaces the default bean completely, including its saved period and limit.
     * That is why the response title is applied afterwards: it must land on whichever bean is in
     * use.
     */
    private fun initParam() {
        arguments?.let {
            (it.getParcelable(EXTRA_CREATE) as? CreateTransTaskBean)?.let { task ->
                mCreateParam = task
            }

            (it.getParcelable(EXTRA_TASK) as? TransTaskResponse)?.let { response ->
                mTransTaskResponse = response

                // Only a non-empty response title overrides the bean's title. A null or empty one
                // leaves the existing title in place.
                response.title?.let { title ->
                    (if (title.isEmpty()) null else title)?.let { tt ->
                        mCreateParam.title = tt
                    }
                }
            }


            mEditEnable = it.getBoolean(EXTRA_EDITABLE, true)
            mShowBottomBar = it.getBoolean(EXTRA_SHOW_BOTTOM, true)
        }


    }

    /**
     * The keyboard listener only toggles the caret on et_name. The text watcher keeps
     * mCreateParam.title in step with whatever the field holds after trimming.
     */
    private fun initView() {
        mInputMethodManager = if (null != mInputMethodManager) mInputMethodManager else {
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        }

        val listener = object : OnSoftGlobalLayoutChangeListener {
            override fun onSoftKeyboardShow(key: String?, height: Int) {
                Logger2.d(TAG, "keyBoardShow")
                view!!.findViewById<EditText>(R.id.et_name)?.apply {
                    setCursorVisible(true)
                }
            }

            override fun onGlobalLayoutChange(key: String?) {
            }

            override fun onSoftKeyboardHide(key: String?, height: Int) {
                Logger2.d(TAG, "keyBoardHide")
                view!!.findViewById<EditText>(R.id.et_name)?.apply {
                    setCursorVisible(false)
                }
            }
        }

        XrayTraceInstrument.addTextChangedListener(view!!.findViewById<EditText>(R.id.et_name), object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    val value = toString()
                    // Input that is only whitespace is cleared, so the title becomes empty rather
                    // than spaces.
                    if (TextUtils.isEmpty(value.trim())) {
                        clear()
                    } else {
                        val charNum = ClipboardTextUtils.fetchCharNumber(value)
                        Logger2.d(TAG, "fetchCharNumber:" + charNum)
                        // Anything over 28 counts as excess. Above 4, half the excess is cut from
                        // the end; otherwise one character is cut. For example, a count of 34
                        // gives an excess of 6 and removes 3 characters, while 30 gives 2 and
                        // removes 1. Each delete edits the Editable, which fires afterTextChanged
                        // again, so trimming repeats until the count is within the limit.
                        val realCst = charNum - 28
                        if (realCst > 4) {
                            delete(length - realCst / 2, length)
                        } else if (realCst > 0) {
                            delete(length - 1, length)
                        }
                    }
                    mCreateParam.title = toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Registered under the key "et_name" on the activity's decor view. onDestroyView removes
        // it from the same view.
        activity!!.window.decorView.let { root ->
            ArchitectureUtils.getInstance().addOnGlobalLayoutListener(root, "et_name", listener)
        }


        // Done closes the keyboard and consumes the event. Every other action returns false so the
        // default handling still runs.
        view!!.findViewById<EditText>(R.id.et_name).setOnEditorActionListener { textView, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideInput(textView as? EditText ?: return@setOnEditorActionListener true)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }


        view!!.findViewById<EditText>(R.id.et_name).setOnClickListener {
            view!!.findViewById<EditText>(R.id.et_name).setCursorVisible(true)
        }

        // Tapping the icon re-applies the current edit state, opens the keyboard and focuses the
        // field. When mEditEnable is false, the field stays disabled.
        view!!.findViewById<ImageView>(R.id.iv_icon).setOnClickListener {
            view!!.findViewById<EditText>(R.id.et_name).setCursorVisible(true)
            setEditable(mEditEnable)
            showInput(view!!.findViewById<EditText>(R.id.et_name))
            view!!.findViewById<EditText>(R.id.et_name)?.requestFocus()
        }

        // The keyword passed as the last argument is the part of the string drawn in the highlight
        // color.
        view!!.findViewById<TextView>(R.id.tv_share_finish).let { view ->
            val shareFinish = ClipboardTextUtils.highlightKeywords(
                getString(R.string.trans_assistant_share_to_see),
                resources.getColor(R.color.trans_text_color_06A7FF),
                "去查看")
            view.text = shareFinish
        }
        view!!.findViewById<RelativeLayout>(R.id.rl_wheel).let { view ->
            view.visibility = if (mShowBottomBar) View.VISIBLE else View.GONE
        }

        // The caret starts hidden. It appears only on a tap or when the keyboard listener reports
        // that the keyboard is showing.
        view!!.findViewById<EditText>(R.id.et_name).setText(mCreateParam.title)
        view!!.findViewById<EditText>(R.id.et_name).setCursorVisible(false)

        refreshSelectView()
        setEditable(mEditEnable)
    }

    private fun showInput(view: EditText) {
        mInputMethodManager = mInputMethodManager ?: (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        // The InputMethodManager is fetched lazily here too, because hideInput can only work once
        // this or initView has set it.
        mInputMethodManager?.showSoftInput(view, -1)
    }

    private fun hideInput(view: EditText) {
        mInputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Called at startup and after every wheel confirmation. Both numbers are shown bold and
     * highlighted in tv_wheel, then the values are saved and logged. Because of this, the
     * statistics entries are also recorded each time the panel opens.
     */
    internal fun refreshSelectView() {
        val expired = mCreateParam.period
        val cnt = mCreateParam.uidLimit

        val periodTxt: String = String.format(resources.getString(R.string.trans_share_period_format), expired)
        val cntTxt = String.format(resources.getString(R.string.trans_share_cnt_format), cnt)
        val periodSpan = ClipboardTextUtils.highlightKeywordsStyled(
            periodTxt, resources.getColor(R.color.trans_text_color_151515), true, true, expired.toString())
        val uidSpan = ClipboardTextUtils.highlightKeywordsStyled(
            cntTxt, resources.getColor(R.color.trans_text_color_151515), true, true, cnt.toString())

        view!!.findViewById<TextView>(R.id.tv_wheel)?.let {
            it.text = ""
            it.append(periodSpan)
            it.append(", ")
            it.append(uidSpan)
        }
        setLastConfig(expired, cnt)
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_share_expired_click",
            expired.toString())
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_share_uidlimit_click",
            cnt.toString())

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_share_title_click",
            mCreateParam.title)
    }

    /**
     * Clamps before saving, so an out-of-range value falls back to its default. For example, a
     * period of 0 is stored as 7 and a limit of 600 as 60. mCreateParam itself keeps the unclamped
     * value.
     */
    private fun setLastConfig(expired: Int, cnt: Int) {
        val expiredTxt = if (1 <= expired && 30 >= expired) expired else 7
        val uidTxt = if (1 <= cnt && 500 >= cnt) cnt else 60
        ConfigPreferences.getInstance().putInt(getConfigKey("trans_share_expired_suffix_"), expiredTxt)
        ConfigPreferences.getInstance().putInt(getConfigKey("trans_share_uid_suffix_"), uidTxt)
    }

    /**
     * Keys are the prefix followed by the current account uid, so each account keeps its own
     * last-used period and limit.
     */
    private fun getConfigKey(type: String): String {
        val uid = AccountUtils.getInstance().getUid()
        return "${type}${uid}"
    }

    /**
     * The ViewModel is scoped to this fragment and receives the activity's transfer service plus
     * any task passed in. Each observer acts only when the result returns a non-null value from
     * getOrNull.
     */
    private fun initData() {
        mViewModel = ViewModelProviders.of(this).get(TransShareViewModel::class.java)
        mViewModel?.let { vm ->
            vm.transAssistant = (activity as? BaseActivity)?.getService("trans_assistant_service") as ITransAssistant?
            vm.taskResponse = mTransTaskResponse
            vm.pCodeLiveData.observe(this, Observer {
                Logger2.d(TAG, "CreatePCodeLiveData has receiver")
                it?.getOrNull()?.let {
                    mViewModel?.dispatchPCodeShare(activity!!, it.first, it.second)
                }
            })
            vm.channelTaskLiveData.observe(this, Observer {
                Logger2.d(TAG, "CreateTaskLiveData has receiver")
                it?.getOrNull()?.let {
                    mViewModel?.shareByChannel(activity!!, it.first, it.second)
                }
            })
            vm.failLiveData.observe(this, ShareErrorObserver(vm, this))
            // On a successful status, the listener hears of it and the panel switches to
            // read-only, which shows the final title and, with the bottom bar, tv_share_finish.
            vm.statusLiveData.observe(this, Observer {
                it?.getOrNull()?.let {
                    mShareListener?.invoke(mCreateParam, true, mViewModel?.taskResponse)
                    setEditable(false)
                }
            })
        }
    }

    private fun initItemListener() {
        view!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            view!!.findViewById<EditText>(R.id.et_name)?.let { hideInput(it) }
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_share_close_click")
            dismiss()
        }

        // Dismisses only when an activity is attached, right after it starts the record list
        // screen.
        view!!.findViewById<TextView>(R.id.tv_share_finish).setOnClickListener {
            view!!.findViewById<EditText>(R.id.et_name)?.let { hideInput(it) }
            activity?.let {
                it.startActivity(TransListRecordActivity.createIntent(it))
                dismiss()
            }
        }

        // Each button passes a fixed channel and operation code. handShare writes both into
        // mCreateParam before sharing.
        view!!.findViewById<TextView>(R.id.tv_wx).setOnClickListener {
            handShare(1, 4)
        }

        view!!.findViewById<TextView>(R.id.tv_qq).setOnClickListener {
            handShare(2, 2)
        }

        view!!.findViewById<TextView>(R.id.tv_friend).setOnClickListener {
            handShare(3, 5)
        }

        view!!.findViewById<TextView>(R.id.tv_sina).setOnClickListener {
            handShare(4, 2)
        }

        view!!.findViewById<TextView>(R.id.tv_wx_quan).setOnClickListener {
            handShare(5, 2)
        }

        view!!.findViewById<TextView>(R.id.tv_qrcode).setOnClickListener {
            handShare(6, 3)
        }

        view!!.findViewById<TextView>(R.id.tv_pcode).setOnClickListener {
            handShare(7, 2)
        }

        view!!.findViewById<TextView>(R.id.tv_qq_zone).setOnClickListener {
            handShare(8, 2)
        }

        view!!.findViewById<RelativeLayout>(R.id.rl_wheel).setOnClickListener {
            showWheelChoose()
        }
    }

    /**
     * The click is logged even when no activity is attached. In that case the bean is left
     * untouched and nothing is shared.
     */
    private fun handShare(channel: Int, opCode: Int) {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_share_channel_click",
            channel.toString())
        (activity)?.let {
            mCreateParam.opCode = opCode
            mCreateParam.channel = channel
            mViewModel?.shareToPlatform(it, channel, mCreateParam)
        }
    }

    /**
     * Does nothing once the panel is read-only. The dialog cannot be cancelled by back or an
     * outside touch, so only the cancel and confirm buttons close it.
     */
    private fun showWheelChoose() {
        if (!mEditEnable) return
        val context = context!!
        val dialog = BottomSheetDialog(context, R.style.NetDisk_BottomSheetTrans)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_trans_share_wheel, null)
        val dateWheel = inflate.findViewById<WheelView>(R.id.wv_date)
        val cntWheel = inflate.findViewById<WheelView>(R.id.wv_cnt)
        val cancel = inflate.findViewById<TextView>(R.id.tv_cancel)
        val ok = inflate.findViewById<TextView>(R.id.tv_sure)

        // The period wheel offers 1 to 30 and the limit wheel 1 to 500, matching the ranges
        // setLastConfig accepts.
        val dateAdapter = NumericWheelAdapter(inflate.context, 1, 30)
        dateAdapter.setItemResource(R.layout.item_trans_share_wheel)
        dateWheel.isCyclic = false
        dateWheel.viewAdapter = dateAdapter

        val cntAdapter = NumericWheelAdapter(inflate.context, 1, 500, 20, -1)
        cntAdapter.setItemResource(R.layout.item_trans_share_wheel)
        cntWheel.isCyclic = false
        cntWheel.viewAdapter = cntAdapter

        // Each wheel is positioned at the adapter index of the current value, so it opens on what
        // the panel already shows.
        dateWheel.currentItem = dateAdapter.indexOfValue(mCreateParam.period)
        cntWheel.currentItem = cntAdapter.indexOfValue(mCreateParam.uidLimit)

        // Cancel discards the wheel positions. mCreateParam changes only through the confirm
        // listener.
        cancel.setOnClickListener { dialog.dismiss() }
        ok.setOnClickListener(WheelConfirmClickListener(dateAdapter, dateWheel,
            cntAdapter, cntWheel, this, dialog))

        dialog.setContentView(inflate)
        dialog.show()
    }


    /**
     * Handles failures coming from the ViewModel. A result that is null or has no failure still
     * shows the generic share-failed toast.
     */
    private class ShareErrorObserver<T>(private val model: TransShareViewModel,
                                        private val sheet: TransShareBottomSheet) :
        Observer<CustomResult<T>> {
        override fun onChanged(entity: CustomResult<T>?) {
            Logger2.d(TAG, "ShareErrorLiveData has receiver")
            entity?.getFailure()?.apply {
                // For this error code, the ViewModel's same-name dialog opens. Both buttons pass
                // the failure's opCode and data to processSameNameTask, with 0 for OK and 1 for
                // cancel.
                if (errorCode == 42904) {
                    model.showSameNameDialog(sheet.activity!!, object : DialogCtrListener {
                        override fun onOkBtnClick() {
                            model.processSameNameTask(sheet.activity!!, 0, this@apply.opCode, this@apply.data)
                        }

                        override fun onCancelBtnClick() {
                            model.processSameNameTask(sheet.activity!!, 1, this@apply.opCode, this@apply.data)
                        }
                    })
                } else {
                    // A network error gets its own message. Every other error type gets the
                    // generic failure message.
                    ToastUtil2.showToast(
                        when (this.errorType) {
                            ErrorType.NETWORK_ERROR -> R.string.network_exception_message
                            else -> R.string.trans_create_share_fail
                        })
                }
                return
            }
            ToastUtil2.showToast(R.string.trans_create_share_fail)
        }
    }

    /**
     * Holds both wheels and their adapters so that confirming can turn wheel positions back into
     * values through valueAt.
     */
    private class WheelConfirmClickListener(val dateAdapter: NumericWheelAdapter,
                                            val dateWheel: WheelView, val cntAdapter: NumericWheelAdapter,
                                            val cntWheel: WheelView, val sheet: TransShareBottomSheet, val dialog: BottomSheetDialog)
        : View.OnClickListener {
        override fun onClick(view: View?) {
            // The dialog closes before the values are read. The wheel views stay readable after
            // dismissal, so refreshSelectView still redraws, saves and logs the new choice.
            dialog.dismiss()
            sheet.mCreateParam.period = dateAdapter.valueAt(dateWheel.currentItem)
            sheet.mCreateParam.uidLimit = cntAdapter.valueAt(cntWheel.currentItem)
            sheet.refreshSelectView()
        }
    }

    /**
     * Switches between the editable field with its icon and arrow, and a read-only tv_name holding
     * the final title. The arrow is set INVISIBLE rather than GONE so the row layout keeps its
     * space.
     */
    private fun setEditable(editable: Boolean) {
        mEditEnable = editable
        view!!.findViewById<EditText>(R.id.et_name).isEnabled = editable
        view!!.findViewById<TextView>(R.id.tv_wheel).isEnabled = editable
        view!!.findViewById<RelativeLayout>(R.id.rl_wheel).isEnabled = editable
        if (editable) {
            view!!.findViewById<TextView>(R.id.tv_name).visibility = View.GONE
            view!!.findViewById<EditText>(R.id.et_name).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.iv_icon).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.iv_arrow).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.tv_name).text = mCreateParam.title
            view!!.findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
            view!!.findViewById<EditText>(R.id.et_name).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.iv_icon).visibility = View.GONE
            view!!.findViewById<ImageView>(R.id.iv_arrow).visibility = View.INVISIBLE
        }

        // The "finish" link appears only once the panel is locked and the bottom bar is shown.
        // Otherwise it is INVISIBLE, still taking space.
        if (!editable && mShowBottomBar) {
            view!!.findViewById<TextView>(R.id.tv_share_finish).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.tv_share_finish).visibility = View.INVISIBLE
        }
    }


}
