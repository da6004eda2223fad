/*
 * Part of the stand-in for the app's cloud API servers (see CloudServer): the errnos it answers.
 */
package com.example.stubserver;

public final class Errno {

    public static final int OK = 0;

    /** Not logged in / BDUSS invalid. */
    public static final int NOT_LOGGED_IN = -6;

    /** The file or directory does not exist. */
    public static final int NO_SUCH_FILE = -9;

    /** A file of that name already exists at the target. */
    public static final int FILE_EXISTS = -8;

    /** Out of space. */
    public static final int NO_SPACE = -10;

    /** Bad parameter. */
    public static final int PARAM = 2;

    /** A move or copy into itself, or of the root. */
    public static final int BAD_TARGET = -7;

    /** Some of the files of a batch operation failed; each entry of "info" carries its own errno. */
    public static final int PARTLY_FAILED = 12;

    /** The archive is protected by a password and none, or another, was given. */
    public static final int ARCHIVE_PASSWORD = 9019;

    public static final int NOT_FOUND = 404;

    public static final int INTERNAL = 500;

    private Errno() {
    }
}
