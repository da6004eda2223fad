/*
 * Stands in for the listen-to-book model of the outside reading engine (com.baidu.bdreader.tts): one
 * chapter (file) of the book, its paragraphs, and whether its text is loaded for reading aloud.
 */
package com.baidu.bdreader.tts.modle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Chapter implements Serializable {

    public enum ChapterState {
        LOADING, LOADED
    }

    public ChapterState state = ChapterState.LOADING;

    /** Characters of the chapter's paragraphs. */
    public int totalWords;

    final List<Line> lines = new ArrayList<Line>();

    /** The chapter's text: one line a non-empty paragraph. */
    public Chapter(int fileIndex, String text) {
        for (String paragraph : text.split("\n")) {
            if (paragraph.trim().length() > 0) {
                lines.add(new Line(fileIndex, lines.size(), paragraph));
                totalWords += paragraph.length();
            }
        }
    }
}
