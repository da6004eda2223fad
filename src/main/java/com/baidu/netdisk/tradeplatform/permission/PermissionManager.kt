/*
 * Checks granted permissions and delivers request results to listeners stored in one companion map
 * shared by every instance. Every map access synchronizes on that map.
 */
package com.baidu.netdisk.tradeplatform.permission

import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

/**
 * 权限申请的结果回调：PermissionActivity 以启动时带的 key（"permissions_time_key"）通知等待这次申请的
 * 监听，页面结束时移除它。监听由所有实例共用。
 */
internal class PermissionManager {

    /**
     * An empty array gives true, since every element of nothing is granted.
     */
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun notifyPermissionListener(key: String?, granted: Boolean) {
        key ?: return
        // The listener is looked up under the lock but invoked outside it. An unknown key does
        // nothing, and the listener stays registered until removePermissionListener.
        synchronized(LISTENERS) { LISTENERS[key] }?.invoke(granted)
    }

    fun removePermissionListener(key: String?) {
        key ?: return
        synchronized(LISTENERS) { LISTENERS.remove(key) }
    }

    private companion object {
        val LISTENERS = HashMap<String, (Boolean) -> Unit>()
    }
}
