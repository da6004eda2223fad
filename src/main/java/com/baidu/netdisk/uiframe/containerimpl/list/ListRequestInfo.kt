/*
 * Per-container setting that tells ListRequestContainer whether to add and remove the footer card.
 * It defaults to true.
 */
package com.baidu.netdisk.uiframe.containerimpl.list

import java.io.Serializable

public class ListRequestInfo(needFooter: Boolean = true): Serializable{
    public fun getNeedFooter():Boolean{
        return needFooter
    }

    private val needFooter:Boolean = needFooter
}
