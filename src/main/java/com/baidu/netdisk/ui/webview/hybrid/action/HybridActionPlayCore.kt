/*
 * Lets the hybrid page read the current audio play state and, on request, receive later changes to
 * it. A "getAudioState" call replies with the state from TradePlatformHelper. When monitorState is
 * "1", it also registers a lazily created StatusListener with TradeApiFacade, which pushes each
 * new state to the page's "changePlayState" function. If the hosting activity is a BaseActivity, a
 * lifecycle observer unregisters that listener when the activity is destroyed.
 */
package com.baidu.netdisk.ui.webview.hybrid.action

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.trade.external.api.StatusListener
import com.baidu.netdisk.trade.external.api.TradeApiFacade
import com.baidu.netdisk.tradeplatform.TradePlatformHelper
import com.baidu.netdisk.ui.view.IBaseView
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam
import org.json.JSONObject

/**
 * @package com.baidu.netdisk.ui.webview.hybrid.action
 * @ClassName: HybridActionPlayCore
 * @Description: 音频播放HybridAction
 */
class HybridActionPlayCore(private val baseView: IBaseView) : HybridAction(baseView) {

    private val actionName = "getAudioState"

    private var statusListener: StatusListener? = null

    /**
     * 记录 当前音频状态串
     */
    private var currentState : String? = null

    /**
     * 音频状态 监听器是否已注册
     */
    private var listening = false

    /**
     * lifecycle event observer
     */
    private var lifeObserver: ActivityLifeObserver? = null

    init {
        (baseView.activity as? BaseActivity)?.apply {
            // The observer is attached only for a BaseActivity host. For any other host, this
            // class never unregisters the listener.
            lifeObserver = ActivityLifeObserver(this) {
                unregisterStatusListener()
            }
            lifeObserver?.apply {
                lifecycle.addObserver(this)
            }
        }
    }

    /**
     * Runs the given callback on ON_DESTROY and then removes itself from the owner, so it fires at
     * most once.
     */
    class ActivityLifeObserver(private val owner: LifecycleOwner, private val method: () -> Unit) : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            method()
            owner.lifecycle.removeObserver(this)
        }
    }

    override fun onAction(param: ActionParam?) {
        actionParam = param
        if (param != null && actionName == param.action) {
            handleMonitorParams(param.mParams)
        } else {
            handleOtherAction(param)
        }
    }

    /**
     * 注册音频状态监听器
     */
    private fun registerStatusListener() {
        // The listener object is created once and reused, so each later registration passes the
        // same instance to TradeApiFacade.
        if (statusListener == null) {
            statusListener = object : StatusListener {
                override fun onStatusChanged(state: String?, skuId: String?) {
                    // Null states and repeats of the last forwarded state are dropped, so the
                    // states A, A, B push two updates. Each state is converted to an int before it
                    // is sent.
                    if (state != null && currentState != state) {
                        currentState = state
                        val data = JSONObject()
                        data.put("state", TradePlatformHelper.transformAudioPlayStateToInt(state))
                        sendResultToFunction("changePlayState", 1, "", data)
                    }
                }
            }
        }
        listening = true
        TradeApiFacade.registerListener(statusListener)
    }

    /**
     * 取消注册音频状态监听器
     */
    private fun unregisterStatusListener() {
        // Skips unregistering when no registration happened, which also covers a statusListener
        // that is still null.
        if (listening) {
            TradeApiFacade.unregisterListener(statusListener)
        }
    }

    /**
     * 执行返回
     */
    private fun handleMonitorParams(s: String) {
        val jsonParam = JSONObject(s)
        if (jsonParam.optString("monitorState") == "1") {
            registerStatusListener()
        }
        val data = JSONObject()
        data.put("state", TradePlatformHelper.getTradeAudioPlayState())
        sendResult(actionParam, 1, "", data)
    }
}
