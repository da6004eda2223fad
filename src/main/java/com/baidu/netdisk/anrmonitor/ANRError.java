package com.baidu.netdisk.anrmonitor;

/**
 * A main thread that did not answer in time; its stack trace is the main thread's stack at that
 * moment.
 */
public class ANRError extends Error {

    ANRError(long timeoutMs, StackTraceElement[] mainStack) {
        super("Application Not Responding for at least " + timeoutMs + " ms");
        setStackTrace(mainStack);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return this;
    }
}
