/*
 * Keeps a bound connection to NetdiskDownloadService and recovers from disconnects with a backoff
 * delay. startProcess resets the backoff and schedules a bind. onServiceDisconnected schedules
 * another bind through the same path. Each attempt waits a number of seconds from getDelayTime on
 * an Rx timer, then binds on the main thread. On connect, the download task controller is told and
 * any stored notification is passed on. stopProcess cancels the timer, unbinds and drops the
 * context, so later attempts end at once.
 */
package com.baidu.netdisk.p2p

import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.baidu.library.Key
import com.baidu.library.P2P
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.service.NetdiskService
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.transfer.task.TransferTaskController
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.pow

@Tag("P2PServiceProxy")
class DownloadServiceConnector(context: Context?, private val netdiskService: NetdiskService?) : ServiceConnection {
    /**
     * Holds the scheduled bind; each new attempt disposes the previous one, so at most one bind is
     * pending.
     */
    private var mDisposable: Disposable? = null
    var mContext: Context? = context
        private set
    /**
     * Made on the first bind and reused after that; the bindService call gets this object as its
     * connection, not the connector itself.
     */
    private var notificationBinder: P2PServiceConnection? = null
    /**
     * Kept so a notification given before the service connects can be applied again in
     * onServiceConnected.
     */
    private var pendingNotification: Pair<Int, Notification>? = null
    private val traceWindowMillis = 10 * 60 * 1000L
    /**
     * Times of bind attempts; getDelayTime keeps only those inside traceWindowMillis.
     */
    private var startTraces: MutableList<Long> = ArrayList()

    fun startProcess() {
        d("startProcess")
        // Clearing the traces makes the first bind after an explicit start wait zero seconds.
        startTraces.clear()
        bindDownloadService()
    }

    private fun bindDownloadService() {
        if (mContext == null) {
            d("mContext 为空")
            return
        }
        // The delay is worked out before this attempt is recorded, so only earlier attempts count
        // toward it.
        val delayTime: Long = getDelayTime()
        d("startProcessInner mStartTrace $startTraces delay $delayTime")
        startTraces.add(System.currentTimeMillis())
        mDisposable?.dispose()
        mDisposable = Observable.just(this@DownloadServiceConnector)
                .delay(delayTime, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer<DownloadServiceConnector> { obj ->
                    if (mContext == null) {
                        return@Consumer
                    }
                    if (notificationBinder == null) {
                        notificationBinder = P2PServiceConnection(obj)
                    }
                    val intent = Intent(mContext, NetdiskDownloadService::class.java)
                    val br = mContext!!.bindService(intent, notificationBinder!!, Context.BIND_AUTO_CREATE)
                    d("startProcessInner br: $br mContext: $mContext")
                    // A false result from bindService is only recorded as a statistics op; no
                    // retry is scheduled from here.
                    if (br) return@Consumer
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("p2p_bind_download_service_fail")
                })
    }

    fun stopProcess() {
        d("stopProcess $mContext")
        mDisposable?.dispose()
        mDisposable = null
        if (mContext == null || notificationBinder == null) {
            return
        }

        mContext!!.unbindService(notificationBinder!!)
        notificationBinder = null
        // With the context gone, any later bindDownloadService call returns early until a new
        // connector is made.
        mContext = null
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {
        d("onServiceDisconnected")
        // Each disconnect adds a trace, so repeated disconnects make the next bind wait longer.
        bindDownloadService()
    }

    override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
        d("onServiceConnected")
        P2P.getInstance().getParameter(Key.HTTP_SERVER_PORT)
        val taskController: TransferTaskController? = netdiskService?.downloadTaskManager
        taskController?.onP2PServiceConnected()
        // Passes on the stored notification, which may be null.
        bindNotification(pendingNotification)
    }

    fun bindNotification(notification: Pair<Int, Notification>?) {
        d("bindNotification $notification")
        // Stored even while not connected; if notificationBinder is still null, only the stored
        // value changes.
        pendingNotification = notification
        if (pendingNotification != null) {
            notificationBinder?.bindNotification(pendingNotification!!.second, pendingNotification!!.first)
        }
    }

    fun unbindNotification() {
        d("unbindNotification")
        pendingNotification = null
        notificationBinder?.unbindNotification()
    }

    private fun getDelayTime(): Long {
        val currentTime = System.currentTimeMillis()
        // Drops traces older than ten minutes. With 7 earlier attempts still inside the window,
        // the delay is ((7 - 5) * 2)^2 = 16 seconds; with 5 or fewer it is 0.
        startTraces = startTraces
                .filter { it: Long -> currentTime - it < traceWindowMillis }
                .toMutableList()

        // Delay in seconds grows once more than five starts happened within the trace window
        return (max(startTraces.size - 5, 0) * 2L).toDouble().pow(2.0).toLong()
    }
}
