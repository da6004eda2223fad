/*
 * Being a HashMap, it goes straight into Retrofit's @FieldMap, where each entry becomes one form
 * field. Callers may put more keys, such as theme_id, after construction.
 */
package com.baidu.netdisk.platform.trade.business.distribution.model.request

/**
 * 晒单（分享海报）列表请求的表单字段：商品 id、商品名、跳转链接、主播名与商品图片
 */
internal class ShowBillListRequest(
        pid: String,
        productName: String,
        jumpUrl: String,
        podcasterName: String,
        imgUrl: String
) : HashMap<String, String>() {

    init {
        put("pid", pid)
        put("product_name", productName)
        put("jump_url", jumpUrl)
        put("podcaster_name", podcasterName)
        put("img_url", imgUrl)
    }
}
