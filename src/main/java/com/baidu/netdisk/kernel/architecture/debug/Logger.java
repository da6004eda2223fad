package com.baidu.netdisk.kernel.architecture.debug;

/**
 * Short name of the app's logger; hands every line on to {@link Logger2}.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger2.i(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Logger2.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Logger2.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Logger2.e(tag, msg, tr);
    }
}
