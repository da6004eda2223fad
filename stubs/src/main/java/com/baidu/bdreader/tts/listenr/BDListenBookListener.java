/*
 * Stands in for the reading engine's listen-to-book mode (com.baidu.bdreader.tts.listenr): what the
 * app asks of the mode that is on.
 */
package com.baidu.bdreader.tts.listenr;

public interface BDListenBookListener {

    void exitListenMode();

    /** After a chapter switch: listening starts at the chapter's beginning. */
    void setDefaultValue();
}
