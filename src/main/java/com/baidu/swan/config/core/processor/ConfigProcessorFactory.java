/*
 * Creates the processor whose class a ConfigNode names, by calling that class's no-argument
 * constructor. It returns null when the node or class is missing or when creation fails, and
 * prints the stack trace only in debug builds.
 */
package com.baidu.swan.config.core.processor;

import com.baidu.swan.config.ConfigLog;
import com.baidu.swan.config.core.ConfigNode;

/**
 * 创建并返回指定的IConfigProcessor实例
 */

public class ConfigProcessorFactory {

    /**
     * 创建并返回指定的IConfigProcessor实例
     *
     * @param node 配置节点
     * @return IConfigProcessor实例
     */
    public static IConfigProcessor createProcessor(ConfigNode node) {
        if (node == null) {
            return null;
        }
        Class processClass = node.getProcessorClass();
        if (processClass == null) {
            return null;
        }
        try {
            // The class needs an accessible no-argument constructor. A class that does not
            // implement IConfigProcessor throws ClassCastException, which this catch does not
            // handle.
            return (IConfigProcessor) processClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            if (ConfigLog.DEBUG) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
