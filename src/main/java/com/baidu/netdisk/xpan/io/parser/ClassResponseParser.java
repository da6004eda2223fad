/*
 * Reads errno from the raw JSON, deserializes the whole body into mClass with Gson, and throws for
 * the errno only after that object exists, so whoever catches the RemoteException also gets the
 * parsed response. Gson I/O errors are rethrown as IOException and malformed JSON as
 * JSONException, to match the declared exceptions.
 */
package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.base.service.RemoteExceptionHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the body into a new instance of the given response class. A nonzero errno is thrown as
 * the matching RemoteException, carrying the parsed response.
 */
public class ClassResponseParser<T extends BaseResponse> implements IApiResultParseable<T> {

    private final Class<T> mClass;

    public ClassResponseParser(Class<T> clazz) {
        mClass = clazz;
    }

    @Override
    public T parse(NetResponse response) throws JSONException, RemoteException, IOException {
        String content = response.getContent();
        Logger2.d("ClassResponseParser", "data = " + content + " target:" + mClass);
        // optInt gives 0 when errno is absent, so such a body counts as success; a body that is
        // not a JSON object throws JSONException here.
        int errno = new JSONObject(content).optInt("errno");
        T result;
        try {
            result = new Gson().fromJson(content, mClass);
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        // A null result from Gson is reported as a parse failure instead of being returned.
        if (result == null) {
            throw new JSONException("ClassResponseParser JsonParser is null.");
        }
        if (errno != 0) {
            throw RemoteExceptionHelper.buildRemoteException(errno, null, result);
        }
        return result;
    }
}
