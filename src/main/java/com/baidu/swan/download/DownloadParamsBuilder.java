/*
 * Turns a package version into the form fields posted when asking for a download: the version code
 * as text, the version name and the device ABI type.
 */
package com.baidu.swan.download;

import com.baidu.swan.download.pkg.PkgVersionInfo;
import com.baidu.swan.download.utils.AbiUtils;

import java.util.HashMap;

/**
 * 下载参数构建类
 */
public class DownloadParamsBuilder {

    /**
     * 版本参数
     *
     * @param pkg 版本信息
     */
    public static HashMap<String, String> buildVersionParams(final PkgVersionInfo pkg) {
        if (pkg == null) {
            return null;
        }
        HashMap<String, String> params = new HashMap<>();
        // For example, version code 3 becomes the string "3".
        params.put("version_code", String.valueOf(pkg.getVersionCode()));
        params.put("version_name", pkg.getVersionName());
        params.put("abi_type", AbiUtils.getAbiType());
        return params;
    }
}
