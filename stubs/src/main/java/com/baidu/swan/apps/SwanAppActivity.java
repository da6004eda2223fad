/*
 * Stands in for the mini-program engine's host activity (com.baidu.swan.apps). The engine that
 * would run a mini program's pages is not in this build: the activity shows which mini program was
 * opened and serves the API calls it would make (dispatch), through the app's own API actions,
 * found as the engine finds them: by the class name of the app's registry
 * (com.baidu.swan.impl.scheme.NetdiskSchemeActions.register).
 */
package com.baidu.swan.apps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultDispatcher;
import com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultDispatcherHolder;
import com.baidu.searchbox.unitedscheme.CallbackHandler;
import com.baidu.searchbox.unitedscheme.SchemeRequest;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.apps.scheme.SchemeDispatcher;
import com.baidu.swan.launcher.SwanLauncher;

public class SwanAppActivity extends FragmentActivity implements ActivityResultDispatcherHolder {

    public static final String EXTRA_URL = "swan_url";

    private static final int REQUEST_DISPATCH = 0x5357;

    private static final String HOST_ACTIONS = "com.baidu.swan.impl.scheme.NetdiskSchemeActions";

    private final SchemeDispatcher mDispatcher = new SchemeDispatcher();

    private ActivityResultDispatcher mResultDispatcher;

    private SwanApp mSwanApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        String appKey = SwanLauncher.getAppKey(url);
        mSwanApp = new SwanApp(appKey, this);
        SwanApp.set(mSwanApp);
        mResultDispatcher = new ActivityResultDispatcher(this, REQUEST_DISPATCH);
        registerHostActions(mDispatcher);
        TextView view = new TextView(this);
        view.setText(appKey);
        setContentView(view);
    }

    /**
     * Serves one API call of the mini program, for example
     * "bdnetdisk://swan/swanAPI/netdisk_shareFile?params={...}" (the path names the API).
     *
     * @return the call; its result holds the immediate answer
     */
    public SchemeRequest dispatch(String scheme, CallbackHandler handler) {
        SchemeRequest request = new SchemeRequest(Uri.parse(scheme), "inside");
        mDispatcher.dispatch(this, request, handler);
        return request;
    }

    private static void registerHostActions(SchemeDispatcher dispatcher) {
        try {
            Class.forName(HOST_ACTIONS).getMethod("register", SchemeDispatcher.class).invoke(null, dispatcher);
        } catch (Exception e) {
            // A build without the app's registry serves no app APIs; their calls are answered 302.
            android.util.Log.w("SwanAppActivity", "no host actions", e);
        }
    }

    @Override
    public ActivityResultDispatcher getResultDispatcher() {
        return mResultDispatcher;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mResultDispatcher.notifyActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (SwanApp.get() == mSwanApp) {
            SwanApp.set(null);
        }
        super.onDestroy();
    }
}
