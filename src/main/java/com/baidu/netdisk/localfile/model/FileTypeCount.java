package com.baidu.netdisk.localfile.model;

/**
 * How many folders and files a local folder's listing holds (folders come first in it).
 */
public class FileTypeCount {

    public int dirCount;

    public int fileCount;
}
