/*
 * onCreate reads the product id, closes the page at once when there is none, and gets a
 * DistributionViewModel scoped to this activity. getThemeList fills the horizontal theme strip and
 * also reports a poster through showPoster. Tapping a theme calls createSharePage, whose result
 * lands in showPoster as well. The status text shows the making message while a poster is pending
 * and the failure message when no bitmap comes out. Other screens open the page through
 * ShareLauncher, which puts the id and the source into the Intent.
 */
package com.baidu.netdisk.platform.trade.business.distribution.view

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.trade.business.distribution.view.theme.ThemeListAdapter
import com.baidu.netdisk.platform.trade.business.distribution.viewmodel.DistributionViewModel
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.immerseStatusBar

/**
 * 商品的分享海报页：取商品 "SHARE_PID" 的海报主题，显示当前海报；选一个主题即按它重新生成海报。
 * "SHARE_FROM" 为打开的来源（pmall poster 的 commission）
 */
@Tag("ProductSharePageActivity")
class ProductSharePageActivity : TradePlatformActivity() {

    private lateinit var poster: ImageView

    private lateinit var state: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_product_share_page)
        immerseStatusBar(window)
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }
        poster = findViewById(R.id.share_poster)
        state = findViewById(R.id.share_state)
        val pid = intent.getStringExtra(SHARE_PID)
        // With no product id there is nothing to request, so the page closes before the view model
        // is created.
        if (pid.isNullOrEmpty()) {
            finish()
            return
        }
        // ViewModelProviders.of(this) returns the same view model for this activity across
        // configuration changes.
        val viewModel = ViewModelProviders.of(this).get(DistributionViewModel::class.java)
        val adapter = ThemeListAdapter { theme ->
            state.visibility = View.VISIBLE
            state.setText(R.string.tradeplatform_share_poster_making)
            viewModel.createSharePage(this, pid, theme.id) { showPoster(it) }
        }
        findViewById<RecyclerView>(R.id.share_theme_list).apply {
            layoutManager = LinearLayoutManager(this@ProductSharePageActivity, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
        state.setText(R.string.tradeplatform_share_poster_making)
        viewModel.getThemeList(this, pid, { showPoster(it) }) { adapter.setData(it) }
    }

    /**
     * (true, path) shows the poster file; (false, _) tells the poster could not be made.
     */
    private fun showPoster(result: Pair<Boolean, String?>) {
        // A poster appears only when result.first is true, the path is present and BitmapFactory
        // can decode the file. Every other case, including an unreadable file, falls to the
        // failure message.
        val bitmap = if (result.first) result.second?.let { BitmapFactory.decodeFile(it) } else null
        if (bitmap != null) {
            poster.setImageBitmap(bitmap)
            state.visibility = View.GONE
        } else {
            state.visibility = View.VISIBLE
            state.setText(R.string.tradeplatform_share_poster_failed)
        }
    }

    object ShareLauncher {
        /**
         * Both extra keys are private, so this method is the way for other classes to build the
         * Intent with the right keys.
         */
        fun launchSharePage(activity: Activity, from: Int, pid: String) {
            activity.startActivity(Intent(activity, ProductSharePageActivity::class.java)
                    .putExtra(SHARE_FROM, from)
                    .putExtra(SHARE_PID, pid))
        }
    }

    companion object {
        private const val SHARE_PID = "SHARE_PID"
        private const val SHARE_FROM = "SHARE_FROM"
    }
}
