/*
 * Builds the launch intent for the product details page and, on first creation, places one detail
 * fragment under a fixed tag. A missing or empty pid closes the page before anything else. When
 * the activity is recreated, no fragment is placed; the one restored under the tag stays. Activity
 * results are forwarded to that tagged fragment, which is how purchase results reach
 * DetailsFragment.
 */
package com.baidu.netdisk.tradeplatform.product.view

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.getFragmentByTag
import com.baidu.netdisk.tradeplatform.library.view.replaceFragment
import com.baidu.netdisk.tradeplatform.library.view.toast
import com.baidu.netdisk.tradeplatform.product.view.audio.AudioPlayFragment
import com.baidu.netdisk.tradeplatform.product.view.image.ImageDetailsFragment
import com.baidu.netdisk.tradeplatform.product.view.universal.UniversalDetailsFragment
import com.baidu.netdisk.tradeplatform.product.viewmodel.ImageProductViewModel

/**
 * 商品详情页：按商品类型放入对应的详情内容——音频（2）为音频播放详情，图片（3）为图集详情，
 * 文档（4）与通用商品（45）为文件列表的详情（参数为本页的 extras）。其他类型的详情内容还不能在本页显示，提示后关闭。
 */
@Tag("DetailsActivity")
class DetailsActivity : TradePlatformActivity() {

    /**
     * The internal keys are read back by DetailsFragment from the extras that type 4 and 45 pages
     * receive as arguments.
     */
    companion object {
        private const val KEY_TYPE = "PRODUCT_TYPE"
        private const val KEY_IS_ALBUM = "PRODUCT_IS_ALBUM"
        internal const val KEY_PID = "PRODUCT_PID"
        internal const val KEY_FROM = "PRODUCT_FROM"
        internal const val KEY_BCODE = "PRODUCT_BCODE"
        internal const val KEY_ORIGIN = "PRODUCT_ORIGIN"
        private const val KEY_AUTO_PLAY = "PRODUCT_AUTO_PLAY"
        internal const val KEY_MALL_REFERRER = "PRODUCT_MALL_REFERRER"
        private const val TAG_FRAGMENT = "product_detail_fragment"

        /**
         * @param type 商品类型：1 视频，2 音频，3 图片，4 文档
         * @param isAlbum 是否为专辑（系列课）商品
         * @param from 来源页面
         * @param autoPlay 打开后是否自动播放
         */
        fun getIntent(context: Context, type: Int, isAlbum: Boolean, pid: String, from: Int, bCode: String? = null,
                      pOrigin: String? = null, autoPlay: Boolean = false, mallReferrerSource: String? = null): Intent {
            return Intent(context, DetailsActivity::class.java).apply {
                // NEW_TASK lets the intent be started from a context that is not an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(KEY_TYPE, type)
                putExtra(KEY_IS_ALBUM, isAlbum)
                putExtra(KEY_PID, pid)
                putExtra(KEY_FROM, from)
                // Optional values are put even when null, so reading them back gives null.
                putExtra(KEY_BCODE, bCode)
                putExtra(KEY_ORIGIN, pOrigin)
                putExtra(KEY_AUTO_PLAY, autoPlay)
                putExtra(KEY_MALL_REFERRER, mallReferrerSource)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_product)
        val pid = intent.getStringExtra(KEY_PID)
        // Runs before the saved-state check, so even a recreated page closes when pid is missing.
        if (pid.isNullOrEmpty()) {
            finish()
            return
        }
        val pOrigin = intent.getStringExtra(KEY_ORIGIN)
        // On recreation the fragment manager restores the tagged fragment; replacing it here would
        // reset its state.
        if (savedInstanceState != null) {
            return
        }
        when (intent.getIntExtra(KEY_TYPE, 0)) {
            // Audio uses pid both as the first and as the fourth argument, with null between. Auto
            // play is set on the instance after creation.
            2 -> replaceFragment(this, AudioPlayFragment.getInstance(pid, null, intent.getBooleanExtra(KEY_IS_ALBUM, false),
                    pid, intent.getStringExtra(KEY_BCODE), pOrigin).apply {
                mIsNeedAutoPlay = intent.getBooleanExtra(KEY_AUTO_PLAY, false)
            }, R.id.product_detail, TAG_FRAGMENT)
            3 -> {
                // Image details get their inputs through the activity-scoped ImageProductViewModel
                // rather than arguments, so ImageDetailsFragment must read the same activity's
                // view model.
                ViewModelProviders.of(this).get(ImageProductViewModel::class.java).run {
                    this.pOrigin.value = pOrigin
                    this.pid.value = pid
                }
                replaceFragment(this, ImageDetailsFragment(), R.id.product_detail, TAG_FRAGMENT)
            }
            // The whole extras bundle becomes the fragment's arguments, which
            // DetailsFragment.onCreate reads by the KEY_ constants.
            4, 45 -> replaceFragment(this, UniversalDetailsFragment().apply { arguments = intent.extras },
                    R.id.product_detail, TAG_FRAGMENT)
            else -> {
                // Any other type lands here, including 1 (video) and a missing type, which
                // getIntExtra reads as 0.
                toast(R.string.tradeplatform_details_unsupported)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Nothing happens when no fragment carries the tag.
        getFragmentByTag(this, TAG_FRAGMENT)?.onActivityResult(requestCode, resultCode, data)
    }
}
