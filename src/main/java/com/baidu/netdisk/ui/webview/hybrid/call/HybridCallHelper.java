package com.baidu.netdisk.ui.webview.hybrid.call;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Hands messages to the page's bridge script: {@code window.WPJS_Bridge.handleMessageFromNative(msg)}.
 */
public final class HybridCallHelper {

    static final String BRIDGE_FUNCTION = "window.WPJS_Bridge&&window.WPJS_Bridge.handleMessageFromNative";

    private HybridCallHelper() {
    }

    public static void dispatchCall(@NonNull final WebView webView, @NonNull ICallEntity entity) {
        // The message is passed as a JSON string literal, so no page text is ever run as script.
        final String script = BRIDGE_FUNCTION + "(" + JSONObject.quote(entity.getRequestString()) + ")";
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, null);
                } else {
                    webView.loadUrl("javascript:" + script);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
