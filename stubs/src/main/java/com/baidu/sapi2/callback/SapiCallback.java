// Stand-in for the Baidu Passport SDK (com.baidu.sapi2), which no registry serves. The app signs in
// through its own local account, never through Passport, so there is no Passport session here, and
// this device offers no face recognition: every face-ID request ends in onFailure.
package com.baidu.sapi2.callback;

/** The steps of a Passport request: onStart, then onSuccess or onFailure, then onFinish. */
public interface SapiCallback<T> {
    void onSuccess(T result);

    void onFailure(T result);

    void onStart();

    void onFinish();
}
