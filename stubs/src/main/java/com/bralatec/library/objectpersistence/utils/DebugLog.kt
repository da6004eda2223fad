/*
 * Stands in for the debug logger of the outside object-persistence library the trade screens use
 * (com.bralatec.library.objectpersistence.utils.DebugLog): each call writes its text to the
 * Android log and hands the logged value back, so it can sit inside an expression.
 */
package com.bralatec.library.objectpersistence.utils

import android.util.Log

object DebugLog {

    private const val TAG = "DebugLog"

    @JvmStatic
    fun <T> log(value: T): T {
        Log.d(TAG, value.toString())
        return value
    }

    @JvmStatic
    fun <T> debug(value: T): T = log(value)

    @JvmStatic
    fun <T> passThrough(value: T): T = log(value)

    @JvmStatic
    fun <T> print(value: T): T = log(value)

    @JvmStatic
    fun d(message: String?) {
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun d(tag: String, message: String?) {
        Log.d(tag, message.toString())
    }

    @JvmStatic
    fun kotlinD(message: String?) {
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun error(message: String?) {
        Log.e(TAG, message.toString())
    }
}

/** Logs the value (see DebugLog.log) and hands it back. */
fun <T> T.debugLog(): T = DebugLog.log(this)
