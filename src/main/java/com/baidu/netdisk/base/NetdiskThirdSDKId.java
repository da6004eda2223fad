/*
 * Mutable holder for three app id strings (wx, qq, sina); each setter returns this so calls can be
 * chained, as in new NetdiskThirdSDKId().setWxAppId(a).setQqAppId(b).
 */
package com.baidu.netdisk.base;

public class NetdiskThirdSDKId {
    private String wxAppId;
    private String qqAppId;
    private String sinaAppId;

    public String getWxAppId() {
        return wxAppId;
    }

    public NetdiskThirdSDKId setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
        return this;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public NetdiskThirdSDKId setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
        return this;
    }

    public String getSinaAppId() {
        return sinaAppId;
    }

    public NetdiskThirdSDKId setSinaAppId(String sinaAppId) {
        this.sinaAppId = sinaAppId;
        return this;
    }

    @Override
    public String toString() {
        // Unset ids print as null, for example NetdiskThirdSDKId{wxAppid='null', ...}.
        return "NetdiskThirdSDKId{"
                + "wxAppid='" + wxAppId + '\''
                + ", qqAppid='" + qqAppId + '\''
                + ", sinaAppid='" + sinaAppId + '\''
                + '}';
    }
}
