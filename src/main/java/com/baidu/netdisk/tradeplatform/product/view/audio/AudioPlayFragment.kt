/*
 * Shows one audio item in a player screen and drives playback through the activity-scoped
 * AudioPlayerViewModel. On view creation it resolves the audio from the arguments and binds the
 * player. If nothing was found but a pid was given, it loads the album into the play list and
 * resolves again. Player state arrives through stateObserver and updates the title, button and
 * status text, while previous and next swap the shown item. Auto-play needs both a bound player
 * and a resolved audio, which may arrive in either order.
 */
package com.baidu.netdisk.tradeplatform.product.view.audio

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformFragment
import com.baidu.netdisk.tradeplatform.player.core.PlayCore
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio
import com.baidu.netdisk.tradeplatform.player.playlist.audio.AudioPlayListHandler
import com.baidu.netdisk.tradeplatform.player.playlist.repository.AudioPlayRecordHandler
import com.baidu.netdisk.tradeplatform.player.viewmodel.AudioPlayerViewModel

/**
 * 音频播放页的内容：显示要播放的声音与播放状态，播放/暂停、上一首、下一首。
 * 要播放的声音是传入的（已缓存的）音频，否则在播放列表里按 pid、skuId 找，没有 skuId 时取专辑上次播放的声音，
 * 再没有时取列表第一首；列表里没有时先把专辑的声音装入播放列表。[mIsNeedAutoPlay] 为 true 时打开即播放。
 */
@Tag("AudioPlayFragment")
class AudioPlayFragment : TradePlatformFragment() {

    var mIsNeedAutoPlay = false

    private var audio: ProductAudio? = null

    /**
     * Set by the initPlayer callback. autoPlay does nothing until it is true.
     */
    private var bound = false

    private lateinit var viewModel: AudioPlayerViewModel
    private lateinit var titleView: TextView
    private lateinit var statusView: TextView
    private lateinit var playButton: ImageView

    private val stateObserver: (PlayCore.StateInfo) -> Unit = { state -> onState(state) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tradeplatform_fragment_audio_play, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.audio_play_title)
        statusView = view.findViewById(R.id.audio_play_status)
        playButton = view.findViewById(R.id.audio_play_button)
        val activity = requireActivity()
        viewModel = ViewModelProviders.of(activity).get(AudioPlayerViewModel::class.java)

        // Resolving before binding means the bind callback or the album-loading callback can start
        // playback, whichever comes last once both conditions hold.
        audio = findAudio()
        showAudio()
        viewModel.initPlayer(stateObserver) { bound ->
            this.bound = bound
            autoPlay()
        }
        val args = arguments
        val pid = args?.getString(KEY_PID)
        // Only a pid-based launch can reload, because the audio-object launch stores no pid. The
        // album id falls back to pid, and the album flag becomes the album-product type or 0.
        if (audio == null && args != null && pid != null) {
            // 播放列表里没有时装入专辑的声音（本地没有时向服务端取）再找
            viewModel.addPlayListByAlbum(requireContext(), args.getString(KEY_ALBUM_ID) ?: pid, true,
                    ProductAudio.RESOURCE_SERVICE_M3U8, false,
                    if (args.getBoolean(KEY_IS_ALBUM)) ProductAudio.ALBUM_PRODUCT else 0, true, null,
                    args.getString(KEY_ORIGIN), null, null) {
                // The callback may arrive after the fragment is detached, when requireContext in
                // findAudio would throw, so it is ignored then.
                if (isAdded) {
                    audio = findAudio()
                    showAudio()
                    autoPlay()
                }
            }
        }
        playButton.setOnClickListener {
            // Nothing happens while no audio is resolved.
            audio?.let { audio -> viewModel.clickPlayButton(audio.playId) { viewModel.startPlay(audio) } }
        }
        view.findViewById<View>(R.id.audio_play_last).setOnClickListener {
            // A result that isn't a ProductAudio becomes null, which onMedia ignores, so the
            // current item stays shown.
            viewModel.playLast { onMedia(it as? ProductAudio) }
        }
        view.findViewById<View>(R.id.audio_play_next).setOnClickListener {
            viewModel.playNext { onMedia(it as? ProductAudio) }
        }
    }

    override fun onDestroyView() {
        // Releases the player binding and the observer set up in onViewCreated before the view
        // goes away.
        viewModel.exitAndRemoveObserver()
        super.onDestroyView()
    }

    /**
     * Lookup order: the serialized audio, then the play-list entry for skuId and pid, then the
     * album's last played entry, then the play list's first entry. found is returned right after
     * the handler calls, so only results the handlers deliver before returning are seen.
     */
    private fun findAudio(): ProductAudio? {
        val args = arguments ?: return null
        (args.getSerializable(KEY_AUDIO) as? ProductAudio)?.let { return it }
        val pid = args.getString(KEY_PID) ?: return null
        val albumId = args.getString(KEY_ALBUM_ID) ?: pid
        val context = requireContext()
        var found: ProductAudio? = null
        val skuId = args.getString(KEY_SKU_ID)
        if (skuId != null) {
            AudioPlayListHandler().findByPlayId(context, ProductAudio.getPlayId(skuId, pid)) { found = it }
        } else {
            AudioPlayRecordHandler.loadAlbumLastPlayItem(context, albumId) { item ->
                item?.lastPlayId?.let { AudioPlayListHandler().findByPlayId(context, it) { audio -> found = audio } }
            }
        }
        if (found == null) {
            // Position 0 is accepted only when its albumId equals this album id. A list left over
            // from another album therefore yields null.
            AudioPlayListHandler().findAtPosition(context, 0) { if (it?.albumId == albumId) found = it }
        }
        d("audio of $pid/$skuId: $found")
        return found
    }

    /**
     * Clears mIsNeedAutoPlay so repeated bind or load callbacks start playback at most once.
     */
    private fun autoPlay() {
        val audio = audio
        if (bound && mIsNeedAutoPlay && audio != null) {
            mIsNeedAutoPlay = false
            viewModel.startPlay(audio)
        }
    }

    private fun onMedia(audio: ProductAudio?) {
        if (audio != null) {
            this.audio = audio
            showAudio()
        }
    }

    /**
     * A null audio shows the none text and disables the play button.
     */
    private fun showAudio() {
        titleView.text = audio?.title ?: getString(R.string.tradeplatform_audio_play_none)
        playButton.isEnabled = audio != null
    }

    private fun onState(state: PlayCore.StateInfo) {
        if (!isAdded) return
        (state.media as? ProductAudio)?.let { if (it.playId != audio?.playId) onMedia(it) }
        // Selected marks any state in STATE_PLAYING_STYLE. Loading and caching share one status
        // text, playing has its own, and all other states read as paused.
        playButton.isSelected = state.state in PlayCore.STATE_PLAYING_STYLE
        statusView.setText(when (state.state) {
            PlayCore.State.LOADING, PlayCore.State.CACHING -> R.string.tradeplatform_audio_notification_loading
            PlayCore.State.PLAYING -> R.string.tradeplatform_audio_notification_playing
            else -> R.string.tradeplatform_audio_notification_paused
        })
        val err = state.err
        // The error dialog needs both an error object and a state in STATE_FAILED.
        if (err != null && state.state in PlayCore.STATE_FAILED) {
            viewModel.showErrorDialog(requireActivity(), state, err)
        }
    }

    companion object {
        private const val KEY_AUDIO = "KEY_AUDIO"
        private const val KEY_PID = "KEY_PID"
        private const val KEY_SKU_ID = "KEY_SKU_ID"
        private const val KEY_IS_ALBUM = "KEY_IS_ALBUM"
        private const val KEY_ALBUM_ID = "KEY_ALBUM_ID"
        private const val KEY_BCODE = "KEY_BCODE"
        private const val KEY_ORIGIN = "KEY_ORIGIN"

        /**
         * Null arguments are stored as absent, and findAudio returns null when the pid is missing.
         */
        fun getInstance(pid: String?, skuId: String?, isAlbumProduct: Boolean, albumId: String?, bCode: String?,
                        pOrigin: String?): AudioPlayFragment {
            return AudioPlayFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PID, pid)
                    putString(KEY_SKU_ID, skuId)
                    putBoolean(KEY_IS_ALBUM, isAlbumProduct)
                    putString(KEY_ALBUM_ID, albumId)
                    putString(KEY_BCODE, bCode)
                    putString(KEY_ORIGIN, pOrigin)
                }
            }
        }

        /**
         * Cached-audio launch: findAudio returns this object directly, and no album reload runs
         * because no pid is stored.
         */
        fun getInstance(productAudio: ProductAudio, isAlbumProduct: Boolean): AudioPlayFragment {
            return AudioPlayFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_AUDIO, productAudio)
                    putBoolean(KEY_IS_ALBUM, isAlbumProduct)
                }
            }
        }
    }
}
