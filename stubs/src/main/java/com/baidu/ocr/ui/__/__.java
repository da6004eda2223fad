// Stand-in for the OCR camera UI library's dimension helper (reached under its scrambled name
// com.baidu.ocr.ui.__.__): dp to pixels by the device's display density.
package com.baidu.ocr.ui.__;

import android.content.res.Resources;

public class __ {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
