/*
 * Connects the notification audio controls to the novel TTS player: each callback logs and then
 * forwards to the PlayerController singleton. Start and pause check isPlaying first, so they act
 * only when the state must change. Chapter changes also reset the listen-book listener when one is
 * registered, and stop exits listen mode before stopping the player. The next and previous queries
 * reply through AudioControlManager with an AudioControlState that echoes the caller's taskId
 * under CLIENT_TAG.
 */
package com.baidu.bdreader.tts.notification;

import android.content.Context;

import com.baidu.bdreader.tts.controller.PlayerController;
import com.baidu.bdreader.tts.listenr.imp.ListenBookFactory;
import com.baidu.bdreader.ui.BDReaderActivity;
import com.baidu.netdisk.novel.basecomponent.utils.LogUtil;
import com.baidu.netdisk.player.control.IAudioControlClient;
import com.baidu.netdisk.player.control.AudioControlState;
import com.baidu.netdisk.player.control.AudioControlManager;

/**
 * 小说Client实现
 */
public class NovelNotificationClientImpl implements IAudioControlClient {

    private static final String TAG = "NetdiskNovel/NovelNotificationClientImpl";
    /**
     * Names this client when pushing state to AudioControlManager, as both query replies do.
     */
    public static final String CLIENT_TAG = "com.baidu.netdisk.novel";

    @Override
    public void onFocusedStateChange(boolean focused) {
        // Focus changes are only logged and do not affect playback.
        LogUtil.d(TAG, "NovelNotificationClientImpl::onFocusedStateChange : " + focused);
    }

    @Override
    public void onNotificationClick(Context context) {
        LogUtil.d(TAG, "NovelNotificationClientImpl::onNotificationClick");

        BDReaderActivity.startActivity(context);
    }

    @Override
    public void startAudio() {
        LogUtil.d(TAG, "NovelNotificationClientImpl::startAudio");

        // Calling resume only while stopped means repeated start requests from the notification
        // have no further effect.
        if(!PlayerController.getInstance().isPlaying()){
            PlayerController.getInstance().resume();
        }
    }

    @Override
    public void pauseAudio() {
        LogUtil.d(TAG, "NovelNotificationClientImpl::pauseAudio");

        // Pauses only while playing, so a pause request when already paused does nothing.
        if(PlayerController.getInstance().isPlaying()) {
            PlayerController.getInstance().pause();
        }
    }

    @Override
    public void stopAudio() {
        LogUtil.d(TAG, "NovelNotificationClientImpl::stopAudio");

        // The listener may be absent, so it is checked before leaving listen mode, which happens
        // before the player stops.
        if(ListenBookFactory.getBdListenBookListener() != null)
            ListenBookFactory.getBdListenBookListener().exitListenMode();

        PlayerController.getInstance().stop();
    }

    @Override
    public void playNextAudio() {
        LogUtil.d(TAG, "NovelNotificationClientImpl::playNextAudio");

        // The chapter switches first, and then the listener's values are reset.
        PlayerController.getInstance().playNextChapter();
        if(ListenBookFactory.getBdListenBookListener() != null)
            ListenBookFactory.getBdListenBookListener().setDefaultValue();
    }

    @Override
    public void playPreviousAudio() {
        LogUtil.d(TAG, "NovelNotificationClientImpl::playPreviousAudio");

        PlayerController.getInstance().playPreChapter();
        if(ListenBookFactory.getBdListenBookListener() != null)
            ListenBookFactory.getBdListenBookListener().setDefaultValue();
    }

    @Override
    public void hasNextAudio(int taskId) {
        LogUtil.d(TAG, "NovelNotificationClientImpl::hasNextAudio : " + taskId);

        boolean hasNext = PlayerController.getInstance().hasNextChapter();
        // taskId is echoed so the caller can match the reply, and true marks this as the
        // next-chapter answer.
        AudioControlState audioControlState = new AudioControlState(taskId, true, hasNext);
        AudioControlManager.getInstance().updateAudioControlState(CLIENT_TAG, audioControlState);
    }

    @Override
    public void hasPreviousAudio(int taskId) {
        LogUtil.d(TAG, "NovelNotificationClientImpl::hasPreviousAudio : " + taskId);

        boolean hasPrevious = PlayerController.getInstance().hasPreChapter();
        // Differs from hasNextAudio only in passing false and the previous-chapter result.
        AudioControlState audioControlState = new AudioControlState(taskId, false, hasPrevious);
        AudioControlManager.getInstance().updateAudioControlState(CLIENT_TAG, audioControlState);
    }
}
