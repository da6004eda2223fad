package com.baidu.netdisk.ui.preview.video.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The player view of the ad played before a video. It counts the ad's time down (reporting the
 * share gone by) and, once the ad time is over and the video behind it has loaded, hands over to
 * the video; when the video did not load in time the ad times out.
 */
public class AdVastView extends VideoVastView {

    private static final long TICK = 1000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private IAdProgressCallback mAdCallback;

    private int mAdTime;

    private int mAdSeekTime;

    private int mElapsed;

    private int mLoops;

    private boolean mVideoLoaded;

    private boolean mVideoFailed;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mElapsed++;
            mAdCallback.onAdProgress(mAdTime <= 0 ? 100 : Math.min(100, mElapsed * 100 / mAdTime));
            if (mElapsed < mAdTime) {
                mHandler.postDelayed(this, TICK);
                return;
            }
            if (mVideoLoaded) {
                stopTimerProgress();
                mAdCallback.onAdExit();
                mAdCallback.onPlayNext();
            } else if (mVideoFailed || mElapsed >= mAdTime + mAdSeekTime) {
                stopTimerProgress();
                mAdCallback.onAdTimeout();
            } else {
                // the ad plays on (from its start) until the video is there
                if (mLoops == 0) {
                    mLoops++;
                    mAdCallback.onPreloadLoop(mLoops);
                    seekTo(0L);
                }
                mHandler.postDelayed(this, TICK);
            }
        }
    };

    public AdVastView(Context context) {
        super(context);
    }

    public void initVastView(int viewId, IVastViewCallback callback, IAdProgressCallback adCallback) {
        initVastView(viewId, callback);
        mAdCallback = adCallback;
    }

    /** The settings of an ad: no statistics of its own. */
    public void setAdVastViewSetting() {
        setPlayErrorEnable(false);
        setVideoStutterStatsEnable(false);
        mElapsed = 0;
        mLoops = 0;
        mVideoLoaded = false;
        mVideoFailed = false;
    }

    /**
     * @param adTime seconds the ad plays at least
     * @param adSeekTime seconds it may play on while the video loads
     */
    public void setAdInfo(int adTime, int adSeekTime) {
        mAdTime = adTime;
        mAdSeekTime = Math.max(adSeekTime, 0);
    }

    /** The video behind the ad has loaded (or failed to). */
    public void setLoadingVideoStatus(boolean done, boolean success) {
        mVideoLoaded = done && success;
        mVideoFailed = done && !success;
    }

    @Override
    public void start() {
        super.start();
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK);
    }

    public void stopTimerProgress() {
        mHandler.removeCallbacks(mTick);
    }

    @Override
    public void destroyPlayer() {
        stopTimerProgress();
        super.destroyPlayer();
    }
}
