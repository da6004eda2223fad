/*
 * Stand-in for the mini-program engine's toast (outside code): a plain Android toast.
 */
package com.baidu.swan.apps.res.widget.toast;

import android.content.Context;
import android.widget.Toast;

public final class UniversalToast {

    private UniversalToast() {
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
