/*
 * Loads the home tab list from the server, caches it as JSON in account-scoped shared preferences,
 * and publishes the list to show through mTabData. getServerTabList posts a LOADING state and asks
 * FeedCategoryManager for categories. On success it compares the fresh list with the cached one to
 * choose which list to show and whether to overwrite the cache. updataTabList stamps one tab with
 * the current time so the comparator can order tabs by recent use. Both methods read and write the
 * same KEY_TAB_LIST entry through getLocalTabList.
 */
package com.baidu.netdisk.tradeplatform.feed.repository

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.e
import com.baidu.netdisk.tradeplatform.api.ServerFlowState
import com.baidu.netdisk.tradeplatform.api.ServerStatusAndData
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.HomeTabResponse
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.feed.model.api.TabCategory
import com.baidu.netdisk.tradeplatform.feed.model.viewmodel.FeedViewModel
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * mTabData gets the LOADING state posted to it directly and is also passed to requestServer along
 * with the result handler.
 */
@Tag("FeedTabRepository")
class FeedTabRepository(
    private var mContext: Context,
    private var mTabData: MutableLiveData<ServerStatusAndData<ArrayList<FeedViewModel.TABCategory>>>
) {

    companion object {
        /**
         * Preferences key for the cached tab list, stored as a JSON array of TABCategory.
         */
        const val KEY_TAB_LIST = "tab_list"
    }

    /**
     * Puts tabs with fixed == 0 first and keeps their relative order, since the stable sort treats
     * them as equal. Other tabs follow, newest timeStamp first. Example: for B(fixed 1, ts 9) and
     * A(fixed 1, ts 5), comparing A with B gives 9.compareTo(5) = 1, so B comes before A.
     */
    private val mDisplayTabListComparable =
        Comparator<FeedViewModel.TABCategory> { first, second ->
            return@Comparator if (first.fixed == 0 && second.fixed == 0) {
                0
            } else if (first.fixed == 0) {
                -1
            } else if (second.fixed == 0) {
                1
            } else second.timeStamp.compareTo(first.timeStamp)
        }

    /**
     * 首页Tab网络数据获取
     */
    fun getServerTabList() {
        // One gridData per call is shared by the loading step and the result handler, and the
        // handler returns it.
        var gridData = ServerStatusAndData<ArrayList<FeedViewModel.TABCategory>>()
        requestServer({ serverResult ->
            when (serverResult.state) {
                State.SUCCESS -> {
                    var categoryList: ArrayList<TabCategory>? = null
                    var reslult: HomeTabResponse? = null
                    ArrayList<FeedViewModel.TABCategory>().let {
                        var displayList: ArrayList<FeedViewModel.TABCategory> = it
                        // A missing or wrongly typed result becomes null, and a null list adds no
                        // categories, so the list stays empty; null entries are dropped.
                        reslult = serverResult.result.getSerializable("com.baidu.netdisk.RESULT") as? HomeTabResponse
                        categoryList = reslult?.let { tabResopnse ->
                            tabResopnse.list?.filterNotNullTo(ArrayList())
                        }
                        // Server tabs start with timeStamp 0L; recency stamps exist only in the
                        // cached copy.
                        categoryList?.forEach { category ->
                            it.add(
                                FeedViewModel.TABCategory(
                                    category.type, category.name,
                                    category.fixedType, category.url, category.id,
                                    category.urlParams, category.topicId, category.isDefault, 0L
                                )
                            )
                        }
                        val localList = getLocalTabList()
                        if (!localList.isNullOrEmpty()) {
                            // A server list that differs replaces the cache and is shown in server
                            // order. Only an equal list lets the cached copy, with its stamps, be
                            // sorted and shown. An empty server response against a non-empty cache
                            // counts as different and writes an empty array.
                            if (it != localList) {
                                val tabListString = Gson().toJson(it)
                                sharePreferences(mContext, Account).edit()
                                    .putString(KEY_TAB_LIST, tabListString).apply()
                            } else {
                                localList.sortWith(mDisplayTabListComparable)
                                displayList = localList
                            }
                        } else {
                            // With no cache yet, the server list is saved and shown unsorted.
                            val tabListString = Gson().toJson(it)
                            sharePreferences(mContext, Account).edit()
                                .putString(KEY_TAB_LIST, tabListString).apply()
                        }
                        gridData.netResult = displayList
                        gridData.state = ServerFlowState.FINISH
                    }
                }
                // On failure only the state changes; netResult keeps whatever it held.
                State.NET_ERROR -> {
                    gridData.state = ServerFlowState.NET_ERROR
                }
                State.SERVER_ERROR -> {
                    gridData.state = ServerFlowState.SERVER_ERROR
                }
            }

            gridData
        }, mTabData, { resultReceiver ->
            gridData.state = ServerFlowState.LOADING
            // Runs before the response: it publishes LOADING, then FeedCategoryManager delivers
            // its outcome to resultReceiver.
            mTabData.postValue(gridData)
            val category: IFeedCategory = FeedCategoryManager()
            category.getFeedCategory(mContext, resultReceiver)
        })
    }


    /**
     * 首页Tab更新（时间戳）
     */
    fun updataTabList(id: Int? = null) {
        val tabList = getLocalTabList()
        // With a null id nothing is stamped and the cache is written back as read. A null cache
        // serializes through Gson as the text null, which getLocalTabList later parses back to
        // null.
        id?.let { tabId ->
            tabList?.forEach { tab ->
                tab?.let {
                    if (it.id == tabId) {
                        // A fresh stamp moves a tab whose fixed is not 0 ahead of older ones the
                        // next time the cached list is sorted.
                        it.timeStamp = System.currentTimeMillis()
                    }
                }
            }
        }
        val tabListString = Gson().toJson(tabList)
        sharePreferences(mContext, Account).edit()
            .putString(KEY_TAB_LIST, tabListString).apply()
    }


    /**
     * 获取本地Tab列表
     */
    private fun getLocalTabList(): ArrayList<FeedViewModel.TABCategory>? {
        try {
            val gson = Gson()
            val tabListString = sharePreferences(mContext, Account).getString(KEY_TAB_LIST, "")
            // A missing or empty entry means no cache. A parse failure is passed to e and also
            // returns null, so callers treat bad data as absent.
            if (tabListString?.isNotEmpty() == true) {
                return gson?.fromJson(tabListString,
                    object : TypeToken<ArrayList<FeedViewModel.TABCategory>>() {}.type)
            } else {
                return null
            }
        } catch (e: Exception) {
            e(e)
            return null
        }
    }


}
