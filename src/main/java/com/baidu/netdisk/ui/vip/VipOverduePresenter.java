/*
 * Checks whether a logged-in account should see a VIP overdue prompt, and shows that prompt as a
 * notification. checkVipOverdue registers a one-shot VIP change callback and then asks the account
 * service to refresh VIP info. The callback hands the received Parcelable to VipChangeNotifier and
 * clears its own registration. showVipOverdueNotice builds the overdue message from the current
 * VIP level and posts it through showNotification.
 */
package com.baidu.netdisk.ui.vip;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.service.AccountServiceHelper;
import com.baidu.netdisk.account.ui.PrivilegeBackgroundGuideActivity;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils;
import com.baidu.netdisk.main.caller.LoginRegisterCaller;
import com.baidu.netdisk.main.caller.VipChangeCallBack;
import com.baidu.netdisk.service.VipChangeNotifier;

/**
 * 检测vip是否有过期提示，并通过notification提示用户
 */
public class VipOverduePresenter {
    /**
     * 是否在有网络加载中
     */
    private static boolean isLoading = false;

    private final Context mContext;

    public VipOverduePresenter(Context context) {
        mContext = context;
    }

    /**
     * Returns without doing anything when logged out or while a check is already marked as
     * running.
     */
    public void checkVipOverdue() {
        if (!AccountUtils.getInstance().isLogin()) {
            return;
        }

        if (isLoading) {
            ArchitectureUtils.Logger2.d("VipOverduePresenter", "正在检测vip是否有过期提示，忽略本次请求");
            return;
        }

        ArchitectureUtils.Logger2.d("VipOverduePresenter", "开始检测vip是否有过期提示");
        isLoading = true;

        // The callback is set before refreshVipInfo is called, so it is already in place for any
        // change reported by that refresh.
        LoginRegisterCaller.addVipChangeCallback(new VipChangeCallBack() {

            @Override
            public void notify(Parcelable parcelable) {
                ArchitectureUtils.Logger2.d("VipOverduePresenter", "getvipoverdueNotificable");
                new VipChangeNotifier(mContext).notify(parcelable);
                // Passing null clears the registration, so this callback handles only one
                // notification.
                LoginRegisterCaller.addVipChangeCallback(null);
            }
        });

        AccountServiceHelper.refreshVipInfo(mContext, null, 0L);

    }

    /**
     * 发送notification信息
     *
     * @param clearable 为true时点击通知后不自动取消
     * @param intent    点击通知栏之后产生的意图
     */
    private void showNotification(Context context, String title, String content, boolean clearable, Intent intent) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The app_name resource id is used as the request code; with FLAG_UPDATE_CURRENT a later
        // call reuses the same PendingIntent and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.app_name, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // setAutoCancel gets the inverse of clearable, so the true passed by showVipOverdueNotice
        // keeps the notification after it is tapped.
        Notification notification = new NotificationCompat.Builder(context, "100001")
                .setSmallIcon(R.drawable.stat_sys_download_anim1)
                .setContentIntent(pendingIntent).setContentTitle(title)
                .setContentText(content).setAutoCancel(!clearable).build();
        // Cancelling id 20001 first removes any earlier copy before the new one is posted under
        // the same id.
        notificationManager.cancel(20001);
        notificationManager.notify(20001, notification);
    }

    public void showVipOverdueNotice() {
        int vipType;
        // SVIP is checked first, so an account reporting both levels gets type 2. For example,
        // isSvip true gives 2 and the backup_svip name; only isVip true gives 1 and backup_vip;
        // neither gives -1 and no notification.
        if (AccountUtils.getInstance().isSvip()) {
            vipType = 2;
        } else if (AccountUtils.getInstance().isVip()) {
            vipType = 1;
        } else {
            vipType = -1;
        }
        if (vipType != -1) {
            String svipName = vipType == 2 ? mContext.getString(R.string.backup_svip) : mContext.getString(R.string.backup_vip);
            String msg = mContext.getString(R.string.privilege_backup_overdue, svipName);
            String title = mContext.getString(R.string.app_name);
            showNotification(mContext, title, msg, true, PrivilegeBackgroundGuideActivity.buildVipOverdueGuideActivityIntent(mContext, (byte) vipType, null));
        }
    }
}
