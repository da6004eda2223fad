/*
 * Stands in for the mini-program engine's API action (com.baidu.swan.apps.scheme.actions): one API
 * path a mini program may call, registered with a SchemeDispatcher.
 */
package com.baidu.swan.apps.scheme.actions;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.searchbox.unitedscheme.CallbackHandler;
import com.baidu.searchbox.unitedscheme.SchemeRequest;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.apps.scheme.SchemeDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SwanAppAction {

    private final String mName;

    public SwanAppAction(SchemeDispatcher dispatcher, String name) {
        mName = name;
        if (dispatcher != null) {
            dispatcher.regAction(this);
        }
    }

    public String getName() {
        return mName;
    }

    /**
     * @return false with the request's result set for a call refused at once; true when the
     * answer goes to the call's callback
     */
    public abstract boolean handle(Context context, SchemeRequest request, CallbackHandler handler,
                                   @Nullable SwanApp swanApp);

    /**
     * The JSON object under the request parameter, or null.
     */
    @Nullable
    public static JSONObject getParamJson(@Nullable SchemeRequest request, String key) {
        if (request == null) {
            return null;
        }
        String value = request.getParam(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }
}
