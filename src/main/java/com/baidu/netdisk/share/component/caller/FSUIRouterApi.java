package com.baidu.netdisk.share.component.caller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.plugins.PluginCallbackInfo;

import java.util.ArrayList;

@Caller("com.baidu.netdisk.component.filesystem.provider.FSUIRouterApi")
@Keep
public interface FSUIRouterApi {
    /**
     * 打开文件分享引导activity.
     * @param activity 引导界面的父activity
     * @param bundle 传递参数
     */
    @CompApiMethod
    void startShareFileGuideActivity(Activity activity, Bundle bundle);

    /**
     * 打开接口面板.
     * @param activity an instance of {@link Activity}
     * @param requestCode startActivityForResult request code
     * @param enterMode pick item for param set
     * @param autoBackup param
     */
    @CompApiMethod
    void pickNetDiskFileForResult(Activity activity, int requestCode, int enterMode, boolean autoBackup);

    /**
     * 打开文件分类页面.
     * @param activity an instance of {@link Activity}
     * @param params 传递参数
     * @param requestCode startActivityForResult request code
     */
    @CompApiMethod
    void startFileCategoryActivityForResult(FragmentActivity activity, Bundle params, int requestCode);

    /**
     * 开放接口 选择目录页面。
     *
     * @param activity
     * @param currentFile CloudFile
     * @param isSuperFile
     */
    @CompApiMethod
    void startDirectorInfoActivityForResult(Activity activity,
                                            com.baidu.netdisk.cloudfile.io.model.CloudFile currentFile, boolean isSuperFile);

    /**
     * 启动文件选择界面
     *
     * @param activity
     * @param currentFile
     * @param isXPanFile  参数中增加isSuperFile标志, 外部的判断标准是传param, 这里依然传原来的处理方式
     */
    @CompApiMethod
    void startDirectorInfoActivityRequestParamForResult(Activity activity,
                                                        com.baidu.netdisk.cloudfile.io.model.CloudFile currentFile, boolean isXPanFile);

    /**
     * 选择文件
     * @param activity activity
     * @param currentFile currentFile
     * @param isExportMode isExportMode
     */
    @CompApiMethod
    void startDirectorInfoActivityForResult(Activity activity, com.baidu.netdisk.cloudfile.io.model.CloudFile currentFile, boolean isExportMode, boolean isSelectMember, boolean isXPanfile);

    /**
     * Several startDirectorInfoActivityForResult overloads share Activity and CloudFile. Those
     * with only booleans after that differ by count, three, two or one, so the number of flags
     * passed picks the mode. The last overload ends with an ArrayList.
     */
    @CompApiMethod
    void startDirectorInfoActivityForResult(Activity activity, CloudFile currentFile, boolean isExportMode, boolean isSelectMember);

    /**
     * 选择文件
     * @param activity activity
     * @param currentFile currentFile
     * @param alsfArray 文件路径数组
     */
    @CompApiMethod
    void startDirectorInfoActivityForResult(Activity activity, CloudFile currentFile, boolean changePath,
                                            ArrayList<String> alsfArray);

    /**
     * 转存子目录
     *
     * @param activity
     * @param shareInfo {@link com.baidu.netdisk.cloudfile.io.model.CloudFile}
     */
    @CompApiMethod
    void startSubShareDirectorOrFileInfoActivity(Activity activity,
                                                 com.baidu.netdisk.cloudfile.io.model.CloudFile shareInfo);

    /**
     * 启动网盘选择界面以推送
     */
    @CompApiMethod
    void pickPickNetdiskActivityToPush(Context mCreateFragment, String context, int titleIntent);

    /**
     * Takes only an Activity and is declared separately from FSOpenActivityApi.openSearchActivity,
     * which is bound to a different provider string.
     */
    @CompApiMethod
    void startSearchActivity(Activity activity);

    /**
     * The path is passed as a String and is not wrapped in a CloudFile.
     */
    @CompApiMethod
    void startPanlinkSelectFileActivity(Context context, String path);

    /**
     * requestCode identifies the result when the recycle bin screen returns.
     */
    @CompApiMethod
    void startRecycleBinActivity(Activity activity, int requestCode);

    /**
     * Takes a Context rather than an Activity, and returns its result through the
     * PluginCallbackInfo, not a request code.
     */
    @CompApiMethod
    void startPickCloudDirActivityFromPlugin(Context context, String tipText, PluginCallbackInfo callback);

}
