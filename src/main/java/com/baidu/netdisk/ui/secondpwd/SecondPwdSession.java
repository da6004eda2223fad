/*
 * Keeps the safebox flags and the unlock token in static fields shared by the whole process, tied
 * to the bduss seen last. Every accessor is synchronized and first calls checkAccount, which
 * resets all state when the current bduss differs from the stored one, so values set for one
 * account never reach the next. unlock also marks the password as set, while lock only drops the
 * token.
 */
package com.baidu.netdisk.ui.secondpwd;

import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;

/**
 * 当前账号的安全箱状态：服务器告知的是否设置了二级密码、是否绑定手机，以及解锁后的凭证。
 * 换账号后状态作废
 */
final class SecondPwdSession {

    private static String sBduss;

    private static boolean sSecondPwdSet;

    private static boolean sPhoneBound;

    private static String sToken;

    private SecondPwdSession() {
    }

    /** 状态不属于当前账号时清空 */
    private static void checkAccount() {
        String bduss = AccountUtils.getInstance().getBduss();
        // TextUtils.equals treats two nulls as equal, so repeated calls while no bduss is
        // available keep the state instead of clearing it each time.
        if (!TextUtils.equals(bduss, sBduss)) {
            sBduss = bduss;
            sSecondPwdSet = false;
            sPhoneBound = false;
            sToken = null;
        }
    }

    static synchronized boolean isSecondPwdSet() {
        checkAccount();
        return sSecondPwdSet;
    }

    static synchronized boolean isPhoneBound() {
        checkAccount();
        return sPhoneBound;
    }

    static synchronized void setInfo(boolean secondPwdSet, boolean phoneBound) {
        checkAccount();
        sSecondPwdSet = secondPwdSet;
        sPhoneBound = phoneBound;
    }

    /** @return 解锁凭证，未解锁时为 null */
    static synchronized String getToken() {
        checkAccount();
        return sToken;
    }

    static synchronized void unlock(String token) {
        checkAccount();
        sToken = token;
        // Holding a token means a password exists, so isSecondPwdSet reports true afterwards even
        // if setInfo never ran.
        sSecondPwdSet = true;
    }

    static synchronized void lock() {
        checkAccount();
        sToken = null;
    }
}
