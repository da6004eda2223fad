/*
 * Gson target for the lock-status query: BaseNetResponse fields plus data, which stays null when
 * the body has no data key.
 */
package com.baidu.netdisk.qrunlock.server.response

import android.os.Parcelable
import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse
import com.baidu.netdisk.qrunlock.server.model.QrLockStatusData
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 查询锁定状态Response
 *
 */
@Parcelize
class QuaryLockStatusResponse : BaseNetResponse(), Parcelable{

    @SerializedName("data")
    var data: QrLockStatusData? = null

}
