// Stand-in for the Baidu Passport SDK (com.baidu.sapi2), which no registry serves. The app signs in
// through its own local account, never through Passport, so there is no Passport session here, and
// this device offers no face recognition: every face-ID request ends in onFailure.
package com.baidu.sapi2.dto;

/** What a face verification is for and whom it checks. */
public class FaceIDVerifyDTO {
    public String livingUname;
    public String subpro;
    public String businessSence;
    public String bduss;
    public boolean showGuidePage;
}
