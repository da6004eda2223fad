// Stand-in for the Baidu Passport SDK (com.baidu.sapi2), which no registry serves. The app signs in
// through its own local account, never through Passport, so there is no Passport session here, and
// this device offers no face recognition: every face-ID request ends in onFailure.
package com.baidu.sapi2.result;

/** The outcome of a Passport request: 0 succeeded, anything else failed. */
public class SapiResult {

    /** The device has no face recognition. */
    public static final int ERROR_FACE_ID_UNAVAILABLE = -301;

    private int mResultCode;

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{resultCode=" + mResultCode + "}";
    }
}
