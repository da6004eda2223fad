/*
 * Stands in for the Vast player SDK's player view (com.baidu.vast), which no registry serves. It
 * plays through Android's MediaPlayer on a SurfaceView: a local file (setFilePath) or, when there
 * is no such file, the online address (setOnlineUrl, else the path itself as a URL) with the user
 * agent and the custom HTTP headers. The callbacks go to the listeners added with addListener.
 * Encrypted cache files (enableCryptoPlay) can't be played here: such a start ends in an error.
 */
package com.baidu.vast;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VastView extends FrameLayout implements IPlayer {

    private static final String TAG = "VastView";

    /** onError "what" of a source this player can't open or decrypt. */
    public static final int ERROR_SOURCE = -1;

    private final List<IListener> mListeners = new ArrayList<IListener>();

    private final SurfaceView mSurface;

    private MediaPlayer mPlayer;

    private IAudioFocusChangeListener mAudioFocusListener;

    private AudioManager.OnAudioFocusChangeListener mFocusRequest;

    private String mUserAgent;

    private final Map<String, String> mHeaders = new HashMap<String, String>();

    private ISettingConstant.MediaSourceEnum mMediaSource = ISettingConstant.MediaSourceEnum.NETDISK_SOURCE;

    private boolean mAutoPlay;

    private boolean mCustomHls;

    private String mFilePath;

    private String mOnlineUrl;

    private String mCryptoKey;

    private boolean mPlayErrorStats;

    private boolean mFrameShowStats;

    private boolean mStutterStats;

    private boolean mPrepared;

    private boolean mPaused;

    private long mStartTime;

    private float mPlayRate = 1f;

    public VastView(Context context) {
        this(context, null);
    }

    public VastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurface = new SurfaceView(context);
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mPlayer != null) {
                    mPlayer.setDisplay(null);
                }
            }
        });
    }

    /** Makes the player; start() makes it too when this was not called. */
    public void initPlayer() {
        if (mPlayer != null) {
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                for (IListener l : listeners()) {
                    if (l instanceof IPreparedListener) {
                        ((IPreparedListener) l).onPrepared(VastView.this);
                    }
                }
                if (mAutoPlay) {
                    play();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                abandonAudioFocus();
                for (IListener l : listeners()) {
                    if (l instanceof ICompletionListener) {
                        ((ICompletionListener) l).onCompletion(VastView.this);
                    }
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return dispatchError(what, extra);
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                for (IListener l : listeners()) {
                    if (l instanceof ISeekCompleteListener) {
                        ((ISeekCompleteListener) l).onSeekComplete(VastView.this);
                    }
                }
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                int cachePos = mPrepared ? (int) ((long) mp.getDuration() * percent / 100) : 0;
                for (IListener l : listeners()) {
                    if (l instanceof IBufferingUpdateListener) {
                        ((IBufferingUpdateListener) l).onBufferingUpdate(VastView.this, cachePos, percent);
                    }
                }
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                onPlayerInfo(what);
                return false;
            }
        });
        if (mSurface.getHolder().getSurface() != null && mSurface.getHolder().getSurface().isValid()) {
            mPlayer.setDisplay(mSurface.getHolder());
        }
    }

    private List<IListener> listeners() {
        return new ArrayList<IListener>(mListeners);
    }

    private void onPlayerInfo(int what) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            int state = what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? 0 : 1;
            for (IListener l : listeners()) {
                if (l instanceof IBufferingStatusListener) {
                    ((IBufferingStatusListener) l).onBufferingStatus(this, state, 0);
                }
                if (state == 0 && mStutterStats && l instanceof IVideoStutterStatsListener) {
                    ((IVideoStutterStatsListener) l).onVideoStutterStats(this, "position=" + getCurrentPosition());
                }
            }
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mFrameShowStats) {
            long elapsed = SystemClock.elapsedRealtime() - mStartTime;
            for (IListener l : listeners()) {
                if (l instanceof IFrameShowStatsListener) {
                    ((IFrameShowStatsListener) l).onFrameShowStats(this, "first_frame_ms=" + elapsed);
                }
            }
        }
    }

    private boolean dispatchError(int what, int extra) {
        mPrepared = false;
        abandonAudioFocus();
        boolean handled = false;
        for (IListener l : listeners()) {
            if (mPlayErrorStats && l instanceof IPlayErrorStatsListener) {
                ((IPlayErrorStatsListener) l).onPlayErrorStats(this, "what=" + what + "&extra=" + extra);
            }
            if (l instanceof IErrorListener) {
                handled |= ((IErrorListener) l).onError(this, what, extra);
            }
        }
        return handled;
    }

    public void addListener(IListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setAudioFocusChangeListener(IAudioFocusChangeListener listener) {
        mAudioFocusListener = listener;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    /** Header lines "Name: value", each ended by "\r\n" (the last one may lack it). */
    public void setCustomHttpHeader(String header) {
        mHeaders.clear();
        if (header == null) {
            return;
        }
        for (String line : header.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                mHeaders.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
    }

    public void setMediaSource(ISettingConstant.MediaSourceEnum source) {
        mMediaSource = source;
    }

    public void setPlayErrorEnable(boolean enable) {
        mPlayErrorStats = enable;
    }

    public void setFrameShowStatsEnable(boolean enable) {
        mFrameShowStats = enable;
    }

    public void setVideoStutterStatsEnable(boolean enable) {
        mStutterStats = enable;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    /** HLS (m3u8) sources are played by MediaPlayer itself; the flag is only kept. */
    public void setEnableCustomHls(boolean enable) {
        mCustomHls = enable;
    }

    public void setFilePath(String path) {
        mFilePath = path;
        mCryptoKey = null;
    }

    public void setOnlineUrl(String url) {
        mOnlineUrl = url;
    }

    /** No cache is written here: the source is played straight from its file or address. */
    public void setPlayCachePath(String cacheDir, String md5) {
        Log.d(TAG, "no play cache: " + cacheDir + " " + md5);
    }

    public void enableCryptoPlay(String keyHex, String ivHex) {
        mCryptoKey = keyHex;
    }

    /** Opens the source set before; with auto play it plays once prepared. */
    public void start() {
        initPlayer();
        mPrepared = false;
        mPaused = false;
        mPlayer.reset();
        mStartTime = SystemClock.elapsedRealtime();
        if (mCryptoKey != null) {
            Log.w(TAG, "encrypted source not playable by the stand-in player");
            dispatchError(ERROR_SOURCE, 0);
            return;
        }
        try {
            if (!TextUtils.isEmpty(mFilePath) && new File(mFilePath).isFile()) {
                mPlayer.setDataSource(mFilePath);
            } else {
                String url = !TextUtils.isEmpty(mOnlineUrl) ? mOnlineUrl : mFilePath;
                if (TextUtils.isEmpty(url)) {
                    dispatchError(ERROR_SOURCE, 0);
                    return;
                }
                Map<String, String> headers = new HashMap<String, String>(mHeaders);
                if (mUserAgent != null) {
                    headers.put("User-Agent", mUserAgent);
                }
                mPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "source not opened (" + mMediaSource + ", hls " + mCustomHls + ")", e);
            dispatchError(ERROR_SOURCE, 0);
        }
    }

    /** Plays a prepared source, or resumes a paused one. */
    public void play() {
        if (mPlayer == null || !mPrepared) {
            return;
        }
        requestAudioFocus();
        mPlayer.start();
        mPaused = false;
        applyPlayRate();
    }

    public void pause() {
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPaused = true;
        }
    }

    public void stop() {
        if (mPlayer != null && mPrepared) {
            mPlayer.stop();
        } else if (mPlayer != null) {
            mPlayer.reset(); // a source still loading: dropped, so it does not start once loaded
        }
        mPrepared = false;
        mPaused = false;
        abandonAudioFocus();
    }

    public void destroyPlayer() {
        stop();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void seekTo(int millis) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(millis);
        }
    }

    public void seekTo(long millis) {
        seekTo((int) Math.min(Integer.MAX_VALUE, millis));
    }

    public void setPlayRate(float rate) {
        mPlayRate = rate;
        applyPlayRate();
    }

    private void applyPlayRate() {
        if (mPlayer != null && mPrepared && mPlayer.isPlaying() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mPlayRate));
            } catch (RuntimeException e) {
                Log.w(TAG, "play rate " + mPlayRate, e);
            }
        }
    }

    /** 0 to 100 */
    public void setVolumeSize(int volume) {
        if (mPlayer != null) {
            float v = Math.max(0, Math.min(100, volume)) / 100f;
            mPlayer.setVolume(v, v);
        }
    }

    public long getCurrentPosition() {
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    public boolean isPaused() {
        return mPaused;
    }

    private void requestAudioFocus() {
        if (mFocusRequest != null) {
            return;
        }
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return;
        }
        mFocusRequest = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (mAudioFocusListener != null) {
                    mAudioFocusListener.onAudioFocusChange(focusChange);
                }
            }
        };
        audio.requestAudioFocus(mFocusRequest, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus() {
        if (mFocusRequest == null) {
            return;
        }
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.abandonAudioFocus(mFocusRequest);
        }
        mFocusRequest = null;
    }

    private ISettingConstant.DecodeMode mDecodeMode = ISettingConstant.DecodeMode.DECODE_HW;

    /** Kept for the caller to read back; Android's MediaPlayer picks its decoder itself. */
    public void setDecodeMode(ISettingConstant.DecodeMode mode) {
        mDecodeMode = mode == null ? ISettingConstant.DecodeMode.DECODE_HW : mode;
    }

    public ISettingConstant.DecodeMode getDecodeMode() {
        return mDecodeMode;
    }

    /*
     * The SDK's peer-to-peer and carrier parameters: there is no P2P engine behind this player, so
     * it always fetches the address itself and takes these as given.
     */
    public void setP2pCommonParam(String ipAndPort, String path, String fsid, int type, String subpread, String expire) {
    }

    public void setP2pOriginParam(String originType, String version) {
    }

    public void setP2pSmoothParam(String smoothType, String cacheKey) {
    }

    public void setUincomParam(String param) {
    }
}
