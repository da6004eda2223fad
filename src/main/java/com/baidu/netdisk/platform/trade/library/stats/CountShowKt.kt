/*
 * Adds RecyclerView hooks that run a callback on every scroll and, for each child attached to the
 * window, collect CountInfo records from the adapter. Also provides a test of whether a view is
 * currently on screen, which callers can run later against a stored view.
 */
package com.baidu.netdisk.platform.trade.library.stats

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.baidu.netdisk.tradeplatform.viewframework.ui.view.BaseVFFrameView

internal fun View.isInScreen(): Boolean {
    // A view that is not yet laid out, or has zero size, never counts as shown.
    if (width <= 0 || height <= 0) {
        return false
    }
    val rect = Rect()
    rect.set(0, 0, width, height)
    // getChildVisibleRect clips the rect by the ancestors and returns false when no part stays
    // visible. A view with no parent passes as soon as it has a size.
    return parent == null || parent.getChildVisibleRect(this, rect, null)
}
internal fun RecyclerView.countShowOnScroll(count:()->Unit){
    addOnScrollListener(object:RecyclerView.OnScrollListener(){
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            count.invoke()
        }
    })
}
internal fun RecyclerView.countShowOnAttach(count:(view: View, countInfo:CountInfo)->Unit){
    addOnChildAttachStateChangeListener(object:RecyclerView.OnChildAttachStateChangeListener{
        override fun onChildViewAttachedToWindow(view: View) {
            if (view == null) return
            // BaseVFFrameView children also get their own countShow call, whether or not the
            // adapter supplies records.
            if (view is BaseVFFrameView){
                view.countShow(getChildAdapterPosition(view))
            }
            if (adapter is ShowCountable){
                var list = (adapter as ShowCountable)
                        .getCountInfos(view,getChildAdapterPosition(view))
                list?.let {
                    it.forEach { countInfo ->
                        count.invoke(view,countInfo)
                    }
                }
            }
        }
        override fun onChildViewDetachedFromWindow(view: View) {}
    })
}
