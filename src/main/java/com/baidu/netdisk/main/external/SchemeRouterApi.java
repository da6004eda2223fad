/*
 * Routes callers to in-app screens, mostly by delegating to each screen's own start helper. Two
 * methods do more: startMainActivity builds its own Intent with a tab index, and
 * quitAndGotoMainActivity runs a logout sequence before returning to the main screen.
 */
package com.baidu.netdisk.main.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.activation.ActivationStatistics2;
import com.baidu.netdisk.statistics.activation.resend.ActivationResendHelper;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.preview.OpenImageHelper;
import com.baidu.netdisk.ui.preview.unzip.IncentivePointActivity;
import com.baidu.netdisk.ui.vip.VipActivity;
import com.baidu.netdisk.ui.webview.OfflineH5PackageActivity;
import com.baidu.netdisk.backup.pim.manager.PimBackupManager;
import com.baidu.ufosdk.FeedbackIntentFactory;

import java.util.ArrayList;

/**
 * 页面跳转入口
 *
 */
@Keep
@Provider("com.baidu.netdisk.main.external.SchemeRouterApi")
public class SchemeRouterApi {
    @CompApiMethod
    public void startMainActivity(Activity activity, int tabIndex) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TAB_INDEX_KEY", tabIndex);
        activity.startActivity(intent);
    }

    @CompApiMethod
    public void startVipActivity(Activity activity, int fromPage) {
        VipActivity.startActivity(BaseActivity.getTopActivity(), 301, fromPage);
    }

    @CompApiMethod
    public void startVipActivity(int fromPage, int currentSelectTab) {
        VipActivity.startActivity(BaseActivity.getTopActivity(), fromPage, currentSelectTab);
    }

    @CompApiMethod
    public void startUFO(Activity activity, int from) {
        activity.startActivity(FeedbackIntentFactory.getFeedbackIntent(activity, from));
    }

    @CompApiMethod
    public void startIncentiveActivity(Context context, String fromPage) {
        IncentivePointActivity.startIncentiveActivity(context, fromPage);
    }

    @CompApiMethod
    public void quitAndGotoMainActivity(Context context) {
        ActivationStatistics2.recordEvent(context, "i_stats_logout");
        NetdiskStatisticsLog.updateCount("logout_count");

        AppStatsManager.getInstance().clearStats();
        ActivationResendHelper.resendActivation(context);
        PimBackupManager.getInstance().stopBackup(7);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisk.ui.preview.player.ACTION_STOP_AUDIO_PLAY"));
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("com.baidu.netdisk.ui.MainActivity.ACTION_LOGOUT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @CompApiMethod
    public void startImagePreviewActivity(Context context, int currentIndex, ArrayList<String> filePaths) {
        new OpenImageHelper().openTradeImagePreview(context, currentIndex, filePaths);
    }

    @CompApiMethod
    public void startProductDetailWebViewActivity(Context context, String productId, String from) {
        context.startActivity(OfflineH5PackageActivity.getStartIntent(context, productId, from));
    }

}
