/*
 * Drives poster sharing for a product: it loads product details, asks the distribution service for
 * a share bill with its list of poster themes, then downloads the poster image and hands its local
 * path to the caller. Callers get results through callback functions, each wrapped in a fresh
 * LiveData observed with the activity as lifecycle owner, as a pair of a success flag and a file
 * path. getThemeList must succeed before createSharePage runs, because it stores the product
 * details that createSharePage reads. Each downloaded poster path is recorded so the file is
 * deleted when the view model is cleared.
 */
package com.baidu.netdisk.platform.trade.business.distribution.viewmodel

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.trade.business.distribution.model.IDistribution
import com.baidu.netdisk.platform.trade.business.distribution.model.ShowBillItem
import com.baidu.netdisk.platform.trade.business.distribution.model.response.GetShowBillListResponse
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.api.ServerResult
import com.baidu.netdisk.tradeplatform.api.State
import com.baidu.netdisk.tradeplatform.api.requestServer
import com.baidu.netdisk.tradeplatform.library.view.toast
import com.baidu.netdisk.tradeplatform.product.model.BaseProductDetailsFields
import com.baidu.netdisk.tradeplatform.product.view.SHARE_AUDIO_ALBUM_URL_PREFIX
import com.baidu.netdisk.tradeplatform.product.view.SHARE_AUDIO_SINGLE_URL_PREFIX
import com.baidu.netdisk.tradeplatform.product.view.SHARE_OTHER_PRODUCT_ALBUM_URL_PREFIX
import com.baidu.netdisk.tradeplatform.product.view.SHARE_VIDEO_ALBUM_URL_PREFIX
import com.baidu.netdisk.tradeplatform.product.viewmodel.ProductViewModel
import com.bralatec.library.objectpersistence.utils.DebugLog
import java.io.File

@Tag("DistributionViewModel")
class DistributionViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Local paths of posters from successful downloads; being a set, a path returned twice is
     * kept, and deleted, once.
     */
    private val downloadedFiles = HashSet<String>()
    private val distribution = serviceOf<IDistribution>()
    /**
     * Assigned only after a successful details load in getThemeList; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var productData: BaseProductDetailsFields

    fun getThemeList(
        activity: FragmentActivity,
        pid: String,
        currentShowBillObserver: (Pair<Boolean, String?>) -> Unit,
        listObserver: (Array<ShowBillItem>) -> Unit
    ) {
        // The ProductViewModel is scoped to the activity, so the details request goes through the
        // instance that activity's other users share.
        ViewModelProviders.of(activity).get(ProductViewModel::class.java).getDetails(activity, pid, "") { state, result ->
            val resultData = result.getSerializable("com.baidu.netdisk.RESULT")
            // Posting to LiveData bound to the activity means callbacks run on the main thread and
            // only while the activity is at least started.
            val currentShowBillData = MutableLiveData<Pair<Boolean, String?>>()
            currentShowBillData.observe(activity, FunctionObserver(currentShowBillObserver))
            val listData = MutableLiveData<Array<ShowBillItem>>()
            listData.observe(activity, FunctionObserver(listObserver))
            if (state == State.SUCCESS && resultData is BaseProductDetailsFields) {
                productData = resultData
                requestServer {
                    // The cover is the second thumbnail when there are two or more, else the
                    // first: with three thumbs, thumbs[1].url is sent. A missing title, podcaster
                    // list, thumb list or URL becomes an empty string.
                    distribution.shareDistribution(activity, it, pid, productData.title ?: "", buildShareUrl(productData),
                            productData.spu?.getPodcastersString(" ") ?: "",
                            productData.thumbs?.let { thumbs ->
                                if (!thumbs.isNullOrEmpty()) {
                                    (if (thumbs.size > 1) thumbs[1] else thumbs[0])?.url ?: ""
                                } else {
                                    ""
                                }
                            } ?: "")
                }.observe(activity, Observer<ServerResult> { serverResult ->
                    val resourceData = serverResult?.result?.getSerializable("com.baidu.netdisk.RESULT")
                    if (serverResult?.state == State.SUCCESS && resourceData is GetShowBillListResponse) {
                        // The theme list is posted before the poster download starts, so the list
                        // callback can arrive before the poster result.
                        listData.postValue(resourceData.themeData.themeList)
                        requestServer({ downloadResult ->
                            val file = downloadResult.result.getString("com.baidu.netdisk.RESULT", null)
                            // A successful state with a null or empty path still counts as failure
                            // and posts (false, null).
                            if (downloadResult.state == State.SUCCESS && !file.isNullOrEmpty()) {
                                downloadedFiles.add(file)
                                currentShowBillData.postValue(Pair(true, file))
                            } else {
                                currentShowBillData.postValue(Pair(false, null))
                            }
                        }) {
                            // Requests the poster for the bcode that came back with the theme
                            // list.
                            distribution.shareBillByCode(activity, it, resourceData.bcode)
                        }
                    } else {
                        currentShowBillData.postValue(Pair(false, null))
                        // Toasts appear only when the details or bill-list requests fail; a failed
                        // poster download reports through the callback alone.
                        activity.toast(R.string.tradeplatform_share_poster_failed)
                    }
                })
            } else {
                currentShowBillData.postValue(Pair(false, null))
                activity.toast(R.string.tradeplatform_share_poster_failed)
            }
        }
    }

    /**
     * Needs productData set by a prior successful getThemeList call.
     */
    fun createSharePage(activity: Activity, pid: String, themeId: String,
                        currentShowBillObserver: (Pair<Boolean, String?>) -> Unit) {
        requestServer({ serverResult ->
            val currentShowBillData = MutableLiveData<Pair<Boolean, String?>>()
            currentShowBillData.observe(activity as LifecycleOwner, FunctionObserver(currentShowBillObserver))
            if (serverResult.state == State.SUCCESS) {
                // The string from the themed share request is passed on unchanged to shareBill;
                // null or empty ends the flow with (false, null).
                serverResult.result.getString("com.baidu.netdisk.RESULT", null).apply {
                    if (!isNullOrEmpty()) {
                        requestServer({ downloadResult ->
                            val file = downloadResult.result.getString("com.baidu.netdisk.RESULT", null)
                            if (downloadResult.state == State.SUCCESS && !file.isNullOrEmpty()) {
                                downloadedFiles.add(file)
                                currentShowBillData.postValue(Pair(true, file))
                            } else {
                                currentShowBillData.postValue(Pair(false, null))
                            }
                        }) {
                            distribution.shareBill(activity, it, this@apply, themeId)
                        }
                    } else {
                        currentShowBillData.postValue(Pair(false, null))
                    }
                }
            } else {
                currentShowBillData.postValue(Pair(false, null))
            }
        }) {
            // Builds the same title, share URL, podcaster and cover arguments as getThemeList,
            // adding the chosen theme id.
            distribution.shareDistributionWithTheme(activity, it, pid, productData.title ?: "", buildShareUrl(productData),
                    productData.spu?.getPodcastersString(" ") ?: "",
                    productData.thumbs?.let { thumbs ->
                        if (!thumbs.isNullOrEmpty()) {
                            (if (thumbs.size > 1) thumbs[1] else thumbs[0])?.url ?: ""
                        } else {
                            ""
                        }
                    } ?: "", themeId)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Remove the poster files downloaded while this view model was alive
        for (path in downloadedFiles) {
            // Deletion results are ignored, so a path whose file is already gone is passed over
            // without error.
            DebugLog.log(path)
            File(path).delete()
        }
    }

    private fun buildShareUrl(data: BaseProductDetailsFields): String {
        // Picks the URL prefix by product type and appends the pid: type 1 uses the video album
        // prefix, type 2 with pType 0 the single audio prefix, type 2 with any other pType the
        // audio album prefix, and any other type the generic album prefix; for example type 2,
        // pType 0, pid "p1" gives the single audio prefix followed by "p1".
        return when (data.type) {
            1 -> "$SHARE_VIDEO_ALBUM_URL_PREFIX${data.pid}"

            2 -> if (data.pType == 0) {
                "$SHARE_AUDIO_SINGLE_URL_PREFIX${data.pid}"
            } else {
                "$SHARE_AUDIO_ALBUM_URL_PREFIX${data.pid}"
            }

            else -> "$SHARE_OTHER_PRODUCT_ALBUM_URL_PREFIX${data.pid}"
        }
    }
}
