/*
 * Extension functions on ImageView that build Glide RequestOptions for a chosen crop, circle,
 * rounded-corner or blur style, then load a URL, file, bitmap or resource into the view. Every
 * loader runs through Context.loadSafe, which gets a RequestManager from Glide.with for the view's
 * context and runs the request inside a try/catch, so an exception raised while starting a load
 * never reaches the caller. Many loaders call setSupportDarkOption to add an error drawable taken
 * from ThemeSkinLoader. Several loaders handle a null or blank URL by setting the placeholder
 * resource directly, without starting a Glide request.
 */
package com.baidu.netdisk.tradeplatform.library.view.widget.imageview

import android.annotation.SuppressLint
import android.content.Context
import android.databinding.BindingAdapter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.glide.BlurTransformation
import com.baidu.netdisk.tradeplatform.library.view.glide.TradeRoundedCorners
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bralatec.themeskin.loader.ThemeSkinLoader
import java.io.File

/**
 * The RequestManager is ignored and the URI is set synchronously on the view, so Glide's caching
 * and transforms do not apply here.
 */
fun ImageView.load(file: File, placeholder: Int) = context.loadSafe {
    setImageURI(Uri.fromFile(file))
}

fun ImageView.load(url: String?, placeholder: Int) = context.loadSafe {
    // Options are built fresh on each call, and disk caching covers both source and transformed
    // results; setSupportDarkOption adds an error drawable only when placeholder is positive.
    val options = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
        .dontTransform()
        .centerCrop()
    setSupportDarkOption(options, placeholder)
    it.load(url).apply(options).into(this)
}

/**
 * Same as load(url, placeholder) except for fitCenter, which keeps the whole image visible instead
 * of cropping it to fill the view.
 */
fun ImageView.loadFit(url: String?, placeholder: Int) = context.loadSafe {
    val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .dontTransform()
            .fitCenter()
    setSupportDarkOption(options, placeholder)
    it.load(url).apply(options).into(this)
}

/**
 * Differs from load(url, placeholder) only in asking Glide to decode as ARGB_8888, which uses more
 * memory in exchange for quality.
 */
fun ImageView.loadHighQuality(url: String?, placeholder: Int) = context.loadSafe {
    val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .dontTransform()
            .centerCrop()
            .format(DecodeFormat.PREFER_ARGB_8888)
    setSupportDarkOption(options, placeholder)
    it.load(url).apply(options).into(this)
}

/**
 * The model passed to Glide is AudioUrl(url) rather than the raw string, and transforms run in the
 * order listed: center-crop first, then TradeRoundedCorners with radius 9.
 */
fun ImageView.load(url: String?) = context.loadSafe {
    val options = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
        .transform(CenterCrop(), TradeRoundedCorners(9))
    it.load(AudioUrl(url)).apply(options).into(this)
}

fun ImageView.loadWithBlur(url: String?, placeholder: Int = R.drawable.tradeplatform_audio_imgbg_default) {
    context.loadSafe {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .transform(CenterCrop(), TradeRoundedCorners(9), BlurTransformation(16, SAMPLE_SIZE_LEVEL_3))
        it.load(AudioUrl(url)).apply(options).into(this)
    }
}

fun ImageView.loadWithBlurRoundedCorners(url: String?, placeholder: Int = R.drawable.tradeplatform_audio_imgbg_default) {
    context.loadSafe {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .transform(BlurTransformation(16, SAMPLE_SIZE_LEVEL_3), TradeRoundedCorners(9))
        it.load(AudioUrl(url)).apply(options).into(this)
    }
}

fun ImageView.loadNoBoder(url: String?, placeholder: Int = R.drawable.tradeplatform_audio_imgbg_default, roundingRadius: Int = 9) = context.loadSafe {
    // A null or blank URL skips Glide and shows the placeholder at once; otherwise Glide's own
    // RoundedCorners is used with the caller's radius (default 9).
    if (url.isNullOrBlank()) {
        setImageResource(placeholder)
    } else {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .transform(CenterCrop(), RoundedCorners(roundingRadius))
        it.load(AudioUrl(url)).apply(options).into(this)
    }
}

fun ImageView.loadRoundedCornerAudio(url: String?, placeholder: Int = R.drawable.tradeplatform_audio_imgbg_default,
                                     roundingRadius: Int = 9) = context.loadSafe {
    // Follows the same flow as loadNoBoder, but rounds with TradeRoundedCorners and also sets the
    // themed error drawable.
    if (url.isNullOrBlank()) {
        setImageResource(placeholder)
    } else {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontAnimate()
            .transform(CenterCrop(), TradeRoundedCorners(roundingRadius))
        setSupportDarkOption(options, placeholder)
        it.load(AudioUrl(url)).apply(options).into(this)
    }
}

fun ImageView.loadCircle(url: String?, placeholder: Int) = context.loadSafe {
    // A blank URL never starts a request; for a real URL, the plain placeholder resource serves as
    // the error image, and setSupportDarkOption then also passes the themed drawable.
    if (url.isNullOrBlank()) {
        setImageResource(placeholder)
    } else {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(placeholder)
            .circleCrop()
            .dontAnimate()
        setSupportDarkOption(options, placeholder)
        it.load(url).apply(options).into(this)
    }
}

fun ImageView.loadCircleWithOutLine(url: String?, placeholder: Int) = context.loadSafe {
    if (url.isNullOrBlank()) {
        setImageResource(placeholder)
    } else {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(ThemeSkinLoader.getInstance().getDrawable(placeholder))
            .transform(CircleCrop(), TradeRoundedCorners())
            .dontAnimate()
        setSupportDarkOption(options, placeholder)
        it.load(url).apply(options).into(this)
    }
}

fun ImageView.loadRoundedCorner(bitmap: Bitmap?, placeholder: Int, roundingRadius: Int = 9) = context.loadSafe {
    // A null bitmap falls back to the placeholder; otherwise the in-memory bitmap passes through
    // Glide only to get the crop and corner transforms.
    if (bitmap == null) {
        setImageResource(placeholder)
    } else {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(CenterCrop(), TradeRoundedCorners(roundingRadius))
            .dontAnimate()
        setSupportDarkOption(options, placeholder)
        it.load(bitmap).apply(options).into(this)
    }
}

fun ImageView.loadRoundedCorner(url: String?, placeholder: Int, roundingRadius: Int = 9) = context.loadSafe {
    val options = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .transform(CenterCrop(), TradeRoundedCorners(roundingRadius))
        .dontAnimate()
    setSupportDarkOption(options, placeholder)
    // Unlike the other rounded loaders, a blank URL still goes through Glide: the placeholder
    // resource itself is loaded with the same crop and corners, so the fallback image is rounded
    // too.
    if (url.isNullOrBlank()) {
        it.load(placeholder).apply(options).into(this)
    } else {
        it.load(url).apply(options).into(this)
    }
}

/**
 * The border flag and cornerType are passed straight to TradeRoundedCorners, after the
 * center-crop.
 */
fun ImageView.loadRoundedCorner(url: String?, placeholder: Int, radius: Int = 9, enableBorder: Boolean = false, cornerType : TradeRoundedCorners.CornerType = TradeRoundedCorners.CornerType.ALL) = context.loadSafe {
    if (url.isNullOrBlank()) {
        setImageResource(placeholder)
    } else {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(CenterCrop(), TradeRoundedCorners(radius, enableBorder, cornerType))
            .dontAnimate()
        setSupportDarkOption(options, placeholder)
        it.load(url).apply(options).into(this)
    }
}

fun ImageView.loadRoundedCornerNoCenterCrop(url: String?, placeholder: Int, radius: Int = 9) = context.loadSafe {
    if (url.isNullOrBlank()) {
        setImageResource(placeholder)
    } else {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(TradeRoundedCornersA(radius))
            .placeholder(placeholder)
            .dontAnimate()
        it.load(url).apply(options).into(this)
    }
}

fun ImageView.loadPreView(url: String?) = context.loadSafe {
    // A blank URL shows the default image without a request; otherwise the same drawable is the
    // loading placeholder, and fitCenter keeps the whole image in view.
    when (url.isNullOrBlank()) {
        true -> {
            setImageResource(R.drawable.tradeplatform_icon_default_image)
        }
        else -> {
            val options = RequestOptions().placeholder(R.drawable.tradeplatform_icon_default_image).fitCenter()
            it.load(url).apply(options).into(this)
        }
    }
}

/**
 * The decoded bitmap goes to f and is never drawn on this view; the SimpleTarget is not bound to
 * the view, so the caller decides what to display.
 */
fun ImageView.loadAndGetBitmap(placeholder : Int, url: String?, f: (Bitmap) -> Unit, error: (Drawable?) -> Unit) = context.loadSafe {
    val options = RequestOptions().placeholder(placeholder)
    it.asBitmap().load(url).apply(options).into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            f(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            error(errorDrawable)
        }
    })
}

/**
 * 提供了加载成功以及失败的回调
 */
fun ImageView.loadImageWithListener(url: String?, placeholder: Int, success: (Bitmap) -> Unit, error: (Drawable?) -> Unit) = context.loadSafe {
    val options = RequestOptions()
    setSupportDarkOption(options, placeholder)
    // success runs before the bitmap is set on the view, so the callback still sees the view's
    // previous image in place.
    it.asBitmap().load(url).apply(options).into(object : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            success(resource)
            setImageBitmap(resource)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            error(errorDrawable)
        }
    })
}

// Runs the request with a RequestManager for this context; failures are only logged.
private fun Context.loadSafe(function: (RequestManager) -> Unit) {
    try {
        // Glide.with can throw, for example for a destroyed activity; that exception is caught
        // here, as is anything thrown while the lambda builds or starts the request.
        val requestManager = Glide.with(this)
        function(requestManager)
    } catch (exception: Exception) {
        e("${exception.message}")
    }
}

fun ImageView.clearAnimationIfExist() {
    // The attached animation is checked first, so a view with none is left untouched.
    if (animation != null) {
        clearAnimation()
    }
}

/**
 * Data-binding adapter for the urlCircleWithOutLine layout attribute: it passes the bound URL on
 * and always uses the store-logo default as the placeholder.
 */
@BindingAdapter("urlCircleWithOutLine")
fun ImageView.setUrlCircleWithOutLine(url: String?) {
    loadCircleWithOutLine(url, R.drawable.tradeplatform_store_logo_default)
}

/**
 * Passed as the second argument to BlurTransformation by both blur loaders.
 */
private const val SAMPLE_SIZE_LEVEL_3 = 10

@SuppressLint("CheckResult")
fun setSupportDarkOption(options: RequestOptions, placeholder: Int) {
    // Only a positive placeholder sets an error drawable, so zero leaves the options unchanged.
    // The value returned by error is discarded, hence the CheckResult suppression, and callers
    // rely on the options object they passed being updated.
    if (placeholder > 0) {
        options.error(ThemeSkinLoader.getInstance().getDrawable(placeholder))
    }
}
