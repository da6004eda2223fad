/*
 * Parses a response body into a SmartClassificationShareTagResponse using Gson. The typed method
 * logs the raw content, deserializes it, and routes failures into the exceptions that parse
 * declares. A body the model cannot hold becomes a RemoteException when it carries a nonzero
 * errno. Other malformed bodies and null results become a JSONException, and Gson read errors
 * become an IOException. No error code is checked once parsing succeeds.
 */
package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.base.service.RemoteExceptionHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.model.SmartClassificationShareTagResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartClassificationShareTagParser implements IApiResultParseable {

    @Override
    public Object parse(NetResponse response) throws JSONException, RemoteException, IOException {
        return parseSmartClassificationShareTag(response);
    }

    public SmartClassificationShareTagResponse parseSmartClassificationShareTag(NetResponse baseMsg) throws JSONException, RemoteException, IOException {
        SmartClassificationShareTagResponse result;
        String data = null;
        try {
            data = baseMsg.getContent();
            Logger2.d("SmartClassificationShareTagParser", "SmartClassificationShareTag data = " + data);
            result = new Gson().fromJson(data, SmartClassificationShareTagResponse.class);
        } catch (JsonSyntaxException e) {
            // optInt returns 0 for a missing or non-numeric errno, so only an explicit nonzero
            // code such as 7 produces a RemoteException with code 7.
            JSONObject jsonObject = new JSONObject(data);
            int errorCode = jsonObject.optInt("errno");
            if (errorCode != 0) {
                RemoteException remoteEx =
                        RemoteExceptionHelper.buildRemoteException(errorCode, null, null);
                throw remoteEx;
            }
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            // Only the message of the Gson exception is carried into the rethrown one.
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        if (null == result) {
            throw new JSONException("SmartClassificationShareTagParser JsonParser is null.");
        } else {
            // Logs the whole parsed object through its toString before returning it.
            Logger2.d("SmartClassificationShareTagParser", "Parse result SmartClassificationShareTag = " + result.toString());
        }
        return result;
    }

}
