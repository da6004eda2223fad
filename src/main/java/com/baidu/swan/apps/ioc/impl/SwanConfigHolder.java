package com.baidu.swan.apps.ioc.impl;

/**
 * A thread safe class to hold the PMS host configuration implementation
 */
public class SwanConfigHolder {

    private static volatile SwanConfigImpl instance;

    /**
     * Returns the singleton of {@link SwanConfigImpl}
     *
     * @return SwanConfigImpl
     */
    public static synchronized SwanConfigImpl getInstance() {
        // Lazy creation under the class lock; once set, the instance is never replaced.
        if (instance == null) {
            instance = new SwanConfigImpl();
        }
        return instance;
    }
}
