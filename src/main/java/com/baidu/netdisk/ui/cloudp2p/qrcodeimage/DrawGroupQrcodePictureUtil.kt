/*
 * Builds one shareable picture: the caller's group-info bitmap on top and, directly beneath it, a
 * snapshot of the inflated qrcode_bg view stretched to the same width, all on a white canvas, then
 * saves it as a JPEG at the presenter's cache path. setData must run before draw or startDraw,
 * because both lateinit fields are read there. startDraw runs draw on a StatisticsTask thread. The
 * result goes back through the handler as message 1 after the image is written, or 2 if opening or
 * writing the file throws.
 */
package com.baidu.netdisk.ui.cloudp2p.qrcodeimage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.text.TextPaint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.baidu.netdisk.R
import com.baidu.netdisk.kernel.android.util.image.BitmapUtils
import com.baidu.netdisk.kernel.android.util.DisplayUtil
import com.baidu.netdisk.sns.utils.SafeHandler
import com.baidu.netdisk.statistics.StatisticsTask
import com.baidu.netdisk.ui.cloudp2p.presenter.QrcodeSharePresenter

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 把群信息以及二维码绘制成图片，並保存到本地。
 */
class DrawGroupQrcodePictureUtil : LinearLayout {

    private var qrcodeBgWidth: Int = 0

    private var qrcodeBgHeight: Int = 0

    private lateinit var qrcodeBg: ImageView

    private lateinit var mGroupInfoView: Bitmap

    private lateinit var mSafeHandler: SafeHandler<*>

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_draw_group_qrcode_canvas, this, false)
        qrcodeBg = view.findViewById(R.id.qrcode_bg) as ImageView
        DisplayUtil.fitViewToScreen(qrcodeBg, context)
        // The sizes are read once, after fitViewToScreen; qrcodeBgHeight becomes the height of the
        // strip that draw adds below the group info.
        qrcodeBgWidth = qrcodeBg.measuredWidth
        qrcodeBgHeight = qrcodeBg.measuredHeight
    }


    fun setData(view: Bitmap, handler: SafeHandler<*>) {
        mGroupInfoView = view
        mSafeHandler = handler
    }

    fun startDraw() {
        object : StatisticsTask("doContactSyncRunnable") {
            override fun performExecute() {
                draw()
            }
        }.start()
    }

    fun draw() {
        var resultBmp: Bitmap
        try {
            // The output is as wide as the group bitmap and as tall as both parts together, e.g. a
            // 720x400 info bitmap with a 300 strip gives 720x700. If the ARGB_8888 allocation
            // throws, it retries with RGB_565, which uses half the bytes per pixel; a second
            // failure is not caught.
            resultBmp = Bitmap.createBitmap(mGroupInfoView.width, mGroupInfoView.height + qrcodeBgHeight, Bitmap.Config.ARGB_8888) // 背景图片
        } catch (e: Throwable) {
            e.printStackTrace()
            resultBmp = Bitmap.createBitmap(mGroupInfoView.width, mGroupInfoView.height + qrcodeBgHeight, Bitmap.Config.RGB_565) // 背景图片
        }

        val resultCanvas = Canvas(resultBmp) // 用新的背景Bitmap生成Canvas
        // The white fill shows wherever the two drawn bitmaps leave gaps.
        resultCanvas.drawColor(Color.WHITE)
        val paint = TextPaint()
        paint.isAntiAlias = true
        paint.isDither = true
        paint.isFilterBitmap = true
        resultCanvas.drawBitmap(mGroupInfoView, 0f, 0f, paint)
        resultCanvas.save()

        val bitmapBg = BitmapUtils.getViewBitmap(qrcodeBg)

        // The snapshot is stretched to the info width and strip height, and the snapshot itself is
        // recycled. A null result skips the strip and leaves it white.
        var bgTemp: Bitmap? = resizeImage(bitmapBg, mGroupInfoView.width, qrcodeBgHeight) // 背景图片大小跟mGroupInfoView一样宽
        if (bgTemp != null) {
            resultCanvas.drawBitmap(bgTemp, 0f, mGroupInfoView.height.toFloat(), paint)
            resultCanvas.save()
        }

        try {
            saveBitmapBackPath(resultBmp)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun resizeImage(origin: Bitmap?, newWidth: Int, newHeight: Int): Bitmap? {
        if (origin == null) return null
        val height = origin.height
        val width = origin.width

        // Each axis is scaled on its own, so the aspect ratio is not kept; e.g. 360x200 to 720x300
        // gives factors 2.0 and 1.5.
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        val newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false)
        // The source is recycled after the scaled copy is made, so callers must not use it
        // afterwards.
        if (!origin.isRecycled) {
            origin.recycle()
        }
        return newBM
    }

    @SuppressLint("WrongThread")
    @Throws(IOException::class)
    private fun saveBitmapBackPath(bm: Bitmap) {
        val file = File(QrcodeSharePresenter.getQrcodeCachePath())
        // Any earlier file at this path is removed before the new one is written.
        if (file.exists()) {
            file.delete()
        }
        try {
            val fos = FileOutputStream(file.absolutePath)
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            // Message 1 is sent once compress returns, before the stream is closed.
            mSafeHandler.sendEmptyMessage(1)
            fos.close()
        } catch (e: Exception) {
            mSafeHandler.sendEmptyMessage(2)
        }
    }
}
