/*
 * Stands in for the outside reading engine (com.baidu.bdreader): the book the reader opens.
 */
package com.baidu.bdreader.bdnetdisk;

import java.io.Serializable;

public class BookEntity implements Serializable {

    /** The key of the book's reading history. */
    public String pmBookId;
    public String pmBookParentID;
    public String pmBookOwnUid;
    /** The file's extension: txt or epub. */
    public String pmBookExtName;
    public String pmBookName;
    public String pmBookPath;
    public long pmBookGetTime;
    public int pmBookFrom;
    public int pmBookType;
    public long pmBookSortTime;
}
