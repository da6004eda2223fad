/*
 * Declares the screen-navigation calls the main module makes into the file-system component. They
 * start category, directory-info, recycle-bin, search, share-guide and file-picking screens,
 * mostly with a request code or a CloudFile to act on. The @Caller string names the provider class
 * the calls are aimed at. Several overloads share one name, so Java picks among them by argument
 * count and parameter types at compile time.
 */
package com.baidu.netdisk.main.caller;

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

    @CompApiMethod
    void startFileCategoryActivityForResult(FragmentActivity activity, Bundle bundle, int code);


    @CompApiMethod
    void pickNetDiskFileForResult(Activity activity, int requestCode,
                                  int pickdirType, boolean isRequestCloudGravityQuery);


    /**
     * This is one of four startDirectorInfoActivityForResult overloads. This one takes three
     * arguments: the activity, the file, and a single boolean.
     */
    @CompApiMethod
    void startDirectorInfoActivityForResult(Activity activity, CloudFile cloudFile, boolean isBackupDir);


    /**
     * This five-argument overload is chosen whenever three booleans follow the CloudFile.
     */
    @CompApiMethod
    void startDirectorInfoActivityForResult(Activity activity, final CloudFile cloudFile, boolean blockSubDir,
                                            final boolean isShowMoveHintDialog,
                                            boolean fromCopyOrMove);


    /**
     * This four-argument overload and the next one differ only in their last parameter. A call
     * such as (activity, file, true, null) resolves here, because null cannot be passed as a
     * primitive boolean.
     */
    @CompApiMethod
    void startDirectorInfoActivityForResult(Activity activity, CloudFile cloudFile, boolean blockSubDir,
                                            ArrayList<String> limitedFileTypeList);


    @CompApiMethod
    void startDirectorInfoActivityForResult(Activity activity, final CloudFile cloudFile, boolean blockName,
                                            final boolean isFromMove);


    /**
     * This has the same parameter list as the three-argument overload above. Java forbids two
     * methods with the same name and parameter types, so this variant needs its own name.
     */
    @CompApiMethod
    void startDirectorInfoActivityRequestParamForResult(Activity activity, CloudFile cloudFile, boolean isBackupDir);


    @CompApiMethod
    void startRecycleBinActivity(Activity activity, int  requestCode);


    /**
     * Takes a Context rather than an Activity, along with a plugin id string and the
     * PluginCallbackInfo to pass on.
     */
    @CompApiMethod
    void startPickCloudDirActivityFromPlugin(final Context context, final String pluginId, final PluginCallbackInfo callbackInfo);


    @CompApiMethod
    void startShareFileGuideActivity(Activity context, Bundle bundle);


    @CompApiMethod
    void startSearchActivity(Activity activity);


    @CompApiMethod
    void startPanlinkSelectFileActivity(Context context, String panlinkDeviceId);


    @CompApiMethod
    void startSubShareDirectorOrFileInfoActivity(Activity activity, CloudFile cloudFile);


    /**
     * Takes a Context and a requestCode together with a path string. The parameter names are kept
     * as written.
     */
    @CompApiMethod
    void pickPickNetdiskActivityToPush(Context context, String pateTobeCreated, int requestCode);
}
