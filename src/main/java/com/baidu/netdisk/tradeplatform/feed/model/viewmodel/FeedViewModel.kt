/*
 * Holds feed tab state for a UI to observe: tabListLiveData carries the tab list with its server
 * status, and currentTabLiveData carries a tab position. Fetching and refreshing tabs are
 * delegated to FeedTabRepository, which is built around tabListLiveData. Privilege card requests
 * go through requestServer, bound to a LifecycleOwner, with FeedCategoryManager making the call.
 * TABCategory is the Gson-mapped, Serializable tab record.
 */
package com.baidu.netdisk.tradeplatform.feed.model.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.text.TextUtils
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.api.ServerStatusAndData
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager
import com.baidu.netdisk.tradeplatform.feed.model.api.IFeedCategory
import com.baidu.netdisk.tradeplatform.feed.repository.FeedTabRepository
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

@Tag("FeedViewModel")
class FeedViewModel(application: Application) : AndroidViewModel(application) {

    val tabListLiveData = MutableLiveData<ServerStatusAndData<ArrayList<TABCategory>>>()
    val currentTabLiveData = MutableLiveData<Int>() // 动态的tab下每个tab的位置

    /**
     * This is declared after tabListLiveData, so the repository receives the already created
     * LiveData object that observers of this view model read.
     */
    private val feedTabRepository =
        FeedTabRepository(application.applicationContext, tabListLiveData)

    // 获取服务端tab列表
    fun getTabData() {
        feedTabRepository.getServerTabList()
    }

    // 更新服务端tab后，本地tab数据
    fun updateTabData(name: Int? = null) {
        // With no argument, null is forwarded to the repository as is.
        feedTabRepository.updataTabList(name)
    }

    /**
     * 获取特权卡片
     */
    fun obtainPrivilegeCard(
        lifecycleOwner: LifecycleOwner,
        pid: String,
        source: String,
        receive: (code: State, data: Bundle) -> Unit
    ) {
        requestServer(
            lifecycleOwner,
            { state, bundle -> receive(state, bundle) }
        ) { resultReceiver ->
            val category: IFeedCategory = FeedCategoryManager()
            category.obtainPrivilegeCard(getApplication<Application>(), pid, source, resultReceiver)
        }
    }

    data class TABCategory(
        @SerializedName("type")
        var type: Int,
        @SerializedName("name")
        var name: String,
        @SerializedName("fixed_type")
        var fixed: Int,
        @SerializedName("url")
        var url: String,
        @SerializedName("id")
        var id: Int,
        @SerializedName("urlParams")
        var urlParams: String?,
        @SerializedName("topic_id")
        var topicId: Int?,
        @SerializedName("is_default")
        var isDefault: Int,
        @SerializedName("timeStamp")
        var timeStamp: Long
    ) : Serializable {
        /**
         * Equality covers type, name, fixed, url, urlParams, topicId and id only. isDefault and
         * timeStamp are ignored, so two tabs that differ only by timeStamp still count as equal.
         */
        override fun equals(other: Any?): Boolean {
            var result = false
            if (other is TABCategory) {
                val temp = other
                // TextUtils.equals treats two null strings as equal, and == on the nullable
                // topicId does the same, so null urlParams or topicId on both sides match.
                if (this.type == temp.type && TextUtils.equals(this.name, temp.name) &&
                    this.fixed == temp.fixed && TextUtils.equals(this.url, temp.url) &&
                    TextUtils.equals(this.urlParams, temp.urlParams) &&
                    this.topicId == temp.topicId && this.id == temp.id
                ) {
                    result = true
                }
            }
            return result
        }
    }
}
