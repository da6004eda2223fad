package com.baidu.netdisk.businessplatform.extension

import android.text.TextUtils

/**
 * 为 url 添加查询参数
 *
 * @param paramsName String 参数名
 * @param value String 参数值
 * @return String 添加后的 url
 */
fun String.appendUrlParam(paramsName: String, value: String): String {
    // Empty urls and urls that already carry the parameter come back unchanged. The value is not
    // encoded: "a?x=1" with y=2 gives "a?x=1&y=2".
    return if (!TextUtils.isEmpty(this)
        && !this.contains("&${paramsName}=")
        && !this.contains("?${paramsName}=")) {
        "${this}${if (this.contains("?")) "&" else "?"}${paramsName}=${value}"
    } else {
        this
    }
}
