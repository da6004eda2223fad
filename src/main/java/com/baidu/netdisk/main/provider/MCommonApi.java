/*
 * Exposes operations of the main app module to other components, with each method marked as a
 * component API method and nearly all of them forwarding straight to an app class. The operations
 * cover share screens and dialogs, permission requests, navigation between the main activities,
 * recent-file stores, cloud P2P group service calls, backup restarts and online task reporting.
 * The class keeps no state apart from its log tag, so each call stands alone and callers need no
 * particular order. Several methods act only when the passed activity or context is of one
 * specific type and quietly do nothing otherwise. Results come back as return values (booleans,
 * dialogs, intents, a fragment) or later through a ResultReceiver or listener the caller supplies.
 */
package com.baidu.netdisk.main.provider;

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
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.audioservice.ui.view.AudioServiceMainActivity;
import com.baidu.netdisk.backup.album.PhotoBackupManager;
import com.baidu.netdisk.backup.album.VideoBackupService;
import com.baidu.netdisk.backup.appbackup.storage.config.AppBackupConfig;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.gc.io.parser.model.QueryInfo;
import com.baidu.netdisk.gc.service.IQueryGarbageProgress;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.main.caller.ShareCaller;
import com.baidu.netdisk.main.caller.ShareConstantFacade;
import com.baidu.netdisk.main.caller.ShareCreateFacade;
import com.baidu.netdisk.open.service.ActionReceiver;
import com.baidu.netdisk.open.service.CallbackParams;
import com.baidu.netdisk.recent.ui.MyResourceStatistics;
import com.baidu.netdisk.recent.report.RecentReportHelper;
import com.baidu.netdisk.recent.provider.RecentFileProviderHelper;
import com.baidu.netdisk.recent.ui.presenter.RecentlyUsedDetailCache;
import com.baidu.netdisk.share.service.ShareService;
import com.baidu.netdisk.task.OnlineTaskManager;
import com.baidu.netdisk.task.TaskScoreManager;
import com.baidu.netdisk.ui.ContactsPickActivity;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.Navigate;
import com.baidu.netdisk.ui.SettingsActivity;
import com.baidu.netdisk.ui.cloudfile.HomeActivity;
import com.baidu.netdisk.ui.cloudfile.MyNetdiskActivity;
import com.baidu.netdisk.ui.cloudp2p.ConversationActivity;
import com.baidu.netdisk.ui.cloudp2p.RichMediaPopupActivity;
import com.baidu.netdisk.ui.cloudp2p.VerifyCodeDialog;
import com.baidu.netdisk.ui.cloudp2p.VerifyCodeEditText;
import com.baidu.netdisk.ui.cloudp2p.pickfile.PickOneNetdiskFileActivity;
import com.baidu.netdisk.ui.cloudp2p.presenter.MyQrcodeSharePresenter;
import com.baidu.netdisk.ui.gc.IQueryGarbageProgressView;
import com.baidu.netdisk.ui.gc.presenter.QueryGarbageProgressPresenter;
import com.baidu.netdisk.ui.localfile.aiapps.SwanPickLocalImagePagerActivity;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter;
import com.baidu.netdisk.ui.permission.view.PermissionDialogActivity;
import com.baidu.netdisk.ui.preview.OpenFileHelper;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;
import com.baidu.netdisk.ui.secondpwd.SecondPwdPresenter2;
import com.baidu.netdisk.ui.userguide.UserGuideManager;
import com.baidu.netdisk.ui.versionupdate.IUpdateHelper;
import com.baidu.netdisk.ui.versionupdate.VersionUpdateHelper;
import com.baidu.netdisk.ui.webview.BaseWebChromeClient;
import com.baidu.netdisk.ui.webview.CookieSyncUrlLoader;
import com.baidu.netdisk.ui.webview.CookieSyncer;
import com.baidu.netdisk.ui.webview.WebViewDownloadListener;
import com.baidu.netdisk.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisk.util.ActivityStackHelper;
import com.baidu.netdisk.util.imageloader.AvatarImageLoader;
import com.baidu.netdisk.xpan.utils.XPanFormatUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;

import org.jetbrains.annotations.Nullable;

/**
 * 组件通用接口
 *
 */
@Provider("com.baidu.netdisk.main.provider.MCommonApi")
@Keep
public class MCommonApi {
    /**
     * Used only as the log tag when setting the second-password fragment's arguments fails.
     */
    private static final String TAG = "MCommonApi";

    /**
     * 打开便签分享
     *
     * @param context
     * @param id
     * @param content
     * @param shareDir
     * @param date
     */
    @CompApiMethod
    public void startNoteShareActivity(Context context, String id, String content, String shareDir, String date) {
        // The target activity class and every extra key come from ShareConstantFacade at call
        // time, so this method never spells out the share screen's class or key names itself.
        Intent intent = new Intent(context, ShareConstantFacade.getShareCoverActivityClass());
        intent.putExtra(ShareConstantFacade.getNoteId(), id);
        intent.putExtra(ShareConstantFacade.getNoteContent(), content);
        intent.putExtra(ShareConstantFacade.getNoteShareDir(), shareDir);
        intent.putExtra(ShareConstantFacade.getNoteDate(), date);
        // NEW_TASK lets the start succeed when context is not an Activity, for example an
        // application context, where Android would otherwise throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 请求权限
     *
     * @param activity
     * @param permissions
     * @param requestCode
     */
    @CompApiMethod
    public void startPermissionDialogActivity(Activity activity, String[] permissions, int requestCode) {
        // requestCode and the permission array are passed through unchanged; this method adds no
        // checks of its own.
        PermissionDialogActivity.startPermissionDialogActivity(activity, permissions, requestCode);
    }

    /**
     * 启动设置页面
     *
     * @param activity
     */
    @CompApiMethod
    public void startSettingActivity(Activity activity) {
        // A null activity means nothing is started and no error is raised.
        if (activity != null) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        }
    }

    /**
     * share note favorite url
     *
     * @param context
     * @param extString
     */
    @CompApiMethod
    public void shareNoteFavoriteUrl(Activity context, String extString) {
        // The dialog is built and shown in one step, so the caller gets no handle to it; a null
        // activity skips both.
        if (context != null) {
            ShareCreateFacade.createNoteFavoriteShareDialog(context,
                    extString).show();
        }
    }

    /**
     * share note url
     */
    @CompApiMethod
    void shareFavoriteUrl(Activity context, String extString, int share_flag) {
        // context and share_flag are handed to ShareCaller without a null check, so any null
        // handling is left to ShareCaller.
        ShareCaller.noteShare(context, extString, share_flag);
    }

    /**
     * share note image
     */
    @CompApiMethod
    void shareNoteImage(Activity activity, String imageUrl, int share_flag) {
        // A new presenter is created for each share and not kept, so no state carries from one
        // share to the next.
        MyQrcodeSharePresenter presenter = new MyQrcodeSharePresenter(activity);
        presenter.shareImage(share_flag, imageUrl);
    }

    /**
     * share note link
     *
     * @param thumbData 缩略图Bitmap的byte数组
     */
    @CompApiMethod
    void shareNoteLink(Activity activity, String url, String title, String description, byte[] thumbData, int share_flag) {
        // thumbData is the thumbnail bitmap as bytes, passed on unchanged together with the link
        // text and share_flag.
        MyQrcodeSharePresenter presenter = new MyQrcodeSharePresenter(activity);
        presenter.shareLink(share_flag, url, title, description, thumbData);
    }

    /**
     * 启动导航页；栈底为首页时回到 MainActivity
     *
     * @param context
     */
    @CompApiMethod
    public void startNavigateActivity(Activity context) {
        if (context != null) {
            // On a java.util.Stack, get(0) returns the earliest-pushed element, that is the bottom
            // of the stack, which is what the check below inspects.
            Stack<FragmentActivity> activityStack = BaseActivity.getActivityStack();
            if (activityStack.size() > 0) {
                Activity topActivity = activityStack.get(0);
                if (topActivity != null) {
                    // Example: a stack of [HomeActivity, A, B] takes this branch. CLEAR_TOP with
                    // SINGLE_TOP finishes anything above an existing MainActivity in the task, and
                    // that instance gets the intent via onNewIntent instead of being recreated.
                    // Navigate is then not started.
                    if (topActivity instanceof HomeActivity || topActivity instanceof MyNetdiskActivity) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                        return;
                    }
                }
            }
            // Reached when the stack is empty, its bottom entry is null, or the bottom is some
            // other activity type; Navigate is started with no extra flags.
            context.startActivity(new Intent(context, Navigate.class));
        }
    }


    /**
     * 发布收藏广播
     *
     * @param context
     */
    @CompApiMethod
    void collectSuccess(Context context) {
        // The broadcast stays in this process, so only receivers registered through
        // LocalBroadcastManager for this action string get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.baidu.netdisk.action.ACTION_NOTE_SERVICE_NEW"));
    }

    /**
     * 任务得分
     */
    @CompApiMethod
    void doTaskScore(Activity context, long taskScore, long ext) {
        // The source tag "netdisk_activity" is fixed for every call made through this API; only
        // taskScore and ext vary.
        TaskScoreManager.getInstance().doTaskScore(context, taskScore, ext,
                "netdisk_activity");
    }

    /**
     * 完成某些任务得分
     *
     * @param context 当下Activity
     * @param type    action
     */
    @CompApiMethod
    void completeTaskScore(Context context, String type) {
        TaskScoreManager.getInstance().completeTaskScore(context, type);
    }


    /**
     * 选择网盘文件
     *
     * @param mActivity
     * @param requestCode
     * @param pickType
     * @param fillGoneStyle
     */
    @CompApiMethod
    void pickNetDiskFileForResult(Activity mActivity, int requestCode, int pickType, boolean fillGoneStyle) {
        // The two true arguments are fixed for every caller; only requestCode, pickType and
        // fillGoneStyle come from the caller.
        PickOneNetdiskFileActivity.startActivityForResult(mActivity, requestCode,
                pickType, true, true, fillGoneStyle);
    }

    /**
     * 打开网盘文件
     *
     * @param fileSize    网盘文件大小
     * @param path        网盘文件path
     * @return 返回值判定文件是否能被打开
     */
    @CompApiMethod
    boolean openNetDiskFile(Activity activity,long fileSize,String path) {
        // A new OpenFileHelper is made per call, and its boolean is returned as is, telling the
        // caller whether the file could be opened.
        return new OpenFileHelper().openNetDiskFile(activity, fileSize,path);
    }

    /**
     * 判断文件是否在我的资源中
     */
    @CompApiMethod
    public boolean isInMyResrouce(CloudFile cloudFile) {
        // This method and the three reporting methods below are plain static delegates to
        // MyResourceStatistics and RecentReportHelper, with nothing checked or changed here.
        return MyResourceStatistics.isInMyResrouce(cloudFile);
    }

    /**
     * 上报我的资源中的预览行为
     */
    @CompApiMethod
    public void statisticMyResourcePreview(CloudFile cloudFile) {
        MyResourceStatistics.statisticMyResourcePreview(cloudFile);
    }

    /**
     * 统计所有打开类文件的行为
     */
    @CompApiMethod
    public void statisticPreviewAction(int fileType, CloudFile cloudFile) {
        MyResourceStatistics.statisticPreviewAction(fileType, cloudFile);
    }


    /**
     * 上报zip打开数据
     */
    @CompApiMethod
    public void reportZipOpen(CloudFile cloudFile) {
        RecentReportHelper.reportZipOpen(cloudFile);
    }

    /**
     * 头像显示
     */
    @CompApiMethod
    public void displayAvatar(String portraitUrl, int userSex, ImageView avatar) {
        AvatarImageLoader.getInstance().displayAvatar(portraitUrl, userSex, avatar);
    }

    /**
     * A fresh DialogBuilder is used per call, and the dialog it builds is returned to the caller;
     * cancellable is an int and is forwarded as given.
     */
    @CompApiMethod
    public Dialog buildListDialog(Activity activity, int defaultIndex, int topTitleText, int negativeButtonText, int cancellable
            , String[] items, int width, AdapterView.OnItemClickListener itemClick) {
        return new DialogBuilder().buildListDialog(activity, defaultIndex, topTitleText,
                negativeButtonText, cancellable, items, width, itemClick);
    }

    /**
     * Overload that also forwards the itemImageRes and itemText maps to DialogBuilder's matching
     * overload; the other arguments behave as in the shorter form.
     */
    @CompApiMethod
    public Dialog buildListDialog(Activity activity, int defaultIndex, int topTitleText, int negativeButtonText, int cancellable
            , String[] items, Map<String, Integer> itemImageRes, Map<String, String> itemText, int width,
            AdapterView.OnItemClickListener itemClick) {
        return new DialogBuilder().buildListDialog(activity, defaultIndex, topTitleText, negativeButtonText,
                cancellable, items, itemImageRes, itemText, width, itemClick);
    }

    @CompApiMethod
    public IUpdateHelper getVersionUpdateHelper() {
        // The helper is returned typed as IUpdateHelper, so callers depend only on that interface
        // and not on VersionUpdateHelper.
        return VersionUpdateHelper.getInstance();
    }

    @CompApiMethod
    public void showMyNetdiskActivityUserGuide(Activity activity) {
        // instanceof is false for null and for any other activity type, so those calls do nothing;
        // a null guide manager also means nothing is shown.
        if (activity instanceof MyNetdiskActivity) {
            UserGuideManager userGuideManager = ((MyNetdiskActivity) activity).getUserGuideManager();
            if (userGuideManager != null) userGuideManager.show();
        }

    }

    @CompApiMethod
    public void showMyNetdiskActivityUserGuideOnResume(Activity activity) {
        // Same guard as the method above, but it forwards the onResume step to the guide manager
        // instead of show.
        if (activity instanceof MyNetdiskActivity) {
            UserGuideManager userGuideManager = ((MyNetdiskActivity) activity).getUserGuideManager();
            if (userGuideManager != null) userGuideManager.onResume();
        }
    }

    @CompApiMethod
    public void showMainActivityTabs(Activity activity) {
        // Callers must pass a MainActivity or null: any other activity fails this cast, while null
        // passes it and is skipped by the check below. The same holds for the hide and back
        // methods.
        MainActivity mainActivity = (MainActivity) activity;
        if (mainActivity != null) {
            mainActivity.showTabs();
        }
    }

    @CompApiMethod
    public void hideMainActivityTabs(Activity activity) {
        MainActivity mainActivity = (MainActivity) activity;
        if (mainActivity != null) {
            mainActivity.hideTabs();
        }
    }

    @CompApiMethod
    public boolean backMainActivity(Activity activity) {
        // Returns true only when a non-null MainActivity was told to go back; null gives false.
        MainActivity mainActivity = (MainActivity) activity;
        if (mainActivity != null) {
            mainActivity.back();
            return true;
        }
        return false;
    }

    @CompApiMethod
    public boolean isMainActivity(Activity activity) {
        // This check and the matching ones below return false for null, because instanceof never
        // matches null.
        if (activity instanceof MainActivity) {
            return true;
        }
        return false;
    }

    @CompApiMethod
    public boolean isMyNetdiskActivity(Activity activity) {
        if (activity instanceof MyNetdiskActivity) {
            return true;
        }
        return false;
    }

    @CompApiMethod
    public FragmentActivity getMyNetdiskActivityTopActivity() {
        // Static accessor on MyNetdiskActivity, so it works without the caller holding any
        // activity instance.
        return MyNetdiskActivity.getTopActivity();
    }

    @CompApiMethod
    public void openMyNetdiskActivitySafeBox(Activity activity) {
        // A null activity, or any activity that is not a MyNetdiskActivity, leaves the safe box
        // unopened.
        if (activity == null) return;
        if (activity instanceof MyNetdiskActivity) {
            ((MyNetdiskActivity) activity).openSafeBox();
        }
    }

    @CompApiMethod
    public boolean isAudioServiceMainActivity(Activity activity) {
        if (activity instanceof AudioServiceMainActivity) {
            return true;
        }
        return false;
    }

    @CompApiMethod
    public boolean isHomeActivity(Activity activity) {
        if (activity instanceof HomeActivity) {
            return true;
        }
        return false;
    }

    @CompApiMethod
    public void deleteFilesRecentFileProviderHelper(Context context, String[] fsIds) {
        // Removes the ids only through RecentFileProviderHelper; the in-memory
        // RecentlyUsedDetailCache is cleared by the separate method below, so each store is
        // reached by its own call.
        new RecentFileProviderHelper().deleteFiles(context, fsIds);
    }

    @CompApiMethod
    public void deleteByFsidRecentlyUsedDetailCache(String[] fsIds) {
        RecentlyUsedDetailCache.getInstance().deleteByFsid(fsIds);
    }

    @CompApiMethod
    public void updateFileNameRecentlyUsedDetailCache(String fsId, String path, String newFileName) {
        // Updates the cached name for one fsId and path in the shared cache instance.
        RecentlyUsedDetailCache.getInstance().updateFileName(fsId, path, newFileName);
    }

    @CompApiMethod
    public void showVerifyCodeDialog(Context context, int appID, int contactID, int second, String phoneNumber, VerifyCodeEditText.OnVerifyCodeEditTextListener onVerifyCodeEditTextListener) {
        // second, phoneNumber and the listener are passed through to the static
        // VerifyCodeDialog.show.
        VerifyCodeDialog.show(context, appID, contactID, second, phoneNumber, onVerifyCodeEditTextListener);
    }

    /**
     * The backup service is fetched by the fixed name "video_backup_service" and cast, and
     * restartIfOpen is called on whatever getService returns; the photo variant below does the
     * same under "photo_backup_service".
     */
    @CompApiMethod
    public void restartVideoBackupIfOpen(BaseActivity activity) {
        ((VideoBackupService) activity.getService("video_backup_service")).restartIfOpen();
    }

    @CompApiMethod
    public void restartPhotoBackupIfOpen(BaseActivity activity) {
        ((PhotoBackupManager) activity.getService("photo_backup_service")).restartIfOpen();
    }

    @CompApiMethod
    public Fragment initSecondPwdWebViewFragment(FragmentTransaction transaction, Activity activity, String url) {
        // The bundle is sized for its single entry, the URL stored under "extra_url".
        Bundle mBundle = new Bundle(1);
        mBundle.putString("extra_url", url);
        // The fragment gets a second-password presenter, a chrome client, a download listener and
        // a URL loader that syncs cookies through a CookieSyncer bound to this activity.
        Fragment webViewFragment = new WebViewFragmentBuilder()
                .setPresenter(new SecondPwdPresenter2(activity))
                .setWebChromeClient(new BaseWebChromeClient())
                .setDownloadListener(new WebViewDownloadListener())
                .setUrlLoader(new CookieSyncUrlLoader(new CookieSyncer(activity)))
                .build();
        // Any exception here is logged and the method carries on, so the fragment is then added
        // without its URL argument.
        try {
            webViewFragment.setArguments(mBundle);
        } catch (Exception e) {
            NetDiskLog.e(TAG, e.getMessage(), e);
        }
        // The fragment is placed in the R.id.content container under the tag
        // "BaseWebViewFragment", so it can later be found by that tag.
        transaction.add(R.id.content, webViewFragment, "BaseWebViewFragment");
        // commitAllowingStateLoss does not throw after the host has saved its state, which
        // commit() would; the cost is that this change may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        // The commit runs asynchronously, so the returned fragment may not yet be attached when
        // the caller receives it.
        return webViewFragment;
    }

    @CompApiMethod
    public void finishSwanPickLocalImagePagerActivityForResult(Activity activity) {
        // Activities that are null or already finishing are skipped, so finishForResult is not
        // called on one that is being torn down; other activity types are ignored below.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if(activity instanceof SwanPickLocalImagePagerActivity){
            ((SwanPickLocalImagePagerActivity)activity).finishForResult(false);
        }
    }

    @CompApiMethod
    public Intent getConversationActivityStartIntent(Context packageContext, Uri uri, String mimetype,
                                                     String extraRefererString,
                                                     boolean needFinishMainActivitySharedTaskID,
                                                     boolean needFinishMainActivity,
                                                     Bundle extras) {
                // Pure pass-through: all flags and extras go unchanged to
                // ConversationActivity.getStartIntent, and the built intent is returned without
                // being started.
                return ConversationActivity.getStartIntent(packageContext, uri, mimetype, extraRefererString,
                        needFinishMainActivitySharedTaskID, needFinishMainActivity, extras);
    }

    @CompApiMethod
    public void regActivityStackHelper(Handler handler) {
        // Pairs with unregActivityStackHelper, which takes the same Handler to undo this
        // registration.
        ActivityStackHelper.register(handler);
    }

    @CompApiMethod
    public void unregActivityStackHelper(Handler handler) {
        ActivityStackHelper.unregister(handler);
    }

    @CompApiMethod
    public void listCloudP2PServiceHelperShareDirectoryMembers(Context context, long contactId, long shareid,
                                                               ResultReceiver receiver) {
        // These cloud P2P calls return nothing here; the ResultReceiver passed in is the only
        // callback handed over. Here contactId comes before shareid.
        CloudP2PGroupService.listShareDirectoryMembers(context, contactId, shareid, receiver);
    }

    @CompApiMethod
    public void setCloudP2PServiceHelperAccountSwitch(Context context, ResultReceiver resultReceiver,
                                                      int category,
                                                      boolean open, int contactId) {
        // Argument order differs from the wrapper: resultReceiver comes before context's other
        // values, with category, open and contactId last.
        CloudP2PGroupService.setAccountSwitch(context, resultReceiver, category, open, contactId);
    }

    @CompApiMethod
    public void getCloudP2PServiceHelperAccountSwitch(Context context, ResultReceiver resultReceiver,
                                                      int catagory,
                                                      int contactId) {
        // Two overloads exist; this one adds contactId, the one below omits it and calls the
        // shorter service overload.
        CloudP2PGroupService.getAccountSwitch(context, resultReceiver, catagory, contactId);
    }

    @CompApiMethod
    public void getCloudP2PServiceHelperAccountSwitch(Context context, ResultReceiver resultReceiver,
                                                      int catagory) {
        CloudP2PGroupService.getAccountSwitch(context, resultReceiver, catagory);
    }

    @CompApiMethod
    public void getCloudP2PServiceHelperShareDirectoryMembers(Context context, long shareid, long contactId, long uk[],
                                                              ResultReceiver receiver) {
        // Unlike listCloudP2PServiceHelperShareDirectoryMembers, shareid comes before contactId
        // here, and both are longs, so swapped arguments would still compile.
        CloudP2PGroupService.getShareDirectoryMembers(context, shareid, contactId, uk, receiver);
    }

    @CompApiMethod
    public void sendActionReceiverErrorCallback(Context context, int status, String req_id, String errorMsg,
                                                CallbackParams resultObject) {
        // status, req_id, errorMsg and resultObject go to ActionReceiver.sendResult unchanged;
        // nothing here limits status to error values.
        ActionReceiver.sendResult(context, status, req_id, errorMsg, resultObject);
    }

    @CompApiMethod
    public boolean isAppBackupConfigAutoBackupOpen() {
        // A new AppBackupConfig is created on each call, and the setting is read from it every
        // time.
        return new AppBackupConfig().isAutoBackupOpen();
    }

    @CompApiMethod
    public String formatXPanFormatUtilsLocalStorageSize(long size){
        return XPanFormatUtils.formatLocalStorageSize(size);
    }

    @CompApiMethod
    public void queryScanGarbageProgress(FragmentActivity activity, IQueryGarbageProgress listener) {
        // The anonymous view adapts the presenter's callbacks to the caller's listener, capturing
        // activity and listener for the life of the query.
        QueryGarbageProgressPresenter presenter = new QueryGarbageProgressPresenter(new IQueryGarbageProgressView() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void updateProgress(int progress, @Nullable QueryInfo queryInfo) {
                // Only the total size is forwarded and the progress value is ignored; a null
                // queryInfo or null listener means no callback for that update.
                if (queryInfo != null && listener != null) {
                    long totalSize = queryInfo.getTotalSize();
                    listener.onTotalSizeQueried(totalSize);
                }
            }

            // A failed query produces no call on listener, so a caller waiting for
            // onTotalSizeQueried hears nothing in that case.
            @Override
            public void queryProgressFailed() {

            }
        });
        // The presenter is not stored anywhere here; the query starts at once with the fixed
        // "prescan" type, two empty strings and false.
        presenter.startQuery("prescan", "","", false);
    }
    
    @CompApiMethod
    public void checkAndUpdateRiceRightButtonState(Context context) {
        // Contexts of any other type, and null, make this a no-op.
        if (context instanceof ContactsPickActivity) {
            ((ContactsPickActivity) context).checkAndUpdateRiceRightButtonState();
        }
    }

    @CompApiMethod
    public Intent getRichMediaPopupActivityStartIntent(Activity packageContext, String extraRefererString) {
        return RichMediaPopupActivity.getStartIntent(packageContext, extraRefererString);
    }

    /**
     * 是否是异步分享任务（任务类型 5）
     */
    @CompApiMethod
    public boolean isShareTask(String task_type) {
        // Compares the text against "5" exactly: "5" gives true, while "05", " 5", an empty string
        // or null give false.
        if (!TextUtils.isEmpty(task_type) && task_type.equals(String.valueOf(5))) {
            return true;
        }
        return false;
    }


    @CompApiMethod
    public void reportTaskStatusToServer(Context context, ResultReceiver receiver, long task_id,
                                         String task_type, int status, int errno) {
        // Null or empty types return before any report, and types other than "5" are dropped
        // without a report; the matching case passes the number 5, not the string.
        if (TextUtils.isEmpty(task_type)) return;
        if (task_type.equals(String.valueOf(5))) {
            OnlineTaskManager.getInstance().reportTaskStatus(context, receiver,
                    task_id, 5,
                    status, errno);
        }
    }

    @CompApiMethod
    public boolean isAllPermissionGranted(Activity activity, String[] permissions) {
        // A new PermissionPresenter is built per call, and its answer is returned directly; the
        // request method below works the same way.
        return new PermissionPresenter(activity).isAllPermissionGranted(permissions);
    }

    @CompApiMethod
    public boolean requesetpermissions(Activity activity, String[] permissions, int requestCode) {
        return new PermissionPresenter(activity).requestPermissions(permissions,requestCode);
    }

    @CompApiMethod
    public void shareBySerect(Context context, ResultReceiver receiver, ArrayList<String> paramArrayList, int shareType,
                              String accesses,
                              int periodDay, int groupCatalogid) {
        // The path list, access string, periodDay and groupCatalogid go to ShareService unchanged;
        // the outcome arrives through receiver.
        ShareService.shareBySerect(context, receiver, paramArrayList, shareType,
                accesses, periodDay, groupCatalogid);
    }

    @CompApiMethod
    public void shareByLink(Context context, ResultReceiver receiver, ArrayList<String> paramArrayList, int shareType,
                            int groupCatalogid) {
        // Link sharing forwards no access string or period, only the paths, share type and catalog
        // id.
        ShareService.shareByLink(context, receiver, paramArrayList, shareType, groupCatalogid);
    }


    @CompApiMethod
    public void showAudioCircle(Activity activity) {
        // The audio circle view is attached to the given activity through the shared manager
        // instance.
        AudioCircleViewManager.getInstance().attach(activity);
    }
}
