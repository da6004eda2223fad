/*
 * A player view that stamps each player event with its own view id, set in initVastView, and
 * forwards it to one IVastViewCallback. The inner Events listener turns player callbacks into
 * callback calls. stop, seekTo and the audio focus listener add their own reports. initVastView
 * must run before playback so the id and callback are in place when events arrive.
 */
package com.baidu.netdisk.ui.preview.video.view;

import android.content.Context;

import com.baidu.vast.IPlayer;
import com.baidu.vast.VastView;

/**
 * One player view of a video (one per resolution or quality): it carries the id it was given
 * and reports the player's events with that id to its callback.
 */
public class VideoVastView extends VastView {

    protected IVastViewCallback mCallback;

    /**
     * Held in a field so putAudioFocusListener always installs this same listener object.
     */
    private final IPlayer.IAudioFocusChangeListener mFocusListener = new IPlayer.IAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (mCallback != null) {
                mCallback.onAudioFocusChange(getId(), focusChange);
            }
        }
    };

    public VideoVastView(Context context) {
        super(context);
    }

    /**
     * setId comes first because every report reads getId; the callback should be non-null, since
     * Events calls it without a check.
     */
    public void initVastView(int viewId, IVastViewCallback callback) {
        setId(viewId);
        mCallback = callback;
        initPlayer();
        // Events is registered once per call, so calling initVastView twice adds a second
        // listener.
        addListener(new Events());
        putAudioFocusListener();
    }

    /** The settings every video view plays with. */
    public void setVideoVastViewSetting() {
        // Both statistics switches are turned on here, while AdVastView turns them off for ads.
        setPlayErrorEnable(true);
        setVideoStutterStatsEnable(true);
    }

    public void putAudioFocusListener() {
        setAudioFocusChangeListener(mFocusListener);
    }

    public void cleanAudioFocusListener() {
        setAudioFocusChangeListener(null);
    }

    /**
     * The stopped report is sent only after the player has stopped.
     */
    @Override
    public void stop() {
        super.stop();
        if (mCallback != null) {
            mCallback.onVastViewStopped(getId());
        }
    }

    /**
     * The seek start is reported before the seek is handed on, so the callback hears
     * onVastViewSeekStart ahead of onVastViewSeekComplete.
     */
    @Override
    public void seekTo(long millis) {
        if (mCallback != null) {
            mCallback.onVastViewSeekStart(getId());
        }
        super.seekTo(millis);
    }

    private class Events implements IPlayer.IPreparedListener, IPlayer.ICompletionListener, IPlayer.IErrorListener,
            IPlayer.ISeekCompleteListener, IPlayer.IBufferingStatusListener, IPlayer.IBufferingUpdateListener {

        @Override
        public void onPrepared(IPlayer player) {
            mCallback.onVastViewPrepared(getId());
        }

        @Override
        public void onCompletion(IPlayer player) {
            mCallback.onVastViewCompletion(getId());
        }

        @Override
        public boolean onError(IPlayer player, int what, int extra) {
            mCallback.onVastViewError(getId(), what);
            return true;
        }

        @Override
        public void onSeekComplete(IPlayer player) {
            mCallback.onVastViewSeekComplete(getId());
        }

        /**
         * Only the buffering state is passed on; the type is dropped and the buffer position is
         * sent as 0.
         */
        @Override
        public void onBufferingStatus(IPlayer player, int state, int type) {
            mCallback.onVastViewBufferingStatus(getId(), state, 0);
        }

        /**
         * The cached percent is forwarded as the loading percent, with the cache position dropped
         * and status fixed at 0.
         */
        @Override
        public void onBufferingUpdate(IPlayer player, int cachePos, int cachePercent) {
            mCallback.onVastViewLoading(getId(), cachePercent, 0);
        }
    }
}
