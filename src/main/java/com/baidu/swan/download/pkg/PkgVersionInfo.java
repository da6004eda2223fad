/*
 * Request carrying a version name and code, which DownloadParamsBuilder turns into the
 * version_name and version_code post fields.
 */
package com.baidu.swan.download.pkg;

import com.baidu.swan.pms.network.request.PmsRequestBase;

public class PkgVersionInfo extends PmsRequestBase {
    private String mVersionName;
    private int versionCode;

    public PkgVersionInfo(final String versionName, final int versionCode) {
        // The base request is built with the fixed value 99.
        super(99);
        this.mVersionName = versionName;
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
