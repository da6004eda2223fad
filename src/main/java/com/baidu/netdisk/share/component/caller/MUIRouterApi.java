/*
 * Declares the screen-opening calls made on the provider named in @Caller: activities, dialogs and
 * fragment transitions for garbage cleanup, web views, album covers, permissions, file opening,
 * settings, user info, follow lists, phone binding, notes and other screens. Most methods take an
 * Activity, Context or Fragment as host plus the data the target needs. The ForResult methods also
 * take a caller-supplied int request code (reqCode, reqId, request, fileActivityReqPropertyAlbum,
 * requestPropertyAlbum). Several names are overloaded, so argument types decide which provider
 * method runs.
 */
package com.baidu.netdisk.share.component.caller;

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

/**
 * 提供打开页面的通道
 */
@Caller("com.baidu.netdisk.main.provider.MUIRouterApi")
@Keep
public interface MUIRouterApi {

    @CompApiMethod
    public void startGarbageMainActivity(FragmentActivity activity);

    /**
     * Shows a dialog through the provider; dialogCtrListener is handed over together with the
     * isUpload and hasFile flags.
     */
    @CompApiMethod
    public void showWiFiOnlyDialogByAddTaskOn2G3G(boolean isUpload, DialogCtrListener dialogCtrListener,
                                                  boolean hasFile);

    @CompApiMethod
    public void startCommonWebViewActivity(Context context, String deepLinkMaps);

    /**
     * Takes both the host Activity and hostFragment, plus the current group number, cover file,
     * default cover resource id and a fromFlag int.
     */
    @CompApiMethod
    public void startSelectAlbumCoverActivityForResult(Activity host, Fragment hostFragment,
                                                       long propertyGroupNum,
                                                       CloudFile propertyCoverFile, int defaultCoverRes, int fromFlag);

    @CompApiMethod
    public void startPropertyAlbumFragmentForResult(Activity fileBrowserActivity, CloudFile file,
                                                    int fileActivityReqPropertyAlbum);

    @CompApiMethod
    public void startMyNetdiskActivityShareToMeDirectory(Activity activity, CloudFile cloudFile);

    /**
     * permissions and requestCode are the same pair that the second startPermissionListActivity
     * overload accepts.
     */
    @CompApiMethod
    public void startPermissionDialogActivity(Activity activity,
                                              String[] permissions,
                                              int requestCode);

    /**
     * This overload takes only the activity; the next one adds permissions and requestCode.
     */
    @CompApiMethod
    public void startPermissionListActivity(Activity activity);

    @CompApiMethod
    public void startPermissionListActivity(Activity activity,
                                            String[] permissions,
                                            int requestCode);

    @CompApiMethod
    public void startOpenFileHelper2OpenDirActivityForResult(Activity activity,
                                                             CloudFile file, int reqCode);

    @CompApiMethod
    public void startOpenFileHelperOpenDirWithPropertyActivity(Activity activity,
                                                               CloudFile file);

    /**
     * Unlike its neighbours, this takes the CloudFile first and a Context second, followed by a
     * list of id strings.
     */
    @CompApiMethod
    public void startOpenFileHelperOpenActivityWithFiles(CloudFile cloudFile,
                                                         Context activity,
                                                         ArrayList<String> fileId);

    @CompApiMethod
    public void startSettingActivity(Activity activity);

    /**
     * uK, devLongId and fansCount are longs, cloudUId is a String, and reqId is the request code.
     */
    @CompApiMethod
    public void startUserInfoActivityForResult(Fragment fragment, long uK, long devLongId, long fansCount,
                                               String cloudUId, int reqId);

    @CompApiMethod
    public void onPopFragmentSupportAudioPlayerActivity(Activity activity);

    /**
     * The two startFollowListTabActivityForResult overloads differ in their third and fourth
     * parameters: an int with a list of follow-info strings here, a CloudFile with an int below.
     */
    @CompApiMethod
    public void startFollowListTabActivityForResult(
            Fragment fragment, int fileLists, int fromInitFindFile, ArrayList<String> extraFollowInfo);

    @CompApiMethod
    public void startFollowListTabActivityForResult(
            Fragment fragment, int fileLists, CloudFile file, int fromInitFindShareFile);

    @CompApiMethod
    public void startBindPhoneActivityForResult(Activity loginActivity, int request, int source);

    @CompApiMethod
    public void shareNoteFavoriteUrl(Activity noteArticlePreviewActivity, String url);

    /**
     * startAiAppsSelectDialog accepts either one CloudFile or a list of SwanCloudFile, each with a
     * url String.
     */
    @CompApiMethod
    public void startAiAppsSelectDialog(Context context, CloudFile file, String url);

    @CompApiMethod
    public void startAiAppsSelectDialog(Context context, ArrayList<SwanCloudFile> swanCloudFiles, String url);

    @CompApiMethod
    public void startNavigateActivity(Activity activity);

    @CompApiMethod
    public void startBaiduYunFollowTabActivity(Activity activity, Bundle bundle);

    @CompApiMethod
    public void startAccessorHelperInnerActivity(Context context, Intent intent);

    /**
     * requestPropertyAlbum is the request code; mCloudFile is the file passed to the target.
     */
    @CompApiMethod
    public void startMyNetdiskActivityPropertyAlbumFragmentForResult(Activity activity, CloudFile mCloudFile, int requestPropertyAlbum);

    @CompApiMethod
    public void startBTDownloadDialogActivity(Activity activity ,Uri uri);

    /**
     * All four note-share details are plain Strings passed to the provider unchanged.
     */
    @CompApiMethod
    public void startNoteShareActivity(Context context, String sourceApp, String shareId, String qrcodeUrl,
                                       String fileName);
}
