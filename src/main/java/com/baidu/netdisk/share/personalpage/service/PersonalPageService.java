/*
 * Builds service intents for two personal-page requests, the profile fetch and the signature
 * change, for the signed-in account. Both methods read bduss and uid from AccountUtils. They stop
 * if checkRequestParams rejects those values or createServiceIntent returns null. Otherwise they
 * set an action, this class's service type and the request extras, then hand the intent to
 * startServiceCompat. The receiver passed in travels inside the intent, so results arrive through
 * it later rather than as a return value.
 */
package com.baidu.netdisk.share.personalpage.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.BaseServiceHelper;

/**
 * 个人主页的服务入口：组装intent交给NetdiskService，由PersonalPageSchedulerService执行
 */
public class PersonalPageService extends BaseServiceHelper {

    /**
     * Written into every intent built here under the EXTRA_SERVICE_TYPE key.
     */
    public static final int SERVICE_TYPE = 61;

    /**
     * The action and its two extra keys are package-private, so classes in this package can use
     * the same constants when reading the intent.
     */
    static final String ACTION_SET_USER_SIGNATURE = "com.baidu.netdisk.share.personalpage.ACTION_SET_USER_SIGNATURE";

    static final String EXTRA_SIGNATURE = "com.baidu.netdisk.share.personalpage.extra.SIGNATURE";

    static final String EXTRA_DEL_ITEM = "com.baidu.netdisk.share.personalpage.extra.DEL_ITEM";

    /**
     * 获取用户uk的个人主页信息（含签名），结果为UserInfo
     */
    public static void getUserInfo(Context context, ResultReceiver receiver, String uk) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        // On a false check nothing is started; any reply to the receiver in that case is left to
        // checkRequestParams.
        if (!checkRequestParams(context, receiver, bduss, uid)) {
            return;
        }
        Intent intent = createServiceIntent(context, bduss, uid, receiver);
        if (intent == null) {
            return;
        }
        // uk goes out as given, under the scheduler's own extra key rather than one declared here.
        intent.setAction(PersonalPageSchedulerService.ACTION_GET_USER_INFO)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", SERVICE_TYPE)
                .putExtra(PersonalPageSchedulerService.EXTRA_UK, uk);
        startServiceCompat(context, intent);
    }

    /**
     * 设置签名；delItem为"1"时删除
     */
    public static void setUserSignature(Context context, ResultReceiver receiver, String signature, String delItem) {
        String bduss = AccountUtils.getInstance().getBduss();
        String uid = AccountUtils.getInstance().getUid();
        if (!checkRequestParams(context, receiver, bduss, uid)) {
            return;
        }
        Intent intent = createServiceIntent(context, bduss, uid, receiver);
        if (intent == null) {
            return;
        }
        intent.setAction(ACTION_SET_USER_SIGNATURE)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", SERVICE_TYPE)
                .putExtra(EXTRA_SIGNATURE, signature)
                .putExtra(EXTRA_DEL_ITEM, delItem);
        startServiceCompat(context, intent);
    }
}
