package com.baidu.swan.config.core.params;

import org.json.JSONObject;

/**
 * 用来获取参数的公共接口
 */

public interface IConfigParamsProvider {
    /**
     * （封装了参数）
     * 返回配置文件请求参数
     *
     * @return 配置文件请求参数
     */
    JSONObject getConfigParams();
}
