/*
 * Package info that counts as valid only with a name, a positive version code and size, an md5 and
 * a download URL.
 */
package com.baidu.swan.download.pkg;

import android.text.TextUtils;

import com.baidu.swan.pms.model.PkgInfo;

public class PkgDownloadInfo extends PkgInfo {
    @Override
    public boolean checkValid() {
        return !TextUtils.isEmpty(pkgName) &&
                versionCode > 0 &&
                size > 0 &&
                !TextUtils.isEmpty(md5) &&
                !TextUtils.isEmpty(downloadUrl);
    }
}
