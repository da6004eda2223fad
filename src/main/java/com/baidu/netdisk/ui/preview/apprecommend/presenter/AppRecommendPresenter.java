/*
 * Turns the recommendation row a user picked into an open action and reports the outcome through
 * the IAppRecommendView it was built with. Row-based entry points first pass isCursorReady, which
 * only lets status 1 rows through and asks the view to download the APK for statuses 0 and 2.
 * Local files and directories open via AppRecommendHelper, path lists via DlinkOpenListener, and
 * novels via NovelOpenCaller. AI Apps rows open either in the WPS web view or through the Swan
 * launcher. Several paths also record a statistics operation keyed by package name or app id.
 */
package com.baidu.netdisk.ui.preview.apprecommend.presenter;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.base.storage.config.AiAppsConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.main.caller.NovelOpenCaller;
import com.baidu.netdisk.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisk.preview.apprecommend.listener.IAppRecommendOpenFileListener;
import com.baidu.netdisk.preview.apprecommend.service.AppRecommendService;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.aiapps.AiAppRecommendCursorLoader;
import com.baidu.netdisk.ui.aiapps.wps.WPSPreviewUtils;
import com.baidu.netdisk.ui.aiapps.wps.WPSWebViewActivity;
import com.baidu.netdisk.ui.preview.apprecommend.ui.IAppRecommendView;
import com.baidu.netdisk.xpan.provider.aiapps.AiAppsContract;

import java.io.File;
import java.util.ArrayList;

public class AppRecommendPresenter {

    /**
     * Receives every success, error and download prompt; the asynchronous listener callbacks
     * null-check it before use.
     */
    protected IAppRecommendView view;

    public AppRecommendPresenter(IAppRecommendView view) {
        this.view = view;
    }

    public void initRecommendService() {
        // Starts AppRecommendService on the application context rather than on a screen's context.
        AppRecommendService.start(NetDiskApplication.getContext().getApplicationContext(), false, null);
    }

    /**
     * 使用指定app 打开文件
     */
    public void openFileWithSelectedApp(final String fileName, Cursor cursor) {
        // Rows that are not ready stop here, and isCursorReady has already prompted an APK
        // download when the status calls for one.
        if (isCursorReady(cursor)) {
            String pkg_name = cursor.getString(cursor.getColumnIndex("pkg_name"));
            String class_name = cursor.getString(cursor.getColumnIndex("class_name"));
            openFileWithApp(fileName, pkg_name, class_name);
        }
    }

    public void openDirWithSelectedApp(final String dirPath, Cursor cursor) {
        if (isCursorReady(cursor)) {
            String pkg_name = cursor.getString(cursor.getColumnIndex("pkg_name"));
            String class_name = cursor.getString(cursor.getColumnIndex("class_name"));
            openDirWithApp(dirPath, pkg_name, class_name);
        }
    }

    /**
     * 选择要打开的app
     */
    public void openRecommendedAppList(final String fileName, final ArrayList<String> paths,
                                       final ArrayList<Integer> categories, Cursor cursor) {
        if (isCursorReady(cursor)) {
            String pkg_name = cursor.getString(cursor.getColumnIndex("pkg_name"));
            // Only pkg_name is read, because the path-list open is keyed by package alone.
            startDlinkOpen(paths, categories, fileName, pkg_name);
        }
    }

    /**
     * 使用指定app打开小说
     */
    public void openNovelByCursor(final String fsid, final String fileName, final String category, Cursor cursor) {
        if (!isCursorReady(cursor)) {
            return;
        }
        // Only the row whose _id is "1" opens a novel; any other id returns with no callback to
        // the view.
        final String id = cursor.getString(cursor.getColumnIndex("_id"));
        if (id.equals("1")) {
            if (NovelOpenCaller.openNovel(fileName, category, fsid)) {
                // On success the view gets the file's extension, with "1" in place of both package
                // and class.
                view.onOpenFileFinish(FileNameUtils.getExtensionWithoutDot(fileName), "1", "1");
            } else {
                view.onOpenFileError(null);
            }
        }
    }

    /*
     * 使用AI Apps打开文件
     */
    public void openWithAiApps(final String fsid, final String dlink, final long size, Cursor cursor,
                               final String apps) {
        // The row's _id identifies the AI App and is used for the history record, the WPS check
        // and the statistics.
        final String id = cursor.getString(cursor.getColumnIndex("_id"));
        // 记录使用历史
        AiAppRecommendCursorLoader.recordHistoryAiApps(apps,
                "file_preview", id);

        // WPS rows take the web view path, and their statistic is recorded right after openWpsFile
        // returns.
        if (WPSPreviewUtils.isWpsApp(id)) {
            openWpsFile(dlink, size, fsid);
            // 统计此次打开的app
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .recordOp("aiapps_file_preview_invoke", id);
        } else {
            // Other rows build an app id from pkg_name, the "file_preview" scene and class_name,
            // then wrap fsid, dlink and size in a CloudFile for the Swan launcher.
            String appId = AiAppsContract.AiApps.buildAppId(cursor.getString(cursor.getColumnIndex("pkg_name")),
                    "file_preview", cursor.getString(cursor.getColumnIndex("class_name")));
            CloudFile file = new CloudFile();
            // A non-numeric fsid such as "abc" falls back to id 0 instead of aborting the open.
            try {
                file.id = Long.parseLong(fsid);
            } catch (NumberFormatException e) {
                file.id = 0L;
            }
            file.path = dlink;
            file.size = size;
            // Only a true return from openFile counts as success; false reports APP_ERROR to the
            // view.
            if (com.baidu.swan.launcher.SwanLauncher.openFile(appId, file,
                    "1331009610110000")) {
                final String transformDlink = FileNameUtils.getExtensionWithoutDot(dlink);
                // 打开成功
                view.onOpenFileFinish(transformDlink, null, null);
                // 统计此次打开的app
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("aiapps_file_preview_invoke", id);
            } else {
                // 打开失败
                view.onOpenFileError(AppRecommendHelper.OpenFileError.APP_ERROR);
            }
        }
    }

    /**
     * Checks whether a row is usable and handles the not-installed case as a side effect. Status 1
     * returns true. Status 0 or 2 reads dl_url, calls onNeedDownloadApk with it and pkg_name, and
     * returns false. Any other status, such as 3, returns false with no callback, and a null
     * cursor returns false too.
     */
    private boolean isCursorReady(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        String pkg_name = cursor.getString(cursor.getColumnIndex("pkg_name"));
        switch (status) {
            case 1:
                return true;
            case 0:
            case 2:
                // 需要下载apk
                String dlUrl = cursor.getString(cursor.getColumnIndex("dl_url"));
                view.onNeedDownloadApk(dlUrl, pkg_name);
                return false;
            default:
                return false;
        }

    }

    /**
     * 使用指定app打开本地文件
     */
    public void openFileWithApp(final String fileName, final String packageName, final String className) {
        // An empty or null fileName skips both the open and the statistic.
        if (!TextUtils.isEmpty(fileName)) {
            AppRecommendHelper appRecommendHelper = new AppRecommendHelper();
            // The result arrives later through the listener, and the selection statistic below is
            // recorded as soon as the request is made, before any outcome is known.
            appRecommendHelper.openFileWithApp(NetDiskApplication.getContext().getApplicationContext(),
                    new File(fileName), packageName, className,
                    new IAppRecommendOpenFileListener() {
                        @Override
                        public void onOpenFileFinish() {
                            if (view != null) {
                                view.onOpenFileFinish(FileNameUtils.getExtensionWithoutDot(fileName), packageName,
                                        className);
                            }
                        };
                        
                        @Override
                        public void onOpenFileError(AppRecommendHelper.OpenFileError error) {
                            if (view != null) {
                                view.onOpenFileError(error);
                            }
                        }

                        @Override
                        public void onOpenNovel(String fsid, String filePath) {
                            // Novel files reported by the helper go to NovelOpenCaller with their
                            // path, and the view gets no callback on this route.
                            NovelOpenCaller.openNovel(filePath, getFsid());
                        }

                        public String getFsid() {
                            return "";
                        }
                    });
            // 统计此次打开的app
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "app_recommend_select_app", packageName);
        }
    }

    /**
     * Follows the same flow as openFileWithApp but for a directory, and success reports the fixed
     * extension "dir_extension" instead of a file extension.
     */
    public void openDirWithApp(final String dirPath, final String packageName, final String className) {
        if (!TextUtils.isEmpty(dirPath)) {
            AppRecommendHelper appRecommendHelper = new AppRecommendHelper();
            appRecommendHelper.openDirWithApp(NetDiskApplication.getContext().getApplicationContext(),
                    new File(dirPath), packageName, className,
                    new IAppRecommendOpenFileListener() {
                        @Override
                        public void onOpenFileFinish() {
                            if (view != null) {
                                view.onOpenFileFinish("dir_extension", packageName,
                                        className);
                            }
                        }

                        @Override
                        public void onOpenFileError(AppRecommendHelper.OpenFileError error) {
                            if (view != null) {
                                view.onOpenFileError(error);
                            }
                        }

                        @Override
                        public void onOpenNovel(String fsid, String filePath) {
                            NovelOpenCaller.openNovel(filePath, getFsid());
                        }

                        public String getFsid() {
                            return "";
                        }
                    });
        }

        // This statistic sits outside the emptiness check, so it is recorded even when dirPath is
        // empty.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("app_recommend_select_app",
                packageName);
    }
    
    /**
     * 打开文件接口dlink模式
     */
    public void startDlinkOpen(final ArrayList<String> paths, final ArrayList<Integer> categories,
            final String fileName, final String packageName) {
        // Calls onBindComplete directly to start the bind at once; its argument is not read there.
        // fileName becomes the value the listener later reports as the extension.
        new DlinkOpenListener(paths, categories, fileName, packageName, view).onBindComplete(packageName);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("app_recommend_select_app",
                packageName);
    }

    /**
     * fileName here is the dlink passed from openWithAiApps. The name is matched against the
     * config's WPS doc, ppt and xls type lists in that order, so the first matching list decides
     * the type. A name in none of the lists reports OTHER_ERROR and opens nothing.
     */
    private void openWpsFile(final String fileName, final long fileSize, final String serverFileId) {
        String name = FileNameUtils.getFileName(fileName);
        AiAppsConfig aiAppsConfig = new AiAppsConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType
                .AIAPPS));
        WPSPreviewUtils.WPSType wpsType;
        if (FileType.matchesTypes(name, aiAppsConfig.wpsDocTypes)) {
            wpsType = WPSPreviewUtils.WPSType.DOC;
        } else if (FileType.matchesTypes(name, aiAppsConfig.wpsPptTypes)) {
            wpsType = WPSPreviewUtils.WPSType.PPT;
        } else if (FileType.matchesTypes(name, aiAppsConfig.wpsXlsTypes)) {
            wpsType = WPSPreviewUtils.WPSType.XLS;
        } else {
            view.onOpenFileError(AppRecommendHelper.OpenFileError.OTHER_ERROR);
            return;
        }
        // The CloudFile carries the name, size, dlink as path and server file id, and it goes to
        // both the web view activity and the preview record.
        CloudFile wpsCloudFile = new CloudFile(name, 0,
                fileSize, fileName, "", serverFileId);
        String wpsUrl = WPSPreviewUtils.getPreviewUrl(wpsType, fileName);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "aiapps_wps_page_show",
                FileNameUtils.getExtensionWithoutDot(fileName));
        // Success is reported with "aiapps_wps" as the package, and only after the activity launch
        // and the preview record.
        WPSWebViewActivity.startActivity(view.getActivity(), wpsUrl, wpsCloudFile);
        WPSPreviewUtils.recordPreviewFile(BaseApplication.getContext(), wpsCloudFile);
        final String transformDlink = FileNameUtils.getExtensionWithoutDot(fileName);
        view.onOpenFileFinish(transformDlink,
                "aiapps_wps", null);
    }

    /**
     * 选择要打开的app
     */
    public void selectApp(final String fileName, final String packageName, final String className) {
        new AppRecommendHelper().selectApp(fileName,
                packageName, className);
    }

    /**
     * 下载apk check网络
     */
    private boolean checkNetworkForDownload(final String dlUrl, final String pkg_name) {
        // Order matters. No connection reports onDownloadApkNoConnect, a connection that is not
        // Wi-Fi reports onDownloadApkNoWifi with the URL and package, and only Wi-Fi returns true.
        if (!NetworkUtils2.isConnected(NetDiskApplication.getContext().getApplicationContext())) {
            if (view != null) {
                view.onDownloadApkNoConnect();
            }
            return false;
        } else if (!NetworkUtils2.isWifi(NetDiskApplication.getContext().getApplicationContext())) {
            if (view != null) {
                view.onDownloadApkNoWifi(dlUrl, pkg_name);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 下载apk
     * 
     * @param checkNetwork 是否需要检查网络
     */
    public void downloadApk(final String dlUrl, final String pkgName, final String extension, boolean checkNetwork) {
        // With checkNetwork false the download starts on any network, and with true it starts only
        // on Wi-Fi.
        if (checkNetwork && !checkNetworkForDownload(dlUrl, pkgName)) {
            return;
        }
        new AppRecommendHelper().downloadApk(dlUrl, pkgName);

        // Runs after every download that starts, but records something only for a pdf extension
        // paired with the search box package, both compared case-insensitively.
        reportPdfSearchBoxRecommend(extension, pkgName);
    }

    private void reportPdfSearchBoxRecommend(final String extension, final String pkgName) {
        if ("pdf".equalsIgnoreCase(extension)) {
            if ("com.baidu.searchbox".equalsIgnoreCase(pkgName)) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "download_search_box_in_pdf_recommend");
            }
        }
    }
}
