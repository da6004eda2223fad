/*
 * Gives processors a shared helper that returns the "data" object only when the response's "errno"
 * is 0.
 */
package com.baidu.swan.config.core.processor;

import org.json.JSONObject;

/**
 * 基本配置文件处理
 */
public abstract class BaseConfigProcessor implements IConfigProcessor {

    /**
     * 判断Json对象，抽取有效数据
     *
     * @param data 需要抽取的数据
     * @return 抽取到的有效数据
     */
    protected JSONObject extractData(final JSONObject data) {
        if (data == null) {
            return null;
        }
        // A missing errno counts as -1, an error, so {"data":{}} alone yields null.
        int errno = data.optInt("errno", -1);
        if (errno != 0) {
            return null;
        }
        return data.optJSONObject("data");
    }
}
