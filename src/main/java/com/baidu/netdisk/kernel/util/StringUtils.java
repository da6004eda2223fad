package com.baidu.netdisk.kernel.util;

import android.database.DatabaseUtils;

public class StringUtils {

    /**
     * The text with the suffix after it as a quoted SQL string literal, quotes inside doubled and
     * LIKE wildcards in the text escaped with a backslash: ("/a'b", "%") gives "'/a''b%' ESCAPE '\'",
     * ready to follow "LIKE " in a selection.
     */
    public static String sqlEscape(String text, String suffix) {
        String plain = text == null ? "" : text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        return DatabaseUtils.sqlEscapeString(plain + (suffix == null ? "" : suffix)) + " ESCAPE '\\'";
    }

    /** Same as {@link #sqlEscape}: the literal of a "starts with" pattern ("/a" gives "'/a%' ESCAPE '\'"). */
    public static String appendWildcard(String text, String wildcard) {
        return sqlEscape(text, wildcard);
    }
}
