/*
 * Describes, for each H5 page, where to load it from and whether it is shown natively, offline or
 * online, in a form Gson fills from JSON through the SerializedName keys. The page type codes 1 to
 * 3 each pick one DetailItem from pagesmap. The three getters then read that item's URL, view
 * state or package id. Each getter has its own result for unknown codes.
 */
package com.baidu.netdisk.tradeplatform.config.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class H5OfflineConf {
    @SerializedName("pagehost")
    var pagehost = DEFAULT_HOST
    @SerializedName("pagesmap")
    var pagesmap = H5PageMapItem()
    companion object {
        val TAG: String = this.javaClass.simpleName

        const val DOC_DETAIL_PAGE = 2
        const val BOOK_HOME_PAGE = 1
        const val PIC_DETAIL_PAGE = 3
        // Possible values of DetailItem.viewstate; 0 is also the viewstate default and what
        // getVisitState returns for unknown page types.
        const val VISIT_STATE_NATIVE = 0
        const val VISIT_STATE_OFFLINE = 1
        const val VISIT_STATE_ONLINE = 2
        const val DEFAULT_HOST = "https://cloud.example"
    }
    class H5PageMapItem : Serializable {
        @SerializedName("docdetail")
        var docdetail = DetailItem("/mall/wap/home/listpage?offlinemode=1")
        @SerializedName("bookhome")
        var bookhome = DetailItem("/mall/wap/home/bookhome")
        @SerializedName("picdetail")
        var picdetail = DetailItem("/mall/wap/home/listpage?offlinemode=1")
    }

    class DetailItem(path: String = "") : Serializable {
        /**
         * Starts as DEFAULT_HOST and is read-only in Kotlin, so only deserialized data can change
         * it.
         */
        @SerializedName("host")
        val host: String = DEFAULT_HOST
        @SerializedName("path")
        val path: String = path
        @SerializedName("viewstate")
        var viewstate: Int = 0
        @SerializedName("pkgid")
        var pkgid = ""
    }

    /**
     * @return 页面类型对应的页面地址，未知的页面类型返回 null
     */
    fun getForwardUrl(type: Int): String? {
        // Unknown type codes give null rather than a URL, e.g. type 4 returns null.
        return when (type) {
            BOOK_HOME_PAGE -> getBusinessUrl(pagesmap.bookhome)
            DOC_DETAIL_PAGE -> getBusinessUrl(pagesmap.docdetail)
            PIC_DETAIL_PAGE -> getBusinessUrl(pagesmap.picdetail)
            else -> null
        }
    }

    fun getVisitState(type: Int): Int {
        return when (type) {
            BOOK_HOME_PAGE -> {
                pagesmap.bookhome.viewstate
            }
            DOC_DETAIL_PAGE -> {
                pagesmap.docdetail.viewstate
            }
            PIC_DETAIL_PAGE -> {
                pagesmap.picdetail.viewstate
            }
            else -> VISIT_STATE_NATIVE
        }
    }

    /**
     * Unknown type codes return the string "-1" instead of an item's pkgid.
     */
    fun getPackageId(type:Int):String{
        return when(type) {
            BOOK_HOME_PAGE -> {
                pagesmap.bookhome.pkgid
            }
            DOC_DETAIL_PAGE -> {
                pagesmap.docdetail.pkgid
            }
            PIC_DETAIL_PAGE -> {
                pagesmap.picdetail.pkgid
            }
            else ->{
                "-1"
            }
        }
    }

    private fun getBusinessUrl(item: DetailItem): String {
        // An item's own host wins; pagehost is used only when that host is null or empty.
        val host = if (!TextUtils.isEmpty(item.host)) {
            item.host
        } else {
            pagehost
        }
        // Host and path are joined with no separator, so each path needs its leading slash, as the
        // default paths have.
        return "$host${item.path}"
    }
}
