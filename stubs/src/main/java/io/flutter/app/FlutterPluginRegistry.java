/*
 * Stands in for Flutter's io.flutter.app.FlutterPluginRegistry (v1 embedding): the plugins of one
 * Flutter view, their registrars, and the host activity's events passed on to them.
 */
package io.flutter.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterNativeView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlutterPluginRegistry implements PluginRegistry {

    private final FlutterNativeView mNativeView;

    private final Context mContext;

    private final Map<String, Object> mPlugins = new LinkedHashMap<String, Object>();

    private final List<ActivityResultListener> mActivityResultListeners = new ArrayList<ActivityResultListener>();

    public FlutterPluginRegistry(FlutterNativeView nativeView, Context context) {
        mNativeView = nativeView;
        mContext = context;
    }

    /**
     * Flutter returns the activity given to attach; this stub has no attach and unwraps the
     * constructor's context to an Activity, else null.
     */
    private Activity activity() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public Registrar registrarFor(final String pluginKey) {
        if (mPlugins.containsKey(pluginKey)) {
            throw new IllegalStateException("Plugin key " + pluginKey + " is already in use");
        }
        mPlugins.put(pluginKey, null);
        return new Registrar() {
            @Override
            public Activity activity() {
                return FlutterPluginRegistry.this.activity();
            }

            @Override
            public Context context() {
                return mContext.getApplicationContext();
            }

            @Override
            public Context activeContext() {
                Activity activity = FlutterPluginRegistry.this.activity();
                return activity != null ? activity : mContext.getApplicationContext();
            }

            @Override
            public BinaryMessenger messenger() {
                return mNativeView;
            }

            @Override
            public Registrar addActivityResultListener(ActivityResultListener listener) {
                mActivityResultListeners.add(listener);
                return this;
            }
        };
    }

    @Override
    public boolean hasPlugin(String key) {
        return mPlugins.containsKey(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T valuePublishedByPlugin(String pluginKey) {
        // Registrars here cannot publish, so every key gives null, unlike Flutter, which returns
        // the plugin's published value.
        return (T) mPlugins.get(pluginKey);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : new ArrayList<ActivityResultListener>(mActivityResultListeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    /** No plugin of the app asks for permissions through the registry, so none takes the result. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    public boolean onNewIntent(Intent intent) {
        // Flutter offers the intent to registered listeners; here it is always refused.
        return false;
    }

    public void onUserLeaveHint() {
    }

    /** Whether a plugin keeps the native view alive after its view goes (none does here). */
    public boolean onViewDestroy(FlutterNativeView view) {
        return false;
    }
}
