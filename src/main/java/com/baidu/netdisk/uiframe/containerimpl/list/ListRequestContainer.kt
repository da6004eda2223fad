/*
 * Loads pages of cards into the adapter of the parent CommonListContainer. An event with what 1024
 * carrying a CommonRequestInfo starts a request through CommonListService2. For a first page, the
 * adapter's memory proxy is cleared and a root refresh is posted first. ListResultReceiver handles
 * replies. On success it posts the response as event 1033, then appends the cards plus a footer
 * showing whether more exist. On failure it posts 1033, shows a toast for network errors and sets
 * the footer to state 1. Each list change ends with a 1007 event carrying the item count.
 * onCreateView must run before any event because it sets mListContainer, and onDestroyView cancels
 * pending list work.
 */
package com.baidu.netdisk.uiframe.containerimpl.list

import android.os.Bundle
import android.os.Handler
import android.view.View
import com.baidu.netdisk.R
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.uiframe.event.UiEvent
import com.baidu.netdisk.uiframe.card.CommonCardInfo
import com.baidu.netdisk.uiframe.container.BaseContainer
import com.baidu.netdisk.uiframe.cardimpl.ListFooterInfo
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.CommonListAdapter
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.MemoryListAdapterProxy
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback

@Tag("ListRequestContainer")
public class ListRequestContainer : BaseContainer() {
    /**
     * Created together with the container, so its Handler is bound to the thread that constructs
     * the container.
     */
    private val resultReceiver = ListResultReceiver(this, Handler(), null)
    /**
     * Set only in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mListContainer : CommonListContainer

    override fun onCreateView(): View? {
        // The parent must be a CommonListContainer, otherwise the cast throws.
        mListContainer = getParent() as CommonListContainer
        return null
    }

    override fun onDestroyView() {
        CommonListService2().cancelCommonList(getContext())
    }

    override fun onCommonEvent(ev: UiEvent): Boolean {
        if (ev.what == 1024) {
            d("onCommonEvent " + ev)
            val cri = ev.obj as CommonRequestInfo
            // The proxy is cleared before the request, so the first page's cards are appended to
            // an empty list.
            if (cri.first) {
                val adapterProxy = (mListContainer.getRecyclerView().getAdapter() as CommonListAdapter).getMemoryProxy() as MemoryListAdapterProxy
                adapterProxy.clear()
                notifyRootRefresh()
            }
            CommonListService2().requestCommonList(getContext(), resultReceiver, cri)
        }
        // Always returns false, even for event 1024.
        return false
    }

    /**
     * There are three cases. If both lists are empty, only count 0 is posted and no footer is
     * added. If the adapter already has cards, its last card (the footer) is removed before the
     * new cards are added. If only the new list has cards, they are added with no removal. A
     * footer is then added: state 2 if more pages exist, 0 if not. For example, 10 cards plus a
     * footer with 5 new cards and hasMore gives 10, then 15, then 16 with a state-2 footer.
     */
    private fun appendCardsToAdapter(cardList: ArrayList<CommonCardInfo>, hasMore: Boolean) {
        val adapterProxy = (mListContainer.getRecyclerView().getAdapter() as CommonListAdapter).getMemoryProxy() as MemoryListAdapterProxy
        val list = adapterProxy.getCards() as ArrayList<CommonCardInfo>
        if (list.isNullOrEmpty() && cardList.isEmpty()) {
            postItemCount(0)
            return
        } else if (!list.isNullOrEmpty()) {
            removeFooterCard(adapterProxy)
        }
        adapterProxy.addCards(cardList)
        if (hasMore) {
            addLoadMoreCard(adapterProxy, 2)
        } else {
            addLoadMoreCard(adapterProxy, 0)
        }
        postItemCount(adapterProxy.getItemCount())
    }

    /**
     * Used after a failure. An empty list posts count 0 and gets no footer. Otherwise the last
     * card is replaced with a state-1 footer.
     */
    private fun updateFooterState() {
        val adapterProxy = (mListContainer.getRecyclerView().getAdapter() as CommonListAdapter).getMemoryProxy() as MemoryListAdapterProxy
        val list = adapterProxy.getCards() as ArrayList<CommonCardInfo>
        if (list.isNullOrEmpty()) {
            postItemCount(0)
            return;
        }
        removeFooterCard(adapterProxy)
        addLoadMoreCard(adapterProxy, 1)
        postItemCount(adapterProxy.getItemCount())
    }

    /**
     * The footer is card type 15 wrapping ListFooterInfo(state). It is skipped when the
     * container's ListRequestInfo turns footers off. The container data must be a ListRequestInfo.
     */
    private fun addLoadMoreCard(adapterProxy: MemoryListAdapterProxy, state: Int) {
        val listRequestInfo = mInfo.getData() as ListRequestInfo
        if (!listRequestInfo.getNeedFooter()) {
            return
        }
        adapterProxy.addCard(CommonCardInfo(15, ListFooterInfo(state)))
    }

    /**
     * Assumes the last card is the footer. Both callers reach this only when the list is not
     * empty.
     */
    private fun removeFooterCard(adapterProxy: MemoryListAdapterProxy) {
        val listRequestInfo = mInfo.getData() as ListRequestInfo
        if (!listRequestInfo.getNeedFooter()) {
            return
        }
        val list = adapterProxy.getCards() as ArrayList<CommonCardInfo>
        adapterProxy.remove(list.size - 1)
    }

    private fun notifyRootRefresh() {
        val ev = UiEvent()
        ev.what = 1007
        ev.arg1 = 1
        // Event 1007 with arg1 1 goes to the root container through the fragment, not to the page.
        getFragment().postEventToRootContainer(ev)
    }

    /**
     * Event 1007 with arg1 2 carries the count in arg2 and this container's id in from.
     */
    private fun postItemCount(count: Int) {
        val ev = UiEvent()
        ev.what = 1007
        ev.arg1 = 2
        ev.arg2 = count
        ev.from = getContainerId()
        postEventToPage(ev)
    }

    private class ListResultReceiver (reference: ListRequestContainer, handler: Handler, receiverCallback: ReceiverCallback?) : BaseResultReceiver<ListRequestContainer>(reference, handler, receiverCallback) {
        /**
         * While the activity exists and is not finishing, the base decision is used as is.
         * Otherwise the base decision is inverted.
         */
        override fun onInterceptResult(reference: ListRequestContainer, resultCode: Int, resultData: Bundle?): Boolean {
            if (reference.getActivity() != null && !reference.getActivity()!!.isFinishing()) {
                return super.onInterceptResult(reference, resultCode, resultData)
            }
            return !super.onInterceptResult(reference, resultCode, resultData)
        }

        override fun onSuccess(reference: ListRequestContainer, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            if (resultData == null) {
                return
            }
            // Anything other than a CommonListResponse, including a missing value, ends here
            // without posting or appending.
            val result = resultData.get("com.baidu.netdisk.RESULT")
            if(result !is CommonListResponse){
                return
            }
            val event = UiEvent()
            event.what = 1033
            event.obj = result
            reference.postEventToPage(event)

            val cardList = arrayListOf<CommonCardInfo>()
            // A null card list counts as empty, so a successful empty page still updates the
            // footer and the count.
            result.mCardList?.let {
                cardList.addAll(it)
            }
            reference.appendCardsToAdapter(cardList, result.mHasMore)
        }

        override fun onFailed(reference: ListRequestContainer, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            // getBoolean returns false when the flag is absent, so the toast shows only when
            // network failure is flagged.
            val networkError = resultData.getBoolean("com.baidu.netdisk.ERROR_NETWORK")
            if (networkError) {
                ToastUtil2.showToast(R.string.network_error)
            }
            // The result may be absent, and event 1033 is then posted with a null obj.
            val result = resultData.get("com.baidu.netdisk.RESULT")
            val event = UiEvent()
            event.what = 1033
            event.obj = result
            reference.postEventToPage(event)
            reference.updateFooterState()
            return super.onFailed(reference, errType, errno, resultData)
        }
    }
}
