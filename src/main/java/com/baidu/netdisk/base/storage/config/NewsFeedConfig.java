/*
 * Reads the news channel list from a JSON body with Gson into a temporary instance and copies it
 * onto this one. Parse errors are logged and swallowed, and other exceptions are rethrown only
 * when Logger2.isDebug() is true.
 */
package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.newsfeed.io.model.ConfigNewsChannel;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 资讯配置
 *
 */
public class NewsFeedConfig {

    /**频道列表*/
    @SerializedName("channel_list")
    @Nullable
    public ArrayList<ConfigNewsChannel> channelList;

    /**
     * channelList starts null and stays null for an empty body, a null parse result or any caught
     * error, so callers must handle null.
     */
    public NewsFeedConfig(@Nullable String body) {
        if (!TextUtils.isEmpty(body)) {
            init(body);
        }
    }

    private void init(String body) {
        try {
            NewsFeedConfig config = new Gson().fromJson(body, this.getClass());
            if (config == null) {
                return;
            }
            // The list is taken as parsed without an emptiness check, so [] yields an empty list
            // and a missing key yields null.
            this.channelList=config.channelList;
        } catch (JsonSyntaxException e) {
            Logger2.d("ConfigNewsFeed", "init.JsonSyntaxException.e:" + e.getMessage());
        } catch (JsonIOException e) {
            Logger2.d("ConfigNewsFeed", "init.IOException.e:" + e.getMessage());
        } catch (NullPointerException e) {
            Logger2.d("ConfigNewsFeed", "init.NullPointerException.e:" + e.getMessage());
        } catch (JsonParseException e) {
            Logger2.d("ConfigNewsFeed", "init.JsonParseException.e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger2.d("ConfigNewsFeed", "init.IllegalArgumentException.e:" + e.getMessage());
        } catch (Exception e) {
            Logger2.w("ConfigNewsFeed", "配置项初始化错误", e);
            if (Logger2.isDebug()) {
                throw e;
            }
        }
    }
}
