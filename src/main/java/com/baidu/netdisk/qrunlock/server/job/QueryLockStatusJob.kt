/*
 * Runs a lock-status query on a scheduler thread and reports the outcome to the caller's
 * ResultReceiver. performExecute builds a QrUnlockRequest from bduss and uid and calls
 * queryLockStatus with the uuid. It logs any of the listed key, JSON, IO or remote exceptions
 * instead of rethrowing them. The response, or null after such a failure, is put into a Bundle
 * under quary_lock_status_result and sent with code 1 or 2.
 */
package com.baidu.netdisk.qrunlock.server.job

import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kernel.architecture.job.BaseJob2
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.qrunlock.server.request.QrUnlockRequest
import com.baidu.netdisk.qrunlock.server.response.QuaryLockStatusResponse
import org.json.JSONException
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

class QueryLockStatusJob(private val receiver: ResultReceiver?,
                         private val bduss: String,
                         private val uid: String,
                         private val uuid: String) : BaseJob2("QueryLockStatusJob") {

    companion object {}

    override fun performExecute() {
        // Stays null if the request throws, which later forces the failure code.
        var response: QuaryLockStatusResponse? = null
        try {
            response = QrUnlockRequest(bduss, uid).queryLockStatus(uuid)
        } catch (e: KeyManagementException) {
            Logger2.e("qr_unlock_tag", e.message, e)
        } catch (e: UnrecoverableKeyException) {
            Logger2.e("qr_unlock_tag", e.message, e)
        } catch (e: NoSuchAlgorithmException) {
            Logger2.e("qr_unlock_tag", e.message, e)
        } catch (e: KeyStoreException) {
            Logger2.e("qr_unlock_tag", e.message, e)
        } catch (e: JSONException) {
            Logger2.e("qr_unlock_tag", e.message, e)
        } catch (e: IOException) {
            Logger2.e("qr_unlock_tag", e.message, e)
        } catch (e: RemoteException) {
            Logger2.e("qr_unlock_tag", e.message, e)
        }

        val bundle = Bundle()
        bundle.putParcelable("quary_lock_status_result", response)
        // Result code 1 means success, 2 means failure
        if (response?.errno == 0) {
            // When the receiver is null, the result is dropped without notice.
            receiver?.send(1, bundle)
        } else {
            receiver?.send(2, bundle)
        }
    }
}
