/*
 * Hosts a Flutter view inside an app activity. onCreate asks the subclass for the FlutterView,
 * registers the subclass's plugins and then the generated ones, and runs the app bundle's "main"
 * entrypoint. Lifecycle, memory and back-navigation events go to the view, while permission
 * results, activity results, new intents and leave hints go to the plugin registry. Each forward
 * checks for null, so a missing view or registry is skipped. The onCreate, onStart, onPause,
 * onStop, onDestroy and window-focus methods are wrapped in Xray trace enter/exit calls.
 */
package com.baidu.inote;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.baidu.inote.ui.base.AActivity;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import io.flutter.app.FlutterActivityDelegate;
import io.flutter.app.FlutterPluginRegistry;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterRunArguments;
import io.flutter.view.FlutterView;

/**
 * 容纳Flutter内容的Activity
 */
@Instrumented
public abstract class BaseFlutterActivity extends AActivity
        implements FlutterActivityDelegate.ViewFactory,
        PluginRegistry, FlutterView.FirstFrameListener, FlutterView.Provider {

    /**
     * 指定由Flutter插件组成的PluginRegistry
     *
     * @param registry PluginRegistry对象
     */
    protected abstract void registerPlugin(FlutterPluginRegistry registry);

    /**
     * Both fields stay null until onCreate, which is why the forwarding methods check them first.
     */
    protected FlutterView mFlutterView;
    protected FlutterPluginRegistry mPluginRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);

        // The subclass's view must be non-null because it is dereferenced immediately after.
        mFlutterView = createFlutterView(this);
        mFlutterView.addFirstFrameListener(this);
        mPluginRegistry = mFlutterView.getPluginRegistry();
        // Subclass plugins are registered before the generated registrant, so they are in the
        // registry when the generated ones are added.
        registerPlugin(mPluginRegistry);
        GeneratedPluginRegistrant.registerWith(mPluginRegistry);
        FlutterRunArguments args = new FlutterRunArguments();
        // The Dart code is loaded from the app bundle located by FlutterMain and started at its
        // "main" function.
        args.bundlePath = FlutterMain.findAppBundlePath(getApplicationContext());
        args.entrypoint = "main";
        mFlutterView.runFromBundle(args);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public FlutterNativeView createFlutterNativeView() {
        return new FlutterNativeView(getApplicationContext());
    }

    @Override
    public boolean retainFlutterNativeView() {
        // With false, onDestroy destroys the native view unless the plugin registry's
        // onViewDestroy returns true.
        return false;
    }

    @Override
    public void onFirstFrame() {
        // Removing itself makes this a one-shot listener for the first rendered frame.
        mFlutterView.removeFirstFrameListener(this);
    }

    @Override
    public abstract FlutterView createFlutterView(Context context);

    @Override
    public FlutterView getFlutterView() {
        return mFlutterView;
    }

    @Override
    public final boolean hasPlugin(String key) {
        // These three delegate straight to the registry and need onCreate to have run, because
        // there is no null check.
        return mPluginRegistry.hasPlugin(key);
    }

    @Override
    public final <T> T valuePublishedByPlugin(String pluginKey) {
        return mPluginRegistry.valuePublishedByPlugin(pluginKey);
    }

    @Override
    public final Registrar registrarFor(String pluginKey) {
        return mPluginRegistry.registrarFor(pluginKey);
    }

    @Override
    protected void onStart() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStart");
        super.onStart();
        if (mFlutterView != null) {
            mFlutterView.onStart();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStart");
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        if (mFlutterView != null) {
            FlutterNativeView nativeView = mFlutterView.getFlutterNativeView();
            // onViewDestroy is evaluated first; if it or retainFlutterNativeView returns true, the
            // view is only detached, otherwise it is destroyed.
            if (mPluginRegistry.onViewDestroy(nativeView) || retainFlutterNativeView()) {
                mFlutterView.detach();
            } else {
                mFlutterView.destroy();
            }
        }

        // Flutter is torn down before the superclass, the reverse of onCreate's order.
        super.onDestroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    protected void onStop() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onStop");
        if (mFlutterView != null) {
            // The view stops before super.onStop, mirroring onStart where super runs first.
            mFlutterView.onStop();
        }

        super.onStop();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onStop");
    }

    @Override
    protected void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        if (mFlutterView != null) {
            mFlutterView.onPause();
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (mFlutterView != null) {
            mFlutterView.onPostResume();
        }
    }

    /**
     * Returns true whenever a view exists, after asking Flutter to pop its current route, and
     * false only before onCreate has set the view.
     */
    protected boolean doBackPressed() {
        if (mFlutterView != null) {
            mFlutterView.popRoute();
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        if (mFlutterView != null) {
            // Permission results go to the registry owned by the view, not to super.
            mFlutterView.getPluginRegistry().onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees the result only when no plugin consumed it or the registry is
        // missing.
        if (!doActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean doActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPluginRegistry != null) {
            return mPluginRegistry.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // In debuggable builds new intents are not passed to plugins, and super is never called
        // either way.
        if (!isDebuggable() && mPluginRegistry != null) {
            mPluginRegistry.onNewIntent(intent);
        }
    }

    private boolean isDebuggable() {
        // Tests the FLAG_DEBUGGABLE bit of the application's flags.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onUserLeaveHint() {
        if (mPluginRegistry != null) {
            mPluginRegistry.onUserLeaveHint();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_RUNNING_LOW triggers memory pressure; other levels such as
        // TRIM_MEMORY_UI_HIDDEN do nothing here.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW && mFlutterView != null) {
            mFlutterView.onMemoryPressure();
        }
    }

    @Override
    public void onLowMemory() {
        if (mFlutterView != null) {
            mFlutterView.onMemoryPressure();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // super is wrapped by the trace calls so the window-focus handling is timed with the rest
        // of the lifecycle.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
