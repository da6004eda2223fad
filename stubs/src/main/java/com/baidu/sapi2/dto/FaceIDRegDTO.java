// Stand-in for the Baidu Passport SDK (com.baidu.sapi2), which no registry serves. The app signs in
// through its own local account, never through Passport, so there is no Passport session here, and
// this device offers no face recognition: every face-ID request ends in onFailure.
package com.baidu.sapi2.dto;

/** What a face registration is for and the authorization it continues. */
public class FaceIDRegDTO {
    public String authsid;
    public String livingUname;
    public String businessSence;
    public String authWidgetURL;
    public boolean showGuidePage;
}
