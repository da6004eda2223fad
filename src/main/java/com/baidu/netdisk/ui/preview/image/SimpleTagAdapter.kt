/*
 * Shows a fixed list of ImageTag entries in a RecyclerView, each as one TextView inflated from
 * item_image_tag. Taps go to the listener given by setOnItemClickListener.
 */
package com.baidu.netdisk.ui.preview.image

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.cloudimage.io.model.ImageTag

/**
 * The things recognised in a picture (its tags), in a row of names; a tap names the tag.
 */
internal class SimpleTagAdapter(private val tags: List<ImageTag>) :
        RecyclerView.Adapter<SimpleTagAdapter.TagHolder>() {

    interface OnItemClickListener {
        fun onItemClick(tag: ImageTag)
    }

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = tags.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagHolder {
        // The cast holds only while the root of item_image_tag is a TextView, and the holder keeps
        // that view as its name.
        return TagHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_tag, parent, false) as TextView)
    }

    override fun onBindViewHolder(holder: TagHolder, position: Int) {
        val tag = tags[position]
        holder.name.text = tag.tagName
        // Set on every bind and reading the listener at tap time, so a recycled view reports its
        // current tag.
        holder.name.setOnClickListener { listener?.onItemClick(tag) }
    }

    class TagHolder(val name: TextView) : RecyclerView.ViewHolder(name)
}
