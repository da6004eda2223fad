/*
 * Builds a reader title bar by inflating its layout from a ViewStub, wiring the back button to
 * finish the host activity, and forwarding double taps on the title area to an optional listener.
 * The title text view is only found during initDefaultView, so setMiddleTitle has an effect only
 * after that has run. The double-tap listener is read at click time, so it can be set before or
 * after initialization.
 */
package com.baidu.netdisk.bdreader.ui.view.titlebar

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import com.baidu.netdisk.bdreader.R
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar

class AddNovelTitleBar(private val activity: Activity) : CommonTitleBar(activity) {

    private var mTitle: TextView? = null

    private var backButton : ImageView? = null

    var editView: TextView? = null
        private set

    private var titleClickListener: DoubleClickListener? = null


    override fun initDefaultView() {
        val stub = findViewById(R.id.viewstub_add_novel_title) as ViewStub
        stub.inflate()
        mRootViewGeneral = findViewById(R.id.add_novel_titlebar_root_view) as ViewGroup
        mRootViewCommon = findViewById(R.id.add_novel_title_root) as ViewGroup
        // This wrapper looks up titleClickListener on each double tap, so a listener set later
        // still receives it, and double taps are ignored while none is set.
        mRootViewCommon.setOnClickListener(object : DoubleClickListener() {
            override fun onDoubleClick(v: View) {
                titleClickListener?.onDoubleClick(v)
            }
        })
        backButton = findViewById(R.id.back) as ImageView
        backButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity.finish()
            }
        })
        mTitle = findViewById(R.id.title_text) as TextView
        editView = findViewById(R.id.edit) as TextView
    }

    /**
     * mTitle is still null before initDefaultView, and the title is then dropped.
     */
    override fun setMiddleTitle(title: String) {
        mTitle?.text = title
    }


    /**
     * Calls onDoubleClick when two clicks arrive less than 1000 ms apart.
     */
    abstract class DoubleClickListener : View.OnClickListener {
        private var lastClickTime: Long = 0
        private var DOUBLE_TIME  = 1000L
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // Example: clicks at 5000 and 5600 differ by 600, which is under 1000, so
            // onDoubleClick runs; a click at 6700 would differ by 1100 and would not.
            if ((currentTime - lastClickTime) < DOUBLE_TIME) {
                onDoubleClick(v)
            }
            // The time is updated on every click, including one that fired, so clicks at 5000,
            // 5600 and 5900 fire twice.
            lastClickTime = currentTime
        }
        /**
         * 运行在主线程
         */
        abstract fun onDoubleClick(v: View)
    }

    fun getTitleClickListener(): DoubleClickListener? {
        return titleClickListener
    }

    fun setTitleClickListener(titleClickListener: DoubleClickListener) {
        this.titleClickListener = titleClickListener
    }
}
