// Stand-in for the Baidu Passport SDK (com.baidu.sapi2), which no registry serves. The app signs in
// through its own local account, never through Passport, so there is no Passport session here, and
// this device offers no face recognition: every face-ID request ends in onFailure.
package com.baidu.sapi2.result;

/** Whether the account has a face registered: status 1 registered, 2 not registered, 3 not allowed. */
public class CheckUserFaceIdResult extends SapiResult {
    public int status;
    public String livingUname;
    public String authsid;
    public String authWidgetURL;
}
