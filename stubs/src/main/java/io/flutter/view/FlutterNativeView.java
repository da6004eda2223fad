/*
 * Stands in for Flutter's io.flutter.view.FlutterNativeView: the engine side of a Flutter view and
 * its messenger. No Dart runs here: a host or a test plays the Dart side of a channel with
 * setDartSide (it answers the native side's invokeMethod) and calls the native handlers with
 * callFromDart. Answers reach the native side on the main thread, as the engine's replies do.
 */
package io.flutter.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterNativeView implements BinaryMessenger {

    private static final List<FlutterNativeView> LIVE = new ArrayList<FlutterNativeView>();

    private final Context mContext;

    private final Map<String, MethodChannel.MethodCallHandler> mHandlers = new HashMap<String, MethodChannel.MethodCallHandler>();

    private final Map<String, MethodChannel.MethodCallHandler> mDartSide = new HashMap<String, MethodChannel.MethodCallHandler>();

    private final Handler mMain = new Handler(Looper.getMainLooper());

    private boolean mDestroyed;

    public FlutterNativeView(Context context) {
        mContext = context;
        synchronized (LIVE) {
            LIVE.add(this);
        }
    }

    /** The native views not yet destroyed, oldest first. */
    public static List<FlutterNativeView> live() {
        synchronized (LIVE) {
            return new ArrayList<FlutterNativeView>(LIVE);
        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            mHandlers.remove(channel);
        } else {
            mHandlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, final MethodCall call, final MethodChannel.Result result) {
        final MethodChannel.MethodCallHandler dart = mDestroyed ? null : mDartSide.get(channel);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                MethodChannel.Result answer = result != null ? result : IGNORED;
                if (dart == null) {
                    answer.notImplemented();
                } else {
                    dart.onMethodCall(call, answer);
                }
            }
        });
    }

    /** Plays the Dart side of a channel: answers the native side's calls on it (null: none). */
    public void setDartSide(String channel, MethodChannel.MethodCallHandler dart) {
        if (dart == null) {
            mDartSide.remove(channel);
        } else {
            mDartSide.put(channel, dart);
        }
    }

    /** A call of the Dart side on a channel: reaches the native handler, or is not implemented. */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = mHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    public boolean isAttached() {
        return !mDestroyed;
    }

    public void destroy() {
        mDestroyed = true;
        mHandlers.clear();
        mDartSide.clear();
        synchronized (LIVE) {
            LIVE.remove(this);
        }
    }

    private static final MethodChannel.Result IGNORED = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    };
}
