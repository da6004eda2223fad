/*
 * Shows a list of MoreOperationInfo entries in a RecyclerView, one row per entry, and turns a tap
 * on a row into an action on the hosting ImagePagerActivity or a route navigation. Every view type
 * is inflated from the same layout, so the item's type only matters when a row is tapped.
 * onBindViewHolder casts each holder to OperationViewHolder, which createItemHolder always
 * returns. bindItem fills the title and icon, then attaches a listener that branches on item.type.
 */
package com.baidu.netdisk.ui.preview.image

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.base.imageloader.ImageLoader
import com.baidu.netdisk.router.UriRouter
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields

internal class MoreOperationAdapter(private val mActivity: ImagePagerActivity, private val mItems: List<MoreOperationInfo>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The item's type is passed through as the view type, but createItemHolder ignores viewType,
     * so all types share one row layout.
     */
    override fun getItemViewType(position: Int): Int {
        return mItems[position].type
    }

    override fun getItemCount(): Int {
        return mItems.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast cannot fail because onCreateViewHolder always goes through createItemHolder.
        bindItem(holder as OperationViewHolder, position)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): OperationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_more_operation, parent, false)
        return OperationViewHolder(view)
    }

    fun bindItem(holder: OperationViewHolder, position: Int) {
        val item = mItems[position]
        // Title and icon are nullable because findViewById may not find the ids in the layout; a
        // missing view just leaves that part blank.
        holder.title?.text = item.title

        holder.icon?.let {
            // A nonzero resource id wins over the icon field: res = 0 with an icon set loads that
            // icon, and any nonzero res ignores it. Both paths use the same default background
            // color.
            if (item.res != 0) {
                ImageLoader.getInstance().displayResImage(item.res, R.color.timeline_image_default_bg_color, it)
            } else {
                ImageLoader.getInstance().displayImage(item.icon, R.color.timeline_image_default_bg_color, it, false)
            }
        }
        // The listener captures the item bound now; rebinding the holder replaces it. A type other
        // than 0, 1 or 2 makes the tap do nothing.
        holder.root.setOnClickListener {
            when (item.type) {
                // 删除图片
                0 -> {
                    // If the activity has no bottom toolbar fragment, the delete tap is silently
                    // ignored.
                    mActivity.bottomToolBarFragment?.deletePic()
                }
                // 路由跳转
                2 -> {
                    handleItemClick(item)
                }
                // 小程序列表
                1 -> {
                    mActivity.showAiAppsDialog(item.extra)
                }
            }
        }
    }

    private fun handleItemClick(item: MoreOperationInfo) {
        // TextUtils.isEmpty is true for null too, so this guard also covers the !! below.
        // Statistics are recorded only after a navigation and only when non-empty.
        if (TextUtils.isEmpty(item.extra)) {
            return
        }
        UriRouter.navigate(item.extra!!)
        if(!TextUtils.isEmpty(item.statistics)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(item.statistics)
        }
    }

    inner class OperationViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val icon: ImageView?
        val title: TextView?

        init {
            // The views are looked up once per holder and reused on every bind.
            icon = root.findViewById(R.id.item_operation_icon)
            title = root.findViewById(R.id.item_operation_title)
        }

    }

}
