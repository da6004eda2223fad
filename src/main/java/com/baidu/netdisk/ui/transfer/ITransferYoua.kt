/*
 * Declares two operations, one to refresh and one to clear a transfer list.
 */
package com.baidu.netdisk.ui.transfer

interface ITransferYoua {
    fun refreshTransferList()
    fun clearTransferList()
}
