/*
 * Helpers for the scheme layer: validating and splitting scheme URIs, parsing query strings,
 * building the JSON results that carry a status and message, and delivering those results to a
 * callback handler. Result builders store the status as a string, which readers take back with
 * optInt. sendCallback checks the handler, the callback name and whether the request already used
 * its callback. postCallback then moves delivery to the main thread, where doCallback drops
 * results whose request page differs in scheme and authority from the handler's current page.
 */
package com.baidu.searchbox.unitedscheme.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.searchbox.unitedscheme.CallbackHandler;
import com.baidu.searchbox.unitedscheme.NullableCallbackHandler;
import com.baidu.searchbox.unitedscheme.TypedCallbackHandler;
import com.baidu.searchbox.unitedscheme.UnitedSchemeRuntime;
import com.baidu.searchbox.unitedscheme.SchemeRequest;
import com.baidu.searchbox.unitedscheme.core.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class SchemeUtils {

    public static boolean isValidSchemeUrl(String schemeUrl) {
        if (TextUtils.isEmpty(schemeUrl)) {
            return false;
        }
        return isValidSchemeUri(Uri.parse(schemeUrl));
    }

    public static boolean isValidSchemeUri(Uri schemeUri) {
        if (schemeUri == null) {
            return false;
        }
        final String scheme = schemeUri.getScheme();
        final String authority = schemeUri.getHost();
        return TextUtils.equals(SchemeConstants.scheme, scheme)
                && !TextUtils.isEmpty(authority);
    }

    /**
     * 判断的host是否含有版本号，版本号规则：以v开头的，并带有数字的字符串
     */
    public static boolean isVersionedHost(Uri schemeUri) {
        if (schemeUri == null) {
            return false;
        }
        final String host = schemeUri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Needs a lowercase v at the start and a digit anywhere: "v2" and "video9" qualify, while
        // "v" and "api1" do not.
        return host.startsWith("v") && hasDigit(host);
    }

    public static boolean hasDigit(String content) {
        // The pattern is compiled on every call, and find succeeds on any ASCII digit at any
        // position.
        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(content);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回path分段，host不是版本号时放在最前
     */
    public static String[] getPathSegmentsWithHost(Uri schemeUri) {
        if (schemeUri == null) {
            return null;
        }
        List<String> splits = schemeUri.getPathSegments();
        ArrayList<String> result = new ArrayList<String>(splits);
        // For host "v2" and path "/a/b" the result is [a, b]; for host "mod" it is [mod, a, b].
        // Null comes back only for a null URI or an empty list, such as a versioned host with no
        // path.
        if (!SchemeUtils.isVersionedHost(schemeUri)) {
            result.add(0, schemeUri.getHost());
        }
        if (result.size() <= 0) {
            return null;
        }
        return result.toArray(new String[0]);
    }

    /**
     * 获取query中的pair
     */
    public static HashMap<String, String> parseQueryParams(String schemeString) {
        HashMap<String, String> ret = new HashMap<String, String>();
        if (TextUtils.isEmpty(schemeString)) {
            return ret;
        }
        int startQuery = schemeString.indexOf("?");
        int endQuery = schemeString.indexOf("#");
        // Text from the first '?' up to the first '#' is the query; a '#' before the '?' means the
        // '?' lies in the fragment, so no pairs are returned.
        if (startQuery < 0 || (endQuery >= 0 && endQuery < startQuery)) {
            return ret;
        }
        String query;
        if (endQuery < 0) {
            query = schemeString.substring(startQuery + 1);
        } else {
            query = schemeString.substring(startQuery + 1, endQuery);
        }
        String[] tmpParams = query.split("&");
        int endIndex;
        if (tmpParams == null) {
            return ret;
        } else {
            for (String param : tmpParams) {
                endIndex = param.indexOf("=");
                // Pairs with no '=' or an empty key are skipped, and the value is everything after
                // the first '=', so "a=b=c" maps a to "b=c".
                if (endIndex <= 0) {
                    continue;
                }
                try {
                    // URLDecoder turns '+' into a space. A malformed escape throws
                    // IllegalArgumentException and only that pair is dropped, while a repeated key
                    // keeps its last value.
                    String key = URLDecoder.decode(param.substring(
                            0, endIndex));
                    String value = URLDecoder.decode(param
                            .substring(endIndex + 1));
                    ret.put(key, value);
                } catch (IllegalArgumentException ex) {
                    continue;
                }
            }
            return ret;
        }
    }

    public static JSONObject buildStatusResult(int status) {
        return buildResult(null, status);
    }

    public static JSONObject buildResult(JSONObject r, int status) {
        // The message comes from getStatusMessage, so the app context must be available.
        return buildResultWithMessage(r, status, getStatusMessage(status));
    }

    public static JSONObject buildResultWithMessage(JSONObject r, int status, String message) {
        JSONObject result = buildJsonResult(status, message);

        if (r != null) {
            try {
                // The payload is nested as a JSON object under "data"; with a null r the result
                // holds only status and message.
                result.put("data", r);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static JSONObject buildEncodedResult(JSONObject r, int status, String message) {
        JSONObject result = buildJsonResult(status, message);

        if (r != null) {
            try {
                // Here "data" is a string, the payload's JSON text passed through Uri.encode,
                // rather than a nested object.
                result.put("data", Uri.encode(r.toString(), "UTF-8"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static JSONObject buildEncodedResult(JSONObject r, int status) {
        String message = getStatusMessage(status);
        JSONObject result = buildEncodedResult(r, status, message);
        return result;

    }

    public static JSONObject buildBase64Result(String r, int status, String message) {
        JSONObject result = buildJsonResult(status, message);

        if (r != null) {
            try {
                // The UTF-8 bytes are encoded as Base64 without line breaks; on an encoding or put
                // error the result goes out without "data".
                result.put("data", Base64.encodeToString(r.getBytes("UTF-8"), Base64.NO_WRAP));
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static JSONObject buildJsonResult(int status, String message) {
        JSONObject result = new JSONObject();

        try {
            // Status is stored as a string such as "302", and optInt("status") parses it back to
            // 302, which is how dispatch reads it.
            result.put("status", String.valueOf(status));
            result.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getStatusMessage(int status) {
        switch (status) {
            case 0:
                return UnitedSchemeRuntime.getAppContext().getString(R.string.united_scheme_err_message_ok);
            case 101:
                return UnitedSchemeRuntime.getAppContext().getString(R.string.united_scheme_err_message_not_support);
            case 201:
                return UnitedSchemeRuntime.getAppContext().getString(R.string.united_scheme_err_message_parse_fail);
            case 302:
                return UnitedSchemeRuntime.getAppContext().getString(R.string.united_scheme_err_message_action_notfound);
            case 401:
                return UnitedSchemeRuntime.getAppContext().getString(R.string.united_scheme_err_message_action_sec_check_fail);
            case 402:
                return UnitedSchemeRuntime
                        .getAppContext()
                        .getString(
                                R.string.united_scheme_err_message_action_acl_check_fail);
            case 403:
                return UnitedSchemeRuntime.getAppContext().getString(R.string.united_scheme_err_message_action_allow_close);
            case 301:
                return UnitedSchemeRuntime.getAppContext().getString(R.string.united_scheme_err_message_module_notfound);
            case 202:
                return UnitedSchemeRuntime.getAppContext().getString(R.string.united_scheme_err_message_params_parse_fail);
            // Any code not listed, such as -1, gets the same parse-failure message as 201.
            default:
                return UnitedSchemeRuntime.getAppContext().getString(R.string.united_scheme_err_message_parse_fail);
        }
    }

    public static JSONObject sendStatusCallback(CallbackHandler handler, SchemeRequest request, int status) {
        JSONObject r = buildStatusResult(status);
        // With no request, the result is built and returned without any callback.
        if (request == null) {
            return r;
        }
        return sendCallback(handler, request, r);
    }

    public static JSONObject sendCallback(CallbackHandler handler, SchemeRequest request, JSONObject r) {
        if (handler != null && request != null && r != null) {

            // optInt returns 0 for a missing status, so only a positive status reaches this path
            // check. Such results are withheld from requests whose path is null or starts with
            // /feed/iswebp, ignoring case.
            if (r.optInt("status") > 0) {

                String path = request.getUri().getPath();

                if (path == null || path.toLowerCase().startsWith("/feed/iswebp")) {
                    return r;
                }

            }

            String callback = request.getParam("callback");

            // A request without a callback name gets no callback unless the handler is a
            // NullableCallbackHandler, and a request whose callback was consumed gets none again.
            if ((TextUtils.isEmpty(callback) && !(handler instanceof NullableCallbackHandler))
                    || request.isCallbackConsumed()) {
                return r;
            }

            postCallback(handler, request, r.toString(), callback);

            // 标记回调已使用，避免重复回调
            request.consumeCallback();
        }

        return r;
    }

    public static void postCallback(final CallbackHandler handler,
                                    final SchemeRequest request,
                                    final String json,
                                    final String callback) {
        // Delivery always happens on the main thread: inline when already there, otherwise posted
        // to run later, after sendCallback has already marked the callback consumed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doCallback(handler, request, json, callback);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    doCallback(handler, request, json, callback);
                }
            });
        }
    }

    private static void doCallback(final CallbackHandler handler, final SchemeRequest request, String json,
            String callback) {
        // instanceof is false for null, so a null handler always stops here, while a
        // NullableCallbackHandler may go on with an empty callback name.
        if (!(handler instanceof NullableCallbackHandler)) {
            if (handler == null || TextUtils.isEmpty(callback)) {
                return;
            }
        }

        // 请求页面与handler当前页面不一致时不回调
        if (request != null) {

            String requestHostWithScheme = request.getPageUrl();
            String handlerUrlWithScheme = handler.getCurrentPageUrl();

            if (!TextUtils.equals(getSchemeAuthority(requestHostWithScheme),
                    getSchemeAuthority(handlerUrlWithScheme))) {
                return;
            }

        }

        handler.handleCallback(callback, json);
    }

    /***
     * 比较scheme的域名和端口号等，不考虑path部分
     *
     * @param requestHostWithScheme url
     * @return scheme+authority
     */
    private static final String getSchemeAuthority(final String requestHostWithScheme) {
        // Concatenates scheme and authority, and a missing part becomes the text "null". Any parse
        // exception gives null, and two nulls compare equal in doCallback.
        final String result;

        try {
            final Uri uri = Uri.parse(requestHostWithScheme);
            final String scheme = uri.getScheme();
            final String authority = uri.getAuthority();
            result = scheme + authority;
        } catch (Exception e) {
            return null;
        }
        return result;

    }

    @Nullable
    public static JSONObject getParamsJson(SchemeRequest request) {
        // Null for a null request, a missing or empty "params" value, or text that is not a JSON
        // object.
        if (request == null) return null;
        final String paramsString = request.getParam("params");
        if (TextUtils.isEmpty(paramsString)) return null;
        try {
            return new JSONObject(paramsString);
        } catch (JSONException je) {
            return null;
        }
    }

    public static boolean isTypeOneCallback(CallbackHandler callback) {
        // Only a TypedCallbackHandler reporting type 1 qualifies, and null fails the instanceof
        // check.
        if (!(callback instanceof TypedCallbackHandler)) {
            return false;
        }
        TypedCallbackHandler typedCallbackHandler = (TypedCallbackHandler) callback;
        return typedCallbackHandler.getCallbackType() == 1;
    }

}
