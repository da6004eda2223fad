package com.baidu.netdisk.tradeplatform.library.view.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView

/**
 * A list with pull-to-refresh ([refreshView]) and the page states the list's adapter switches:
 * loading over the whole page, the list, or an empty/failed page set up by the caller. Scrolling
 * to the end calls the load-more event.
 */
class StatusListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val stateList = StateRecycleView(context)

    val listView: RecyclerView
        get() = stateList.list

    val refreshView: StateRecycleView.RefreshLayout
        get() = stateList.refresh

    init {
        addView(stateList, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Lets the caller set up the list (layout manager, adapter, listeners). */
    fun processListView(process: (RecyclerView) -> Unit) {
        process(listView)
    }

    fun setOnRefreshEvent(event: () -> Unit) {
        stateList.setOnRefreshEvent { event() }
    }

    fun setOnLoadMoreEvent(event: () -> Unit) {
        stateList.setOnLoadMoreEvent {
            event()
            stateList.displayMoreData()
        }
    }

    fun changeLoadingStyle() {
        stateList.state = StateRecycleView.State.INIT_LOADING
    }

    fun changeNormalStyle() {
        stateList.state = StateRecycleView.State.NORMAL
    }

    /** Shows the empty/failed page, which [setup] fills in. */
    fun changeEmptyStyle(setup: (EmptyView) -> Unit) {
        setup(stateList.empty)
        stateList.state = StateRecycleView.State.EMPTY
        stateList.empty.visibility = View.VISIBLE
    }
}
