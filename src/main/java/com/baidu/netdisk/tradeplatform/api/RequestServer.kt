package com.baidu.netdisk.tradeplatform.api

import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver

/**
 * The receiver a request reports to (code 1 = result, 2 = error, see simpleSend), turned into a
 * [ServerResult]: 1 gives SUCCESS, 2 with "com.baidu.netdisk.ERROR_NETWORK" NET_ERROR, any other
 * code SERVER_ERROR. Results arrive on the main thread.
 */
private class ServerResultReceiver(private val onResult: (ServerResult) -> Unit) :
        ResultReceiver(Handler(Looper.getMainLooper())) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        val data = resultData ?: Bundle()
        val state = when {
            resultCode == 1 -> State.SUCCESS
            data.containsKey("com.baidu.netdisk.ERROR_NETWORK") -> State.NET_ERROR
            else -> State.SERVER_ERROR
        }
        onResult(ServerResult(state, data))
    }
}

/**
 * Starts a request ([call] hands the receiver to a manager) and gives its result as LiveData.
 */
fun requestServer(call: (ResultReceiver) -> Unit): LiveData<ServerResult> {
    val liveData = MutableLiveData<ServerResult>()
    call(ServerResultReceiver { liveData.value = it })
    return liveData
}

/**
 * Starts a request and hands its result to [handle].
 */
fun requestServer(handle: (ServerResult) -> Unit, call: (ResultReceiver) -> Unit) {
    call(ServerResultReceiver(handle))
}

/**
 * Starts a request; [map] turns its result into the value set on [liveData] (null sets nothing).
 */
fun <T> requestServer(map: (ServerResult) -> T?, liveData: MutableLiveData<T>,
                      call: (ResultReceiver) -> Unit): MutableLiveData<T> {
    call(ServerResultReceiver { result -> map(result)?.let { liveData.value = it } })
    return liveData
}

/**
 * Starts a request; [map] gets the result's data on success (null on failure) and what it gives
 * is set on [liveData].
 */
fun <T> AndroidViewModel.requestServer(map: (Bundle?) -> T?, liveData: MutableLiveData<T>,
                          call: (ResultReceiver) -> Unit): MutableLiveData<T> {
    call(ServerResultReceiver { result ->
        liveData.value = map(if (result.state == State.SUCCESS) result.result else null)
    })
    return liveData
}

/**
 * Starts a request for an [R] (the response the request delivers); [map] turns its whole result,
 * success or failure, into the value set on [liveData].
 */
@Suppress("UNCHECKED_CAST")
@JvmName("requestServerFor")
fun <R, T, S : ServerResult> AndroidViewModel.requestServer(map: (S) -> T?, liveData: MutableLiveData<T>,
                                                         call: (ResultReceiver) -> Unit): MutableLiveData<T> {
    call(ServerResultReceiver { result -> liveData.value = map(result as S) })
    return liveData
}

/**
 * Starts a request; [map] gets the object under "com.baidu.netdisk.RESULT" on success (null
 * otherwise) and what it gives is the value of the returned LiveData.
 */
inline fun <reified R, T> Context.requestServer(noinline map: (R?) -> T?,
                                                noinline call: (ResultReceiver) -> Unit): LiveData<T> {
    val liveData = MutableLiveData<T>()
    requestServer({ result: ServerResult ->
        val data = if (result.state == State.SUCCESS) result.result.get("com.baidu.netdisk.RESULT") else null
        liveData.value = map(data as? R)
    }, call)
    return liveData
}

/**
 * Starts a request whose result goes to [receive] while [owner] lives: nothing arrives after the
 * owner is destroyed.
 */
fun requestServer(owner: LifecycleOwner, receive: (State, Bundle) -> Unit, call: (ResultReceiver) -> Unit) {
    var alive = owner.lifecycle.currentState != Lifecycle.State.DESTROYED
    val watcher = object : GenericLifecycleObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                alive = false
                source.lifecycle.removeObserver(this)
            }
        }
    }
    owner.lifecycle.addObserver(watcher)
    call(ServerResultReceiver { result ->
        owner.lifecycle.removeObserver(watcher)
        if (alive) {
            receive(result.state, result.result)
        }
    })
}
