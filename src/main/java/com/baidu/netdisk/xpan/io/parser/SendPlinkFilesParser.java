/*
 * Converts a response body into a SendPlinkResponse with Gson. Gson failures become JSONException
 * or IOException, and a body that will not fit the model but has a nonzero errno becomes a
 * RemoteException. No errno check follows a successful parse, so any error fields reach the caller
 * inside the returned object.
 */
package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.base.service.RemoteExceptionHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.model.SendPlinkResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPlinkFilesParser implements IApiResultParseable {

    @Override
    public Object parse(NetResponse response) throws JSONException, RemoteException, IOException {
        // Returns the typed result as Object to satisfy the parser interface.
        return parseSendPlinkFiles(response);
    }

    public SendPlinkResponse parseSendPlinkFiles(NetResponse baseMsg) throws JSONException, RemoteException, IOException {
        SendPlinkResponse result;
        String data = null;
        try {
            data = baseMsg.getContent();
            Logger2.d("SendPlinkFilesParser", "RemoveAudioParser data = " + data);
            result = new Gson().fromJson(data, SendPlinkResponse.class);
        } catch (JsonSyntaxException e) {
            // If data is not a JSON object, this constructor throws JSONException itself.
            // Otherwise a zero or absent errno leads to the JSONException below.
            JSONObject jsonObject = new JSONObject(data);
            int errorCode = jsonObject.optInt("errno");
            if (errorCode != 0) {
                RemoteException remoteEx =
                        RemoteExceptionHelper.buildRemoteException(errorCode, null, null);
                throw remoteEx;
            }
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            // JsonIOException is kept as IOException so callers can tell read failures apart from
            // malformed data.
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        if (result == null) {
            throw new JSONException("SendPlinkFilesParser JsonParser is null.");
        } else {
            Logger2.d("SendPlinkFilesParser", "Parse result RemoveAudioResponse = " + result.toString());
        }
        return result;
    }
}
