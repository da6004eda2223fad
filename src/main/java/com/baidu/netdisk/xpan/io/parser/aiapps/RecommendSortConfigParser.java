/*
 * Reads a JSON body and rejects it unless errno is 0. It then stores the ext_map value as a string
 * under the recommend list sort config key.
 */
package com.baidu.netdisk.xpan.io.parser.aiapps;

import android.text.TextUtils;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendSortConfigParser implements IApiResultParseable {
    private final String errnoKey = "errno";
    private final String extMapKey = "ext_map";

    @Override
    public Object parse(NetResponse response) throws JSONException, RemoteException, IOException {
        return parseRecommendSortConfig(response);
    }

    public Void parseRecommendSortConfig(NetResponse response) throws JSONException, RemoteException, IOException {
        String data = response.getContent();
        JSONObject jsonObject = new JSONObject(data);
        // A missing errno defaults to -1, so a body without it is treated as a server error rather
        // than as success.
        int errno = jsonObject.optInt(errnoKey, -1);
        if (errno != 0){
            throw BaseServiceHelper.buildRemoteException(errno, null, null);
        }
        // optString returns a nested object as its JSON text. A missing or empty ext_map leaves
        // the stored config untouched instead of clearing it.
        String sortConfig = jsonObject.optString(extMapKey, "");
        if (!TextUtils.isEmpty(sortConfig)){
            ConfigStore.getInstance().putString("key_swan_recommend_list_sort_config", sortConfig);
            ConfigStore.getInstance().commit();
        }
        // The result is Void: the caller gets null on success and learns of failure only through
        // the thrown exceptions.
        return null;
    }
}
