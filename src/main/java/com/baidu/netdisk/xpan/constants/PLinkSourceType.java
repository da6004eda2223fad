/*
 * Maps a string source code to one of two constants, each carrying an int (web is 2, print is 1);
 * print is the default.
 */
package com.baidu.netdisk.xpan.constants;

import android.text.TextUtils;

public enum PLinkSourceType {
    SOURCE_TYPE_WEB(2),

    SOURCE_TYPE_PRINT(1);

    private int sourceType;

    PLinkSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public static PLinkSourceType parseSourceType(String sourceType) {
        if (TextUtils.isEmpty(sourceType)) {
            return SOURCE_TYPE_PRINT;
        } else if (sourceType.endsWith("02") && !TextUtils.equals(sourceType, "02")) {
            return SOURCE_TYPE_WEB;
        } else {
            return SOURCE_TYPE_PRINT;
        }
    }
}
