/*
 * Stand-in for the mini-program engine (outside code): why loading a mini program's package
 * failed (a category and an error code).
 */
package com.baidu.swan.apps.trace;

public class PkgLoadTrace {

    private final int mCategory;

    private final long mErrorCode;

    public PkgLoadTrace(int category, long errorCode) {
        mCategory = category;
        mErrorCode = errorCode;
    }

    public int getCategory() {
        return mCategory;
    }

    public long getErrorCode() {
        return mErrorCode;
    }
}
