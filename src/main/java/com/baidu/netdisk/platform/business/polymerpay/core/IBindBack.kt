/*
 * Receives a bind result as a code and string, and answers whether a loading dialog should be
 * hidden.
 */
package com.baidu.netdisk.platform.business.polymerpay.core

interface IBindBack {
    fun isHideLoadingDialog(): Boolean
    fun onBindResult(resultCode: Int, result: String)
}
