/*
 * Builds intents for the app's first service class, marked with service type 14, and starts
 * authentication for an open app through them. createServiceIntent adds the BDUSS, UID and result
 * receiver extras only when each is non-null. startAuthenticate returns early when checkNetwork
 * fails. Otherwise it adds the app info, the package name and the requested categories and passes
 * the intent to startTargetVersionService with 34.
 */
package com.baidu.netdisk.open.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.open.model.AppInfo;

import java.util.ArrayList;

public class AuthService extends BaseServiceHelper {
    /**
     * 创建intent处理类
     * @param context 用上下文
     * @param bduss tmp_bduss
     * @param uid tmp-uid
     * @param receiver 用来回调
     * @return intent
     */
    public static Intent createServiceIntent(final Context context, String bduss, String uid, ResultReceiver receiver) {
        // The service type extra lets the shared first service class tell this request apart from
        // other service helpers.
        Intent intent = new Intent(context, BaseApplication.getFirstServiceClass())
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 14);
        if (bduss != null) {
            intent.putExtra("com.baidu.netdisk.extra.BDUSS", bduss);
        }
        if (uid != null) {
            intent.putExtra("com.baidu.netdisk.extra.UID", uid);
        }
        if (receiver != null) {
            intent.putExtra("com.baidu.netdisk.extra.RESULT_RECEIVER", receiver);
        }
        return intent;
    }

    public static void startAuthenticate(final Context context, final ResultReceiver receiver,
            AppInfo openApp, final String packageName, ArrayList<Integer> permission) {
        // When checkNetwork returns false, nothing is started; the receiver is passed so it can be
        // told.
        if (!checkNetwork(context, receiver)) {
            return;
        }

        // Credentials are left null here, so the intent carries only the receiver, and the package
        // name travels under the extra named ACTION.
        startTargetVersionService(34, context,
                                createServiceIntent(context, null, null, receiver)
                                .setAction("com.baidu.netdisk.open.ACTION_AUTHENTICATE")
                                .putExtra("com.baidu.netdisk.open.extra.OPEN_APP", openApp)
                                .putExtra("com.baidu.netdisk.open.extra.ACTION", packageName)
                                .putIntegerArrayListExtra("com.baidu.netdisk.open.extra.CATEGORIES", permission));
    }
}
