package com.baidu.swan.impl.scheme;

import com.baidu.searchbox.unitedscheme.SchemeRequest;
import com.baidu.searchbox.unitedscheme.util.SchemeUtils;

/**
 * Immediate answers of the app's mini-program APIs.
 */
public final class SchemeResultHelper {

    private SchemeResultHelper() {
    }

    /**
     * The app cannot do what was asked (status 101).
     */
    public static void setUnsupportedResult(SchemeRequest request) {
        request.result = SchemeUtils.buildJsonResult(101, "not support");
    }
}
