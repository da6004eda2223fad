/*
 * Stands in for the listen-to-book player of the outside reading engine (com.baidu.bdreader.tts):
 * which chapter of the book being listened to is read, whether it plays, and the position kept
 * when listening pauses (the preference "bdreader_listen_chapter"). No speech is synthesized.
 */
package com.baidu.bdreader.tts.controller;

import com.baidu.netdisk.novel.basecomponent.helper.BDReaderPreferenceHelper;

public final class PlayerController {

    private static final PlayerController INSTANCE = new PlayerController();

    private boolean mPlaying;

    private int mChapter;

    private PlayerController() {
    }

    public static PlayerController getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isPlaying() {
        return mPlaying;
    }

    public synchronized void playOrPause() {
        mPlaying = !mPlaying;
    }

    public synchronized void resume() {
        mPlaying = true;
    }

    public synchronized void pause() {
        mPlaying = false;
    }

    /** Listening ends; the chapter stays where it was. */
    public synchronized void stop() {
        mPlaying = false;
    }

    /** The stand-in knows no chapter count: every chapter has a next one, as playNextChapter shows. */
    public synchronized boolean hasNextChapter() {
        return true;
    }

    public synchronized boolean hasPreChapter() {
        return mChapter > 0;
    }

    /** The chapter being read, from 0. */
    public synchronized int getChapter() {
        return mChapter;
    }

    public synchronized void playNextChapter() {
        mChapter++;
        mPlaying = true;
    }

    /** The first chapter has none before it: it is read again. */
    public synchronized void playPreChapter() {
        mChapter = Math.max(0, mChapter - 1);
        mPlaying = true;
    }

    /** Keeps the chapter being read, so listening goes on there. */
    public synchronized void saveProcess() {
        BDReaderPreferenceHelper.getInstance().putString("bdreader_listen_chapter", String.valueOf(mChapter));
    }
}
