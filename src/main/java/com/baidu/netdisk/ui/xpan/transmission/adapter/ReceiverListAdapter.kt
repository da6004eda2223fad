/*
 * Shows the user's received transfer records in a RecyclerView, one row per TransReceiverListBean
 * held in receiverList. setList replaces the records, appendList adds more, and updateItems
 * overwrites rows whose uuid still matches. Each of these then notifies the adapter so that
 * bindItem redraws the rows. bindItem fills in the title, the uid count against its limit, the
 * creation time, the remaining time, the message badge and the share state. It routes row and
 * share clicks to the two listener properties by position.
 */
package com.baidu.netdisk.ui.xpan.transmission.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.kernel.util.TimeFormatUtils
import com.baidu.netdisk.ui.xpan.extension.formatRemainingTime
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListBean
import java.util.concurrent.TimeUnit

/**
 * 互传接收列表--我的接收
 */
class ReceiverListAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Public and mutable. getReceiverList returns this same list rather than a snapshot.
     */
    val receiverList: MutableList<TransReceiverListBean> = mutableListOf()
    private val expiredLabel = context.getString(R.string.trans_receiver_expired)
    private val receiverFormat = context.getString(R.string.trans_receiver_uid_format)
    private val stopLabel = context.getString(R.string.trans_stop_receiver)
    private val mNormalColor: Int = context.resources.getColor(R.color.trans_text_color_999999)
    private val expiredColor: Int = context.resources.getColor(R.color.trans_text_color_ED3F3F)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createReceiverViewHolder(parent, viewType)
    }

    fun createReceiverViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ReceiverViewHolder {
        return ReceiverViewHolder(
            mInflater.inflate(
                R.layout.item_trans_my_receiver,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return receiverList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ReceiverViewHolder, position)
    }

    fun bindItem(holder: ReceiverViewHolder, position: Int) {
        val receiver = receiverList[position]
        holder.nameView?.text = receiver.title
        holder.sendCountView?.text = receiverFormat.format(receiver.uidCnt, receiver.uidLimit)
        // ctime is in seconds and is converted to milliseconds before formatting.
        holder.timeView?.text = TimeFormatUtils.formatTime(TimeUnit.SECONDS.toMillis(receiver.ctime))
        // Records with time left show the formatted remaining time. A zero or negative leftTime
        // shows stopLabel.
        holder.expireView?.text = if (receiver.leftTime > 0) formatRemainingTime(
            receiver.leftTime,
            expiredLabel
        ) else stopLabel
        val left = receiver.leftTime
        // less than one day (in seconds) left
        if (1L <= left && 86400L > left) {
            // For example, 3600 seconds left uses expiredColor, while 0 or 86400 use mNormalColor.
            holder.expireView?.setTextColor(expiredColor)
        } else {
            holder.expireView?.setTextColor(mNormalColor)
        }
        // The badge keeps its space but is hidden for zero or fewer messages. It shows counts from
        // 1 to 99 as they are and caps larger counts at 99+.
        if (receiver.msgCnt <= 0) {
            holder.msgCountView?.visibility = View.INVISIBLE
        } else if (1 <= receiver.msgCnt && 99 >= receiver.msgCnt) {
            holder.msgCountView?.visibility = View.VISIBLE
            holder.msgCountView?.text = "${receiver.msgCnt}"
        } else {
            holder.msgCountView?.visibility = View.VISIBLE
            holder.msgCountView?.text = "99+"
        }

        // Both lambdas capture the position at bind time, so a row that moves without being
        // rebound reports its old index.
        holder.rootLayout?.setOnClickListener {
            onItemClickListener?.invoke(position, it)
        }
        // Sharing is turned off once no time is left, the same case that shows stopLabel.
        holder.shareView?.isEnabled = receiver.leftTime > 0
        holder.shareView?.setOnClickListener {
            onShareClickListener?.invoke(position, it)
        }
    }

    /**
     * A null or empty list clears the adapter, and the full refresh runs either way.
     */
    fun setList(list: List<TransReceiverListBean>?) {
        this.receiverList.clear()
        if (list != null && list.isNotEmpty()) {
            this.receiverList.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * The property receiverList already compiles to a JVM getter named getReceiverList, so this
     * function takes another JVM name to avoid a signature clash.
     */
    @JvmName("getReceiverListView")
    fun getReceiverList(): List<TransReceiverListBean> {
        return this.receiverList
    }

    /**
     * Null or empty input changes nothing and sends no notification.
     */
    fun appendList(list: List<TransReceiverListBean>?) {
        if (list != null && list.isNotEmpty()) {
            this.receiverList.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * Matches new beans to rows one to one by index from startPos and replaces a row only when its
     * uuid still matches.
     */
    fun updateItems(startPos: Int, list: List<TransReceiverListBean>?) {
        if (list == null) return
        // Nothing is updated when either list is empty or startPos lies past the end.
        val currentList = if (list.isEmpty() || receiverList.isEmpty() || startPos >= receiverList.size) {
            null
        } else list

        currentList?.let { newList ->
            var frontPos = -1
            var endPos = 0
            newList.forEachIndexed loop@{ index, item ->
                val pos = index + startPos
                val size = receiverList.size
                // Positions outside receiverList, including those from a negative startPos, are
                // skipped.
                if (pos < 0 || size <= pos) return@loop
                if (TextUtils.equals(item.uuid, receiverList[pos].uuid)) {
                    if (frontPos == -1) frontPos = pos
                    receiverList[pos] = item
                    endPos = pos
                }
            }
            // One range covers the first to the last matched position, including unmatched rows
            // between them. For example, startPos 2 with matches at 2 and 4 notifies 3 rows
            // starting at 2.
            if (frontPos >= 0) notifyItemRangeChanged(frontPos, endPos - frontPos + 1)
        }
    }

    /**
     * Both listeners receive the row position and the clicked view.
     */
    var onItemClickListener: ((Int, View) -> Unit)? = null

    var onShareClickListener: ((Int, View) -> Unit)? = null

    inner class ReceiverViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val rootLayout = rootView.findViewById<RelativeLayout>(R.id.rl_root)
        val nameView = rootView.findViewById<TextView>(R.id.tv_file_name)
        val sendCountView = rootView.findViewById<TextView>(R.id.tv_send_cnt)
        val expireView = rootView.findViewById<TextView>(R.id.tv_expire)
        val timeView = rootView.findViewById<TextView>(R.id.tv_file_time)
        val msgCountView = rootView.findViewById<TextView>(R.id.tv_msg_cnt)
        val shareView = rootView.findViewById<TextView>(R.id.tv_share)
    }
}
