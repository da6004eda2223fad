/*
 * Turns a transfer task creation reply into a TransTaskResponse with Gson and maps Gson failures
 * onto the checked exceptions the parser interface declares. A body that fails to bind but carries
 * a nonzero errno becomes a service error instead. parse only delegates, so both entry points
 * behave the same.
 */
package com.baidu.netdisk.xpan.io.parser.transmission;

import com.baidu.netdisk.base.service.ServiceErrors;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTransTaskParser implements IApiResultParseable {

    @Override
    public Object parse(NetResponse result) throws JSONException, RemoteException, IOException {
        return parseTransTask(result);
    }

    public TransTaskResponse parseTransTask(NetResponse result)
            throws JSONException, RemoteException, IOException {
        String data = null;
        TransTaskResponse response = null;
        try {
            data = result.getContent();
            Logger2.d("CreateTransTaskParser", "data = " + data);
            Gson gson = new Gson();
            response = gson.fromJson(data, TransTaskResponse.class);
        } catch (JsonSyntaxException e) {
            JSONObject json = new JSONObject(data);
            int errno = json.optInt("errno");
            if (errno != 0) {
                throw ServiceErrors.createException(errno, null, null);
            }
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson returns null for a null or empty body, which ends in the JSONException below.
        if (response != null) {
            Logger2.d("CreateTransTaskParser", "Parse result = " + response.toString());
            return response;
        }
        throw new JSONException("CreateTransTaskParser JsonParser is null.");
    }
}
