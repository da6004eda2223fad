/*
 * Screen that pages through a product's thumbnail images, with a button per page that shows the
 * original's size, the download percentage, or an open label once the file is local. initParam
 * builds the presenter, whose constructor registers itself back through setPresenter, and asks it
 * for the preview list. The base class's initParam is held back until loadDataFinish supplies the
 * URLs. The presenter later pushes progress and local paths through updateProgress and updateUrl.
 * Purchase goes through a confirmation dialog whose OK button calls back into the presenter.
 */
package com.baidu.netdisk.ui.trade

import android.app.Dialog
import android.content.Context
import android.util.SparseIntArray
import android.view.View
import android.widget.TextView
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.base.network.NetworkConfig
import com.baidu.netdisk.kernel.android.util.FileUtils
import com.baidu.netdisk.preview.image.ImagePreviewBean
import com.baidu.netdisk.preview.image.ImagePreviewSession
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.manager.DialogBuilder
import com.baidu.netdisk.ui.manager.DialogCtrListener
import com.baidu.netdisk.ui.preview.image.ImagePagerActivity
import com.baidu.netdisk.ui.widget.progressbar.RoundCornerProgressBar

/**
 * @Description:数字商品图片预览
 */
class TradeImagePagerActivityEx: ImagePagerActivity(), ITradImageView {
    companion object {
        /**
         * Intent extra key holding the product pid that the presenter sends with its preview
         * request.
         */
        const val EXTRA_IMAGE_PID = "com.baidu.netdisk.IMAGE_PID"
    }

    /**
     * One entry per page, in the presenter's thumbnail order; an entry is replaced by the local
     * file path once that image is downloaded.
     */
    private var mUrls: ArrayList<String?> = ArrayList()
    private var mIndex = 0
    private var mTradeImagePresenter: ITradeImagePresenter? = null
    /**
     * Last reported download percentage per page position; a position with no entry reads as -1.
     */
    private val progressMap = SparseIntArray()

    override fun initView() {
        super.initView()
        (findViewById(R.id.view_origin_image) as TextView).setOnClickListener {
            mTradeImagePresenter?.handleOriginClick(currentPosition)
        }
    }

    override fun initParam(context: Context?) {
        mFrom = 23
        mIndex = intent.getIntExtra("com.baidu.netdisk.EXTRA_INDEX", 0)
        mLoadingView.visibility = View.VISIBLE
        // The presenter's init already calls setPresenter with itself, so this assignment stores
        // the same object again.
        mTradeImagePresenter = TradeImagePresenter(this)
        mTradeImagePresenter?.loadImagePreview(lifecycleOwner, intent.getStringExtra(EXTRA_IMAGE_PID))
    }

    override fun reportRecentPreview(position: Int) {
        // 统计近期预览
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("preview_trade_product_thumbnail")
    }

    override fun createPreviewBeanLoader(params: PreviewBeanLoaderParams?): ImagePreviewSession? {
        // Built from the start index and mUrls, so it relies on loadDataFinish having filled the
        // list first.
        return TradeImagePreviewSession(mIndex, mUrls)
    }

    override fun onPageSelected(position: Int) {
        // The button is refreshed for the new page before the base class handles the selection.
        updateOriginImageBtn(position)
        super.onPageSelected(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    fun moveImage(lastPos: Int, destPos: Int) {}

    private fun updateOriginImageBtn(position: Int) {
        (findViewById(R.id.view_origin_image) as TextView).visibility = View.VISIBLE
        // A network URL means the original is not local yet; a local path gets the open label and
        // no progress bar.
        if (NetworkConfig.isNetworkUrl(mUrls[position])) {
            val progress = progressMap.get(position, -1)
            // Example: no entry gives -1 and shows the size label, while a stored 40 shows "40%"
            // with the bar at 40; 100 also takes the percentage branch.
            if (progress < 0 || 100 < progress) {
                val size = mTradeImagePresenter!!.getItemSize(position)
                val sizeStr = FileUtils.FileNameUtils.formatFileSize(size)
                (findViewById(R.id.view_origin_image) as TextView).text = resources.getString(R.string.check_origin_image) + "(" + sizeStr + ")"
                (findViewById(R.id.download_progress) as RoundCornerProgressBar).visibility = View.GONE
                (findViewById(R.id.download_progress) as RoundCornerProgressBar).progress = 0f
            } else {
                (findViewById(R.id.view_origin_image) as TextView).text = "${progress}%"
                (findViewById(R.id.download_progress) as RoundCornerProgressBar).progress = progress.toFloat()
                (findViewById(R.id.download_progress) as RoundCornerProgressBar).visibility = View.VISIBLE
            }
        } else {
            (findViewById(R.id.view_origin_image) as TextView).text = resources.getString(R.string.open_image)
            (findViewById(R.id.download_progress) as RoundCornerProgressBar).visibility = View.GONE
        }
    }

    override fun setPresenter(tradeImagePresenter: TradeImagePresenter) {
        mTradeImagePresenter = tradeImagePresenter
    }

    /**
     * The value is always stored, but only the visible page is redrawn; other pages read the map
     * when they are selected.
     */
    override fun updateProgress(pos: Int, progress: Int) {
        progressMap.put(pos, progress)
        if (pos == currentPosition) {
             updateOriginImageBtn(pos)
        }
    }

    override fun updateUrl(pos: Int, localPath: String?) {
        // Both the URL list and the adapter's bean are updated, so the button logic sees a local
        // path and the pager reloads that page.
        mUrls[pos] = localPath

        // The cast relies on adapter items lining up with mUrls positions.
        val mPreviewBean: ImagePreviewBean = mAdapter.itemList[pos] as ImagePreviewBean
        mPreviewBean.resourceUrl = localPath
        mAdapter.notifyDataSetChanged()
    }

    override fun onDownloadError() {

    }

    /**
     * 跳转购买页面或者弹框
     */
    override fun showIntroduceToBuy() {
        val mDialogBuilder = DialogBuilder()
        val mDialog = mDialogBuilder.createDialog(this, R.string.tips,
                R.string.trade_tips_content, R.string.buy_now, R.string.think_more)
        // The listener keeps the dialog so that either button can dismiss it.
        val listener = TradeImageDialogListener(mDialog, this)
        mDialogBuilder.setDialogCtrListener(listener)
        mDialog.show()
    }

    override fun loadDataFinish(isExistData: Boolean, urls: ArrayList<String?>) {
        if (isExistData) {
            // mUrls must be set before updateOriginImageBtn reads mUrls[mIndex] and before the
            // base setup runs.
            mUrls = urls
            updateOriginImageBtn(mIndex)
            super.initParam(context)
        } else {
            // A failed request closes the screen.
            finish()
        }
    }

    override fun getActivity(): BaseActivity {
        return this
    }

    /**
     * Dismisses the dialog on either button; only OK goes on to the presenter's buyProduct.
     */
    class TradeImageDialogListener(private val mDialog: Dialog, private val mTradeImagePreviewActivity: TradeImagePagerActivityEx) : DialogCtrListener {
        override fun onOkBtnClick() {
            mDialog.dismiss()
            mTradeImagePreviewActivity.mTradeImagePresenter?.buyProduct()
        }

        override fun onCancelBtnClick() {
            mDialog.dismiss()
        }
    }
}
