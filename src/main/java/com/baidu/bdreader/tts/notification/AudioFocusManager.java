/*
 * Wraps the system AudioManager to request and abandon music-stream audio focus and to register
 * the app's media-button receiver, and reacts to focus changes by pausing or resuming the shared
 * PlayerController. Focus callbacks are reposted to a main-looper handler, so the playback
 * decisions run on the main thread. A transient loss that pauses playback sets a flag, so a later
 * gain resumes it, while a permanent loss clears that flag. The AudioManager lives in a static
 * field set by the constructor, so the static headset checks return false until an instance
 * exists.
 */
package com.baidu.bdreader.tts.notification;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.bdreader.tts.controller.PlayerController;
import com.baidu.bdreader.tts.notification.receiver.MediaButtonReceiver;
import com.baidu.netdisk.novel.basecomponent.BaseApplication;

/**
 * 系统声音焦点
 * <p/>
 * 1）维护音频焦点
 * 2）注册MediaButtonReceiver
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    /**
     * AudioManager
     */
    private static AudioManager mAudioManager;

    /**
     * MediaButtonReceiver
     */
    private ComponentName mMediaButtonReceiver;

    /**
     * 是否通过焦点变更暂停的播放
     */
    private boolean isPausedByFocusLossTransient;

    /**
     * 主线程handler
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the focus change code copied in onAudioFocusChange.
            handleAudioFocusChanged(msg.arg1);
        }
    };

    public AudioFocusManager(){
        // The field is static, so each new instance replaces the manager that isBluetoothScoOn and
        // isWiredHeadsetOn read.
        mAudioManager = (AudioManager)BaseApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public static boolean isBluetoothScoOn(){
        // Either SCO or A2DP counts as Bluetooth output.
        return mAudioManager != null && (mAudioManager.isBluetoothScoOn() || mAudioManager.isBluetoothA2dpOn());
    }

    public static boolean isWiredHeadsetOn(){
        return mAudioManager != null ? mAudioManager.isWiredHeadsetOn() : false;
    }

    public boolean requestAudioFocus(){
        // Asks for lasting focus on STREAM_MUSIC and returns true only for
        // AUDIOFOCUS_REQUEST_GRANTED.
        return mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus(){
        mAudioManager.abandonAudioFocus(this);
    }

    public void registerMediaButtonReceiver(){
        // The component is kept in a field so removeMediaButtonReceiver can unregister the same
        // receiver.
        mMediaButtonReceiver = new ComponentName(BaseApplication.mContext.getPackageName(), MediaButtonReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiver);
    }

    public void removeMediaButtonReceiver(){
        if(mMediaButtonReceiver != null)
            mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiver);
    }

    public void release(){
        abandonAudioFocus();
        removeMediaButtonReceiver();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Reposting through mHandler moves the handling onto the main looper, whichever thread
        // delivers the callback.
        Message message = mHandler.obtainMessage();
        message.arg1 = focusChange;
        message.sendToTarget();
    }

    /**
     * 音频焦点状态变更（短暂降低音量的情况不处理）
     *
     * @param focusChange 焦点变更类型
     */
    private void handleAudioFocusChanged(int focusChange){
        // Any other code, such as a duck request, matches no case and leaves the flag unchanged.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (!willPlay() && isPausedByFocusLossTransient){
                    PlayerController.getInstance().playOrPause();
                }
                isPausedByFocusLossTransient = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback
                if (willPlay()) forceStop();
                isPausedByFocusLossTransient = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time
                if (willPlay()) {
                    forceStop();
                    // The flag is set only when playback was actually stopped here, so a transient
                    // loss while already paused does not lead to a resume.
                    isPausedByFocusLossTransient = true;
                }
                break;
        }
    }

    /**
     * 是否已播放
     */
    private boolean willPlay(){
        return PlayerController.getInstance().isPlaying();
    }

    /**
     * 停止播放
     */
    private void forceStop(){
        // Progress is saved only after pausing real playback.
        if(PlayerController.getInstance().isPlaying()) {
            PlayerController.getInstance().playOrPause();
            PlayerController.getInstance().saveProcess();
        }
    }
}
