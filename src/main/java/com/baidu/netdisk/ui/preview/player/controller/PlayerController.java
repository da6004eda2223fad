package com.baidu.netdisk.ui.preview.player.controller;

import android.content.Context;
import android.media.MediaPlayer;

import com.baidu.netdisk.kernel.android.util.network.NetworkUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.ui.preview.audio.service.AudioPlayService;
import com.baidu.netdisk.ui.preview.audio.view.IPlayerView;
import com.baidu.netdisk.ui.preview.video.source.NormalVideoSource;

/**
 * 音频播放控制：操作 AudioPlayService 的播放器，并把状态回调给 IPlayerView。
 * 非 Wi-Fi 网络下，只有用户允许（本次或一直）使用流量时才播放。
 */
public class PlayerController {

    private static final String TAG = "PlayerController";
    private static final String KEY_USE_INTERNET = "key_use_internet_audio_play";

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_STOPPED = 4;

    private final Context mContext;
    private final IPlayerView mView;
    private final AudioPlayService mService;
    private NormalVideoSource mCurrentSource;
    private int mState = STATE_IDLE;
    private boolean mMobileAllowedThisTime = false;

    public PlayerController(Context context, IPlayerView view, AudioPlayService service) {
        mContext = context;
        mView = view;
        mService = service;
    }

    public void init() {
        MediaPlayer player = mService.getPlayer();
        if (player != null) {
            try {
                mState = player.isPlaying() ? STATE_PLAYING : STATE_PAUSED;
            } catch (IllegalStateException e) {
                mState = STATE_IDLE;
            }
        }
    }

    /**
     * 流量播放是否已被允许（本次或一直）
     */
    public boolean isPlayerReady() {
        return mMobileAllowedThisTime || ConfigPreferences.getInstance().getBoolean(KEY_USE_INTERNET, false);
    }

    public void allowMobilePlayThisTime() {
        mMobileAllowedThisTime = true;
    }

    public void allowMobilePlayAlways() {
        mMobileAllowedThisTime = true;
        ConfigPreferences.getInstance().putBoolean(KEY_USE_INTERNET, true);
        ConfigPreferences.getInstance().asyncCommit();
    }

    public NormalVideoSource getCurrentSource() {
        return mCurrentSource;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING || mState == STATE_PREPARING;
    }

    public boolean isPaused() {
        return mState == STATE_PAUSED;
    }

    public boolean isStopped() {
        return mState == STATE_STOPPED;
    }

    /**
     * 播放当前源；已暂停时继续
     */
    public void play() {
        if (mState == STATE_PAUSED) {
            resume();
            return;
        }
        if (mCurrentSource != null) {
            play(mCurrentSource);
        }
    }

    public void play(NormalVideoSource source) {
        mCurrentSource = source;
        mView.onPlayDataChange(source);
        if (NetworkUtils.isNetworkConnected(mContext) && !NetworkUtils.isWifi(mContext) && !isPlayerReady()) {
            mView.showFlowAlertDialog(true);
            return;
        }
        try {
            mState = STATE_PREPARING;
            mService.open(source.getServerPath(), mp -> {
                mp.start();
                mState = STATE_PLAYING;
                mView.onPrepared();
            }, mp -> {
                mState = STATE_STOPPED;
                mView.onPlayStopped();
            }, (mp, what, extra) -> {
                mState = STATE_IDLE;
                mView.onError();
                return true;
            });
        } catch (Exception e) {
            Logger2.e(TAG, e.getLocalizedMessage());
            mState = STATE_IDLE;
            mView.onError();
        }
    }

    public void pause() {
        MediaPlayer player = mService.getPlayer();
        if (player != null && mState == STATE_PLAYING) {
            player.pause();
            mState = STATE_PAUSED;
        }
    }

    public void resume() {
        MediaPlayer player = mService.getPlayer();
        if (player != null && mState == STATE_PAUSED) {
            player.start();
            mState = STATE_PLAYING;
        }
    }

    public void stop() {
        MediaPlayer player = mService.getPlayer();
        if (player != null && (mState == STATE_PLAYING || mState == STATE_PAUSED)) {
            player.stop();
        }
        mState = STATE_STOPPED;
        mView.onPlayStopped();
    }

    public void release() {
        mService.releasePlayer();
        mState = STATE_IDLE;
        mCurrentSource = null;
    }
}
