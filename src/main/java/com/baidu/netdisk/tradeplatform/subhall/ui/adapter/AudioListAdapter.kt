/*
 * RecyclerView adapter for a list of audio products. Each row shows the title, the store name, and
 * either the price or a free label, and a tap hands the item to onItemClick. setData swaps in the
 * whole ArrayData and redraws every row. SubHallAudioVO.parse turns one cursor row into an item
 * and accepts missing columns, so it can read tables that lack some of them.
 */
package com.baidu.netdisk.tradeplatform.subhall.ui.adapter

import android.content.Context
import android.database.Cursor
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.persistence.ArrayData
import com.baidu.netdisk.tradeplatform.library.utils.getPrice

/**
 * 音频（及专区）商品列表：标题、店铺、描述与价格，点中一项交给 [onItemClick]
 */
class AudioListAdapter(private val context: Context, private val onItemClick: (SubHallAudioVO) -> Unit)
    : RecyclerView.Adapter<AudioListAdapter.Holder>() {

    /**
     * 列表中的一个商品（分会场音频表与专区表的同名列）
     */
    class SubHallAudioVO(val pid: String, val title: String?, val desc: String?, val sname: String?, val price: Int,
                         val isFree: Boolean, val type: Int, val pType: Int, val pOrigin: String?) {
        companion object {
            /**
             * A missing string column gives null, a missing int column gives 0, and a missing pid
             * gives "". For a row without is_free, int gives 0, 0 == 1 is false, and the item
             * shows a price.
             */
            fun parse(cursor: Cursor): SubHallAudioVO {
                fun string(name: String) = cursor.getColumnIndex(name).let { if (it < 0) null else cursor.getString(it) }
                fun int(name: String) = cursor.getColumnIndex(name).let { if (it < 0) 0 else cursor.getInt(it) }
                return SubHallAudioVO(string("pid") ?: "", string("title"), string("desc"), string("sname"), int("price"),
                        int("is_free") == 1, int("type"), int("ptype"), string("p_origin"))
            }
        }
    }

    /**
     * The three text views are looked up once per holder and reused when it is recycled.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.audio_list_item_title)
        val store: TextView = itemView.findViewById(R.id.audio_list_item_store)
        val price: TextView = itemView.findViewById(R.id.audio_list_item_price)
    }

    private var data: ArrayData<SubHallAudioVO>? = null

    fun setData(data: ArrayData<SubHallAudioVO>?) {
        this.data = data
        // The whole list is replaced, so every row is redrawn; null empties the list because
        // getItemCount then returns 0.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.tradeplatform_item_audio_list, parent, false))
    }

    override fun getItemCount() = data?.count() ?: 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // If data is null or get gives null, the holder keeps whatever it showed before.
        val item = data?.get(position) ?: return
        holder.title.text = item.title
        holder.store.text = item.sname
        // The free label wins over the price; otherwise the price is formatted with getPrice.
        holder.price.text = if (item.isFree) context.getString(R.string.tradeplatform_image_details_free)
        else context.getString(R.string.tradeplatform_image_details_price, item.price.getPrice())
        // The listener is set again on each bind, so a recycled holder reports the item it shows
        // now.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }
}
