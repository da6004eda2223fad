/*
 * Keeps the follow state shown in a friend search result list in step with follow and unfollow
 * actions made on a user info page. When the view is created, the container takes its parent as
 * the list container and registers a local broadcast receiver for the two result actions. When the
 * view is destroyed, it unregisters that receiver. Each broadcast carries a friend uk, and the
 * matching FriendSearchInfo entries in the adapter's data are changed in place before the whole
 * adapter is refreshed. The receiver field is shared by register and unregister, so at most one
 * registration exists at a time.
 */
package com.baidu.netdisk.ui.cloudp2p.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import com.baidu.netdisk.uiframe.card.CommonCardInfo
import com.baidu.netdisk.uiframe.cardimpl.FriendSearchInfo
import com.baidu.netdisk.uiframe.container.BaseContainer
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListContainer
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.CommonListAdapter

/**
 * 搜索朋友：同步用户资料页中加关注/取消关注的结果
 */

class FriendFollowStateContainer : BaseContainer() {
    /**
     * Assigned before the receiver is registered in onCreateView, so it is already set whenever a
     * broadcast reaches updateFriendFollowState.
     */
    private lateinit var mListContainer: CommonListContainer
    private var userInfoReceiver: BroadcastReceiver? = null

    override fun onCreateView(): View? {
        // The parent must be a CommonListContainer, because any other parent makes this cast
        // throw.
        mListContainer = parent as CommonListContainer
        registerReceiver()
        return null
    }

    override fun onDestroyView() {
        unregisterReceiver()
    }

    private fun registerReceiver() {
        // Returns early when a receiver already exists, so a second onCreateView does not register
        // twice.
        if (userInfoReceiver != null) {
            return
        }
        userInfoReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A broadcast without the extra yields 0, which only matches entries whose uk is
                // also 0.
                val followUk = intent.getLongExtra("DATA_FRIEND_UK", 0)
                when (intent.action) {
                    "com.baidu.netdisk.action.ACTION_USER_INFO_PAGE_ADD_SUCCEED" -> {
                        updateFriendFollowState(followUk, true)
                    }
                    "com.baidu.netdisk.action.ACTION_USER_INFO_PAGE_DELETE_SUCCEED" -> {
                        updateFriendFollowState(followUk, false)
                    }
                }
            }
        }
        // The elvis return only narrows the nullable type, since the field was assigned just
        // above.
        val broadcastReceiver: BroadcastReceiver = this.userInfoReceiver ?: return
        val intentFilter: IntentFilter = IntentFilter()
        intentFilter.addAction("com.baidu.netdisk.action.ACTION_USER_INFO_PAGE_ADD_SUCCEED")
        intentFilter.addAction("com.baidu.netdisk.action.ACTION_USER_INFO_PAGE_DELETE_SUCCEED")
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(broadcastReceiver, intentFilter)
    }

    private fun unregisterReceiver() {
        if (userInfoReceiver != null) {
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(userInfoReceiver!!)
            // Clearing the field lets a later registerReceiver create and register a fresh
            // receiver.
            userInfoReceiver = null
        }
    }

    private fun updateFriendFollowState(followUk: Long, follow: Boolean) {
        val adapter: CommonListAdapter = mListContainer.recyclerView.adapter as CommonListAdapter
        @Suppress("UNCHECKED_CAST")
        val cards: List<CommonCardInfo> = adapter.getDataList() as List<CommonCardInfo>
        // With an empty list, the method returns before notifyDataSetChanged, so nothing is
        // redrawn.
        if (cards.size == 0) {
            return
        }
        cards.forEach {
            if (it.data != null && it.data is FriendSearchInfo) {
                val data: FriendSearchInfo = it.data as FriendSearchInfo
                if (data.uk == followUk) {
                    if (follow) {
                        // For a follow, an entry with positive rel gets rel 10 and keeps its
                        // followFlag, so rel 2 becomes 10; with rel 0, only followFlag is set to
                        // 1. An unfollow clears both fields to 0.
                        if (data.rel > 0) {
                            data.rel = 10
                        } else {
                            data.followFlag = 1
                        }
                    } else {
                        data.rel = 0
                        data.followFlag = 0
                    }
                }
            }
        }
        // The whole list is redrawn, even when no entry matched the uk.
        adapter.notifyDataSetChanged()
    }

    companion object {
    }
}
