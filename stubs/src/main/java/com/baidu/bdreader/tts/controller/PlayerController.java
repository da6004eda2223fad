/*
 * Stands in for the listen-to-book player of the outside reading engine (com.baidu.bdreader.tts):
 * which chapter of the book being listened to is read, whether it plays, and the position kept
 * when listening pauses (the preference "bdreader_listen_chapter"). No speech is synthesized.
 * Reading a book aloud (handlePlay) loads its chapters through BookController; a stop keeps the
 * chapter reached as the book's record (play_save_progress).
 */
package com.baidu.bdreader.tts.controller;

import android.content.Intent;
import android.util.Log;

import com.baidu.bdreader.tts.broadcast.LocalBroadcast;
import com.baidu.bdreader.tts.entity.TTSRecordEntity;
import com.baidu.bdreader.tts.entity.TTSRecordRepository;
import com.baidu.bdreader.tts.listenr.OnPlayListener;
import com.baidu.bdreader.tts.modle.Book;
import com.baidu.bdreader.tts.provider.BookProvider;
import com.baidu.netdisk.novel.basecomponent.helper.BDReaderPreferenceHelper;

public final class PlayerController {

    private static final PlayerController INSTANCE = new PlayerController();

    private boolean mPlaying;

    private int mChapter;

    /** The listen panel's listener; none shows nothing. */
    private volatile OnPlayListener mPlayListener = new OnPlayListener() {
        @Override
        public void onPlay(int totalWords) {
        }
    };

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

    /** Without a book read aloud no chapter count is known: every chapter has a next one. */
    public boolean hasNextChapter() {
        Book book = BookController.getInstance().getBookInfo();
        synchronized (this) {
            return book == null || mChapter + 1 < book.getChapterCount();
        }
    }

    public synchronized boolean hasPreChapter() {
        return mChapter > 0;
    }

    /** The chapter being read, from 0. */
    public synchronized int getChapter() {
        return mChapter;
    }

    /** With a book read aloud, the next chapter loads; after its last one listening ends (play_end). */
    public void playNextChapter() {
        int chapter;
        synchronized (this) {
            mChapter++;
            mPlaying = true;
            chapter = mChapter;
        }
        Book book = BookController.getInstance().getBookInfo();
        if (book == null) {
            return;
        }
        if (chapter < book.getChapterCount()) {
            BookController.getInstance().load(book, chapter);
        } else {
            LocalBroadcast.sendBroadcast("netdisk_action_listenbook_play_end");
        }
    }

    /**
     * Starts reading aloud the book the reader has open (when it is bookId) with the voice named, at
     * the chapter its record keeps.
     */
    public void handlePlay(String bookId, String voiceName) {
        Book book = BookProvider.getInstance().getBookInfo();
        if (book == null || !book.bookId.equals(bookId)) {
            return;
        }
        int chapter = Math.min(TTSRecordRepository.getInstance().getChapterIndex(bookId), book.getChapterCount() - 1);
        synchronized (this) {
            mChapter = chapter;
            mPlaying = true;
        }
        Log.d("PlayerController", "listen to " + bookId + " with " + voiceName);
        BookController.getInstance().load(book, chapter);
    }

    public synchronized void updateState(OnPlayListener.State state) {
        mPlaying = state == OnPlayListener.State.PLAYING;
    }

    public OnPlayListener getPlayListener() {
        return mPlayListener;
    }

    public void setPlayListener(OnPlayListener listener) {
        mPlayListener = listener;
    }

    /** Listening stops on the engine's error (2: the trial part of the book is read). */
    public void playError(int code, String message) {
        Log.w("PlayerController", "listening stopped, " + code + " " + message);
        stopPlay();
    }

    /** Listening stops; the chapter reached is kept as the book's record. */
    public void stopPlay() {
        stop();
        Book book = BookController.getInstance().getBookInfo();
        if (book != null) {
            Intent save = new Intent("netdisk_action_listenbook_play_save_progress");
            save.putExtra(LocalBroadcast.BUNDLE_KEY, new TTSRecordEntity(book.bookId, getChapter()));
            LocalBroadcast.sendBroadcast(save);
            BookController.getInstance().release();
        }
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
