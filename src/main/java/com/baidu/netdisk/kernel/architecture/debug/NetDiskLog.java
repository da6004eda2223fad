package com.baidu.netdisk.kernel.architecture.debug;

/**
 * The older name of the app's logger; hands every line on to {@link Logger2}.
 */
public class NetDiskLog {

    public static boolean isDebug() {
        return Logger2.isDebug();
    }

    public static void v(String tag, String msg) {
        Logger2.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Logger2.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Logger2.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger2.w(tag, msg);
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

    /**
     * Lines go straight to the system log, so nothing is held back to write out here.
     */
    public static void flush() {
    }
}
