package com.baidu.netdisk.ui.aiapps;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.sns.util.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Which mini programs offer a function on files (for example "sm_print", "file_convert",
 * "img_edit"): the server setting "aiapps" lists them under "func_apps".
 */
public final class AiAppsSelectPresenter {

    private AiAppsSelectPresenter() {
    }

    /**
     * Whether some mini program offers the function; the answer is (function, offered).
     */
    public static LiveData<Pair<String, Boolean>> querySupport(String funcType, CloudFile file) {
        MutableLiveData<Pair<String, Boolean>> data = new MutableLiveData<Pair<String, Boolean>>();
        boolean supported = file != null && !AiAppsEntrance.isHidden() && !getSupportApps(funcType).isEmpty();
        data.setValue(new Pair<String, Boolean>(funcType, supported));
        return data;
    }

    /**
     * The keys of the mini programs that offer the function.
     */
    static List<String> getSupportApps(String funcType) {
        List<String> apps = new ArrayList<String>();
        String config = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.AIAPPS);
        if (TextUtils.isEmpty(config) || TextUtils.isEmpty(funcType)) {
            return apps;
        }
        try {
            JSONObject funcApps = new JSONObject(config).optJSONObject("func_apps");
            JSONArray keys = funcApps == null ? null : funcApps.optJSONArray(funcType);
            if (keys != null) {
                for (int i = 0; i < keys.length(); i++) {
                    String key = keys.optString(i);
                    if (!TextUtils.isEmpty(key)) {
                        apps.add(key);
                    }
                }
            }
        } catch (JSONException e) {
            apps.clear();
        }
        return apps;
    }
}
