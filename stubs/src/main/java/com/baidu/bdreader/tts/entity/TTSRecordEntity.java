/*
 * Stands in for the outside reading engine's listen-to-book record (com.baidu.bdreader.tts): where
 * listening to a book stopped.
 */
package com.baidu.bdreader.tts.entity;

import java.io.Serializable;

public class TTSRecordEntity implements Serializable {

    public final String bookId;
    public final int chapterIndex;

    public TTSRecordEntity(String bookId, int chapterIndex) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
    }
}
