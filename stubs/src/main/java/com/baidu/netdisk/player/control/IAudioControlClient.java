/*
 * Stands in for the player library's audio control client (com.baidu.netdisk.player.control): what
 * an app part that plays audio (music, a book read aloud) answers to the player's notification.
 */
package com.baidu.netdisk.player.control;

import android.content.Context;

public interface IAudioControlClient {

    void onFocusedStateChange(boolean focused);

    void onNotificationClick(Context context);

    void startAudio();

    void pauseAudio();

    void stopAudio();

    void playNextAudio();

    void playPreviousAudio();

    /** The client answers through AudioControlManager with the same taskId. */
    void hasNextAudio(int taskId);

    void hasPreviousAudio(int taskId);
}
