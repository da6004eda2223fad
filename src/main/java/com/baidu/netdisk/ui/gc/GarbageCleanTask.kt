/*
 * Sends a request to delete the given garbage files to an IGarbageClean service, registered under
 * that interface's simple name. Construction stores the deletion arguments and dispatches at once.
 * When execute receives the service, it forwards every stored argument unchanged to deleteFiles,
 * so results reach the optional receiver.
 */
package com.baidu.netdisk.ui.gc

import android.content.Context
import android.os.ResultReceiver
import com.baidu.netdisk.gc.IGarbageClean
import com.baidu.netdisk.gc.io.parser.model.GarbageFileItem
import com.baidu.netdisk.service.ServiceTask

class GarbageCleanTask(
        context: Context,
        private val bduss: String,
        private val uid: String,
        private val type: String,
        private val taskId: String,
        private val deleteIds: List<GarbageFileItem>,
        private val receiver: ResultReceiver?
) : ServiceTask(IGarbageClean::class.java.simpleName, context) {

    init {
        // Constructor properties are assigned before this init block runs, so execute sees them.
        dispatch()
    }

    /**
     * service is expected to be an IGarbageClean; any other type throws ClassCastException.
     */
    override fun execute(service: Any) {
        invokeClean(service as IGarbageClean)
    }

    fun invokeClean(iGarbageClean: IGarbageClean) {
        // mContext comes from ServiceTask; a null receiver is passed through as is.
        iGarbageClean.deleteFiles(mContext, bduss, uid, type, taskId, deleteIds, receiver)
    }
}
