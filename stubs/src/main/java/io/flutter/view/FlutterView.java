/*
 * Stands in for Flutter's io.flutter.view.FlutterView (v1 embedding): the view a Flutter UI draws
 * into. Here it is a plain empty frame; running a bundle marks the view running and reports the
 * first frame to its listeners on the next pass of the main thread, as the engine does once it has
 * drawn.
 */
package io.flutter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.flutter.app.FlutterPluginRegistry;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.List;

public class FlutterView extends FrameLayout {

    private final FlutterNativeView mNativeView;

    private final FlutterPluginRegistry mPluginRegistry;

    private final List<FirstFrameListener> mFirstFrameListeners = new ArrayList<FirstFrameListener>();

    private FlutterRunArguments mRunArguments;

    private String mInitialRoute;

    public FlutterView(Context context, AttributeSet attrs, FlutterNativeView nativeView) {
        super(context, attrs);
        mNativeView = nativeView != null ? nativeView : new FlutterNativeView(context.getApplicationContext());
        mPluginRegistry = new FlutterPluginRegistry(mNativeView, context);
    }

    public FlutterNativeView getFlutterNativeView() {
        return mNativeView;
    }

    public FlutterPluginRegistry getPluginRegistry() {
        return mPluginRegistry;
    }

    public void addFirstFrameListener(FirstFrameListener listener) {
        mFirstFrameListeners.add(listener);
    }

    public void removeFirstFrameListener(FirstFrameListener listener) {
        mFirstFrameListeners.remove(listener);
    }

    /** The route the Dart app opens first (read by the Dart side when it starts). */
    public void setInitialRoute(String route) {
        mInitialRoute = route;
    }

    public String getInitialRoute() {
        return mInitialRoute;
    }

    /** What the view was asked to run; null before runFromBundle. */
    public FlutterRunArguments getRunArguments() {
        return mRunArguments;
    }

    public void runFromBundle(FlutterRunArguments args) {
        if (mRunArguments != null) {
            throw new IllegalStateException("This Flutter engine instance is already running an application");
        }
        mRunArguments = args;
        post(new Runnable() {
            @Override
            public void run() {
                for (FirstFrameListener listener : new ArrayList<FirstFrameListener>(mFirstFrameListeners)) {
                    listener.onFirstFrame();
                }
            }
        });
    }

    public void popRoute() {
        mNativeView.send("flutter/navigation", new MethodCall("popRoute", null), null);
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onPostResume() {
    }

    public void onStop() {
    }

    public void onMemoryPressure() {
    }

    /** Lets go of the native view without destroying it (a plugin keeps it). */
    public FlutterNativeView detach() {
        mFirstFrameListeners.clear();
        return mNativeView;
    }

    public void destroy() {
        mFirstFrameListeners.clear();
        mNativeView.destroy();
    }

    public interface FirstFrameListener {
        void onFirstFrame();
    }

    public interface Provider {
        FlutterView getFlutterView();
    }
}
