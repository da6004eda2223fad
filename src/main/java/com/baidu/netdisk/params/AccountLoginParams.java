package com.baidu.netdisk.params;

/**
 * 登录后要执行的操作的参数
 */
public class AccountLoginParams {
}
