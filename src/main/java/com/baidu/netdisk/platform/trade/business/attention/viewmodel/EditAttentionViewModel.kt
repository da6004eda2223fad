/*
 * Adds or cancels attention on one AttentionObject through AttentionManager, counting a click stat
 * first. On result code 1 it writes the object's aid into a process-wide map of states and reposts
 * that map through a shared LiveData. Code 2 shows a toast and reports failure to the caller.
 */
package com.baidu.netdisk.platform.trade.business.attention.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionManager
import com.baidu.netdisk.platform.trade.business.attention.model.AttentionObject
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.ToastUtil
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager

@Tag("EditAttentionViewModel")
class EditAttentionViewModel(val attentionObject: AttentionObject,
                             private val from: String, private val pOrigin: String?) : ViewModel() {

  companion object {
    // Attention state by aid, shared by all instances and published through the LiveData below
    private val attentionStates: MutableMap<String, Boolean> = HashMap()

    /**
     * Only the attentionStates map itself is ever posted here, so observers get the mutated map
     * rather than a snapshot.
     */
    private val attentionStatesLiveData = MutableLiveData<MutableMap<String, Boolean>>()

    fun getAttentionStates() = attentionStates

    fun getAttentionStatesLiveData() = attentionStatesLiveData

    init {
      // Gives observers an initial, empty map before any add or cancel.
      attentionStatesLiveData.postValue(attentionStates)
    }
  }

  fun add(context: Context, f: (success: Boolean) -> Unit) {
    // The "0" marks adding; cancel sends "1".
    StatsManager().count(context, StatsInfo("click_attention_button")
            .setOther(from, "0", attentionObject.sid))
    AttentionManager().addAttention(context, object : ResultReceiver(Handler()) {
      override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if(2 == resultCode) {
          // A null bundle or the network-error key shows the no-network toast; any other failure
          // shows the add-failed toast.
          if(resultData == null || resultData.get("com.baidu.netdisk.ERROR_NETWORK") != null) {
            ToastUtil.showToast(context, R.string.tradeplatform_toast_no_network_message, 0)
          } else {
            ToastUtil.showToast(context, R.string.tradeplatform_add_attention_failed, 0)
          }
        }
        if(1 == resultCode) {
          EditAttentionViewModel.getAttentionStates()[attentionObject.aid] = true
          EditAttentionViewModel.getAttentionStatesLiveData().postValue(EditAttentionViewModel.getAttentionStates())
        }
        // Only code 2 gives false; for example, code 3 gives f(true) with no state update.
        f(2 != resultCode)
      }
    }, ArrayList<AttentionObject>().apply { add(attentionObject)}, from, pOrigin)
  }

  fun cancel(context: Context, f: (success: Boolean) -> Unit) {
    StatsManager().count(context, StatsInfo("click_attention_button")
            .setOther(from, "1", attentionObject.sid))
    // Unlike add, from and pOrigin go only to the stat here.
    AttentionManager().cancelAttention(context, object : ResultReceiver(Handler()) {
      override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if(2 == resultCode) {
          if(resultData == null || resultData.get("com.baidu.netdisk.ERROR_NETWORK") != null) {
            ToastUtil.showToast(context, R.string.tradeplatform_toast_no_network_message, 0)
          } else {
            ToastUtil.showToast(context, R.string.tradeplatform_cancel_attention_failed, 0)
          }
        }
        if(1 == resultCode) {
          // Stores false rather than removing the aid, so a cancelled aid stays distinct from an
          // unseen one.
          EditAttentionViewModel.getAttentionStates()[attentionObject.aid] = false
          EditAttentionViewModel.getAttentionStatesLiveData().postValue(EditAttentionViewModel.getAttentionStates())
        }
        f(2 != resultCode)
      }
    }, ArrayList<AttentionObject>().apply { add(attentionObject)})
  }
}
