/*
 * Keeps a page of up to pageSize recommendations drawn from the full list that
 * MakeRecommendRepository posts into allData, and skips any item whose aid is marked as followed
 * in EditAttentionViewModel's shared state map. getMakeRecommend starts the fetch and observes
 * allData, and each new list resets the rotation cursor and rebuilds the page. refresh rebuilds
 * the page now or after a delay through a Handler. It can keep current items that are still
 * unfollowed and fill the remaining slots by cycling through allData from the cursor. Each page is
 * published to data with postValue.
 */
package com.baidu.netdisk.tradeplatform.feed.model.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Handler
import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.platform.trade.business.attention.viewmodel.EditAttentionViewModel
import com.baidu.netdisk.tradeplatform.api.response.MakeRecommend
import com.baidu.netdisk.tradeplatform.feed.repository.MakeRecommendRepository

class MakeRecommendViewModel(private val pageSize: Int = 3, application: Application) : AndroidViewModel(application) {

    val data: MutableLiveData<List<MakeRecommend>> = MutableLiveData()
    private val allData: MutableLiveData<List<MakeRecommend>> = MutableLiveData()
    private val makeRecommendRepository = MakeRecommendRepository(application, allData)
    private var handler: Handler = Handler()
    private var index: Int = 0

    /**
     *    Get Make Recommend
     *
     *    fragmentActivity : ui activity
     */
    fun getMakeRecommend(fragmentActivity: FragmentActivity) {
        makeRecommendRepository.getMakeRecommendData()
        allData.observe(fragmentActivity, object : Observer<List<MakeRecommend>> {
            override fun onChanged(t: List<MakeRecommend>?) {
                // The cursor goes back to 0 for each new list, so the first pick is position 1,
                // not 0, because getNextMakeRecommend advances before it reads.
                index = 0
                updateData(false)
            }
        })
    }

    /**
     *    Refresh Make Recommend data
     *
     *    keepOldData : while true ,keep up-view data
     *    delayMills : delay refresh mill seconds, 0 to not delay
     */
    fun refresh(keepOldData: Boolean = false, delayMills: Long = 0) {
        // Any pending delayed update is dropped, so rapid calls collapse into the latest one.
        handler.removeCallbacksAndMessages(null)
        if (delayMills > 0) {
            handler.postDelayed({ updateData(keepOldData) }, delayMills)
        } else {
            updateData(keepOldData)
        }
    }

    private fun updateData(keepOldData: Boolean) {
        val newDataList = ArrayList<MakeRecommend>(pageSize)

        if (keepOldData) {
            for (newIndex in 0 until pageSize) {
                // The size check guards get(). An old item survives only if it is still
                // unfollowed.
                if (data.value?.size ?: 0 > newIndex) {
                    val makeRecommend = data.value?.get(newIndex)
                    if (makeRecommend != null && !isAttention(makeRecommend.aid)) {
                        newDataList.add(makeRecommend)
                    }
                }
            }
        }
        // For example, with pageSize 3 and two old items kept, loopTimes is 1 and one new item is
        // fetched.
        val loopTimes = pageSize - newDataList.size
        if (loopTimes > 0) {
            for (newIndex in 0 until loopTimes) {
                val next = getNextMakeRecommend(newDataList)
                // Null means no eligible item was found, so the page can end up shorter than
                // pageSize or empty.
                if (next != null) {
                    newDataList.add(next)
                }
            }
        }
        data.postValue(newDataList)
    }

    private fun getNextMakeRecommend(existList: List<MakeRecommend>): MakeRecommend? {
        if (allData.value != null && allData.value?.isEmpty() == true) {
            return null
        }
        val size = allData.value?.size ?: 0
        if (size <= 0) {
            return null
        }
        // At most size positions are checked, wrapping around. With size 4 and index 3, it checks
        // 0, 1, 2, 3. The cursor stays on the returned item, so the next call continues after it.
        for (newIndex in 0 until size) {
            index = (index + 1) % size
            val make = allData.value?.get(index)
            // contains() compares by equals, which keeps an item from appearing twice on one page.
            if (make != null && !isAttention(make.aid) && !existList.contains(make)) {
                return make
            }
        }

        return null
    }

    // 是否关注
    private fun isAttention(aid: String): Boolean {
        val map = EditAttentionViewModel.getAttentionStates()
        // An aid that is missing from the map counts as not followed.
        return (map[aid] ?: false)
    }
}
