/*
 * Sends a new lock status for a uuid on a scheduler thread and passes the server's answer to the
 * caller's ResultReceiver. performExecute calls QrUnlockRequest.changeLockStatus with the uuid and
 * status, using the bduss and uid captured at construction. It logs rather than rethrows any of
 * the listed key, JSON, IO or remote exceptions. The response, which is null after such a failure,
 * is placed in a Bundle under report_unlock_result and sent with code 1 when errno is 0 and code 2
 * otherwise.
 */
package com.baidu.netdisk.qrunlock.server.job

import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kernel.architecture.job.BaseJob2
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.qrunlock.server.request.QrUnlockRequest
import com.baidu.netdisk.qrunlock.server.response.ReportUnLockResponse
import org.json.JSONException
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

class ReportUnlockJob(private val receiver: ResultReceiver?,
                      private val bduss: String,
                      private val uid: String,
                      private val uuid: String,
                      private val status: String) : BaseJob2("QueryLockStatusJob") {

    companion object {}

    override fun performExecute() {
        // Left null when the call throws, so the bundle then carries null and the code sent is 2.
        var response: ReportUnLockResponse? = null
        try {
            response = QrUnlockRequest(bduss, uid).changeLockStatus(uuid, status)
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
        // Callers read this result under report_unlock_result, a different key from the one the
        // query job uses.
        bundle.putParcelable("report_unlock_result", response)
        // Result code 1 means success, 2 means failure
        if (response?.errno == 0) {
            receiver?.send(1, bundle)
        } else {
            // With a null receiver, both outcomes are dropped without notice.
            receiver?.send(2, bundle)
        }
    }
}
