/*
 * Stands in for the capture screen of the bundled ZXing barcode scanner (com.baidu.netdisk.zxing),
 * which no registry serves. Scanning needs the device camera, which the host does not have: the
 * screen answers its caller as a scanner does when the user backs out (RESULT_CANCELED, no
 * "SCAN_RESULT").
 */
package com.baidu.netdisk.zxing;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
