package com.baidu.netdisk.kernel.architecture.net.exception;

/**
 * A request reached the server, and the server (or the answer it gave) refused it: the error code
 * is the server's errno, or a negative local code.
 */
public class RemoteException extends Exception {

    private final int mErrorCode;

    private final String mErrorMessage;

    /**
     * The text the server asks the client to show (alertmsg).
     */
    private final String mAlertMessage;

    /**
     * Extra information some errors carry, such as a ban (put into result bundles as ERROR_INFO).
     */
    private final RemoteExceptionInfo mInfo;

    public RemoteException(int errorCode) {
        this(errorCode, null, null, null);
    }

    public RemoteException(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, null, null);
    }

    public RemoteException(int errorCode, String errorMessage, String alertMessage) {
        this(errorCode, errorMessage, alertMessage, null);
    }

    public RemoteException(int errorCode, String errorMessage, String alertMessage,
            RemoteExceptionInfo info) {
        super("errno:" + errorCode + (errorMessage == null ? "" : " " + errorMessage));
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
        mAlertMessage = alertMessage;
        mInfo = info;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public String getAlertMessage() {
        return mAlertMessage;
    }

    public RemoteExceptionInfo getServerBanInfo() {
        return mInfo;
    }
}
