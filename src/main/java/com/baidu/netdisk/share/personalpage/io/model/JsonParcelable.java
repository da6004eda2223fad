/*
 * Base for the personal-page models. writeToParcel writes the object's Gson JSON as one string,
 * and creator() builds a Creator that parses that string back into the given class, so reading and
 * writing stay symmetric.
 */
package com.baidu.netdisk.share.personalpage.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * 个人主页的数据：以服务器返回的JSON形式读写Parcel和数据库
 */
public abstract class JsonParcelable implements Parcelable {

    /**
     * One instance is shared by all subclasses; Gson instances are thread-safe.
     */
    static final Gson GSON = new Gson();

    public String toJson() {
        return GSON.toJson(this);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }

    /**
     * Each subclass passes its own class so that createFromParcel yields that type; newArray uses
     * reflection because generic erasure prevents creating T[] directly.
     */
    static <T extends JsonParcelable> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return fromJson(source.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
