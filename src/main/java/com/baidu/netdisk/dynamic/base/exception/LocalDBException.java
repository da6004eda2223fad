/*
 * A checked exception that carries a plugin database failure together with its message and cause.
 */
package com.baidu.netdisk.dynamic.base.exception;

/**
 * 插件数据库读写失败
 */
public class LocalDBException extends Exception {

    public LocalDBException(String message, Throwable cause) {
        super(message, cause);
    }
}
