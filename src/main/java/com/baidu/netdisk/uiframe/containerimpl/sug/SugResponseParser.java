/*
 * Turns a suggestions answer into a SugResponse with Gson. Unreadable or missing content raises
 * JSONException, and an errno other than 0 raises a RemoteException built from that errno.
 */
package com.baidu.netdisk.uiframe.containerimpl.sug;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;

/**
 * Reads a suggestions answer; an answer with errno != 0 is a RemoteException.
 */
public class SugResponseParser implements IApiResultParseable<SugResponse> {

    @Override
    public SugResponse parse(NetResponse response) throws JSONException, RemoteException, IOException {
        SugResponse sug;
        try {
            sug = new Gson().fromJson(response.getContent(), SugResponse.class);
        } catch (JsonParseException e) {
            // Gson's unchecked exception is rewrapped as the JSONException that this method
            // declares.
            throw new JSONException(e.getMessage());
        }
        if (sug == null) {
            throw new JSONException("empty answer");
        }
        if (sug.errno != 0) {
            throw BaseServiceHelper.buildRemoteException(sug.errno, null, null);
        }
        if (sug.mSugList == null) {
            // A missing list becomes an empty one, so callers can iterate it without a null check.
            sug.mSugList = new java.util.ArrayList<String>();
        }
        return sug;
    }
}
