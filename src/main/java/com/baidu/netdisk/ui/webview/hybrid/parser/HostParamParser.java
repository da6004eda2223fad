/*
 * Splits a raw host string on underscores into a HostInfo of tag, category and subCategory,
 * keeping the unsplit text in rawHost.
 */
package com.baidu.netdisk.ui.webview.hybrid.parser;

import android.text.TextUtils;

import com.baidu.netdisk.ui.webview.hybrid.param.HostInfo;

public class HostParamParser implements IParamParse<HostInfo> {

    public HostInfo parse(String rawHost) {
        // Null or empty input gives null, not an empty HostInfo.
        if (TextUtils.isEmpty(rawHost)) {
            return null;
        }
        HostInfo hostInfo = new HostInfo();
        hostInfo.rawHost = rawHost;
        // Example: "a_b_c_d" yields tag a, category b and subCategory c, with d ignored; "a" fills
        // only the tag and leaves the others unset.
        String[] segments = rawHost.split("_");
        int segLen = segments.length;
        if (segLen > 0) {
            hostInfo.mTag = segments[0];
        }
        if (segLen > 1) {
            hostInfo.mCategory = segments[1];
        }
        if (segLen > 2) {
            hostInfo.subCategory = segments[2];
        }
        return hostInfo;
    }

}
