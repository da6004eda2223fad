/*
 * Exposes file-system UI operations to other components from a class tagged @Provider with its own
 * fully qualified name, each entry point marked @CompApiMethod. Most fragment methods take a plain
 * Fragment and either test it with instanceof before forwarding, quietly doing nothing or
 * returning false for other types, or cast it directly, which requires the caller to pass the
 * right type. The rest forward to notification, error-message, share-directory, safe-box and
 * folder-creation helpers or build Intents. The class has no fields, so its methods can be called
 * in any order.
 */
package com.baidu.netdisk.component.filesystem.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisk.FileManagerNotificationHelper;
import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.ui.cloudfile.AudioServiceFileFragment;
import com.baidu.netdisk.ui.cloudfile.BaseNetdiskFragment;
import com.baidu.netdisk.ui.cloudfile.CategoryFileFragment;
import com.baidu.netdisk.ui.cloudfile.ICreateFolderHelper;
import com.baidu.netdisk.ui.cloudfile.MyNetdiskFragment;
import com.baidu.netdisk.ui.cloudfile.NetdiskFileFragment;
import com.baidu.netdisk.ui.cloudfile.RecentFileDetailFragment;
import com.baidu.netdisk.ui.cloudfile.ShareDirectoryNotificationPresenter;
import com.baidu.netdisk.ui.cloudfile.presenter.CloudFileErrorMessages;
import com.baidu.netdisk.ui.cloudfile.presenter.CreateFolderHelper;
import com.baidu.netdisk.ui.localfile.aiapps.SwanBucketActivity;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.secondpwd.SecondPwdErrorHandler;
import com.baidu.netdisk.ui.secondpwd.safebox.MySafeBoxFragment;
import com.baidu.netdisk.ui.secondpwd.safebox.SafeBoxVipGuideHelper;
import com.baidu.netdisk.ui.sharedirectory.AcceptShareDirectoryMemberActivity;
import com.baidu.netdisk.ui.sharedirectory.AcceptShareDirectoryParam;
import com.baidu.netdisk.ui.sharedirectory.IShareDirectoryChangeNoticeable;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;

/**
 * 普通的通用的API
 */
@Keep
@Provider("com.baidu.netdisk.component.filesystem.provider.FSCommonApi")
public class FSCommonApi {

    /**
     * Type test reused by the NetdiskFileFragment methods below; it returns false for null because
     * instanceof never matches null.
     */
    @CompApiMethod
    public boolean isNetdiskFileFragment(Fragment fragment) {
        return fragment instanceof NetdiskFileFragment;
    }

    @CompApiMethod
    public void refreshNetdiskFileFragmentListHeaderView(Fragment fragment) {
        // Guarded by the type test, so null or any other fragment is ignored instead of failing
        // the cast.
        if (isNetdiskFileFragment(fragment)) {
            ((NetdiskFileFragment) fragment).refreshListHeaderView();
        }
    }

    @CompApiMethod
    public boolean sharedNetdiskFileFragmentToMeDirectory(Fragment fragment) {
        // The && short-circuits, so the cast and getCurrentFile run only for a
        // NetdiskFileFragment; every other fragment yields false.
        return isNetdiskFileFragment(fragment) && ((NetdiskFileFragment) fragment).getCurrentFile().isSharedToMeDirectory();
    }

    @CompApiMethod
    public boolean backNetdiskFileFragmentToRoot(Fragment fragment) {
        // For a NetdiskFileFragment the result is backToRoot's own return value; otherwise
        // backToRoot is not called and false comes back.
        return isNetdiskFileFragment(fragment) && ((NetdiskFileFragment) fragment).backToRoot();
    }

    /**
     * No type check here: a fragment of another type throws ClassCastException, and null passes
     * the cast but then throws NullPointerException on the call.
     */
    @CompApiMethod
    public void onNetdiskFileFragmentNavigationMoreClick(Fragment fragment, View view) {
        ((NetdiskFileFragment) fragment).onNavigationMoreClick(view);
    }

    /**
     * Same unchecked-cast precondition as onNetdiskFileFragmentNavigationMoreClick.
     */
    @CompApiMethod
    public void updateNetdiskFileFragmentTitleBar(Fragment fragment) {
        ((NetdiskFileFragment) fragment).updateTitleBar();
    }

    @CompApiMethod
    public ICommonTitleBarClickListener getNetdiskFileFragmentTitleBarClickListener(Fragment fragment) {
        // Returns the fragment itself as the listener, which compiles only because
        // NetdiskFileFragment implements ICommonTitleBarClickListener; null comes back as null and
        // other types throw ClassCastException.
        return (NetdiskFileFragment) fragment;
    }

    @CompApiMethod
    public void showCategoryFileFragmentEditModeView(Fragment fragment, int position) {
        // Any fragment that is not a CategoryFileFragment is ignored, so position is never used
        // for it.
        if (fragment instanceof CategoryFileFragment) {
            ((CategoryFileFragment) fragment).showEditModeView(position);
        }
    }

    @CompApiMethod
    public boolean isCategoryFileFragmentEmpty(Fragment fragment) {
        if (fragment instanceof CategoryFileFragment) {
            return ((CategoryFileFragment) fragment).isEmpty();
        }
        // Other fragments, null included, get false, the same value a non-empty
        // CategoryFileFragment returns.
        return false;
    }

    @CompApiMethod
    public boolean isCategoryFileFragment(Fragment fragment) {
        return fragment instanceof CategoryFileFragment;
    }

    @CompApiMethod
    public void switchBaseNetdiskFragmentCategory(Fragment fragment, int categoryType) {
        // Checks the base type, so every subclass of BaseNetdiskFragment receives the category
        // switch.
        if (fragment instanceof BaseNetdiskFragment) {
            ((BaseNetdiskFragment) fragment).switchCategory(categoryType);
        }
    }

    @CompApiMethod
    public boolean isMyNetdiskFragment(Fragment fragment) {
        return fragment instanceof MyNetdiskFragment;
    }

    @CompApiMethod
    public ICommonTitleBarClickListener getMyNetdiskFragmentTitleBarClickListener(Fragment fragment) {
        // Same pattern as getNetdiskFileFragmentTitleBarClickListener: the MyNetdiskFragment is
        // handed back as its own listener.
        return (MyNetdiskFragment) fragment;
    }

    @CompApiMethod
    public boolean isMySafeBoxFragment(Fragment fragment) {
        return fragment instanceof MySafeBoxFragment;
    }

    @CompApiMethod
    public ITitleBarSelectedModeListener getRecentFileDetailFragmentTitleBarClickListener(Fragment fragment) {
        // Returns the fragment typed as ITitleBarSelectedModeListener; the caller must pass a
        // RecentFileDetailFragment or the cast fails.
        return (RecentFileDetailFragment) fragment;
    }

    @CompApiMethod
    public boolean onRecentFileDetailFragmentBackKeyPressed(Fragment fragment) {
        // Unchecked cast; the returned flag is exactly what onBackKeyPressed reports.
        return ((RecentFileDetailFragment) fragment).onBackKeyPressed();
    }

    @CompApiMethod
    public boolean isAudioServiceFileFragment(Fragment fragment) {
        return fragment instanceof AudioServiceFileFragment;
    }

    @CompApiMethod
    public boolean backBaseNetdiskFragment(Fragment fragment) {
        // Unlike switchBaseNetdiskFragmentCategory there is no instanceof guard, so a fragment
        // outside the BaseNetdiskFragment hierarchy throws ClassCastException.
        return ((BaseNetdiskFragment) fragment).back();
    }

    @CompApiMethod
    public void showFileManagerOngoingNotify(Context context, String content, int title,
                                             int progress, int max, int type) {
        // This and the next three notification methods pass their arguments unchanged to the
        // static FileManagerNotificationHelper method of the same name.
        FileManagerNotificationHelper.showFileManagerOngoingNotify(context, content, title, progress, max, type);
    }

    @CompApiMethod
    public void showFileManagerSuccess(Context context, String result, int type, int title, int notifyResultType) {
        FileManagerNotificationHelper.showFileManagerSuccess(context, result, type, title, notifyResultType);
    }

    @CompApiMethod
    public void showFileManagerFailed(Context context, String msg, String result, FileManagerBroadcastBean bean,
                                      int title, int max) {
        FileManagerNotificationHelper.showFileManagerFailed(context, msg, result, bean, title, max);
    }

    @CompApiMethod
    public void clearFileManagerNotification(Context context, int title, int max, int notifyResultType) {
        FileManagerNotificationHelper.clearFileManagerNotification(context, title, max, notifyResultType);
    }

    @CompApiMethod
    public void onLoadChangeShareDirectoryNotificationPresenterNotification(FragmentActivity activity,
                                                                            String path,
                                                                            IShareDirectoryChangeNoticeable noticeable) {
        // A new presenter is made on each call and no reference to it is kept here.
        new ShareDirectoryNotificationPresenter().onLoadChangeNotification(activity, path, noticeable);
    }

    @CompApiMethod
    public Intent getSelectShareDirectoryMemberIntent(int addWay, long conversationId,
                                                      boolean isGroup, String name, String portrait) {
        // The Intent carries extras only; no component or action is set here, so a target has to
        // be added before it can start anything.
        Intent intent = new Intent();
        // KEY_ADD_WAY is stored for every addWay; for example addWay 3 yields an Intent holding
        // only this extra, while 6 also gets the conversation extras.
        intent.putExtra("KEY_ADD_WAY", addWay);
        // 6: added from a conversation
        if (addWay == 6) {
            intent.putExtra("KEY_ADD_CONVERSATION_UK_OR_GID", conversationId);
            intent.putExtra("KEY_ADD_CONVERSATION_IS_GROUP", isGroup);
            intent.putExtra("KEY_ADD_CONVERSATION_NAME", name);
            // TextUtils.isEmpty covers both null and the empty string, so the avatar extra is left
            // out in either case, whereas name is stored even when null.
            if (!TextUtils.isEmpty(portrait)) {
                intent.putExtra("KEY_ADD_CONVERSATION_AVATAR", portrait);
            }
        }
        return intent;
    }

    @CompApiMethod
    public int getFileManagerHelperLimit() {
        // A fresh CloudFileErrorMessages is created on each call only to read its limit.
        return new CloudFileErrorMessages().getLimit();
    }

    @CompApiMethod
    public String showFileManagerHelperFailedMsg(Activity activity, int errorNo) {
        return CloudFileErrorMessages.getFailedMsg(activity, errorNo);
    }

    @CompApiMethod
    public void showFileManagerHelperLimitDialog(Activity activity, int extra, int type, DialogCtrListener listener) {
        CloudFileErrorMessages.showLimitDialog(activity, extra, type, listener);
    }

    @CompApiMethod
    public Intent getSelectImagesPageIntent(Context context, int type) {
        return SwanBucketActivity.getSelectImagesPageIntent(context, type);
    }

    @CompApiMethod
    public Intent getAcceptShareDirectoryMemberActivityIntent(Activity context, AcceptShareDirectoryParam params) {
        Intent intent = new Intent();
        // Unlike getSelectShareDirectoryMemberIntent, this Intent names its target class, and
        // EXTRA_FROM_WAP is set to true on every call.
        intent.setClass(context, AcceptShareDirectoryMemberActivity.class);
        intent.putExtra("EXTRA_ACCEPT_DIRECTORY_PARAMS", params);
        intent.putExtra("EXTRA_FROM_WAP", true);
        return intent;
    }

    @CompApiMethod
    public void vipSafeBoxVipGuideHelperGuider(Context context) {
        // Uses the shared SafeBoxVipGuideHelper.INSTANCE rather than building a helper.
        SafeBoxVipGuideHelper.INSTANCE.guide(context);
    }

    @CompApiMethod
    public ICreateFolderHelper getCreateFolderHelper(
            @NonNull final Activity activity,
            @Nullable final ResultReceiver resultReceiver,
            @NonNull final String path,
            @NonNull final String newFolderName,
            final int origin) {
        // Only constructs the helper; per the annotations activity, path and newFolderName must be
        // non-null while resultReceiver may be null.
        return new CreateFolderHelper(activity, resultReceiver, path, newFolderName, origin);
    }

    @CompApiMethod
    public boolean handleSecondPwdErrorMsg(Activity activity, int errorCode) {
        // Same delegation as FSSecondPwdApi.handleSecondPwdErrorHandlerError; the boolean is
        // SecondPwdErrorHandler's own result for errorCode.
        return SecondPwdErrorHandler.handleError(activity, errorCode);
    }

}
