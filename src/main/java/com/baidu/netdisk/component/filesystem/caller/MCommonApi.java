/*
 * Gathers, in one stateless interface, the assorted calls this component routes through the
 * provider named in @Caller. These cover recently used file caches, share and P2P helpers,
 * activity checks and navigation, permissions, dialogs, statistics and backup restarts. Most
 * queries return their answer directly. The share, member-listing, account-switch and task-report
 * calls return void and hand their results back through a ResultReceiver argument.
 */
package com.baidu.netdisk.component.filesystem.caller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.gc.service.IQueryGarbageProgress;
import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.ui.cloudp2p.VerifyCodeEditText;
import com.baidu.netdisk.ui.versionupdate.IUpdateHelper;

import java.util.ArrayList;
import java.util.Map;

@Caller("com.baidu.netdisk.main.provider.MCommonApi")
@Keep
public interface MCommonApi {
    /**
     * Takes an array of ids, so several cache entries can be removed in one call.
     */
    @CompApiMethod
    void deleteByFsidRecentlyUsedDetailCache(String[] shipsids);

    /**
     * Identifies the entry by fsid and carries both the old and the new file name.
     */
    @CompApiMethod
    void updateFileNameRecentlyUsedDetailCache(String fsid, String oldFileName, String newFileName);

    @CompApiMethod
    void listCloudP2PServiceHelperShareDirectoryMembers(Context context, long fysid, long shareUk, ResultReceiver resultReceiver);

    @CompApiMethod
    void setCloudP2PServiceHelperAccountSwitch(Context context, ResultReceiver rereceiver, int switchAlbum, boolean value, int albumId);

    /**
     * Same as listCloudP2PServiceHelperShareDirectoryMembers, with an added long array of fsids.
     */
    @CompApiMethod
    void getCloudP2PServiceHelperShareDirectoryMembers(Context context, long fysid, long shareUk, long[] fsids, ResultReceiver receiver);

    @CompApiMethod
    void getCloudP2PServiceHelperAccountSwitch(Context context, ResultReceiver receiver, int num, int caller);

    /**
     * Same as the four-argument overload, minus the trailing int caller.
     */
    @CompApiMethod
    void getCloudP2PServiceHelperAccountSwitch(Context context, ResultReceiver receiver, int num);

    /**
     * The two string ids are int resource ids; input events go back through the
     * OnVerifyCodeEditTextListener.
     */
    @CompApiMethod
    void showVerifyCodeDialog(Context context, int messageBtnSendEnableStrId, int checkSendStrId, int createType, String userPhone, VerifyCodeEditText.OnVerifyCodeEditTextListener callback);

    /**
     * Returns the Intent without starting it; launching it is left to the caller.
     */
    @CompApiMethod
    Intent getRichMediaPopupActivityStartIntent(Activity activity, String filePath);

    @CompApiMethod
    boolean isAppBackupConfigAutoBackupOpen();

    @CompApiMethod
    void shareNoteImage(Activity activity, String scaledThumbPath, int i);

    @CompApiMethod
    void startNoteShareActivity(Context context, String quoteText, String imagePath, String signature, String speaker);

    @CompApiMethod
    void shareNoteLink(Activity activity, String imagePath, String shareImageUrl, String quoteText, byte[] imageData, int pos);

    @CompApiMethod
    void shareNoteFavoriteUrl(Activity activity, String uri);

    @CompApiMethod
    boolean isAudioServiceMainActivity(Activity activity);

    @CompApiMethod
    void sendActionReceiverErrorCallback(Context context, int extraResultCode, String extraResultAction, String extraResultValue, CallbackParams extraCallBackParams);

    /**
     * isMainActivity, isMyNetdiskActivity, isAudioServiceMainActivity and isHomeActivity each test
     * a single Activity and return a boolean.
     */
    @CompApiMethod
    boolean isMainActivity(Activity activity);

    @CompApiMethod
    boolean isMyNetdiskActivity(Activity activity);

    @CompApiMethod
    void showMyNetdiskActivityUserGuide(Activity activity);

    @CompApiMethod
    void showMyNetdiskActivityUserGuideOnResume(Activity activity);

    @CompApiMethod
    boolean backMainActivity(Activity activity);

    @CompApiMethod
    void openMyNetdiskActivitySafeBox(Activity activity);

    @CompApiMethod
    void finishSwanPickLocalImagePagerActivityForResult(Activity activity);

    /**
     * Takes the permission names as a String array and answers with one boolean for the whole set.
     */
    @CompApiMethod
    boolean isAllPermissionGranted(Activity activity, String[] strings);

    @CompApiMethod
    boolean requesetpermissions(Activity activity, String[] permissions, int permissionRequestCode);

    @CompApiMethod
    IUpdateHelper getVersionUpdateHelper();

    /**
     * Builds and returns an Intent; nothing starts until the caller launches it, and the extra
     * Bundle carries any further values.
     */
    @CompApiMethod
    Intent getConversationActivityStartIntent(Context context, Uri uri, String realName, String mimeType, boolean isEncrypt, boolean canDelete, Bundle extra);

    /**
     * Register and unregister take a Handler, so keep the instance that was registered and pass it
     * to unregActivityStackHelper.
     */
    @CompApiMethod
    void regActivityStackHelper(Handler handler);

    @CompApiMethod
    void unregActivityStackHelper(Handler handler);

    @CompApiMethod
    void startSettingActivity(Activity activity);

    @CompApiMethod
    void startNavigateActivity(Activity activity);

    /**
     * One of two buildListDialog overloads; this one takes icon and permission maps and a layout
     * id, the other a selection text colour, and both return a Dialog.
     */
    @CompApiMethod
    Dialog buildListDialog(Activity activity, int requestPermissionTitle, int requestPermissionForVoiceMessage, int mikePermisision, int mikeUnpermission, String[] strings, Map<String, Integer> microAppPermissionIcons, Map<String, String> microAppPermissions, int listAdapterLayoutId, AdapterView.OnItemClickListener itemClickListener);

    @CompApiMethod
    Dialog buildListDialog(Activity activity, int accessToShareScope, int chooseLocalMediumFile, int clipboardHasIllegalContent, int getWebVeiwCookieFailed, String[] strings, int selectionTextColor, AdapterView.OnItemClickListener itemClickListener);

    @CompApiMethod
    boolean isInMyResrouce(CloudFile cloudFile);

    @CompApiMethod
    void reportZipOpen(CloudFile file);

    @CompApiMethod
    void statisticMyResourcePreview(CloudFile cloudFile);

    @CompApiMethod
    void statisticPreviewAction(int key, CloudFile cloudFile);

    /**
     * showMainActivityTabs and hideMainActivityTabs act on the Activity passed in.
     */
    @CompApiMethod
    void showMainActivityTabs(Activity activity);

    @CompApiMethod
    void hideMainActivityTabs(Activity activity);

    @CompApiMethod
    FragmentActivity getMyNetdiskActivityTopActivity();

    @CompApiMethod
    void startPermissionDialogActivity(Activity activity, String[] strings, int richMediaPermissionRequestCode);

    /**
     * Receives a FragmentTransaction, the Activity and a URL string, and returns the Fragment.
     */
    @CompApiMethod
    Fragment initSecondPwdWebViewFragment(FragmentTransaction fragmentTransaction, Activity activity, String parseUrl);

    /**
     * Both backup restart calls take a BaseActivity rather than a plain Activity.
     */
    @CompApiMethod
    void restartPhotoBackupIfOpen(BaseActivity activity);

    @CompApiMethod
    void restartVideoBackupIfOpen(BaseActivity activity);

    /**
     * Turns a long size into a String.
     */
    @CompApiMethod
    String formatXPanFormatUtilsLocalStorageSize(long totalSize);

    @CompApiMethod
    boolean isShareTask(String TASK_TYPE_BACKUP_VIDEO);

    @CompApiMethod
    void pickNetDiskFileForResult(Activity activity, int requestCode, int i, boolean b);

    @CompApiMethod
    void shareFavoriteUrl(Activity activity, String cloudImageShareUrl, int mImageSize);

    /**
     * shareBySerect takes the same arguments as shareByLink, plus a secret key string and an int
     * share action type; both reply through the ResultReceiver.
     */
    @CompApiMethod
    void shareBySerect(Context context, ResultReceiver receiver, ArrayList<String> fsidList, int source, String secretKey, int shareContextType, int shareActionType);

    @CompApiMethod
    void shareByLink(Context context, ResultReceiver receiver, ArrayList<String> fsidList, int source, int shareContextType);

    @CompApiMethod
    void showAudioCircle(Activity activity);

    @CompApiMethod
    void completeTaskScore(Context context, String taskTypeUploadFiles2XPan);

    @CompApiMethod
    void collectSuccess(Context context);

    /**
     * Takes the file by long fsid and by name, and returns a boolean.
     */
    @CompApiMethod
    boolean openNetDiskFile(Activity activity, long fsid, String fileName);

    @CompApiMethod
    void deleteFilesRecentFileProviderHelper(Context mContext, String[] extraStrings);

    /**
     * Both numeric arguments are longs: a request code and a task id.
     */
    @CompApiMethod
    void doTaskScore(Activity activity, long requesetCodeScoreQuery, long exchanageTaskId);

    @CompApiMethod
    void reportTaskStatusToServer(Context activity, ResultReceiver receiver, long fileId, String fileName, int fileSize, int targetChannel);

    /**
     * Takes the user by the uk string and draws into the given ImageView at avatarSize.
     */
    @CompApiMethod
    void displayAvatar(String uk, int avatarSize, ImageView userImage);

    @CompApiMethod
    void checkAndUpdateRiceRightButtonState(Context context);

    /**
     * Progress comes back through the IQueryGarbageProgress callback, not through a return value.
     */
    @CompApiMethod
    void queryScanGarbageProgress(FragmentActivity activity, IQueryGarbageProgress queryGarbageProgress);

    @CompApiMethod
    boolean isHomeActivity(Activity activity);
}
