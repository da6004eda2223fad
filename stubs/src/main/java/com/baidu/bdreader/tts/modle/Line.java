/*
 * Stands in for the listen-to-book model of the outside reading engine (com.baidu.bdreader.tts): one
 * paragraph read aloud, with its place in the book (file = chapter, paragraph in it, from 0).
 */
package com.baidu.bdreader.tts.modle;

import java.io.Serializable;

public class Line implements Serializable {

    public String desc;

    /** Characters of desc already read (listening resumed inside the paragraph). */
    public int readStartIndex;

    private final int mFileIndex;
    private final int mParagraphIndex;

    public Line(int fileIndex, int paragraphIndex, String desc) {
        mFileIndex = fileIndex;
        mParagraphIndex = paragraphIndex;
        this.desc = desc;
    }

    public int getFileIndex() {
        return mFileIndex;
    }

    public int getParagraphIndex() {
        return mParagraphIndex;
    }
}
