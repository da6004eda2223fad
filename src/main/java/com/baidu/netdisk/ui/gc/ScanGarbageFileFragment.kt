/*
 * Runs a garbage-file scan for one scan type, shows its progress and then opens a result page. On
 * creation it either starts a new scan through ScanGarbageFilePresenter or, when
 * GarbageTaskRegistry already holds a task id for the type, resumes polling that task through
 * QueryGarbageProgressPresenter. Both presenters report back into this fragment through the two
 * view interfaces. Progress updates drive an animated percentage counter, and reaching 100 shows a
 * finish view before moving to ScanGarbageResultActivity. The registry is the shared state: it
 * keeps the task id, progress and a background flag per scan type, so a scan can keep running
 * after the page closes.
 */
package com.baidu.netdisk.ui.gc

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.businessplatform.extension.StatisticsReporter
import com.baidu.netdisk.gc.GarbageTaskRegistry
import com.baidu.netdisk.gc.io.parser.model.QueryInfo
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.platform.extension.gone
import com.baidu.netdisk.platform.extension.show
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity
import com.baidu.netdisk.ui.gc.presenter.QueryGarbageProgressPresenter
import com.baidu.netdisk.ui.gc.presenter.ScanGarbageFilePresenter
import com.baidu.netdisk.ui.manager.DialogBuilder
import com.baidu.netdisk.ui.manager.DialogCtrListener
import com.baidu.netdisk.ui.vip.VipActivity
import com.baidu.netdisk.ui.widget.BaseFragment

/**
 * des : ScanGarbageFileFragment, 用于文件垃圾页面
 *
 *@在满足一定条件的情况下可以进行后台扫描
 */
@Tag("ScanGarbageFileFragment")
class ScanGarbageFileFragment : BaseFragment(), IQueryGarbageProgressView, IScanGarbageFileView {

    /**
     * 是否正在扫描
     */
    private var isScanning = true

    /**
     * 垃圾扫描业务的领域presenter
     */
    private var presenter: ScanGarbageFilePresenter? = null

    /**
     * 查询进度的presenter
     */
    private var progressPresenter: QueryGarbageProgressPresenter? = null

    /**
     * 缓存当前进度
     */
    private var mProgressStart = 0

    /**
     * 进度动画
     */
    private var mProgressAnimator: ValueAnimator? = null

    /**
     * Created in onViewCreated and cleared in onDestroy; it schedules the delayed finish view and
     * result page after progress reaches 100.
     */
    private var handler: Handler? = null

    /**
     * Built from scanType, so it can only be created after initParams has run; it supplies the
     * type-specific texts, resources and VIP service type.
     */
    private lateinit var scanGarbageAdapter: GarbageScanAdapter

    /**
     * Filled from the fragment arguments; it is the key used for every registry lookup and every
     * statistics report.
     */
    private var scanType = ""

    /**
     * True between onPause and onResume; while set, updateProgressView skips animation and the
     * completion callback stops before navigating.
     */
    private var isPause = false
    /**
     * 用于判断是否显示继续后台扫描
     * */
    private var isBackGroundScanning = false

    /**
     * Kept so that completion or a failed progress query can dismiss an open stop dialog.
     */
    private var stopScanDialog : Dialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates the layout with no parent, so no layout params come from the container.
        return inflater.inflate(R.layout.fragment_scan_garbage_file, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, because the adapter and the registry calls below all need scanType.
        initParams()
        scanGarbageAdapter = GarbageScanAdapter(scanType)
        //将后台扫描的标志位置为false
        GarbageTaskRegistry.instance.setFlag(scanType ,false)
        // Presenters are made before the branch below, because presenter?.startScan would silently
        // do nothing while the field is still null.
        handler = Handler()
        initPresenter()
        // A blank id means the registry has no task for this type; any other value means an
        // earlier visit left a scan running.
        val taskId = GarbageTaskRegistry.instance.getTaskId(scanType)
        if (taskId.isBlank()) {
            //从来没有扫描
            presenter?.startScan(scanType ,null ,false,null)
        } else {
            val garbageTask = GarbageTaskRegistry.instance.getTask(scanType)
            // Restores the last stored progress, or 0 if there is no task object, so the counter
            // continues from where the earlier visit left off.
            mProgressStart = garbageTask?.progress.d(message = "progress") ?: 0
            //恢复之前的进度
            updateProgressView(mProgressStart.d(message = "mProgressStart"))
            // Only polling is resumed here; no new scan request is sent for an existing task.
            startQueryProgress(taskId)
            //非第一次进入，说明之前有后台扫描过，改变后台扫描的按钮文案
            isBackGroundScanning = true
        }
        // Runs after the branch because the background button text depends on isBackGroundScanning
        // set just above.
        initView()

    }

    /**
     * Sets the static texts and wires the back icon, the stop button and the background button.
     */
    private fun initView() {
        requireView().findViewById<TextView>(R.id.scan_desc).setText(scanGarbageAdapter.getScanningTextRes())
        requireView().findViewById<TextView>(R.id.title_text).setText(scanGarbageAdapter.getCleanTitleRes())
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackKeyPressed()
        }
        showStopButton()
        //后台扫描
        requireView().findViewById<Button>(R.id.background_scan).text = getString(if (isBackGroundScanning) R.string
                .garbage_file_background_scan_continue else R.string.garbage_file_background_scan)
        // Leaving by this button keeps the scan alive: the flag is set to true, polling continues
        // through launchQuery, and only the local animation is stopped before the activity closes.
        requireView().findViewById<Button>(R.id.background_scan).setOnClickListener {
            //后台进行扫描 设置标志位
            GarbageTaskRegistry.instance.setFlag(scanType ,true)
            progressPresenter?.launchQuery(scanType,GarbageTaskRegistry.instance.getTaskId(scanType),"scan")
            StatisticsReporter.report("gc_background_scanning_click" ,scanType)
            cancelProgressAnimation()
            activity?.finish()
        }

    }

    /**
     * Falls back to "dup" when the argument is missing or the bundle is null.
     */
    private fun initParams() {
        scanType = arguments?.getString("com.baidu.netdisk.gc.GARBAGE_TYPE") ?: "dup"
    }

    /**
     * 初始化presenter
     */
    private fun initPresenter() {
        presenter = ScanGarbageFilePresenter(this)
        progressPresenter = QueryGarbageProgressPresenter(this)
    }

    /**
     * 请求成功回调
     */
    override fun scanGarbageSuccess(taskId: String) {
        // Stores the new task id in the registry before polling, because later calls such as
        // updateProgress, the stop dialog and the background button read the id from there.
        GarbageTaskRegistry.instance.postTask(scanType,taskId)
        "scanResult.taskId :: $taskId".d()
        startQueryProgress(taskId)
    }

    /**
     * 扫描失败
     */
    override fun scanGarbageFailed(errorCode : Int) {
        // Clearing isScanning makes the back key close the page at once instead of asking to stop.
        isScanning = false
        showScanErrorView(errorCode)
    }

    /**
     * Reached when the scan request is refused because of a count limit; it shows the VIP guide
     * rather than the retry view.
     */
    override fun scanGarbageLimit() {
        isScanning = false
        showScanCountLimit()
    }

    /**
     * 文件垃圾扫描进度回调
     *
     * @param progress 当前进度
     * @param cod 任务完成后的任务信息
     */
    @SuppressLint("SetTextI18n")
    override fun updateProgress(progress: Int,  cod: QueryInfo?) {
        // Only an exact 100 finishes the scan; every other value triggers a new progress query, so
        // polling continues until the server reports completion.
        if (progress == 100) {
            //进度到达100时做动画，动画到100后显示扫描完成
            updateProgressView(progress.d(message = "progress")) {
                // Runs from the animator once the counter reaches 100, not when the callback first
                // arrives.
                isScanning = false
                stopScanDialog?.dismiss()
                // When paused, no navigation happens here; onResume later sees progress 100 in the
                // registry task and opens the result page itself.
                if (isPause) {
                    return@updateProgressView
                }
                // The finish view appears after 100 ms and the result page after 2000 ms, which
                // leaves time for the finish animation to play.
                handler?.postDelayed({
                    showScanFinish()
                }, 100L)
                handler?.postDelayed({
                    enterScanResult(GarbageTaskRegistry.instance.getTaskId(scanType),cod?.totalFileNum ?: 0,
                            cod?.totalSize ?: 0L)
                }, 2000L)
            }
        } else {
            // Asks for the next progress value and then animates toward the current one.
            progressPresenter?.startQuery(scanType,GarbageTaskRegistry.instance.getTaskId(scanType),"scan",true)
            updateProgressView(progress)
        }

    }

    /**
     * 进度查询失败
     */
    override fun queryProgressFailed() {
        // Stops the counter, clears the registry task for this type so the next visit starts a new
        // scan, and shows the generic error view.
        cancelProgressAnimation()
        isScanning = false
        GarbageTaskRegistry.instance.clearTask(scanType)
        stopScanDialog?.dismiss()
        showScanErrorView(0)
    }

    /**
     * 扫描失败，重新扫描
     */
    private fun startScan() {
        presenter?.startScan(scanType,null ,false ,null)
        isScanning = true
        mProgressStart = 0
        showScanning()

    }

    /**
     * 查询进度
     */
    private fun startQueryProgress(taskId: String) {
        // Polls the given task; results come back through updateProgress or queryProgressFailed.
        progressPresenter?.startQuery(scanType,taskId,"scan")

    }

    /**
     * 显示扫描文件出现的错误
     */
    private fun showScanErrorView (error : Int) {
        show(requireView().findViewById<LinearLayout>(R.id.scan_lyout))
        gone(requireView().findViewById<LinearLayout>(R.id.scan_success_empty))
        requireView().findViewById<LottieAnimationView>(R.id.animation_scan).cancelAnimation()
        gone(requireView().findViewById<LottieAnimationView>(R.id.animation_scan))
        //隐藏后台扫描按钮
        requireView().findViewById<Button>(R.id.background_scan).visibility = View.INVISIBLE

        requireView().findViewById<ImageView>(R.id.center_icon).setImageResource(R.drawable.business_icon_clean_fail)
        show(requireView().findViewById<ImageView>(R.id.center_icon))
        // Every error code except 31171, including the 0 passed after a failed query, shows a
        // network error text and turns the stop button into a retry button; 31171 shows a
        // different message and hides that button.
        if (error != 31171) {
            //重新扫描
            requireView().findViewById<TextView>(R.id.scan_desc).setText(R.string
                    .garbage_dupfile_scan_network_error)
            requireView().findViewById<TextView>(R.id.stop_scan).setText(R.string.garbage_dupfile_restart_scan)
            show(requireView().findViewById<TextView>(R.id.stop_scan))
            // The retry handler restarts the scan and then puts back the normal stop label and its
            // handler.
            requireView().findViewById<TextView>(R.id.stop_scan).setOnClickListener({
                //重新扫描
                startScan()
                showStopButton()
            })

        } else {
            //任务还没完成，其他任务正在进行中，无法启动新任务
            requireView().findViewById<TextView>(R.id.scan_desc).setText(R.string
                    .garbage_other_scan_task_not_finish)

            gone(requireView().findViewById<TextView>(R.id.stop_scan))
        }

        gone(requireView().findViewById<LinearLayout>(R.id.scan_progress_layout))
        gone(requireView().findViewById<TextView>(R.id.scan_finish_tip))



    }

    /**
     * 显示扫描文件次数限制
     */
    private fun showScanCountLimit() {
        show(requireView().findViewById<LinearLayout>(R.id.scan_lyout))
        gone(requireView().findViewById<LinearLayout>(R.id.scan_success_empty))
        requireView().findViewById<LottieAnimationView>(R.id.animation_scan).cancelAnimation()
        gone(requireView().findViewById<LottieAnimationView>(R.id.animation_scan))
        //隐藏后台扫描按钮
        requireView().findViewById<Button>(R.id.background_scan).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.center_icon).setImageResource(R.drawable.business_icon_clean_fail)
        show(requireView().findViewById<ImageView>(R.id.center_icon))
        requireView().findViewById<TextView>(R.id.scan_desc).setText(if (AccountUtils.getInstance().isSvip())
            R.string.garbage_file_scan_count_limit_svip
        else R.string.garbage_file_scan_count_limit)
        gone(requireView().findViewById<LinearLayout>(R.id.scan_progress_layout))
        gone(requireView().findViewById<TextView>(R.id.stop_scan))
        gone(requireView().findViewById<TextView>(R.id.scan_finish_tip))
        //所有业务引导各自的弹窗 所对应的文案
        show(requireView().findViewById<LinearLayout>(R.id.vip_guide_layout),!AccountUtils.getInstance().isSvip()) //svip 不显示
        // VIP users get upgrade texts and report an upgrade event; everyone else gets the open
        // texts and its own event name.
        if (AccountUtils.getInstance().isVip()) {
            requireView().findViewById<TextView>(R.id.open_svip_desc_up).text = scanGarbageAdapter.getVipGuideDesc()
            requireView().findViewById<TextView>(R.id.open_svip_desc_mid).text = scanGarbageAdapter
                    .getVipGuideDescMid()
            requireView().findViewById<Button>(R.id.open_svip).text = scanGarbageAdapter.getVipButtonText()
            requireView().findViewById<Button>(R.id.open_svip).setOnClickListener {
                vipGuideDialogIntent(scanGarbageAdapter.getVipExtraText() ,
                    "gc_scan_times_out_upgrade_svip")
            }
        }else{
            requireView().findViewById<TextView>(R.id.open_svip_desc_up).text = scanGarbageAdapter.getScanGuideDesc()
            requireView().findViewById<TextView>(R.id.open_svip_desc_mid).text = scanGarbageAdapter
                    .getScanGuideDescMid()
            requireView().findViewById<Button>(R.id.open_svip).text = scanGarbageAdapter.getScanButtonText()
            requireView().findViewById<Button>(R.id.open_svip).setOnClickListener {
                vipGuideDialogIntent(scanGarbageAdapter.getScanExtraText() ,
                        "gc_scan_times_out_open_svip")

            }
        }
    }

    /**
     * With a null or empty url, opens the VIP page for a result under REQUEST_CODE; otherwise
     * opens the url in a rich media page, and in both cases reports countStr if it is given.
     */
    private fun vipGuideDialogIntent(url: String?, countStr : String?){
        if (url.isNullOrEmpty()) {
            val intent = VipActivity.getStartIntent(activity, scanGarbageAdapter.getServiceType(), 132)
            startActivityForResult(intent, REQUEST_CODE)
        } else {
            startActivity(RichMediaActivity.getStartIntent(activity, url))
        }

        if (countStr !=null) {
            StatisticsReporter.report(countStr ,scanType)
        }
    }

    /**
     * 显示正在扫描文件
     */
    private fun showScanning() {
        show(requireView().findViewById<LinearLayout>(R.id.scan_lyout))
        show(requireView().findViewById<LinearLayout>(R.id.scan_progress_layout))
        gone(requireView().findViewById<LinearLayout>(R.id.scan_success_empty))
        show(requireView().findViewById<Button>(R.id.background_scan))
        show(requireView().findViewById<LottieAnimationView>(R.id.animation_scan))
        if (!requireView().findViewById<LottieAnimationView>(R.id.animation_scan).isAnimating) requireView()
                .findViewById<LottieAnimationView>(R.id.animation_scan).playAnimation()
        gone(requireView().findViewById<ImageView>(R.id.center_icon))
        gone(requireView().findViewById<TextView>(R.id.scan_finish_tip))
        requireView().findViewById<TextView>(R.id.scan_desc).setText(scanGarbageAdapter.getScanningTextRes())
        gone(requireView().findViewById<LinearLayout>(R.id.vip_guide_layout))
    }

    /**
     * 更新进度视图
     */

    private fun updateProgressView(cof: Int, cog:(()->Unit)? = null) {
        // When the target matches the current value or the fragment is paused, the text is set at
        // once and the animator is skipped.
        if (cof != mProgressStart && !isPause) {
            if (mProgressAnimator != null) {
                // Cancelling first keeps two animators from writing the counter at once; the new
                // one starts from the value the old one had reached.
                cancelProgressAnimation()
            }
            mProgressAnimator = ValueAnimator.ofInt(mProgressStart, cof).apply {
                duration = 100L * (cof - mProgressStart).toLong()
                addUpdateListener {
                    // mProgressStart follows the animated value, so a later call continues from
                    // what is on screen.
                    mProgressStart = it.animatedValue.toString().toInt()
                    requireView().findViewById<TextView>(R.id.scan_progress)?.text = "$mProgressStart"
                    if (mProgressStart == 100) {
                        cog?.invoke()
                    }
                }
                start()
            }
        } else {
            requireView().findViewById<TextView>(R.id.scan_progress).text = cof.toString()
            mProgressStart = cof
        }
    }

    /**
     * 显示停止扫描按钮
     */
    private fun showStopButton() {
        requireView().findViewById<TextView>(R.id.stop_scan).setText(R.string.garbage_dupfile_stop_scan)
        show(requireView().findViewById<TextView>(R.id.stop_scan))
        requireView().findViewById<TextView>(R.id.stop_scan).setOnClickListener({
            //扫描的停止弹窗
            stopScan()
            StatisticsReporter.report("gc_stop_scanning_click" ,scanType)
        })
    }

    /**
     * 完成扫描
     */
    private fun showScanFinish() {
        show(requireView().findViewById<LinearLayout>(R.id.scan_lyout))
        gone(requireView().findViewById<LinearLayout>(R.id.scan_success_empty))
        requireView().findViewById<LottieAnimationView>(R.id.animation_scan).cancelAnimation()
        gone(requireView().findViewById<LottieAnimationView>(R.id.animation_scan))
        show(requireView().findViewById<LottieAnimationView>(R.id.animation_finish))
        requireView().findViewById<LottieAnimationView>(R.id.animation_finish).playAnimation()
        gone(requireView().findViewById<ImageView>(R.id.center_icon))
        requireView().findViewById<TextView>(R.id.scan_desc).setText(R.string.garbage_file_scan_finish_tip)
        gone(requireView().findViewById<LinearLayout>(R.id.scan_progress_layout))
        gone(requireView().findViewById<TextView>(R.id.stop_scan))
        //隐藏后台扫描按钮
        requireView().findViewById<Button>(R.id.background_scan).visibility = View.INVISIBLE
        show(requireView().findViewById<TextView>(R.id.scan_finish_tip))
        gone(requireView().findViewById<LinearLayout>(R.id.vip_guide_layout))

    }

    /**
     * 停止扫描
     */
    private fun stopScan() {

        val mDialogBuilder = DialogBuilder()
        stopScanDialog = mDialogBuilder.createDialog(activity, null, resources.getString(R.string
                .garbage_file_scan_stop_scan), resources.getString(R
                .string.garbage_file_scan_continue), resources.getString(R.string.garbage_file_scan_cancel))
        mDialogBuilder.setListener(object : DialogCtrListener {
            //继续扫描
            override fun onOkBtnClick() {
                StatisticsReporter.report("gc_stop_dialog_continue_click" ,scanType)
            }

            //取消扫描
            override fun onCancelBtnClick() {
                val taskId = GarbageTaskRegistry.instance.getTaskId(scanType)
                if (!taskId.isBlank()) {
                    presenter?.startScan(scanType,null ,true,taskId)
                }
                GarbageTaskRegistry.instance.clearTask(scanType)
                StatisticsReporter.report("gc_stop_dialog_cancel_click" ,scanType)
                cancelProgressAnimation()
                activity?.finish()
            }
        })
        stopScanDialog?.show()
        StatisticsReporter.report("gc_stop_dialog_show" ,scanType)
    }

    /**
     * Always consumes the key. While scanning, a page that resumed an earlier task goes to
     * background mode like the background button, and a new scan asks through the stop dialog
     * instead; once not scanning, the page just closes.
     */
    override fun onBackKeyPressed(): Boolean {
        if (isScanning) {
            if (isBackGroundScanning){
                //扫描中 &进行过后台取消扫描，直接退出页面，做后台扫描
                GarbageTaskRegistry.instance.setFlag(scanType ,true)
                progressPresenter?.launchQuery(scanType,GarbageTaskRegistry.instance.getTaskId(scanType),"scan")
                cancelProgressAnimation()
                activity?.finish()
            }else {
                //如果是扫描中，点击返回弹出停止dialog
                stopScan()
            }
        } else {
            //结束扫描后 直接退出
            cancelProgressAnimation()
            activity?.finish()
        }
        return true
    }

    /**
     * Removing all callbacks keeps the delayed finish view and result page from running after
     * destruction; the scan presenter is not told.
     */
    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        handler = null
        progressPresenter?.onDestroy()
        super.onDestroy()
    }

    /**
     * 取消进度动画
     *
     */
    private fun cancelProgressAnimation() {
        mProgressAnimator?.let {
            it.removeAllUpdateListeners()
            it.cancel()
        }
    }

    companion object {
        const val PROGRESS_ANIMATION_INTERVAL = 100

        /**
         * Request code used when opening the VIP page from the limit view.
         */
        const val REQUEST_CODE = 100
    }

    /**
     * A successful VIP page result that leaves the user SVIP restarts the scan from 0; any other
     * result leaves the limit view as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && AccountUtils.getInstance().isSvip)  {
            startScan()

        }
    }
    /**
     * Shows the stored registry progress on return; a task already at 100 goes straight to the
     * result page, otherwise the scanning animation resumes.
     */
    override fun onResume() {
        super.onResume()
        isPause = false
        val task = GarbageTaskRegistry.instance.getTask(scanType)
        //已有任务时显示其进度
        if (task != null){
            requireView().findViewById<TextView>(R.id.scan_progress).text = "${task.progress}"
            if (task.progress == 100) {
                enterScanResult(task.taskId ?: "",task.totalNum,task.totalSize)
            } else {
                //继续动画
                if (!requireView().findViewById<LottieAnimationView>(R.id.animation_scan).isAnimating) {
                    requireView().findViewById<LottieAnimationView>(R.id.animation_scan).playAnimation()
                }
            }
        }
    }

    /**
     * Setting isPause stops new counter animations and blocks the completion navigation until
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        //标记已暂停
        isPause = true
        //停止进度动画
        cancelProgressAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animation_scan).cancelAnimation()
    }

    /**
     * 前往扫描结果页
     */
    private fun enterScanResult(taskId: String, fileCount: Int, fileSpace: Long) {
        requireView().findViewById<LottieAnimationView>(R.id.animation_finish).cancelAnimation()
        ScanGarbageResultActivity.start(activity, taskId, fileCount, fileSpace,scanType)
        activity?.finish()
    }
}
