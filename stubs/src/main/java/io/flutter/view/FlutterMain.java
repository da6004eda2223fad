/*
 * Stands in for Flutter's io.flutter.view.FlutterMain: the engine's start-up. No engine is loaded
 * here; the app bundle's place is the flutter_assets folder of the app's files, where the app's
 * own installer puts it.
 */
package io.flutter.view;

import android.content.Context;

import java.io.File;

public final class FlutterMain {

    private static boolean sInitialized;

    private FlutterMain() {
    }

    public static void startInitialization(Context context) {
        sInitialized = true;
    }

    public static void ensureInitializationComplete(Context context, String[] args) {
        if (!sInitialized) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
    }

    public static String findAppBundlePath(Context context) {
        return new File(context.getFilesDir(), "flutter_assets").getPath();
    }
}
