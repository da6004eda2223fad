/*
 * Holds the visibility flag, the prompt text and the highlighted part of that text for a share
 * card, read from a JSON string given to the constructor. Gson parses the text into a copy, and
 * init copies its values; any parse failure is logged and leaves the defaults.
 */
package com.baidu.netdisk.base.storage.config;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * 分享链接添加描述信息的配置项
 */
public class ShareInfoConfig {

    /**
     * 是否显示
     */
    @SerializedName("is_show")
    public boolean isShow = true;

    /**
     * 描述信息
     */
    @SerializedName("privacy_card_share_prompt")
    public String privacyCardSharePrompt = "";

    /**
     * 高亮字段
     */
    @SerializedName("privacy_card_share_prompt_highlight")
    public String privacyCardSharePromptHighlight = "";

    /**
     * Null or empty input keeps isShow true and both prompt strings as "", not null.
     */
    public ShareInfoConfig(@Nullable final String data) {
        if (!TextUtils.isEmpty(data)) {
            init(data);
        }
    }

    private void init(final String data) {
        try {
            // With no no-arg constructor, Gson builds the copy without running the initializers,
            // and fromJson returns null when the input has no JSON value.
            ShareInfoConfig config = new Gson().fromJson(data, getClass());
            if (config == null) {
                return;
            }

            // Values are copied as parsed, so a key missing from the JSON sets isShow to false and
            // a prompt to null instead of "".
            isShow = config.isShow;
            privacyCardSharePrompt = config.privacyCardSharePrompt;
            privacyCardSharePromptHighlight = config.privacyCardSharePromptHighlight;

        } catch (JsonSyntaxException ex) {
            Logger2.d("ConfigShareInfo", "init.JsonSyntaxException.e:" + ex.getMessage());
        } catch (JsonIOException ex) {
            Logger2.d("ConfigShareInfo", "init.IOException.e:" + ex.getMessage());
        } catch (NullPointerException ex) {
            Logger2.d("ConfigShareInfo", "init.NullPointerException.e:" + ex.getMessage());
        } catch (JsonParseException ex) {
            Logger2.d("ConfigShareInfo", "init.JsonParseException.e:" + ex.getMessage());
        } catch (IllegalArgumentException ex) {
            Logger2.d("ConfigShareInfo", "init.IllegalArgumentException.e:" + ex.getMessage());
        } catch (Exception ex) {
            Logger2.w("ConfigShareInfo", "配置项初始化错误", ex);
            if (Logger2.isDebug()) {
                // This is rethrown only when Logger2.isDebug() is true; otherwise the fields keep
                // whatever was assigned before the failure.
                throw ex;
            }
        }
    }
}
