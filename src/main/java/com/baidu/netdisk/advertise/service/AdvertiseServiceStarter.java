/*
 * Builds and starts service intents for the advertising actions, one static method per action.
 * Each method checks the account, builds a base service intent carrying bduss, uid and the result
 * callback, then sets the action and the extras that action needs. The intent is then started with
 * a per-action number. The action strings and extra keys must match the ones the service
 * dispatches on.
 */
package com.baidu.netdisk.advertise.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.android.util.device.DeviceDisplayUtils;

public class AdvertiseServiceStarter extends BaseServiceHelper {

    public static Intent createIntent(Context context, String bduss, String uid, ResultReceiver callback) {
        // Adds service type 20 to the base intent. Every method in this class builds its intent
        // through here.
        return BaseServiceHelper.createServiceIntent(context, bduss, uid, callback).putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 20);
    }

    /**
     * 拉取广告
     */
    public static void getAdvertisesTab(Context context, ResultReceiver callback) {

        // If the login check fails, no intent is started. The callback is passed to the check so
        // it can be told.
        if (!checkLogin(context, callback)) {
            return;
        }

        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        // The tab request sends the device screen size. getAdvertise sends the width and height
        // supplied by its caller instead.
        int height = DeviceDisplayUtils.getScreenHeight();
        int width = DeviceDisplayUtils.getScreenWidth();

        // Each action is started with its own number, from 161 for the tab fetch through 168 for
        // the splash analytics.
        startTargetVersionService(161, context,
                createIntent(context, bduss, uid, callback)
                        .setAction("com.baidu.netdisk.ACTION_GET_ADVERTISES_TAB")
                        .putExtra("com.baidu.netdisk.advertise.extra.EXTRA_WIDTH", width)
                        .putExtra("com.baidu.netdisk.advertise.extra.EXTRA_HEIGHT", height));
    }

    /**
     * 获取广告
     */
    public static void getAdvertise(Context context, ResultReceiver callback,
                                    String posId, String adId, int width, int height, boolean multi) {

        if (!checkLogin(context, callback)) {
            return;
        }

        // Credentials are read from the account singleton when the intent is built, not when the
        // job runs.
        startTargetVersionService(162, context,
                createIntent(context, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid(), callback)
                        .setAction("com.baidu.netdisk.ACTION_GET_ADVERTISE")
                        .putExtra("com.baidu.netdisk.advertise.extra.EXTRA_POS_ID", posId)
                        .putExtra("com.baidu.netdisk.advertise.extra.EXTRA_AD_ID", adId)
                        .putExtra("com.baidu.netdisk.advertise.extra.EXTRA_WIDTH", width)
                        .putExtra("com.baidu.netdisk.advertise.extra.EXTRA_HEIGHT", height)
                        .putExtra("com.baidu.netdisk.advertise.extra.EXTRA_MULTI", multi)
        );
    }

    /**
     * 发送广告回调
     */
    public static void sendAdvertiseCallback(Context context, ResultReceiver callback, String callbackUrl, String posId) {
        if (!checkLogin(context, callback)) {
            return;
        }

        // The callback URL and position ID travel as extras to the low-priority callback job.
        startTargetVersionService(163, context,
                createIntent(context, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid(), callback)
                        .setAction("com.baidu.netdisk.SEND_ADVERTISE_CALLBACK")
                        .putExtra("com.baidu.netdisk.advertise.extra.EXTRA_CALLBACK_URL", callbackUrl)
                        .putExtra("com.baidu.netdisk.advertise.extra.EXTRA_POS_ID", posId));
    }

    /**
     * 预下载广告视频
     * @param clearExpiredVideo true：清理过期视频
     */
    public static void downloadVideoPreload(Context context, boolean clearExpiredVideo, ResultReceiver callback) {
        if (!checkLogin(context, callback)) {
            return;
        }

        // The clearExpiredVideo flag rides as an extra. The service hands the whole intent to the
        // preload job, which reads it.
        startTargetVersionService(164, context,
                createIntent(context, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid(), callback)
                        .setAction("com.baidu.netdisk.DOWNLOAD_VIDEO_PRELOAD")
                        .putExtra("com.baidu.netdisk.advertise.extra.EXTRA_CLEAR_EXPIRED_VIDEO", clearExpiredVideo));
    }

    /**
     * 清理过期视频
     */
    public static void clearExpiredVideo(Context context, ResultReceiver callback) {
        if (!checkLogin(context, callback)) {
            return;
        }

        // Apart from the account credentials, this intent carries no extras, because the cleanup
        // job needs no input.
        startTargetVersionService(165, context,
                createIntent(context, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid(), callback)
                        .setAction("com.baidu.netdisk.CLEAR_EXPIRED_VIDEO"));
    }

    /**
     * Get the video advertisement.
     *
     * @param context the {@link android.content.Context}.
     * @param callback the callback.
     * @param path the video path.
     */
    public static void getVideoAdvertisement(Context context, ResultReceiver callback, String path) {
        // These methods read the credentials first and pass them to checkAccount explicitly,
        // instead of calling checkLogin.
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();

        if (!checkAccount(context, callback, bduss, uid)) {
            return;
        }

        startTargetVersionService(166, context,
                createIntent(context, bduss, uid, callback)
                        .setAction("com.baidu.netdisk.ACTION_GET_VIDEO_ADVERTISEMENT")
                        .putExtra("com.baidu.netdisk.EXTRA_PATH", path));
    }

    /**
     * Get the video media information.
     *
     * @param context the {@link android.content.Context}.
     * @param callback the callback.
     * @param path the video path.
     */
    public static void getVideoMediaInfo(Context context, ResultReceiver callback, String path) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();

        if (!checkAccount(context, callback, bduss, uid)) {
            return;
        }

        startTargetVersionService(167, context,
                createIntent(context, bduss, uid, callback)
                        .setAction("com.baidu.netdisk.ACTION_GET_VIDEO_MEDIA_INFO")
                        .putExtra("com.baidu.netdisk.EXTRA_PATH", path));
    }

    /**
     * 开屏广告show日志发送
     *
     * 这里不用处理返回结果
     */
    public static void sendSplashAdShowAnalytics(Context context, String url) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();

        // There is no callback here, so a failed check and the job's outcome go unreported to the
        // caller.
        if (!checkAccount(context, null, bduss, uid)) {
            return;
        }

        // The analytics URL is sent under the path extra key, so the job must read it from there.
        startTargetVersionService(168, context,
                createIntent(context, bduss, uid, null)
                        .setAction("com.baidu.netdisk.ACTION_SEDN_SPLASH_AD_SHOW_ANALYTICS")
                        .putExtra("com.baidu.netdisk.EXTRA_PATH", url));
    }
}
