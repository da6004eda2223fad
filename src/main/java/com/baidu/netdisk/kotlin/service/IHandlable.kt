package com.baidu.netdisk.kotlin.service

import android.content.Context
import android.content.Intent

/**
 * The service side of a manager interface [T]: takes the Intent its manager built (action, extras)
 * and runs the request it names.
 */
interface IHandlable<T> {

    fun onHandle(context: Context, intent: Intent)
}
