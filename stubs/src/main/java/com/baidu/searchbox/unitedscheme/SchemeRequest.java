/*
 * Stands in for the scheme library's request (com.baidu.searchbox.unitedscheme): one scheme call,
 * its address with the query parameters, where it came from, and its immediate answer.
 */
package com.baidu.searchbox.unitedscheme;

import android.net.Uri;
import android.support.annotation.Nullable;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SchemeRequest {

    /** The immediate answer, for example {"status":"202","message":"illegal params"}. */
    public JSONObject result;

    private final Uri mUri;

    private final String mSource;

    private final Map<String, String> mParams = new HashMap<String, String>();

    private boolean mCallbackConsumed;

    /**
     * @param source "inside" for calls of the app itself, or the address of the calling page
     */
    public SchemeRequest(Uri uri, String source) {
        mUri = uri;
        mSource = source;
        if (uri != null && uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                mParams.put(key, uri.getQueryParameter(key));
            }
        }
    }

    public Uri getUri() {
        return mUri;
    }

    public String getSource() {
        return mSource;
    }

    @Nullable
    public String getParam(String key) {
        return mParams.get(key);
    }

    /**
     * @return the value the parameter had
     */
    @Nullable
    public String removeParam(String key) {
        return mParams.remove(key);
    }

    /**
     * The calling page, null for calls of the app itself.
     */
    @Nullable
    public String getPageUrl() {
        return mSource != null && (mSource.startsWith("http://") || mSource.startsWith("https://")) ? mSource : null;
    }

    public boolean isCallbackConsumed() {
        return mCallbackConsumed;
    }

    /**
     * Marks the call's callback as answered; it is answered once.
     */
    public void consumeCallback() {
        mCallbackConsumed = true;
    }
}
