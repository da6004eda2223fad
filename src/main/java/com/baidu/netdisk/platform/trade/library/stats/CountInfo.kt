/*
 * Holds one item's show-statistics record. When Gson excludes fields without @Expose, it
 * serializes only the annotated fields. The view is marked out of both directions and is kept only
 * for on-screen checks. Equality uses a composite key, so records differing only in position, sid
 * or blockStyle compare equal.
 */
package com.baidu.netdisk.platform.trade.library.stats

import android.view.View
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CountInfo(@Expose(deserialize = false, serialize = false) val view: View?,
                     @SerializedName("block_id") @Expose var blockId: String,
                     @SerializedName("block_style") @Expose var blockStyle: String? = null,
                     @SerializedName("position") @Expose private val position: Int,
                     @SerializedName("pid") @Expose val pid: String?,
                     @SerializedName("skuid") @Expose private val skuid: String?,
                     @SerializedName("sid") @Expose private val sid: String?,
                     @SerializedName("url") @Expose private val url: String?,
                     @SerializedName("p_origin") @Expose private val pOrigin: String?) {
    /**
     * Joins five fields with "^", and nulls print as "null". For example, pOrigin null, pid "7",
     * skuid null, url null and blockId "b" give "null^7^null^null^b". Because blockId is a var,
     * reassigning it changes the key.
     */
    val key: String
        get() {
            return "$pOrigin^$pid^$skuid^$url^$blockId"
        }

    override fun equals(other: Any?): Boolean {
        return (other is CountInfo && other.key == key)
    }

    override fun toString(): String {
        return "CountInfo(blockId='$blockId', blockStyle=$blockStyle, position=$position, pid=$pid, skuid=$skuid, sid=$sid, url=$url, pOrigin=$pOrigin)"
    }

    /**
     * Built from the key alone, as equals is.
     */
    override fun hashCode(): Int {
        return key.hashCode()
    }
}
