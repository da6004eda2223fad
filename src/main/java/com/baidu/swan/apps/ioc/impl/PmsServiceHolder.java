package com.baidu.swan.apps.ioc.impl;

/**
 * A thread safe class to hold the PMS implementation
 */
public class PmsServiceHolder {

    private static volatile PmsServiceImpl instance;

    /**
     * Returns the singleton of {@link PmsServiceImpl}
     *
     * @return PmsServiceImpl
     */
    public static synchronized PmsServiceImpl getInstance() {
        // The class lock makes the first call create the instance and all later calls reuse it;
        // nothing else assigns the field.
        if (instance == null) {
            instance = new PmsServiceImpl();
        }
        return instance;
    }
}
