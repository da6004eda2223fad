package com.baidu.netdisk.ui.preview.apprecommend.ui;

import android.app.Activity;

import com.baidu.netdisk.preview.apprecommend.AppRecommendHelper;

/**
 * The "open with" page as its presenter sees it: told how opening the file went, and asked to
 * offer an app's installer when the chosen app is not on the device.
 */
public interface IAppRecommendView {

    Activity getActivity();

    /** The file was opened (extension of the file, package and class of the app; class may be null). */
    void onOpenFileFinish(String extension, String packageName, String className);

    void onOpenFileError(AppRecommendHelper.OpenFileError error);

    /** The chosen app must be installed first, from dlUrl. */
    void onNeedDownloadApk(String dlUrl, String packageName);

    /** The installer can't be fetched: no connection. */
    void onDownloadApkNoConnect();

    /** The installer is fetched on Wi-Fi only: the page asks before using mobile data. */
    void onDownloadApkNoWifi(String dlUrl, String packageName);
}
