/*
 * Holds shared constants for the verify screens: a text size, length and text limits, a request
 * code, intent extra key strings and two status values.
 */
package com.baidu.netdisk.ui.cloudp2p

object VerifyConstants {
    @JvmField val TEXT_SIZE = 13f;
    @JvmField val maxLength = 40;
    @JvmField val verifyRequestCode = 101
    @JvmField val defaultTextLimit = 20

    @JvmField val extraQuestion = "verify_extra_question"
    @JvmField val extraType = "verify_extra_type"
    @JvmField val extraInfo = "verify_extra_info"

    @JvmField val extraInfoUk = "verify_extra_info_uk"
    @JvmField val extraInfoType = "verify_extra_info_type"
    @JvmField val extraInfoDisplayName = "verify_extra_info_display_name"
    @JvmField val extraInfoRemark = "verify_extra_info_remark"
    @JvmField val extraInfoScene = "verify_extra_info_scene"

    @JvmField val statusDefault = 0
    @JvmField val statusEnabled = 1
}
