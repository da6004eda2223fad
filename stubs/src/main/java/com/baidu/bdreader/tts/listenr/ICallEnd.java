/*
 * Stands in for the outside reading engine's end-of-request callback (com.baidu.bdreader.tts).
 */
package com.baidu.bdreader.tts.listenr;

public interface ICallEnd {

    void onEnd(int errno, Object data);
}
