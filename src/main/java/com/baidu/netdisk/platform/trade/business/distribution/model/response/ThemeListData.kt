/*
 * Serializable holder for one theme list: the ShowBillItem array plus the integer count and
 * has_more values from JSON. equals, hashCode and toString handle the array by content through
 * java.util.Arrays, so two instances whose items are equal element by element compare equal.
 */
package com.baidu.netdisk.platform.trade.business.distribution.model.response

import com.baidu.netdisk.platform.trade.business.distribution.model.ShowBillItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Arrays

/**
 * 主题列表数据
 */
internal class ThemeListData: Serializable {

    /**
     * 主题列表
     */
    @SerializedName("theme_list")
    lateinit var themeList: Array<ShowBillItem>
        private set

    /**
     * 总数量
     */
    @SerializedName("count")
    private var count: Int = 0

    /**
     * 是否有更多数据
     */
    @SerializedName("has_more")
    private var hasMore: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ThemeListData

        if (count != other.count) return false
        if (hasMore != other.hasMore) return false
        if (!Arrays.equals(themeList, other.themeList)) return false

        return true
    }

    /**
     * Folds count, then hasMore, then the array's content hash with multiplier 31; for example,
     * count 2 and hasMore 1 give 31*2+1 = 63 before the array hash is mixed in.
     */
    override fun hashCode(): Int {
        var result = count
        result = 31 * result + hasMore
        result = 31 * result + Arrays.hashCode(themeList)
        return result
    }

    override fun toString(): String =
            "ThemeListData(" +
                    "count=$count, " +
                    "hasMore=$hasMore, " +
                    "list=${Arrays.toString(themeList)}" +
                    ")"

}
