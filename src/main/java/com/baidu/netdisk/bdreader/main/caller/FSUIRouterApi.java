/*
 * Declares routing calls, implemented under the class name in @Caller, that start screens for
 * browsing, picking, searching, recycling and sharing cloud files. Every method returns void, so
 * nothing comes back from the call itself. Some methods take a caller-chosen request code. Others
 * take only a Context, an Activity or a FragmentActivity. startDirectorInfoActivityForResult is
 * overloaded four times, and Java tells the overloads apart by argument count and types.
 */
package com.baidu.netdisk.bdreader.main.caller;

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

/** 文件系统router */
@Caller("com.baidu.netdisk.component.filesystem.provider.FSUIRouterApi")
@Keep
public interface FSUIRouterApi {
    /**
     * The four overloads differ only after the CloudFile: one boolean, three booleans, a boolean
     * and a list, or two booleans. A literal null as the fourth argument selects the ArrayList
     * version, because it is the only one whose fourth parameter can hold null. None of the four
     * takes a request code, so the caller cannot choose one here.
     */
    @CompApiMethod
    public void startDirectorInfoActivityForResult(Activity activity,
                                                   CloudFile cloudFile,
                                                   boolean needPick) ;
    @CompApiMethod
    public void startDirectorInfoActivityForResult(Activity activity,
                                                   CloudFile cloudFile,
                                                   boolean singleSeclet,
                                                   boolean hideFolderFilter,
                                                   boolean displayMode) ;
    @CompApiMethod
    public void startDirectorInfoActivityForResult(Activity activity,
                                                   CloudFile cloudFile,
                                                   boolean singleSelect,
                                                   ArrayList<String> initDecSelectedFsIds) ;
    @CompApiMethod
    public void startDirectorInfoActivityForResult(Activity activity,
                                                   CloudFile cloudFile,
                                                   boolean singleSelect,
                                                   boolean hideFolderFilter) ;
    /**
     * Takes the same three parameter types as the first startDirectorInfoActivityForResult
     * overload but has a different name, so it is a separate method rather than another overload.
     */
    @CompApiMethod
    public void startDirectorInfoActivityRequestParamForResult(Activity activity,
                                                               CloudFile mRootFile,
                                                               boolean mIsSingleMode) ;
    @CompApiMethod
    public void startSearchActivity(Activity activity) ;
    @CompApiMethod
    public void startRecycleBinActivity(Activity activity, int requestCode) ;
    /**
     * The only starter in this interface that needs a FragmentActivity. It also takes a Bundle and
     * a requestCode.
     */
    @CompApiMethod
    public void startFileCategoryActivityForResult(FragmentActivity activity, Bundle bundle, int requestCode) ;
    @CompApiMethod
    public void pickNetDiskFileForResult(Activity activity, int requestCode, int pickNetdiskActivityChooseType, boolean needPath) ;
    /**
     * Takes a Context and an int mode but no request code. The plugin and panlink starters below
     * also take only a Context.
     */
    @CompApiMethod
    public void pickPickNetdiskActivityToPush(Context context, String defaultCloudPath, int mode) ;
    @CompApiMethod
    public void startPickCloudDirActivityFromPlugin(Context context, String pkgName, PluginCallbackInfo info) ;
    @CompApiMethod
    public void startPanlinkSelectFileActivity(Context context, String defaultCloudPath) ;
    @CompApiMethod
    public void startSubShareDirectorOrFileInfoActivity(Activity activity,
                                                        CloudFile mShareFile) ;
    @CompApiMethod
    public void startShareFileGuideActivity(Activity activity, Bundle uriPathAndNamebundle) ;
}
