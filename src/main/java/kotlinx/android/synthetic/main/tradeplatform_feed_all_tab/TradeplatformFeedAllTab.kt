package kotlinx.android.synthetic.main.tradeplatform_feed_all_tab

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.baidu.netdisk.tradeplatform.R

/** Views of layout tradeplatform_feed_all_tab, looked up by id. */
val Activity.recyclerView: RecyclerView
    get() = findViewById(R.id.recyclerView)

val Activity.close_btn: ImageView
    get() = findViewById(R.id.close_btn)
