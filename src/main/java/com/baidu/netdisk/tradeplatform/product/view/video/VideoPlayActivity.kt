/*
 * Plays a video product. onCreate requires a pid and queries the product service for its details.
 * On success, play builds a Media from the returned JSON, binds a video player, moves the player
 * view into the container and starts the media. Player state changes rewrite the status text.
 * onDestroy stops the core and unbinds the observers registered through initAndObserve.
 */
package com.baidu.netdisk.tradeplatform.product.view.video

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.IProduct
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.getService
import com.baidu.netdisk.tradeplatform.library.network.KEY_RESULT
import com.baidu.netdisk.tradeplatform.library.network.RESULT_SUCCESS
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.player.Player
import com.baidu.netdisk.tradeplatform.player.core.PlayCore
import com.baidu.netdisk.tradeplatform.player.media.Media
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * 视频商品的播放页：取得商品详情后在视频内核上播放它的流地址（未购买时服务端只给试看）
 */
@Tag("VideoPlayActivity")
class VideoPlayActivity : TradePlatformActivity() {

    companion object {
        private const val KEY_PID = "PRODUCT_PID"
        private const val KEY_BCODE = "PRODUCT_BCODE"
        private const val KEY_ORIGIN = "PRODUCT_ORIGIN"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets non-activity contexts start this screen.
         */
        fun getIntent(context: Context, pid: String, bCode: String? = null, pOrigin: String? = null): Intent {
            return Intent(context, VideoPlayActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(KEY_PID, pid)
                putExtra(KEY_BCODE, bCode)
                putExtra(KEY_ORIGIN, pOrigin)
            }
        }
    }

    private var playCore: PlayCore? = null
    private var connection: ServiceConnection? = null
    private lateinit var stateView: TextView

    private val stateObserver: (PlayCore.StateInfo) -> Unit = { state ->
        stateView.setText(when (state.state) {
            PlayCore.State.LOADING, PlayCore.State.CACHING -> R.string.tradeplatform_audio_notification_loading
            PlayCore.State.PLAYING -> R.string.tradeplatform_audio_notification_playing
            PlayCore.State.FAILED -> R.string.tradeplatform_audio_play_err_other_message
            else -> R.string.tradeplatform_audio_notification_paused
        })
    }
    /**
     * Play-list changes aren't used here. An empty observer is still passed, because
     * initAndObserve and exitAndRemoveObserver both take one.
     */
    private val listObserver: (PlayCore.ListStateInfo) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_video_play)
        stateView = findViewById(R.id.video_play_state)
        val pid = intent.getStringExtra(KEY_PID)
        // Without a pid nothing can be queried, so the screen closes at once.
        if (pid.isNullOrEmpty()) {
            finish()
            return
        }
        val pOrigin = intent.getStringExtra(KEY_ORIGIN)
        // The receiver runs on the main looper so it can touch views. A failed code, a missing or
        // non-object result, or a finishing activity all end in the failed text.
        getService<IProduct>().queryVideo(this, object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                val info = resultData?.getString(KEY_RESULT)?.let { JsonParser().parse(it) as? JsonObject }
                if (resultCode != RESULT_SUCCESS || info == null || isFinishing) {
                    stateView.setText(R.string.tradeplatform_image_details_failed)
                    return
                }
                play(pid, pOrigin, info)
            }
        }, pid, null, pOrigin)
    }

    private fun play(pid: String, pOrigin: String?, info: JsonObject) {
        val title = info.get("title")?.takeIf { it.isJsonPrimitive }?.asString
        findViewById<TextView>(R.id.video_play_title).text = title
        // Fields are read only when primitive, and a missing sku_id falls back to pid. Ownership
        // is true only when has_buy is 1, so 0 or an absent field means not owned, which changes
        // the stream URL built below.
        val skuId = info.get("sku_id")?.takeIf { it.isJsonPrimitive }?.asString ?: pid
        val owner = info.get("has_buy")?.takeIf { it.isJsonPrimitive }?.asInt == 1
        val media = Media(ProductAudio.getPlayId(skuId, pid), pid, Media.TYPE_VIDEO,
                ProductAudio.getPlayM3u8Url(skuId, pid, owner, null, pOrigin), title, null, 0L, null, null, null)
        connection = Player().initAndObserve(application, Player.PlayerType.VIDEO, stateObserver, listObserver) { core ->
            playCore = core
            // The player view is detached from any earlier parent first, because a view that has a
            // parent can't be added to another.
            core?.getPlayView()?.let { view ->
                (view.parent as? ViewGroup)?.removeView(view)
                findViewById<FrameLayout>(R.id.video_play_container).addView(view)
            }
            core?.start(media)
        }
    }

    override fun onDestroy() {
        playCore?.stop()
        // The connection is released only if the player was bound. playCore is cleared afterwards.
        connection?.let { Player().exitAndRemoveObserver(application, it, playCore, stateObserver, listObserver) }
        playCore = null
        super.onDestroy()
    }
}
