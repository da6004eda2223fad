/*
 * Lets a hook stop a package load based on its trace; VersionMismatchStatus handles one case by
 * showing an error dialog.
 */
package com.baidu.swan.apps.ioc.interfaces;

import com.baidu.swan.apps.trace.PkgLoadTrace;
import com.baidu.swan.apps.view.SwanAppErrorDialog;

public interface ISwanAppPkgLoadStatus {

    boolean interceptLoad(String appId, PkgLoadTrace trace);

    class VersionMismatchStatus implements ISwanAppPkgLoadStatus {

        @Override
        public boolean interceptLoad(String appId, PkgLoadTrace trace) {
            // Only a trace with category 10 and error code 1013 is intercepted, which shows the
            // dialog and returns true. Any other trace returns false and shows no dialog.
            if (trace.getCategory() == 10 && trace.getErrorCode() == 1013L) {
                showVersionError();
                return true;
            }
            return false;
        }

        private void showVersionError() {
            SwanAppErrorDialog
                    .newBuilder()
                    .setTitle("错误提示")
                    .setMessage("当前版本不支持此小程序")
                    .setPositiveButton("知道了", null)
                    .show();
        }
    }
}
