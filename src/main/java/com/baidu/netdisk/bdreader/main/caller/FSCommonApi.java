/*
 * Gives other modules the filesystem component's shared behaviour without linking to its classes.
 * It covers file-manager notifications, limit and error dialogs, checks on what kind of fragment a
 * Fragment is, navigation and title bars of those fragments, and builders for intents and helpers.
 * Fragments are passed as the plain support Fragment type, so any fragment can be handed in. The
 * boolean is-checks report whether that fragment is of a particular kind, which a caller can test
 * before using the calls named for that kind.
 */
package com.baidu.netdisk.bdreader.main.caller;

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

/**
 * 针对filesystem其他调用接口
 */
@Keep
@Caller("com.baidu.netdisk.component.filesystem.provider.FSCommonApi")
public interface FSCommonApi {

    /**
     * 文件管理进度展示器notification
     */
    @CompApiMethod
    void showFileManagerOngoingNotify(Context context, String title, int fileManagerId, int type, int cnt, int total);

    /**
     * Takes the same fileManagerId and type pair as the ongoing notification, with a single total
     * in place of the cnt and total progress pair.
     */
    @CompApiMethod
    void showFileManagerSuccess(Context context, String title, int fileManagerId, int type, int total);

    /**
     * The failure call also carries a message and a FileManagerBroadcastBean along with the id and
     * type pair.
     */
    @CompApiMethod
    void showFileManagerFailed(Context context, String title, String message, FileManagerBroadcastBean bean,
                               int fileManagerId, int type);

    /**
     * Takes the id and type pair shared by the three show calls above, plus an int result.
     */
    @CompApiMethod
    void clearFileManagerNotification(Context context, int fileManagerId, int type, int result);

    /**
     * 校验管理失败原因
     */
    @CompApiMethod
    String showFileManagerHelperFailedMsg(Activity activity, int result);

    @CompApiMethod
    void vipSafeBoxVipGuideHelperGuider(Context context);

    /**
     * cnt and total are the two counts shown in the dialog, and the DialogCtrListener is handed to
     * the dialog it opens.
     */
    @CompApiMethod
    void showFileManagerHelperLimitDialog(Activity activity, int cnt, int total, DialogCtrListener listener);

    @CompApiMethod
    int getFileManagerHelperLimit();

    @CompApiMethod
    void showCategoryFileFragmentEditModeView(Fragment fragment, int type);

    /**
     * Returns a boolean for the caller's back-key handling.
     */
    @CompApiMethod
    boolean onRecentFileDetailFragmentBackKeyPressed(Fragment fragment);

    @CompApiMethod
    boolean isCategoryFileFragment(Fragment fragment);

    @CompApiMethod
    boolean isNetdiskFileFragment(Fragment fragment);

    /**
     * The parameter is named for a netdisk file fragment, the kind isNetdiskFileFragment checks
     * for.
     */
    @CompApiMethod
    ICommonTitleBarClickListener getNetdiskFileFragmentTitleBarClickListener(Fragment netdiskFileFragment);

    @CompApiMethod
    boolean backBaseNetdiskFragment(Fragment fragment);

    @CompApiMethod
    boolean sharedNetdiskFileFragmentToMeDirectory(Fragment fragment);

    @CompApiMethod
    boolean backNetdiskFileFragmentToRoot(Fragment fragment);

    @CompApiMethod
    void onNetdiskFileFragmentNavigationMoreClick(Fragment fragment, View v);

    @CompApiMethod
    void refreshNetdiskFileFragmentListHeaderView(Fragment fragment);

    /**
     * Takes the host FragmentActivity, the change text as a String and an
     * IShareDirectoryChangeNoticeable callback.
     */
    @CompApiMethod
    void onLoadChangeShareDirectoryNotificationPresenterNotification(FragmentActivity activity,
                                                                     String changeShareDirectoryString,
                                                                     IShareDirectoryChangeNoticeable noticeable);

    @CompApiMethod
    void updateNetdiskFileFragmentTitleBar(Fragment fragment);

    /**
     * Builds a create-folder helper from a file name and server path, and the ResultReceiver is
     * passed in with them. FSConstantApi has int and String getters named for this helper under
     * getCreateFolderHelper2.
     */
    @CompApiMethod
    ICreateFolderHelper getCreateFolderHelper(Activity activity, ResultReceiver resultReceiver,
                                              String fileName, String serverPath, int type);

    @CompApiMethod
    ICommonTitleBarClickListener getMyNetdiskFragmentTitleBarClickListener(Fragment myNetdiskFragment);

    /**
     * category is a plain int chosen by the caller.
     */
    @CompApiMethod
    void switchBaseNetdiskFragmentCategory(Fragment fragment, int category);

    @CompApiMethod
    boolean isMyNetdiskFragment(Fragment fragment);

    @CompApiMethod
    boolean isMySafeBoxFragment(Fragment fragment);

    @CompApiMethod
    boolean isAudioServiceFileFragment(Fragment fragment);

    @CompApiMethod
    boolean isCategoryFileFragmentEmpty(Fragment fragment);

    /**
     * Builds the intent without a Context, from the type, nid, a shared-directory flag, the file
     * path and forderName.
     */
    @CompApiMethod
    Intent getSelectShareDirectoryMemberIntent(int type, long nid, boolean isSharedDir, String filePath, String forderName);

    @CompApiMethod
    Intent getAcceptShareDirectoryMemberActivityIntent(Activity activity, AcceptShareDirectoryParam param);

    @CompApiMethod
    Intent getSelectImagesPageIntent(Context context, int cloudFileSelectedCount);

    /**
     * 访问标题
     */
    @CompApiMethod
    ITitleBarSelectedModeListener getRecentFileDetailFragmentTitleBarClickListener(
            Fragment recentFileDetailFragment);

    /**
     * Both parameters are final, and the call returns a boolean for the given error number.
     */
    @CompApiMethod
    boolean handleSecondPwdErrorMsg(final Activity activity, final int errorno);
}
