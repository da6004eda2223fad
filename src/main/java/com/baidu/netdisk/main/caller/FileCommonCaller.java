/*
 * Gives this layer access to netdisk UI behaviour through an FSCommonApi implementation. That
 * behaviour covers recognising fragment kinds, refreshing headers and title bars, handling back
 * keys, switching categories, showing and clearing file-organising notifications and dialogs, and
 * building share-directory intents. Every static method fetches FSCommonApi from
 * CommunicationHub's API factory at call time, forwards its arguments unchanged and returns the
 * result. No state is kept, so there is no required call order. When no implementation comes back,
 * boolean methods return false, object methods return null, getFileManagerHelperLimit returns -1
 * and void methods do nothing.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.component.core.communication.CommunicationHub;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.sharedirectory.AcceptShareDirectoryParam;
import com.baidu.netdisk.ui.sharedirectory.IShareDirectoryChangeNoticeable;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;

/**
 * 当用到网盘上层业务的UI代码块，通过这个中间者类来调用。
 */
@SuppressWarnings("PMD.AccessorMethodGeneration")
public final class FileCommonCaller {

    /**
     * 是网盘的文件Fragment
     * @param fragment 待判断的fragment
     * @return true是网盘的文件Fragment
     */
    public static boolean isNetdiskFileFragment(final Fragment fragment) {
        // The fragment is passed on as given, and with no FSCommonApi a real netdisk file fragment
        // is reported as not being one.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            return fsCommonTool.isNetdiskFileFragment(fragment);
        }
        return false;
    }

    /**
     * 刷新网盘文件主页面FileHeaderView
     * @param fragment 网盘文件Fragment
     */
    public static void refreshNetdiskFileFragmentListHeaderView(final Fragment fragment) {
        // When FSCommonApi is unavailable this is a no-op, so the header keeps whatever it showed
        // before.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            fsCommonTool.refreshNetdiskFileFragmentListHeaderView(fragment);
        }
    }


    /**
     * 处理网盘文件主页面的返回键
     * @param fragment 该对象当做判断参数
     * @return 是否消费
     */
    public static boolean backNetdiskFileFragmentToRoot(final Fragment fragment) {
        // False means the back key was not consumed, and the caller also gets false when no
        // implementation exists, so it will treat the key as unhandled.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            return fsCommonTool.backNetdiskFileFragmentToRoot(fragment);
        }
        return false;
    }

    /**
     * Forwards the fragment and the anchor view unchanged, and nothing happens without an
     * implementation.
     */
    public static void onNetdiskFileFragmentNavigationMoreClick(final Fragment fragment, final View anchor) {
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            fsCommonTool.onNetdiskFileFragmentNavigationMoreClick(fragment, anchor);
        }
    }

    /**
     * 更新网盘文件页面的Titlebar
     * @param fragment 该对象当做判断参数
     */
    public static void updateNetdiskFileFragmentTitleBar(final Fragment fragment) {
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            fsCommonTool.updateNetdiskFileFragmentTitleBar(fragment);
        }
    }

    /**
     * 回去NetdiskFragment对应的titleBar的按钮点击响应处理类
     * @param fragment 该对象当做判断参数
     * @return 按钮点击响应处理类
     */
    public static ICommonTitleBarClickListener getNetdiskFileFragmentTitleBarClickListener(final Fragment fragment) {
        // Returns null without an implementation, so code that wires this listener into a title
        // bar must cope with a missing listener.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            return fsCommonTool.getNetdiskFileFragmentTitleBarClickListener(fragment);
        }
        return null;
    }

    /**
     * 显示分类文件Fragment的编辑模式
     * @param fragment 该对象当做判断参数
     * @param category 分类
     */
    public static void showCategoryFileFragmentEditModeView(final Fragment fragment, final int category) {
        // The category int is forwarded untouched with no range check here, so any check on it is
        // left to the implementation.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            fsCommonTool.showCategoryFileFragmentEditModeView(fragment,category);
        }
    }


    /**
     * 分类文件Fragment是否为空
     * @param fragment 该对象当做判断参数
     * @return true为空
     */
    public static boolean isCategoryFileFragmentEmpty(Fragment fragment) {
        // False is also the fallback, so with no implementation the fragment is reported as not
        // empty.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            return fsCommonTool.isCategoryFileFragmentEmpty(fragment);
        }
        return false;
    }

    /**
     * 切换分类
     * @param fragment 该对象当做判断参数
     * @param category 切换的分类
     */
   public static void switchBaseNetdiskFragmentCategory(Fragment fragment, int category) {
        // Like showCategoryFileFragmentEditModeView, this passes the category through unchecked
        // and does nothing when FSCommonApi is missing.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            fsCommonTool.switchBaseNetdiskFragmentCategory(fragment,category);
        }
    }


    /**
     * 是否为MyNetdiskFragment
     * @param fragment 该对象当做判断参数
     * @return true为MyNetdiskFragment
     */
    public static boolean isMyNetdiskFragment(final Fragment fragment) {
        // This fragment-kind check, like isNetdiskFileFragment, gives false whenever FSCommonApi
        // cannot be obtained.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            return fsCommonTool.isMyNetdiskFragment(fragment);
        }
        return false;
    }

    /**
     * 回去MyNetdiskFragment对应的titleBar的按钮点击响应处理类
     * @param fragment 该对象当做判断参数
     * @return 按钮点击响应处理类
     */
    public static ICommonTitleBarClickListener getMyNetdiskFragmentTitleBarClickListener(Fragment fragment) {
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            // The listener comes straight from the implementation, and the fallback is null.
            return fsCommonTool.getMyNetdiskFragmentTitleBarClickListener(fragment);
        }
        return null;
    }

    /**
     * 是否为MySafeBoxFragment
     * @param fragment 该对象当做判断参数
     * @return true为MySafeBoxFragment
     */
    public static boolean isMySafeBoxFragment(final Fragment fragment) {
        // This check also reports false when no implementation is available.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            return fsCommonTool.isMySafeBoxFragment(fragment);
        }
        return false;
    }

    /**
     * RecentFileDetailFragment对应的titleBar的按钮点击响应处理类
     * @param fragment 该对象当做判断参数
     * @return 按钮点击响应处理类
     */
    public static ITitleBarSelectedModeListener getRecentFileDetailFragmentTitleBarClickListener(Fragment fragment) {
        // Its return type is ITitleBarSelectedModeListener, unlike the
        // ICommonTitleBarClickListener returned by the other two title-bar getters, and it returns
        // null without an implementation.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            return fsCommonTool.getRecentFileDetailFragmentTitleBarClickListener(fragment);
        }
        return null;
    }

    /**
     * 处理回退键按下
     * @param fragment 该对象当做判断参数
     * @return true为回退键被消费
     */
    public static boolean onRecentFileDetailFragmentBackKeyPressed(final Fragment fragment) {
        // True means the implementation consumed the back key; without an implementation the
        // result is false, so the key counts as not consumed.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            return fsCommonTool.onRecentFileDetailFragmentBackKeyPressed(fragment);
        }
        return false;
    }

    /**
     * 是否是AudioServiceFileFragment
     * @param fragment 该对象当做判断参数
     * @return true为AudioServiceFileFragment
     */
    public static boolean isAudioServiceFileFragment(final Fragment fragment) {
        // Reports false both for other fragments and when FSCommonApi is missing.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            return fsCommonTool.isAudioServiceFileFragment(fragment);
        }
        return false;
    }

    /**
     * 处理返回键
     * @param fragment 调用该函数的Fragment
     * @return 是否消费
     */
    public static boolean backBaseNetdiskFragment(final Fragment fragment) {
        // Has the same fallback as backNetdiskFileFragmentToRoot: false, so the key counts as not
        // consumed.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            return fsCommonTool.backBaseNetdiskFragment(fragment);
        }
        return false;
   }

    /**
     * 显示正在整理中的通知栏
     */
    public static void showFileManagerOngoingNotify(final Context context,final String title,final int operateType
            , final int num,final int notifyId,final int alreadyCardNum) {
        // All six arguments pass straight through. showFileManagerSuccess and
        // clearFileManagerNotification also take a notifyId, which lets a caller pass one id
        // through the ongoing, success and clear steps.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            fsCommonTool.showFileManagerOngoingNotify(context, title, operateType, num, notifyId, alreadyCardNum);
        }
    }

    /**
     * 显示整理完毕的通知栏
     * @param contentText 文案
     * @param filterId 可领取会员的id
     * @param operateType 整理的类型
     * @param notifyId 通知id
     */
    public static void showFileManagerSuccess(final Context context, final String contentText, final int filterId,
                                                 final int operateType, final int notifyId) {
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            // filterId and operateType are forwarded as plain ints with no checks here.
            fsCommonTool.showFileManagerSuccess(context, contentText, filterId, operateType, notifyId);
        }
    }

    /**
     * 显示聚合失败的通知栏
     * @param contentText 文案
     * @param bean 操作类
     * @param operateType 整理的类型
     */
    public static void showFileManagerFailed(final Context context, final String title, final String contentText,
                                             final FileManagerBroadcastBean bean, final int operateType,
                                             final int currentNum) {
        // Takes a title as well as contentText, unlike showFileManagerSuccess, plus the
        // FileManagerBroadcastBean and currentNum, and all of them are forwarded unchanged.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            fsCommonTool.showFileManagerFailed(context, title,contentText,bean,operateType, currentNum);
        }
    }


    /**
     * 显示成功后自动将通知栏功能取消
     */
    public static void clearFileManagerNotification(final Context context, final int delayTime, final int notifyId,
                                                    final int currentNum) {
        // delayTime is forwarded without adjustment, so any delay is applied, if at all, inside
        // the implementation.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            fsCommonTool.clearFileManagerNotification(context,delayTime, notifyId, currentNum);
        }
    }

    /**
     * 切换共享目录消息通知时检查是否展示Dialog
     */
    public static void onLoadChangeShareDirectoryNotificationPresenterNotification(final FragmentActivity activity,
                                                                                   final String notificationList,
                                                                                   final IShareDirectoryChangeNoticeable
                                                                                           notificationListener) {
        // The notification list arrives as a String and is passed on unparsed; the decision about
        // showing a dialog and any listener callbacks happen in the implementation.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            fsCommonTool.onLoadChangeShareDirectoryNotificationPresenterNotification(activity,notificationList,
                    notificationListener);
        }
    }

    /**
     * 用于将新的成员加入到共享目录中
     */
    public static Intent getSelectShareDirectoryMemberIntent(final int fileId, final long shareUk, final boolean
            isMine, final String fileName, final String empty) {
        // Returns null when no implementation exists, so check the result before starting an
        // activity with it.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            return fsCommonTool.getSelectShareDirectoryMemberIntent(fileId, shareUk,isMine,fileName,empty);
        }
        return null;
    }

    public static int getFileManagerHelperLimit() {
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            return fsCommonTool.getFileManagerHelperLimit();
        }
        // -1 is only the fallback for a missing FSCommonApi. A caller comparing a file count
        // against it must handle this case, because for example 10 > -1 would look like the limit
        // had been passed.
        return -1;
    }

    /**
     * Returns the implementation's String result, or null without an implementation.
     */
    public static String showFileManagerHelperFailedMsg(final Activity activity, final int errorCode) {
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            return fsCommonTool.showFileManagerHelperFailedMsg(activity,errorCode);
        }
        return null;
    }

    /**
     * 当整理达到上限时，弹起弹窗
     * @param operateType 操作的类型 @{InterfaceOperateType}
     * @param totalNum 总共参与的文件
     * @param listener 按确认键的回调
     */
    public static void showFileManagerHelperLimitDialog(final Activity activity,final int operateType,final int
                                                                totalNum,final DialogCtrListener listener) {
        // Without an implementation no dialog appears, so the listener is never invoked.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            fsCommonTool.showFileManagerHelperLimitDialog(activity,operateType,totalNum, listener);
        }
    }

    public static Intent getAcceptShareDirectoryMemberActivityIntent(final Activity activity, final
    AcceptShareDirectoryParam param) {
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        // Unlike the other methods, this one keeps the result in a local that starts at null; the
        // outcome is the same, null when no implementation exists.
        Intent intent = null;
        if (fsCommonTool != null) {
            intent = fsCommonTool.getAcceptShareDirectoryMemberActivityIntent(activity,param);
        }
        return intent;
    }

    public static void vipSafeBoxVipGuideHelperGuider(final Context context) {
        // Does nothing when FSCommonApi cannot be obtained.
        FSCommonApi fsCommonTool = CommunicationHub.getInstance().getApiFactory().create(FSCommonApi.class);
        if (fsCommonTool != null) {
            fsCommonTool.vipSafeBoxVipGuideHelperGuider(context);
        }
    }
}
