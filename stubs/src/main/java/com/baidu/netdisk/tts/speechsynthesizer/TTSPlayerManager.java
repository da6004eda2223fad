/*
 * Stands in for the player of the outside TTS module (com.baidu.netdisk.tts): here only the
 * fetching of the models ConfigManager names. preDownloadTXTModelAndMaleVoice downloads the text
 * model and the magnetic male voice (the default one) into the models folder on a background
 * thread, once per file name; nothing is synthesized.
 */
package com.baidu.netdisk.tts.speechsynthesizer;

import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class TTSPlayerManager {

    private static final TTSPlayerManager INSTANCE = new TTSPlayerManager();

    private TTSPlayerManager() {
    }

    public static TTSPlayerManager getInstance() {
        return INSTANCE;
    }

    /** Where the downloaded models are kept. */
    private File getModelDir() {
        return new File(BaseApplication.getContext().getFilesDir(), "tts_models");
    }

    public void preDownloadTXTModelAndMaleVoice() {
        final String txtName = ConfigManager.TxtModle.TXT_MODLE.getTextModelName();
        final String txtUrl = ConfigManager.TxtModle.TXT_MODLE.getTxtModleLine();
        final String voiceName = ConfigManager.Speaker.MAGNETIC_MALE.getModleRealName();
        final String voiceUrl = ConfigManager.Speaker.MAGNETIC_MALE.getOnlineUrl();
        new Thread("tts-model-download") {
            @Override
            public void run() {
                download(txtName, txtUrl);
                download(voiceName, voiceUrl);
            }
        }.start();
    }

    /** Downloads url to the models folder under name; false if it is not there afterwards. */
    boolean download(String name, String url) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
            return false;
        }
        File dir = getModelDir();
        File target = new File(dir, new File(name).getName());
        if (target.isFile()) {
            return true;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File part = new File(dir, target.getName() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(target);
        } catch (IOException e) {
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
