/*
 * Parses a response body into a SmartDirectoryDetailResponse with Gson. parse forwards to the
 * typed method. That method logs the raw content, deserializes it, and turns each Gson failure
 * into a JSONException or an IOException. When a body that does not match still carries a nonzero
 * errno, it throws a RemoteException built from that code alone. A null result is rejected, and a
 * parsed result is returned without checking any error code.
 */
package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.base.service.RemoteExceptionHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.model.SmartDirectoryDetailResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartClassificationDirectoryDetailParser implements IApiResultParseable {

    @Override
    public Object parse(NetResponse response) throws JSONException, RemoteException, IOException {
        return parseSmartClassificationDirectoryDetail(response);
    }

    public SmartDirectoryDetailResponse parseSmartClassificationDirectoryDetail(NetResponse baseMsg)
            throws JSONException, RemoteException, IOException {
        SmartDirectoryDetailResponse result;
        String data = null;
        try {
            data = baseMsg.getContent();
            Logger2.d("SmartClassificationDirectoryDetailParser", "SmartClassificationDirectoryDetailParser data = " + data);
            // A new Gson instance is built on each call, so no parser state is shared between
            // responses.
            result = new Gson().fromJson(data, SmartDirectoryDetailResponse.class);
        } catch (JsonSyntaxException e) {
            // Example: a body whose fields have unexpected types but which carries errno 31 yields
            // a RemoteException for 31. With errno 0, the Gson message is rethrown as a
            // JSONException.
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
            // An IllegalArgumentException from deserialization is reported as malformed data
            // rather than left to escape unchecked.
            throw new JSONException(e.getMessage());
        }

        if (result == null) {
            throw new JSONException("SmartClassificationDirectoryDetailParser JsonParser is null.");
        } else {
            Logger2.d("SmartClassificationDirectoryDetailParser", "Parse result SmartClassificationDirectoryDetailParser = "
                    + result.toString());
        }
        return result;
    }
}
