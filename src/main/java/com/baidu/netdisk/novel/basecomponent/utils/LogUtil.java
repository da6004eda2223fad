/*
 * Sends the novel component's debug, info and error messages on to Logger2 unchanged, and builds a
 * readable dump of the current call stack to log where a call came from.
 */
package com.baidu.netdisk.novel.basecomponent.utils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;

/**
 * 小说组件的日志，写入应用日志
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger2.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger2.e(tag, msg);
    }

    /**
     * @return 当前调用栈，供日志查看调用来源
     */
    public static String getStackTrace(String name) {
        StringBuilder builder = new StringBuilder(" ").append(name).append(" at");
        // new Throwable() captures the stack at this point, so the first element listed is
        // getStackTrace itself and its callers follow in order.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            builder.append("\n  ").append(element);
        }
        return builder.toString();
    }
}
