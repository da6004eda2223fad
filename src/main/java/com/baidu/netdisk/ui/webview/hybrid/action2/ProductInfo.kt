/*
 * Holds product fields that Gson reads from JSON, and several @SerializedName keys differ from the
 * property names. The setters are private, so code outside the class cannot change these fields.
 * pageType has no key and starts at -1.
 */
package com.baidu.netdisk.ui.webview.hybrid.action2

import com.google.gson.annotations.SerializedName

/**
 * @package com.baidu.netdisk.ui.webview.hybrid.action2
 * *
 * @ClassName: ProductInfo
 * *
 * @Description: 保存商品信息
 */
class ProductInfo {

    var pageType = -1

    @SerializedName("prodtype")
    var prodType: String? = null
        private set

    @SerializedName("mallReferrer")
    var mallReferrer: String? = null
        private set

    @SerializedName("porigin")
    var origin: String? = null
        private set

    @SerializedName("pid")
    var pid: String? = null
        private set

    @SerializedName("sid")
    var sid: String? = null
        private set

    @SerializedName("type")
    var type: String? = null
        private set

}
