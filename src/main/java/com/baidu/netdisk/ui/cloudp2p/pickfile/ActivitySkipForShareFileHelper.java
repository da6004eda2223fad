/*
 * Opens the follow-list screen for sharing, choosing its tab by whether the current account has
 * any follows in the local follows table. skipToFollowList shows a loading dialog and counts those
 * follows. With at least one, or with no network, it opens FollowListTabActivity straight away.
 * Otherwise it asks CloudP2PGroupService for diff-relation follows, and the receiver later
 * dismisses the dialog, counts again and opens the list, selecting tab index 1 if the count is
 * still zero. The activity is held only weakly, and mBundle is shared between the constructor,
 * both start paths and the receiver, which may create it or write into it.
 */
package com.baidu.netdisk.ui.cloudp2p.pickfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.KeyEvent;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudp2p.FollowListTabActivity;
import com.baidu.netdisk.ui.widget.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * 分享文件时帮助类，判断是否有百度网盘好友关系后跳转页面
 */
public class ActivitySkipForShareFileHelper {

    private Bundle mBundle;

    private Dialog mProgressDialog;

    /**
     * Created when the helper is constructed, so the Handler inside it binds to that thread's
     * looper.
     */
    private final ResultReceiver diffRelationReceiver = new DiffRelationFollowResultReceiver();

    // 通讯录结果的接收者
    private class DiffRelationFollowResultReceiver extends ResultReceiver {

        DiffRelationFollowResultReceiver() {
            // The no-argument Handler uses the current thread's Looper, so this helper must be
            // constructed on a looper thread; results are delivered on that thread.
            super(new Handler());
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Dismissed before the activity check, so the loading dialog closes even when the
            // activity is gone or finishing.
            dismissDialog();
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Counted again after the service call, so follows fetched meanwhile can switch this
            // to the default tab.
            if (hasBaiduYunFollows(activity)) {
                FollowListTabActivity.startFollowListTabActivity(activity, mBundle);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("guide_sharefile_baiduyunfollows_show");
            } else {
                // Index 1 selects the second tab when there are no local followers. This writes
                // into mBundle, so a missing bundle is made here.
                if (mBundle == null) {
                    mBundle = new Bundle();
                }
                mBundle.putInt("EXTRA_TAB_INDEX_KEY", 1);
                FollowListTabActivity.startFollowListTabActivity(activity, mBundle);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("guide_sharefile_contactfollows_show");
            }
        }
    }

    /**
     * A weak reference, so a pending service result does not keep the activity from being
     * collected; every use checks for null and isFinishing.
     */
    private final WeakReference<Activity> activityRef;

    public ActivitySkipForShareFileHelper(Activity activity, Bundle bundle) {
        activityRef = new WeakReference<Activity>(activity);
        this.mBundle = bundle;
        // Only logged; a null bundle is passed on as is, except on the receiver's no-follows path,
        // which creates one.
        if (mBundle == null || mBundle.isEmpty()) {
            Logger2.d("ActivitySkipForShareFileHelper", "mBundle is empty ");
        }
    }

    /**
     * 判断是否存在百度网盘好友
     */
    private boolean hasBaiduYunFollows(final Activity activity) {
        // Counts rows with a COUNT(*) projection on the follows URI for the current bduss. It
        // returns true only for a count above zero; a null cursor, no first row, a zero count or
        // any exception all give false.
        int followers = 0;
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(
                    CloudP2PContract.FollowsUriBuilder.buildFollowsUri(AccountUtils.getInstance().getBduss()), new String[]{"COUNT(*)"}, null, null, null);
            if (cursor == null) {
                return false;
            }
            // If there is no first row, followers stays 0 and the method returns false.
            if (cursor.moveToFirst()) {
                followers = cursor.getInt(0);
            }

            if (followers <= 0) {
                return false;
            }
            Logger2.d("ActivitySkipForShareFileHelper", "hasBaiduYunFollows count: " + followers);
        } catch (Exception e) {
            Logger2.e("ActivitySkipForShareFileHelper", e.getMessage());
            return false;
        } finally {
            // The finally block closes the cursor on every path, including the early returns and
            // the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    private void showProgressDialog(String title, Activity activity) {
        // The dialog appears only when the activity is the top one and not finishing; otherwise
        // mProgressDialog is left unchanged and may stay null, making dismissDialog a no-op.
        if (activity == BaseActivity.getTopActivity() && !activity.isFinishing()){
        mProgressDialog = LoadingDialog.show(activity, title);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                }
                // Returns false after dismissing, so the back key still gets the dialog's default
                // handling.
                return false;
            }
        });
        } else {
            Logger2.d("ActivitySkipForShareFileHelper", "activity is not topactivity or allready finish");
        }
    }

    /**
     * Returns true only when a showing dialog was actually dismissed; the callers here ignore the
     * result.
     */
    private boolean dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            return true;
        }
        return false;
    }

    public void skipToFollowList() {
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Shown before the follows query, which runs right here on the calling thread.
        showProgressDialog(activity.getResources().getString(R.string.cloudp2p_pick_friends), activity);

        if (hasBaiduYunFollows(activity)) {
            dismissDialog();
            FollowListTabActivity.startFollowListTabActivity(activity, mBundle);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("guide_sharefile_baiduyunfollows_show");
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("cloudp2p_guide_to_follow_list_tab");
        } else if (NetworkUtils2.isConnected(NetDiskApplication.getContext())) {
            CloudP2PGroupService.getDiffRelationFollows(activity, diffRelationReceiver);
        } else {
            // Offline with no follows: opens the list with the bundle unchanged, so no tab index
            // is set, the same as the has-follows path.
            dismissDialog();
            FollowListTabActivity.startFollowListTabActivity(activity, mBundle);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("guide_sharefile_baiduyunfollows_show");
        }
    }
}
