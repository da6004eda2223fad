/*
 * Handles a clicked push intent. It records the click with a target page code and picks an
 * IPushEntry by push_type, defaulting to home_page. If the entry accepts the intent and
 * HomeActivity is on the stack, the target opens from the top activity; otherwise home opens
 * first. Invalid intents open MainActivity. A second statistic records the push id, state code and
 * source code. bringAppToFront is separate and moves this app's task to the front.
 */
package com.baidu.netdisk.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.push.dispatch.PushEntryDispatcher;
import com.baidu.netdisk.push.entry.IPushEntry;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.cloudfile.HomeActivity;

import java.util.List;

public class PushNotificationDispatcher {

    public static void dispatchPushIntent(Context context, Intent intent) {
        // 先 intent 非空判断
        if (intent == null) {
            return;
        }
        Logger2.d("push610", "intent内容：" + intent.toUri(0));

        // An intent whose URI form is empty returns before any statistics are recorded.
        if (intent == null || TextUtils.isEmpty(intent.toUri(0))) {
            return;
        }

        Logger2.d("push610", "Push 下发的 Intent 信息 ："  + intent.toUri(0));

        // push通知 点击通知总数
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_notification_from_push", getPushTargetPage(intent));

        // 开始业务跳转
        Logger2.d("push610", "收到push通知，点击通知进行业务分发");

        // Selects the IPushEntry below; a missing or empty value routes to the home page entry.
        String type = intent.getStringExtra("push_type");
        if (TextUtils.isEmpty(type)) {// 没有属性 push_type 直接进首页
            type = "home_page";
        }

        // May be null when the extra is absent; it is still sent to the final statistic.
        String push_id = intent.getStringExtra("nd_push_id");


        // 开始业务分发
        // 正确获取pushId 对应 nd_push_id 这个参数
        IPushEntry iPushEntry = PushEntryDispatcher.getEntry(type);
        // Trace of the final codes: HomeActivity on the stack with a non-home top activity gives
        // source "1"; on the stack but a null or HomeActivity top gives "0"; not on the stack
        // keeps "2"; an invalid intent gives state "1" and source "2".
        String stateCode = "0"; // 参数合法
        String sourceCode = "2"; // 冷启动
        // 对intent参数进行简单的校验 针对每一个type单独进行校验
        if (iPushEntry.isValidIntent(intent)) {
            // 校验合法
            if (isHomeActivityRunning()) {
                Activity topActivity = getTopActivity();

                // A top activity that is HomeActivity itself takes the home-first path instead of
                // forwarding from it.
                if (topActivity != null && !(topActivity instanceof HomeActivity)) {
                    Logger2.d("push610", "网盘进程存在，直接从当前栈顶activity跳转到目标页面");
                    // 有 topActivity 直接从 topActivity 跳转到目标页
                    sourceCode = "1";
                    iPushEntry.startTargetActivity(topActivity);
                } else {
                    Logger2.d("push610", "网盘进程存在，获取的栈顶activity null，先进网盘首页，再打开目标页面");
                    sourceCode = "0";
                    iPushEntry.openHomeFirst(context);
                }
            } else {
                Logger2.d("push610", "网盘进程不存在，冷启动，先进入网盘首页，再打开目标页面");
                // 已经合法了，先进首页,然后结合 extra 中的 type 进行相应的处理
                iPushEntry.openHomeFirst(context);
            }
        } else {
            Logger2.d("push610", "参数非法");
            // 参数非法，进入默认的 Main
            stateCode = "1";
            sourceCode = "2";

            openMainActivity(context);
        }

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_notification_from_push_9620", push_id, stateCode, sourceCode);
    }

    private static Activity getTopActivity(){
        return BaseActivity.getTopAvailableActivity();
    }

    /**
     * Each activity is matched by the canonical class name string, so subclasses of HomeActivity
     * do not count.
     */
    private static boolean isHomeActivityRunning(){
        List<FragmentActivity> activityStack = BaseActivity.getActivityStack();
        for (Activity activity : activityStack) {
            if (TextUtils.equals(activity.getClass().getCanonicalName(),
                    "com.baidu.netdisk.ui.cloudfile.HomeActivity")) {
                // 首页在 activity 栈中
                return true;
            }
        }

        return false;
    }

    public static void bringAppToFront(Context context) {
        ActivityManager activtyManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activtyManager == null) {
            return;
        }

        // Scans up to 100 tasks and moves the first one whose top activity belongs to this
        // package; if none match, nothing happens.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activtyManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
            if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                activtyManager.moveTaskToFront(runningTaskInfo.id, 0);
                break;
            }
        }
    }

    private static void openMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Started with the caller's context and no extra flags.
        context.startActivity(intent);
    }

    private static String getPushTargetPage(Intent pushToLandingIntent) {
        // "-1" means no flag matched. The flags are tested in the order web, cloud_p2p,
        // cloud_unzip, and the first true one wins, so web and cloud_p2p both true gives "0".
        String targetPage = "-1";
        if (pushToLandingIntent.getBooleanExtra("web", false)) {
            targetPage = "0";
            Logger2.d("push610", "命中的页面为 : web");
        } else if (pushToLandingIntent.getBooleanExtra("cloud_p2p", false)) {
            targetPage = "1";
            Logger2.d("push610", "命中的页面为 : p2p");
        } else if (pushToLandingIntent.getBooleanExtra("cloud_unzip", false)) {
            targetPage = "2";
            Logger2.d("push610", "命中的页面为 : uzip");
        }
        return targetPage;
    }
}
