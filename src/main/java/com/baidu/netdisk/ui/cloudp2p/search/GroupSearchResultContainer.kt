/*
 * When a list-loaded event arrives, the container inspects the search result cards of container
 * 1023 and, if exactly one user or group card is among them, opens that result's page directly. A
 * user card opens the user info page by its uk. A group card either opens the conversation after
 * inserting a notice message, when the user is already inside the group, or opens a join-group
 * link built from the group's fields. Count statistics are recorded for each event it handles, and
 * the proxy's data is cleared after a redirect. Every path returns false.
 */
package com.baidu.netdisk.ui.cloudp2p.search

import android.content.Context
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.cloudp2p.provider.CloudP2PProviderHelper
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.cloudp2p.CloudP2PLinkHandler
import com.baidu.netdisk.ui.cloudp2p.ConversationActivity
import com.baidu.netdisk.ui.cloudp2p.UserInfoActivity
import com.baidu.netdisk.uiframe.event.UiEvent
import com.baidu.netdisk.uiframe.card.CommonCardInfo
import com.baidu.netdisk.uiframe.cardimpl.FriendSearchInfo
import com.baidu.netdisk.uiframe.cardimpl.GroupSearchCard
import com.baidu.netdisk.uiframe.cardimpl.GroupSearchInfo
import com.baidu.netdisk.uiframe.container.BaseContainer
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListContainer
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.CommonListAdapter
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.MemoryListAdapterProxy

/**
 * 搜索结果只有一个用户或群组时，自动跳转到对应页面
 */

class GroupSearchResultContainer : BaseContainer() {

    override fun onCreateView(): View? {

        return null
    }

    override fun onCommonEvent(ev: UiEvent?): Boolean {
        // Only event 1007 with arg1 equal to 2 is handled; any other event falls through to the
        // final return false.
        if (ev != null && ev.what == 1007) {

            if (ev.arg1 != 2) {
                return false
            }

            // Container 1023 must be a CommonListContainer whose adapter is a CommonListAdapter
            // backed by a MemoryListAdapterProxy, otherwise one of these casts throws.
            val container: CommonListContainer = fragment.findContainerById(1023) as CommonListContainer

            val recyclerView: RecyclerView? = container.recyclerView
            val adapter = recyclerView?.adapter as CommonListAdapter
            val proxy = adapter.getAdapterProxy() as MemoryListAdapterProxy

            // The cards are read from the proxy, which is the same object cleared after a
            // redirect.
            @Suppress("UNCHECKED_CAST")
            val cards: ArrayList<CommonCardInfo> = proxy.getDataList() as ArrayList<CommonCardInfo>

            // An empty list records one count key, and a non-empty list records the other.
            if (cards.size == 0) {
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("group_detail_copy_number_click")
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("search_result_page_show")
            }

            // 搜索结果中只有一个用户或群组时，直接进入对应页面
            val result = ArrayList<CommonCardInfo>()
            for (card in cards) {
                // Cards of type 100 or 101 are kept, and each one also records its type. For
                // example, types [100, 5, 101] keep two cards, record two counts, and then lead to
                // no redirect.
                if (card != null && (card.type == 100 || card.type == 101)) {
                    result.add(card)
                    NetdiskStatisticsLogForMutilFields.getInstance().recordCount("search_result_contains_group_user", card.type)
                }
            }

            // Zero matches, or two or more, leave the list shown, with no redirect and no
            // clearing.
            if (result.size != 1) {
                return false
            }
            if (result[0].data == null) {
                return false
            }
            // Type 100 data is cast to FriendSearchInfo and type 101 data to GroupSearchInfo, so a
            // card whose data has another class makes the cast throw.
            if (result[0].type == 100) {
                val userCard: FriendSearchInfo = result[0].data as FriendSearchInfo
                UserInfoActivity.startUserInfoActivity(activity, userCard.uk, null)
            } else if (result[0].type == 101) {
                val groupCard: GroupSearchInfo = result[0].data as GroupSearchInfo
                if (groupCard.inside == 1) {
                    // 已在该群组中：插入“已在该群”的提示消息，并直接进入该群
                    val providerHelper: CloudP2PProviderHelper = CloudP2PProviderHelper(AccountUtils.getInstance().getBduss())
                    // The application context supplies the content resolver, while the container's
                    // own context supplies the message string.
                    val context: Context = BaseApplication.getInstance()
                    providerHelper.insertPeopleMessageWithType(context.contentResolver, groupCard.gid,
                            this.context.getString(R.string.scan_join_group_already_in), null, 0, "", "", 3, false)

                    val param = CloudP2PContract.Groups.buildUri(groupCard.gid, AccountUtils.getInstance().getBduss())
                    val intent = ConversationActivity.getStartIntent(activity, param, groupCard.name, null, false, false, null)
                    activity.startActivity(intent)
                } else {
                    // The join link carries gid, sign, invite_uk and invite_time from the card,
                    // plus from=from_search, and CloudP2PLinkHandler opens it.
                    var builder: Uri.Builder = GroupSearchCard.buildJoinGroupUri().buildUpon()
                            .appendQueryParameter("gid", groupCard.gid.toString())
                            .appendQueryParameter("sign", groupCard.sign)
                            .appendQueryParameter("invite_uk", groupCard.inviteUk.toString())
                            .appendQueryParameter("invite_time", groupCard.inviteTime.toString())
                            .appendQueryParameter("from", "from_search")

                    val bridge: CloudP2PLinkHandler = CloudP2PLinkHandler()
                    bridge.openLink(activity, builder.toString())
                }
            }
            // Reached after any of the three redirects, so the page no longer holds the single
            // result it jumped from.
            proxy.clear()
        }
        return false
    }

    companion object {
    }
}
