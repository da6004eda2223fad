/*
 * Presenter for the trade image screen, holding the parsed product info, the ownership flag and
 * the set of finished downloads. loadImagePreview fetches and parses the preview data, then hands
 * the URL list to the view. handleOriginClick decides between downloading, opening the local file
 * and prompting a purchase. Download callbacks push progress and the resulting local path back to
 * the view. buyProduct closes the screen after a successful purchase.
 */
package com.baidu.netdisk.ui.trade

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.NetDiskApplication
import com.baidu.netdisk.base.network.NetworkConfig
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.trade.external.api.DownloadListener
import com.baidu.netdisk.trade.external.api.ResultCallBack
import com.baidu.netdisk.trade.external.api.TradeApiFacade
import com.baidu.netdisk.ui.preview.appopen.AppRecommendLauncher
import com.google.gson.Gson
import org.json.JSONObject
import java.io.File

/**
 * @Description:数字商品图片预览presenter
 */
class TradeImagePresenter(tradeImageView: ITradImageView): ITradeImagePresenter {
    private val view: ITradImageView = tradeImageView
    /**
     * Skuids whose download finished during this presenter's life; it makes repeated finish
     * callbacks no-ops and makes later taps open the local file.
     */
    private val downloadedSkuids: HashSet<String> = HashSet()
    /**
     * Stays null until a response with data arrives, and the methods that unwrap it with !! need
     * it set.
     */
    private var tradeInfo: TradeImageInfo? = null
    private var isOwner: Boolean = false  //当前用户是否拥有该商品

    private var mPid: String? = null

    init {
        view.setPresenter(this)
    }

    /**
     * 获取权益以及当前链接信息
     */
    override fun loadImagePreview(lifecycleOwner: LifecycleOwner, pid: String) {
        val param = Bundle()
        mPid = pid
        param.putString("pid", pid)

        // Created before the request, so the failure path passes an empty list.
        val urls = ArrayList<String?>()
        TradeApiFacade.getImagePreviewUrl(NetDiskApplication.getInstance(), lifecycleOwner, param, object : ResultCallBack {
            override fun onSuccess(obj: Any) {
                val bundle = obj as Bundle
                val data = bundle.getString("data")
                // If there is no data, the view still receives success, with an empty list.
                if (data != null) {
                    tradeInfo = Gson().fromJson(data, TradeImageInfo::class.java)
                    // Ownership decides whether a tap downloads the original or shows the buy
                    // prompt.
                    isOwner = tradeInfo!!.isOwner
                    for (item in tradeInfo!!.thumbnails) {
                        urls.add(item.url)
                    }
                }

                view.loadDataFinish(true, urls)
            }

            override fun onFail(resCode: Int, resMsg: String?) {
                view.loadDataFinish(false, urls)
            }
        })

    }

    override fun getItemSize(position: Int): Long {
        // Throws if no info has loaded or the entry has no size; get throws for a position outside
        // the list.
        return tradeInfo?.thumbnails?.get(position)?.size!!
    }

    override fun handleOriginClick(pos: Int) {
        if (isOwner) {
            val thumbnail = tradeInfo?.thumbnails?.get(pos)
            val url = thumbnail?.url
            // Example: an owned item with a network URL whose skuid is not in the set downloads;
            // after it finishes, its skuid is in the set and the same tap opens the file. A null
            // skuid is checked as "".
            if (NetworkConfig.isNetworkUrl(url) && !downloadedSkuids.contains(thumbnail?.skuid ?: "")) {
                downloadProduct(pos)
            } else {
                openLocalPreview(pos)
            }
        } else {
            showBuyDialog()
        }
    }

    /**
     * 下载数字商品
     */
    private fun downloadProduct(pos: Int) {

        val item = tradeInfo?.thumbnails?.get(pos)!!
        // Passes the product type, size, pid and item metadata; the size must be present because
        // of the !!.
        TradeApiFacade.downloadProduct(view.getActivity() as Context, view.getActivity().lifecycleOwner,
                tradeInfo!!.type, item.size!!, mPid, item.skuid, item.name, item.format,
                object : DownloadListener {
                    override fun onDownloadStart(skuid: String?) {
                        Logger2.d("DB PIC", "onDownloadStart pos:" + pos + ",skuid:" + skuid)
                        // Reporting 0 makes the view show the progress bar at 0%.
                        view.updateProgress(pos, 0)
                    }

                    override fun onDownloadRunning(progerss: Int, skuid: String?) {
                        Logger2.d("DB PIC", "onDownloadRunning  pos:" + pos + ",progerss:" + progerss + ",skuid:" + skuid)
                        view.updateProgress(pos, progerss)
                    }

                    override fun onDownloadFinish(state: Int, skuid: String) {
                        when (state) {
                            2 -> {

                                //下载成功，同一skuid只处理一次
                                if (!downloadedSkuids.contains(skuid)) {
                                    downloadedSkuids.add(skuid)
                                    Logger2.d("DB PIC", "onDownloadFinish  pos:" + pos + ",state:" + state + ",skuid:" + skuid)
                                    // updateUrl runs before the 100% update, so the redraw sees a
                                    // local path and shows the open label instead of "100%".
                                    view.updateUrl(pos, TradeApiFacade.hybridActionGetLocalPath(NetDiskApplication.getInstance(), mPid, item.skuid!!, 0))
                                    view.updateProgress(pos, 100)
                                }
                            }
                            // States 4 to 6 are reported as errors; any other state is ignored.
                            4,
                            5,
                            6 -> {
                                view.onDownloadError()
                            }
                        }

                    }

                })
    }

    /**
     * 打开本地预览
     */
    private fun openLocalPreview(pos: Int) {
        val localPath = TradeApiFacade.hybridActionGetLocalPath(NetDiskApplication.getInstance(), mPid, tradeInfo!!.thumbnails[pos].skuid!!, 0)
        // Opens only when a path comes back and the file exists; otherwise the tap does nothing.
        if (localPath != null && File(localPath).exists()) {
            AppRecommendLauncher().openAppRecommend(BaseApplication.mContext, mPid, localPath, "", tradeInfo!!.thumbnails[pos].size!!)
        }
    }

    override fun buyProduct() {
        // The purchase request body is a JSON object holding only the pid.
        val jsonObject = JSONObject()
        jsonObject.put("pid", mPid)
        TradeApiFacade.buyTradeProduction(NetDiskApplication.getInstance(), view.getActivity() as FragmentActivity, view.getActivity().lifecycleOwner, jsonObject.toString(), object : ResultCallBack {
            override fun onSuccess(obj: Any) {
                // A successful purchase closes the screen, and a failure is ignored.
                view.getActivity().finish()
            }

            override fun onFail(resCode: Int, resMsg: String?) {

            }
        })
    }

    /**
     * 未拥有当前权益，提示跳转购买页面
     */
    private fun showBuyDialog() {
        // The dialog's OK button leads back to buyProduct.
        view.showIntroduceToBuy()
    }


}
