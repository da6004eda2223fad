/*
 * Deserializes a response body into a SmartCustomizeVideoResponse with Gson. parse delegates to
 * the typed method, which logs the content, parses it and turns parsing failures into the checked
 * exceptions the interface allows. Callers therefore receive either a non-null response or an
 * exception. Server error codes are looked at only when the body does not fit the model.
 */
package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.base.service.RemoteExceptionHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.model.SmartCustomizeVideoResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartCustomizeVideoParser implements IApiResultParseable {

    @Override
    public Object parse(NetResponse response) throws JSONException, RemoteException, IOException {
        return parseSmartCustomizeVideo(response);
    }

    public SmartCustomizeVideoResponse parseSmartCustomizeVideo(NetResponse baseMsg) throws JSONException, RemoteException, IOException {
        SmartCustomizeVideoResponse result;
        String data = null;
        try {
            data = baseMsg.getContent();
            Logger2.d("SmartCustomizeVideoParser", "SmartCustomizeVideoParser data = " + data);

            result = new Gson().fromJson(data, SmartCustomizeVideoResponse.class);
        } catch (JsonSyntaxException e) {
            // Example: a body that does not match the model but contains errno -6 gives a
            // RemoteException with code -6. One with errno 0 gives a JSONException carrying the
            // Gson message.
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
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException is rethrown as a checked JSONException.
            throw new JSONException(e.getMessage());
        }

        // A null from Gson, as returned for null content, is rejected here.
        if (null == result) {
            throw new JSONException("SmartCustomizeVideoParser JsonParser is null.");
        } else {
            Logger2.d("SmartCustomizeVideoParser", "Parse result SmartCustomizeVideoParser = "
                    + result.toString());
        }
        return result;
    }

}
