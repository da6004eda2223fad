package com.baidu.netdisk.ui.preview.audio.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;

/**
 * 后台音频播放服务，持有唯一的 MediaPlayer；界面通过 Binder 取得服务，再由 PlayerController 操作
 */
public class AudioPlayService extends Service {

    private static final String TAG = "AudioPlayService";

    private final Binder mBinder = new Binder();
    private MediaPlayer mPlayer;

    public class Binder extends android.os.Binder {
        public AudioPlayService getService() {
            return AudioPlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /**
     * 播放一个地址，准备完成后开始
     */
    public MediaPlayer open(String url, MediaPlayer.OnPreparedListener prepared,
                     MediaPlayer.OnCompletionListener completion, MediaPlayer.OnErrorListener error) throws Exception {
        releasePlayer();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(prepared);
        mPlayer.setOnCompletionListener(completion);
        mPlayer.setOnErrorListener(error);
        mPlayer.setDataSource(url);
        mPlayer.prepareAsync();
        return mPlayer;
    }

    public MediaPlayer getPlayer() {
        return mPlayer;
    }

    public void releasePlayer() {
        if (mPlayer != null) {
            try {
                mPlayer.release();
            } catch (Exception e) {
                Logger2.e(TAG, e.getLocalizedMessage());
            }
            mPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
