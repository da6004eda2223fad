/*
 * Glide transformation that center-crops an image, then redraws it into a pooled bitmap with
 * rounded corners and an optional one-pixel outline. transform crops through CenterCrop and
 * normalizes the bitmap config. It then paints the crop through a BitmapShader clipped to a
 * rounded rectangle and returns intermediate bitmaps to the pool. Radius, border flag and corner
 * type all feed updateDiskCacheKey, so each combination is cached separately.
 */
package com.baidu.netdisk.platform.business.incentive.widget.glide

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

/**
 * 圆角Transform
 * @property radius Int 圆角半径
 * @property hasBorder Boolean 是否显示边框
 */
class RoundedCornersTransform(
        private val radius: Int,
        private val hasBorder: Boolean = true,
        private val cornerType: CornerType = CornerType.ALL
) : CenterCrop() {

    /**
     * Hashed first into the disk cache key so these entries stay apart from other transformations'
     * entries.
     */
    private val cacheId = "com.baidu.netdisk.tradeplatform.extensions.RoundedCorners"

    private val cacheIdBytes = cacheId.toByteArray(Key.CHARSET)

    private val borderWidth = 1f

    private val borderPaint = Paint().apply {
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
        // The crop runs first, so rounding applies to a bitmap already sized outWidth by
        // outHeight.
        val bitmap = super.transform(pool, inBitmap, outWidth, outHeight)
        // A radius of zero or less throws IllegalArgumentException, and only after the crop has
        // been made.
        Preconditions.checkArgument(
                radius > 0,
                "roundingRadius must be greater than 0."
        )
        val config = getSafeConfig(bitmap)
        // A bitmap in a config such as RGB_565 is first copied into a pooled ARGB_8888 bitmap, so
        // the cut corners can be transparent.
        val toTransform = toSafeBitmap(pool, bitmap)
        val result = pool.get(
                toTransform.width, toTransform.height, config)
        result.setHasAlpha(true)
        val shader =
                BitmapShader(
                        toTransform,
                        Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP
                )
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = shader
        // Pooled bitmaps may still hold old pixels, which is why the canvas is cleared before
        // drawing.
        val canvas = Canvas(result)
        // 清除画布
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val rect = RectF(0f, 0f, result.width.toFloat(), result.height.toFloat())
        // 绘制圆角矩形
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        if (cornerType == CornerType.TOP) {
            // For TOP, this repaints from y = radius down to the bottom, which squares off the
            // lower corners; with radius 8 on a 100 x 60 bitmap it covers rows 8 to 60.
            canvas.drawRect(RectF(0f, radius.toFloat(), result.width.toFloat(), result.height.toFloat()), paint)
        }
        // 绘制边框
        if (hasBorder) {
            canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), borderPaint)
        }
        canvas.setBitmap(null)
        // The cropped bitmap or the config copy goes back to the pool, but the input bitmap is
        // never put there.
        if (!toTransform.equals(inBitmap)) {
            pool.put(toTransform)
        }
        return result
    }

    private fun getSafeConfig(bitmap: Bitmap): Bitmap.Config {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Bitmap.Config.RGBA_F16 == bitmap.config) {
            Bitmap.Config.RGBA_F16
        } else {
            Bitmap.Config.ARGB_8888
        }
    }

    private fun toSafeBitmap(
            pool: BitmapPool, bitmap: Bitmap): Bitmap {
        val safeConfig = getSafeConfig(bitmap)
        return if (safeConfig == bitmap.config) bitmap else {
            val argbBitmap = pool.get(bitmap.width, bitmap.height, safeConfig)
            Canvas(argbBitmap).drawBitmap(bitmap, 0f, 0f, null)
            argbBitmap
        }
    }

    /**
     * The disk cache key is built from cacheId plus radius as 4 big-endian bytes, followed by
     * one byte for hasBorder and one byte for the cornerType ordinal.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheIdBytes)
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array())
        messageDigest.update((if (hasBorder) 1 else 0).toByte())
        // The ordinal is hashed, so reordering the enum constants changes the stored keys.
        messageDigest.update(cornerType.ordinal.toByte())
    }

    /**
     * ALL rounds all four corners; TOP keeps only the upper two rounded.
     */
    enum class CornerType {
        // 全部
        ALL,

        // 顶部
        TOP;
    }

}
