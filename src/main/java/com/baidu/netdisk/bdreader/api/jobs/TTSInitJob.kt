/*
 * Applies a ConfigNovel to the text-to-speech layer. It sets the enable flag on the ConfigManager
 * singleton and stores a name and a download URL on the text model and on each of five speaker
 * entries. It then asks TTSPlayerManager to pre-download the text model and the male voice. These
 * values live on process-wide objects reached through getInstance and on enum entries, so later
 * TTS code reads what is written here. The optional ResultReceiver gets code 1 or code 2, each
 * with an empty Bundle.
 */
package com.baidu.netdisk.bdreader.api.jobs

import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.support.annotation.RequiresApi
import com.baidu.netdisk.bdreader.ui.model.ConfigNovel
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException
import com.baidu.netdisk.tts.speechsynthesizer.TTSPlayerManager
import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import org.json.JSONException

public class TTSInitJob(private val receiver: ResultReceiver?, private val bduss: String, private val uid: String, private val configNovel: ConfigNovel) : BaseJob("TTSInitJob") {
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun performExecute() {
        var succeeded = false
        try {
            // Every name and URL field is logged before any of them is applied, so the log shows
            // the full config even if a later step throws.
            Logger2.i("NetdiskNovel/TTSInitJob", "enableNovelTTS = " + configNovel.enableNovelTTS + " txt_download_name = " + configNovel.txt_download_name + " txt_download_url = " + configNovel.txt_download_url
                    + " magnetic_man_download_name = " + configNovel.magnetic_man_download_name + " magnetic_man_download_url = " + configNovel.magnetic_man_download_url
                    + " kongfuboy_download_name = " + configNovel.kongfuboy_download_name + " kongfuboy_download_url = " + configNovel.kongfuboy_download_url
                    + " magnetic_woman_download_name = " + configNovel.magnetic_woman_download_name + " magnetic_woman_download_url = " + configNovel.magnetic_woman_download_url
                    + " city_girl_download_name = " + configNovel.city_girl_download_name + " city_girl_download_url = " + configNovel.city_girl_download_url
                    + " child_download_name = " + configNovel.child_download_name + " child_download_url = " + configNovel.child_download_url)
            val configManager = ConfigManager.getInstance()
            configManager.setEnableNovelTTS(configNovel.enableNovelTTS);
            // The text model takes a name and a line. Each Speaker entry below takes a real model
            // name and an online URL, one pair for each matching ConfigNovel field pair.
            ConfigManager.TxtModle.TXT_MODLE.setTextModelName(configNovel.txt_download_name)
            ConfigManager.TxtModle.TXT_MODLE.setTxtModleLine(configNovel.txt_download_url)
            ConfigManager.Speaker.MAGNETIC_MALE.setModleRealName(configNovel.magnetic_man_download_name)
            ConfigManager.Speaker.MAGNETIC_MALE.setOnlineUrl(configNovel.magnetic_man_download_url)
            ConfigManager.Speaker.KONGFU_BOY.setModleRealName(configNovel.kongfuboy_download_name)
            ConfigManager.Speaker.KONGFU_BOY.setOnlineUrl(configNovel.kongfuboy_download_url)
            ConfigManager.Speaker.MAGNETIC_WOMAN.setModleRealName(configNovel.magnetic_woman_download_name)
            ConfigManager.Speaker.MAGNETIC_WOMAN.setOnlineUrl(configNovel.magnetic_woman_download_url)
            ConfigManager.Speaker.CITY_GIRL.setModleRealName(configNovel.city_girl_download_name)
            ConfigManager.Speaker.CITY_GIRL.setOnlineUrl(configNovel.city_girl_download_url)
            ConfigManager.Speaker.CHILD.setModleRealName(configNovel.child_download_name)
            ConfigManager.Speaker.CHILD.setOnlineUrl(configNovel.child_download_url)
            val ttsPlayerManager = TTSPlayerManager.getInstance()
            // Runs only after every setter above has returned, so the pre-download sees the new
            // names and URLs.
            ttsPlayerManager.preDownloadTXTModelAndMaleVoice()
            // Reached only when no statement above threw. succeeded is the only signal the code
            // after the catches checks.
            succeeded = true
        } catch (e : KeyManagementException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e : UnrecoverableKeyException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e : NoSuchAlgorithmException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e : KeyStoreException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e : JSONException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e : IOException) {
            Logger2.e("novel_tag", e.message, e)
        } catch (e : RemoteException) {
            Logger2.e("novel_tag", e.message, e)
        }

        // A caught exception sends code 2, as the other novel jobs do, and returns here. Other
        // exceptions propagate and skip the callback.
        if (!succeeded) {
            // This failure reply carries an empty Bundle, while the other novel jobs send null.
            receiver?.send(2, Bundle())
            return
        }
        Logger2.d("novel_tag", "TTSInitJob SUCCESS")

        // The receiver gets code 1 with an empty bundle when the try block completed.
        val bundle : Bundle = Bundle()
        if (receiver != null)
            receiver.send(1, bundle);
    }
}
