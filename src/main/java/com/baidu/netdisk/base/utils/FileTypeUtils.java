package com.baidu.netdisk.base.utils;

/**
 * The cloud file categories of the file types: 1 video, 2 audio, 3 image, 4 document,
 * 5 application, 6 other, 7 torrent (0 for a folder).
 */
public class FileTypeUtils {

    public static int getFileTypeCode(FileType type) {
        if (type == null) {
            return 6;
        }
        switch (type) {
            case DIRECTORY:
                return 0;
            case VIDEO:
                return 1;
            case AUDIO:
                return 2;
            case IMAGE:
                return 3;
            case WORD:
            case EXCEL:
            case PPT:
            case PDF:
            case TXT:
            case EBOOK:
                return 4;
            case APP:
                return 5;
            case TORRENT:
                return 7;
            default:
                return 6;
        }
    }
}
