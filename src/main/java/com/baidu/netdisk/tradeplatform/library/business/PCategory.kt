/*
 * Maps a numeric product main-category code to a type name, giving null for a null code and
 * "universal" for any unlisted code.
 */
package com.baidu.netdisk.tradeplatform.library.business

object PCategory {
    /**
     * 获取商品主类型名称
     */
    fun getPCategoryName(type: Int?): String? = type?.run {
        var typeString: String? = null
        when (this) {
            1 -> typeString = "video"
            2 -> typeString = "audio"
            3 -> typeString = "image"
            4 -> typeString = "doc"
            else -> typeString = "universal"
        }
        typeString
    }
}
