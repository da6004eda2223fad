/*
 * Stands in for the outside reading engine (com.baidu.bdreader): a reading position. Its text form
 * is "bdjson://yuedu.baidu.com/book/BOOKID#OFFSET" (OFFSET: characters from the start of the
 * book's text); the reader keeps it with "|PERCENT" appended.
 */
package com.baidu.bdreader.model;

import java.io.Serializable;

public final class WKBookmark implements Serializable {

    static final String PREFIX = "bdjson://yuedu.baidu.com/book/";

    public final String bookId;

    public final int offset;

    public WKBookmark(String bookId, int offset) {
        this.bookId = bookId;
        this.offset = offset;
    }

    /** The bookmark of its text form; null if the text is no bookmark. */
    public static WKBookmark parseBookmark(String text) {
        if (text == null || !text.startsWith(PREFIX)) {
            return null;
        }
        int hash = text.lastIndexOf('#');
        if (hash < PREFIX.length()) {
            return null;
        }
        String position = text.substring(hash + 1);
        int bar = position.indexOf('|');
        if (bar >= 0) {
            position = position.substring(0, bar);
        }
        try {
            return new WKBookmark(text.substring(PREFIX.length(), hash), Math.max(0, Integer.parseInt(position)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return PREFIX + bookId + "#" + offset;
    }
}
