/*
 * Stands in for Flutter's io.flutter.app.FlutterActivityDelegate (v1 embedding); only its
 * ViewFactory, which the app's Flutter activities implement, is reached.
 */
package io.flutter.app;

import android.content.Context;

import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;

public final class FlutterActivityDelegate {

    private FlutterActivityDelegate() {
    }

    public interface ViewFactory {
        FlutterView createFlutterView(Context context);

        FlutterNativeView createFlutterNativeView();

        boolean retainFlutterNativeView();
    }
}
