// Stand-in for the Baidu Passport SDK (com.baidu.sapi2), which no registry serves. The app signs in
// through its own local account, never through Passport, so there is no Passport session here, and
// this device offers no face recognition: every face-ID request ends in onFailure.
package com.baidu.sapi2;

/** The Passport session and account requests. */
public final class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private final SapiAccountService mAccountService = new SapiAccountService();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    /** @return the signed-in Passport account: none, the app never signs in through Passport */
    public SapiAccount getSession() {
        return null;
    }

    public SapiAccountService getAccountService() {
        return mAccountService;
    }
}
