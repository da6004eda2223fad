package com.baidu.netdisk.tradeplatform.library

import android.os.Bundle
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.w

/**
 * The signed-in user of the trade platform, filled in from the init Intent's extras by invoke.
 * Every field stays null until its key has been supplied.
 */
@Tag("Account")
object Account {

    /** 登录态 BDUSS，为空时不能访问交易平台 */
    @JvmField
    var bduss: String? = null

    @JvmField
    var stoken: String? = null

    @JvmField
    var uid: String? = null

    @JvmField
    var name: String? = null

    @JvmField
    var avatarUrl: String? = null

    /** 设备 CUID，作为通用参数上传 */
    @JvmField
    var cuid: String? = null

    /** 是否为畅享会员（由 VIP 特权查询写入） */
    @JvmField
    var enjoyFreelyUser: Boolean = false

    object Key {
        const val BDUSS = "BDUSS"
        const val STOKEN = "STOKEN"
        const val UID = "UID"
        const val NAME = "NAME"
        const val AVATAR_URL = "AVATAR_URL"
        const val CUID = "CUID"
    }

    @JvmStatic
    fun getUid(): String? = uid

    @JvmStatic
    fun isEnjoyFreelyUser(): Boolean = enjoyFreelyUser

    /**
     * Only keys present in the Bundle overwrite a field. A new user (another uid) starts without
     * the enjoy-freely flag until it is queried again. Returns the singleton.
     */
    operator fun invoke(data: Bundle): Account {
        try {
            if (data.containsKey(Key.UID)) {
                val newUid = data.getString(Key.UID)
                if (newUid != uid) {
                    enjoyFreelyUser = false
                }
                uid = newUid
            }
            if (data.containsKey(Key.BDUSS)) {
                bduss = data.getString(Key.BDUSS)
            }
            if (data.containsKey(Key.STOKEN)) {
                stoken = data.getString(Key.STOKEN)
            }
            if (data.containsKey(Key.NAME)) {
                name = data.getString(Key.NAME)
            }
            if (data.containsKey(Key.AVATAR_URL)) {
                avatarUrl = data.getString(Key.AVATAR_URL)
            }
            if (data.containsKey(Key.CUID)) {
                cuid = data.getString(Key.CUID)
            }
        } catch (e: Exception) {
            e.w()
        }
        return d()
    }

    override fun toString(): String {
        return "uid:$uid,name:$name,cuid:$cuid,enjoyFreelyUser:$enjoyFreelyUser"
    }
}
