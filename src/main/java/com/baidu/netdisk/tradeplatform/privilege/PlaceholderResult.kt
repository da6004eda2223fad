/*
 * Pairs a result text with a mutable list of integer-array index entries.
 */
package com.baidu.netdisk.tradeplatform.privilege

import java.util.ArrayList

data class PlaceholderResult(
        val resultText: String,
        val resultIndexList : ArrayList<Array<Int>>
)
