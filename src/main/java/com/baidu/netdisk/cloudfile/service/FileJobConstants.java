package com.baidu.netdisk.cloudfile.service;

/**
 * Values the file jobs share.
 */
final class FileJobConstants {

    /** The type of a file to move or copy when none is known: none, as the other callers pass. */
    static final String DEFAULT_FILE_TYPE = null;

    private FileJobConstants() {
    }
}
