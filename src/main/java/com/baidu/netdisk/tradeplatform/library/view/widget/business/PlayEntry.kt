package com.baidu.netdisk.tradeplatform.library.view.widget.business

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.widget.ImageView
import com.baidu.netdisk.tradeplatform.player.core.PlayCore
import com.baidu.netdisk.tradeplatform.player.viewmodel.AudioPlayerViewModel
import com.baidu.netdisk.tradeplatform.stats.StatsInfo
import com.baidu.netdisk.tradeplatform.stats.StatsManager

/**
 * The entry of the audio player in a title bar: it follows the player (selected while a sound
 * plays) and a click opens the detail of the sound played last. [init] binds it to the screen's
 * player view model, [destroy] lets go of the player.
 */
class PlayEntry @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr) {

    private var viewModel: AudioPlayerViewModel? = null

    fun init(activity: FragmentActivity, audioPlayerViewModel: AudioPlayerViewModel? = null, from: String? = null) {
        val model = audioPlayerViewModel ?: ViewModelProviders.of(activity).get(AudioPlayerViewModel::class.java)
        viewModel = model
        val observer: (PlayCore.StateInfo) -> Unit = { state ->
            isSelected = state.state == PlayCore.State.PLAYING
        }
        model.initPlayer(observer)
        setOnClickListener {
            StatsManager().count(activity, StatsInfo("click_play_entry").setOther(from ?: ""))
            model.startLastProductActivity(activity) { }
        }
    }

    fun destroy() {
        viewModel?.exitAndRemoveObserver()
        viewModel = null
    }
}
