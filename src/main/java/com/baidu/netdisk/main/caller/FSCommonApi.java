/*
 * Groups file-system UI calls that take the caller's own Fragment, Activity or Context and either
 * act on it or hand back a listener, Intent or helper. Fragments are passed as the support
 * Fragment base type, so callers need no compile-time link to the concrete fragment classes. The
 * boolean is...Fragment checks let a caller test which kind of fragment it holds before passing it
 * to the matching calls. The @Caller string names the provider class, and @Keep keeps the
 * interface through shrinking.
 */
package com.baidu.netdisk.main.caller;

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
 * 存放预留扩展的方法
 */
@Caller(value = "com.baidu.netdisk.component.filesystem.provider.FSCommonApi")
@Keep
public interface FSCommonApi {

    /*
     *  BaseNetdiskFragment
     */

    /**
     * 切换分类
     *
     * @param category
     * @see BaseNetdiskFragment
     */
    @CompApiMethod
    public void switchBaseNetdiskFragmentCategory(Fragment existFragment, int category);


    /*
     *  MyNetdiskFragment
     */

    /**
     * 获取MyNetdiskFragment标题栏回调接口
     *
     * @param myNetdiskFragment
     * @see MyNetdiskFragment
     */
    @CompApiMethod
    public ICommonTitleBarClickListener getMyNetdiskFragmentTitleBarClickListener(Fragment myNetdiskFragment);

    /**
     * Fragment-to-boolean check that pairs with the MyNetdiskFragment title-bar listener getter
     * above, which takes the same Fragment type.
     */
    @CompApiMethod
    public boolean isMyNetdiskFragment(Fragment fragment);


    /*
     *  NetdiskFileFragment
     */

    @CompApiMethod
    public boolean isNetdiskFileFragment(Fragment fragment);

    /**
     * Returns an ICommonTitleBarClickListener, the same listener type the MyNetdiskFragment getter
     * returns.
     */
    @CompApiMethod
    public ICommonTitleBarClickListener getNetdiskFileFragmentTitleBarClickListener(Fragment netdiskFileFragment);

    /**
     * Takes an anchor View as well as the fragment and returns nothing to the caller.
     */
    @CompApiMethod
    public void onNetdiskFileFragmentNavigationMoreClick(Fragment netdiskFileFragment, View anchorView);

    @CompApiMethod
    public void refreshNetdiskFileFragmentListHeaderView(Fragment netdiskFileFragment);

    @CompApiMethod
    public void updateNetdiskFileFragmentTitleBar(Fragment netdiskFileFragment);

    /**
     * Returns a boolean, unlike the void refresh and update calls before it, so the caller learns
     * the outcome of the call.
     */
    @CompApiMethod
    public boolean backNetdiskFileFragmentToRoot(Fragment netdiskFileFragment);


    /*
     *  MySafeBoxFragment
     */

    @CompApiMethod
    public boolean isMySafeBoxFragment(Fragment fragment);

    /**
     * SafeBoxVipGuideHelper的引导方法
     *
     * @param context
     * @see Context
     */
    @CompApiMethod
    public void vipSafeBoxVipGuideHelperGuider(Context context);


    /*
     *  ShareNetdiskFileFragment
     */

    @CompApiMethod
    public boolean sharedNetdiskFileFragmentToMeDirectory(Fragment netdiskFileFragment);


    /*
     *  CategoryFileFragment
     */

    @CompApiMethod
    public boolean isCategoryFileFragment(Fragment fragment);

    /**
     * Same Fragment-to-boolean shape as isCategoryFileFragment, for a second fragment kind.
     */
    @CompApiMethod
    public boolean isAudioServiceFileFragment(Fragment fragment);

    @CompApiMethod
    public boolean isCategoryFileFragmentEmpty(Fragment fragment);

    /**
     * The int category here has the same type as the category passed to
     * switchBaseNetdiskFragmentCategory.
     */
    @CompApiMethod
    public void showCategoryFileFragmentEditModeView(Fragment fragment, int category);


    /*
     *  CreateFolderHelper
     */

    @CompApiMethod
    public ICreateFolderHelper getCreateFolderHelper(Activity activity, ResultReceiver resultReceiver, String dirPath,
                                                     String newPath, int useType);

    /*
     *  FileManagerHelper
     */

    @CompApiMethod
    public int getFileManagerHelperLimit();

    /**
     * Takes an int error and returns a String, with the Activity passed in as well.
     */
    @CompApiMethod
    public String showFileManagerHelperFailedMsg(Activity activity, int error);

    /**
     * The int limit has the same type as the value getFileManagerHelperLimit returns, so that
     * result can be passed straight in.
     */
    @CompApiMethod
    public void showFileManagerHelperLimitDialog(Activity activity, int operationType, int limit, DialogCtrListener listener);

    ////////////////////////////Notification////////////////////////////


    @CompApiMethod
    public void clearFileManagerNotification(Context context, int operationType, int taskCount, int requestCode);

    /**
     * Takes a FileManagerBroadcastBean with the title and message strings; operationType and
     * requestCode are ints like those in the other notification calls.
     */
    @CompApiMethod
    public void showFileManagerFailed(Context context, String title, String message, FileManagerBroadcastBean fileManagerBroadcastBean, int operationType, int requestCode);

    /**
     * Takes an int progress next to the task count; this declaration fixes no range for either
     * value.
     */
    @CompApiMethod
    public void showFileManagerOngoingNotify(Context context, String message, int taskCount, int requestCode, int opType, int progress);

    @CompApiMethod
    public void showFileManagerSuccess(Context context, String title, int operationType, int taskCount, int requestCode);

    ////////////////////////////Page Related////////////////////////////

    /**
     * 显示分享目录成员列表界面
     */
    @CompApiMethod
    public Intent getSelectShareDirectoryMemberIntent(int fileState,long fid, boolean isAddMember,
                                                      String members, String inviteMembers);

    /**
     * Returns an Intent that the provider builds from the Activity and an
     * AcceptShareDirectoryParam.
     */
    @CompApiMethod
    public Intent getAcceptShareDirectoryMemberActivityIntent(Activity activity, AcceptShareDirectoryParam param);

    /**
     * The parameter is named activity, but the signature accepts any Context.
     */
    @CompApiMethod
    public Intent getSelectImagesPageIntent(Context activity, int limit);

    @CompApiMethod
    public boolean handleSecondPwdErrorMsg(Activity activity, int error);

    /**
     * Takes a FragmentActivity rather than a plain Activity, plus the share directory fsid as a
     * String and an IShareDirectoryChangeNoticeable view.
     */
    @CompApiMethod
    public void onLoadChangeShareDirectoryNotificationPresenterNotification(FragmentActivity activity, String shareDirFsid,
                                                                            IShareDirectoryChangeNoticeable view);

    @CompApiMethod
    public boolean backBaseNetdiskFragment(Fragment fragment);

    /**
     * Returns ITitleBarSelectedModeListener, a different listener type from the
     * ICommonTitleBarClickListener getters above.
     */
    @CompApiMethod
    public ITitleBarSelectedModeListener getRecentFileDetailFragmentTitleBarClickListener(Fragment fragment);

    /**
     * Returns a boolean for the given fragment, as backBaseNetdiskFragment does.
     */
    @CompApiMethod
    public boolean onRecentFileDetailFragmentBackKeyPressed(Fragment fragment);
}
