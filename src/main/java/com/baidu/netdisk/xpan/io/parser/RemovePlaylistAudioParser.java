/*
 * Turns a network response body into a RemovePlaylistAudioResponse with Gson and maps every
 * failure onto the checked exceptions that parse declares. The typed method reads the content,
 * deserializes it, rejects a null result and then checks errno, so callers get either a response
 * object or an exception, never null.
 */
package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.base.service.RemoteExceptionHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.model.RemovePlaylistAudioResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播单移除音频请求的解析类
 */
public class RemovePlaylistAudioParser implements IApiResultParseable {

    @Override
    public Object parse(NetResponse response) throws JSONException, RemoteException, IOException {
        return parseRemovePlaylistAudio(response);
    }

    public RemovePlaylistAudioResponse parseRemovePlaylistAudio(NetResponse baseMsg) throws
            JSONException, RemoteException, IOException {
        RemovePlaylistAudioResponse result;
        String data = null;
        try {
            data = baseMsg.getContent();
            Logger2.d("RemovePlaylistAudioParser", "RemoveAudioParser data = " + data);
            // Gson returns null for null content, and the null check below turns that into a
            // JSONException.
            result = new Gson().fromJson(data, RemovePlaylistAudioResponse.class);
        } catch (JsonSyntaxException e) {
            // The body is read again only to get errno. A body of the wrong shape that carries
            // errno 2 becomes a RemoteException with code 2. A missing or zero errno (optInt gives
            // 0) falls through to the JSONException.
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

        if (result == null) {
            throw new JSONException("RemovePlaylistAudioParser JsonParser is null.");
        } else {
            Logger2.d("RemovePlaylistAudioParser", "Parse result RemoveAudioResponse = " +
                    result.toString());
        }

        // 错误码 42502 不作为失败处理
        if (result.errno != 0 && result.errno != 42502) {
            // Only errno 0 and 42502 return. Any other code, say 5, throws a RemoteException that
            // carries the parsed response.
            RemoteException remoteEx = RemoteExceptionHelper.buildRemoteException(result
                    .errno, null, result);
            throw remoteEx;
        }
        return result;
    }
}
