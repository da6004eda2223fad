/*
 * Starts share-link creation for the signed-in account. Both public methods choose a password and
 * channel, then pass through start. start checks the credentials, builds the service intent and
 * sends it with ACTION_CREATE_LINK. A public link is the case with a null password and channel 0.
 * The link comes back later through the receiver, sent by CreateShareLinkJob.
 */
package com.baidu.netdisk.share.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;

import java.util.ArrayList;

/**
 * 分享链接的服务入口：组装intent交给NetdiskService，由ShareSchedulerService执行
 */
public class ShareService extends BaseServiceHelper {

    /**
     * Also tags OfflineTaskService's progress intents, which ShareSchedulerService handles as
     * well.
     */
    public static final int SERVICE_TYPE = 60;

    /**
     * The scheduler reads the extras with these same constants, so a key changed here changes on
     * both sides.
     */
    static final String ACTION_CREATE_LINK = "com.baidu.netdisk.share.ACTION_CREATE_LINK";
    static final String EXTRA_PATHS = "com.baidu.netdisk.share.extra.PATHS";
    static final String EXTRA_PERIOD = "com.baidu.netdisk.share.extra.PERIOD";
    static final String EXTRA_PASSWORD = "com.baidu.netdisk.share.extra.PASSWORD";
    static final String EXTRA_CHANNEL = "com.baidu.netdisk.share.extra.CHANNEL";

    /**
     * 创建带提取码的链接
     *
     * @param period     有效天数，0为永久
     * @param password   提取码
     * @param channel    分享方式（4为提取码，5为卡包私密分享）
     * @param createType 发起方的分享渠道（结果由发起方按它处理）
     */
    public static void shareBySerect(Context context, ResultReceiver receiver, ArrayList<String> paths, int period,
                                     String password, int channel, int createType) {
        // The same start call as shareByLink, but with the caller's password and channel.
        start(context, receiver, paths, period, password, channel);
    }

    /**
     * 创建公开链接
     */
    public static void shareByLink(Context context, ResultReceiver receiver, ArrayList<String> paths, int period,
                                   int createType) {
        // A null password and channel 0 mark the public link; the job echoes the null password
        // back in its result bundle.
        start(context, receiver, paths, period, null, 0);
    }

    private static void start(Context context, ResultReceiver receiver, ArrayList<String> paths, int period,
                              String password, int channel) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        // On a failed check or a null intent nothing is sent, and nothing here calls the receiver.
        if (!checkRequestParams(context, receiver, bduss, uid)) {
            return;
        }
        Intent intent = createServiceIntent(context, bduss, uid, receiver);
        if (intent == null) {
            return;
        }
        // period, password and channel go out unchanged; CreateShareLinkJob passes them straight
        // to ShareApi.createLink.
        intent.setAction(ACTION_CREATE_LINK)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", SERVICE_TYPE)
                .putStringArrayListExtra(EXTRA_PATHS, paths)
                .putExtra(EXTRA_PERIOD, period)
                .putExtra(EXTRA_PASSWORD, password)
                .putExtra(EXTRA_CHANNEL, channel);
        startServiceCompat(context, intent);
    }
}
