/*
 * A download-type advertise action whose click installs, confirms or skips an app download and
 * then closes the host screen for activity type 0. init must run before the click is usable, since
 * it is where mClickable is built. The click checks, in order, missing data, an already installed
 * app and an existing download task, and only then asks the user through
 * ExternalDownloadHelper.confirmAndDownload. Statistics are recorded only when the user confirms.
 */
package com.baidu.netdisk.ui.advertise.action;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.advertise.io.model.Action;
import com.baidu.netdisk.advertise.io.model.IClickable;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.Navigate;
import com.baidu.netdisk.util.ExternalDownloadHelper;

public class DownloadAction extends Action {

    private final static String TAG = "DownloadAction";
    {
        // init type
        type = "download";
    }

    public DownloadAction() {
    }

    /**
     * Copies only action and param from the given action; type stays download from the initializer
     * block.
     */
    public DownloadAction(@NonNull Action action) {
        super();
        this.action = action.action;
        this.param = action.param;
    }
    
    public void init(final Activity activity, final int activityType,
                     final String adId, final String sourceTag) {
        mClickable = new IClickable() {

            @Override
            public void click() {
                // Missing url or parameters close the screen with navigation to the main page, as
                // after a cancel.
                if(action == null || param == null){
                    finish(activityType, activity, true);
                    return;
                }
                ExternalDownloadHelper helper = new ExternalDownloadHelper();
                // An installed app ends the click without a download or navigation.
                if (helper.isAppInstalled(activity,
                        param.appPackage, param.appExt)){
                    finish(activityType, activity, false);
                    return;
                }
                // An existing task for this url and size also ends the click without navigation.
                if(helper.tryDownloadExisting(activity,
                        action, param.appSize,
                        TransferContract.DownloadTasks.buildUri(AccountUtils.getInstance().getBduss()))){
                    finish(activityType, activity, false);
                    return;
                }

                // The name joins package and version; for example, package pkg and version 3 give
                // pkg_3.apk.
                final String fileName = param.appPackage + "_" + param.appVersion + ".apk";

                // Both outcomes finish with navigation; only onConfirm records the download event.
                helper.confirmAndDownload(activity, adId, param.appName,
                        action, param.appSize, fileName, param.appPackage,
                        new ExternalDownloadHelper.ConfirmDownloadListener() {

                            @Override
                            public void onConfirm() {
                                statisticDownload(activityType, adId, sourceTag, fileName);
                                finish(activityType, activity, true);
                            }

                            @Override
                            public void onCancel() {
                                finish(activityType, activity, true);
                            }
                        });
            }
        };
    }

    /**
     * Only type 0 with a live activity is closed. MainActivity is opened first only when the
     * activity implements Navigate and shouldNavigate is true; otherwise the screen just finishes.
     */
    private void finish(int activityType, Activity activity, boolean shouldNavigate) {
        if (activityType == 0 && activity != null && !activity.isFinishing()) {
            if (activity instanceof Navigate && shouldNavigate) {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
            activity.finish();
        }
    }

    /**
     * Maps type 0 to the splash key, 1 to the cloud discovery banner key and 2 to the dsp key,
     * which also carries the source tag; 3 to 5 record nothing and other values are only logged.
     */
    private void statisticDownload(int activityType, String adId, String sourceTab, String fileName) {
        switch(activityType) {
            case 0:
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "splash_advertise_download", adId, fileName);
                break;
            case 1:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordOp("cloud_discovery_banner_download",
                                adId, fileName);
                break;
            case 3:
            case 4:
            case 5:
                // do nothing
                break;
            case 2:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .recordOp("dsp_discovery_banner_download",
                                "android-discovery-banner",
                                sourceTab,
                                adId, fileName);
                break;
            default:
                Logger2.d(TAG, "not support, do not statistics");
                break;
        }
    }
}
