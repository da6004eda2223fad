package com.baidu.netdisk.base.storage.config;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Fills a config block object from its JSON: the keys present overwrite the fields named by their
 * {@code @SerializedName}, the others keep the defaults the object was made with. Empty or
 * unparsable JSON leaves the object as it is.
 */
final class ServerConfigParser {

    private ServerConfigParser() {
    }

    static <T> void fill(final T target, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            new GsonBuilder()
                    .registerTypeAdapter(target.getClass(), new InstanceCreator<T>() {
                        @Override
                        public T createInstance(Type type) {
                            return target;
                        }
                    })
                    .create()
                    .fromJson(json, target.getClass());
        } catch (JsonParseException | IllegalStateException e) {
            Logger2.e(target.getClass().getSimpleName(), e.getMessage(), e);
        }
    }
}
