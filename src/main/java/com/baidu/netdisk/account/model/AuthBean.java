package com.baidu.netdisk.account.model;

/**
 * 登录成功后得到的账号凭据
 */
public class AuthBean {
    /** 登录凭据 */
    public String bduss;

    /** 与 bduss 一起使用的 stoken 凭据 */
    public String stoken;

    /** 账号 uid */
    public String bduid;

    /** 用户名 */
    public String username;
}
