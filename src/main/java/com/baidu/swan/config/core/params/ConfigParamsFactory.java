/*
 * Creates the params provider whose class a ConfigNode names, by calling that class's no-argument
 * constructor. It returns null when the node or class is missing or when creation fails, and
 * prints the stack trace only in debug builds.
 */
package com.baidu.swan.config.core.params;

import com.baidu.swan.config.ConfigLog;
import com.baidu.swan.config.core.ConfigNode;

/**
 * 创建并返回指定的IConfigParamsProvider实例
 */

public class ConfigParamsFactory {

    /**
     * 创建并返回指定的IConfigParamsProvider实例
     *
     * @param node 配置节点
     * @return IConfigParamsProvider  实例
     */
    public static IConfigParamsProvider createProvider(ConfigNode node) {
        if (node == null) {
            return null;
        }
        Class paramsClass = node.getParamsClass();
        if (paramsClass == null) {
            return null;
        }
        try {
            // The class needs an accessible no-argument constructor. A class that does not
            // implement IConfigParamsProvider throws ClassCastException, which this catch does not
            // handle.
            return (IConfigParamsProvider) paramsClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            if (ConfigLog.DEBUG) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
