/*
 * Shows a recommendation's thumbnail as a tappable picture. setData must run before the image
 * shows anything or reacts to taps, and calling it again replaces both the picture and the
 * callback.
 */
package com.baidu.netdisk.tradeplatform.recommend.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadRoundedCorner
import com.baidu.netdisk.tradeplatform.recommend.model.RecommendProduct

/**
 * The new-user guide popup: the guide's picture; a tap calls the open action with the guide.
 */
class PopupNewGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val image = ImageView(context)

    init {
        // The picture is 280dp wide and four thirds as tall. For example, at density 2.0 the width
        // is 560 px and the height is 560*4/3 = 746 px after truncation.
        val width = (resources.displayMetrics.density * 280).toInt()
        addView(image, LayoutParams(width, width * 4 / 3))
    }

    fun setData(recommend: RecommendProduct, onOpen: (RecommendProduct) -> Unit) {
        image.loadRoundedCorner(recommend.thumbUrl, R.drawable.tradeplatform_icon_default_image)
        image.setOnClickListener { onOpen(recommend) }
    }
}
