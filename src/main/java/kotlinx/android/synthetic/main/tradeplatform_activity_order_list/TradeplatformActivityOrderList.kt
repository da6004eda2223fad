/*
 * Extension properties on Activity for the order list layout's views, each found by id on every
 * read with the type the property declares. list_data, title_back and goto_play_page have the same
 * names as the favourites layout's properties, so the import decides which one a call resolves to.
 */
package kotlinx.android.synthetic.main.tradeplatform_activity_order_list

import android.app.Activity
import android.support.design.widget.TabLayout
import android.widget.ImageView
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.widget.business.PlayEntry
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView

/** Views of layout tradeplatform_activity_order_list, looked up by id. */
val Activity.list_data: StateRecycleView
    get() = findViewById(R.id.list_data)

val Activity.order_tab: TabLayout
    get() = findViewById(R.id.order_tab)

val Activity.title_back: ImageView
    get() = findViewById(R.id.title_back)

val Activity.goto_play_page: PlayEntry
    get() = findViewById(R.id.goto_play_page)
