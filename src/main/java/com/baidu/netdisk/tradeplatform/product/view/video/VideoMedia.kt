package com.baidu.netdisk.tradeplatform.product.view.video

import android.os.Parcelable
import com.baidu.netdisk.tradeplatform.product.model.BaseProductDetailsFields
import kotlinx.android.parcel.Parcelize

/**
 * 类描述：单个视频数据类
 */
@Parcelize
data class VideoMedia(
    /** 视频信息 */
    val videoInfo: BaseProductDetailsFields,
    /** 播放的id */
    val playId: String
) : Parcelable
