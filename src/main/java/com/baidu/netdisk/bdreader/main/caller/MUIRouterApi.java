/*
 * Declares the navigation and dialog operations that this module can ask of the component named in
 * the @Caller annotation, and marks each one @CompApiMethod. The interfaces declared this way are
 * used like ShareCommonApi, which ShareDialogCaller obtains from the CommunicationHub caller
 * factory and null-checks before calling. @Keep asks the shrinker to retain the interface under
 * its declared names. Most methods take the Activity, Context, Fragment or FragmentActivity that
 * hosts the request; several are overloaded, so the argument types decide which variant runs.
 */
package com.baidu.netdisk.bdreader.main.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.swan.model.SwanCloudFile;

import java.util.ArrayList;

@Caller("com.baidu.netdisk.main.provider.MUIRouterApi")
@Keep
public interface MUIRouterApi {

    @CompApiMethod
    void startOpenFileHelper2OpenDirActivityForResult(Activity activity,
            CloudFile cloudFile,
            int requestCode);

    /**
     * This overload takes one CloudFile; the next one takes a list of SwanCloudFile, and both take
     * the same aiAppsId.
     */
    @CompApiMethod
    void startAiAppsSelectDialog(Context context, CloudFile cloudFile, String aiAppsId);

    @CompApiMethod
    void startAiAppsSelectDialog(Context context, ArrayList<SwanCloudFile> aiAppCloudFiles,
            String aiAppsId);

    @CompApiMethod
    void startBaiduYunFollowTabActivity(Activity activity, Bundle bundle);

    @CompApiMethod
    void startMyNetdiskActivityShareToMeDirectory(Activity activity, CloudFile cloudFile);

    @CompApiMethod
    void startMyNetdiskActivityPropertyAlbumFragmentForResult(Activity activity,
            CloudFile cloudFile,
            int requestCode);

    @CompApiMethod
    void startPropertyAlbumFragmentForResult(Activity activity, CloudFile cloudFile,
            int requestCode);

    /**
     * Two booleans sit on either side of the listener, and swapping them still compiles, so keep
     * isOnlyWifi first and isIfOn2G3G last.
     */
    @CompApiMethod
    void showWiFiOnlyDialogByAddTaskOn2G3G(boolean isOnlyWifi,
            DialogCtrListener listener,
            boolean isIfOn2G3G);

    @CompApiMethod
    void startNoteShareActivity(Context context, String noteKey, String noteUrl, String noteTitle,
            String noteContent);

    @CompApiMethod
    void startAccessorHelperInnerActivity(Context context, Intent intent);

    @CompApiMethod
    void startNavigateActivity(Activity activity);

    @CompApiMethod
    void startGarbageMainActivity(FragmentActivity fragmentActivity);

    @CompApiMethod
    void startSettingActivity(Activity activity);

    @CompApiMethod
    void startCommonWebViewActivity(Context context, String url);

    @CompApiMethod
    void shareNoteFavoriteUrl(Activity activity, String temp);

    @CompApiMethod
    void startBindPhoneActivityForResult(Activity activity, int from, int quota);

    /**
     * This overload and the next both begin with a Fragment and an int from. Here the CloudFile
     * comes before requestCode.
     */
    @CompApiMethod
    void startFollowListTabActivityForResult(Fragment fragment,
            int from,
            CloudFile o,
            int requestCode);

    /**
     * Here requestCode is the third argument and is followed by a list of strings. Because from
     * and requestCode are both int, swapping them compiles without any warning.
     */
    @CompApiMethod
    void startFollowListTabActivityForResult(Fragment fragment,
            int from,
            int requestCode,
            ArrayList<String> cloudpImages);

    /**
     * uk, fsId and shareId are all long and sit next to each other, so their order must match the
     * declaration exactly.
     */
    @CompApiMethod
    void startUserInfoActivityForResult(Fragment photoSlideFragment,
            long uk,
            long fsId,
            long shareId,
            String name,
            int requestCode);

    @CompApiMethod
    void startPermissionListActivity(Activity activity);

    /**
     * Takes both an Activity and a Fragment, followed by the album id, the file, an int dayToken
     * and the request code.
     */
    @CompApiMethod
    void startSelectAlbumCoverActivityForResult(Activity activity,
            Fragment fragment,
            long albumId,
            CloudFile cloudFile,
            int dayToken,
            int requestCode);

    @CompApiMethod
    void onPopFragmentSupportAudioPlayerActivity(Activity activity);

    @CompApiMethod
    void startPermissionDialogActivity(Activity activity, String[] strArray, int code);

    @CompApiMethod
    void startOpenFileHelperOpenActivityWithFiles(CloudFile cloudFile,
            Context context,
            ArrayList<String> arrayList);

    @CompApiMethod
    void startBTDownloadDialogActivity(Activity activity, Uri data);

    @CompApiMethod
    void startOpenFileHelperOpenDirWithPropertyActivity(Activity activity, CloudFile cloudFile);

    /**
     * This overload adds a string array and a code to the no-argument-list
     * startPermissionListActivity declared earlier; pick the variant by whether those values are
     * needed.
     */
    @CompApiMethod
    void startPermissionListActivity(Activity activity, String[] strArray, int code);
}
