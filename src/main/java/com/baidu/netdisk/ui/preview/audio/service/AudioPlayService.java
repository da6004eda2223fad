/*
 * Holds at most one MediaPlayer: open releases the previous player before preparing a new one,
 * with listeners supplied by the caller. State and the current source are only stored here.
 * setState calls onStateChanged on a copy of the registered views, in the order they were added.
 * START_NOT_STICKY means the system does not recreate this service after killing it while it is
 * started.
 */
package com.baidu.netdisk.ui.preview.audio.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.ui.preview.audio.view.IPlayerView;
import com.baidu.netdisk.ui.preview.video.source.NormalVideoSource;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 后台音频播放服务，持有唯一的 MediaPlayer 及其状态和当前音频；界面通过 Binder 取得服务，再由 PlayerController 操作。
 * 每个 PlayerController 的界面（播放页、音频球）都会收到这个播放器的状态变化，不论是哪个 PlayerController 改变的
 */
public class AudioPlayService extends Service {

    private static final String TAG = "AudioPlayService";

    /**
     * The same binder goes to every client, and getService returns this very service object.
     */
    private final Binder mBinder = new Binder();
    private MediaPlayer mPlayer;
    private int mState; // PlayerController 的 STATE_*
    private NormalVideoSource mCurrentSource;
    /**
     * A view added twice is kept once, and views are notified in the order they were added.
     */
    private final Set<IPlayerView> mViews = new LinkedHashSet<>();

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
        // Releasing the previous player first means its listeners no longer fire for the new url.
        releasePlayer();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(prepared);
        mPlayer.setOnCompletionListener(completion);
        mPlayer.setOnErrorListener(error);
        // setDataSource and prepareAsync can throw, and the exception goes to the caller; mPlayer
        // then still holds the new, unprepared player.
        mPlayer.setDataSource(url);
        // Returns at once; the prepared listener is called when the player is ready, and the error
        // listener if preparing fails.
        mPlayer.prepareAsync();
        return mPlayer;
    }

    public MediaPlayer getPlayer() {
        return mPlayer;
    }

    public int getState() {
        return mState;
    }

    /**
     * 改变播放器状态，并通知所有界面
     */
    public void setState(int state) {
        // The state is stored before the views are notified, so a view that reads getState inside
        // onStateChanged sees the new value.
        mState = state;
        for (IPlayerView view : getViews()) {
            view.onStateChanged();
        }
    }

    public NormalVideoSource getCurrentSource() {
        return mCurrentSource;
    }

    public void setCurrentSource(NormalVideoSource source) {
        // No view is notified of the new source here.
        mCurrentSource = source;
    }

    public void addView(IPlayerView view) {
        mViews.add(view);
    }

    public void removeView(IPlayerView view) {
        mViews.remove(view);
    }

    /**
     * 要通知的界面（副本：通知中界面可能加入或离开）
     */
    public List<IPlayerView> getViews() {
        return new ArrayList<>(mViews);
    }

    public void releasePlayer() {
        // Does nothing when there is no player. If release throws, the error is logged and mPlayer
        // is still cleared.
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
