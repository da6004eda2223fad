/*
 * Stands in for the outside reading engine's listen-panel choices (com.baidu.bdreader.tts): the
 * panel applies a speed picked in its dialog and answers through the callback.
 */
package com.baidu.bdreader.tts.listenr;

import com.baidu.bdreader.manager.ICallback;

public interface OnSelectedListener {

    void onSpeedChange(float speed, ICallback callback);
}
