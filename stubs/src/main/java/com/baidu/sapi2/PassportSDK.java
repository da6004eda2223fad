// Stand-in for the Baidu Passport SDK (com.baidu.sapi2), which no registry serves. The app signs in
// through its own local account, never through Passport, so there is no Passport session here, and
// this device offers no face recognition: every face-ID request ends in onFailure.
package com.baidu.sapi2;

import com.baidu.sapi2.callback.RegisterUserFaceIDCallback;
import com.baidu.sapi2.callback.VerifyUserFaceIDCallback;
import com.baidu.sapi2.dto.FaceIDRegDTO;
import com.baidu.sapi2.dto.FaceIDVerifyDTO;
import com.baidu.sapi2.result.SapiResult;

/** The Passport pages: face verification and registration, which this device cannot do. */
public final class PassportSDK {

    private static final PassportSDK INSTANCE = new PassportSDK();

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    public void verifyUserFaceId(VerifyUserFaceIDCallback callback, FaceIDVerifyDTO dto) {
        callback.onFailure(unavailable());
    }

    public void registerUserFaceID(RegisterUserFaceIDCallback callback, FaceIDRegDTO dto) {
        callback.onFailure(unavailable());
    }

    private static SapiResult unavailable() {
        SapiResult result = new SapiResult();
        result.setResultCode(SapiResult.ERROR_FACE_ID_UNAVAILABLE);
        return result;
    }
}
