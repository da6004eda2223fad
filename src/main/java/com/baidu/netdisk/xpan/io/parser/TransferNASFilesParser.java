/*
 * Parses a response body into a TransferNASFilesResponse with Gson and checks its errno. The typed
 * method logs the content, deserializes it, maps Gson failures to a JSONException or an
 * IOException, and rejects a null result. It then accepts errno 0 and 42620 and turns any other
 * code into a RemoteException that carries the parsed response.
 */
package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.base.service.RemoteExceptionHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.model.TransferNASFilesResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转存NAS文件请求的解析类.
 */
public class TransferNASFilesParser implements IApiResultParseable {

    @Override
    public Object parse(NetResponse response) throws JSONException, RemoteException, IOException {
        // Returns the typed response as Object for the parser interface.
        return parseTransferNASFiles(response);
    }

    public TransferNASFilesResponse parseTransferNASFiles(NetResponse baseMsg) throws JSONException, RemoteException, IOException {
        TransferNASFilesResponse result;
        String data = null;
        try {
            data = baseMsg.getContent();
            Logger2.d("TransferNASFilesParser", "transferResponse data = " + data);

            result = new Gson().fromJson(data, TransferNASFilesResponse.class);
        } catch (JsonSyntaxException e) {
            // When Gson rejects the shape of the body, errno is read directly. A nonzero code
            // gives a RemoteException without a response, and a zero or absent code gives a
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
            throw new JSONException(e.getMessage());
        }

        // Null comes from null content and would otherwise fail when result.errno is read below.
        if (null == result) {
            throw new JSONException("TransferNASFilesParser JsonParser is null.");
        } else {
            Logger2.d("TransferNASFilesParser", "Parse result transferResponse = " + result.toString());
        }

        // 错误码 42620 不作为失败处理
        if (result.errno != 0 && result.errno != 42620) {
            // Example: errno 42620 returns the result just as errno 0 does. Errno 31 throws here,
            // with the result attached for the caller to inspect.
            RemoteException remoteEx = RemoteExceptionHelper.buildRemoteException(result
                    .errno, null, result);
            throw remoteEx;
        }
        return result;
    }

}
