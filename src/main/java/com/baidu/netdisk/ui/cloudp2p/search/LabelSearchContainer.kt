/*
 * Drives a label search screen: typing in the EditText schedules a suggestion request to a
 * background service, while the IME search key, incoming page events or the initial data start a
 * paged search that is handed to the page as a UiEvent. Each text change restarts a one-second
 * Handler delay before requestSug. cancelSugRequest clears that Handler and asks the service to
 * drop any suggestion still in flight. Results come back through SugResultReceiver into
 * handleSugResponse, which posts the list or a clear event. searchOffset is shared state: it is
 * reset to 0 for a new keyword, advanced by 5 after each posted search and stepped back by 5 on a
 * retry event. onCreateView has to run before any handler that touches the lateinit views.
 */
package com.baidu.netdisk.ui.cloudp2p.search

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.service.BaseServiceHelper
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.uiframe.event.UiEvent
import com.baidu.netdisk.uiframe.container.BaseContainer
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListContainer
import com.baidu.netdisk.uiframe.containerimpl.list.CommonRequestInfo
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.CommonListAdapter
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.MemoryListAdapterProxy
import com.baidu.netdisk.uiframe.containerimpl.sug.SugResponse
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback

@Tag("LabelSearchContainer")
class LabelSearchContainer : BaseContainer() {

    private lateinit var searchText: EditText

    private lateinit var cleanBtn: ImageView

    /**
     * Delivers suggestion results on a Handler for the thread that constructs the container, with
     * this container as its reference and no extra callback.
     */
    private var sugResultReceiver = SugResultReceiver(this, Handler(), null)

    /**
     * Holds only the delayed suggestion request, so removeCallbacksAndMessages(null) in
     * cancelSugRequest can drop whatever is pending.
     */
    private var mHandler = Handler()

    /**
     * Start index for the next search page; it moves in steps of 5, matching the limit sent with
     * each request.
     */
    private var searchOffset = 0

    private val searchTextWatcher = object : TextWatcher {
        // A non-empty edit cancels both the pending and the running suggestion and schedules a new
        // one 1000 ms later, so fast typing sends a single request after a one-second pause.
        override fun onTextChanged(str: CharSequence, start: Int, before: Int, count: Int) {
            if (!TextUtils.isEmpty(str)) {
                Logger2.d("LabelSearchContainer", "搜索框文字变化，且有文字，则请求一次sug。文字是：" + str.toString())
                cleanBtn.visibility = View.VISIBLE
                postShowSugList()
                // 显示sug列表
                // 取消之前的sug请求
                cancelSugRequest()
                // 1秒后，再发起sug请求
                mHandler.postDelayed({
                    requestSug(context, sugResultReceiver, str.toString())
                }, 1000)
            } else {
                // Empty text drops any pending suggestion, clears the list and hides the clean
                // button, both directly and through a page event.
                cancelSugRequest()
                postClearList()
                postHideCleanButton()
                cleanBtn.visibility = View.GONE
            }

        }

        override fun beforeTextChanged(str: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable) {

        }
    }

    /**
     * Returns false for every event, including the ones handled here.
     */
    override fun onCommonEvent(ev: UiEvent): Boolean {
        when (ev.what) {
            1025 -> {
                // 按当前偏移继续请求
                performSearch(searchText.text.toString())
            }
            1032 -> {
                // 回退偏移，重新请求上一次的数据
                val text: String = searchText.text.toString()
                // postSearchRequest has already moved the offset past the last page, so
                // subtracting 5 repeats that page: after a request at 10 the offset is 15, and
                // this retries from 10.
                searchOffset -= 5
                performSearch(text)
            }
            1028, 1029 -> {
                // 搜索事件带来的关键字
                var keyword = ev.obj as String
                // 设置到搜索框中
                searchText.removeTextChangedListener(searchTextWatcher)
                // The watcher is detached while the keyword is filled in, so setting the text does
                // not schedule a suggestion request on top of the search.
                setSearchText(keyword)
                searchText.addTextChangedListener(searchTextWatcher)
                // 搜索
                searchOffset = 0
                performSearch(keyword)
            }
        }
        return false
    }

    override fun onAfterInitData() {
        super.onAfterInitData()
        // mInfo.data is cast to String; an empty keyword leaves the screen with no request.
        val keyword = mInfo.data as String
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        searchOffset = 0
        performSearch(keyword)
    }

    /**
     * Puts the cursor after the last character and keeps the clean button's visibility in step
     * with whether the text is empty.
     */
    private fun setSearchText(s: String) {
        searchText.setText(s)
        searchText.setSelection(s.length)
        if (TextUtils.isEmpty(s)) {
            cleanBtn.visibility = View.GONE
            postHideCleanButton()
        } else {
            cleanBtn.visibility = View.VISIBLE
            postShowSugList()
        }
    }

    /**
     * Shared by every search entry point: stops suggestions, clears the list, hides the keyboard,
     * shows the list area and posts the request; callers set searchOffset beforehand.
     */
    private fun performSearch(keyword: String) {
        cancelSugRequest()
        postClearList()
        hideKeyBoard()
        postShowSugList()
        postSearchRequest(keyword)
    }

    private fun postSearchRequest(name : String) {
        // An empty name posts nothing and leaves searchOffset unchanged.
        if (TextUtils.isEmpty(name)) {
            return
        }
        d("postSearch $name")
        val defaultParams = java.util.ArrayList<Pair<String, String>>()
        // Query, start and limit are passed as separate pairs in CommonRequestInfo rather than
        // being built into this URL.
        val urlSearch = Uri.Builder()
                .scheme("https")
                .encodedAuthority("cloud-drive.example")
                .appendPath("ndrelation")
                .appendPath("tag")
                .appendPath("search")
                .build().toString()
        defaultParams.add(Pair<String, String>("query", name))
        defaultParams.add(Pair<String, String>("start", searchOffset.toString()))
        defaultParams.add(Pair<String, String>("limit", "5"))

        val event = UiEvent()
        event.what = 1024
        // The first flag is true only when searchOffset is 0, which is the first page for a
        // keyword.
        val info = CommonRequestInfo(searchOffset == 0, urlSearch, true, defaultParams)
        event.obj = info
        this.postEventToPage(event)
        // Advanced after posting, so the next event 1025 asks for the following page: offsets run
        // 0, 5, 10.
        searchOffset += 5
    }

    private fun resetResults() {
        val e = UiEvent()
        e.what = 1007
        e.arg1 = 3
        postEventToPage(e)

        // Besides posting event 1007, the stored items are cleared straight from the adapter proxy
        // of the list container with id 1022; the casts throw if that container or its adapter is
        // absent.
        val listContainer = fragment.findContainerById(1022) as CommonListContainer
        val adapter = listContainer.recyclerView?.adapter as CommonListAdapter
        (adapter.getAdapterProxy() as MemoryListAdapterProxy).clear()

    }

    private fun postSugList(result : ArrayList<String>) {
        val e = UiEvent()
        e.what = 1026
        e.obj = result
        postEventToPage(e)
    }

    private fun postClearList() {
        val e = UiEvent()
        e.what = 1027
        postEventToPage(e)
    }

    private fun postShowSugList() {
        val e = UiEvent()
        e.what = 1030
        postEventToPage(e)
    }

    private fun postHideCleanButton() {
        val e = UiEvent()
        e.what = 1031
        postEventToPage(e)
    }

    private fun hideKeyBoard() {
        // 隐藏键盘
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(searchText.windowToken, 0)
    }

    /**
     * 取消sug请求
     */
    fun cancelSugRequest() {
        // Drops any suggestion still waiting out its delay; the service cancel is only sent when
        // the network check passes and both bduss and uid are non-empty.
        mHandler.removeCallbacksAndMessages(null)
        val context = context
        // 检查网络，判断用户是否已经登录
        if (!BaseServiceHelper.checkNetwork(context, null)) {
            return
        }
        val bduss = AccountUtils.getInstance().bduss
        if (TextUtils.isEmpty(bduss)) {
            return
        }
        val uid = AccountUtils.getInstance().uid
        if (TextUtils.isEmpty(uid)) {
            return
        }
        val intent = BaseServiceHelper.createServiceIntent(context, bduss, uid, null)
        intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 54).action = "com.baidu.netdisk.ACTION_CANCEL_REQUEST_SUG"
        BaseServiceHelper.startServiceCompat(context, intent)
    }

    /**
     * 发起sug请求。
     */
    fun requestSug(context: Context, resultReceiver: ResultReceiver, inputText: String) {
        // 检查网络，判断用户是否已经登录
        if (!BaseServiceHelper.checkNetwork(context, resultReceiver)) {
            return
        }
        // A missing bduss or uid ends the call silently, with nothing delivered to the receiver.
        val bduss = AccountUtils.getInstance().bduss
        if (TextUtils.isEmpty(bduss)) {
            return
        }
        val uid = AccountUtils.getInstance().uid
        if (TextUtils.isEmpty(uid)) {
            return
        }
        // The receiver travels in the service intent, so results come back to SugResultReceiver;
        // the input text goes as an extra.
        val intent = BaseServiceHelper.createServiceIntent(context, bduss, uid, resultReceiver)
        intent.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 54).action = "com.baidu.netdisk.ACTION_REQUEST_SUG"
        intent.putExtra("com.baidu.netdisk.EXTRA_INPUT_TEXT", inputText)
        BaseServiceHelper.startServiceCompat(context, intent)
    }

    override fun onDestroyView() {
        // Cancelling here keeps a delayed request from firing after the view is gone.
        cancelSugRequest()
    }

    override fun onCreateView(): View {
        val rootView = LayoutInflater.from(activity).inflate(R.layout.label_search_frame, null)
        searchText = rootView.findViewById(R.id.search_text) as EditText
        cleanBtn = rootView.findViewById(R.id.clean_button) as ImageView


        // Fills in the box before the watcher is attached, so the initial keyword triggers no
        // suggestion request; onAfterInitData runs the search for it.
        val keyword = mInfo.data as String
        if (!TextUtils.isEmpty(keyword)) {
            setSearchText(keyword)
        }

        searchText.addTextChangedListener(searchTextWatcher)

        searchText.setOnEditorActionListener(mOnEditorActionListener)


        // 清除按钮
        cleanBtn.setOnClickListener {
            Logger2.d("LabelSearchContainer", "点击清除按钮")
            // Clearing the text also runs the watcher's empty branch, which cancels suggestions
            // and clears the list before the calls below repeat that.
            searchText.text.clear()
            // 清空列表数据
            postClearList()
            resetResults()
            postHideCleanButton()
        }

        // 取消键
        val cancelButton = rootView.findViewById<View>(R.id.search_cancle)
        // Cancel closes the whole activity.
        cancelButton.setOnClickListener { activity.finish() }

        return rootView
    }

    private val mOnEditorActionListener = object : TextView.OnEditorActionListener {
        override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Only the IME search key is handled, and a query started here always begins at offset
            // 0.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                d("mOnEditorActionListener ${textView?.text}")
                searchOffset = 0
                performSearch(textView?.text.toString())
                return true
            }
            return false
        }
    }

    private class SugResultReceiver(reference: LabelSearchContainer
                                   , handler: Handler
                                   , callback: ReceiverCallback?)
        : BaseResultReceiver<LabelSearchContainer>(reference, handler, callback) {

        override fun onInterceptResult(reference: LabelSearchContainer,
                                       resultCode: Int,
                                       resultData: Bundle?): Boolean {
            val activity = reference.activity
            return when {
                // Inverts the base class's answer while the activity is null or finishing, and
                // returns it unchanged otherwise.
                activity == null || activity.isFinishing -> !super.onInterceptResult(reference, resultCode, resultData)
                else -> super.onInterceptResult(reference, resultCode, resultData)
            }
        }

        override fun onSuccess(reference: LabelSearchContainer, resultData: Bundle?) {
            super.onSuccess(reference, resultData)

            if (resultData == null) {
                return
            }
            // Expects a SugResponse under the RESULT key; a null Bundle is ignored.
            val data = resultData.get("com.baidu.netdisk.RESULT") as SugResponse
            reference.handleSugResponse(data)


        }

        override fun onFailed(reference: LabelSearchContainer, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            // Shows a toast only when the error is flagged as a network error, then returns the
            // base handling's answer.
            if (resultData.getBoolean("com.baidu.netdisk.ERROR_NETWORK")) {
                ToastUtil2.showToast(R.string.network_error)
            }
            return super.onFailed(reference, errType, errno, resultData)
        }
    }

    /**
     * 处理Sug返回数据。
     */
    private fun handleSugResponse(data: SugResponse?) {
        Logger2.d("LabelSearchContainer", ("拿到接口返回数据，size：" + data?.mSugList?.size) ?: "空")
        val sugList = data?.mSugList
        // A null list changes nothing; an empty one clears the list and a non-empty one is posted
        // as event 1026.
        if (sugList != null) {
            if (sugList.size <= 0) {
                // 更新界面
                postClearList()
            } else {
                postSugList(sugList)
            }
        }
    }

    companion object {
    }
}
