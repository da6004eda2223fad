/*
 * Shows the outcome of a garbage clean run. initView fills the title and summary lines from the
 * type, count and size extras that startActivity sets, and two feedback buttons each play their
 * own animation while stopping the other one. onCreate starts a progress query and pushes its
 * total size into a LiveData that is observed for the activity's lifetime. mType is shared:
 * initView sets it, and the statistics calls read it with fallbacks.
 */
package com.baidu.netdisk.ui.gc

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.businessplatform.extension.splitFileSize
import com.baidu.netdisk.businessplatform.extension.updateCount
import com.baidu.netdisk.gc.io.parser.model.QueryInfo
import com.baidu.netdisk.kotlin.extension.invoke
import com.baidu.netdisk.platform.extension.gone
import com.baidu.netdisk.platform.extension.invisible
import com.baidu.netdisk.platform.extension.show
import com.baidu.netdisk.ui.businessplatform.extension.applyWindowTheme
import com.baidu.netdisk.ui.gc.presenter.QueryGarbageProgressPresenter
import com.baidu.netdisk.ui.lottie.NetdiskLottieView
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayTraceInstrument

import kotlin.jvm.JvmStatic

/**
 * @description: 垃圾清理结果
 */
@Instrumented
class GarbageCleanResultActivity : BaseActivity() {

    /**
     * 最新一次内存统计
     */
    private var mTotalFree = MutableLiveData<Long>()

    /**
     * 垃圾类型
     */
    private var mType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate")
        super.onCreate(savedInstanceState)
        // The presenter gets an anonymous view. Only updateProgress acts, by copying the query's
        // total size into mTotalFree, and a failed query is ignored. The query arguments are fixed
        // and do not depend on mType.
        QueryGarbageProgressPresenter(object :IQueryGarbageProgressView{
            override fun queryProgressFailed() {
                //NOOP
            }

            override fun updateProgress(progress: Int, info: QueryInfo?) {
                // A null info stores null, so observers must accept a null Long.
                mTotalFree.value = info?.totalSize
            }

            override fun getActivity(): Activity {
                return this@GarbageCleanResultActivity
            }
        }).startQuery("dup", "", "history")
        // Observing with this activity as the owner ties delivery to its lifecycle.
        mTotalFree.observe(this, TotalFreeObserver<Long>(mTotalFree, this, this))
        // A missing type is counted as "dup" here, whereas the click counters below send an empty
        // string.
        updateCount("gc_clean_finish_page_show", mType ?: "dup")
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_garbage_clean_result
    }

    override fun initView() {
        // Defaults to 0 when the extra is absent, and is used as the count in both result strings.
        val cleanFileNum: Int = intent.getIntExtra(CLEAN_FILE_SIZE, 0)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        mType = intent.getStringExtra("com.baidu.netdisk.gc.GARBAGE_TYPE")
        // A null type keeps the layout's default texts. Any other unknown value also matches no
        // branch and does the same.
        when (mType) {
            null -> {
            }
            "dup" -> {
                (findViewById<TextView>(R.id.title_text)).setText(getString(R.string.garbage_dupfile_clean_title))
                // Only the "dup" path reads the freed size. It is 0 if not passed, which is also
                // startActivity's default.
                val memorySize: Long = intent.getLongExtra(RELEASE_MEMORY_SIZE, 0)
                findViewById<TextView>(R.id.tv_free_memory).setText(resources.getString(R.string.garbage_clean_memory_size
                        , memorySize.splitFileSize()))
                findViewById<TextView>(R.id.tv_delete_files).setText(resources.getString(R.string.garbage_delete_file_size,
                        cleanFileNum))
            }
            "empty" -> {
                (findViewById<TextView>(R.id.title_text)).setText(getString(R.string.garbage_empty_folder_clean_title))
                // The empty-folder result shows no size line; only the removed count is filled in.
                findViewById<TextView>(R.id.tv_free_memory).gone()
                findViewById<TextView>(R.id.tv_delete_files).setText(resources.
                        getString(R.string.garbage_clean_empty_folder_result, cleanFileNum))
            }
        }

        findViewById<FrameLayout>(R.id.fl_cai).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping one button plays its animation and stops the opposite one, so at most
                // one plays at a time. tv_end then shows the matching icon and text.
                playAnimation(findViewById(R.id.lottie_cai), findViewById(R.id.lottie_kua))
                findViewById<TextView>(R.id.tv_end).apply {
                    show()
                    setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_garbage_cai), null, null, null)
                    text = getString(R.string.garbage_result_cai_end)
                }
                updateCount("gc_result_page_cai_click", mType ?: "")
            }
        })

        findViewById<FrameLayout>(R.id.fl_kua).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                playAnimation(findViewById(R.id.lottie_kua), findViewById(R.id.lottie_cai))
                findViewById<TextView>(R.id.tv_end).apply {
                    show()
                    setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_garbage_kua), null, null, null)
                    text = getString(R.string.garbage_result_kua_end)
                }
                updateCount("gc_result_page_kua_click", mType ?: "")
            }
        })
    }

    /**
     * Stops and hides stopView first, then passes true to invisible on the bottom row before
     * starting playView.
     */
    fun playAnimation(playView: NetdiskLottieView, stopView: NetdiskLottieView) {
        stopView.cancelAnimation()
        stopView.gone()
        findViewById<LinearLayout>(R.id.ll_bottom).invisible(true)
        // Skipped while playView is already running, so a repeated tap neither restarts it nor
        // adds a second end listener. The LottieEndListener hides playView when its run ends.
        if (!playView.isAnimating) {
            playView.show()
            playView.playAnimation()
            playView.addAnimatorListener(LottieEndListener(playView))
        }
    }

    override fun onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume")
        super.onResume()
        // The window theme is reapplied on every resume and again in onThemeUpdate, so a theme
        // change is picked up either way.
        applyWindowTheme(window)
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume")
    }

    override fun onThemeUpdate() {
        super.onThemeUpdate()
        applyWindowTheme(window)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus)
        super.onWindowFocusChanged(hasFocus)
        XrayTraceInstrument.exitOnWindowFocusChanged(this)
    }

    companion object {

        private const val RELEASE_MEMORY_SIZE = "release_memory_size"
        private const val CLEAN_FILE_SIZE = "clean_files_size"
        /**
         * Entry point for callers. memorySize defaults to 0, which the "dup" branch then shows as
         * the freed size, and the keys used here are the ones initView reads.
         */
        @JvmStatic
        fun startActivity(activity: Activity, type: String, fileSizes: Int, memorySize: Long = 0) {
            activity.startActivity(Intent(activity, GarbageCleanResultActivity::class.java).invoke {
                minus(RELEASE_MEMORY_SIZE, memorySize)
                minus(CLEAN_FILE_SIZE, fileSizes)
                minus("com.baidu.netdisk.gc.GARBAGE_TYPE", type)
            })
        }
    }
}
