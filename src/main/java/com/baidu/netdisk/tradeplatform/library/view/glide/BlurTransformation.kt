package com.baidu.netdisk.tradeplatform.library.view.glide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.Key
import java.security.MessageDigest

/**
 * Blurs the bitmap: it is scaled down by [sampling] and each pixel then takes the mean of the
 * pixels within [radius] (a box blur over rows, then columns).
 */
class BlurTransformation(private val radius: Int, private val sampling: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, inBitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = Math.max(1, inBitmap.width / sampling)
        val height = Math.max(1, inBitmap.height / sampling)
        val small = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(small)
        canvas.scale(1f / sampling, 1f / sampling)
        canvas.drawBitmap(inBitmap, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        val line = IntArray(Math.max(width, height))
        for (y in 0 until height) {
            blur(pixels, y * width, 1, width, line)
        }
        for (x in 0 until width) {
            blur(pixels, x, width, height, line)
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height)
        return small
    }

    /** Box-blurs the [count] pixels from [start], [step] apart, in place. */
    private fun blur(pixels: IntArray, start: Int, step: Int, count: Int, line: IntArray) {
        for (i in 0 until count) {
            line[i] = pixels[start + i * step]
        }
        for (i in 0 until count) {
            var a = 0
            var r = 0
            var g = 0
            var b = 0
            val from = Math.max(0, i - radius)
            val to = Math.min(count - 1, i + radius)
            for (j in from..to) {
                val c = line[j]
                a += c ushr 24
                r += (c shr 16) and 0xFF
                g += (c shr 8) and 0xFF
                b += c and 0xFF
            }
            val n = to - from + 1
            pixels[start + i * step] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("BlurTransformation$radius,$sampling".toByteArray(Key.CHARSET))
    }
}
