/*
 * Stands in for the listen-to-book model of the outside reading engine (com.baidu.bdreader.tts): the
 * book listened to, its chapters, the one being read, and for a book read on trial (probation, not
 * paid) where the trial ends (file endFileIndex counted with extraFileS leading files, paragraph
 * endParaIndex).
 */
package com.baidu.bdreader.tts.modle;

import java.util.ArrayList;
import java.util.List;

public class Book {

    public final String bookId;

    public boolean hasPaid;
    public boolean probation;
    public int endFileIndex;
    public int extraFileS;
    public int endParaIndex;

    public Chapter currentChapter;

    final List<Chapter> chapters = new ArrayList<Chapter>();

    /** The book's text in chapters of at most chapterChars characters, cut at paragraph ends. */
    public Book(String bookId, String text, int chapterChars) {
        this.bookId = bookId;
        StringBuilder chapter = new StringBuilder();
        for (String paragraph : text.split("\n")) {
            if (chapter.length() > 0 && chapter.length() + paragraph.length() > chapterChars) {
                chapters.add(new Chapter(chapters.size(), chapter.toString()));
                chapter.setLength(0);
            }
            chapter.append(paragraph).append('\n');
        }
        if (chapters.isEmpty() || chapter.toString().trim().length() > 0) {
            chapters.add(new Chapter(chapters.size(), chapter.toString()));
        }
    }

    public int getChapterCount() {
        return chapters.size();
    }

    /** Makes chapter index the one read (its text still to load) and gives it. */
    public Chapter selectChapter(int index) {
        currentChapter = chapters.get(index);
        currentChapter.state = Chapter.ChapterState.LOADING;
        return currentChapter;
    }

    /** The paragraph at index of the chapter read; null past its end or before it is loaded. */
    public Line getLine(int index) {
        Chapter chapter = currentChapter;
        if (chapter == null || chapter.state != Chapter.ChapterState.LOADED || index < 0
                || index >= chapter.lines.size()) {
            return null;
        }
        return chapter.lines.get(index);
    }
}
