/*
 * Starts cloud-file screens on behalf of other modules by delegating to the FSUIRouterApi
 * implementation from CommunicationHub, which is requested on each call. Every method returns
 * void, so a caller cannot tell whether a screen was launched; with no implementation the request
 * is silently dropped. The startDirectorInfoActivityForResult overloads differ in their trailing
 * arguments, and each maps to the matching overload on FSUIRouterApi.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.plugins.PluginCallbackInfo;

import java.util.ArrayList;

public final class UiRouterCaller {

    /**
     * In this five-argument form isNun, isSharedDirectory and isShowFolder are booleans forwarded
     * in order; because three booleans sit side by side, swapping them compiles unnoticed.
     */
    public static void startDirectorInfoActivityForResult(Activity activity, CloudFile file,boolean isNun, boolean isSharedDirectory,boolean isShowFolder) {
        FSUIRouterApi uiRouterApi = CommunicationHub.getInstance().getApiCreator().create(FSUIRouterApi.class);
        if (uiRouterApi != null) {
            uiRouterApi.startDirectorInfoActivityForResult(activity,file,isNun,isSharedDirectory,isShowFolder);
        }
    }

    /**
     * Same as above without isShowFolder; it calls the four-argument provider overload rather than
     * filling in a value here.
     */
    public static void startDirectorInfoActivityForResult(Activity activity, CloudFile file,boolean isNun, boolean isSharedDirectory) {
        FSUIRouterApi uiRouterApi = CommunicationHub.getInstance().getApiCreator().create(FSUIRouterApi.class);
        if (uiRouterApi != null) {
            uiRouterApi.startDirectorInfoActivityForResult(activity,file,isNun,isSharedDirectory);
        }
    }

    /**
     * This four-argument overload differs from the previous one by its ArrayList<String> last
     * parameter and takes no isNun flag.
     */
    public static void startDirectorInfoActivityForResult(Activity activity, CloudFile file, boolean isSharedDirectory, ArrayList<String> fileNameList) {
        FSUIRouterApi uiRouterApi = CommunicationHub.getInstance().getApiCreator().create(FSUIRouterApi.class);
        if (uiRouterApi != null) {
            uiRouterApi.startDirectorInfoActivityForResult(activity,file,isSharedDirectory,fileNameList);
        }
    }

    /**
     * Named differently from the overloads above, this reaches a separate provider method with
     * cloudFile and mIsSharedDirectory passed as given.
     */
    public static void startDirectorInfoActivityRequestParamForResult(Activity activity, CloudFile cloudFile, boolean mIsSharedDirectory) {
        FSUIRouterApi uiRouterApi = CommunicationHub.getInstance().getApiCreator().create(FSUIRouterApi.class);
        if (uiRouterApi != null) {
            uiRouterApi.startDirectorInfoActivityRequestParamForResult(activity,cloudFile,mIsSharedDirectory);
        }
    }

    /**
     * key and pluginCallbackInfo are forwarded with the context, and this class reads neither of
     * them.
     */
    public static void startPickCloudDirActivityFromPlugin(Context context , String key , PluginCallbackInfo pluginCallbackInfo) {
        FSUIRouterApi uiRouterApi = CommunicationHub.getInstance().getApiCreator().create(FSUIRouterApi.class);
        if (uiRouterApi != null) {
            uiRouterApi.startPickCloudDirActivityFromPlugin(context,key,pluginCallbackInfo);
        }
    }

    /**
     * BUTTON_TYPE_COPY_TO_PATH is an ordinary int parameter despite its constant-style name, so
     * the caller chooses its value.
     */
    public static void pickPickNetdiskActivityToPush(Context context, String path ,int BUTTON_TYPE_COPY_TO_PATH) {
        FSUIRouterApi uiRouterApi = CommunicationHub.getInstance().getApiCreator().create(FSUIRouterApi.class);
        if (uiRouterApi != null) {
            uiRouterApi.pickPickNetdiskActivityToPush(context,path , BUTTON_TYPE_COPY_TO_PATH);
        }
    }

    /**
     * RECYCLE_BIN is likewise an int parameter passed through unchanged.
     */
    public static void startRecycleBinActivity(Activity activity, int RECYCLE_BIN) {
        FSUIRouterApi uiRouterApi = CommunicationHub.getInstance().getApiCreator().create(FSUIRouterApi.class);
        if (uiRouterApi != null) {
            uiRouterApi.startRecycleBinActivity(activity,RECYCLE_BIN);
        }
    }

    public static void startSearchActivity(Activity activity) {
        FSUIRouterApi uiRouterApi = CommunicationHub.getInstance().getApiCreator().create(FSUIRouterApi.class);
        if (uiRouterApi != null) {
            uiRouterApi.startSearchActivity(activity);
        }
    }

    public static void startSubShareDirectorOrFileInfoActivity(Activity activity, CloudFile cloudFile) {
        FSUIRouterApi uiRouterApi = CommunicationHub.getInstance().getApiCreator().create(FSUIRouterApi.class);
        if (uiRouterApi != null) {
            uiRouterApi.startSubShareDirectorOrFileInfoActivity(activity,cloudFile);
        }
    }

    public static void startShareFileGuideActivity(Activity activity, Bundle bundle) {
        FSUIRouterApi uiRouterApi = CommunicationHub.getInstance().getApiCreator().create(FSUIRouterApi.class);
        if (uiRouterApi != null) {
            uiRouterApi.startShareFileGuideActivity(activity,bundle);
        }
    }

    /**
     * Takes a FragmentActivity rather than a plain Activity, and forwards requestCode along with
     * the bundle.
     */
    public static void startFileCategoryActivityForResult(FragmentActivity activity, Bundle bundle, int requestCode) {
        FSUIRouterApi uiRouterApi = CommunicationHub.getInstance().getApiCreator().create(FSUIRouterApi.class);
        if (uiRouterApi != null) {
            uiRouterApi.startFileCategoryActivityForResult(activity,bundle,requestCode);
        }
    }

    public static void startPanlinkSelectFileActivity(Context context, String localPath) {
        FSUIRouterApi uiRouterApi = CommunicationHub.getInstance().getApiCreator().create(FSUIRouterApi.class);
        if (uiRouterApi != null) {
            uiRouterApi.startPanlinkSelectFileActivity(context,localPath);
        }
    }

}
