package com.baidu.netdisk.businessplatform.widget

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View

/**
 * A list row whose child views are found by id once and then kept: holder(R.id.x) or
 * holder.getView(R.id.x).
 */
class EmptyFolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()

    fun getView(id: Int): View {
        var view = views.get(id)
        if (view == null) {
            view = itemView.findViewById(id)
                ?: throw IllegalArgumentException("no view ${itemView.resources.getResourceEntryName(id)} in the row")
            views.put(id, view)
        }
        return view
    }

    operator fun invoke(id: Int): View = getView(id)
}
