/*
 * Removes repeated users from paged friend search responses, so that a user already shown since
 * the last first-page request is not shown again. The container has no view and only reacts to
 * events: a list request whose first flag is set clears the remembered uk values, and each list
 * response is filtered in place against that set and then adds its own new uk values to it.
 */
package com.baidu.netdisk.ui.cloudp2p.search

import android.view.View
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.uiframe.event.UiEvent
import com.baidu.netdisk.uiframe.cardimpl.FriendSearchInfo
import com.baidu.netdisk.uiframe.container.BaseContainer
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListResponse
import com.baidu.netdisk.uiframe.containerimpl.list.CommonRequestInfo

/**
 *  ================================================
 *  功能描述：处理网络返回数据 <br></br>
 *
 */
@Tag("LabelSearchHandleResponse")
class LabelSearchResponseHandler : BaseContainer() {
    /**
     * These are the uk values seen since the last first-page request; the set only grows between
     * resets.
     */
    private val existingUks = HashSet<Long>()

    override fun onCreateView(): View? {
        return null
    }

    override fun onCommonEvent(ev: UiEvent): Boolean {
        when (ev.what) {
            // 列表请求
            1024 -> {
                // The cast is unchecked, so an event 1024 carrying any other object type throws
                // ClassCastException.
                val mRequestInfo = ev.obj as CommonRequestInfo
                if (mRequestInfo.first) {
                    existingUks.clear()
                }
            }
            // 列表返回数据
            1033 -> {
                if (ev.obj is CommonListResponse) {
                    val data = ev.obj as CommonListResponse
                    removeDuplicateUsers(data)
                }
            }
        }
        // Both cases fall through to false; the event is only inspected or modified here.
        return false
    }

    /**
     * 去掉已经展示过的用户
     */
    private fun removeDuplicateUsers(response: CommonListResponse) {
        if (response.mCardList == null) {
            return
        }
        d("mExistUK  $existingUks")
        val cardList = response.mCardList!!
        val iterator = cardList.iterator()
        // 去重
        while (iterator.hasNext()) {
            // Null entries and cards whose data is not FriendSearchInfo are skipped and stay in
            // the list.
            val uiCardInfo = iterator.next() ?: continue
            if (uiCardInfo.data !is FriendSearchInfo) {
                continue
            }
            val friendSearchInfo = uiCardInfo.data as FriendSearchInfo
            d("cardList  " + friendSearchInfo.uk)
            // If page one had uks 1 and 2 and page two returns 2, 3, 3, then 2 and the second 3
            // are removed and the set becomes 1, 2, 3; repeats within one response are dropped
            // too.
            if (!existingUks.contains(friendSearchInfo.uk)) {
                existingUks.add(friendSearchInfo.uk)
                continue
            }
            // Removing through the iterator changes mCardList in place without a
            // ConcurrentModificationException.
            iterator.remove()
        }
        d("mExistUK  $existingUks")
    }
}
