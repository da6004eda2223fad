/*
 * Fetches a mall novel download link on a background job and reports the outcome through an
 * optional ResultReceiver. performExecute builds a NovelApi from bduss and uid and requests the
 * link for pid and skuId. Key-store, TLS, JSON, I/O and remote failures are logged, not rethrown.
 * It then sends code 1 with the link in a Bundle, or code 2 with no data.
 */
package com.baidu.netdisk.api.noveljob

import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.api.response.PmallNovelDlinkResponse
import com.baidu.netdisk.bdreader.api.NovelApi
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import org.json.JSONException
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException

class GetPmallNovelDlinkJob(private val receiver: ResultReceiver?, private val bduss: String, private val uid: String,
                            private val pid: String, private val skuId: String) : BaseJob("GetPmallNovelDlinkJob") {

    override fun performExecute() {
        // Stays null whenever one of the caught exceptions fires, which sends control to the
        // failure branch below.
        var result: PmallNovelDlinkResponse? = null
        try {
            val novelApi = NovelApi(bduss, uid)
            result = novelApi.getPmallDownloadLink(pid, skuId)
        } catch (e: KeyManagementException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e: UnrecoverableKeyException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e: NoSuchAlgorithmException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e: KeyStoreException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e: JSONException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e: IOException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e: RemoteException) {
            Logger2.e("novel_tag", e.message, e)
        }

        // Success needs both a parsed result and errno 0. Any other errno also sends code 2, and
        // the log then shows that errno, or null when no result arrived.
        if (result != null && result.errno == 0) {
            Logger2.d("novel_tag", "商城小说下载 dlink >> " + result.dlink)
            val resultData = Bundle()
            resultData.putString("pmall_novel_dlink", result.dlink)
            receiver?.send(1, resultData)
        } else {
            Logger2.d("novel_tag", "商城小说下载 dlink 获取失败 ，错误码 >> " + result?.errno)
            receiver?.send(2, null)
        }
    }
}
