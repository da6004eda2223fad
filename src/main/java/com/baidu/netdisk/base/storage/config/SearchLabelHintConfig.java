/*
 * Holds a description text and two flags, one for a red dot and one for a guide dialog, on the
 * search label entry. All three are read from a JSON string given to the constructor through a
 * Gson-parsed copy, and parse errors are only logged.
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
 * 搜索框标签红点配置项
 */
public class SearchLabelHintConfig {

    /**
     * 描述语
     */
    @SerializedName("desc_text")
    public String desc;

    /**
     * 是否显示红点
     */
    @SerializedName("is_show_red_point")
    public boolean isShowRedPoint;

    /**
     * 是否显示弹窗
     */
    @SerializedName("is_show_dialog_guide")
    public boolean isShowDialog;

    /**
     * Null or empty input leaves desc null and both flags false.
     */
    public SearchLabelHintConfig(@Nullable final String data) {
        if (!TextUtils.isEmpty(data)) {
            init(data);
        }
    }

    private void init(final String data) {
        try {
            // Gson builds the copy without running a constructor, because no no-arg constructor
            // exists; fromJson returns null when the input holds no JSON value, such as whitespace
            // only.
            SearchLabelHintConfig config = new Gson().fromJson(data, getClass());
            if (config == null) {
                return;
            }

            // All three values are copied as parsed; a key missing from the JSON gives null or
            // false, which matches the defaults.
            desc = config.desc;
            isShowRedPoint = config.isShowRedPoint;
            isShowDialog = config.isShowDialog;

        } catch (JsonSyntaxException ex) {
            // JsonSyntaxException and JsonIOException are subclasses of JsonParseException, so
            // they are caught before it.
            Logger2.d("ConfigSearchLabelRecommend", "init.JsonSyntaxException.e:" + ex.getMessage());
        } catch (JsonIOException ex) {
            Logger2.d("ConfigSearchLabelRecommend", "init.IOException.e:" + ex.getMessage());
        } catch (NullPointerException ex) {
            Logger2.d("ConfigSearchLabelRecommend", "init.NullPointerException.e:" + ex.getMessage());
        } catch (JsonParseException ex) {
            Logger2.d("ConfigSearchLabelRecommend", "init.JsonParseException.e:" + ex.getMessage());
        } catch (IllegalArgumentException ex) {
            Logger2.d("ConfigSearchLabelRecommend", "init.IllegalArgumentException.e:" + ex.getMessage());
        } catch (Exception ex) {
            Logger2.w("ConfigSearchLabelRecommend", "配置项初始化错误", ex);
            if (Logger2.isDebug()) {
                // This is reached only for exceptions outside the cases above, and only when
                // Logger2.isDebug() is true.
                throw ex;
            }
        }
    }
}
