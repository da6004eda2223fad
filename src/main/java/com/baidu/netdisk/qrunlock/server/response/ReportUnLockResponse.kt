package com.baidu.netdisk.qrunlock.server.response

import android.os.Parcelable
import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse
import kotlinx.android.parcel.Parcelize

/**
 * 上报锁定or解锁Response
 *
 */
@Parcelize
class ReportUnLockResponse : BaseNetResponse(), Parcelable
