package com.baidu.netdisk.platform.business.incentive.util

import android.content.Context
import android.databinding.BindingAdapter
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.platform.business.incentive.widget.image.BlurTransformation
import com.baidu.netdisk.tradeplatform.library.view.glide.BlurTransformation as RoundedTransformation
import com.baidu.netdisk.platform.business.incentive.widget.image.UrlCacheKey
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions

/**
 * Image loading utility functions for incentive module.
 * 激励模块的图片加载扩展函数（使用 Glide）
 *
 * **中文说明 / Chinese Description:**
 * 提供基于 Glide 的图片加载工具方法，支持模糊效果、圆角处理等特性。
 */

/**
 * Load image from URL into ImageView (simple version).
 * 加载网络图片到 ImageView（简化版）
 *
 * @param url Image URL to load
 */
@BindingAdapter("url")
fun ImageView.setUrl(url: String?) {
    val requestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
        .dontTransform()
        .centerCrop()

    // Loading goes through withGlideManager, so any exception from Glide.with or the request is
    // logged instead of escaping the data-binding call.
    withGlideManager(context) { glideManager ->
        glideManager.load(url)
            .apply(requestOptions)
            .into(this)
    }
}

/**
 * Load image with a drawable to show on error.
 * 加载网络图片，失败时显示默认图片
 *
 * @param url Image URL to load
 * @param defaultDrawable Drawable passed to the request options
 */
@BindingAdapter("aimUrl", "error")
fun ImageView.setUrlWithDefault(url: String?, defaultDrawable: Drawable?) {
    // Same options as setUrl plus defaultDrawable. Both attributes are listed, so by data-binding
    // default this adapter only applies when a layout sets aimUrl and error together.
    val requestOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(defaultDrawable)
        .dontAnimate()
        .dontTransform()
        .centerCrop()

    withGlideManager(context) { glideManager ->
        glideManager.load(url)
            .apply(requestOptions)
            .into(this)
    }
}

/**
 * Load image with blur and rounded corners effect.
 * 加载模糊+圆角效果的图片
 *
 * @param model Image URL
 */
fun ImageView.loadWithBlur(model: String?) {
    withGlideManager(context) { glideManager ->
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .transform(CenterCrop(), BlurTransformation(9), RoundedTransformation(16, 10))

        // The model is wrapped in UrlCacheKey before loading. The options are built inside the
        // block, so an exception while creating the transformations is caught and logged too.
        glideManager.load(UrlCacheKey(model))
            .apply(requestOptions)
            .into(this)
    }
}

/**
 * Safely execute Glide loading with exception handling.
 * 安全地执行 Glide 加载操作
 */
private fun withGlideManager(context: Context, block: (RequestManager) -> Unit) {
    // Exceptions are logged through e and never rethrown, so binding adapters and callers never
    // see a failed load.
    try {
        Glide.with(context).let(block)
    } catch (e: Exception) {
        e(e)
    }
}
