/*
 * Extension properties give any Activity typed access to these views. Each property calls
 * findViewById on every read, so nothing is cached and each read repeats the lookup. Reading one
 * from an activity whose content does not hold that id finds no view.
 */
package kotlinx.android.synthetic.main.activity_trans_item_detail

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.ui.widget.EmptyView
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView

// The views of layout activity_trans_item_detail that its screen uses, looked up by id.

val Activity.recycler_view: PullWidgetRecyclerView
    get() = findViewById(R.id.recycler_view)

val Activity.empty_view: EmptyView
    get() = findViewById(R.id.empty_view)

val Activity.rl_content: RelativeLayout
    get() = findViewById(R.id.rl_content)

val Activity.nickname: TextView
    get() = findViewById(R.id.nickname)

val Activity.sharetime: TextView
    get() = findViewById(R.id.sharetime)

val Activity.avatar_image: ImageView
    get() = findViewById(R.id.avatar_image)
