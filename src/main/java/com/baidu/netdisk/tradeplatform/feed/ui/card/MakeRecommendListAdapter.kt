/*
 * Shows MakeRecommend entries as rows with a circular logo, a title and an AttentionListButton.
 * setData replaces the list and triggers a full rebind. onBindViewHolder then reads each row from
 * that list and forwards row clicks to the optional onItemClick callback.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.baidu.netdisk.platform.trade.business.attention.view.widget.AttentionListButton
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.api.response.MakeRecommend
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadCircleWithOutLine

class MakeRecommendListAdapter(
    val activity: FragmentActivity,
    private val onItemClick: ((data: MakeRecommend?, position: Int) -> Unit)? = null
) :
    RecyclerView.Adapter<MakeRecommendListAdapter.ViewHolder>() {

    /**
     * Null until setData is called, so getItemCount reports 0 and no rows are bound.
     */
    private var data: List<MakeRecommend>? = null
    fun setData(data: List<MakeRecommend>?) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.tradeplatform_item_make_recommend, parent, false)
        )
    }


    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: MakeRecommendListAdapter.ViewHolder, position: Int) {

        // Shadows the field. The position is below getItemCount, so the lookup stays within the
        // list.
        val data = data?.get(position)

        loadCircleWithOutLine(
            holder.imgStoreIcon,
            data?.logo,
            R.drawable.tradeplatform_store_logo_default
        )
        holder.tvStoreName.text = data?.title ?: ""
        // The follow button is set up only when an item exists; the logo and title fall back to
        // the default drawable and empty text.
        data?.let { holder.btnAttention.setAid(it.title, it.aid, 0, "make_recommend", null) }

        holder.itemView.setOnClickListener {
            // Passes the position captured when this row was bound, not one read at click time.
            onItemClick?.invoke(data, position)
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgStoreIcon: ImageView = itemView.findViewById(R.id.attention_list_image)
        val tvStoreName: TextView = itemView.findViewById(R.id.attention_list_title)
        val btnAttention: AttentionListButton = itemView.findViewById(R.id.attention_button)
    }

}
