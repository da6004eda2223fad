/*
 * Turns a network response body into an instance of the response class given at construction,
 * using Gson. Each parse failure is mapped onto the checked exceptions the parser interface
 * declares. A decoded object is returned whatever its errno says; errno is read only when Gson
 * reports a syntax error.
 */
package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalIgnoreCodeGsonParser<T extends BaseResponse>
        implements IApiResultParseable{
    private Class<T> clazz;

    public NormalIgnoreCodeGsonParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public Object parse(NetResponse response)
            throws JSONException, RemoteException, IOException {
        return parseContent(response);
    }

    public T parseContent(NetResponse response)
            throws JSONException, RemoteException, IOException {
        BaseResponse result = null;
        String data = null;
        try {
            data = response.getContent();
            Logger2.d("NormalIgnoreCodeGsonParser", "data = " + data + "target:"+clazz);
            result = new Gson().fromJson(data, clazz);
        } catch (JsonSyntaxException je) {
            // Reparses the same text with org.json to look for a server error code, and this
            // constructor throws JSONException itself if the text is not JSON at all. A missing or
            // zero errno means the body was JSON of the wrong shape, so it becomes a
            // JSONException; any other errno becomes a RemoteException.
            JSONObject jsonObj = new JSONObject(data);
            int code = jsonObj.optInt("errno");
            if (code == 0) {
                throw new JSONException(je.getMessage());
            }
            throw BaseServiceHelper.buildRemoteException(code, null, null);
        } catch (JsonIOException ie) {
            throw new IOException(ie.getMessage());
        } catch (JsonParseException jp) {
            throw new JSONException(jp.getMessage());
        }catch (IllegalArgumentException ie) {
            throw new JSONException(ie.getMessage());
        }

        // Gson returns null for a null or empty body instead of throwing, so that case is turned
        // into a JSONException here.
        if (result == null) {
            throw new JSONException("NormalIgnoreCodeGsonParser JsonParser is null.");
        }
        Logger2.d("NormalIgnoreCodeGsonParser",
                "Parse result = " + result.toString());
        // Unchecked cast; Gson built the object from clazz, so it is a T.
        return (T) result;
    }
}
