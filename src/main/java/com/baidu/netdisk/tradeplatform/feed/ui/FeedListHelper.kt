/*
 * Holds one lazily created, process-wide list of distinct non-empty pid strings. Callers reach it
 * through FeedListHelper.get(), add entries with addPid and reset it with clearPids.
 */
package com.baidu.netdisk.tradeplatform.feed.ui

import android.text.TextUtils

class FeedListHelper private constructor() {
    val pidList = ArrayList<String>()

    fun addPid(pid: String) {
        // Skips duplicates and empty strings; the contains check is a linear scan of the list.
        if (!pidList.contains(pid) && !TextUtils.isEmpty(pid)){
            pidList.add(pid)
        }
    }

    fun clearPids() {
        pidList.clear()
    }

    inline fun isPidListEmpty() = pidList.isEmpty()

    companion object {
        @JvmStatic
        @Volatile
        private var mInstance: FeedListHelper? = null

        private inline fun setMInstance(instance: FeedListHelper?) {
            mInstance = instance
        }

        private fun getMInstance(): FeedListHelper? {
            // Double-checked locking on the class object, with the @Volatile field, ensures only
            // one instance is created across threads.
            if (mInstance == null) {
                synchronized(FeedListHelper::class.java) {
                    if (mInstance == null) {
                        setMInstance(FeedListHelper())
                    }
                }
            }
            return mInstance
        }

        fun get() = getMInstance()
    }
}
