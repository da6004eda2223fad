/*
 * Holds the scheme head from UnitedSchemeRuntime, read once at class load.
 */
package com.baidu.searchbox.unitedscheme.util;

import com.baidu.searchbox.unitedscheme.UnitedSchemeRuntime;

public final class SchemeConstants {
    public static final String scheme = UnitedSchemeRuntime.getSchemeHead();
}
