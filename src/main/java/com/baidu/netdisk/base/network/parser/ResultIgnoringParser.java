/*
 * Checks an answer for a server error and discards the rest: parse returns null whenever it does
 * not throw.
 */
package com.baidu.netdisk.base.network.parser;

import android.text.TextUtils;

import com.baidu.netdisk.base.service.RemoteExceptionHelper;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.json.JSONException;

/**
 * For calls whose answer carries nothing the caller needs: returns null, and throws
 * RemoteException when the answer is a JSON object whose errno is not 0.
 */
public class ResultIgnoringParser implements IApiResultParseable<Object> {

    @Override
    public Object parse(NetResponse response) throws JSONException, RemoteException, IOException {
        String content = response == null ? null : response.getContent();
        // A null response, empty content, or content not starting with an object, such as an array
        // or plain text, counts as success.
        if (TextUtils.isEmpty(content) || !content.trim().startsWith("{")) {
            return null;
        }
        BaseResponse result;
        try {
            result = new Gson().fromJson(content, BaseResponse.class);
        } catch (JsonParseException e) {
            // Gson failures are rethrown as JSONException, so callers handle one type for bad
            // JSON.
            throw new JSONException(e.getMessage());
        }
        // Example: {"errno":0} returns null; {"errno":-6} throws, with a null message so the
        // response's errmsg is used.
        if (result != null && result.errno != 0) {
            throw RemoteExceptionHelper.buildRemoteException(result.errno, null, result);
        }
        return null;
    }
}
