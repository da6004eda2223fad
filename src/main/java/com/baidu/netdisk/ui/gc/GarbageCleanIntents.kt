/*
 * Builds and dispatches requests for the garbage-clean feature. Each public method first checks
 * the network through BaseServiceHelper. It then either starts a service with an action-tagged
 * intent or, for deletion, hands its arguments to GarbageCleanTask. Every intent comes from the
 * shared builder, so all of them carry the same session values and receiver. The block passed to
 * invoke adds the request extras by key before setAction picks the service action.
 */
package com.baidu.netdisk.ui.gc

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import com.baidu.netdisk.base.service.BaseServiceHelper
import com.baidu.netdisk.gc.IGarbageClean
import com.baidu.netdisk.gc.io.parser.model.GarbageFileItem
import com.baidu.netdisk.kotlin.extension.invoke
import kotlin.reflect.KFunction4

class GarbageCleanIntents : IGarbageClean {
    /**
     * Every request intent starts from BaseServiceHelper::createServiceIntent with context, bduss, uid and
     * receiver, so each one carries the same session values and callback.
     */
    private val builder: KFunction4<Context, String, String, ResultReceiver?, Intent> = BaseServiceHelper::createServiceIntent

    /**
     * Deletion builds no intent here: after the network check, every argument, including the
     * receiver, goes straight to the GarbageCleanTask constructor.
     */
    override fun deleteFiles(context: Context, bduss: String, uid: String,
                             type: String, taskId: String, deleteItems: List<GarbageFileItem>,
                             receiver: ResultReceiver?) {
        // The receiver is passed to the check as well, and on false the method returns before any
        // task or intent is made; the same guard opens each method below.
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return
        }
        GarbageCleanTask(context, bduss, uid, type, taskId, deleteItems, receiver)
    }

    fun listUserGcFiles(context: Context, bduss: String, uid: String,
                        type: String, taskId: String, start: Int, limit: Int,
                        receiver: ResultReceiver?) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return
        }
        // start and limit are placed as given with no bounds check, so the paging window is
        // whatever the caller passes.
        val intent = builder(context, bduss, uid, receiver).invoke {
            // All four intents use the same 51 for this key, so the action set afterwards is what
            // tells the requests apart.
            minus("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 51)
            minus("com.baidu.netdisk.gc.GARBAGE_TYPE", type)
            minus("com.baidu.netdisk.gc.TASK_ID", taskId)
            minus("com.baidu.netdisk.gc.START", start)
            minus("com.baidu.netdisk.gc.LIMIT", limit)
        }.setAction("com.baidu.netdisk.gc.USER_GC_FILES_LIST")
        BaseServiceHelper.startServiceCompat(context, intent)
    }

    /**
     * Unlike listUserGcFiles, receiver is the second parameter here and in both query methods, so
     * positional calls must follow each signature.
     */
    fun startScanGarbageFile(context: Context, receiver: ResultReceiver?, bduss: String, uid: String,
                             type: String, path: String?, isCancelScan: Boolean, taskId: String?) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return
        }
        val intent = builder(context, bduss, uid, receiver).invoke {
            minus("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 51)
            minus("com.baidu.netdisk.gc.GARBAGE_TYPE", type)
            // path and taskId are nullable and are passed through as given, with no default filled
            // in.
            minus("com.baidu.netdisk.gc.service.SCAN_PATH", path)
            minus("com.baidu.netdisk.gc.service.IS_CANCEL_SCAN", isCancelScan)
            minus("com.baidu.netdisk.gc.TASK_ID", taskId)
        }.setAction("com.baidu.netdisk.gc.service.SCAN_GARBAGE_FILE")
        BaseServiceHelper.startServiceCompat(context, intent)
    }

    fun queryScanStatus(context: Context, receiver: ResultReceiver?, bduss: String, uid: String,
                        type: String, option: String, taskId: String) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return
        }
        val intent = builder(context, bduss, uid, receiver).invoke {
            minus("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 51)
            minus("com.baidu.netdisk.gc.GARBAGE_TYPE", type)
            minus("com.baidu.netdisk.gc.service.QUERY_OPTION", option)
            minus("com.baidu.netdisk.gc.TASK_ID", taskId)
        }.setAction("com.baidu.netdisk.gc.service.QUERY_SCAN_STATUS")
        BaseServiceHelper.startServiceCompat(context, intent)
    }

    /**
     * Takes the same extras as queryScanStatus, key for key, and only the action on the intent
     * differs, so an extra added to one method is not sent by the other.
     */
    fun syncQueryScanStatus(context: Context, receiver: ResultReceiver?, bduss: String, uid: String,
                        type: String, option: String, taskId: String) {
        if (!BaseServiceHelper.checkNetwork(context, receiver)) {
            return
        }
        val intent = builder(context, bduss, uid, receiver).invoke {
            minus("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 51)
            minus("com.baidu.netdisk.gc.GARBAGE_TYPE", type)
            minus("com.baidu.netdisk.gc.service.QUERY_OPTION", option)
            minus("com.baidu.netdisk.gc.TASK_ID", taskId)
        }.setAction("com.baidu.netdisk.gc.service.SYNC_QUERY_SCAN_STATUS")
        BaseServiceHelper.startServiceCompat(context, intent)
    }
}
