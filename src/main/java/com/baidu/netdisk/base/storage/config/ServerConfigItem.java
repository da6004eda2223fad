package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The personal label block of the server config: each field holds a JSON array of labels as
 * text ("value" the default labels, "unset_tags" those offered before the user set any,
 * "recommend_tags" the suggestions). A missing "value" is "[]", the others null.
 */
public class ServerConfigItem {

    private static final String TAG = "ServerConfigItem";

    public String value = "[]";

    public String unsetTags;

    public String recommendTags;

    public ServerConfigItem(@Nullable String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            String labels = text(json, "value");
            if (labels != null) {
                value = labels;
            }
            unsetTags = text(json, "unset_tags");
            recommendTags = text(json, "recommend_tags");
        } catch (JSONException e) {
            Logger2.e(TAG, e.getMessage(), e);
        }
    }

    /** The field as text whether the server sent an array or a string. */
    private static String text(JSONObject json, String key) {
        Object field = json.opt(key);
        return field == null || field == JSONObject.NULL ? null : field.toString();
    }
}
