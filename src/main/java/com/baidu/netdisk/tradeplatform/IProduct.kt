/*
 * Declares the catalogue operations of the trade platform: configuration, product and category
 * listing, detail queries per media kind, album children, search, suggestions, thumbnails and
 * preloading. Every method returns Unit, so results cannot come back as return values. All but
 * audioM3u8Preload take a nullable ResultReceiver, through which an implementation can deliver
 * them. Paged listings take either a startPosition offset or a first flag, so callers must use
 * whichever form the method declares.
 */
package com.baidu.netdisk.tradeplatform

import android.content.Context
import android.os.ResultReceiver

import com.baidu.netdisk.tradeplatform.api.response.SubHallAudios
import com.baidu.netdisk.tradeplatform.api.response.SubHallOthers
import com.baidu.netdisk.tradeplatform.category.Category

interface IProduct {
    fun config(context: Context, forceRefresh: Boolean, receiver: ResultReceiver?)
    /**
     * The order value is restricted by the SubHallOthers.Sort annotation. tid, isDesc and
     * priceRange are nullable, and isDesc here is an Int where the search methods take a String.
     */
    fun listProduct(context: Context, receiver: ResultReceiver?, type: Int, cid: Int, tid: Int?, @SubHallOthers.Sort order: Int, isDesc: Int?, priceRange: String?, startPosition: Int)
    fun listImage(context: Context, receiver: ResultReceiver?, cid: Int, tid: Int, first: Boolean)
    /**
     * Unlike listProduct, type is nullable, order is checked against SubHallAudios.Sort, and
     * paging is by the first flag instead of an offset.
     */
    fun listProductByCid(context: Context, receiver: ResultReceiver?, type: Int?, cid: Int, tid: Int?, @SubHallAudios.Sort order: Int, isDesc: Int?, priceRange: String?, first: Boolean, byNewCid: Boolean)
    fun listAreaProducts(context: Context, receiver: ResultReceiver?, areaId: Int, areaType: Int, startPosition: Int)
    fun queryDetails(context: Context, receiver: ResultReceiver?, pid: String, pOrigin: String?)
    fun queryAudio(context: Context, receiver: ResultReceiver?, pid: String, skuid: String?, pOrigin: String?)
    fun queryImage(context: Context, receiver: ResultReceiver?, pid: String, uid: String, pOrigin: String?)
    fun queryVideo(context: Context, receiver: ResultReceiver?, pid: String, skuId: String?, pOrigin: String?)
    fun queryAlbumChildAudio(context: Context, receiver: ResultReceiver?, pid: String, startPosition: Int, isReverseOrder: Boolean, albumCoverUrl: String?)
    fun queryAlbumChildVideo(context: Context, receiver: ResultReceiver?, pid: String, startPosition: Int, albumCoverUrl: String?)
    fun queryProductThumbnail(context: Context, receiver: ResultReceiver?, pid: String, skuid: String, width: Int, height: Int)
    /**
     * url defaults to null, so callers going through this interface may omit it.
     */
    fun listFeedProducts(context: Context, receiver: ResultReceiver?, severPath: String, topId: Int?, first: Boolean, url: String? = null)
    fun listSearchSug(context: Context, receiver: ResultReceiver?, keyWord: String)
    fun privilegeFlag(context: Context, receiver: ResultReceiver?, pid: String, skuid: String)
    fun searchDocument(context: Context, receiver: ResultReceiver?, type: Int, cid: Int, tid: Int?, keyword: String, sortType: String?, isDesc: String?, priceRange: String?, first: Boolean)
    fun searchAudio(context: Context, receiver: ResultReceiver?, type: Int?, cid: Int, tid: Int?, keyword: String, sortType: String?, isDesc: String?, priceRange: String?, first: Boolean, from: String?)
    fun allCategory(context: Context, receiver: ResultReceiver?, @Category.Cid cid: Int)
    fun searchImage(context: Context, receiver: ResultReceiver?, keyword: String, first: Boolean, from: String?)
    /**
     * This is the only method without a ResultReceiver, so a caller gets nothing back through this
     * call.
     */
    fun audioM3u8Preload(context: Context, skuid: String, pid: String, owner: Boolean, privilegeType: Int?, pOrigin: String?)
    fun queryAlbumChildUniversal(context: Context, receiver: ResultReceiver?, pid: String, startPosition: Int, type: Int)
}
