/*
 * Contract for warning and error logging, each with an optional throwable.
 */
package com.baidu.xcloud.common.log;

public interface ILogger {

    void warn(String msg, Throwable throwable);

    void e(String msg);

    void e(String msg, Throwable throwable);

    void w(String msg);
}
