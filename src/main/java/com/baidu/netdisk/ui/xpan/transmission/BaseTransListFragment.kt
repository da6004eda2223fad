/*
 * Provides the shared shell for transfer list screens: it inflates one layout holding a notice
 * bar, an EmptyView and a content LinearLayout, then calls initView and initData in that order
 * once the view exists. Subclasses supply fetchData and isDataEmpty. showEmptyLoading and
 * showResultView switch between the EmptyView and the content area based on those two. A notice
 * tip is shown only while its preference key is unset, and tapping its button sets that key, so a
 * dismissed tip stays hidden on later calls.
 */
package com.baidu.netdisk.ui.xpan.transmission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.netdisk.R
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.ui.widget.EmptyView
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.xray.agent.instrument.Instrumented

@Instrumented
abstract class BaseTransListFragment : BaseLoadingFragment() {
    /**
     * Hook for subclasses, called from onViewCreated with the inflated root before initData runs.
     */
    open fun initView(view: View) {}

    /**
     * 初始化数据
     */
    open fun initData() {}

    /**
     * 拉取数据
     */
    abstract fun fetchData(refresh: Boolean, loadMore: Boolean)

    /**
     * 数据是否为空
     */
    abstract fun isDataEmpty(): Boolean

    /**
     * 隐藏 tip
     */
    fun hideNoticeView(key: String) {
        // Hides the bar and stores true under the key; showNoticeView checks this same key, so the
        // tip will not reappear for it.
        requireView().findViewById<View>(R.id.in_notice).visibility = View.GONE
        ConfigPreferences.getInstance().putBoolean(key, true)
    }

    /**
     * 展示 tip
     */
    fun showNoticeView(key: String, strId: Int) {
        // Once the key is stored, return at once and leave the notice bar in whatever visibility
        // the layout or an earlier call gave it.
        if (ConfigPreferences.getInstance().getBoolean(key, false)) return

        requireView().findViewById<View>(R.id.in_notice).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.in_notice)
            .findViewById<TextView>(R.id.tv_top_title)
            .setText(strId)
        requireView().findViewById<View>(R.id.in_notice).findViewById<Button>(R.id.btn_know)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The button both hides the bar and records the key through hideNoticeView.
                    hideNoticeView(key)
                }
            })
    }

    fun showEmptyLoading() {
        // Puts the EmptyView into its loading look and hides the content, but does not change the
        // EmptyView's own visibility.
        requireView().findViewById<EmptyView>(R.id.empty_view)
            .setLoading(R.string.loading, resources.getColor(R.color.common_color_666), R.drawable.classification_loading_anim)
        requireView().findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
    }

    /**
     * 展示加载结果
     */
    fun showResultView(error: Boolean, emptyRes: Int = R.string.trans_file_empty, emptyBtnRes: Int = R.string.trans_go_collect_file, emptyCall: ((View) -> Unit)? = null) {
        // Visibility is chosen from isDataEmpty alone, before the error flag is looked at.
        if (isDataEmpty()) {
            requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
        } else {
            requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
        }
        // Four cases: an error with data shows only a toast and keeps the content; an error with
        // no data shows the error page with a retry button; success with no data shows the empty
        // page; success with data needs nothing beyond the visibility set above.
        if (error) {
            if (!isDataEmpty()) {
                ToastUtil2.showToast(R.string.classification_customize_load_error)
            } else {
                requireView().findViewById<EmptyView>(R.id.empty_view).setLoadError(R.string.backup_server_error, R.drawable.xpan_empty_error)
                requireView().findViewById<EmptyView>(R.id.empty_view).setEmptyTextColor(resources.getColor(R.color.common_color_999))
                requireView().findViewById<EmptyView>(R.id.empty_view).setEmptyTextSize(15f)
                requireView().findViewById<EmptyView>(R.id.empty_view).setRefreshVisibility(View.VISIBLE)
                requireView().findViewById<EmptyView>(R.id.empty_view)
                    .setRefreshButtonTextColor(resources.getColor(R.color.empty_refresh_text_color))
                requireView().findViewById<EmptyView>(R.id.empty_view).setRefreshText(R.string.refresh_verify_code_text)
                requireView().findViewById<EmptyView>(R.id.empty_view).setRefreshListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Retry does a fresh full load, not a next-page load.
                        fetchData(refresh = true, loadMore = false)
                    }
                })
            }
        } else {
            if (isDataEmpty()) {
                requireView().findViewById<EmptyView>(R.id.empty_view).setLoadNoData(resources.getString(emptyRes), R.drawable.empty_folder)
                requireView().findViewById<EmptyView>(R.id.empty_view).setEmptyTextColor(resources.getColor(R.color.common_color_666))
                requireView().findViewById<EmptyView>(R.id.empty_view).setEmptyTextSize(15f)
                // Reset first, because the same EmptyView may still show the retry button from an
                // earlier error; the button returns only when emptyCall is given.
                requireView().findViewById<EmptyView>(R.id.empty_view).setRefreshVisibility(View.GONE)
                if (emptyCall != null) {
                    requireView().findViewById<EmptyView>(R.id.empty_view).setRefreshVisibility(View.VISIBLE)
                    requireView().findViewById<EmptyView>(R.id.empty_view).setRefreshText(emptyBtnRes)
                    requireView().findViewById<EmptyView>(R.id.empty_view)
                        .setRefreshListener(FunctionClickListener(emptyCall))
                }
            }
        }
    }

    /**
     * Adapts a Kotlin function to View.OnClickListener so the empty-page button can run the
     * caller's lambda with the clicked view.
     */
    private class FunctionClickListener(private val function: (View) -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            function.invoke(v!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, as the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_trans_list_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
        initData()

    }

}
