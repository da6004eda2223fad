/*
 * Extension properties on Activity that look up the purchased-items layout's tab bar, back button
 * and img_download by id each time they are read; img_download is typed as a TextView.
 */
package kotlinx.android.synthetic.main.tradeplatform_activity_purchased

import android.app.Activity
import android.support.design.widget.TabLayout
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.tradeplatform.R

/** Views of layout tradeplatform_activity_purchased, looked up by id. */
val Activity.product_type_tab: TabLayout
    get() = findViewById(R.id.product_type_tab)

val Activity.title_bar_back: ImageView
    get() = findViewById(R.id.title_bar_back)

val Activity.img_download: TextView
    get() = findViewById(R.id.img_download)
