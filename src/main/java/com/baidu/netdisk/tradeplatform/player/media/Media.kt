/*
 * Describes one playable audio or video resource with fixed metadata, a mutable local path and an
 * online address. Equality and hashing use playId alone. The open methods give inert defaults that
 * answer synchronously through their callbacks: no next or previous item, zero saved progress, the
 * current path unchanged, an M3U8 source and no offline support. Subclasses override them to add
 * navigation, progress storage and path refresh.
 */
package com.baidu.netdisk.tradeplatform.player.media

import android.content.Context
import com.baidu.netdisk.tradeplatform.player.core.PlayCore
import java.io.Serializable

/**
 * 描述：针对业务后台，某一个资源的描述
 *
 */
open class Media : Serializable {
    val playId: String
    val albumId: String
    val type: Int
    var path: String? = ""
    val title: String?
    val desc: String?
    val duration: Long
    val coverUrl: String?
    val privilegeType: Int?
    val sid: String?
    /** 在线播放地址 */
    var onlineUrl: String? = null

    constructor(playId: String, albumId: String,
                type: Int, path: String?,
                title: String?, desc: String?,
                duration: Long, coverUrl: String?,
                privilegeType: Int?, sid: String?) {
        this.playId = playId
        this.albumId = albumId
        this.type = type
        this.path = path
        this.title = title
        this.desc = desc
        this.duration = duration
        this.coverUrl = coverUrl
        this.privilegeType = privilegeType
        this.sid = sid
    }

    /**
     * Two Media with the same playId are equal even if path, title or type differ, while anything
     * that is not a Media falls back to identity comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is Media) {
            return other.playId == playId
        }
        return super.equals(other)
    }

    /**
     * Hashes playId alone to stay consistent with equals in hash-based collections.
     */
    override fun hashCode(): Int {
        return playId.hashCode()
    }

    /** 默认值为空，子类可重写该方法*/
    open fun getCurrentPid() :String? = null

    /** 默认值为空，子类可重写该方法*/
    open fun getCurrentPOrigin() :String? = null

    /** 默认值为空，子类可重写该方法*/
    open fun getCurrentSkuId() :String? = null

    /** 用户刷新播放路径 */
    open fun refreshPlayPath( context: Context, finish: (String?,PlayCore.ErrorInfo?) -> Unit) {
        // Calls back at once with the stored path and no error.
        finish.invoke(path, null)
    }

    /** 默认值为M3U8播放源 */
    open fun isM3U8Source() : Boolean = true

    /** 是否为第三方播放源，默认不是 */
    open fun isThirdPartSource() : Boolean = false

    /** 当前媒体是否支持离线 */
    open fun isSupportOffLine(context: Context): Boolean = false

    /**
     * Passes null straight away, meaning there is no following item, and last does the same for
     * the previous one.
     */
    open fun next(context: Context, result: (Media?) -> Unit) {
        result.invoke(null)
    }

    open fun last(context: Context, result: (Media?) -> Unit) {
        result.invoke(null)
    }

    open fun loadRate(context: Context, rate: (Long) -> Unit) {
        rate.invoke(0L)
    }

    open fun saveRate( context: Context, rate: Long, duration: Long) {}

    companion object {
        const val TYPE_AUDIO = 1
        const val TYPE_VIDEO = 2
    }

    override fun toString(): String {
        return "Media(playId='$playId', albumId='$albumId', type=$type, path=$path, " +
                "title=$title, desc=$desc, duration=$duration, " +
                "coverUrl=$coverUrl, privilegeType = $privilegeType, sid = $sid)"
    }
}
