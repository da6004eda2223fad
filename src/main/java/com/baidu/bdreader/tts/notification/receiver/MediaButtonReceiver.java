/*
 * Turns media-button broadcasts into PlayerController actions, choosing the handling by the audio
 * route that AudioFocusManager reports. For Bluetooth, each key press maps directly to toggle,
 * previous chapter or next chapter. For a wired headset, click() groups key-downs less than 700 ms
 * apart and posts a delayed message, so the handler acts 900 ms after the last press: one press
 * toggles, two go to the next chapter, and three go back. The press time and count are static, so
 * they are shared across receiver instances.
 */
package com.baidu.bdreader.tts.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.baidu.bdreader.tts.controller.PlayerController;
import com.baidu.bdreader.tts.notification.AudioFocusManager;

/**
 * BDReader MediaButtonReceiver
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    /**
     * 点击处理
     */
    private static final int MSG_CLICK_DEAL = 2;

    /**
     * 本次点击时间
     */
    private long mFirstClickTime = 0;

    /**
     * 上次点击时间
     */
    private long mSecondClickTime = 0;

    /**
     * 记录时间
     */
    private static long mSaveFirstTime;

    /**
     * 触摸次数
     */
    private static int mClickNumber;

    /**
     * Runs the deferred action for a press group using the value of mClickNumber when the message
     * arrives.
     */
    private static Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_CLICK_DEAL:
                    // A count of 0 means a single press; pausing also saves progress, but resuming
                    // does not.
                    if(mClickNumber == 0) {
                        if (PlayerController.getInstance().isPlaying()){
                            PlayerController.getInstance().playOrPause();
                            PlayerController.getInstance().saveProcess();
                        } else {
                            PlayerController.getInstance().playOrPause();
                        }
                    } else if (mClickNumber == 1){
                        // A count of 1 means two quick presses.
                        PlayerController.getInstance().playNextChapter();
                    } else if (mClickNumber == 2){
                        PlayerController.getInstance().playPreChapter();
                    }
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a KeyEvent extra is ignored.
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) return;
        // Bluetooth is checked first, so it wins when both routes report true; with neither route,
        // or no AudioFocusManager built yet, the event is dropped.
        if(AudioFocusManager.isBluetoothScoOn()) {
            // 蓝牙耳机按键事件
            if (event.getAction() == KeyEvent.ACTION_UP) return;
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    PlayerController.getInstance().playOrPause();
                    break;
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    PlayerController.getInstance().playPreChapter();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    PlayerController.getInstance().playNextChapter();
                    break;
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    PlayerController.getInstance().playNextChapter();
                    break;
                default:
                    break;
            }
        } else if(AudioFocusManager.isWiredHeadsetOn()) {
            // Every key-down counts as a click whatever its key, while key-ups handle next and
            // previous.
            if (event.getAction() == KeyEvent.ACTION_DOWN){
                click();
            } else {
                // 有线耳机按键事件
                if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT){
                    // Cancels the click message its own key-down posted, so the press is not also
                    // taken as a toggle.
                    mHandler.removeMessages(MSG_CLICK_DEAL);
                    PlayerController.getInstance().playNextChapter();
                } else if(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS){
                    mHandler.removeMessages(MSG_CLICK_DEAL);
                    PlayerController.getInstance().playPreChapter();
                }
            }
        }
    }

    /**
     * 触发Click：700ms内连续按键累计次数，900ms后按次数处理
     */
    private void click() {
        mSecondClickTime = mSaveFirstTime;
        mFirstClickTime = System.currentTimeMillis();
        mSaveFirstTime = mFirstClickTime;
        // On the very first press mSaveFirstTime is 0, so the interval is the whole current time,
        // far above 700.
        long interval = mFirstClickTime - mSecondClickTime;
        int tmp = mClickNumber;
        // A zero or negative interval, from the same millisecond or a clock moved back, starts a
        // new group.
        if (interval > 0 && interval < 700) {
            mHandler.removeMessages(MSG_CLICK_DEAL);
            if (mClickNumber == 0) {
                mClickNumber = 1;
            } else if (tmp == 1) {
                mClickNumber = 2;
            } else if (tmp == 2) {
                // A fourth quick press wraps the count to 0, so it acts like a single press.
                mClickNumber = 0;
            }
        } else {
            // A press 700 ms or more after the last one, but still inside the 900 ms wait, runs
            // the pending group at once. For example, with presses at 0 and 800 ms, the 800 ms
            // press toggles playback now and starts a fresh group.
            if (mHandler.hasMessages(MSG_CLICK_DEAL)) {
                mHandler.removeMessages(MSG_CLICK_DEAL);
                mHandler.handleMessage(mHandler.obtainMessage(MSG_CLICK_DEAL));
            }
            mClickNumber = 0;
        }
        // Each press re-arms the 900 ms timer, so the action waits for the group to end.
        mHandler.sendEmptyMessageDelayed(MSG_CLICK_DEAL, 900);
    }
}
