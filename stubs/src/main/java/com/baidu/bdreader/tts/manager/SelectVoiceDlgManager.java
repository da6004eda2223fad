/*
 * Stands in for the outside reading engine's voice menu helper (com.baidu.bdreader.tts.manager): the
 * voices offered (those of the TTS settings), and the download of a voice's model from the address
 * the server config gave it to the place it is kept, telling progress on the main thread.
 */
package com.baidu.bdreader.tts.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.bdreader.tts.entity.ListenListItemInfo;
import com.baidu.bdreader.tts.listenr.ICallEnd;
import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class SelectVoiceDlgManager {

    public interface OnDownloadProgressChange {
        void onStart(String file);

        void onProgress(long currSize, long totalSize);

        void onSuccess(String file);

        void onFail();
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());

    private volatile boolean mReleased;

    /** The voices, on the main thread. */
    public void getVoiceData(final ICallEnd callEnd) {
        final List<ListenListItemInfo> voices = new ArrayList<ListenListItemInfo>();
        for (ConfigManager.Speaker speaker : ConfigManager.Speaker.values()) {
            voices.add(new ListenListItemInfo(speaker));
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                callEnd.onEnd(0, voices);
            }
        });
    }

    public void download(final ListenListItemInfo info, final OnDownloadProgressChange listener) {
        final String url = info.mSpeak.getOnlineUrl();
        final File target = new File(info.mSpeak.getSavePath());
        listener.onStart(target.getPath());
        new Thread("tts-voice-download") {
            @Override
            public void run() {
                final boolean done = !TextUtils.isEmpty(url) && fetch(url, target, listener);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            listener.onSuccess(target.getPath());
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }.start();
    }

    private boolean fetch(String url, File target, final OnDownloadProgressChange listener) {
        File part = new File(target.getPath() + ".part");
        if (!target.getParentFile().isDirectory() && !target.getParentFile().mkdirs()) {
            return false;
        }
        try {
            URLConnection connection = new URL(url).openConnection();
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            final long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long read = 0;
                int n;
                while (!mReleased && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    final long current = read;
                    if (total > 0 && current < total) {
                        mMain.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(current, total);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (mReleased) {
                part.delete();
                return false;
            }
            return part.renameTo(target);
        } catch (IOException e) {
            part.delete();
            return false;
        }
    }

    /** The menu closed: a download under way stops. */
    public void release() {
        mReleased = true;
    }
}
