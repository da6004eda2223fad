/*
 * Turns a list of feed product records into RecyclerView rows whose card layout is chosen per row,
 * and drives the list's loading, error and end-of-list states. setData wraps each record in a
 * TypeGroup held in finalData, which backs the row count, the view type and the binding. For each
 * view type a creator from FeedCardFactory builds the holder and, looked up again by the holder's
 * type, binds it. Whole-screen states go to the attached StatusListView, and paging states go to
 * the inherited bottom line. The nested holders look up each card layout's views once when they
 * are built, and the audio holder also follows player state for the record it shows.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.adapter

import android.app.Activity
import android.arch.lifecycle.Observer
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.trade.business.attention.view.widget.AttentionListButton
import com.baidu.netdisk.platform.trade.library.stats.ExposedStatsInfo
import com.baidu.netdisk.platform.trade.library.stats.ShowCountable
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo
import com.baidu.netdisk.tradeplatform.feed.ui.FeedListFragment
import com.baidu.netdisk.tradeplatform.feed.ui.FeedListHelper
import com.baidu.netdisk.tradeplatform.feed.ui.card.FeedCardFactory
import com.baidu.netdisk.tradeplatform.index.ui.adapter.DynamicChangeable
import com.baidu.netdisk.tradeplatform.library.view.ToastUtil
import com.baidu.netdisk.tradeplatform.library.view.widget.ListPlayProgressView
import com.baidu.netdisk.tradeplatform.library.view.widget.StatusListView
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.WidthWithHeightImageView
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.BaseRecyclerViewAdapter
import com.baidu.netdisk.tradeplatform.player.core.PlayCore
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio
import java.lang.ref.WeakReference

/**
 * statusView and feedListFragmentWef are set from outside. Until they are, the status calls only
 * touch the bottom line, and the reload button cannot reach the fragment.
 */
class FeedListAdapter(private val activity: FragmentActivity) : BaseRecyclerViewAdapter(), ShowCountable, DynamicChangeable {

    /**
     * type 14 makes getItemChildrenViewType return 14 at once; any other group type is resolved
     * from the record. viewCache is the record the card binds.
     */
    private data class TypeGroup(val type: Int, val viewCache: CommonFeedProductInfo?)

    /**
     * Keeps the exact list passed to setData, and getData returns that same reference.
     */
    private var data: ArrayList<CommonFeedProductInfo>? = null

    /**
     * The list that the row count, view type and bind methods all index, so its positions are the
     * child positions the base adapter passes in.
     */
    private val finalData = ArrayList<TypeGroup>()

    var statusView: StatusListView? = null

    /**
     * Held weakly: once the fragment is gone, the reload click only switches to the loading style.
     */
    var feedListFragmentWef: WeakReference<FeedListFragment>? = null

    var startPosition: Int = 0
    /**
     * The base adapter may notify item changes only while this returns true. It returns false
     * while the status view's list is computing a layout, because RecyclerView rejects notify
     * calls then. With no status view or list it returns true.
     */
    init {
        setCanNotifyItemChanged {
            !(statusView != null && statusView?.listView != null && statusView?.listView?.isComputingLayout ?: false)
        }
    }

    fun getData(): ArrayList<CommonFeedProductInfo>? = this.data

    fun setData(value: ArrayList<CommonFeedProductInfo>?) {
        this.data = value
        // Cleared first so rows from the previous list never remain; a null value leaves the
        // adapter empty.
        finalData.clear()

        value?.let {
            for (model in it) {
                // Every record gets group type 13, so rows keep the input order one for one.
                finalData.add(TypeGroup(13, model))
            }
        }

        // A first page or a refresh replaces the rows and a next page adds to them, so the whole
        // list is notified.
        notifyDataSetChanged()
    }

    override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Times holder creation and logs the cost through d.
        val startTime = System.currentTimeMillis()
        d(" FD CST DBG S onCreateChildrenViewHolder ViewType:" + viewType + " startTime" + startTime)
        // A new factory is made on each call, and the activity is passed weakly.
        val creator = FeedCardFactory().getCreatorByType(viewType, WeakReference<FragmentActivity>(activity))

        // A creator must exist for every type getItemChildrenViewType can return, or this throws.
        val holder = creator!!.onCreateChildrenViewHolder(parent, viewType)
        val endTime = System.currentTimeMillis()
        d(" FD CST DBG E onCreateChildrenViewHolder holder:" + holder.hashCode() + " endTime:" + endTime +
                " cost:" + (endTime - startTime))
        return holder
    }

    override fun getChildrenItemCount(): Int = finalData.size

    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // position is a child position, so it indexes finalData directly.
        val model = finalData[position]
        val pid = model.viewCache?.pid
        // Records each bound product id with FeedListHelper when its instance is available.
        if (pid != null) {
            FeedListHelper.get()?.addPid(pid)
        }
        // Looked up by holder.itemViewType so binding uses the same creator that built the holder;
        // a null creator leaves the holder unbound.
        val creator = FeedCardFactory().getCreatorByType(holder.itemViewType, WeakReference<FragmentActivity>(activity))
        creator?.onBindChildrenViewHolder(holder, position, model.viewCache)
    }


    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    // Picks the card view type from the group type, the feed type and the product type
    override fun getItemChildrenViewType(position: Int): Int {
        // Group type 14 skips all record checks.
        val group = finalData[position]
        if (group.type == 14) {
            return 14
        }

        // A null viewCache gives a null feedType, which falls through to 17.
        val feedType = finalData[position].viewCache?.feedType

        if (feedType == 1) {

            // For example, type 7 with secondType 2 gives 24, while type 7 with secondType 0
            // leaves the when and returns 17.
            when (finalData[position].viewCache?.type) {
                2 -> return 15
                1 -> return 16
                3, 6, 8 -> return 18
                else -> if (finalData[position].viewCache?.secondType == 1 ||
                        finalData[position].viewCache?.secondType == 2)
                    return 24
            }
            return 17

        } else if (feedType == 3) {
            return 19

        } else if (feedType == 4) {
            return 20

        } else if (feedType == 5) {
            // Any type other than 1 or 2 falls out of this branch to the final 17.
            val type = finalData[position].viewCache?.type
            if (type == 1) {
                return 21
            } else if (type == 2) {
                return 22
            }
        } else if (feedType == 6) {
            return 23
        }
        return 17
    }

    override fun changeDynamicData(start: Int) {
        // Only stored here.
        this.startPosition = start
    }

    override fun getCountInfo(view: View, position: Int, blockId: String?, blockStyle: String?): List<ExposedStatsInfo>? = TODO("not implemented")

    /**
     * A modal start shows whole-screen loading. A non-modal start shows the bottom line in style
     * 31 under the existing rows. Any stop restores the status view's normal style and hides the
     * bottom line.
     */
    override fun changeLoadingStyle(start: Boolean, modal: Boolean) {
        if (start) {
            if (modal) {
                statusView?.changeLoadingStyle()
            } else {
                setBottomLineStyle(31)
                setEnableDisplayBottomLine(true)
            }
        } else {
            statusView?.changeNormalStyle()
            setEnableDisplayBottomLine(false)
        }
    }

    /**
     * Only a failure changes anything. A modal failure replaces the screen with an error page
     * whose button restarts modal loading and asks the fragment to reload. A non-modal failure
     * only shows a toast, so rows already shown stay.
     */
    override fun changeEmptyStyle(success: Boolean, modal: Boolean) {
        if (!success) {
            if (modal) {
                statusView?.changeEmptyStyle {
                    it.setImageRes(R.drawable.tradeplatform_icon_loading_fail)
                    it.setText(R.string.tradeplatform_main_loading_error)
                    it.setButtonText(R.string.tradeplatform_reload)
                    it.setButtonClick(View.OnClickListener {
                        changeLoadingStyle(true, true)
                        feedListFragmentWef?.get()?.updateFeedContent(false, false)
                    })
                }
            } else {
                ToastUtil.showToast(activity.applicationContext,
                        R.string.tradeplatform_main_loading_error, Toast.LENGTH_SHORT)
            }
        }
    }

    override fun changeHasMoreStyle(hasMore: Boolean) {
        // The bottom line is visible only when there is nothing more to load, and then uses style
        // 30. Style 31 is set while the line stays hidden.
        setEnableDisplayBottomLine(!hasMore)

        if (hasMore) {
            setBottomLineStyle(31)
        } else {
            setBottomLineStyle(30)
        }
    }

    /**
     * Header views shared by the product cards: store logo, name, subtitle and follow button.
     */
    open class VFProductBaseHolder(

            itemView: View) : RecyclerView.ViewHolder(itemView) {

        val img_store_logo: ImageView = itemView.findViewById(R.id.img_store_icon)

        val tv_store_name: TextView = itemView.findViewById(R.id.tv_store_name)

        val tv_store_sub_title: TextView = itemView.findViewById(R.id.tv_store_sub_title)

        val btn_attention: AttentionListButton = itemView.findViewById(R.id.btn_attention)
        val layout_feed_common_header: View = itemView.findViewById(R.id.layout_feed_common_header)

    }

    class VFProductUniversalHolder(

            itemView: View) : VFProductBaseHolder(itemView) {

        val tv_feed_product_title: TextView = itemView.findViewById(R.id.tv_feed_product_title)

        val tv_author: TextView = itemView.findViewById(R.id.tv_author)

        val img_product_type_icon: ImageView = itemView.findViewById(R.id.img_product_type_icon)
    }

    class VFEnjoyFreelyHolder(

            itemView: View) : VFProductBaseHolder(itemView) {

        val imgProductThumb: ImageView = itemView.findViewById(R.id.img_product_thumb)
        val progressIndicator: ProgressBar = itemView.findViewById(R.id.progress_indicator)
    }

    class VFOperateBannerHolder(

            itemView: View) : VFProductBaseHolder(itemView) {

        val img_thumb: ImageView = itemView.findViewById(R.id.img_thumb)

    }

    class VFProductNovelHolder(

            itemView: View) : VFProductBaseHolder(itemView) {

        val tv_feed_product_title: TextView = itemView.findViewById(R.id.tv_feed_product_title)

        val tv_author: TextView = itemView.findViewById<TextView>(R.id.tv_author)
        val img_product_thumb: ImageView = itemView.findViewById<ImageView>(R.id.img_product_thumb)
    }

    class VFProductImageHolder(

            itemView: View) : VFProductBaseHolder(itemView) {

        val img_product_thumb: WidthWithHeightImageView = itemView.findViewById(R.id.img_product_thumb)

        val product_thumb_tag: TextView = itemView.findViewById(R.id.product_thumb_tag)

        val tv_feed_sub_title: TextView = itemView.findViewById(R.id.tv_feed_sub_title)
    }

    class VFProductVideoHolder(

            itemView: View) : VFProductBaseHolder(itemView) {

        val img_product_thumb: ImageView = itemView.findViewById(R.id.img_product_thumb)

        val tv_product_time_long: TextView = itemView.findViewById(R.id.tv_product_time_long)

        val img_product_play: ImageView = itemView.findViewById(R.id.img_product_play)

        val play_click_area: FrameLayout = itemView.findViewById(R.id.play_click_area)

        val tv_video_tag: TextView = itemView.findViewById(R.id.tv_video_tag)

        val tv_feed_sub_title: TextView = itemView.findViewById(R.id.tv_feed_sub_title)
    }


    class VFProductAudioHolder(

            itemView: View) : VFProductBaseHolder(itemView) {

        val tv_feed_product_title: TextView = itemView.findViewById(R.id.tv_feed_product_title)

        val img_product_thumb: ImageView = itemView.findViewById(R.id.img_product_thumb)

        val play_click_area: FrameLayout = itemView.findViewById(R.id.play_click_area)

        val view_play: ListPlayProgressView = itemView.findViewById(R.id.view_play)

        /**
         * Bound to the audio_anchor_or_file_number view, so one label serves either text.
         */
        val anchor_or_fileNum: TextView = itemView.findViewById(R.id.audio_anchor_or_file_number)

        /**
         * Must be set by the binder before the observer runs, since both the pid match and the
         * playable check read it.
         */
        var itemData: CommonFeedProductInfo? = null

        /**
         * If the player's media is a ProductAudio with this row's pid, its state drives the
         * progress view, and PLAYING also pushes duration and position, with null values counting
         * as 0. Otherwise the row shows STOP when its record is playable and UNABLE_PLAY when it
         * is not, which also covers a null itemData.
         */
        val playStateObserver = Observer<PlayCore.StateInfo> { stateInfo ->
            if (stateInfo?.media != null
                    && (stateInfo.media as? ProductAudio)?.pid == itemData?.pid) {
                val currentPosition: Long = stateInfo.playerRate ?: 0
                val maxDuration: Long = stateInfo.playerDuration ?: 0
                when (stateInfo.state) {
                    PlayCore.State.PLAYING -> {
                        view_play.max = maxDuration
                        view_play.setPlayingProgress(currentPosition)
                        view_play.state = ListPlayProgressView.State.PLAYING
                    }
                    PlayCore.State.PAUSED -> view_play.state = ListPlayProgressView.State.PAUSE
                    PlayCore.State.LOADING -> view_play.state = ListPlayProgressView.State.LOADING
                    else -> view_play.state = ListPlayProgressView.State.STOP
                }
            } else {
                if (itemData?.isPlayable() == true) {
                    view_play.state = ListPlayProgressView.State.STOP
                } else {
                    view_play.state = ListPlayProgressView.State.UNABLE_PLAY
                }
            }
        }

    }

    /**
     * Holds only its item view and exposes no child views.
     */
    class IndexListHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Exposes a title, a more label and a progress bar.
     */
    class IndexListDynamicDataStartHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val more: TextView = itemView.findViewById(R.id.more)
        val progress: ProgressBar = itemView.findViewById(R.id.progress)
    }
}
