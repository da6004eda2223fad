/*
 * Declares screen-routing calls. Each one starts or shows a page, dialog or fragment from an
 * Activity, Fragment or Context, passing CloudFile data, ids, request codes or flags. Every method
 * returns void, so results can come back only through request codes or the listeners passed in.
 */
package com.baidu.netdisk.component.filesystem.caller;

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

	/**
	 * The favorite link is passed as a String named fileJsonLink, along with the Activity.
	 */
	@CompApiMethod
    void shareNoteFavoriteUrl(Activity activity, String fileJsonLink);

	@CompApiMethod
    void startNoteShareActivity(Context context, String linkHash, String title, String appendText, String thumbID);

	/**
	 * The two follow-list overloads both start from a Fragment with a requestCode. This one passes
	 * a CloudFile and a label int. The other passes a listType int and a list of String user ids.
	 */
	@CompApiMethod
    void startFollowListTabActivityForResult(Fragment fragment, int requestCode, CloudFile file, int label);

	/**
	 * The one-argument form passes no permission set. The next one adds a String array and a
	 * fromWhere int.
	 */
	@CompApiMethod
    void startPermissionListActivity(Activity activity);

	@CompApiMethod
    void startPermissionListActivity(Activity activity, String[] permissionSet, int fromWhere);

	/**
	 * autoCloseTime is passed as an int next to the String array of types.
	 */
	@CompApiMethod
    void startPermissionDialogActivity(Activity activity, String[] types, int autoCloseTime);

	@CompApiMethod
    void startFollowListTabActivityForResult(Fragment fragment, int requestCode, int listType, ArrayList<String> userIds);

	/**
	 * The three ids are longs, while from is a String.
	 */
	@CompApiMethod
    void startUserInfoActivityForResult(Fragment fragment, long targetUk, long providerUk, long shareId, String from, int     requestCode);

	@CompApiMethod
    void startNavigateActivity(Activity activity);

	@CompApiMethod
    void startOpenFileHelperOpenDirWithPropertyActivity(Activity activity, CloudFile data);

	/**
	 * The CloudFile comes first and the Context second, unlike most calls here.
	 */
	@CompApiMethod
    void startOpenFileHelperOpenActivityWithFiles(CloudFile cloudFile, Context context, ArrayList<String> list);

	@CompApiMethod
    void startOpenFileHelper2OpenDirActivityForResult(Activity activity, CloudFile imageItem, int requestCodePropertyAlbum);

	@CompApiMethod
    void startGarbageMainActivity(FragmentActivity activity);

	/**
	 * The only call with no Context, Activity or Fragment. It takes a DialogCtrListener and two
	 * booleans.
	 */
	@CompApiMethod
    void showWiFiOnlyDialogByAddTaskOn2G3G(boolean isDialog, DialogCtrListener listener, boolean doContinue);

	/**
	 * Takes both an Activity and a target Fragment, the album id as a long, and two separate
	 * request codes.
	 */
	@CompApiMethod
    void startSelectAlbumCoverActivityForResult(Activity activity, Fragment targetFragment,
            long albumId, CloudFile filePhoto, int requestCodeFile, int requestCodeBroke);

	/**
	 * This call and startMyNetdiskActivityPropertyAlbumFragmentForResult at the end take the same
	 * Activity, CloudFile and requestCode.
	 */
	@CompApiMethod
    void startPropertyAlbumFragmentForResult(Activity activity, CloudFile file, int requestCode);

	@CompApiMethod
    void startMyNetdiskActivityShareToMeDirectory(Activity activity, CloudFile shareFile);

	@CompApiMethod
    void startSettingActivity(Activity activity);

	@CompApiMethod
    void startCommonWebViewActivity(Context context, String link);

	@CompApiMethod
    void onPopFragmentSupportAudioPlayerActivity(Activity activity);

	@CompApiMethod
    void startBTDownloadDialogActivity(Activity activity, Uri downloadLink);

	@CompApiMethod
    void startBaiduYunFollowTabActivity(Activity context, Bundle bundle);

	/**
	 * startAiAppsSelectDialog takes either one CloudFile or an ArrayList of SwanCloudFile, each
	 * with the same appId String.
	 */
	@CompApiMethod
    void startAiAppsSelectDialog(Context context, CloudFile cloudFile, String appId);

	@CompApiMethod
    void startAiAppsSelectDialog(Context context, ArrayList<SwanCloudFile> cloudFileList, String appId);

	@CompApiMethod
    void startBindPhoneActivityForResult(Activity activity, int requestCode, int source);

	/**
	 * Takes an Intent the caller has already built, so its extras must be set before the call.
	 */
	@CompApiMethod
    void startAccessorHelperInnerActivity(Context context, Intent intent);

	@CompApiMethod
    void startMyNetdiskActivityPropertyAlbumFragmentForResult(Activity activity, CloudFile file, int requestCode);
}
