// Stands in for the sign-in SDK's server environments: the config and passport hosts of each.
package com.baidu.pass.ndid.base.utils;

public enum BaiduPassDomain {

    DOMAIN_ONLINE("https://passport.example", "https://passport.example"),
    DOMAIN_QA("https://passport-qa.example", "https://passport-qa.example");

    private final String mConfigHost;
    private final String mPassportHost;

    BaiduPassDomain(String configHost, String passportHost) {
        mConfigHost = configHost;
        mPassportHost = passportHost;
    }

    public String getConfigHost() {
        return mConfigHost;
    }

    public String getPassportHost() {
        return mPassportHost;
    }
}
