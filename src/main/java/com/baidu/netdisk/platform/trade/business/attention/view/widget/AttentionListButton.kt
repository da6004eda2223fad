/*
 * Provides a follow button for a list row: a CheckBox shows whether an aid is followed, and two
 * progress bars show requests in flight. setAid must run before any click, because it builds the
 * lateinit EditAttentionViewModel that onClick and isAttention read. Taps are taken by the layout
 * itself. A checked box asks for confirmation in a TipsDialog before calling viewModel.cancel. An
 * unchecked box calls viewModel.add at once. The request callbacks then set the box and hide the
 * bars.
 */
package com.baidu.netdisk.platform.trade.business.attention.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionObject
import com.baidu.netdisk.platform.trade.business.attention.viewmodel.EditAttentionViewModel
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.dialog.TipsDialog
import com.baidu.netdisk.tradeplatform.library.view.widget.gone
import com.baidu.netdisk.tradeplatform.library.view.widget.setDrawableLeft
import com.baidu.netdisk.tradeplatform.library.view.widget.show

/**
 * desc：关注列表按钮，在此处处理状态改变
 */

@Tag("AttentionListButton")
class AttentionListButton : RelativeLayout, View.OnClickListener {

    /**
     * Shown status comes from EditAttentionViewModel.getAttentionStates(), keyed by aid and shared
     * by every button, so one aid stays in step across lists.
     */
    private val checkbox: CheckBox
    /**
     * Shown while a follow request runs; cancelLoading below is shown while an unfollow request
     * runs.
     */
    private val attentionLoading : ProgressBar
    private val cancelLoading : ProgressBar

    interface IClickListener {
        fun attention()

        fun cancelAttention()
    }

    private var mListener: IClickListener? = null
    private lateinit var viewModel : EditAttentionViewModel
    private var cancelDialog: TipsDialog? = null

    constructor(context: Context) : this(context,null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.tradeplatform_widget_attention_list_button,
                this)
        checkbox = findViewById(R.id.tv_store_attention)
        attentionLoading = findViewById(R.id.attention_loading)
        cancelLoading = findViewById(R.id.cancel_loading)
        // Any change to the box, whether from setAid, attach or a request callback, redraws its
        // text and icon.
        checkbox.setOnCheckedChangeListener { compoundButton, value -> handlerUIState(value) }
        setOnClickListener(this)
    }

    fun setAid(name:String?,aid:String,isAttention:Int?,from:String,pOrigin : String?) {
        // Each call replaces the view model, so a recycled row acts on the aid it was last given;
        // fields other than name, aid and flag are fixed values or null.
        viewModel = EditAttentionViewModel(AttentionObject(1, name?:"", null,
                null,aid,"0", isAttention),from,pOrigin)
        // Only the first button to see an aid seeds the map. For example, if the map holds
        // aid→true and an item arrives with isAttention 0, the box still shows checked.
        if (!EditAttentionViewModel.getAttentionStates().containsKey(aid)){
            EditAttentionViewModel.getAttentionStates().put(aid,isAttention == 1)
        }
        checkbox.isChecked = isAttention(aid)
        // Called directly because setting isChecked to its current value does not fire the change
        // listener.
        handlerUIState(checkbox.isChecked)
    }

    fun jumpToStoreStyle(){
        checkbox.setText(R.string.tradeplatform_goto_store)
        checkbox.isChecked = false
        checkbox.compoundDrawablePadding = 0
        checkbox.setDrawableLeft(0)
        checkbox.gravity = Gravity.CENTER
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On reattach, the button re-reads the map, so a change made through another button for
        // the same aid shows here; buttons never given an aid are skipped.
        if ( this::viewModel.isInitialized && EditAttentionViewModel.getAttentionStates().containsKey(viewModel.attentionObject
                        .aid)){
            checkbox.isChecked = isAttention(viewModel.attentionObject.aid)
        }
    }

    private fun isAttention(aid:String) : Boolean {
        // The shared map decides when it holds the aid; otherwise the item's own
        // isAttentioned == 1 decides.
        return EditAttentionViewModel.getAttentionStates()[aid] ?: (viewModel.attentionObject
                .isAttentioned == 1)
    }

    /**
     * Returning true sends every touch to this layout, so the CheckBox never toggles itself and
     * only code changes its state.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true;
    }

    fun setClickListener(listener: IClickListener) {
        mListener = listener
    }

    override fun onClick(v: View) {
        if (checkbox.isChecked) {
             val cancelDialog =
                     TipsDialog(context, TipsDialog.Style.CONFIRM_AND_CANCEL)
            with(cancelDialog){
                setTitle(context.resources
                        .getString(R.string.tradeplatform_dialog_title))
                setMessage(context.resources
                        .getString(R.string.tradeplatform_cancel_attention,
                                viewModel.attentionObject.name))
                setConfirmText(context.resources
                        .getString(R.string.tradeplatform_confirm))
                setCancelText(context.resources
                        .getString(R.string.tradeplatform_think_more))
                // The box is unchecked only when the request reports success; both bars hide
                // either way.
                setOnConfirmClick {
                    mListener?.cancelAttention()
                    cancel()
                    attentionLoading.gone()
                    cancelLoading.show()
                    viewModel.cancel(context){
                        if (it) {
                            checkbox.isChecked = false
                        }
                        attentionLoading.gone()
                        cancelLoading.gone()
                    }
                }
                setOnCancelClick { dismiss() }
                show()
            }
            // Kept so onDetachedFromWindow can dismiss it.
            this.cancelDialog = cancelDialog
        } else {
            // An unchecked box means not followed, so the button follows without confirmation, and
            // the request result becomes the box state.
            mListener?.attention()
            attentionLoading.show()
            cancelLoading.gone()
            viewModel.add(context){
                checkbox.isChecked = it
                attentionLoading.gone()
                cancelLoading.gone()
            }
        }
    }


    /**
     * 更新UI
     */
    private fun handlerUIState(isChecked : Boolean){
        if (checkbox.isChecked) {
            checkbox.setText(R.string.tradeplatform_attentioned)
            checkbox.compoundDrawablePadding = 0
            checkbox.setDrawableLeft(0)
            checkbox.gravity = Gravity.CENTER
        } else {
            checkbox.setText(R.string.tradeplatform_attention)
            checkbox.compoundDrawablePadding = context.resources
                    .getDimension(R.dimen.tradeplatform_attention_drawable_padding)
                    .toInt()
            checkbox.setDrawableLeft(R.drawable
                    .tradeplatform_background_attention_button_left)
            checkbox.gravity = Gravity.CENTER
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A dialog still showing is dismissed so it does not outlive the row; a dialog already
        // closed stays referenced.
        cancelDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                cancelDialog = null
            }
        }
    }
}
