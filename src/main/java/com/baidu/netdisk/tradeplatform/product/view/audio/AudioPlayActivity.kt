/*
 * Builds launch intents for the audio play page and, when the page is created, reads those extras
 * back to place an AudioPlayFragment in the product_detail container. There are two intent forms:
 * one carries a serializable ProductAudio under PRODUCT_CACHE, and the other carries ids and
 * flags. init chooses the fragment factory by whether PRODUCT_CACHE is present. The fragment is
 * registered under the tag "product_detail_fragment", and onActivityResult uses that same tag to
 * forward results to it.
 */
package com.baidu.netdisk.tradeplatform.product.view.audio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.baidu.netdisk.component.external.api.ExternalAudioApi
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.getFragmentByTag
import com.baidu.netdisk.tradeplatform.library.view.replaceFragment
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio

/**
 *  音频播放页面
 */
@Tag("AudioPlayActivity")
class AudioPlayActivity : TradePlatformActivity() {

    companion object {

        /**
         * Cached-object form: init builds the fragment straight from this ProductAudio and always
         * turns auto play on for it.
         */
        fun getIntent(context: Context, productAudio: ProductAudio): Intent {
            val intent = Intent(context, AudioPlayActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("PRODUCT_CACHE", productAudio)
            intent.putExtra("PRODUCT_IS_ALBUM", productAudio.isAlbumProduct())
            return intent
        }

        /**
         * @param isAlbumProduct 是否是专辑商品
         * @param needAutoPlay 是否需要自动播放
         */
        fun getIntent(context: Context, pid: String, skuId: String? = null, isAlbumProduct: Boolean, from: Int, needAutoPlay: Boolean = false, albumId: String = pid, bCode: String? = null, pOrigin: String? = null): Intent {
            // Id form: albumId defaults to pid, so a call with pid "p1" and no albumId carries
            // PRODUCT_ALBUM_ID "p1". A null skuId is stored as null and read back as null by init.
            val intent = Intent(context, AudioPlayActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("PRODUCT_PID", pid)
            intent.putExtra("PRODUCT_SKUID", skuId)
            intent.putExtra("PRODUCT_IS_ALBUM", isAlbumProduct)
            intent.putExtra("PRODUCT_FROM", from)
            intent.putExtra("PRODUCT_AUTO_PLAY", needAutoPlay)
            intent.putExtra("PRODUCT_ALBUM_ID", albumId)
            // These two extras are added only when non-null, so otherwise init's getStringExtra
            // returns null for them.
            bCode?.let { intent.putExtra("PRODUCT_BCODE", it) }
            pOrigin?.let { intent.putExtra("PRODUCT_ORIGIN", it) }
            return intent
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        " DBG onNewIntent ".d()
        // 来源为 15 时重新打开页面
        if (intent?.getIntExtra("PRODUCT_FROM", 0) == 15) {
            // For source 15 the new intent is started as a fresh page and this instance is
            // finished, so the page is rebuilt from the new extras. Any other source keeps the
            // current fragment unchanged.
            startActivity(intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_product)

        intent?.run {
            // The fragment is set up from the launching intent on every onCreate.
            init(this)
        }
    }

    fun init(intent: Intent) {
        val cacheProductObj = intent.getSerializableExtra("PRODUCT_CACHE")
        val pid = intent.getStringExtra("PRODUCT_PID")
        val skuId = intent.getStringExtra("PRODUCT_SKUID")
        val from = intent.getIntExtra("PRODUCT_FROM", -1)
        val needAutoPlay = intent.getBooleanExtra("PRODUCT_AUTO_PLAY", false)
        val albumId = intent.getStringExtra("PRODUCT_ALBUM_ID")
        val isAlbumProduct = intent.getBooleanExtra("PRODUCT_IS_ALBUM", false)
        val bCode = intent.getStringExtra("PRODUCT_BCODE")
        val pOrigin = intent.getStringExtra("PRODUCT_ORIGIN")

        // A missing PRODUCT_CACHE selects the id path. A PRODUCT_CACHE value that is not a
        // ProductAudio matches neither branch, and then no fragment is added.
        if (cacheProductObj == null) {
            val productDetailFragment: AudioPlayFragment = AudioPlayFragment.getInstance(pid, skuId, isAlbumProduct, albumId, bCode, pOrigin)
            // Taken from PRODUCT_AUTO_PLAY, which defaults to false when the extra is absent.
            productDetailFragment.mIsNeedAutoPlay = needAutoPlay
            // This tag must match the lookup in onActivityResult, or results will not reach the
            // fragment.
            replaceFragment(this, productDetailFragment, R.id.product_detail, "product_detail_fragment")
        } else if (cacheProductObj is ProductAudio) {
            val productAudio = cacheProductObj as ProductAudio
            val productDetailFragment: AudioPlayFragment = AudioPlayFragment.getInstance(productAudio, productAudio.isAlbumProduct())
            // The cached path ignores PRODUCT_AUTO_PLAY and always auto plays.
            productDetailFragment.mIsNeedAutoPlay = true
            replaceFragment(this, productDetailFragment, R.id.product_detail, "product_detail_fragment")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the page returns to the foreground, so the audio circle stays hidden
        // while this page is visible.
        ExternalAudioApi.hideAudioCircle(this)
    }

    /**
     * 对{@link FragmentActivity#startActivityForResult}调用startActivityForResult，返回结果分发到Fragment
     * {@link Fragment#startActivityForResult(android.content.Intent, int)}
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If no fragment is found under the tag, the result stops after super.
        getFragmentByTag(this, "product_detail_fragment")?.run {
            this.onActivityResult(requestCode, resultCode, data)
        }
    }

}
