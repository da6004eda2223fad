/*
 * Stands in for the outside reading engine's listen-to-book player listener (com.baidu.bdreader.tts):
 * what the listen panel is told while a book is read aloud.
 */
package com.baidu.bdreader.tts.listenr;

public interface OnPlayListener {

    enum State {
        PLAYING, END
    }

    /** A chapter of totalWords characters starts to be read. */
    void onPlay(int totalWords);
}
