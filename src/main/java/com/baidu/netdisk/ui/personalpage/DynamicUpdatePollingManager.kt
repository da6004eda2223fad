/*
 * Screens' onResume and onPause calls are counted. The first resume schedules poll on the main
 * looper, and poll records the time, starts a request on its own thread and posts itself again;
 * the last pause removes it. lastPollTime outlives pauses, so a screen that comes back soon waits
 * out the rest of the interval. The count is only stored in ConfigPreferences and nothing is
 * called back.
 */
package com.baidu.netdisk.ui.personalpage

import android.os.Handler
import android.os.Looper
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.network.BaseNetworkRequest
import com.baidu.netdisk.base.network.NetworkConfig
import com.baidu.netdisk.base.network.NetworkTask
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog
import com.baidu.netdisk.kernel.architecture.net.NetResponse
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable
import org.json.JSONObject

/**
 * Asks the server, while the app shows a screen, whether the people the user follows have posted
 * on their personal pages: once when a screen comes up (at most every [INTERVAL_MS]) and then
 * every [INTERVAL_MS] until no screen shows. The count of new posts is kept under
 * [KEY_NEW_DYNAMIC_COUNT] for the share tab's badge.
 */
object DynamicUpdatePollingManager {

    private const val TAG = "DynamicUpdatePolling"

    const val KEY_NEW_DYNAMIC_COUNT = "personal_page_new_dynamic_count"

    private const val INTERVAL_MS = 5 * 60 * 1000L

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Resumes not yet matched by a pause; polling runs while this is above zero.
     */
    private var resumed = 0

    private var lastPollTime = 0L

    private val poll = object : Runnable {
        override fun run() {
            // Set before the request, so a failed or skipped request still counts as a poll.
            lastPollTime = System.currentTimeMillis()
            startRequest()
            handler.postDelayed(this, INTERVAL_MS)
        }
    }

    fun onResume() {
        resumed++
        if (resumed > 1) {
            return
        }
        // A last poll 2 minutes ago gives a wait of 3 minutes. A last poll 7 minutes ago gives -2
        // minutes, which is raised to 0, so the poll runs at once; the same holds on first use,
        // when lastPollTime is 0.
        val wait = (lastPollTime + INTERVAL_MS - System.currentTimeMillis()).coerceAtLeast(0L)
        // Removing any pending poll first keeps a single chain of polls.
        handler.removeCallbacks(poll)
        handler.postDelayed(poll, wait)
    }

    fun onPause() {
        // An extra pause cannot drive the count below zero.
        if (resumed > 0) {
            resumed--
        }
        if (resumed == 0) {
            handler.removeCallbacks(poll)
        }
    }

    private fun startRequest() {
        val account = AccountUtils.getInstance()
        // When logged out nothing is sent and the stored count stays as it was, but poll still
        // posts itself again.
        if (!account.isLogin) {
            return
        }
        val bduss = account.bduss
        val uid = account.uid
        // The network call runs off the main thread, on a new thread for each poll. Any exception
        // is logged and leaves the stored count as it was.
        Thread({
            try {
                val count = DynamicUpdateRequest(bduss, uid).newDynamicCount()
                ConfigPreferences.getInstance().putInt(KEY_NEW_DYNAMIC_COUNT, count)
                ConfigPreferences.getInstance().asyncCommit()
            } catch (e: Exception) {
                NetDiskLog.w(TAG, "dynamic update not polled", e)
            }
        }, "dynamic-update").start()
    }

    /** GET api/personalpage/dynamicupdate: {"errno":0,"count":N}. */
    private class DynamicUpdateRequest(bduss: String, uid: String) : BaseNetworkRequest(bduss, uid) {

        fun newDynamicCount(): Int {
            return NetworkTask<Int>().send(buildGetRequest(NetworkConfig.getBaseUrl() + "personalpage/dynamicupdate"),
                    IApiResultParseable<Int> { response: NetResponse ->
                        val json = JSONObject(response.content)
                        // A missing errno reads as 0 and counts as success, and a missing count
                        // also reads as 0.
                        val errno = json.optInt("errno")
                        if (errno != 0) {
                            throw RemoteException(errno, json.optString("errmsg", null))
                        }
                        json.optInt("count", 0)
                    })
        }
    }
}
