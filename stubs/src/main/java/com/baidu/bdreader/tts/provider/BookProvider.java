/*
 * Stands in for the outside reading engine's listen-to-book source (com.baidu.bdreader.tts): the book
 * the reader screen has open, which listening reads aloud.
 */
package com.baidu.bdreader.tts.provider;

import com.baidu.bdreader.tts.modle.Book;

public final class BookProvider {

    private static final BookProvider INSTANCE = new BookProvider();

    private volatile Book mBook;

    private BookProvider() {
    }

    public static BookProvider getInstance() {
        return INSTANCE;
    }

    /** Null while no book is open for listening. */
    public Book getBookInfo() {
        return mBook;
    }

    public void setBookInfo(Book book) {
        mBook = book;
    }
}
