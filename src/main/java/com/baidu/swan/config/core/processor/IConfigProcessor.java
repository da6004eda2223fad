package com.baidu.swan.config.core.processor;

import org.json.JSONObject;

/**
 * 配置文件处理的公共接口
 */
public interface IConfigProcessor {

    /**
     * 处理下载到的配置
     *
     * @param data 下载到的配置
     */
    void process(JSONObject data);
}
