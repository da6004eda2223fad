/*
 * Declares the calls made into a file-system component's common provider: checks on which kind of
 * fragment a given Fragment is, title-bar listeners and back-key handling for those fragments,
 * transfer notifications, and intents for share-directory and image-picking pages. The interface
 * holds no state and carries no implementation. Most methods take the Activity, Context or
 * Fragment they act on as an argument. The boolean back-key methods return a flag that the caller
 * must act on itself.
 */
package com.baidu.inote.api.caller;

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
    /**
     * Returns a boolean for the given error code, so the caller branches on the result instead of
     * inspecting the code itself.
     */
    @CompApiMethod
    boolean handleSecondPwdErrorMsg(Activity activity, int errCode);

    @CompApiMethod
    String showFileManagerHelperFailedMsg(Activity activity, int errCode);

    /**
     * Returns nothing, so the caller learns the user's choice only through the DialogCtrListener
     * passed in with the two counts.
     */
    @CompApiMethod
    void showFileManagerHelperLimitDialog(Activity activity, int currentLimit, int maxCount, DialogCtrListener dialogCtrListener);

    @CompApiMethod
    ICreateFolderHelper getCreateFolderHelper(Activity activity, ResultReceiver receiver, String oldPath, String newPath, int type);

    /**
     * The is...Fragment checks take a plain Fragment and answer with a boolean. A caller that
     * holds only the base type can use them to decide which of the fragment-specific calls here
     * apply.
     */
    @CompApiMethod
    boolean isMyNetdiskFragment(Fragment fragment);

    @CompApiMethod
    ICommonTitleBarClickListener getMyNetdiskFragmentTitleBarClickListener(Fragment fragment);

    @CompApiMethod
    boolean isMySafeBoxFragment(Fragment fragment);

    // 分类
    @CompApiMethod
    boolean isCategoryFileFragment(Fragment fragment);

    /**
     * Only meaningful for a category file fragment; pair it with isCategoryFileFragment when the
     * fragment's kind is not known.
     */
    @CompApiMethod
    boolean isCategoryFileFragmentEmpty(Fragment fragment);

    @CompApiMethod
    void showCategoryFileFragmentEditModeView(Fragment fragment, int editmode);

    /**
     * category is passed as a bare int; this interface defines no range for it.
     */
    @CompApiMethod
    void switchBaseNetdiskFragmentCategory(Fragment fragment, int category);

    // 音频播放列表
    @CompApiMethod
    boolean isAudioServiceFileFragment(Fragment fragment);

    // 传输
    @CompApiMethod
    void showFileManagerFailed(Context context, String message, String error, FileManagerBroadcastBean bean, int id, int type);

    /**
     * Clearing, success and ongoing notifications all take the same taskType and notificationId
     * parameters alongside a count. These parameters are how a caller names the notification each
     * call acts on.
     */
    @CompApiMethod
    void clearFileManagerNotification(Context context, int taskType, int notificationId, int count);

    @CompApiMethod
    void showFileManagerSuccess(Context context, String message, int taskType, int notificationId, int count);

    /**
     * progress is a plain int with no range stated here. message, taskType, notificationId and
     * count are passed as in the success call.
     */
    @CompApiMethod
    void showFileManagerOngoingNotify(Context context, String message, int taskType, int notificationId, int progress, int count);

    /**
     * Takes no arguments. A caller can read the limit first and then pass it to
     * showFileManagerHelperLimitDialog as currentLimit.
     */
    @CompApiMethod
    int getFileManagerHelperLimit();

    // 开放网盘
    @CompApiMethod
    void refreshNetdiskFileFragmentListHeaderView(Fragment fragment);

    @CompApiMethod
    void updateNetdiskFileFragmentTitleBar(Fragment fragment);

    @CompApiMethod
    ICommonTitleBarClickListener getNetdiskFileFragmentTitleBarClickListener(Fragment fragment);

    @CompApiMethod
    boolean isNetdiskFileFragment(Fragment fragment);

    /**
     * What true and false mean is left to the provider, unlike backBaseNetdiskFragment, whose
     * comment spells the flag out.
     */
    @CompApiMethod
    boolean backNetdiskFileFragmentToRoot(Fragment fragment);

    // 文档
    @CompApiMethod
    Intent getSelectShareDirectoryMemberIntent(int sharePage, long shareId, boolean pick, String currentPath, String selectPathList);

    /**
     * Builds and returns the Intent without starting it. The caller must start it from the given
     * activity.
     */
    @CompApiMethod
    Intent getAcceptShareDirectoryMemberActivityIntent(Activity activity, AcceptShareDirectoryParam params);

    // 相册
    @CompApiMethod
    Intent getSelectImagesPageIntent(Context context, int mode);

    // 相册相关
    @CompApiMethod
    void vipSafeBoxVipGuideHelperGuider(Context context);

    /**
     * 返回键处理，返回false 为 finishFragment，返回true 为 无其他处理
     */
    @CompApiMethod
    boolean backBaseNetdiskFragment(Fragment fragment);

    /**
     * The callback receives any change notices about the share directory at saveGetPath, since the
     * method itself returns nothing.
     */
    @CompApiMethod
    void onLoadChangeShareDirectoryNotificationPresenterNotification(FragmentActivity activity, String saveGetPath,
                                                                     IShareDirectoryChangeNoticeable callback);

    @CompApiMethod
    ITitleBarSelectedModeListener getRecentFileDetailFragmentTitleBarClickListener(Fragment fragment);

    /**
     * The boolean return lets the caller fall back to its own back handling when the fragment does
     * not consume the key.
     */
    @CompApiMethod
    boolean onRecentFileDetailFragmentBackKeyPressed(Fragment fragment);

    /**
     * The clicked View is passed through so the provider can anchor whatever it shows to that
     * view.
     */
    @CompApiMethod
    void onNetdiskFileFragmentNavigationMoreClick(Fragment fragment, View view);

    /**
     *  处理退出分享目录
     * @param fragment
     * @return
     */
    @CompApiMethod
    boolean sharedNetdiskFileFragmentToMeDirectory(Fragment fragment);

}
