/*
 * Hands out one cached logger per name, created on first request with the fixed tag xcloud and the
 * current level.
 */
package com.baidu.xcloud.common.log;

import java.util.HashMap;
import java.util.Map;

public final class LogManager {

    public static boolean sEnabled = true;

    /**
     * createLogger maps level 0, and every other value through its default branch, to the Android
     * logger, so all loggers currently share one implementation.
     */
    private static int sLevel = 0;

    private static Map<String, ILogger> sLoggers = new HashMap<String, ILogger>();

    /**
     * Synchronized because the shared HashMap is not thread-safe; repeated calls with the same
     * name return the same instance.
     */
    public static synchronized ILogger getLogger(final String name) {
        ILogger logger = sLoggers.get(name);
        if (logger == null) {
            logger = createLogger(sLevel, "xcloud", name);
            sLoggers.put(name, logger);
        }
        return logger;
    }

    private static ILogger createLogger(int level, String clientTag, final String loggerName) {
        ILogger bdLogger = null;
        switch (level) {
            case 0:
            default:
                bdLogger = new AndroidLogger(clientTag, loggerName);
                break;
        }
        return bdLogger;
    }

}
