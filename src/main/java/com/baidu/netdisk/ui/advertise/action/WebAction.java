/*
 * A web-type advertise action whose click opens the action url in the place that fits it. In
 * order, the click rejects an empty url, sends a swan-prefixed url to SwanLauncher, and lets
 * ExternalDownloadHelper.handleAdDownload take an app download. Otherwise it starts
 * AdvertiseContentActivity, choosing the screen by acl. With acl 0, the host activity is finished
 * after each of these hand-offs, and init must run before any click since it builds mClickable.
 */
package com.baidu.netdisk.ui.advertise.action;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisk.advertise.io.model.Action;
import com.baidu.netdisk.advertise.io.model.IClickable;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.advertise.AdvertiseContentActivity;
import com.baidu.netdisk.util.ExternalDownloadHelper;
import com.baidu.swan.launcher.SwanLauncher;

public class WebAction extends Action {

    private final static String TAG = "WebAction";

    {
        // init action type
        type = "web";
    }

    public WebAction() {
    }

    /**
     * Copies only action and param; type stays web.
     */
    public WebAction(@NonNull Action action) {
        super();
        this.action = action.action;
        this.param = action.param;
    }

    public void init(final Activity activity, final int acl,
                     final String adId, final String sourceTag,
                     final String pageTag, final int mode) {
        mClickable = new IClickable() {
            @Override
            public void click() {
                if (TextUtils.isEmpty(action)) {
                    Logger2.e(TAG, "Action url is empty!");
                    return;
                }

                // The main-page step runs before the swan app opens, and an acl 0 host is finished
                // before that call.
                if (action.startsWith(SwanLauncher.getSwanPrefix())) {
                    startMainTab(activity, acl, mode);
                    SwanLauncher.openSwanApp(action);
                    return;
                }

                // 有appExt时，先打开主页
                if (!TextUtils.isEmpty(param.appExt) && acl == 0) {
                    // With an appExt on an acl 0 host, the main page is started before the
                    // download helper runs, even when the helper then takes the click.
                    startMainPage(activity);
                    Logger2.d(TAG, "startMainPage!");
                }

                ExternalDownloadHelper downloadHelper = new ExternalDownloadHelper();
                // A true result means the helper took the click: no content screen opens, and an
                // acl 0 host is finished.
                if (downloadHelper.handleAdDownload(activity,
                        action, param.appPackage, param.appExt)) {
                    if (acl == 0) {
                        activity.finish();
                    }
                    return;
                }

                // acl 0 opens the full content screen with mode and pageTag and finishes the host.
                // acl 1 to 6 open the banner screen with type acl + 2; for example, acl 2 gives
                // type 4, and only acl 2 passes sourceTag.
                switch (acl) {
                    case 0:
                        AdvertiseContentActivity.startAdvertiseContentActivity(activity,
                                action, param.title,
                                mode, adId, pageTag, param.webPackages);
                        activity.finish();
                        break;
                    case 1:
                        AdvertiseContentActivity.startBannerActivity(activity,
                                action, param.title,
                                3,
                                adId, null, param.webPackages);
                        break;
                    case 2:
                        AdvertiseContentActivity.startBannerActivity(activity,
                                action, param.title,
                                4,
                                adId, sourceTag, param.webPackages);
                        break;
                    case 3:
                        AdvertiseContentActivity.startBannerActivity(activity,
                                action, param.title,
                                5,
                                adId, null, param.webPackages);
                        break;
                    case 4:
                        AdvertiseContentActivity.startBannerActivity(activity,
                                action, param.title,
                                6,
                                adId, null, param.webPackages);
                        break;
                    case 5:
                        AdvertiseContentActivity.startBannerActivity(activity,
                                action, param.title,
                                7,
                                adId, null, param.webPackages);
                        break;
                    case 6:
                        AdvertiseContentActivity.startBannerActivity(activity,
                                action, param.title,
                                8,
                                adId, null, param.webPackages);
                        break;
                    default:
                        Logger2.e(TAG, "pos not support yet!");
                        break;
                }
            }
        };
    }

    /**
     * Mode 1 opens the main page and any other mode opens nothing; in both cases an adsType of 0
     * finishes the activity, so acl 0 with mode 2 only closes the host.
     */
    private static void startMainTab(Activity activity, int adsType, int adsMode) {
        if (1 != adsMode) {
            if (adsType == 0) {
                activity.finish();
            }
            return;
        }

        startMainPage(activity);

        if (adsType == 0) {
            activity.finish();
        }
    }

    private static void startMainPage(Activity activity) {
        Intent mainPage = new Intent(activity, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity in the task to the front and
        // clears the screens above it instead of stacking a new one, and the tab index -1 is
        // passed in TAB_INDEX_KEY.
        mainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainPage.putExtra("TAB_INDEX_KEY", -1);
        activity.startActivity(mainPage);
    }
}
