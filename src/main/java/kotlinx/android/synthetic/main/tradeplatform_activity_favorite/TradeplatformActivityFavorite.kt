/*
 * Kotlin extension properties give any Activity typed access to the favourites layout's views.
 * Each read calls findViewById again without caching, and the view type comes from the property,
 * so read them only after that layout is set.
 */
package kotlinx.android.synthetic.main.tradeplatform_activity_favorite

import android.app.Activity
import android.widget.ImageView
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.widget.business.PlayEntry
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView

/** Views of layout tradeplatform_activity_favorite, looked up by id. */
val Activity.list_data: StateRecycleView
    get() = findViewById(R.id.list_data)

val Activity.title_back: ImageView
    get() = findViewById(R.id.title_back)

val Activity.goto_play_page: PlayEntry
    get() = findViewById(R.id.goto_play_page)
