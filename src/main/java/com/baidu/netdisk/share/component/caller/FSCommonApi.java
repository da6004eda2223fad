/*
 * Exposes file-system component operations to the share module through one @Keep interface whose
 * @Caller value names the provider class. Most methods take a plain Fragment, Activity or Context.
 * That lets callers ask about fragment kinds, drive title bars and back navigation, and show
 * file-manager notifications and dialogs without compiling against the concrete classes. Several
 * file-manager methods take the same int taskId and type arguments.
 */
package com.baidu.netdisk.share.component.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.cloudfile.ICreateFolderHelper;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.sharedirectory.AcceptShareDirectoryParam;
import com.baidu.netdisk.ui.sharedirectory.IShareDirectoryChangeNoticeable;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;

@Caller("com.baidu.netdisk.component.filesystem.provider.FSCommonApi")
@Keep
public interface FSCommonApi {
    @CompApiMethod
    void vipSafeBoxVipGuideHelperGuider(Context context);
    /**
     * Takes the same int taskId that the showFileManagerSuccess, showFileManagerFailed and
     * showFileManagerOngoingNotify methods below take, together with a type and a status.
     */
    @CompApiMethod
    void clearFileManagerNotification(Context context, int type, int status, int taskId);
    @CompApiMethod
    boolean isAudioServiceFileFragment(Fragment fragment);

    /**
     * Returns an ICreateFolderHelper built from an Activity, a ResultReceiver, two path strings
     * and an int type. FSCreateObjectApi.createFolderHelper returns the same type from tab, title
     * and fromPage arguments instead.
     */
    @CompApiMethod
    ICreateFolderHelper getCreateFolderHelper(Activity activity,
                                              ResultReceiver resultReceiver, String dirPath, String curPath,int type);
    @CompApiMethod
    Intent getSelectImagesPageIntent(Context context, int selectImageMaxCount);

    @CompApiMethod
    void onNetdiskFileFragmentNavigationMoreClick(Fragment fragment, View anchorView);

    @CompApiMethod
    void updateNetdiskFileFragmentTitleBar(Fragment fragment);

    @CompApiMethod
    void showFileManagerFailed(Context context, String errorMsg, String errorTitle,FileManagerBroadcastBean fileManagerRecord, int taskId,int type);

    /**
     * Returns an int limit with no arguments; showFileManagerHelperLimitDialog below takes a type,
     * a count and a DialogCtrListener.
     */
    @CompApiMethod
    int getFileManagerHelperLimit ();

    @CompApiMethod
    void showFileManagerHelperLimitDialog(Activity activity,int type,int count, DialogCtrListener dialogCtrListener);

    @CompApiMethod
    boolean isMySafeBoxFragment(Fragment fragment);

    @CompApiMethod
    void switchBaseNetdiskFragmentCategory(Fragment mBaseNetdiskFragment, int category);

    @CompApiMethod
    void showFileManagerSuccess(Context context, String toPath, int taskId, int fileType,int totalCount);

    @CompApiMethod
    String showFileManagerHelperFailedMsg(Activity activity,int errno);

    @CompApiMethod
    void showFileManagerOngoingNotify(Context context, String toPath, int taskId,int fileType, int status, int totalCount);

    /**
     * The is… methods return a boolean about a Fragment passed as the base support type, so the
     * caller needs no import of the concrete fragment class.
     */
    @CompApiMethod
    boolean isCategoryFileFragment(Fragment fragment);
    @CompApiMethod
    boolean isCategoryFileFragmentEmpty(Fragment fragment);

    @CompApiMethod
    boolean isMyNetdiskFragment(Fragment fragment);

    @CompApiMethod
    ITitleBarSelectedModeListener getRecentFileDetailFragmentTitleBarClickListener(Fragment fragment);

    @CompApiMethod
    boolean onRecentFileDetailFragmentBackKeyPressed(Fragment fragment);
    @CompApiMethod
    ICommonTitleBarClickListener getMyNetdiskFragmentTitleBarClickListener(Fragment fragment);

    @CompApiMethod
    boolean handleSecondPwdErrorMsg(Activity activity, int errno);

    @CompApiMethod
    void showCategoryFileFragmentEditModeView(Fragment fragment, int fileCategory);

    @CompApiMethod
    boolean backBaseNetdiskFragment(Fragment fragment);

    @CompApiMethod
    boolean backNetdiskFileFragmentToRoot(Fragment fragment);

    @CompApiMethod
    ICommonTitleBarClickListener getNetdiskFileFragmentTitleBarClickListener(Fragment fragment);

    @CompApiMethod
    void refreshNetdiskFileFragmentListHeaderView(Fragment fragment);

    /**
     * Builds an Intent from ids, an ownership flag and paths only, with no Context.
     * getAcceptShareDirectoryMemberActivityIntent below needs an Activity and a parameter object
     * instead.
     */
    @CompApiMethod
    Intent getSelectShareDirectoryMemberIntent(int shareId, long currentUk,
                                               boolean isFileOwner, String shareDirPath,
                                               String currentDirPath);

    @CompApiMethod
    Intent getAcceptShareDirectoryMemberActivityIntent(Activity activity, AcceptShareDirectoryParam param);

    /**
     * Takes a FragmentActivity rather than a plain Activity, along with the shared directory path
     * and an IShareDirectoryChangeNoticeable callback.
     */
    @CompApiMethod
    void onLoadChangeShareDirectoryNotificationPresenterNotification(
            FragmentActivity activity,
            String shareDirPath, IShareDirectoryChangeNoticeable changeNoticeable);

    @CompApiMethod
    boolean isNetdiskFileFragment(Fragment fragment);

    @CompApiMethod
    boolean sharedNetdiskFileFragmentToMeDirectory(Fragment fragment);
}
