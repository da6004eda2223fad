/*
 * Holds paging data for a garbage list, which Gson fills from the JSON keys named in
 * @SerializedName. Outside code can read only nextIndex and hasMore().
 */
package com.baidu.netdisk.gc.io.parser.model

import com.google.gson.annotations.SerializedName

class GarbageListInfo {
    @SerializedName("group_crashed")
    private var groupCrashed: Boolean = false

    @SerializedName("next_index")
    var nextIndex: Int = 0
        /**
         * The setter is private, so code outside this class cannot set nextIndex. Gson writes the
         * field directly by reflection.
         */
        private set

    @SerializedName("count")
    private var count: Int = 0

    @SerializedName("has_more")
    private var has_more: Boolean = false

    fun hasMore(): Boolean {
        return has_more
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GarbageListInfo) return false
        return groupCrashed == other.groupCrashed &&
                nextIndex == other.nextIndex &&
                count == other.count &&
                has_more == other.has_more
    }

    /**
     * Hashes the same four fields that equals compares, so equal instances hash alike. For
     * example, true, 2, 3, false gives 1 → 33 → 1026 → 31806.
     */
    override fun hashCode(): Int {
        var result = if (groupCrashed) 1 else 0
        result = 31 * result + nextIndex
        result = 31 * result + count
        result = 31 * result + if (has_more) 1 else 0
        return result
    }

    override fun toString(): String {
        return "GarbageListInfo(group_crashed=$groupCrashed, next_index=$nextIndex, count=$count, has_more=$has_more)"
    }
}
