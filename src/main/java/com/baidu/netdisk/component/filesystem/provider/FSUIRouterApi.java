/*
 * Opens file-system screens for other components, with most methods wrapping one static launcher
 * on the target activity. The four startDirectorInfoActivityForResult overloads each forward to
 * the DirectorInfoActivity.startForResult overload with the same argument list, while
 * startSearchActivity and startFileCategoryActivityForResult build their Intent and start it from
 * the passed activity themselves. The class has no fields.
 */
package com.baidu.netdisk.component.filesystem.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.plugins.PluginCallbackInfo;
import com.baidu.netdisk.ui.cloudfile.DirectorInfoActivity;
import com.baidu.netdisk.ui.cloudfile.PickCloudDirActivity;
import com.baidu.netdisk.ui.cloudfile.PickNetdiskActivity;
import com.baidu.netdisk.ui.cloudfile.RecycleBinActivity;
import com.baidu.netdisk.ui.cloudfile.SearchActivity;
import com.baidu.netdisk.ui.cloudfile.SubShareDirectorOrFileInfoActivity;
import com.baidu.netdisk.ui.cloudp2p.pickfile.FileCategoryActivity;
import com.baidu.netdisk.ui.cloudp2p.pickfile.PickOneNetdiskFileActivity;
import com.baidu.netdisk.ui.cloudp2p.pickfile.ShareFileGuideActivity;
import com.baidu.netdisk.ui.xpan.panlink.PanlinkSelectFileActivity;

import java.util.ArrayList;

@Keep
@Provider("com.baidu.netdisk.component.filesystem.provider.FSUIRouterApi")
public class FSUIRouterApi {
    @CompApiMethod
    public void startDirectorInfoActivityForResult(Activity activity, CloudFile file,
                                                   boolean isShare, boolean picWithIcon, boolean picWithOffline) {
        // Each overload forwards its flags unchanged and adds no defaults of its own.
        DirectorInfoActivity.startForResult(activity, file, isShare, picWithIcon, picWithOffline);
    }

    @CompApiMethod
    public void startDirectorInfoActivityForResult(Activity activity, CloudFile file,
                                                   boolean isShare, boolean picWithOffline) {
        DirectorInfoActivity.startForResult(activity, file, isShare, picWithOffline);
    }

    @CompApiMethod
    public void startDirectorInfoActivityForResult(Activity activity, CloudFile file, boolean isShare) {
        DirectorInfoActivity.startForResult(activity, file, isShare);
    }


    /**
     * Told apart from the four-argument boolean overload by its ArrayList of paths; here the
     * boolean is forwarded as showTransmitPannel rather than isShare.
     */
    @CompApiMethod
    public void startDirectorInfoActivityForResult(Activity activity, CloudFile file,
                                                   boolean showTransmitPannel, ArrayList<String> filePaths) {
        DirectorInfoActivity.startForResult(activity, file, showTransmitPannel, filePaths);
    }

    @CompApiMethod
    public void startDirectorInfoActivityRequestParamForResult(Activity activity, CloudFile file,
                                                               boolean isShare) {
        DirectorInfoActivity.DirectorInfoRequestParams requestParams =
                new DirectorInfoActivity.DirectorInfoRequestParams();
        // Only isShare is set; every other field of the request params keeps whatever its
        // constructor leaves.
        requestParams.isShare = isShare;

        DirectorInfoActivity.startForResult(activity, file, requestParams);
    }

    @CompApiMethod
    public void startPickCloudDirActivityFromPlugin(Context context, String boxId, PluginCallbackInfo callbackInfo) {
        // boxId and callbackInfo pass straight through to PickCloudDirActivity.startFromPlugin.
        PickCloudDirActivity.startFromPlugin(context, boxId, callbackInfo);
    }

    @CompApiMethod
    public void pickPickNetdiskActivityToPush(Context context, String boxId, int requestId) {
        PickNetdiskActivity.pickToPush(context, boxId, requestId);
    }

    @CompApiMethod
    public void startRecycleBinActivity(Activity activity, int boxId) {
        // RecycleBinActivity.startActivity takes boxId first and the activity second, the reverse
        // of this method's order.
        RecycleBinActivity.startActivity(boxId, activity);
    }

    @CompApiMethod
    public void startSearchActivity(Activity activity) {
        final Intent intent = new Intent(activity, SearchActivity.class);
        // Started with startActivity rather than startActivityForResult, so no result comes back
        // to the caller.
        activity.startActivity(intent);
    }

    @CompApiMethod
    public void startSubShareDirectorOrFileInfoActivity(Activity activity, CloudFile cloudFile) {
        SubShareDirectorOrFileInfoActivity.start(activity, cloudFile);
    }

    @CompApiMethod
    public void startShareFileGuideActivity(Activity activity, Bundle arguments) {
        ShareFileGuideActivity.startActivity(activity, arguments);
    }

    @CompApiMethod
    public void startFileCategoryActivityForResult(FragmentActivity activity, Bundle arguments, int requestCode) {
        Intent intent = FileCategoryActivity.getIntent(activity, arguments);
        // requestCode is used as given, so the result is delivered to this FragmentActivity's
        // onActivityResult under that code.
        activity.startActivityForResult(intent, requestCode);
    }

    @CompApiMethod
    public void startPanlinkSelectFileActivity(Context context, String path) {
        PanlinkSelectFileActivity.startActivity(context, path);
    }

    /**
     * Package-private, unlike the other methods, so Java code outside this package cannot call it
     * directly.
     */
    @CompApiMethod
    void pickNetDiskFileForResult(Activity activity, int requestCode, int type, boolean isSingleChoose) {
        // The two literal true arguments are the same on every call; only requestCode, type and
        // isSingleChoose vary.
        PickOneNetdiskFileActivity.startActivityForResult(activity, requestCode, type, true, true, isSingleChoose);
    }
}
