// Stand-in for the Baidu Passport SDK (com.baidu.sapi2), which no registry serves. The app signs in
// through its own local account, never through Passport, so there is no Passport session here, and
// this device offers no face recognition: every face-ID request ends in onFailure.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

/** The outcome of a face verification. */
public abstract class VerifyUserFaceIDCallback {
    public abstract void onSuccess(SapiResult result);

    public abstract void onFailure(SapiResult result);
}
