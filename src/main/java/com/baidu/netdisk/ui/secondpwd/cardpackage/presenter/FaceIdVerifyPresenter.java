/*
 * Runs a face check for the signed-in account. checkFaceIdStatus asks the account service for the
 * user's face status, then starts face verification for status 1 or face registration for status
 * 2, and reports each outcome to whichever of four listener fields are non-null. The general
 * callback is replaced on each checkFaceIdStatus call. The check, verify and register listeners
 * come from their setters and must be set before the check to hear its events. Failures carry a
 * step code: 1 check request failed, 2 registration failed, 3 verification failed, 4 no session, 5
 * status neither 1 nor 2.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage.presenter;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.RegisterUserFaceIDCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.callback.VerifyUserFaceIDCallback;
import com.baidu.sapi2.dto.FaceIDRegDTO;
import com.baidu.sapi2.dto.FaceIDVerifyDTO;
import com.baidu.sapi2.result.CheckUserFaceIdResult;
import com.baidu.sapi2.result.RealNameFaceIDResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.UnRealNameFaceIDResult;

public class FaceIdVerifyPresenter {
    /**
     * Any of these listeners may stay null; every notification checks for null first.
     */
    FaceIdVerifyCallback verifyCallback;
    FaceIdRegisterCallback registerCallback;
    FaceIdCheckCallback checkCallback;
    FaceIdCallback callback;

    public void setVerifyCallback(FaceIdVerifyCallback callback) {
        verifyCallback = callback;
    }

    public void setCheckCallback(FaceIdCheckCallback callback) {
        this.checkCallback = callback;
    }

    public void setRegisterCallback(FaceIdRegisterCallback callback) {
        this.registerCallback = callback;
    }


    /**
     * callback is stored before anything else so the no-session path can report to it. With no
     * session, both the general and check listeners get step 4 and no request is made.
     */
    public void checkFaceIdStatus(FaceIdCallback callback) {
        this.callback = callback;
        final SapiAccount session = SapiAccountManager.getInstance().getSession();
        // 用户未登录
        if (session == null) {
            Logger2.d("FaceIdTag", "【人脸状态】用户未登录");
            if (this.callback != null) {
                this.callback.onFailure2(4, null);
            }
            if (this.checkCallback != null) {
                this.checkCallback.onFailure3(4, null);
            }
            return;
        }

        // The session's bduss is passed to the status query and, on status 1, to verifyFaceId; the
        // final local lets the anonymous callback reach it.
        SapiAccountManager.getInstance().getAccountService().checkUserFaceId(new SapiCallback<CheckUserFaceIdResult>() {

            @Override
            public void onSuccess(CheckUserFaceIdResult result) {
                handleCheckSuccess(result);
            }

            @Override
            public void onFailure(CheckUserFaceIdResult result) {
                handleCheckFailure(result);
            }

            @Override
            public void onStart() {
                Logger2.d("FaceIdTag", "【人脸状态】开始查询请求");
            }

            @Override
            public void onFinish() {
                Logger2.d("FaceIdTag", "【人脸状态】查询请求结束");
            }

            public void handleCheckSuccess(CheckUserFaceIdResult result) {
                Logger2.d("FaceIdTag", "【人脸状态】查询请求成功 result : " + result.toString());
                // Status 1 verifies and status 2 registers; both then fall through to
                // onCheckComplete. Status 3 and any unknown status report step 5 to both listeners
                // and return without onCheckComplete.
                switch (result.status) {
                    case 1:
                        // A non-empty livingUname is forwarded to verification; otherwise an empty
                        // string is sent, so a null livingUname also becomes "".
                        if (!TextUtils.isEmpty(result.livingUname)) {
                            Logger2.d("FaceIdTag", "【人脸状态】用户已注册（非实名）");
                            verifyFaceId(result.livingUname, session.bduss);
                        } else {
                            Logger2.d("FaceIdTag", "【人脸状态】用户已注册（实名）");
                            verifyFaceId("", session.bduss);
                        }
                        break;
                    case 2:
                        Logger2.d("FaceIdTag", "【人脸状态】用户未注册");
                        // Registration uses authsid, livingUname and authWidgetURL from the status
                        // result; no session value is passed.
                        registerFaceId(result.authsid, result.livingUname, result.authWidgetURL);
                        break;
                    case 3:
                        if (FaceIdVerifyPresenter.this.callback != null) {
                            FaceIdVerifyPresenter.this.callback.onFailure2(5, result);
                        }
                        if (FaceIdVerifyPresenter.this.checkCallback != null) {
                            FaceIdVerifyPresenter.this.checkCallback.onFailure3(5, result);
                        }
                        return;
                    default:
                        if (FaceIdVerifyPresenter.this.callback != null) {
                            FaceIdVerifyPresenter.this.callback.onFailure2(5, result);
                        }
                        if (FaceIdVerifyPresenter.this.checkCallback != null) {
                            FaceIdVerifyPresenter.this.checkCallback.onFailure3(5, result);
                        }
                        return;
                }
                // Runs once verifyFaceId or registerFaceId has returned, regardless of what their
                // own success or failure callbacks report.
                if (checkCallback != null) {
                    FaceIdVerifyPresenter.this.checkCallback.onCheckComplete(result);
                }
            }

            // A failed status query reports step 1, to the check listener first and then the
            // general one.
            public void handleCheckFailure(CheckUserFaceIdResult result) {
                Logger2.d("FaceIdTag", "【人脸状态】查询请求失败 result : " + result.getResultCode());
                if (FaceIdVerifyPresenter.this.checkCallback != null) {
                    FaceIdVerifyPresenter.this.checkCallback.onFailure3(1, result);
                }
                if (FaceIdVerifyPresenter.this.callback != null) {
                    FaceIdVerifyPresenter.this.callback.onFailure2(1, result);
                }
            }
        }, session.bduss);
    }

    /**
     * Builds the verification request with a fixed businessSence and the guide page turned off.
     * onSuccess hands the callBackKey to the verify listener, then signals the general callback;
     * onFailure reports step 3 to both.
     */
    private void verifyFaceId(String livingUname, String bduss) {
        FaceIDVerifyDTO faceIDVerifyDTO = new FaceIDVerifyDTO();
        faceIDVerifyDTO.livingUname = livingUname;
        faceIDVerifyDTO.subpro = "";
        faceIDVerifyDTO.businessSence = "netdisk_2pwd";
        faceIDVerifyDTO.bduss = bduss;
        faceIDVerifyDTO.showGuidePage = false;
        Logger2.d("FaceIdTag", "【人脸验证】开始验证请求");
        PassportSDK.getInstance().verifyUserFaceId(new VerifyUserFaceIDCallback() {
            @Override
            public void onSuccess(SapiResult result) {
                String callBackKey = "";
                Logger2.d("FaceIdTag", "【人脸验证】验证请求成功 result : " + result.toString());
                // The key is read from whichever of the two result types arrives. Any other
                // SapiResult subtype leaves callBackKey as the empty string, which is still passed
                // to onSuccess.
                if (result instanceof RealNameFaceIDResult) {
                    RealNameFaceIDResult realNameFaceIDResult = (RealNameFaceIDResult) result;
                    Logger2.d("FaceIdTag", "【人脸验证】实名用户 callBackKey : " + realNameFaceIDResult.callBackKey + " authSid:" + realNameFaceIDResult.authSid);
                    callBackKey = realNameFaceIDResult.callBackKey;
                } else if (result instanceof UnRealNameFaceIDResult) {
                    UnRealNameFaceIDResult unRealNameFaceIDResult = (UnRealNameFaceIDResult) result;
                    Logger2.d("FaceIdTag", "【人脸验证】非实名用户  callBackKey : " + unRealNameFaceIDResult.callBackKey);
                    callBackKey = unRealNameFaceIDResult.callBackKey;
                }
                if (FaceIdVerifyPresenter.this.verifyCallback != null) {
                    FaceIdVerifyPresenter.this.verifyCallback.onSuccess(callBackKey);
                }
                if (FaceIdVerifyPresenter.this.callback != null) {
                    FaceIdVerifyPresenter.this.callback.onSuccess();
                }
            }

            @Override
            public void onFailure(SapiResult result) {
                Logger2.d("FaceIdTag", "【人脸验证】验证请求失败 result : " + result.getResultCode());
                if (FaceIdVerifyPresenter.this.verifyCallback != null) {
                    FaceIdVerifyPresenter.this.verifyCallback.onFailure5(3, result);
                }
                if (FaceIdVerifyPresenter.this.callback != null) {
                    FaceIdVerifyPresenter.this.callback.onFailure2(3, result);
                }
                // A result code of -204 additionally records the
                // close_btn_click_in_face_verify_page statistic after both listeners are notified.
                if (result != null && result.getResultCode() == -204) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("close_btn_click_in_face_verify_page");
                }
            }
        }, faceIDVerifyDTO);
        // Recorded as soon as the verify call has been issued, whatever its outcome.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_face_verify_page");
    }

    /**
     * Mirrors verifyFaceId. On success the register listener receives the raw result; on failure
     * it receives step 2. The general callback is told afterwards, and -204 records the same close
     * statistic.
     */
    private void registerFaceId(String authsid, String livingUname, String authWidgetURL) {
        FaceIDRegDTO faceIDRegDTO = new FaceIDRegDTO();
        faceIDRegDTO.authsid = authsid;
        faceIDRegDTO.livingUname = livingUname;
        faceIDRegDTO.businessSence = "netdisk_2pwd";
        faceIDRegDTO.authWidgetURL = authWidgetURL;
        faceIDRegDTO.showGuidePage = false;
        Logger2.d("FaceIdTag", "【人脸注册】开始注册请求");
        PassportSDK.getInstance().registerUserFaceID(new RegisterUserFaceIDCallback() {

            @Override
            public void onSuccess(SapiResult result) {
                Logger2.d("FaceIdTag", "【人脸注册】注册请求成功 result : " + result.toString());
                if (FaceIdVerifyPresenter.this.registerCallback != null) {
                    FaceIdVerifyPresenter.this.registerCallback.onSuccess(result);
                }
                if (FaceIdVerifyPresenter.this.callback != null) {
                    FaceIdVerifyPresenter.this.callback.onSuccess();
                }
            }

            @Override
            public void onFailure(SapiResult result) {
                Logger2.d("FaceIdTag", "【人脸注册】注册请求失败 result : " + result.getResultCode());
                if (FaceIdVerifyPresenter.this.registerCallback != null) {
                    FaceIdVerifyPresenter.this.registerCallback.onFailure4(2, result);
                }
                if (FaceIdVerifyPresenter.this.callback != null) {
                    FaceIdVerifyPresenter.this.callback.onFailure2(2, result);
                }
                if (result != null && result.getResultCode() == -204) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("close_btn_click_in_face_verify_page");
                }
            }
        }, faceIDRegDTO);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_face_verify_page");
    }

    /**
     * Receives the final outcome of one checkFaceIdStatus call. onSuccess follows a successful
     * verify or register; onFailure2 can receive any step code from 1 to 5.
     */
    public interface FaceIdCallback {
        public void onSuccess();

        public void onFailure2(int step, SapiResult result);
    }

    /**
     * Hears the status query itself. onCheckComplete fires only for statuses 1 and 2; onFailure3
     * receives step 1, 4 or 5.
     */
    public interface FaceIdCheckCallback {
        public void onCheckComplete(CheckUserFaceIdResult result);

        public void onFailure3(int step, CheckUserFaceIdResult result);
    }

    /**
     * onFailure5 only ever receives step 3.
     */
    public interface FaceIdVerifyCallback {
        public void onSuccess(String callBackKey);

        public void onFailure5(int step, SapiResult result);
    }

    /**
     * onFailure4 only ever receives step 2.
     */
    public interface FaceIdRegisterCallback {
        public void onSuccess(SapiResult result);

        public void onFailure4(int step, SapiResult result);
    }

}
