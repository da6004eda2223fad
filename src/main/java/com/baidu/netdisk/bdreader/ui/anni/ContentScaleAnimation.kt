package com.baidu.netdisk.bdreader.ui.anni

import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * 打开书籍时书页的放大动画：从 (pivotX, pivotY) 处原大小放大到 scale 倍，铺满屏幕；
 * reverse() 之后反向播放（从 scale 倍缩回原大小），用于从阅读器返回书架。
 */
class ContentScaleAnimation(private val pivotX: Float, private val pivotY: Float,
                            private val scale: Float, private var reversed: Boolean) : Animation() {

    /** 反向播放 */
    fun reverse() {
        reversed = !reversed
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val progress = if (reversed) 1 - interpolatedTime else interpolatedTime
        val current = 1 + (scale - 1) * progress
        val matrix = t.matrix
        matrix.setScale(current, current)
        // The view keeps its top-left corner at (pivotX, pivotY) while it grows, moving toward the
        // screen's origin as it fills the screen.
        matrix.postTranslate(-pivotX * progress, -pivotY * progress)
    }
}
