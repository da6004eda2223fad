/*
 * Holds the list of recommended search label texts, read from a JSON string given to the
 * constructor. Gson parses the text into a copy, and init stores a new list made from the copy's
 * list with empty entries dropped. A parse failure is logged and leaves the list null.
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

import java.util.ArrayList;

/**
 * 文件标签搜索区新增的推荐标签词
 */
public class SearchLabelRecommendConfig {

    /**
     * 推荐标签的展示文案列表
     */
    @SerializedName("recommend_label_list")
    public ArrayList<String> recommendLabelList;

    /**
     * Null or empty input leaves recommendLabelList null, so callers must handle null.
     */
    public SearchLabelRecommendConfig(@Nullable final String data) {
        if (!TextUtils.isEmpty(data)) {
            init(data);
        }
    }

    private void init(final String data) {
        try {
            SearchLabelRecommendConfig config = new Gson().fromJson(data, getClass());
            if (config == null) {
                return;
            }

            // If the JSON has no recommend_label_list, the parsed list is null and the loop in
            // filterEmptyLabels throws NullPointerException; the handler below logs it, and
            // recommendLabelList stays null.
            recommendLabelList = filterEmptyLabels(config.recommendLabelList);

        } catch (JsonSyntaxException ex) {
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
            // Other exceptions are logged as warnings and rethrown only when Logger2.isDebug() is
            // true.
            Logger2.w("ConfigSearchLabelRecommend", "配置项初始化错误", ex);
            if (Logger2.isDebug()) {
                throw ex;
            }
        }
    }

    /**
     * 只保留非空的label
     */
    private ArrayList<String> filterEmptyLabels(ArrayList<String> list) {
        // Returns a new list that keeps the order and removes null and empty entries: ["a", "",
        // null, "b"] becomes ["a", "b"].
        ArrayList<String> result = new ArrayList<>();
        for (String label : list) {
            if (TextUtils.isEmpty(label)) {
                // 空的label不显示
                continue;
            }
            result.add(label);
        }
        return result;
    }
}
