package com.baidu.netdisk.util.receiver;

/**
 * 结果码 2（失败）时的错误种类，由 BaseResultReceiver 从结果 Bundle 判定
 */
public enum ErrorType {
    /** 无网络或网络异常：Bundle 带 com.baidu.netdisk.ERROR_NETWORK */
    NETWORK_ERROR,
    /** 服务端返回的错误：errno 在 com.baidu.netdisk.ERROR */
    SERVER_ERROR,
    /** 账号被封禁：Bundle 带封禁信息 com.baidu.netdisk.ERROR_INFO，或 errno 为封禁错误码 */
    ACCOUNT_BAN_ERROR,
    /** 账号失效（-6、-25） */
    ACCOUNT_COMMON_ERROR
}
