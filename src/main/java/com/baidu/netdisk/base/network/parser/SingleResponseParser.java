/*
 * Turns a JSON answer into a caller-supplied response object and reports server errors. parse
 * reads errno first with org.json, then has Gson fill mResponse itself through an InstanceCreator.
 * Only after that does it throw for a nonzero errno, so the exception can carry the filled
 * response.
 */
package com.baidu.netdisk.base.network.parser;

import com.baidu.netdisk.base.service.RemoteExceptionHelper;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the response object it was made with from the JSON answer and returns it. A nonzero errno
 * is thrown as RemoteException.
 *
 * @param <T> the response
 */
public class SingleResponseParser<T> implements IApiResultParseable<T> {

    /**
     * The object that parse fills and returns; parsing again with the same parser fills this same
     * instance again.
     */
    private final T mResponse;

    public SingleResponseParser(T response) {
        mResponse = response;
    }

    @Override
    public T parse(NetResponse response) throws JSONException, RemoteException, IOException {
        String content = response.getContent();
        // Content that is not a JSON object fails here with JSONException, before Gson runs.
        JSONObject json = new JSONObject(content);
        // A missing or non-numeric errno reads as 0, which is treated as success.
        int errno = json.optInt("errno");
        T result;
        try {
            // The instance creator is registered for the runtime class, so Gson populates
            // mResponse instead of constructing a new object.
            Gson gson = new GsonBuilder().registerTypeAdapter(mResponse.getClass(), new InstanceCreator<T>() {
                @Override
                public T createInstance(Type type) {
                    return mResponse;
                }
            }).create();
            @SuppressWarnings("unchecked")
            T parsed = (T) gson.fromJson(content, mResponse.getClass());
            result = parsed;
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        if (errno != 0) {
            // A response that does not extend BaseResponse takes errmsg and alertmsg straight from
            // the JSON; a BaseResponse goes through the shared builder.
            BaseResponse base = result instanceof BaseResponse ? (BaseResponse) result : null;
            if (base == null) {
                throw new RemoteException(errno, json.optString("errmsg", null), json.optString("alertmsg", null));
            }
            throw RemoteExceptionHelper.buildRemoteException(errno, null, base);
        }
        return result;
    }
}
