/*
 * Stands in for the mini-program engine's scheme dispatcher (com.baidu.swan.apps.scheme): the
 * mini program calls an API by its path (for example "/swanAPI/netdisk_shareFile"); the action
 * registered under that path handles it for the app shown now.
 */
package com.baidu.swan.apps.scheme;

import android.content.Context;

import com.baidu.searchbox.unitedscheme.CallbackHandler;
import com.baidu.searchbox.unitedscheme.SchemeRequest;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.apps.scheme.actions.SwanAppAction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SchemeDispatcher {

    private final Map<String, SwanAppAction> mActions = new ConcurrentHashMap<String, SwanAppAction>();

    public void regAction(SwanAppAction action) {
        mActions.put(action.getName(), action);
    }

    /**
     * @return what the action answered; false with status 302 in the request's result when no
     * action is registered under the path
     */
    public boolean dispatch(Context context, SchemeRequest request, CallbackHandler handler) {
        String path = request.getUri() == null ? null : request.getUri().getPath();
        SwanAppAction action = path == null ? null : mActions.get(path);
        if (action == null) {
            request.result = new JSONObject();
            try {
                request.result.put("status", "302");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return false;
        }
        return action.handle(context, request, handler, SwanApp.get());
    }
}
