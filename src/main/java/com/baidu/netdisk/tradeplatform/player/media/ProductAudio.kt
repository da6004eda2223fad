/*
 * Models a purchasable audio item as a Media whose playId joins pid and skuId, and resolves where
 * it plays from. refreshPlayPath tries a finished local cache task first. Otherwise it branches on
 * resource: server M3U8 (a local m3u8 cache or a signed streaming URL) or Qingting FM through
 * QTSDKWrap. It writes the chosen path onto the inherited path field before calling finish, so a
 * later getContentValue stores that path. Playlist moves go to AudioPlayListHandler, and progress
 * is saved and loaded through AudioPlayRecordHandler.
 */
package com.baidu.netdisk.tradeplatform.player.media

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.baidu.netdisk.component.external.api.AudioCacheApiHelper
import com.baidu.netdisk.kotlin.database.extension.ContentValues
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.api.CommonParametersInterceptor
import com.baidu.netdisk.tradeplatform.api.Server
import com.baidu.netdisk.tradeplatform.download.persistence.task.MediaTaskInfo
import com.baidu.netdisk.tradeplatform.download.persistence.task.Task
import com.baidu.netdisk.tradeplatform.download.server.TaskManagerProxy
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.player.core.PlayCore
import com.baidu.netdisk.tradeplatform.player.playlist.audio.AudioPlayListHandler
import com.baidu.netdisk.tradeplatform.player.playlist.repository.AudioPlayRecordHandler
import com.baidu.netdisk.tradeplatform.player.qtfm.QTSDKWrap
import okhttp3.HttpUrl

// 高品精品音频media
@Tag("ProductAudio")
class ProductAudio(
        val skuId: String,
        val pid: String,
        val pType: Int,
        val resource: Int,
        val purchased: Int,
        val trial: Int,
        val qtChannelId: String?,
        val qtProgramId: String?,
        albumId: String, title: String?, desc: String?,
        duration: Long, coverUrl: String?,
        privilegeType:Int?,
        sid:String?,
        val dataId: Int = 0,
        val position: Int = 0,
        val showPosition: Int = 0,
        val pOrigin: String?
) : Media(getPlayId(skuId, pid), albumId, 1, null, title, desc, duration, coverUrl, privilegeType, sid) {

    /**
     * Builds a minimal item: resource, purchased and trial become 0, and albumId defaults to pid.
     * With resource 0, refreshPlayPath can only return a cached task path; otherwise it reports
     * finish(null, null).
     */
    constructor(
            skuId: String, pid: String, privilegeType: Int?,pOrigin:String?,
            albumId:String = pid,
    ) : this(skuId, pid, 0, 0, 0, 0, "",
            "", albumId, "", "", 0L, "",privilegeType,"",pOrigin =pOrigin)

    companion object {

        // 服务端m3u8播放地址
        const val RESOURCE_SERVICE_M3U8 = 100

        // 蜻蜓FM
        const val RESOURCE_QINGTING = 101

        // 专辑商品
        const val ALBUM_PRODUCT = 1

        // 商品已购
        const val PURCHASED = 1

        // 支持试听
        const val TRIAL = 1

        const val PART_TRIAL = 5

        // The result is the playId passed to Media and compared in equals; for example pid "p1"
        // and skuId "s2" give "p1&s2".
        fun getPlayId(skuId: String, pid: String) : String {
            return "$pid&$skuId"
        }

        // Turns one cursor row into an item; CACHE_PARSER below does the same for a download task
        // plus a list position and may yield null.
        val PARSER: (Cursor) -> ProductAudio = { cursor -> ProductAudioParser(cursor) }

        val CACHE_PARSER: (MediaTaskInfo, Int) -> ProductAudio? = { taskInfo, position -> ProductAudioCacheParser(taskInfo, position) }

        // 获取m3u8 url 地址
        fun getPlayM3u8Url(skuId: String, pid: String, owner: Boolean, privilegeType: Int?, pOrigin: String?): String {
            // Unix seconds; the same value feeds the sign and the timestamp query parameter, so
            // both must come from this one reading.
            val timestamp  = System.currentTimeMillis() / 1000;
            val sign = MediaAntiSpam.getSign(pid, skuId, timestamp)
            // preview=0 is sent for an owner, or for an enjoy-freely account with privilegeType 1;
            // everyone else gets preview=1. porigin and sign are appended only when non-empty.
            val urlBuilder = "${Server.host}/pmall/file/streaming?pid=$pid&sku_id=$skuId" +
                    "${if (owner) "&preview=0" else if (Account.isEnjoyFreelyUser() && privilegeType == 1) "&preview=0"
                    else "&preview=1"}" +
                    "${if (pOrigin.isNullOrEmpty()) "" else "&porigin=${pOrigin}"}" +
                    "${if (sign.isNullOrEmpty()) "" else "&sign=$sign"}" +
                    "&timestamp=$timestamp"
            // If the string does not parse as an HttpUrl, the raw string is returned without the
            // common query parameters.
            val builder = HttpUrl.parse(urlBuilder)?.newBuilder()
            if (builder != null) {
                CommonParametersInterceptor(null, null).addCommonQueryParameters(builder)
                return builder.build().url().toString()
            }
            return urlBuilder
        }

        // 获取本地m3u8
        fun getLocalM3u8Path(skuId: String, pid: String): String {
            // The cache key "pid_skuId" must match the key refreshPlayPath passes to
            // isM3u8Available.
            return AudioCacheApiHelper.getM3u8CacheFilePath("${pid}_${skuId}")
        }
    }

    override fun getCurrentPid(): String? {
        return pid
    }

    override fun getCurrentSkuId(): String? {
        return skuId
    }

    override fun getCurrentPOrigin(): String? {
        return pOrigin
    }

    override fun isM3U8Source() = resource == RESOURCE_SERVICE_M3U8

    override fun isThirdPartSource() = resource == RESOURCE_QINGTING

    /**
     * Only a media task of type 1 with cacheState 2 counts as offline-playable; the online
     * resource type is not consulted.
     */
    override fun isSupportOffLine(context: Context): Boolean {
        // 只处理M3U8本地缓存任务
        val cacheTask = TaskManagerProxy(context).getMediaTaskSync(1, Task.generateTaskId(pid, skuId))
        if (cacheTask != null && cacheTask.cacheState == 2) {
            return true
        }
        return false
    }

    /**
     * True when the user may not play. For example, purchased 0, trial 0 and a non-enjoy-freely
     * account return true, while trial PART_TRIAL alone returns false.
     */
    private fun isInterceptPlay(): Boolean {
        return !(this.purchased == PURCHASED || this.trial == TRIAL
                || this.trial == PART_TRIAL || (Account.isEnjoyFreelyUser() && privilegeType == 1))
    }

    /**
     * Always answers through finish, either synchronously or, for Qingting, in the SDK callback. A
     * null path with a null error means no playable source.
     */
    override fun refreshPlayPath(context: Context, finish: (newPath : String?, error : PlayCore.ErrorInfo?) -> Unit) {
        // 只处理M3U8本地缓存任务
        val cacheTask = TaskManagerProxy(context).getMediaTaskSync(1, Task.generateTaskId(pid, skuId))
        if (cacheTask != null && cacheTask.cacheState == 2) {
            // The access check applies only to the cached-file branch, where a blocked item yields
            // error code 3301 instead of the local file.
            if (isInterceptPlay()) {
                finish(null, PlayCore.ErrorInfo(3301))
            } else {
                finish(cacheTask.cacheFilePath, null)
            }
            return
        }
        when (resource) {
            RESOURCE_SERVICE_M3U8 -> {
                // 优先使用本地m3u8缓存
                if (AudioCacheApiHelper.isM3u8Available("${pid}_${skuId}")) {
                    path = getLocalM3u8Path(skuId, pid)
                } else {
                    path = getPlayM3u8Url(skuId, pid, this.purchased == PURCHASED, privilegeType, pOrigin)
                }
                // onlineUrl always holds the remote URL, even when path is the local m3u8.
                // Building it again gives a fresh timestamp and sign.
                this.onlineUrl = getPlayM3u8Url(skuId, pid, this.purchased == PURCHASED, privilegeType, pOrigin)
                finish(path, null)
            }
            RESOURCE_QINGTING -> {
                // Both Qingting ids are required; otherwise finish reports no path and no error.
                if (TextUtils.isEmpty(qtChannelId) || TextUtils.isEmpty(qtProgramId)) {
                    finish(null, null)
                    return
                }
                val qtSdkWrap = QTSDKWrap()
                // Ids that are not numeric are sent to the SDK as 0.
                qtSdkWrap.getAudioURL(context, qtChannelId?.toIntOrNull() ?: 0, qtProgramId?.toIntOrNull() ?: 0) { editions ->
                    if (editions == null) {
                        finish(null, null)
                    } else {
                        path = QTSDKWrap().getLowBitrateURLFromEditions(editions)
                        finish(path, null)
                    }
                }
            }
            else -> finish(null, null)
        }
    }

    override fun next(context: Context, result: (Media?) -> Unit) {
        // The playlist handler looks up the neighbour of this item and passes it on unchanged,
        // null when there is none.
        AudioPlayListHandler().findNext(context, this) { result(it) }
    }

    override fun last(context: Context, result: (Media?) -> Unit) {
        AudioPlayListHandler().findLast(context, this) { result(it) }
    }

    override fun saveRate(context: Context, rate: Long, duration: Long) {
        AudioPlayRecordHandler.save(context, this, rate, duration)
    }

    override fun loadRate(context: Context, rate: (Long) -> Unit) {
        AudioPlayRecordHandler.loadPlayRate(context, albumId, playId) {
            // A purchased PART_TRIAL item whose record state is 1 resumes from the record's
            // duration field rather than its rate.
            if (this@ProductAudio.purchased == PURCHASED && it.state == 1 &&  this@ProductAudio.trial == PART_TRIAL) {
                rate(it.duration)
            } else {
                rate(it.rate)
            }
        }
    }

    /**
     * Two ProductAudio objects are equal only if playId and purchased both match, so the same
     * track before and after purchase compares unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ProductAudio) {
            return other.playId == playId && other.purchased == purchased
        }
        return super.equals(other)
    }

    //  是否是专辑的商品
    fun isAlbumProduct() = pType != 0

    /**
     * Compares against the literal 1, the same value as PURCHASED.
     */
    fun isPurchased() = this.purchased == 1

    /**
     * Maps fields to ProductAudioContract columns for persistence. URL takes the current path, so
     * it is empty until refreshPlayPath sets one; dataId is not written.
     */
    fun getContentValue() = ContentValues {
        ProductAudioContract.PLAY_ID - playId
        ProductAudioContract.ALBUM_ID - albumId
        ProductAudioContract.URL - path
        ProductAudioContract.TITLE - title
        ProductAudioContract.DESC - desc
        ProductAudioContract.DURATION - duration
        ProductAudioContract.COVER_URL - coverUrl
        ProductAudioContract.SKUID - skuId
        ProductAudioContract.PID - pid
        ProductAudioContract.PTYPE - pType
        ProductAudioContract.RESOURCE - resource
        ProductAudioContract.PURCHASED - purchased
        ProductAudioContract.TRIAL - trial
        ProductAudioContract.QT_CHANNELID - qtChannelId
        ProductAudioContract.QT_PROGRAMID - qtProgramId
        ProductAudioContract.POSITION - position
        ProductAudioContract.SHOW_POSITION - showPosition
        ProductAudioContract.P_ORIGIN - pOrigin
        ProductAudioContract.PRIVILEGE_TYPE - privilegeType
        ProductAudioContract.SID - sid
    }

    /**
     * Lists this class's fields, then appends the Media description from super.toString().
     */
    override fun toString(): String {
        return "ProductAudio(skuId='$skuId', pid='$pid', pType=$pType," +
                " resource=$resource, purchased=$purchased, trial=$trial," +
                " qtChannelId=$qtChannelId, qtProgramId=$qtProgramId, dataId=$dataId," +
                " position=$position, showPosition=$showPosition) " + super.toString()
    }

}
