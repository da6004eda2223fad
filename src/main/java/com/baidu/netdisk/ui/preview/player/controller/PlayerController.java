/*
 * Drives the player of AudioPlayService through the integer states below, which are stored on the
 * service, so every controller sees the same state. play(source) records the source, tells all
 * registered views, checks mobile-data permission, then opens the player with callbacks for
 * prepared, completion and error. Call init first so this controller's view is among those told.
 * pause, resume and stop act only from the states they check.
 */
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
 * 音频播放控制：操作 AudioPlayService 的播放器。播放器的状态和当前音频由 AudioPlayService 保存，
 * 各个 PlayerController（播放页、音频球）共用；状态回调给服务上所有 PlayerController 的 IPlayerView。
 * 非 Wi-Fi 网络下，只有用户允许（本次或一直）使用流量时才播放。
 */
public class PlayerController {

    private static final String TAG = "PlayerController";
    private static final String KEY_USE_INTERNET = "key_use_internet_audio_play";

    /**
     * The state values live on the service, and isPlaying counts PREPARING as playing as well.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_STOPPED = 4;

    private final Context mContext;
    private final IPlayerView mView;
    private final AudioPlayService mService;
    /**
     * Held per controller, so a new controller starts without it, unlike the stored flag that
     * allowMobilePlayAlways writes.
     */
    private boolean mMobileAllowedThisTime = false;

    public PlayerController(Context context, IPlayerView view, AudioPlayService service) {
        mContext = context;
        mView = view;
        mService = service;
    }

    /**
     * 界面从此收到播放器的状态回调
     */
    public void init() {
        mService.addView(mView);
    }

    /**
     * 界面不再收到播放器的状态回调（界面销毁时）
     */
    public void detach() {
        mService.removeView(mView);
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
        // mMobileAllowedThisTime is already set above, so this controller can play whether or not
        // the stored flag has been written yet.
        ConfigPreferences.getInstance().asyncCommit();
    }

    public NormalVideoSource getCurrentSource() {
        return mService.getCurrentSource();
    }

    public boolean isPlaying() {
        return mService.getState() == STATE_PLAYING || mService.getState() == STATE_PREPARING;
    }

    public boolean isPaused() {
        return mService.getState() == STATE_PAUSED;
    }

    public boolean isStopped() {
        return mService.getState() == STATE_STOPPED;
    }

    /**
     * 播放当前源；已暂停时继续
     */
    public void play() {
        if (mService.getState() == STATE_PAUSED) {
            resume();
            return;
        }
        if (getCurrentSource() != null) {
            play(getCurrentSource());
        }
    }

    public void play(NormalVideoSource source) {
        // The source and the view notices go out before the network check, so the views show the
        // new item even when the data-use dialog holds playback back.
        mService.setCurrentSource(source);
        for (IPlayerView view : mService.getViews()) {
            view.onPlayDataChange(source);
        }
        // Only a connected non-Wi-Fi network without permission asks. With no connection at all,
        // open is still tried. Only this controller's view shows the dialog.
        if (NetworkUtils.isNetworkConnected(mContext) && !NetworkUtils.isWifi(mContext) && !isPlayerReady()) {
            mView.showFlowAlertDialog(true);
            return;
        }
        try {
            // Set before open so the prepared callback can tell whether a stop, pause or error
            // came in between. If the state changed, the prepared player is not started.
            mService.setState(STATE_PREPARING);
            mService.open(source.getServerPath(), mp -> {
                if (mService.getState() != STATE_PREPARING) {
                    return;
                }
                mp.start();
                mService.setState(STATE_PLAYING);
                for (IPlayerView view : mService.getViews()) {
                    view.onPrepared();
                }
            }, mp -> {
                // On completion every registered view is told, unlike stop(), which tells only
                // this controller's view.
                mService.setState(STATE_STOPPED);
                for (IPlayerView view : mService.getViews()) {
                    view.onPlayStopped();
                }
            }, (mp, what, extra) -> {
                tellError();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
        } catch (Exception e) {
            Logger2.e(TAG, e.getLocalizedMessage());
            tellError();
        }
    }

    private void tellError() {
        // Going back to IDLE means a later play() reopens the source instead of resuming it.
        mService.setState(STATE_IDLE);
        for (IPlayerView view : mService.getViews()) {
            view.onError();
        }
    }

    public void pause() {
        MediaPlayer player = mService.getPlayer();
        if (player != null && mService.getState() == STATE_PLAYING) {
            player.pause();
            mService.setState(STATE_PAUSED);
        }
    }

    public void resume() {
        MediaPlayer player = mService.getPlayer();
        if (player != null && mService.getState() == STATE_PAUSED) {
            player.start();
            mService.setState(STATE_PLAYING);
        }
    }

    public void stop() {
        MediaPlayer player = mService.getPlayer();
        // The player is stopped only while started or paused, but the state becomes STOPPED in
        // every case.
        if (player != null && (mService.getState() == STATE_PLAYING || mService.getState() == STATE_PAUSED)) {
            player.stop();
        }
        mService.setState(STATE_STOPPED);
        mView.onPlayStopped();
    }

    public void release() {
        // Clears the shared player, source and state for every controller on this service, not
        // only this one.
        mService.releasePlayer();
        mService.setCurrentSource(null);
        mService.setState(STATE_IDLE);
    }
}
