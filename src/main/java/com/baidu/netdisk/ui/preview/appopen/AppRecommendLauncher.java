/*
 * Tries to open the local copy of a file directly through AppRecommendHelper. It falls back to the
 * app recommendation dialog only when that attempt fails for a reason other than a local-file
 * error. Which dialog starts depends on canOpenWithAiApps, which reads the server AI Apps config
 * and checks the dlink and size. The success and novel callbacks are ignored.
 */
package com.baidu.netdisk.ui.preview.appopen;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.base.storage.config.AiAppsConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisk.preview.apprecommend.listener.IAppRecommendOpenFileListener;
import com.baidu.netdisk.secondpwd.SecondPwdChecker;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;
import com.baidu.netdisk.ui.preview.apprecommend.ui.AppRecommendDialog;

import java.io.File;

public class AppRecommendLauncher {

    public void openAppRecommend(final Context context, final String path,
                                 final String localPath,
                                 final String dlink,
                                 final long size) {
        AppRecommendHelper appRecommendHelper = new AppRecommendHelper();
        // The helper receives the application context, while the caller's context is used only
        // later to start the dialog.
        appRecommendHelper.openLocalFile(NetDiskApplication.getContext(), new File(localPath), new
                IAppRecommendOpenFileListener() {
                    @Override
                    public void onOpenFileError(AppRecommendHelper.OpenFileError error) {
                        // A LOCAL_FILE_ERROR ends here with no dialog, and every other error kind
                        // leads to a recommendation.
                        if (error != AppRecommendHelper.OpenFileError.LOCAL_FILE_ERROR) {
                            // The AI-Apps-capable dialog gets the remote path, dlink and size,
                            // while the plain dialog gets only the local path.
                            if (canOpenWithAiApps(dlink, size)) {
                                AppRecommendDialog.startActivitySupportAiApps(context, path,
                                        localPath,
                                        dlink, size);
                            } else {
                                new AppRecommendDialog();
                                AppRecommendDialog.startActivityByFilePath(context,
                                        localPath, 0);
                            }
                        }
                    }

                    @Override
                    public void onOpenFileFinish() {
                        // do nothing
                    }

                    @Override
                    public void onOpenNovel(String fsid, String filePath) {
                        // do nothing
                    }
                });
    }

    /**
     * 判断文件是否能使用AI Apps打开
     */
    private boolean canOpenWithAiApps(String dlink, long size) {
        AiAppsConfig aiAppsConfig = new AiAppsConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.AIAPPS));
        return !TextUtils.isEmpty(dlink)
                && !isDlink(dlink)
                && !new SecondPwdChecker().isProtectedPath(dlink)
                && !ShareDirectoryContract.Directories.isShareDirectory(dlink)
                && !(FileType.isSizeLimitedType(dlink) && size > aiAppsConfig.maxFileSize);
    }

    /**
     * 判断是否为http(s)链接
     * @param dlink dlink
     * @return true，http(s)链接; false，其他
     */
    private boolean isDlink(String dlink) {
        return dlink.startsWith("http://") || dlink.startsWith("https://");
    }
}
