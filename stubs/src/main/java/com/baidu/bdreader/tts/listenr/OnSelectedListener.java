/*
 * Stands in for the outside reading engine's listen-panel choices (com.baidu.bdreader.tts): the
 * panel applies a speed or a voice picked in its dialogs and answers through the callback (a voice
 * change answers with the voice).
 */
package com.baidu.bdreader.tts.listenr;

import com.baidu.bdreader.manager.ICallback;
import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager;

public interface OnSelectedListener {

    void onSpeedChange(float speed, ICallback callback);

    void onVoiceChange(ConfigManager.Speaker speaker, ICallback callback);
}
