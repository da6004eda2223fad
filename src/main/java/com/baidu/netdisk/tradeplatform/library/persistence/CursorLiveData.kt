package com.baidu.netdisk.tradeplatform.library.persistence

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.Closeable
import java.util.concurrent.Executors

/**
 * LiveData whose value can come from a ContentProvider query ([setCursorData]): the query runs off
 * the main thread, its cursor is turned into the value, and with observeChange the query runs again
 * whenever the uri's data changes while the value is observed (once more when observed again, for
 * the changes missed meanwhile). A value that holds a cursor (see [getCursorOrCursorData]) has it
 * closed when a newer value replaces it. Values can also be set directly, as with MutableLiveData.
 */
open class CursorLiveData<T>(context: Context) : MutableLiveData<T>() {

    private val resolver = context.applicationContext.contentResolver

    private var observer: ContentObserver? = null

    private var observedUri: Uri? = null

    private var missedChanges = false

    fun setCursorData(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
                      orderBy: String?, observeChange: Boolean, parse: (cursor: Cursor) -> T) {
        observer?.let { resolver.unregisterContentObserver(it) }
        observer = null
        missedChanges = false
        val query = Runnable {
            resolver.query(uri, projection, selection, selectionArgs, orderBy)?.let {
                val data = parse(it)
                Handler(Looper.getMainLooper()).post { setValue(data) }
            }
        }
        if (observeChange) {
            observedUri = uri
            observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
                override fun onChange(selfChange: Boolean) {
                    QUERIES.execute(query)
                }
            }.also { if (hasActiveObservers()) resolver.registerContentObserver(uri, true, it) }
        }
        QUERIES.execute(query)
    }

    override fun onActive() {
        observer?.let {
            resolver.registerContentObserver(observedUri!!, true, it)
            if (missedChanges) it.onChange(false)
        }
    }

    override fun onInactive() {
        observer?.let { resolver.unregisterContentObserver(it) }
        missedChanges = true
    }

    /**
     * What of [data] holds the query's cursor (closed once data is replaced); the data itself by
     * default.
     */
    open fun getCursorOrCursorData(data: T): Any? = data

    override fun setValue(value: T?) {
        val old = getValue()
        super.setValue(value)
        if (old != null && old !== value) {
            (getCursorOrCursorData(old) as? Closeable)?.close()
        }
    }

    private companion object {
        val QUERIES = Executors.newSingleThreadExecutor()
    }
}
