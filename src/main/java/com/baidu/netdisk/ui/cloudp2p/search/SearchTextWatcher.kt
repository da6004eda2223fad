/*
 * Keeps the search box controls in step with its text. On every change, empty text disables the
 * search button and hides the clean button, and any other text enables and shows them. Both views
 * are looked up inside the view it is given, which SearchUserPage passes as the inflated search
 * frame.
 */
package com.baidu.netdisk.ui.cloudp2p.search

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import com.baidu.netdisk.R

class SearchTextWatcher(private val view: View?) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (TextUtils.isEmpty(s)) {
            view!!.findViewById<ImageView>(R.id.search_button).isEnabled = false
            view.findViewById<ImageView>(R.id.clean_button).visibility = View.GONE
        } else {
            view!!.findViewById<ImageView>(R.id.search_button).isEnabled = true
            view.findViewById<ImageView>(R.id.clean_button).visibility = View.VISIBLE
        }
    }

    override fun afterTextChanged(s: Editable) {
    }
}
