/*
 * Hooks for an implementer to supply: a location answered through ILocationCallBack, login, and
 * starting a page from a spec string.
 */
package com.baidu.netdisk.platform.business.polymerpay.core

interface IInitCallback {
    fun getLocation(callBack: ILocationCallBack)
    fun login()
    fun startPage(spec: String): Boolean
}
