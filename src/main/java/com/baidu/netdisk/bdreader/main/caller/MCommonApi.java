/*
 * Declares a wide set of calls into the main module, implemented under the class name in @Caller.
 * They cover activity checks, dialog builders, note and link sharing, permissions, statistics,
 * backup restarts, recent-file caches and cloud P2P requests. Some methods hand back a value at
 * once (Dialog, Intent, Fragment, boolean, String or a helper). The rest return void, and for
 * several of those a ResultReceiver parameter is the only way an answer can come back. Every
 * method carries @CompApiMethod. @Keep keeps shrinking from stripping or renaming the interface.
 */
package com.baidu.netdisk.bdreader.main.caller;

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
     * Registration and removal each take only the Handler, so unregActivityStackHelper can find
     * what to drop only through that object. Pass it the same instance that was registered.
     */
    @CompApiMethod
    public void regActivityStackHelper(Handler handler);

    @CompApiMethod
    public void unregActivityStackHelper(Handler handler);

    /**
     * Returns the Dialog without showing it. This overload takes the titles and a single selectId.
     * The next one adds two String-keyed maps, itemDatas and otherDatas, and names the selection
     * selectedId.
     */
    @CompApiMethod
    public Dialog buildListDialog(Activity activity,
                                  int theme,
                                  int gravity,
                                  int animation,
                                  int layoutId,
                                  String[] title,
                                  int selectId ,
                                  final AdapterView.OnItemClickListener onItemClickListener);

    @CompApiMethod
    public Dialog buildListDialog(Activity activity,
                                  int theme,
                                  int gravity,
                                  int animation,
                                  int layoutId,
                                  String[] title,
                                  Map<String, Integer> itemDatas,
                                  Map<String, String> otherDatas,
                                  int selectedId,
                                  final AdapterView.OnItemClickListener onItemClickListener);

    @CompApiMethod
    public void sendActionReceiverErrorCallback(Context mContext,
                                                int mErrorID,
                                                String mErrorMsg,
                                                String mState,
                                                CallbackParams mCallbackParams);

    @CompApiMethod
    public void startNoteShareActivity(Context context,
                                       String from,
                                       String type,
                                       String absoluteFilePath,
                                       String title);

    /**
     * coverImg is a raw byte array and size is a separate int; nothing in the signature ties size
     * to the array's length.
     */
    @CompApiMethod
    public void shareNoteLink(Activity activity,
                              String backupId,
                              String selfId,
                              String shareTitle,
                              byte[] coverImg,
                              int size);

    @CompApiMethod
    public void shareNoteImage(Activity activity,
                               String albumId,
                               int size);

    @CompApiMethod
    public void shareNoteFavoriteUrl(Activity activity, String favoroteId);

    @CompApiMethod
    public void checkAndUpdateRiceRightButtonState(Context activity);

    @CompApiMethod
    public void hideMainActivityTabs(Activity activity);

    @CompApiMethod
    public void showMainActivityTabs(Activity activity);

    @CompApiMethod
    public void queryScanGarbageProgress(FragmentActivity activity,IQueryGarbageProgress progress);

    /**
     * Builds the Intent but does not start it. MConstantApi has getters whose names match
     * extraFrom, extraFiles and extraRichText. The final on context does not bind implementers.
     */
    @CompApiMethod
    public Intent getConversationActivityStartIntent(final Context context,
                                                     Uri uri,
                                                     String extraFrom,
                                                     String extraFiles,
                                                     boolean isFromShareDir,
                                                     boolean extraRichText,
                                                     Bundle bundle);

    @CompApiMethod
    public boolean isMainActivity(Activity activity);

    @CompApiMethod
    public boolean isHomeActivity(Activity activity);

    @CompApiMethod
    public boolean isAudioServiceMainActivity(Activity activity);

    @CompApiMethod
    public void startSettingActivity(Activity activity);

    @CompApiMethod
    public void finishSwanPickLocalImagePagerActivityForResult(Activity activity);

    @CompApiMethod
    public boolean backMainActivity(Activity activity);

    @CompApiMethod
    public void doTaskScore(Activity activity,long userId,long num);

    @CompApiMethod
    public void completeTaskScore(Context context,String type);

    @CompApiMethod
    public FragmentActivity getMyNetdiskActivityTopActivity();

    /**
     * Returns void, so the avatar can reach the caller only as a change to the ImageView passed
     * in.
     */
    @CompApiMethod
    public void displayAvatar(String uk, int width,ImageView iv);

    @CompApiMethod
    public void collectSuccess(Context activity);

    @CompApiMethod
    public void startNavigateActivity(Activity activity);

    /**
     * Turns a long size into a String. The unit of size is not fixed by this signature.
     */
    @CompApiMethod
    public String formatXPanFormatUtilsLocalStorageSize(long size);

    @CompApiMethod
    public boolean openNetDiskFile(final Activity activity, long fileSize, String filePath);

    /**
     * Both share calls return void, and the ResultReceiver is the only parameter that can carry an
     * outcome back. shareBySerect also takes a password and a shareImageType.
     */
    @CompApiMethod
    public void shareByLink(Context activity,
                            ResultReceiver receiver,
                            ArrayList<String> shareFids,
                            int expireType,
                            int sharePriority);

    @CompApiMethod
    public void shareBySerect(Context activity,
                              ResultReceiver receiver,
                              ArrayList<String> shareFids,
                              int expireType,
                              String password,
                              int sharePriority,
                              int shareImageType);

    @CompApiMethod
    public void statisticPreviewAction(int from, CloudFile cloudFile);

    @CompApiMethod
    public void statisticMyResourcePreview(CloudFile cloudFile);

    /**
     * Unlike the two statistics calls above, which return void for a CloudFile, this one answers
     * with a boolean.
     */
    @CompApiMethod
    public boolean isInMyResrouce(CloudFile cloudFile);

    /**
     * Takes this app's BaseActivity rather than a plain Activity, as restartPhotoBackupIfOpen also
     * does.
     */
    @CompApiMethod
    public void restartVideoBackupIfOpen(BaseActivity activity);

    @CompApiMethod
    public void openMyNetdiskActivitySafeBox(Activity activity);

    @CompApiMethod
    public void showAudioCircle(Activity activity);

    @CompApiMethod
    public void shareFavoriteUrl(Activity activity, String absolutePath,int size);

    /**
     * Updates one cache entry keyed by a single fsid. The two delete calls below take String
     * arrays of fsids, and only the second of them needs a Context.
     */
    @CompApiMethod
    public void updateFileNameRecentlyUsedDetailCache(String fsid, String origin, String newFileName);

    @CompApiMethod
    public void deleteByFsidRecentlyUsedDetailCache(String[] fsids);

    @CompApiMethod
    public void deleteFilesRecentFileProviderHelper(Context context,String[] fsids);

    /**
     * FSUIRouterApi declares a method with this same name and parameter types. There the last
     * boolean is named needPath.
     */
    @CompApiMethod
    public void pickNetDiskFileForResult(Activity activity,
                                         int mPickNetdiskActivityRequestCode,
                                         int mPickNetdiskActivityChoosePath,
                                         boolean isSharedList);

    @CompApiMethod
    public void startPermissionDialogActivity(Activity activity,
                                              String[] deniedList,
                                              int requestCode);

    @CompApiMethod
    public boolean requesetpermissions(Activity activity,
                                       String[] permission,
                                       int permissionRequestCode);

    /**
     * Checks the whole array and answers with one boolean, so it cannot report which permission is
     * missing. startPermissionDialogActivity takes a denied list as its own argument.
     */
    @CompApiMethod
    public boolean isAllPermissionGranted(Activity activity, String[] permission);

    @CompApiMethod
    public IUpdateHelper getVersionUpdateHelper();

    /**
     * Both share-member calls take a long named mInValidUk, a share id and a ResultReceiver. The
     * get variant adds a long array.
     */
    @CompApiMethod
    public void listCloudP2PServiceHelperShareDirectoryMembers(final Context context,
                                                               long mInValidUk,
                                                               long shareId,
                                                               ResultReceiver receiver);

    @CompApiMethod
    public void getCloudP2PServiceHelperShareDirectoryMembers(final Context context,
                                                              long mInValidUk,
                                                              long shareId,
                                                               long[] toLong,
                                                              ResultReceiver resultReceiver);

    @CompApiMethod
    public void setCloudP2PServiceHelperAccountSwitch(final Context context,
                                                      ResultReceiver resultReceiver,
                                                      int groupId,
                                                      boolean openAccSwitch,
                                                      int taskId);

    /**
     * Overloaded with the next method, which leaves out taskId. Java chooses between them by
     * argument count.
     */
    @CompApiMethod
    public void getCloudP2PServiceHelperAccountSwitch(Context activity,
                                                      ResultReceiver resultReceiver,
                                                      int groupId,
                                                      int taskId);

    @CompApiMethod
    public void getCloudP2PServiceHelperAccountSwitch(Context activity,
                                                      ResultReceiver resultReceiver,
                                                      int groupId);

    /**
     * Each status field is passed separately: the task id as a long, the action type as a String,
     * and the result and code as ints. Any answer can come back only through the receiver.
     */
    @CompApiMethod
    public void reportTaskStatusToServer(Context c,
                                         ResultReceiver receiver,
                                         long taskId,
                                         String actionType,
                                         int actionRet,
                                         int actionCode);

    @CompApiMethod
    public boolean isShareTask(String task);

    @CompApiMethod
    public void reportZipOpen(CloudFile cloudFile);

    /**
     * Receives a FragmentTransaction opened by the caller, along with the Activity and a token
     * String, and returns the Fragment.
     */
    @CompApiMethod
    public Fragment initSecondPwdWebViewFragment(FragmentTransaction transaction,
                                                 Activity activity,
                                                 String bdstoken);

    /**
     * Builds an Intent from a JSON String without starting it.
     */
    @CompApiMethod
    public Intent getRichMediaPopupActivityStartIntent(Activity activity,
                                                       String richMediaJson);

    @CompApiMethod
    public boolean isMyNetdiskActivity(Activity activity);

    @CompApiMethod
    public void restartPhotoBackupIfOpen(BaseActivity activity);

    @CompApiMethod
    public boolean isAppBackupConfigAutoBackupOpen();

    /**
     * Returns void, so the listener is the only parameter through which the dialog can report
     * back. retrySeconds and verifyCodeLength are plain ints.
     */
    @CompApiMethod
    public void showVerifyCodeDialog(Context context,
                                     int type,
                                     int retrySeconds,
                                     int verifyCodeLength,
                                     String phoneNumber,
                                     VerifyCodeEditText.OnVerifyCodeEditTextListener verifyCodeDialogListener);

    @CompApiMethod
    public void showMyNetdiskActivityUserGuide(Activity activity);

    @CompApiMethod
    public void showMyNetdiskActivityUserGuideOnResume(Activity activity);
}
