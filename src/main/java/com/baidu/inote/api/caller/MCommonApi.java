/*
 * Declares a broad set of calls tied to the @Caller name. They cover update and permission
 * helpers, checks on which Activity is showing, sharing by link, secret or note content,
 * statistics reports, backup restarts and recent-file cache edits. They also cover the CloudP2P
 * and formatting helpers grouped by the banner comments, plus list dialogs and Intent builders.
 * Most methods are void. Results then reach the caller only through a passed ResultReceiver, a
 * callback interface or a requestCode. The Intent and Dialog builders return objects that the
 * caller must start or show itself.
 */
package com.baidu.inote.api.caller;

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

@Keep
@Caller("com.baidu.netdisk.main.provider.MCommonApi")
public interface MCommonApi {
    @CompApiMethod
    IUpdateHelper getVersionUpdateHelper();

    @CompApiMethod
    FragmentActivity getMyNetdiskActivityTopActivity();

    /**
     * The caller supplies the FragmentTransaction along with the Activity and a class name as a
     * String. The created Fragment is returned for the caller to keep.
     */
    @CompApiMethod
    Fragment initSecondPwdWebViewFragment(final FragmentTransaction fr, Activity activity, String className);

    @CompApiMethod
    void openMyNetdiskActivitySafeBox(final Activity activity);

    @CompApiMethod
    void startNavigateActivity(final Activity activity);

    @CompApiMethod
    boolean isShareTask(final String shareName);

    /**
     * Returns void, so the outcome can come back only through the ResultReceiver or the
     * requestCode. shareType is a plain int with no range stated.
     */
    @CompApiMethod
    void shareByLink(final Context context, final ResultReceiver receiver, final ArrayList<String> files, int shareType,
                     final int requestCode);

    /**
     * Takes the same first four parameters as shareByLink, then pwd and days before requestCode.
     */
    @CompApiMethod
    void shareBySerect(final Context context, final ResultReceiver receiver, final ArrayList<String> files,
                       int shareType, final String pwd, final int days, final int requestCode);

    @CompApiMethod
    boolean isAudioServiceMainActivity(final Activity activity);

    @CompApiMethod
    boolean isMyNetdiskActivity(Activity activity);

    @CompApiMethod
    boolean isMainActivity(final Activity activity);

    @CompApiMethod
    boolean isHomeActivity(Activity activity);

    @CompApiMethod
    void startSettingActivity(final Activity activity);

    @CompApiMethod
    void showMyNetdiskActivityUserGuide(final Activity activity);

    @CompApiMethod
    void showMyNetdiskActivityUserGuideOnResume(final Activity activity);

    @CompApiMethod
    boolean openNetDiskFile(final Activity activity, final long fsId, final String shareName);

    @CompApiMethod
    void showAudioCircle(final Activity activity);

    @CompApiMethod
    void showMainActivityTabs(final Activity activity);

    @CompApiMethod
    void hideMainActivityTabs(final Activity activity);

    /**
     * Only returns a boolean. The two methods below take the same permissions array plus a
     * requestCode.
     */
    @CompApiMethod
    boolean isAllPermissionGranted(final Activity activity, final String[] permissions);

    @CompApiMethod
    void startPermissionDialogActivity(final Activity activity, final String[] permissions, final int requestCode);

    /**
     * Unlike startPermissionDialogActivity, returns a boolean as well as taking the requestCode.
     */
    @CompApiMethod
    boolean requesetpermissions(final Activity activity, String[] permissions, int requestCode);

    @CompApiMethod
    boolean backMainActivity(final Activity activity);

    /**
     * Paired with unregActivityStackHelper, which takes the same Handler type, so the same
     * instance can be passed to both.
     */
    @CompApiMethod
    void regActivityStackHelper(final Handler handler);

    @CompApiMethod
    void unregActivityStackHelper(final Handler handler);

    @CompApiMethod
    boolean isInMyResrouce(CloudFile cloudFile);

    @CompApiMethod
    void reportZipOpen(CloudFile cloudFile);

    /**
     * which is a plain int passed alongside the CloudFile, and no range for it is declared here.
     */
    @CompApiMethod
    void statisticPreviewAction(int which, CloudFile cloudFile);

    @CompApiMethod
    void statisticMyResourcePreview(CloudFile cloudFile);

    @CompApiMethod
    void completeTaskScore(Context context, String task);

    @CompApiMethod
    void doTaskScore(Activity activity, long bduid, long scorePid);

    @CompApiMethod
    boolean isAppBackupConfigAutoBackupOpen();

    /**
     * Requires BaseActivity rather than any Activity, as does the photo variant below.
     */
    @CompApiMethod
    void restartVideoBackupIfOpen(final BaseActivity activity);

    @CompApiMethod
    void restartPhotoBackupIfOpen(final BaseActivity activity);

    /**
     * Takes an array of fsid Strings, whereas openNetDiskFile takes a single long fsId.
     */
    @CompApiMethod
    void deleteByFsidRecentlyUsedDetailCache(String[] fsids);

    @CompApiMethod
    void shareNoteImage(final Activity activity, final String path, final int requestCode);

    /**
     * The image arrives as raw bytes in bitmap, not as a path as in shareNoteImage.
     */
    @CompApiMethod
    void shareNoteLink(final Activity activity, final String title, final String href, final String desc, final byte[] bitmap,
                       int requestCode);

    @CompApiMethod
    void shareNoteFavoriteUrl(final Activity activity, String url);

    @CompApiMethod
    void shareFavoriteUrl(final Activity activity, final String url, final int requestCode);

    /**
     * Takes a Context, no Activity and no requestCode, so no result is tied to this call.
     */
    @CompApiMethod
    void startNoteShareActivity(final Context activity, final String title, final String href, final String desc, final String icon);

    @CompApiMethod
    void updateFileNameRecentlyUsedDetailCache(String path, String localPath, String newFileName);

    @CompApiMethod
    void deleteFilesRecentFileProviderHelper(Context context, String[] paths);

    @CompApiMethod
    void collectSuccess(Context context);

    @CompApiMethod
    void checkAndUpdateRiceRightButtonState(Context context);

    @CompApiMethod
    void sendActionReceiverErrorCallback(final Context context, final int errorCode, final String errorMessage, final String filePath, final CallbackParams callbackParams);

    @CompApiMethod
    void finishSwanPickLocalImagePagerActivityForResult(final Activity activity);

    /******************CloudP2PServiceHelper Start********************/
    @CompApiMethod
    void getCloudP2PServiceHelperAccountSwitch(Context context, ResultReceiver mResultReceiver, int switchStatus);

    /**
     * Adds taskType to the three-argument overload above. The set variant below also takes isOpen.
     */
    @CompApiMethod
    void getCloudP2PServiceHelperAccountSwitch(Context context, ResultReceiver mResultReceiver, int switchStatus, int taskType);

    @CompApiMethod
    void setCloudP2PServiceHelperAccountSwitch(Context context, ResultReceiver mResultReceiver, int switchStatus, boolean isOpen, int taskType);

    /**
     * Differs from listCloudP2PServiceHelperShareDirectoryMembers only by the long[] shareTaskIds
     * argument. Results return through resultReceiver.
     */
    @CompApiMethod
    void getCloudP2PServiceHelperShareDirectoryMembers(Context context, long bduid, long pid, long[] shareTaskIds, ResultReceiver resultReceiver);

    @CompApiMethod
    void listCloudP2PServiceHelperShareDirectoryMembers(Context context, long bduid, long pid, ResultReceiver resultReceiver);

    /**
     * quotaCount is a String while quotaCheckStatus and quotaType are ints.
     */
    @CompApiMethod
    void reportTaskStatusToServer(Context context, ResultReceiver resultReceiver, long taskId, String quotaCount, int quotaCheckStatus, int quotaType);
    /******************CloudP2PServiceHelper End********************/

    /******************FormatUtils Start********************/
    @CompApiMethod
    String formatXPanFormatUtilsLocalStorageSize(long size);
    /******************FormatUtils End********************/

    /******************CloudP2PUtils Start********************/
    @CompApiMethod
    void displayAvatar(final String cloudP2PUrl, int cacheStatus, final ImageView userPortrait);

    /**
     * The three resource ids are separate ints of the same type, so swapping them still compiles.
     */
    @CompApiMethod
    void showVerifyCodeDialog(Context context, int resId, int resId1, int resId2, String value,
                                                        final VerifyCodeEditText.OnVerifyCodeEditTextListener mListener);
    /******************CloudP2PUtils End********************/

    @CompApiMethod
    Dialog buildListDialog(final Activity context, final int type, final int style, final int theme, final int backgroundId, final String[] items,
                                                 final int defLayout, final AdapterView.OnItemClickListener listener);

    /**
     * Inserts the titleId and listener maps before the layout int. A caller switching from the
     * first overload must place them there.
     */
    @CompApiMethod
    Dialog buildListDialog(final Activity context, final int type, final int style, final int theme, final int backgroundId, final String[] items,
                                                 final Map<String, Integer> titleId,
                                                 final Map<String, String> listener,
                                                 final int defLaout, final AdapterView.OnItemClickListener defStyleAttr);

    /**
     * Shares its name with FSUIRouterApi.pickNetDiskFileForResult, but here the second int is
     * viewType and the flag is allowMultiple rather than hideShareDir.
     */
    @CompApiMethod
    void pickNetDiskFileForResult(final Activity activity, final int viewType, final int requestCode, final boolean allowMultiple);

    /**
     * Builds and returns the Intent without launching it. The two selection flags are adjacent
     * booleans, so their order matters.
     */
    @CompApiMethod
    Intent getConversationActivityStartIntent(Context context, final Uri uri, final String content, final String from, final boolean cloudFileSelectionMode, final boolean multiSelectionEnable, final Bundle extras);

    /**
     * Interface methods are public anyway. Progress is reported through callback because the
     * method returns void.
     */
    @CompApiMethod
    public void queryScanGarbageProgress(final FragmentActivity activity, IQueryGarbageProgress callback);

    /**
     * Returns an Intent for the given tips text, and the caller decides when to start it.
     */
    @CompApiMethod
    Intent getRichMediaPopupActivityStartIntent(Activity activity, String tips);
}
