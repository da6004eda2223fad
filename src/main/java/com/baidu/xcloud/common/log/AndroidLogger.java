/*
 * Writes warnings and errors to the Android log under one shared tag. Each message is prefixed
 * with the logger's name, and nothing is written while the LogManager switch is off.
 */
package com.baidu.xcloud.common.log;

import android.util.Log;

final class AndroidLogger implements ILogger {

    private String tag;

    private String name;

    public AndroidLogger(final String clientTag, final String loggerName) {
        tag = clientTag;
        name = loggerName;
    }

    @Override
    public void w(String msg) {
        // The switch is read on every call, so turning it off also silences loggers already handed
        // out; a logger named net logging "x" emits "[net]x".
        if (LogManager.sEnabled) {
            Log.w(tag, "[" + name + "]" + msg);
        }
    }

    @Override
    public void warn(String msg, Throwable throwable) {
        if (LogManager.sEnabled) {
            Log.w(tag, "[" + name + "]" + msg, throwable);
        }
    }


    @Override
    public void e(String msg) {
        if (LogManager.sEnabled) {
            Log.e(tag, "[" + name + "]" + msg);
        }
    }

    @Override
    public void e(String msg, Throwable throwable) {
        if (LogManager.sEnabled) {
            Log.e(tag, "[" + name + "]" + msg, throwable);
        }
    }

}
