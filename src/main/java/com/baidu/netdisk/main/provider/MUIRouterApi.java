/*
 * Routes other components to screens and dialogs that live in the main module. Most methods
 * forward their arguments to a static starter or to a new helper object. A few build the Intent
 * here, such as the note share screen, the settings screen and the album cover picker.
 * startNavigateActivity reads the shared activity stack kept by BaseActivity to choose between
 * bringing up MainActivity and opening Navigate. Several methods cast the passed Activity to a
 * concrete screen type, so they only work when called with that screen.
 */
package com.baidu.netdisk.main.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.SelectAlbumCoverActivity;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.main.caller.ShareConstantFacade;
import com.baidu.netdisk.main.caller.ShareCreateFacade;
import com.baidu.netdisk.plugins.accessor.helper.AccessorHelper;
import com.baidu.netdisk.ui.BTDownloadDialogActivity;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.Navigate;
import com.baidu.netdisk.ui.SettingsActivity;
import com.baidu.netdisk.ui.aiapps.AiAppsSelectDialog;
import com.baidu.netdisk.ui.cloudfile.HomeActivity;
import com.baidu.netdisk.ui.cloudfile.MyNetdiskActivity;
import com.baidu.netdisk.ui.cloudfile.SupportAudioPlayerActivity;
import com.baidu.netdisk.ui.cloudp2p.BindPhoneActivity;
import com.baidu.netdisk.ui.cloudp2p.FollowListTabActivity;
import com.baidu.netdisk.ui.cloudp2p.UserInfoActivity;
import com.baidu.netdisk.ui.cloudp2p.pickfile.ActivitySkipForShareFileHelper;
import com.baidu.netdisk.ui.gc.GarbageMainActivity;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.manager.DialogManager;
import com.baidu.netdisk.ui.permission.view.PermissionDialogActivity;
import com.baidu.netdisk.ui.permission.view.PermissionListActivity;
import com.baidu.netdisk.ui.preview.OpenFileHelper;
import com.baidu.netdisk.ui.webview.CommonWebViewActivity;
import com.baidu.swan.model.SwanCloudFile;

import java.util.ArrayList;
import java.util.Stack;

@Keep
@Provider(value ="com.baidu.netdisk.main.provider.MUIRouterApi")
public class MUIRouterApi {

    /**
     * The target class and all four extra keys come from ShareConstantFacade rather than being
     * named here. FLAG_ACTIVITY_NEW_TASK is needed because the parameter is a plain Context, and
     * Android requires a new task when an activity is started from a non-Activity context.
     */
    @CompApiMethod
    public void startNoteShareActivity(Context activity, String mClouldId, String mFilter, String mName, String mFlag) {
        Intent intent = new Intent(activity,ShareConstantFacade.getShareCoverActivityClass());
        intent.putExtra(ShareConstantFacade.getNoteId(),mClouldId);
        intent.putExtra(ShareConstantFacade.getNoteContent(),mFilter);
        intent.putExtra(ShareConstantFacade.getNoteShareDir(),mName);
        intent.putExtra(ShareConstantFacade.getNoteDate(), mFlag);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @CompApiMethod
    public void startPermissionDialogActivity(Activity target, String[] requestPermissions,int callerStatus) {
        PermissionDialogActivity.startPermissionDialogActivity(target,requestPermissions,callerStatus);
    }
    /**
     * A null activity is silently ignored, as it is in shareNoteFavoriteUrl and
     * startNavigateActivity.
     */
    @CompApiMethod
    public void startSettingActivity(Activity activity) {
        if(activity!=null){
            Intent intent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(intent);
        }
    }

    @CompApiMethod
    public void shareNoteFavoriteUrl(Activity activity,String clouldId) {
        if(activity!=null){
            ShareCreateFacade.createNoteFavoriteShareDialog(activity, clouldId);
        }
    }

    /**
     * Only the bottom of the stack, at index 0, is checked. If it is a HomeActivity or
     * MyNetdiskActivity, MainActivity is started with SINGLE_TOP and CLEAR_TOP, so an instance
     * already in the task is reused and the activities above it are finished. Otherwise, including
     * when the stack is empty, a new Navigate screen opens.
     */
    @CompApiMethod
    public void startNavigateActivity(Activity activity) {
        if(activity!=null){

            Stack<FragmentActivity> activityStack = BaseActivity.getActivityStack();

            if (activityStack.size() > 0) {
                Activity activityBottom = activityStack.get(0);
                if (activityBottom!=null && ((activityBottom instanceof HomeActivity) || (activityBottom instanceof MyNetdiskActivity))) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    // This return stops the fall-through that would also launch Navigate.
                    return;
                }
            }

            Intent intent = new Intent(activity, Navigate.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 我的网盘
     */
    @CompApiMethod
    public void startMyNetdiskActivityPropertyAlbumFragmentForResult(Activity activity, CloudFile file, int requestCode) {
        // The cast is unchecked, so any activity that is not a MyNetdiskActivity throws
        // ClassCastException. The same activity is also passed again as the first argument.
        MyNetdiskActivity myNetdiskActivity = (MyNetdiskActivity)activity;
        myNetdiskActivity.startPropertyAlbumFragmentForResult(activity, file, requestCode);
    }

    /**
     * 通用首页
     */
    @CompApiMethod
    public void startPropertyAlbumFragmentForResult(Activity activity, CloudFile file, int requestCode) {
        // The same unchecked-cast rule applies here, but the activity must be a HomeActivity.
        HomeActivity baseActivity = (HomeActivity)activity;
        baseActivity.startPropertyAlbumFragmentForResult(activity, file, requestCode);
    }

    @CompApiMethod
    public void onPopFragmentSupportAudioPlayerActivity(Activity activity) {
        // Unlike the casts above, this checks the type first, so other activities are ignored.
        if (activity instanceof SupportAudioPlayerActivity) {
            ((SupportAudioPlayerActivity)activity).onPopFragment(false);
        }
    }

    @CompApiMethod
    public void startMyNetdiskActivityShareToMeDirectory(Activity activity,CloudFile file) {
        // Requires a MyNetdiskActivity; any other type throws ClassCastException.
        MyNetdiskActivity mActivity = (MyNetdiskActivity) activity;
        mActivity.startShareToMeDirectoryActivity(file);
    }

    @CompApiMethod
    public void startPermissionListActivity(Activity context, String[] requestPermissions,int callerStatus) {
        PermissionListActivity.startPermissionListActivity(context,requestPermissions,callerStatus);
    }

    @CompApiMethod
    public void startPermissionListActivity(Activity context) {
        PermissionListActivity.startPermissionListActivity(context);
    }

    /**
     * The intent is built from parent but launched through fragment, so the result is delivered to
     * the fragment's onActivityResult.
     */
    @CompApiMethod
    public void startSelectAlbumCoverActivityForResult(Activity parent, Fragment fragment, long extra,CloudFile file,int property,int requestCode) {
        Intent intent = new Intent(parent, SelectAlbumCoverActivity.class);
        intent.putExtra("extra_file", file);
        // The birthday extra is added only for positive values; for example, 0 or -1 leaves the
        // key out entirely rather than storing a non-positive value.
        if (extra > 0) {
            intent.putExtra("extra_baby_birthday", extra);
        }
        intent.putExtra("extra_property", property);
        fragment.startActivityForResult(intent,requestCode);
    }

    @CompApiMethod
    public void startBindPhoneActivityForResult(Activity parent,int tag,int requestCode) {
        BindPhoneActivity.startBindPhoneActivityForResult(parent, tag, requestCode);
    }

    @CompApiMethod
    public void startCommonWebViewActivity(Context parent, String extra) {
        CommonWebViewActivity.startActivity(parent, extra);
    }

    /**
     * clouldId, requestCode and flag are all longs here and are passed unchanged to
     * UserInfoActivity.
     */
    @CompApiMethod
    public void startUserInfoActivityForResult(Fragment parent,long clouldId,long requestCode,long flag,String dataString,int tag){
        UserInfoActivity.startUserInfoActivityForResult(parent, clouldId, requestCode, flag, dataString,tag);
    }

    /**
     * There are two overloads, one taking a single CloudFile and one taking a list of
     * SwanCloudFile, and both go to AiAppsSelectDialog.startActivity.
     */
    @CompApiMethod
    public void startAiAppsSelectDialog(Context parent, CloudFile extra,String extra2) {
        AiAppsSelectDialog.startActivity(parent, extra, extra2);
    }

    @CompApiMethod
    public void startAiAppsSelectDialog(Context parent, ArrayList<SwanCloudFile> extra,String extra2) {
        AiAppsSelectDialog.startActivity(parent, extra, extra2);
    }

    @CompApiMethod
    public void startOpenFileHelperOpenActivityWithFiles(CloudFile extra, Context parent,ArrayList<String> extra2) {
        // Each OpenFileHelper call in this class uses a fresh helper instance.
        new OpenFileHelper().openFileWithList(extra, parent, extra2);
    }

    @CompApiMethod
    public void startOpenFileHelperOpenDirWithPropertyActivity(Activity parent,CloudFile extra) {
        new OpenFileHelper().openPropertyFile(parent, extra);
    }

    @CompApiMethod
    public void startOpenFileHelper2OpenDirActivityForResult(Activity parent,CloudFile file,int requestCode) {
        new OpenFileHelper().openFileForResult(parent, file, requestCode);
    }

    @CompApiMethod
    public void startBaiduYunFollowTabActivity(Activity parent,Bundle bundle) {
        // The bundle goes to the helper's constructor, and skipToFollowList then works from it.
        new ActivitySkipForShareFileHelper(parent, bundle).skipToFollowList();
    }

    @CompApiMethod
    public void startAccessorHelperInnerActivity(Context parent,Intent intent) {
        new AccessorHelper().startInnerActivity(parent, intent);
    }

    @CompApiMethod
    public void startFollowListTabActivityForResult(Fragment parent, int requestCode,CloudFile extra,int tag) {
        FollowListTabActivity.startFollowListTabActivityForResult(parent, requestCode, extra, tag);
    }

    @CompApiMethod
    public void startFollowListTabActivityForResult(Fragment parent, int requestCode,int tag,ArrayList<String> list) {
        FollowListTabActivity.startFollowListTabActivityForResult(parent, requestCode, tag, list);
    }

    @CompApiMethod
    public void startBTDownloadDialogActivity(Activity parent,Uri uri) {
        BTDownloadDialogActivity.startActivity(parent, uri);
    }

    /**
     * 是否使用2g/3g流量下载
     *
     * @param ctrListener  dialog控制接口
     */
    @CompApiMethod
    public void showWiFiOnlyDialogByAddTaskOn2G3G(boolean showCheckbox, DialogCtrListener ctrListener,
                                                  boolean hasPause) {
        DialogManager.getInstance().showWiFiOnlyDialogByAddTaskOn2G3G(showCheckbox, ctrListener, hasPause);
    }
    @CompApiMethod
    public void startGarbageMainActivity(FragmentActivity parent) {
        // GarbageMainActivity supplies its own start intent, with the literal 1 passed through,
        // and parent starts it directly.
        parent.startActivity(GarbageMainActivity.getStartIntent(parent, 1));
    }
}
