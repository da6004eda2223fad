/*
 * A constant holder that cannot be instantiated; the URI is parsed once when the class loads.
 */
package com.baidu.netdisk.account.storage;

import android.net.Uri;

/**
 * 账号数据的地址：登录、退出、切换账号时通知此地址的观察者（NetdiskService 的账号监听）
 */
public final class AccountContract {

    public static final Uri CONTENT_URI = Uri.parse("content://com.baidu.netdisk.account/account");

    private AccountContract() {
    }
}
