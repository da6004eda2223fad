/*
 * Center-crops a Glide bitmap, then redraws it into a pooled bitmap with rounded corners and an
 * optional grey border. transform lets CenterCrop scale the image first. It then uses
 * maybeAlphaSafe and safeConfig to move the pixels into a config that can hold transparency, and
 * paints them through a BitmapShader onto a cleared canvas. updateDiskCacheKey hashes the fixed id
 * with the radius, border flag and corner type, so each combination gets its own cache entry.
 */
package com.baidu.netdisk.platform.business.incentive.widget.image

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
import com.bumptech.glide.util.Preconditions
import java.nio.ByteBuffer
import java.security.MessageDigest

class BlurTransformation constructor(
        private val roundingRadius: Int,
        private val showBorder: Boolean = true,
        private val cornerType: CornerType = CornerType.ALL
) : CenterCrop() {

    /**
     * ALL rounds all four corners; TOP rounds the top two by overpainting the lower part with a
     * square rectangle.
     */
    enum class CornerType { ALL, TOP }

    /**
     * These bytes open every disk cache key, so editing the string makes previously cached results
     * unreachable.
     */
    private val id = "com.baidu.netdisk.tradeplatform.extensions.RoundedCorners" // 保证key值不发生变化
    private val idBytes: ByteArray = id.toByteArray(Key.CHARSET)
    /**
     * The stroke is centred on the bitmap edge, so roughly half of this width is clipped off
     * outside the bitmap.
     */
    private val borderWidth = 1f
    private val borderPaint: Paint = Paint().apply {
        color = Color.parseColor("#FFC9C9C9")
        style = Paint.Style.STROKE
        isAntiAlias = true
        strokeWidth = borderWidth
        isDither = true
    }

    override fun transform(
            pool: BitmapPool,
            inBitmap: Bitmap,
            outWidth: Int,
            outHeight: Int
    ): Bitmap {
        val bitmap = super.transform(pool, inBitmap, outWidth, outHeight)
        // Checked after the crop, so a radius of zero or less throws IllegalArgumentException only
        // once the crop has run.
        Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.")

        val config = safeConfig(bitmap)
        val valueSafe = maybeAlphaSafe(pool, bitmap)
        val result = pool.get(valueSafe.width, valueSafe.height, config)
        // Pooled bitmaps may report no alpha; without this the cut-off corners could render opaque
        // instead of transparent.
        result.setHasAlpha(true)

        val shader = BitmapShader(valueSafe, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = shader

        val canvas = Canvas(result)
        // Bitmaps from the pool can still hold old pixels, so the canvas is wiped to transparent
        // before drawing.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val rect = RectF(0f, 0f, result.width.toFloat(), result.height.toFloat())
        canvas.drawRoundRect(rect, roundingRadius.toFloat(), roundingRadius.toFloat(), paint)
        if (cornerType == CornerType.TOP) {
            // Repaints everything below y = radius as a plain rectangle, squaring the bottom
            // corners; for example, radius 12 on 100x80 fills y 12..80.
            canvas.drawRect(RectF(0f, roundingRadius.toFloat(), result.width.toFloat(), result.height.toFloat()), paint)
        }
        if (showBorder) {
            // The border always follows the all-corners rounded path, even when cornerType is TOP.
            canvas.drawRoundRect(rect, roundingRadius.toFloat(), roundingRadius.toFloat(), borderPaint)
        }

        canvas.setBitmap(null)
        // The caller owns inBitmap; only an intermediate bitmap made here is handed back to the
        // pool.
        if (valueSafe != inBitmap) {
            pool.put(valueSafe)
        }
        return result
    }

    /**
     * RGBA_F16 is kept only on API 26+; any other config, such as RGB_565, becomes ARGB_8888 so
     * alpha is available.
     */
    private fun safeConfig(bitmap: Bitmap): Bitmap.Config {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                Bitmap.Config.RGBA_F16 == bitmap.config
        ) {
            Bitmap.Config.RGBA_F16
        } else {
            Bitmap.Config.ARGB_8888
        }
    }

    /**
     * Returns the same bitmap when its config is already safe; otherwise it copies the pixels into
     * a pooled bitmap of equal size.
     */
    private fun maybeAlphaSafe(pool: BitmapPool, bitmap: Bitmap): Bitmap {
        val config = safeConfig(bitmap)
        if (config == bitmap.config) {
            return bitmap
        }

        val valueSafe = pool.get(bitmap.width, bitmap.height, config)
        Canvas(valueSafe).drawBitmap(bitmap, 0f, 0f, null)
        return valueSafe
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
        // ByteBuffer writes big-endian by default, so the radius adds exactly four bytes; the two
        // following fields add one byte each.
        val radiusData = ByteBuffer.allocate(4).putInt(roundingRadius).array()
        messageDigest.update(radiusData)
        messageDigest.update((if (showBorder) 1 else 0).toByte())
        messageDigest.update(cornerType.ordinal.toByte())
    }
}
