/*
 * A Glide transformation that center-crops the image and redraws it through a BitmapShader into a
 * pooled bitmap with rounded corners. It can also add a 1px border. A negative radius, which is
 * the default of -1, means half the cropped width, so a square result becomes a circle. With
 * CornerType.TOP the lower part is painted square again, so only the top corners stay rounded.
 * updateDiskCacheKey folds ID, the configured radius, the border flag and the corner type into
 * Glide's cache key.
 */
package com.baidu.netdisk.tradeplatform.library.view.glide

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CenterCrop

import java.nio.ByteBuffer
import java.security.MessageDigest

class TradeRoundedCorners(
    private var expRoundingRadius: Int = -1,
    private val enableBorder: Boolean = false,
    private val cornerType: CornerType = CornerType.ALL) : CenterCrop() {
    private val ID = "com.baidu.netdisk.tradeplatform.base.ui.glide.TradeRoundedCorners"
    private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    private val mBorderPaint: Paint = Paint()
    private val strokeWidth: Float = 1F


    init {
        mBorderPaint.color = Color.parseColor("#FFEDEDED")
        mBorderPaint.style = Paint.Style.STROKE
        mBorderPaint.isAntiAlias = true
        mBorderPaint.strokeWidth = strokeWidth
        mBorderPaint.isDither = true
    }

    override fun transform(pool: BitmapPool, inBitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // CenterCrop first scales and crops to outWidth × outHeight, so all later drawing works at
        // the target size.
        val toTransform = super.transform(pool, inBitmap, outWidth, outHeight)
        // The replacement applies to this call only: a width of 200 gives a radius of 100 here.
        var expRoundingRadius = this.expRoundingRadius
        if (expRoundingRadius < 0) {
            //设置expRoundingRadius取宽的一半
            expRoundingRadius = toTransform.width / 2
        }
        val config = getAlphaSafeConfig(toTransform)
        // A bitmap whose config is neither ARGB_8888 nor RGBA_F16 is copied into ARGB_8888, so the
        // transparent corners can be stored.
        val safeToTransform: Bitmap = getAlphaSafeBitmap(pool, toTransform)
        val result: Bitmap = pool.get(safeToTransform.width, safeToTransform.height, config)
        result.setHasAlpha(true)
        val shader = BitmapShader(safeToTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = shader
        val canvas = Canvas(result)
        // A pooled bitmap may still hold old pixels, so it is cleared before drawing.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val rect = RectF(0F, 0F, result.width.toFloat(), result.height.toFloat())
        canvas.drawRoundRect(rect, expRoundingRadius.toFloat(), expRoundingRadius.toFloat(), paint)

        //cornerType不是四角都是圆角的时候，补上被border画圆角的影响
        if (cornerType == CornerType.TOP) {
            // With radius 20 on a 100×80 bitmap, this fills x 0..100 and y 20..80. That squares
            // off the bottom corners and leaves only the top two rounded.
            val rectF = RectF(0F, (expRoundingRadius).toFloat(), result.width.toFloat(), result.height.toFloat())
            canvas.drawRect(rectF, paint)
        }

        //描边
        if (enableBorder) {
            // The stroke is centred on the bitmap's edge, so half of its 1px width falls outside
            // and is cut off. It always follows the four-corner outline, even for TOP.
            canvas.drawRoundRect(rect, expRoundingRadius.toFloat(), expRoundingRadius.toFloat(), mBorderPaint)
        }
        // Detaches result from the canvas before result is returned.
        canvas.setBitmap(null)
        // safeToTransform goes back to the pool whenever it is a different object from inBitmap.
        if (safeToTransform != inBitmap) {
            pool.put(safeToTransform)
        }
        return result
    }

    private fun getAlphaSafeConfig(inBitmap: Bitmap): Bitmap.Config {
        // RGBA_F16 exists only from API 26 and already carries alpha, so it is kept. Every other
        // config maps to ARGB_8888.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Bitmap.Config.RGBA_F16 == inBitmap.config) {
            return Bitmap.Config.RGBA_F16
        }
        return Bitmap.Config.ARGB_8888
    }

    private fun getAlphaSafeBitmap(pool: BitmapPool, maybeAlphaSafe: Bitmap): Bitmap {
        val safeConfig = getAlphaSafeConfig(maybeAlphaSafe)
        if (safeConfig == maybeAlphaSafe.config) {
            return maybeAlphaSafe
        }
        val argbBitmap: Bitmap = pool.get(maybeAlphaSafe.width, maybeAlphaSafe.height, safeConfig)
        Canvas(argbBitmap).drawBitmap(maybeAlphaSafe, 0.0f, 0.0f, null)
        return argbBitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // This uses the configured radius, not the one resolved in transform, so every auto-radius
        // instance shares the value -1 here.
        messageDigest.update(ByteBuffer.allocate(4).putInt(expRoundingRadius).array())
        messageDigest.update((if (enableBorder) 1 else 0).toByte())
        messageDigest.update(cornerType.ordinal.toByte())
    }

    /**
     * ALL rounds all four corners. TOP rounds only the upper two.
     */
    enum class CornerType {
        ALL, TOP
    }
}
