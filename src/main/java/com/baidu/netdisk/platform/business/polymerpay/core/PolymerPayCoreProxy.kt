/*
 * Singleton that forwards every IPolymerPayCore call to one PolymerPayCoreImpl created along with
 * the object.
 */
package com.baidu.netdisk.platform.business.polymerpay.core

object PolymerPayCoreProxy : IPolymerPayCore by PolymerPayCoreImpl()
