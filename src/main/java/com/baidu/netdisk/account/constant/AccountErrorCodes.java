package com.baidu.netdisk.account.constant;

/**
 * Server errnos about the account itself.
 */
public final class AccountErrorCodes {

    /**
     * The account is banned.
     */
    public static final int ERROR_ACCOUNT_BANNED = 9013;

    /**
     * The account is banned from this feature (sharing, uploading, ...).
     */
    public static final int ERROR_FEATURE_BANNED = 9019;

    private AccountErrorCodes() {
    }

    public static boolean isBanError(int errno) {
        return errno == ERROR_ACCOUNT_BANNED || errno == ERROR_FEATURE_BANNED;
    }
}
