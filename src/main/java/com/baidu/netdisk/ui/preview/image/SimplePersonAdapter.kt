/*
 * Shows a fixed list of ImagePerson entries in a RecyclerView, one card per person, reusing the
 * more-operations item layout for the face cover and the name. Taps go to the one listener given
 * by setOnItemClickListener.
 */
package com.baidu.netdisk.ui.preview.image

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.base.imageloader.ImageLoader
import com.baidu.netdisk.cloudimage.io.model.ImagePerson

/**
 * The people recognised in a picture, in a row: each with the cover of its face and its name; a
 * tap names the person.
 */
internal class SimplePersonAdapter(private val persons: List<ImagePerson>) :
        RecyclerView.Adapter<SimplePersonAdapter.PersonHolder>() {

    interface OnItemClickListener {
        fun onItemClick(person: ImagePerson)
    }

    /**
     * Null until set, and a tap before then does nothing, because the click handler reads this
     * field only when the tap happens.
     */
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = persons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonHolder {
        return PersonHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_more_operation, parent, false))
    }

    override fun onBindViewHolder(holder: PersonHolder, position: Int) {
        val person = persons[position]
        holder.name.text = person.name
        ImageLoader.getInstance().displayImage(person.coverUrl, R.color.timeline_image_default_bg_color,
                holder.cover, true)
        // The handler is set again on every bind, so a recycled holder reports the person it now
        // shows, not one it showed earlier.
        holder.itemView.setOnClickListener { listener?.onItemClick(person) }
    }

    /**
     * Finds the icon and title views once per inflated item, not on every bind.
     */
    class PersonHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.item_operation_icon)
        val name: TextView = view.findViewById(R.id.item_operation_title)
    }
}
