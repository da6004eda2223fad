/*
 * Stands in for the outside reading engine's listen-to-book text source (com.baidu.bdreader.tts): the
 * chapter being read aloud and its paragraph at hand. It tells the app through the listen broadcasts
 * (LocalBroadcast): load_success when a chapter is loaded, line_ready when a paragraph is ready,
 * play_next after a chapter's last one.
 */
package com.baidu.bdreader.tts.controller;

import android.content.Intent;

import com.baidu.bdreader.tts.broadcast.LocalBroadcast;
import com.baidu.bdreader.tts.modle.Book;
import com.baidu.bdreader.tts.modle.Chapter;
import com.baidu.bdreader.tts.modle.Line;

public final class BookController {

    private static final BookController INSTANCE = new BookController();

    private Book mBook;

    /** The paragraph at hand in the chapter read; -1 before the first. */
    private int mLine = -1;

    private BookController() {
    }

    public static BookController getInstance() {
        return INSTANCE;
    }

    /** The book read aloud; null when none is. */
    public synchronized Book getBookInfo() {
        return mBook;
    }

    public synchronized Line getPlayLine() {
        return mBook == null ? null : mBook.getLine(mLine);
    }

    /** Readies the next paragraph; nothing while the chapter still loads. */
    public void prepareLine() {
        String action;
        synchronized (this) {
            if (mBook == null || mBook.currentChapter == null
                    || mBook.currentChapter.state != Chapter.ChapterState.LOADED) {
                return;
            }
            mLine++;
            action = mBook.getLine(mLine) != null ? "netdisk_action_listenbook_line_ready"
                    : "netdisk_action_listenbook_play_next";
        }
        LocalBroadcast.sendBroadcast(action);
    }

    /** Loads chapter index of the book for reading aloud. */
    void load(Book book, int index) {
        Chapter chapter;
        synchronized (this) {
            mBook = book;
            mLine = -1;
            chapter = book.selectChapter(index);
        }
        Intent loaded = new Intent("netdisk_action_listenbook_load_success");
        loaded.putExtra(LocalBroadcast.BUNDLE_KEY, chapter);
        LocalBroadcast.sendBroadcast(loaded);
    }

    /** Listening has ended: no book is read. */
    synchronized void release() {
        mBook = null;
        mLine = -1;
    }
}
