package com.baidu.netdisk.tradeplatform.library.view.widget.imageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An image view drawn inside the circle of its smaller side (e.g. a user's head picture).
 */
class CircleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr) {

    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        val radius = Math.min(width, height) / 2f
        clip.reset()
        clip.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
