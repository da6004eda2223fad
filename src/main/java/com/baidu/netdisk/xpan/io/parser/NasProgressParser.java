/*
 * Reads the body as a JSON object and throws a non-zero errno as a RemoteException with no parsed
 * response attached; otherwise it returns the progress field. The device id and type are used only
 * to label the debug log.
 */
package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.base.service.RemoteExceptionHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the overall progress (0-100) of a NAS device's transfer tasks of one type; a non-zero errno
 * is thrown.
 */
public class NasProgressParser implements IApiResultParseable<Integer> {

    private final String mDeviceId;

    private final int mType;

    public NasProgressParser(String bduss, String deviceId, int type) {
        mDeviceId = deviceId;
        mType = type;
    }

    @Override
    public Integer parse(NetResponse response) throws JSONException, RemoteException, IOException {
        JSONObject json = new JSONObject(response.getContent());
        // A missing errno reads as 0, so such a body is treated as success.
        int errno = json.optInt("errno");
        if (errno != 0) {
            throw RemoteExceptionHelper.buildRemoteException(errno, null, null);
        }
        // Unlike optInt, getInt throws JSONException when progress is missing or not a number, so
        // a successful body without it fails instead of reporting 0.
        int progress = json.getInt("progress");
        Logger2.d("NasProgressParser", "device " + mDeviceId + " type " + mType + " progress " + progress);
        return progress;
    }
}
