/*
 * Creates and binds the large feed card for the free-membership offer. Each bind counts a display
 * stat and then loads two images into the same thumbnail: the regular imageUri and the successUri.
 * The results go to callback classes that receive the holder, this creator and the data.
 * loadCardImage reads mEnjoyFreelyStatus and shows a placeholder until both images have either a
 * bitmap or an error drawable. It then picks the image by claimed state and attaches the click
 * listener. Claiming goes through FeedViewModel.obtainPrivilegeCard, and handleError turns failure
 * codes into toasts. mEnjoyFreelyStatus is a single instance shared by every card this creator
 * binds.
 */
package com.baidu.netdisk.tradeplatform.feed.ui.card

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.baidu.netdisk.platform.trade.business.attention.viewmodel.EditAttentionViewModel
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.feed.model.data.CommonFeedProductInfo
import com.baidu.netdisk.tradeplatform.feed.model.viewmodel.FeedViewModel
import com.baidu.netdisk.tradeplatform.feed.ui.adapter.FeedListAdapter
import com.baidu.netdisk.tradeplatform.library.view.ToastUtil
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadAndGetBitmap
import com.baidu.netdisk.tradeplatform.library.view.widget.imageview.loadRoundedCorner
import com.baidu.netdisk.tradeplatform.stats.IStats
import com.baidu.netdisk.tradeplatform.stats.StatsInfo

/**
 * 免费得会员卡片大卡
 */
class EnjoyFreelyCardCreator(activity: FragmentActivity) : BaseFeedCardCreator(activity) {
    /** 免费得会员 图片加载状态 子类初始化对象 */
    class EnjoyFreelyStatus {
        /**
         * This bitmap or imageUrlErrorDrawable being non-null marks the regular image as finished
         * for loadCardImage.
         */
        var imageUrlBitmap: Bitmap? = null

        /**
         * This bitmap or successUrlErrorDrawable being non-null marks the success image as
         * finished.
         */
        var successUrlBitmap: Bitmap? = null

        /**
         * When set, this makes the regular image count as finished even though imageUrlBitmap
         * stays null.
         */
        var imageUrlErrorDrawable: Drawable? = null

        var successUrlErrorDrawable: Drawable? = null
    }

    /** 免费得会员 图片加载状态 实例 */
    internal val mEnjoyFreelyStatus = EnjoyFreelyStatus()


    /**
     * onBindChildrenViewHolder casts back to this holder type and does nothing for any other.
     */
    override fun onCreateChildrenViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tradeplatform_vf_fragment_product_feed_enjoy_freely, parent, false)
        return FeedListAdapter.VFEnjoyFreelyHolder(view)
    }

    override fun onBindChildrenViewHolder(holder: RecyclerView.ViewHolder, position: Int, holderData: CommonFeedProductInfo?) {
        // A display is counted on every bind, before the base binding. When holderData is null,
        // the pid is null.
        Manager<IStats>().count(
            activity,
            StatsInfo(
                "enjoy_freely_card_display"
            ).setPid(holderData?.pid)
        )
        super.onBindChildrenViewHolder(holder, position, holderData)

        (holder as? FeedListAdapter.VFEnjoyFreelyHolder)?.apply enjoyHolder@{
            // 隐藏加载进度
            progressIndicator.visibility = View.GONE
            // Images are loaded only when the host is a FragmentActivity.
            activity?.apply {
                if (this is FragmentActivity) {
                    loadUrlBitmap(imgProductThumb, holderData?.imageUri, EnjoyFreelyBindImageCallback1(this@enjoyHolder, this@EnjoyFreelyCardCreator, holderData, holder))
                    // Both loads target imgProductThumb, and their callbacks are kept apart by
                    // class, one for each URL.
                    loadUrlBitmap(imgProductThumb, holderData?.successUri, EnjoyFreelyBindImageCallback2(this@enjoyHolder, this@EnjoyFreelyCardCreator, holderData, holder))
                }
            }
        }
    }

    private fun loadUrlBitmap(imageView: ImageView?, url: String?, callback: (Bitmap?, Drawable?) -> Unit) {
        // Success and failure both feed the same callback through the two wrapper classes. If
        // imageView is null, nothing loads and the callback is never called.
        imageView?.loadAndGetBitmap(R.drawable.tradeplatform_background_feed_video_placeholder, url, LoadUrlBitmapSuccess(callback), LoadUrlBitmapFailure(callback))
    }

    // 加载卡片图片
    internal fun loadCardImage(holder: FeedListAdapter.VFEnjoyFreelyHolder?, holderData: CommonFeedProductInfo?) {
		// A null holderData counts as not claimed.
		val isObtained = holderData?.obtained ?: false

        // For example, if imageUrlBitmap is set but the success image has neither a bitmap nor a
        // drawable, the placeholder shows and no click listener is attached yet.
        if ((mEnjoyFreelyStatus.imageUrlBitmap == null && mEnjoyFreelyStatus.imageUrlErrorDrawable == null)
                || (mEnjoyFreelyStatus.successUrlBitmap == null && mEnjoyFreelyStatus.successUrlErrorDrawable == null)) {
            // 图片未全部加载时显示占位图
            holder?.imgProductThumb?.loadRoundedCorner(null as String?, R.drawable.tradeplatform_background_feed_video_placeholder, 20)
        } else {
            // 根据领取状态显示对应图片
            holder?.imgProductThumb?.loadRoundedCorner(if (isObtained) mEnjoyFreelyStatus.successUrlBitmap else mEnjoyFreelyStatus.imageUrlBitmap, R.drawable.tradeplatform_background_feed_video_placeholder, 20)
            // The click listener is attached only once both images are finished.
            setOnClickEvent(holder, holderData)
        }
    }

    // 设置卡片事件，免费得
    private fun setOnClickEvent(holder: FeedListAdapter.VFEnjoyFreelyHolder?, holderData: CommonFeedProductInfo?) {
        holder?.imgProductThumb?.setOnClickListener(EnjoyFreelyClickListener(holder, this, holderData, holder))
    }

    // 是否关注
    internal fun isAttention(holderData: CommonFeedProductInfo?): Boolean {
        // The local follow map and the server's attent_status are ORed. With attent_status 0 but a
        // map entry of true, the card counts as followed.
        val isOverTrans = (EditAttentionViewModel.getAttentionStates()[holderData?.aid] ?: false)
        val isAttention = ((holderData?.attent_status ?: 0) == 1)
        return (isOverTrans or isAttention)
    }

    // 领取权益卡片接口
    internal fun obtainPrivilegeCard(activity: FragmentActivity, holder: FeedListAdapter.VFEnjoyFreelyHolder, holderData: CommonFeedProductInfo?) {
        // No request is made when days is null.
        holderData?.days?.let {
            val viewModel = ViewModelProviders.of(activity).get(FeedViewModel::class.java)
            viewModel.obtainPrivilegeCard(activity, it, "hp", EnjoyFreelyObtainCallback(this, activity, holder, holderData))
        }
    }

    // 免费得 权益卡片接口，接口回调错误处理
    internal fun handleError(ctx: Context, code: Int, holder: FeedListAdapter.VFEnjoyFreelyHolder, holderData: CommonFeedProductInfo?) {
        // Each branch shows its own long toast through the application context, so the toast does
        // not depend on the activity that received the callback.
        when (code) {
            // 不存在
            398 -> {
                ToastUtil.showToast(ctx.applicationContext, R.string.tradeplatform_enjoy_freely_obtain_fail_not_exist, Toast.LENGTH_LONG)
            }
            // 已领取
            502 -> {
                // After obtained is set, loadCardImage switches the card to the success image, but
                // only if both images are already finished.
                ToastUtil.showToast(ctx.applicationContext, R.string.tradeplatform_enjoy_freely_obtain_fail_been_obtain, Toast.LENGTH_LONG)
                // 标记为已领取
                holderData?.obtained = true
                // 刷新界面
                loadCardImage(holder, holderData)
            }
            else -> {
                ToastUtil.showToast(ctx.applicationContext, R.string.tradeplatform_enjoy_freely_obtain_fail, Toast.LENGTH_LONG)
            }
        }
    }
}
