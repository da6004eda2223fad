/*
 * Maps a response body onto a SmartDirectoryResponse with Gson and gives callers either a non-null
 * object or one of the checked exceptions that parse declares. Error codes are examined only when
 * Gson cannot fit the body to the model. A body that parses is returned whatever error fields it
 * holds.
 */
package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.base.service.RemoteExceptionHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.model.SmartDirectoryResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartClassificationDirectoryParser implements IApiResultParseable {

    @Override
    public Object parse(NetResponse response) throws JSONException, RemoteException, IOException {
        // This is the interface entry point; all the work happens in the typed method.
        return parseSmartClassificationDirectory(response);
    }

    public SmartDirectoryResponse parseSmartClassificationDirectory(NetResponse baseMsg) throws JSONException, RemoteException, IOException {
        SmartDirectoryResponse result;
        String data = null;
        try {
            data = baseMsg.getContent();
            Logger2.d("SmartClassificationDirectoryParser", "SmartClassificationTag data = " + data);
            result = new Gson().fromJson(data, SmartDirectoryResponse.class);
        } catch (JsonSyntaxException e) {
            // A second, looser parse is used only to get an error code back from a body the model
            // rejected. buildRemoteException receives no message and no response object.
            JSONObject jsonObject = new JSONObject(data);
            int errorCode = jsonObject.optInt("errno");
            if (errorCode != 0) {
                RemoteException remoteEx =
                        RemoteExceptionHelper.buildRemoteException(errorCode, null, null);
                throw remoteEx;
            }
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            // Read failures inside Gson surface as IOException.
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // This rejects the null that Gson returns for null content, so the return below is never
        // null.
        if (null == result) {
            throw new JSONException("SmartClassificationDirectoryParser JsonParser is null.");
        } else {
            Logger2.d("SmartClassificationDirectoryParser", "Parse result SmartClassificationTag = " + result.toString());
        }
        return result;
    }

}
