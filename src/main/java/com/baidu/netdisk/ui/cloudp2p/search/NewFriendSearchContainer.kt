/*
 * Reacts to search list responses according to the string origin stored in mInfo.data. For event
 * 1033 carrying a CommonListResponse, the origin "from_share_list_new_friend_card" leads to the
 * one-time new-friend guide handling. The origin "from_task_socre_card" leads to task reports for
 * tagged friend results. guideShown stops the guide handling from running again in this container,
 * and a stored preference stops it from running again once it has been written.
 */
package com.baidu.netdisk.ui.cloudp2p.search

import android.view.View
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.kernel.util.CollectionUtils
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.task.TaskScoreManager
import com.baidu.netdisk.uiframe.card.CommonCardInfo
import com.baidu.netdisk.uiframe.cardimpl.FriendSearchInfo
import com.baidu.netdisk.uiframe.container.BaseContainer
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListResponse
import com.baidu.netdisk.uiframe.event.UiEvent

/**
 * 根据搜索结果处理新朋友引导和任务积分
 */
@Tag("SearchNewFriendHandleResponse")
class NewFriendSearchContainer : BaseContainer() {
    /**
     * Set to true after a type 100 card triggers the guide, or when the preference shows the guide
     * was already done. It stays false when a list has no type 100 card, so the next response is
     * checked again.
     */
    private var guideShown = false

    override fun onCommonEvent(ev: UiEvent): Boolean {
        // If the origin is null or not a String, the handler returns before looking at the event,
        // so no handling happens.
        if (mInfo.data == null) {
            return false
        }
        if (mInfo.data !is String) {
            return false
        }
        when (ev.what) {
            1033 -> {
                if (ev.obj is CommonListResponse) {
                    val cardList: ArrayList<CommonCardInfo>? = (ev.obj as CommonListResponse).mCardList
                    if ("from_share_list_new_friend_card".equals(mInfo.data)) {
                        if (!guideShown) {
                            handleNewFriendCards(cardList)
                        }
                    } else if ("from_task_socre_card".equals(mInfo.data)) {
                        handleTaskScoreCards(cardList)
                    }
                }
            }
        }
        return false
    }

    fun handleNewFriendCards(list: ArrayList<CommonCardInfo>?) {
        if (CollectionUtils.isEmpty(list)) {
            return
        }
        // Defaults to true when the key has never been stored.
        val isFirstGuide: Boolean = ConfigPreferences.getInstance().getBoolean("key_guide_new_friend", true)
        if (isFirstGuide) {
            if (list != null) {
                for (card: CommonCardInfo in list) {
                    // The conversation update and the preference write run once for each type 100
                    // card, so two such cards run them twice.
                    if (card.type == 100) {
                        val bduss = AccountUtils.getInstance().getBduss()
                        val providerHelper: CloudP2PProviderHelper = CloudP2PProviderHelper(bduss)
                        providerHelper.updateGuideConversation(activity, false, 21)
                        ConfigPreferences.getInstance().putBoolean("key_guide_new_friend", false)
                        ConfigPreferences.getInstance().commit()
                        guideShown = true
                    }
                }
            }
        } else {
            guideShown = true
        }
    }

    fun handleTaskScoreCards(list: ArrayList<CommonCardInfo>?) {
        if (CollectionUtils.isEmpty(list)) {
            return
        }
        if (list == null) {
            return
        }
        for (card: CommonCardInfo in list) {
            val data = card.data
            // Cards without FriendSearchInfo data are skipped.
            if (data == null || data !is FriendSearchInfo) {
                continue
            }
            val tags = data.tags
            if (tags != null && tags.isNotEmpty()) {
                // One report with "20" is sent for each card whose tags are non-empty, so three
                // tagged results send three reports.
                TaskScoreManager.getInstance().reportTask(context, "20")
            }
        }
    }

    override fun onCreateView(): View? {
        return null
    }
}
