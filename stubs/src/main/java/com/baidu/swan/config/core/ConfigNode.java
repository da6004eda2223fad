/*
 * Stand-in for the mini-program engine's config library (outside code): a config node, with the
 * classes that give its request parameters and process its answer.
 */
package com.baidu.swan.config.core;

public class ConfigNode {

    private final Class mParamsClass;

    private final Class mProcessorClass;

    public ConfigNode(Class paramsClass, Class processorClass) {
        mParamsClass = paramsClass;
        mProcessorClass = processorClass;
    }

    public Class getParamsClass() {
        return mParamsClass;
    }

    public Class getProcessorClass() {
        return mProcessorClass;
    }
}
