package com.baidu.netdisk.kernel.util;

import android.database.DatabaseUtils;

public class StringUtils {

    /**
     * The text with the suffix after it as a quoted SQL string literal, quotes inside doubled:
     * ("/a'b", "%") gives "'/a''b%'", ready to follow "LIKE " in a selection.
     */
    public static String sqlEscape(String text, String suffix) {
        return DatabaseUtils.sqlEscapeString((text == null ? "" : text) + (suffix == null ? "" : suffix));
    }

    /** Same as {@link #sqlEscape}: the literal of a "starts with" pattern ("/a" gives "'/a%'"). */
    public static String appendWildcard(String text, String wildcard) {
        return sqlEscape(text, wildcard);
    }
}
