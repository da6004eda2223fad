/*
 * Declares the calls other components make into the main module's provider: sharing, permissions,
 * dialogs, main-screen navigation, recent-file cache updates, task reporting and account-switch
 * requests. Every method here that takes a ResultReceiver returns void, so its result arrives
 * through that receiver rather than as a return value. Others return an Intent, Dialog, Fragment
 * or Class-free helper that the caller then starts, shows or uses itself.
 */
package com.baidu.netdisk.share.component.caller;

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
     * shareBySerect and shareByLink both return void and report through mResultReceiver. Their two
     * int ids come in opposite orders: decodeRes then submitRedId here, submintRedId then
     * decodeRes in shareByLink.
     */
    @CompApiMethod
    void shareBySerect(Context mActivity, ResultReceiver mResultReceiver,
                       ArrayList<String> paths, int shareDoc, String prms, int decodeRes, int submitRedId);

    @CompApiMethod
    void shareByLink(Context mActivity, ResultReceiver mResultReceiver, ArrayList<String> paths, int submintRedId, int decodeRes);

    /**
     * totalBytes is a long, so sizes above the int range, such as 3,000,000,000 bytes, pass in
     * without overflow.
     */
    @CompApiMethod
    String formatXPanFormatUtilsLocalStorageSize(long totalBytes);

    @CompApiMethod
    void shareFavoriteUrl(Activity mActivity, String url, int errCode);

    @CompApiMethod
    void shareNoteFavoriteUrl(Activity mActivity, String content);

    /**
     * thumb is raw bytes, so the caller must encode the thumbnail before calling.
     */
    @CompApiMethod
    void shareNoteLink(Activity activity, String url, String title, String desc, byte[] thumb, int shareType);

    @CompApiMethod
    void shareNoteImage(Activity activity, String path, int shareType);

    /**
     * 开放接口 向外部回调错误信息.
     *
     * @param context context
     * @param type    type
     * @param toast   toast
     * @param error   error
     * @param params  params
     */
    @CompApiMethod
    void sendActionReceiverErrorCallback(Context context, int type, String toast, String error, CallbackParams params);

    @CompApiMethod
    void startSettingActivity(Activity activity);

    /**
     * 显示音频圈页面
     *
     * @param activity Activity
     */
    @CompApiMethod
    void showAudioCircle(Activity activity);

    @CompApiMethod
    Intent getConversationActivityStartIntent(Context context, Uri conversationType, String intentData,
                                              String pic, boolean isShowData, boolean isShowNote, Bundle bundle);

    @CompApiMethod
    boolean isAudioServiceMainActivity(Activity activity);

    @CompApiMethod
    void displayAvatar(String object, int defPhoto, ImageView iconVoice);

    @CompApiMethod
    boolean isInMyResrouce(CloudFile infoFile);

    @CompApiMethod
    void statisticMyResourcePreview(CloudFile infoFile);

    /**
     * Pair each call with unregActivityStackHelper, using the same Handler instance for both.
     */
    @CompApiMethod
    void regActivityStackHelper(Handler mHandler);

    @CompApiMethod
    void unregActivityStackHelper(Handler mHandler);

    @CompApiMethod
    boolean isHomeActivity(Activity context);

    @CompApiMethod
    boolean isMyNetdiskActivity(Activity activity);

    @CompApiMethod
    void completeTaskScore(Context context, String reading);

    @CompApiMethod
    void hideMainActivityTabs(Activity activity);

    @CompApiMethod
    void showMainActivityTabs(Activity activity);

    @CompApiMethod
    Fragment initSecondPwdWebViewFragment(FragmentTransaction transaction, Activity activity, String url);

    @CompApiMethod
    boolean requesetpermissions(Activity activity, String[] permissions, int requestCode);

    /**
     * Takes the same String[] as requesetpermissions, letting a caller check the current state
     * before asking.
     */
    @CompApiMethod
    boolean isAllPermissionGranted(Activity activity, String[] permissions);

    @CompApiMethod
    void startPermissionDialogActivity(Activity activity, String[] permissions, int requestCodeForPermission);

    @CompApiMethod
    void statisticPreviewAction(int appType, CloudFile absCloudFile);

    /**
     * Both buildListDialog overloads return the Dialog, so showing it is the caller's job. This
     * one also takes idMap and chineseMap, both keyed by String.
     */
    @CompApiMethod
    Dialog buildListDialog(Activity mActivity, int title, int defaultCheckedItem, int yesTextId, int noTextId, String[] data, Map<String, Integer> idMap, Map<String, String> chineseMap, int language, AdapterView.OnItemClickListener onItemClickListener);

    @CompApiMethod
    Dialog buildListDialog(Activity mActivity, int title, int defaultCheckedItem, int yesTextId, int noTextId, String[] data, int language, AdapterView.OnItemClickListener onItemClickListener);

    /**
     * The recent-file cache calls take paths or fsids as Strings. A caller holding long fsids must
     * convert them before calling deleteByFsidRecentlyUsedDetailCache.
     */
    @CompApiMethod
    void updateFileNameRecentlyUsedDetailCache(String toPath, String src, String dest);

    @CompApiMethod
    void deleteFilesRecentFileProviderHelper(Context appContext, String[] path);

    @CompApiMethod
    void deleteByFsidRecentlyUsedDetailCache(String[] fsidStrs);

    @CompApiMethod
    boolean openNetDiskFile(Activity mActivity, long fsid, String serverName);

    @CompApiMethod
    FragmentActivity getMyNetdiskActivityTopActivity();

    @CompApiMethod
    void openMyNetdiskActivitySafeBox(Activity mActivity);

    @CompApiMethod
    boolean backMainActivity(Activity mActivity);

    /**
     * Same shape as FSUIRouterApi.pickNetDiskFileForResult, but a source int and a canScan flag
     * take the place of enterMode and autoBackup.
     */
    @CompApiMethod
    void pickNetDiskFileForResult(Activity mActivity, int requestCode, int source, boolean canScan);

    @CompApiMethod
    void showMyNetdiskActivityUserGuideOnResume(Activity mActivity);

    @CompApiMethod
    void showMyNetdiskActivityUserGuide(Activity mActivity);

    @CompApiMethod
    void startNavigateActivity(Activity activity);

    @CompApiMethod
    void startNoteShareActivity(Context context, String bduss, String uname, String objId, String type);

    @CompApiMethod
    IUpdateHelper getVersionUpdateHelper();

    @CompApiMethod
    boolean isMainActivity(Activity mActivity);

    // --------------------------------------- RichMediaPopupActivity -----------------------------------------------

    @CompApiMethod
    Intent getRichMediaPopupActivityStartIntent(Activity activity, String link);

    @CompApiMethod
    void finishSwanPickLocalImagePagerActivityForResult(Activity webViewBaseActivity);

    @CompApiMethod
    boolean isShareTask(String action);

    /**
     * taskId is a long and the outcome arrives through resultReceiver. action and resCode are ints
     * the caller supplies as they are.
     */
    @CompApiMethod
    void reportTaskStatusToServer(Context application, ResultReceiver resultReceiver, long taskId, String url, int action, int resCode);

    @CompApiMethod
    boolean isAppBackupConfigAutoBackupOpen();

    /**
     * Both restart calls take BaseActivity, not plain Activity. isAppBackupConfigAutoBackupOpen is
     * the related check of the backup setting.
     */
    @CompApiMethod
    void restartPhotoBackupIfOpen(BaseActivity mActivity);

    @CompApiMethod
    void restartVideoBackupIfOpen(BaseActivity mActivity);

    @CompApiMethod
    void reportZipOpen(CloudFile cloudFile);

    /**
     * The two getCloudP2PServiceHelperAccountSwitch overloads differ only in requestCode, which
     * the second inserts before port. Both return void and answer through the ResultReceiver.
     */
    @CompApiMethod
    void getCloudP2PServiceHelperAccountSwitch(Context applicationContext, ResultReceiver mAccountSwitchCallback,
                                               int port);

    @CompApiMethod
    void getCloudP2PServiceHelperAccountSwitch(Context mActivity, ResultReceiver receiver, int requestCode, int port);

    /**
     * The setter counterpart: selected is the value to set, while requestCode and port work as in
     * the four-argument getter.
     */
    @CompApiMethod
    void setCloudP2PServiceHelperAccountSwitch(Context applicationContext,
                                               ResultReceiver resultReceiver, int requestCode,
                                               boolean selected, int port);
    @CompApiMethod
    void doTaskScore(Activity activity, long fid, long uk);
    @CompApiMethod
    void checkAndUpdateRiceRightButtonState(Context view);

    @CompApiMethod
    void showVerifyCodeDialog(Context mActivity, int mTransferId, int mShareType, int decodeRid,
                              String selfPhoto, VerifyCodeEditText.OnVerifyCodeEditTextListener mOnVerifyCodeEditTextListener);

    /**
     * listCloudP2PServiceHelperShareDirectoryMembers and
     * getCloudP2PServiceHelperShareDirectoryMembers differ only by removeMemberUkArray, a long
     * array the caller passes. Both answer through resultReceiver.
     */
    @CompApiMethod
    void listCloudP2PServiceHelperShareDirectoryMembers(Context applicationContext, long directoryId, long shareId, ResultReceiver resultReceiver);

    @CompApiMethod
    void getCloudP2PServiceHelperShareDirectoryMembers(Context applicationContext, long directoryId, long shareId, long[] removeMemberUkArray, ResultReceiver resultReceiver);

    /**
     * Progress reaches the caller through the IQueryGarbageProgress it passes, not through a
     * return value.
     */
    @CompApiMethod
    void queryScanGarbageProgress(FragmentActivity activity, IQueryGarbageProgress iQueryGarbageProgress);
    @CompApiMethod
    void collectSuccess(Context activity);
}
