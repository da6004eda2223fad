/*
 * Lists the mall's product types as a fixed set of rows, each opening the sub-hall for its type.
 * The adapter takes its row count and content from the TYPES pairs, and every tap starts
 * SubHallActivity with that type and the all-resources source code.
 */
package com.baidu.netdisk.tradeplatform.index.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.TradePlatformActivity
import com.baidu.netdisk.tradeplatform.library.view.immerseStatusBar
import com.baidu.netdisk.tradeplatform.subhall.ui.view.SubHallActivity

/**
 * 全部资源：商城按商品类型（视频、音频、图集、文档、其他）分的资源入口，点开该类型的分会场
 */
@Tag("IndexActivity")
class IndexActivity : TradePlatformActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tradeplatform_activity_product_list)
        immerseStatusBar(window)
        findViewById<ImageView>(R.id.title_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_text).setText(R.string.tradeplatform_all_resource)
        findViewById<RecyclerView>(R.id.product_list).apply {
            layoutManager = LinearLayoutManager(this@IndexActivity)
            adapter = TypeAdapter()
        }
    }

    private inner class TypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The row reuses the download-task item layout. Its name view shows the type name, and
            // its state view is hidden on bind.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.tradeplatform_item_download_task, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        /**
         * The list always has one row for each TYPES entry, which is five rows.
         */
        override fun getItemCount(): Int = TYPES.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Each pair gives the type code that is passed on and the string resource that is
            // shown.
            val (type, name) = TYPES[position]
            holder.itemView.findViewById<TextView>(R.id.task_name).setText(name)
            holder.itemView.findViewById<TextView>(R.id.task_state).visibility = View.GONE
            holder.itemView.setOnClickListener {
                // The second argument is null, and FROM_INDEX marks this screen as the source.
                startActivity(SubHallActivity.getIntent(this@IndexActivity, type, null, FROM_INDEX))
            }
        }
    }

    /**
     * The row order follows TYPES: type codes 1, 2, 3 and 4, then 45 last.
     */
    companion object {
        /** 来源：全部资源 */
        private const val FROM_INDEX = 17

        /** 商品类型与名字 */
        private val TYPES = listOf(1 to R.string.tradeplatform_video, 2 to R.string.tradeplatform_audio,
                3 to R.string.tradeplatform_image, 4 to R.string.tradeplatform_document, 45 to R.string.tradeplatform_other)
    }
}
