package com.baidu.netdisk.cloudimage.io.model;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The server setting "image_modify_tags": the groups of tags a user may give a photo, as
 * {"groups":[{"type_name":..., "tags":[{"tagId":..., "tagName":...}]}]}. Empty or broken: no
 * groups.
 */
public class ModifyTagConfig {

    @SerializedName("groups")
    public ArrayList<TagGroup> groups;

    public ModifyTagConfig(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            ModifyTagConfig config = new Gson().fromJson(content, ModifyTagConfig.class);
            if (config != null) {
                groups = config.groups;
            }
        } catch (JsonParseException e) {
            Logger2.w("ModifyTagConfig", "image_modify_tags: " + e.getMessage());
        }
    }

    private ModifyTagConfig() {
    }
}
