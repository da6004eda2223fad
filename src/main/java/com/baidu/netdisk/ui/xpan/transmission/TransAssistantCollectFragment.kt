/*
 * Shows the transfer assistant's receive screen, with a QR code image and share, reload and save
 * buttons. initData wires a TransShareViewModel to three LiveData streams and requests a transfer
 * task. The returned QR URL, tagged with type=1 if it lacks a type parameter, is preloaded through
 * Glide. On any failure the fragment instead shows the URL stored in ConfigPreferences. Each
 * successful load overwrites that stored URL, so the fallback is the most recent code that loaded.
 * Share parameters and results from the bottom sheet are kept in fields and handed back each time
 * the sheet is reopened.
 */
package com.baidu.netdisk.ui.xpan.transmission

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.netdisk.R
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.xpan.transmission.share.TransShareBottomSheet
import com.baidu.netdisk.ui.xpan.transmission.share.TransShareViewModel
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.xpan.ITransAssistant
import com.baidu.netdisk.xpan.io.parser.transmission.model.CreateTransTaskBean
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * 传输助手接收文件界面
 */
class TransAssistantCollectFragment : BaseTransAssistantFragment() {
    // 是否显示过二维码
    private var mShowedQRCode = false

    /**
     * 上次创建传输任务的参数
     */
    private var mCreateParam: CreateTransTaskBean? = null

    /**
     * 上次创建完成传输任务的结果
     */
    private var mTransTaskResponse: TransTaskResponse? = null

    /**
     * Assigned only at the end of initData. The save and reload handlers reach it through safe
     * calls, so their taps do nothing while it is still null.
     */
    private var mViewModel: TransShareViewModel? = null

    // 未产生分享数据，可编辑分享链接和创建新的二维码提取码
    private var mEditEnable = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trans_assistant_collect, container, false)
    }

    override fun initView(view: View) {
        this.view!!.findViewById<RelativeLayout>(R.id.rl_share).setOnClickListener {
            NetdiskStatisticsLogForMutilFields.getInstance()
                .recordOp("trans_assist_collect_share_click")
            // On the first open the sheet gets null parameters, editing enabled and a null result.
            // Later opens get whatever the previous listener call recorded.
            val shareDialog = TransShareBottomSheet.newInstance(mCreateParam, mEditEnable, mTransTaskResponse)
            // Nothing in this fragment resets mEditEnable, so after the first callback editing
            // stays disabled while the fragment lives.
            shareDialog.mShareListener = { param, enable, result ->
                // 记录分享参数和结果
                mCreateParam = param
                mTransTaskResponse = result
                // 用户编辑后，禁止再编辑了
                mEditEnable = false
            }
            shareDialog.show(childFragmentManager, "ShareDialog")
        }
        this.view!!.findViewById<TextView>(R.id.tv_reload).setOnClickListener {
            refreshQRCode()
        }
        this.view!!.findViewById<TextView>(R.id.tv_save).setOnClickListener {
            NetdiskStatisticsLogForMutilFields.getInstance()
                .recordOp("trans_assist_save_default_click")
            // A failed save comes back on failLiveData with opCode 1. Other save results go to
            // SaveQrCodeObserver through qrCodeLiveData.
            activity?.let { act -> mViewModel?.saveCollectionCode(act) }
        }
        // Starts with the last stored QR code URL before any new task response is handled here.
        showDefaultQRCode()
    }

    override fun initData() {
        val model = ViewModelProviders.of(this).get(TransShareViewModel::class.java)
        model.transAssistant = getService("trans_assistant_service") as ITransAssistant
        model.taskResponseLiveData.observe(this, Observer {
            dismissLoading()
            // Any null, unsuccessful or failed response, or one with a null value, falls back to
            // the stored code. The loading indicator is dismissed first in every case.
            if (it == null || !it.isSuccess() || it.isFailure() || it.value == null) {
                showDefaultQRCode()
                return@Observer
            }
            val qrCodeUrl = (it.value as TransTaskResponse).qrcodeUrl
            if (qrCodeUrl.isNullOrEmpty()) {
                showDefaultQRCode()
                return@Observer
            } else {
                // 解析失败时使用原始链接
                val qrUrl = kotlin.runCatching {
                    val uri = Uri.parse(qrCodeUrl)
                    val uri2 =
                        if (!uri.queryParameterNames.contains("type")) uri.buildUpon().appendQueryParameter("type", "1")
                            .build() else uri
                    uri2.toString()
                }.getOrDefault(qrCodeUrl)
                showQRCodeSuccess(qrUrl)
                return@Observer
            }
        })
        // Save results for the QR image are handled by SaveQrCodeObserver, which triggers a media
        // scan of the saved file.
        model.qrCodeLiveData.observe(this, SaveQrCodeObserver(model, this))
        model.failLiveData.observe(this, Observer {
            // 操作失败，关闭弹窗
            dismissLoading()
            val failData = it?.getFailure()
            // opCode 0 restores the stored code, and opCode 1 reports a save result. A null
            // failure or any other code only dismisses loading.
            when (failData?.opCode) {
                0 -> {
                    showDefaultQRCode()
                }
                1 -> {
                    // 保存二维码的结果
                    val path = failData?.data?.getString("com.baidu.netdisk.RESULT")
                    // A non-empty path counts as a saved file, so success is shown even though it
                    // arrived on the failure stream.
                    if (path.isNullOrEmpty()) {
                        ToastUtil2.showToast(R.string.trans_assistant_save_code_error)
                    } else {
                        ToastUtil2.showToast(R.string.trans_assistant_save_code_success)
                    }
                }
            }
        })
        // Fires the first task request, and later requests come from refreshQRCode. activity!!
        // throws if this runs while the fragment is detached.
        model.createShareTransTask(activity!!)
        mViewModel = model
    }

    private fun showQRCodeSuccess(qrCodeUrl: String) {
        // preload() fetches without a view target, so the listener places the drawable into
        // iv_qrcode itself. Returning true from both callbacks marks the event as handled for
        // Glide.
        Glide.with(this)
            .load(qrCodeUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    showQRCodeStatus(false)
                    mShowedQRCode = false
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    mShowedQRCode = true
                    view?.findViewById<ImageView>(R.id.iv_qrcode)?.setImageDrawable(resource)
                    showQRCodeStatus(true, qrCodeUrl)
                    return true
                }
            }).preload()
    }

    /**
     * 显示默认的二维码
     */
    private fun showDefaultQRCode() {
        // Reads the URL written by showQRCodeStatus after the last successful load.
        val qrCodeUrl = ConfigPreferences.getPreferences().getString("trans_assistant_default_qrcode", "")
        showQRCodeSuccess(qrCodeUrl)
    }

    /**
     * 显示二维码状态
     */
    private fun showQRCodeStatus(success: Boolean, url: String = "") {
        // Success hides reload and shows save. Failure swaps them and puts the error placeholder
        // into iv_qrcode, leaving retry as the only action. INVISIBLE keeps each hidden view's
        // layout space.
        if (success) {
            view?.findViewById<TextView>(R.id.tv_sub_title)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_qrcode_desc)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_save)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_reload)?.visibility = View.INVISIBLE
            // 记录加载成功的二维码
            ConfigPreferences.getPreferences().putString("trans_assistant_default_qrcode", url)
        } else {
            view?.findViewById<TextView>(R.id.tv_sub_title)?.visibility = View.INVISIBLE
            view?.findViewById<TextView>(R.id.tv_qrcode_desc)?.visibility = View.INVISIBLE
            view?.findViewById<TextView>(R.id.tv_save)?.visibility = View.INVISIBLE
            view?.findViewById<TextView>(R.id.tv_reload)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.iv_qrcode)?.setImageResource(R.drawable.ic_trans_error_qrcode)
        }
    }

    private fun refreshQRCode() {
        // The indicator is dismissed by the taskResponseLiveData or failLiveData observer once the
        // view model answers.
        showLoading()
        mViewModel?.createShareTransTask(activity!!)
    }
}
