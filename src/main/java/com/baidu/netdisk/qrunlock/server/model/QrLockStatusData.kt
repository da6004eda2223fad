package com.baidu.netdisk.qrunlock.server.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 锁定详情对象
 *
 * @param device    设备信息
 * @param isCurrent 是否为当前设备
 * @param status    锁定状态
 * @param uname     登录的账号用户名
 */
@Parcelize
class QrLockStatusData(
    @SerializedName("device")
    var device :String="",
    @SerializedName("uname")
    var uname:String ="",
    @SerializedName("status")
    var status :Int =-1,
    @SerializedName("is_current")
    var isCurrent:Int =-1,
) : Parcelable
