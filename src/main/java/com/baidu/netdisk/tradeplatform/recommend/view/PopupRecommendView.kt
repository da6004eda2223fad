package com.baidu.netdisk.tradeplatform.recommend.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.utils.getPrice
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadRoundedCorner
import com.baidu.netdisk.tradeplatform.recommend.model.RecommendProduct

/**
 * The popup of an operation's recommended product: cover, title, description and one button. The
 * button first does the recommendation's action (obtain it free, buy it, ...); once that succeeded
 * ([updateSuccessButton]) it opens or plays what was obtained. A tap on the cover opens the detail.
 */
class PopupRecommendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val thumb = ImageView(context)
    private val title = TextView(context)
    private val desc = TextView(context)
    private val button = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(0xFFFFFFFF.toInt())
        val size = (resources.displayMetrics.density * 160).toInt()
        addView(thumb, LayoutParams(size, size))
        addView(title)
        addView(desc)
        addView(button)
    }

    /**
     * Shows [recommend]; the button calls [onAction] with it, the cover [onDetail].
     */
    fun setData(recommend: RecommendProduct, onAction: (RecommendProduct) -> Unit, onDetail: (RecommendProduct) -> Unit) {
        thumb.loadRoundedCorner(recommend.thumbUrl, R.drawable.tradeplatform_icon_default_image)
        title.text = recommend.title
        desc.text = recommend.desc
        val price = recommend.price ?: 0
        button.text = if (recommend.recType == RecommendProduct.REC_TYPE_PAY && price > 0) {
            "￥" + price.getPrice()
        } else {
            resources.getString(R.string.tradeplatform_free_get)
        }
        button.setOnClickListener { onAction(recommend) }
        thumb.setOnClickListener { onDetail(recommend) }
    }

    /**
     * The action succeeded: the button now reads "查看" and calls [action] with [recommend].
     */
    fun updateSuccessButton(recommend: RecommendProduct, action: (RecommendProduct) -> Unit) {
        button.text = resources.getString(R.string.tradeplatform_view_already_buy)
        button.setOnClickListener { action(recommend) }
    }
}
