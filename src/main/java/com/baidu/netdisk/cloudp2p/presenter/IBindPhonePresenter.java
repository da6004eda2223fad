package com.baidu.netdisk.cloudp2p.presenter;

/**
 * Handles the server's "bind a phone number first" answers of sharing calls, for the parts outside
 * the main module: made by {@code MCreateObjectApi.createBindPhonePresenter}.
 */
public interface IBindPhonePresenter {

    /**
     * When this error number asks for a bound phone number, leads the user to binding it and
     * returns true (the caller then drops its own failure handling); otherwise false.
     */
    boolean handleBindPhoneError(int errno);

    /**
     * Same as {@link #handleBindPhoneError}, for the card-package share.
     */
    boolean handleErrorCode(int errno);
}
