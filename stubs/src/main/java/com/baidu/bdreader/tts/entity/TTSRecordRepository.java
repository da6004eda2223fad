/*
 * Stands in for the outside reading engine's store of listen-to-book records (com.baidu.bdreader.tts):
 * one record a book, kept in the engine's preferences, so listening goes on where it stopped.
 */
package com.baidu.bdreader.tts.entity;

import com.baidu.netdisk.novel.basecomponent.helper.BDReaderPreferenceHelper;

public final class TTSRecordRepository {

    private static final String KEY_PREFIX = "bdreader_listen_record_";

    private static final TTSRecordRepository INSTANCE = new TTSRecordRepository();

    private TTSRecordRepository() {
    }

    public static TTSRecordRepository getInstance() {
        return INSTANCE;
    }

    /** Replaces the book's record. */
    public void addOrInsertRecord(TTSRecordEntity record) {
        BDReaderPreferenceHelper.getInstance().putString(KEY_PREFIX + record.bookId, String.valueOf(record.chapterIndex));
    }

    /** The chapter listening to the book stopped at; 0 when it never was. */
    public int getChapterIndex(String bookId) {
        try {
            return Integer.parseInt(BDReaderPreferenceHelper.getInstance().getString(KEY_PREFIX + bookId, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
