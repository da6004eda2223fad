/*
 * Declares what a player core implementation offers: starting media from the beginning or at an
 * offset, pause, resume, seek, stop, playback speed, three state checks, the current state and
 * media, and release.
 */
package com.baidu.netdisk.tradeplatform.player.core.adapter;

import android.view.View;

import com.baidu.netdisk.tradeplatform.player.core.PlayCore;
import com.baidu.netdisk.tradeplatform.player.media.Media;

/**
 * 播放内核的统一操作：PlayCore 只通过它播放、暂停、停止等，不关心内核类型
 */
public interface IPlayerCoreAdaptable {

    View getView();

    void start(Media media);

    /**
     * @param seek 跳到的秒数
     */
    void start(Media media, long seek);

    void pause();

    void resume();

    void seek(long second);

    void stop();

    void multipleSpeed(float multiples);

    boolean isPlaying();

    boolean isPaused();

    boolean isIdle();

    PlayCore.StateInfo getCurrentState();

    Media getCurrentMedia();

    /**
     * 释放内核（账号退出时）
     */
    void destroy();
}
