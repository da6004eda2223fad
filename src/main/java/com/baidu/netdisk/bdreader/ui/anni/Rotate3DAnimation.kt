package com.baidu.netdisk.bdreader.ui.anni

import android.content.Context
import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * 打开书籍时封面的翻开动画：封面绕左边缘沿 Y 轴从 fromDegrees 转到 toDegrees，同时和书页一样
 * 从 (pivotX, pivotY) 放大到 scale 倍；reverse() 之后反向播放（合上封面）。
 */
class Rotate3DAnimation(context: Context?, private val fromDegrees: Float, private val toDegrees: Float,
                        private val pivotX: Float, private val pivotY: Float, private val scale: Float,
                        private var reversed: Boolean) : Animation() {

    private val camera = Camera()

    /** Pixels per dp, so the camera distance looks the same on every screen. */
    private val density: Float = context?.resources?.displayMetrics?.density ?: 1f

    private var width = 0

    private var height = 0

    /** 反向播放 */
    fun reverse() {
        reversed = !reversed
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        this.width = width
        this.height = height
        camera.setLocation(0f, 0f, -8f * density)
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val progress = if (reversed) interpolatedTime else 1 - interpolatedTime
        // reversed=true opens: from toDegrees (flat) to fromDegrees (open); false closes.
        val degrees = toDegrees + (fromDegrees - toDegrees) * progress
        val current = 1 + (scale - 1) * progress
        val matrix = t.matrix
        camera.save()
        camera.rotateY(degrees)
        camera.getMatrix(matrix)
        camera.restore()
        // rotate around the left edge, vertically centred
        matrix.preTranslate(0f, -height / 2f)
        matrix.postTranslate(0f, height / 2f)
        matrix.postScale(current, current)
        matrix.postTranslate(-pivotX * progress, -pivotY * progress)
    }
}
