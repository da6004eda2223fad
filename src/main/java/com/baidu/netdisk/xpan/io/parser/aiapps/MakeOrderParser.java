package com.baidu.netdisk.xpan.io.parser.aiapps;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order the pay service made: the text of its "data" (handed to the smart program as it is).
 * A nonzero errno is thrown; an answer without data gives an empty string.
 */
public class MakeOrderParser implements IApiResultParseable<String> {

    @Override
    public String parse(NetResponse response) throws JSONException, RemoteException, IOException {
        String content = response.getContent();
        Logger2.d("MakeOrderParser", "data = " + content);
        JSONObject json = new JSONObject(content);
        int errno = json.optInt("errno", -1);
        if (errno != 0) {
            throw BaseServiceHelper.buildRemoteException(errno, json.optString("errmsg", null), null);
        }
        Object data = json.opt("data");
        return data == null ? "" : data.toString();
    }
}
