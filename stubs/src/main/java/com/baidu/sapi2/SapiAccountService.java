// Stand-in for the Baidu Passport SDK (com.baidu.sapi2), which no registry serves. The app signs in
// through its own local account, never through Passport, so there is no Passport session here, and
// this device offers no face recognition: every face-ID request ends in onFailure.
package com.baidu.sapi2;

import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.CheckUserFaceIdResult;
import com.baidu.sapi2.result.SapiResult;

/** The account requests of Passport. */
public class SapiAccountService {

    /** Answers that no face of the account (bduss) can be checked on this device. */
    public void checkUserFaceId(SapiCallback<CheckUserFaceIdResult> callback, String bduss) {
        callback.onStart();
        CheckUserFaceIdResult result = new CheckUserFaceIdResult();
        result.setResultCode(SapiResult.ERROR_FACE_ID_UNAVAILABLE);
        callback.onFailure(result);
        callback.onFinish();
    }
}
