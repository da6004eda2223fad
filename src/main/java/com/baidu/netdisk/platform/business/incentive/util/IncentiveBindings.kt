/*
 * Data-binding adapters and an extension that load an image URL into an ImageView through Glide.
 * Each one builds RequestOptions with full disk caching and no animation. It then hands the
 * request to withGlide, which gets the RequestManager for the view's context and runs the load
 * inside a try block.
 */
package com.baidu.netdisk.platform.business.incentive.util

import android.content.Context
import android.databinding.BindingAdapter
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.platform.business.incentive.widget.image.BlurTransform
import com.baidu.netdisk.platform.business.incentive.widget.glide.RoundedCornersTransform
import com.baidu.netdisk.platform.business.incentive.widget.glide.UrlCacheKey
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * ---------------------------------
 * Title:图片绑定器
 * ---------------------------------
 */
@BindingAdapter("url")
fun ImageView.setUrl(url: String?) {
    // Center-crop is added after dontTransform, so the image is still cropped to the view's
    // bounds.
    val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().dontTransform().centerCrop()
    withGlide(context) {
        it.load(url)
                .apply(requestOptions)
                .into(this)
    }
}

@BindingAdapter("aimUrl", "error")
fun ImageView.setUrlWithDefault(url: String?, error: Drawable?) {
    // The error drawable is set only as the placeholder, which is shown while the load is in
    // progress.
    val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(error).dontAnimate().dontTransform().centerCrop()
    withGlide(context) {
        it.load(url)
                .apply(requestOptions)
                .into(this)
    }
}

fun ImageView.loadWithBlur(url: String?) {
    withGlide(context) {
        // Transformations run in the listed order: crop, then rounded corners, then blur.
        val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        RoundedCornersTransform(9),
                        BlurTransform(16, 10))
        it.load(UrlCacheKey(url))
                .apply(requestOptions).into(this)
    }
}

/**
 * Any exception from Glide.with or the load block is caught and passed to e, so a failed request
 * does not reach the binding caller.
 */
private fun withGlide(context: Context, block: (RequestManager) -> Unit) {
    try {
        val load = Glide.with(context)
        block(load)
    } catch (e: Exception) {
        e(e)
    }
}
