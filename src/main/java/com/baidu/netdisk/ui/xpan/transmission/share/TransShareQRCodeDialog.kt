/*
 * A full-screen dialog that gets a QR code image for a transfer task and offers to save or share
 * it. onViewCreated hides the content, reads the TransTaskResponse from the arguments and wires a
 * fragment-scoped TransShareViewModel with three LiveData observers. onActivityCreated then asks
 * the view model to save the QR code and dismisses at once if that returns false. A successful
 * qrCodeLiveData result stores the image path in mLocalPath, loads it into the preview and reveals
 * the content; failure results close the dialog. Each share button hands the preview view or
 * mLocalPath to the view model and logs a channel code.
 */
package com.baidu.netdisk.ui.xpan.transmission.share

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.base.imageloader.ImageLoader
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.widget.roundedimageview.RoundedImageView
import com.baidu.netdisk.ui.xpan.extension.model.CustomResult
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.xpan.ITransAssistant
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse
import com.baidu.xray.agent.instrument.Instrumented

import java.io.File

@Instrumented
internal class TransShareQRCodeDialog : DialogFragment() {

    /**
     * Filled only from the arguments set by newInstance; onActivityCreated unwraps it with !!, so
     * it must be non-null by then.
     */
    private var mShareParams: TransTaskResponse? = null
    /**
     * Assigned at the end of initParams, so onActivityCreated and every click handler rely on
     * onViewCreated having run first.
     */
    private lateinit var mShareViewModel: TransShareViewModel

    /**
     * Set only by ShareResultObserver after a successful result; while it is null, the two
     * shareQqImage buttons do nothing.
     */
    internal var mLocalPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for the full-screen theme to
        // apply.
        setStyle(STYLE_NORMAL, R.style.NetDisk_TransShareFullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_trans_share_cover, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept hidden until a QR image arrives, so no empty preview is shown.
        showContentView(false)

        // This must run before onActivityCreated, which reads both mShareViewModel and
        // mShareParams.
        initParams()
        initItemListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            // A false return dismisses immediately; otherwise the outcome arrives through the
            // observers registered in initParams.
            if (!mShareViewModel.saveShareQrCode(it, mShareParams!!)) {
                dismiss()
            }
        }
    }

    private fun initParams() {
        arguments?.apply {
            mShareParams = getParcelable(EXTRA_SHARE_PARAM)
        }

        // transAssistant is null when the host activity is not a BaseActivity.
        val transAssistant = (activity as? BaseActivity)?.getService("trans_assistant_service") as ITransAssistant?
        val viewModel = ViewModelProviders.of(this@TransShareQRCodeDialog).get(TransShareViewModel::class.java).apply {
            this.transAssistant = transAssistant
        }
        viewModel.qrCodeLiveData.observe(this, ShareResultObserver(viewModel, this@TransShareQRCodeDialog))

        viewModel.failLiveData.observe(this, object : Observer<CustomResult<Int>?> {
            override fun onChanged(result: CustomResult<Int>?) {
                // Any emission on failLiveData, whatever its value, shows the failure toast and
                // closes the dialog.
                ToastUtil2.showToast(R.string.trans_create_qrcode_fail)
                dismiss()
            }
        })

        viewModel.statusLiveData.observe(this, object : Observer<CustomResult<Int>?> {
            override fun onChanged(result: CustomResult<Int>?) {
                // The dialog is dismissed only for a non-null, unsuccessful result that carries a
                // non-null value; a success or a null value leaves it open.
                if (result != null) {
                    val isSuccess = result.isSuccess()
                    if (!isSuccess) {
                        val status = result.value
                        if (status != null) {
                            dismiss()
                        }
                    }
                }
            }
        })
        mShareViewModel = viewModel
    }

    internal fun showContentView(show: Boolean) {
        requireView().findViewById<RelativeLayout>(R.id.fl_content)?.let {
            // INVISIBLE rather than GONE keeps the content's layout space while it is hidden.
            it.visibility = if (show) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun initItemListener() {
        // 设置关闭分享的点击事件
        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }

        // 保存本地
        requireView().findViewById<ImageView>(R.id.qr_code_download).setOnClickListener {
            val string = getString(R.string.trans_qrcode_save_format)
            // The saved image path is the single argument of the format string.
            val toastMsg = String.format(string, mLocalPath)
            ToastUtil2.showToast(toastMsg)
            dismiss()
            // Every channel button logs the same op name and passes its own code string as-is.
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_share_qr_channel_click", "0")
        }
        // 微信
        requireView().findViewById<ImageView>(R.id.qr_code_wx_share).setOnClickListener {
            val imageView = requireView().findViewById<RoundedImageView>(R.id.share_view_content)
            // Both shareWeChatImage buttons pass the preview view; the boolean is false here and
            // true for the next button.
            mShareViewModel.shareWeChatImage(imageView, false)
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_share_qr_channel_click", 1.toString())
        }
        // 微信朋友圈
        requireView().findViewById<ImageView>(R.id.qr_code_wx_quan_share).setOnClickListener {
            val imageView = requireView().findViewById<RoundedImageView>(R.id.share_view_content)
            mShareViewModel.shareWeChatImage(imageView, true)
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_share_qr_channel_click", 5.toString())
        }
        // QQ
        requireView().findViewById<ImageView>(R.id.qr_code_qq_share).setOnClickListener {
            // The shareQqImage buttons pass the saved file path instead of the view, and
            // activity!! requires the fragment to still be attached.
            mLocalPath?.let { mShareViewModel.shareQqImage(activity!!, it, false) }
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_share_qr_channel_click", 2.toString())
        }
        // 微博
        requireView().findViewById<ImageView>(R.id.qr_code_sina_share).setOnClickListener {
            val imageView = requireView().findViewById<RoundedImageView>(R.id.share_view_content)
            // shareWeibo takes the host activity and the preview view rather than the file path.
            mShareViewModel.shareWeibo(activity!!, imageView)
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_share_qr_channel_click", 4.toString())
        }
        // QQ空间
        requireView().findViewById<ImageView>(R.id.qr_code_qzone_share).setOnClickListener {
            mLocalPath?.let { mShareViewModel.shareQqImage(activity!!, it, true) }
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_share_qr_channel_click", 8.toString())
        }
    }


    /**
     * A nested, not inner, class, so it reaches the dialog only through the dialog reference
     * passed in.
     */
    private class ShareResultObserver(private val model: TransShareViewModel, private val dialog: TransShareQRCodeDialog) : Observer<CustomResult<String>?> {
        override fun onChanged(result: CustomResult<String>?) {
            // The path is taken from value only when the result is a success; any other result,
            // including null, toasts and dismisses.
            val path = result?.let {
                if (result.isSuccess()) {
                    result.value as String?
                } else null
            }
            if (path != null) {
                dialog.mLocalPath = path
                val imageView = dialog.requireView().findViewById<RoundedImageView>(R.id.share_view_content)
                // The preview is loaded from the local file just produced, not from a URL.
                ImageLoader.getInstance().displayImage(File(path), imageView)
                dialog.showContentView(true)
            } else {
                ToastUtil2.showToast(R.string.trans_create_qrcode_fail)
                dialog.dismiss()
            }
        }
    }

    companion object {

        private const val EXTRA_SHARE_PARAM = "extra_share_param"

        /**
         * Stores the response under EXTRA_SHARE_PARAM, which initParams reads back into
         * mShareParams.
         */
        fun newInstance(transTaskResponse: TransTaskResponse): TransShareQRCodeDialog {
            val fragment = TransShareQRCodeDialog()

            val args = Bundle()
            args.putParcelable(EXTRA_SHARE_PARAM, transTaskResponse)
            fragment.arguments = args
            return fragment
        }
    }
}
