/*
 * Declares navigation calls that open file-picking, category, search, recycle-bin, directory-info,
 * share-guide and related screens. Every method returns void. Where a requestCode is taken, any
 * picked result has to come back through the caller's own result handling for that code. The
 * startDirectorInfoActivityForResult overloads build on a base of Activity, CloudFile and
 * single-select mode, adding hide-share-dir, from-plugin or share-dir-path options after it.
 */
package com.baidu.inote.api.caller;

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

/**
 * FS 页面跳转接口
 */
@Keep
@Caller("com.baidu.netdisk.component.filesystem.provider.FSUIRouterApi")
public interface FSUIRouterApi {
    /**
     * The parameter is named activity but typed Context, so any Context can be passed, not only an
     * Activity.
     */
    @CompApiMethod
    void pickPickNetdiskActivityToPush(final Context activity, final String currentDir, final int requestCode);

    @CompApiMethod
    void pickNetDiskFileForResult(final Activity activity, final int categoryId, final int requestCode,
                                  final boolean hideShareDir);

    @CompApiMethod
    void startFileCategoryActivityForResult(final FragmentActivity activity, final Bundle args, final int requestCode);

    @CompApiMethod
    void startPanlinkSelectFileActivity(final Context ctx, final String action);

    /**
     * Takes no request code. Besides the context and path, PluginCallbackInfo is the only argument
     * that could carry the pick back.
     */
    @CompApiMethod
    void startPickCloudDirActivityFromPlugin(final Context context, final String path, final
    PluginCallbackInfo pluginCallbackInfo);

    @CompApiMethod
    void startSearchActivity(Activity activity);

    @CompApiMethod
    void startRecycleBinActivity(Activity activity, int request);

    @CompApiMethod
    void startSubShareDirectorOrFileInfoActivity(final Activity activity, final CloudFile cloudFile);

    /**
     * The shortest overload. The longer ones keep these three leading parameters, so adding an
     * option does not reorder the arguments.
     */
    @CompApiMethod
    void startDirectorInfoActivityForResult(final Activity activity, final CloudFile cloudFile, final boolean singleSelectMode);

    @CompApiMethod
    void startDirectorInfoActivityForResult(final Activity activity, final CloudFile cloudFile, final boolean singleSelectMode, final boolean isHideShareDir);

    @CompApiMethod
    void startDirectorInfoActivityForResult(final Activity activity, final CloudFile cloudFile, final boolean singleSelectMode, final boolean isHideShareDir, final boolean isFromPlugin);

    /**
     * Differs from the hideShareDir overload only in the type of its fourth parameter. A null
     * fourth argument resolves to this overload because null cannot bind to a boolean.
     */
    @CompApiMethod
    void startDirectorInfoActivityForResult(final Activity activity, final CloudFile cloudFile, final boolean singleSelectMode, final ArrayList<String> shareDirPaths);

    /**
     * Has the same parameter types as the three-argument startDirectorInfoActivityForResult, so
     * Java requires a distinct name here rather than another overload.
     */
    @CompApiMethod
    void startDirectorInfoActivityRequestParamForResult(final Activity activity, final CloudFile cloudFile, final boolean singleSelectMode);

    @CompApiMethod
    void startShareFileGuideActivity(final Activity activity, final Bundle params);
}
