/*
 * Converts a response body into a SmartClassificationTagResponse through Gson for callers of the
 * parser interface. The typed method reads the content once and deserializes it with a fresh Gson.
 * It translates each failure into a JSONException, IOException or RemoteException and refuses a
 * null result. A parsed object is returned unchanged, with no errno check.
 */
package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.base.service.RemoteExceptionHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.model.SmartClassificationTagResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartClassificationTagParser implements IApiResultParseable {

    @Override
    public Object parse(NetResponse response) throws JSONException, RemoteException, IOException {
        return parseSmartClassificationTag(response);
    }

    public SmartClassificationTagResponse parseSmartClassificationTag(NetResponse baseMsg) throws JSONException, RemoteException, IOException {
        SmartClassificationTagResponse result;
        String data = null;
        try {
            data = baseMsg.getContent();
            Logger2.d("SmartClassificationTagParser", "SmartClassificationTag data = " + data);
            // Fields absent from the body do not raise an error at this step.
            result = new Gson().fromJson(data, SmartClassificationTagResponse.class);
        } catch (JsonSyntaxException e) {
            // This is reached only on a type or syntax mismatch. The body is read again as a
            // JSONObject to get errno. If the body is not an object at all, that constructor
            // throws a JSONException instead.
            JSONObject jsonObject = new JSONObject(data);
            int errorCode = jsonObject.optInt("errno");
            if (errorCode != 0) {
                RemoteException remoteEx =
                        RemoteExceptionHelper.buildRemoteException(errorCode, null, null);
                throw remoteEx;
            }
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            // Catches JsonParseException subtypes that the catches above do not handle.
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        if (null == result) {
            throw new JSONException("SmartClassificationTagParser JsonParser is null.");
        } else {
            Logger2.d("SmartClassificationTagParser", "Parse result SmartClassificationTag = " + result.toString());
        }
        return result;
    }

}
