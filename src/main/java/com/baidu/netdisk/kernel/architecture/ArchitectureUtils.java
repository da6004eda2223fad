package com.baidu.netdisk.kernel.architecture;

/**
 * Entry to the architecture layer's logger for code that reaches it through this class.
 */
public class ArchitectureUtils {

    /** The app's logger under the name some callers import. */
    public static class Logger2 extends com.baidu.netdisk.kernel.architecture.debug.Logger2 {
    }

    /** Instance form of the logger, for callers that hold it as a value. */
    public static final LoggerInstance logger = new LoggerInstance();

    public static final class LoggerInstance {

        private LoggerInstance() {
        }

        public void d(String tag, String msg) {
            Logger2.d(tag, msg);
        }

        public void i(String tag, String msg) {
            Logger2.i(tag, msg);
        }

        public void e(String tag, String msg) {
            Logger2.e(tag, msg);
        }

        public void e(String tag, String msg, Throwable tr) {
            Logger2.e(tag, msg, tr);
        }
    }
}
