/*
 * Runs the user search box inside the container framework. It inflates the search frame, turns the
 * EditText content into a paged request and posts that request to the page as a UiEvent rather
 * than calling the network itself. The editor action, the clean button, onCommonEvent and the
 * captcha callback all share searchText, pageOffset, mSearchKey and mIsNeedEncrypt. Every send
 * advances pageOffset by 5 after posting. A reply with errno -19 opens a dialog whose result
 * resends the same page with the code attached.
 */
package com.baidu.netdisk.ui.cloudp2p.search

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.kernel.util.crypto.EncodeUtil
import com.baidu.netdisk.kernel.util.crypto.EncryptUtil
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.cloudp2p.VerifyCodeDialog
import com.baidu.netdisk.ui.cloudp2p.VerifyCodeEditText
import com.baidu.netdisk.uiframe.event.UiEvent
import com.baidu.netdisk.uiframe.container.BaseContainer
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListResponse
import com.baidu.netdisk.uiframe.containerimpl.list.CommonRequestInfo
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListContainer
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.CommonListAdapter
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.MemoryListAdapterProxy
import com.baidu.netdisk.util.ToastUtil2
import org.json.JSONArray
import java.util.regex.Pattern

class SearchUserPage : BaseContainer() {

    /************************* view begin ***************************/
    private lateinit var searchText: EditText
    private lateinit var cleanButton: ImageView
    /************************* view end ***************************/

    /************************* data begin ***************************/
    private var searchBoxInfo: SearchBoxInfo? = null
    /**
     * Start index for the next request. Each send posts the current value and then adds 5, so the
     * offset is 5 after the first page and 10 after the second.
     */
    private var pageOffset = 0
    /**
     * 1 when the current key is a phone number and is sent encrypted, otherwise 0. It is set by
     * updateSearchKey and also sent as the encrypt parameter.
     */
    private var mIsNeedEncrypt = 0
    /**
     * Holds the raw key only briefly, because sendSearchRequest replaces it with the JSON array
     * text, which is also encrypted when mIsNeedEncrypt is 1.
     */
    private var mSearchKey: String? = null
    /**
     * Eleven digits starting with 1, matched against the tail that getPhoneNumber cuts out.
     */
    private val mIsPhonePattern = Pattern.compile("^1\\d{10}$")
    /**
     * Zero or more digits, so an empty string also counts as numeric in isNumeric.
     */
    private val mNumPattern = Pattern.compile("[0-9]*")



    /************************* data end ***************************/

    override fun onCreateView(): View {
        val view = LayoutInflater.from(getActivity()).inflate(R.layout.label_search_frame, null)
        searchText = view.findViewById(R.id.search_text)
        cleanButton = view.findViewById(R.id.clean_button)

        // The cancel control finishes the whole activity, not just this container.
        view.findViewById<TextView>(R.id.search_cancle).setOnClickListener { activity.finish() }
        // Clearing empties the text, drops the results from the list adapter and then posts 1031.
        // The watcher also reacts to the cleared text.
        cleanButton.setOnClickListener {
            searchText.text.clear()
            clearSearchResult()
            postSearchClearEvent()
        }

        searchText.addTextChangedListener(SearchTextWatcher(view))
        searchText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search IME action starts a new search, and it starts from offset 0.
                // Returning false leaves the action unconsumed, so the editor can still apply its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    pageOffset = 0
                    performSearch()
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("friend_tab_search_box_page_input_click_search")
                }
                return false
            }
        })

        return view
    }

    override fun onInitData() {
        // Leaves searchBoxInfo null when the info or its data is missing. Data that is present
        // must be a SearchBoxInfo, or the cast throws.
        val containerInfo = mInfo ?: return
        val searchBoxInfo = containerInfo.data ?: return
        this@SearchUserPage.searchBoxInfo = searchBoxInfo as SearchBoxInfo
    }

    override fun onAfterInitData() {
        updateHint()
    }

    /**
     * 1025 searches again with the current offset, which fetches the next page. For example, after
     * a first search the offset is 5, so 1025 sends start 5. 1029 replaces the text and restarts
     * at 0. 1032 steps back 5, which requests the same page again. 1033 carries a response whose
     * errno -19 opens the captcha dialog. The method always returns false.
     */
    override fun onCommonEvent(ev: UiEvent): Boolean {
        when (ev.what) {
            1025 -> performSearch()
            1029 -> {
                setSearchText(ev.obj as String)
                pageOffset = 0
                performSearch()
            }
            1032 -> {
                pageOffset = pageOffset - 5
                performSearch()
            }
            1033 -> {
                val response = ev.obj
                if (response is CommonListResponse) {
                    if (response.errno == -19) {
                        showVCodeDialog(response.mErrNoCaptcha)
                    }
                }
            }
        }
        return false
    }

    private fun setSearchText(text: String) {
        searchText.setText(text)
        // Puts the cursor at the end of the new text. Empty text then posts 1031 and any other
        // text posts 1030.
        searchText.setSelection(text.length)
        if (TextUtils.isEmpty(text)) {
            cleanButton.visibility = View.GONE
            postSearchClearEvent()
        } else {
            cleanButton.visibility = View.VISIBLE
            postSearchStartEvent()
        }
    }

    private fun performSearch() {
        // Hides the keyboard, posts 1030 and then sends without captcha values, using whatever
        // offset the caller left in pageOffset.
        hideKeyBoard()
        postSearchStartEvent()
        sendSearchRequest(null, null)
    }

    private fun postSearchStartEvent() {
        val event = UiEvent().apply {
            what = 1030
        }
        postEventToPage(event)
    }

    private fun postSearchClearEvent() {
        val event = UiEvent().apply {
            what = 1031
        }
        postEventToPage(event)
    }

    private fun hideKeyBoard() {
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the search field's window token, so onCreateView must have run first or the
        // lateinit field throws.
        inputManager.hideSoftInputFromWindow(searchText.windowToken, 0)
    }

    private fun updateHint() {
        val context = getContext()
        // Falls back to the search_hint resource when searchBoxInfo or its hint is null. The whole
        // hint is bolded from index 0 to its length.
        var hintText = context!!.resources.getString(R.string.search_hint)
        searchBoxInfo?.mHintText?.let {
            hintText = it
        }
        val spannable = SpannableString(hintText)
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, hintText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        searchText.hint = spannable
    }

    private fun sendSearchRequest(vcode: String?, input: String?) {
        // first update search key
        updateSearchKey(searchText.text.toString())

        // 封装JSON array 格式的用户 uk 或 手机号
        val requestJson = JSONArray()
        // The key is wrapped as a one-element array, so abc becomes ["abc"]. That array text is
        // what gets encrypted and encoded when mIsNeedEncrypt is 1.
        requestJson.put(mSearchKey)
        mSearchKey = if (1 == mIsNeedEncrypt)
            EncodeUtil.encode(EncryptUtil.encrypt(requestJson.toString(), "UTF-8"))
        else
            requestJson.toString()


        val list = ArrayList<Pair<String, String>>()
        // The URL is rebuilt on every call from a fixed scheme, authority and path.
        val bdUrl = Uri.Builder().scheme("https")
                .encodedAuthority("cloud-drive.example")
                .path("mbox/usergroup/search").build().toString()
        list.add(Pair("user_list", mSearchKey.toString()))
        list.add(Pair("encrypt", mIsNeedEncrypt.toString()))
        // The search type comes from searchBoxInfo and defaults to 3 when there is none. The limit
        // is fixed at 5, the same step that is applied to pageOffset.
        list.add(Pair("searchtype", (searchBoxInfo?.mSearchType ?: 3).toString()))
        list.add(Pair("start", pageOffset.toString()))
        list.add(Pair("limit", "5"))
        // Captcha values are added only when non-empty. Only showVCodeDialog passes them, and only
        // when both are non-empty.
        if (!vcode.isNullOrEmpty()) {
            list.add(Pair("vcode", vcode!!))
        }
        if (!input.isNullOrEmpty()) {
            list.add(Pair("input", input!!))
        }



        val event = UiEvent().apply {
            what = 1024

            if (1 == mIsNeedEncrypt) {
                // The encrypted case passes an extra 1 to CommonRequestInfo. In both cases the
                // first argument is true only when the start is 0.
                obj = CommonRequestInfo(pageOffset == 0, bdUrl, true, list, 1)
            } else {
                obj = CommonRequestInfo(pageOffset == 0, bdUrl, true, list)
            }
        }
        postEventToPage(event)
        // The offset is advanced after posting, so the request carries the old value. Callers that
        // resend subtract 5 first to repeat a page.
        pageOffset += 5

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_page_search_click")
    }

    /**
     * Posts 1007 with arg1 3, then empties the in-memory adapter proxy of list container 1023,
     * which SearchPageLauncher builds. The casts require a CommonListContainer with a
     * CommonListAdapter whose proxy is a MemoryListAdapterProxy.
     */
    private fun clearSearchResult() {
        val event = UiEvent().apply {
            what = 1007
            arg1 = 3
        }
        postEventToPage(event)

        val containerable = fragment.findContainerById(1023) as CommonListContainer
        val adapter = containerable.getRecyclerView()?.adapter as CommonListAdapter
        val adapterProxy = adapter.getAdapterProxy() as MemoryListAdapterProxy
        adapterProxy.clear()
    }

    /**
     * A phone number found by getPhoneNumber becomes the key and turns encryption on. Any other
     * text is used as typed with encryption off, and all-digit text is only logged as a search by
     * uk.
     */
    private fun updateSearchKey(searchText: String) {
        // 判断是否为手机号
        val phoneNumber = getPhoneNumber(searchText)
        if (TextUtils.isEmpty(phoneNumber)) {
            if (isNumeric(searchText)) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_user_by_uk")
            }
            mSearchKey = searchText
            mIsNeedEncrypt = 0
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_user_by_phone_number")
            mSearchKey = phoneNumber
            mIsNeedEncrypt = 1
        }
    }

    /**
     * 如果字段是手机号码，则返回此手机号码，否则返回null。如果字符串大于11位，返回最后11位有可能是手机号码的子串。
     *
     * @param phone
     * 待确定的手机号码
     * @return 如果字段是手机号码，则返回此手机号码，否则返回null。
     */
    private fun getPhoneNumber(phone: String?): String? {
        // Checks the length on the raw text, strips dashes and spaces, checks again and then tests
        // only the last 11 characters. For example, abc 12345678901 becomes abc12345678901, and
        // its tail 12345678901 matches and is returned without the prefix.
        var phone = phone
        if (phone == null || phone.length < 11) {
            return null
        }
        phone = phone.replace("-".toRegex(), "").replace(" ".toRegex(), "")
        if (phone.length < 11) {
            return null
        }

        val _phone = phone.substring(phone.length - 11)
        val isMatch = mIsPhonePattern.matcher(_phone).matches()
        return if (!isMatch) {
            null
        } else _phone
    }

    private fun isNumeric(str: CharSequence): Boolean {
        // The whole string must match, so any non-digit character makes the result false.
        val isNum = mNumPattern.matcher(str)
        return isNum.matches()
    }


    private fun showVCodeDialog(errNoCaptcha: Int) {
        // errNoCaptcha is passed through to the dialog along with fixed title and description
        // strings and the mbox tag.
        VerifyCodeDialog.show(activity, R.string.input_verify_dialog_title,
                R.string.search_user_vcode_desc, errNoCaptcha, "mbox",
                object : VerifyCodeEditText.OnVerifyCodeEditTextListener {
                    override fun onVerifyCodeEditTextFinish(vcode: String?, input: String?) {
                        // Both values are required. If either is empty, only a toast is shown and
                        // nothing is resent.
                        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(vcode)) {
                            ToastUtil2.showToast(R.string.vcode_invalide)
                        } else {
                            pageOffset = pageOffset - 5  // 验证码问题，offset应该减5
                            sendSearchRequest(vcode, input)
                        }
                    }
                })
    }

    companion object

}
