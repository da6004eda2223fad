/*
 * Shows tab categories as a list of radio-button rows and checks the row whose id equals the cid
 * given at construction. Each row's id is kept in the view tags, and a tap passes that id to the
 * click callback. setData swaps in the caller's list but does not notify the adapter, so the
 * caller must refresh the list. currentCid is never reassigned here, so rebinding always checks
 * the same row.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.model.viewmodel.FeedViewModel.TABCategory

class FeedAllTabDialogAdapter(private var currentCid: Int, private var click: (Int) -> Unit) : RecyclerView.Adapter<FeedAllTabDialogAdapter.ViewHolder>() {

    private var data = ArrayList<TABCategory>()
    fun setData(data: ArrayList<TABCategory>) {
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tradeplatform_item_category, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row and its RadioButton both carry the id as a tag, because either one can be the
        // click source and onClick reads the id from the view that was clicked.
        holder.itemView.tag = data[position].id
        holder.name.tag = data[position].id
        holder.name.text = data[position].name
        // This is set on every bind so a recycled holder does not keep the checked state of the
        // row it showed before.
        holder.name.isChecked = data[position].id == currentCid
        holder.name.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Only the tapped button is checked here. Other visible rows are not unchecked
                // until they are rebound.
                holder.name.isChecked = true
                click.invoke(p0?.tag as Int)
            }

        })
        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                holder.name.isChecked = true
                click.invoke(p0?.tag as Int)
            }

        })
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val name = itemView.findViewById<RadioButton>(R.id.name)
    }
}
