/*
 * Turns a response body into a SmartDuVipResponse through Gson and returns it only when errno is
 * 0. parse forwards to the typed method. Gson failures become a JSONException or an IOException. A
 * body the model rejects but that carries a nonzero errno becomes a RemoteException. A null
 * result, or a nonzero errno after parsing, becomes a JSONException.
 */
package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.base.service.RemoteExceptionHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.model.SmartDuVipResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartDuVipParser implements IApiResultParseable {

    @Override
    public Object parse(NetResponse response) throws JSONException, RemoteException, IOException {
        return parseSmartDuVip(response);
    }

    public SmartDuVipResponse parseSmartDuVip(NetResponse baseMsg) throws JSONException,
            RemoteException, IOException {
        SmartDuVipResponse result;
        String data = null;
        try {
            data = baseMsg.getContent();
            Logger2.d("SmartDuVipParser", "SmartDuVipParser data = " + data);
            // A fresh Gson is built per call. Null content yields null, which is handled below.
            result = new Gson().fromJson(data, SmartDuVipResponse.class);
        } catch (JsonSyntaxException e) {
            // Reads the body again as a plain object, only to get errno.
            JSONObject jsonObject = new JSONObject(data);
            int errorCode = jsonObject.optInt("errno");
            if (errorCode != 0) {
                RemoteException remoteEx = RemoteExceptionHelper.buildRemoteException(errorCode, null, null);
                throw remoteEx;
            }
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            // Gson read failures stay IOException, kept apart from the JSONException used for
            // malformed data.
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // Example: errno 0 returns the result, while errno 3 throws a JSONException that does not
        // carry the code.
        if (result == null || result.errno != 0) {
            throw new JSONException("SmartDuVipParser JsonParser is null.");
        } else {
            Logger2.d("SmartDuVipParser", "Parse result SmartDuVipParser = " + result.toString());
        }
        return result;
    }
}
