/*
 * Builds one suggestion row from a layout, shows the given text, and reports clicks with that text
 * to an optional listener. The view is inflated once at construction. Callers take it with getView
 * and may shift the text with setLeftMargin.
 */
package com.baidu.netdisk.uiframe.containerimpl.sug

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.netdisk.R

/**
 *
 * <pre>
 * 标签列表展示的item
 * </pre>
 */
class SugItem(
        private val context: Context?,
        private val sugText: String) {
    private lateinit var mRootView: View
    private lateinit var mTitleTextView: TextView
    /**
     * Stays null until setListener is called, so clicks before then are ignored.
     */
    private var listener: SugItemClickListener? = null

    init {
        // The view is inflated with no parent, so the root's layout params from the XML are not
        // applied.
        mRootView = LayoutInflater.from(context).inflate(R.layout.label_search_frame_sug_item, null)
        (mRootView.findViewById(R.id.sug_item_text) as TextView).let {
            mTitleTextView = it
            it.text = sugText
        }

        mRootView.setOnClickListener {
            // Reads the TextView's text at click time rather than using sugText directly.
            listener?.onItemClick(mTitleTextView.text.toString())
        }
    }


    /**
     * 修改item的leftmargin
     */
    fun setLeftMargin(leftMargin: Int) {
        // The cast needs the parent to give margin-capable layout params, or it throws
        // ClassCastException.
        val titleLayoutParams = mTitleTextView.layoutParams as ViewGroup.MarginLayoutParams
        titleLayoutParams.leftMargin = leftMargin
        // Assigning the params again makes the view request a new layout with the changed margin.
        mTitleTextView.layoutParams = titleLayoutParams
    }

    /**
     * 返回根View
     * @return 根View
     */
    fun getView(): View? {
        return mRootView
    }

    /**
     * 设置监听器
     */
    fun setListener(listener: SugItemClickListener) {
        this.listener = listener
    }

    interface SugItemClickListener {

        /**
         * 点击item监听
         */
        fun onItemClick(inputText: String?)
    }
}
