package com.baidu.netdisk.kernel.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JsonParseUtils {

    /** The JSON object the text holds; throws JsonParseException / IllegalStateException if it holds none. */
    public static JsonObject parseObject(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }
}
