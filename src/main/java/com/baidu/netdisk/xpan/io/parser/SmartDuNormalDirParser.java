/*
 * Parses a response body into a SmartDuNormalDirResponse with Gson and returns it only on success.
 * A null result and a nonzero errno in a parsed result are treated alike, and both throw a
 * JSONException. A body the model cannot hold still yields a RemoteException when it carries a
 * nonzero errno.
 */
package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.base.service.RemoteExceptionHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.model.SmartDuNormalDirResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartDuNormalDirParser implements IApiResultParseable {

    @Override
    public Object parse(NetResponse response) throws JSONException, RemoteException, IOException {
        return parseSmartDuNormalDir(response);
    }

    public SmartDuNormalDirResponse parseSmartDuNormalDir(NetResponse baseMsg)
            throws JSONException, RemoteException, IOException {
        SmartDuNormalDirResponse result;
        String data = null;
        try {
            data = baseMsg.getContent();
            Logger2.d("SmartDuNormalDirParser", "SmartDuNormalDirParser data = " + data);
            result = new Gson().fromJson(data, SmartDuNormalDirResponse.class);
        } catch (JsonSyntaxException e) {
            // This is a fallback read of errno from a body that Gson rejected. optInt treats an
            // absent errno as 0.
            JSONObject jsonObject = new JSONObject(data);
            int errorCode = jsonObject.optInt("errno");
            if (errorCode != 0) {
                RemoteException remoteEx = RemoteExceptionHelper.buildRemoteException(errorCode, null, null);
                throw remoteEx;
            }
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // So errno 0 returns the result. Errno 2 in a well-formed body throws a JSONException with
        // the same message as a null result, and callers get no error code.
        if (result == null || result.errno != 0) {
            throw new JSONException("SmartDuNormalDirParser JsonParser is null.");
        } else {
            Logger2.d("SmartDuNormalDirParser", "Parse result SmartDuNormalDirParser = " + result.toString());
        }
        return result;
    }
}
