package com.baidu.netdisk.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action.BaseViewAction;
import com.baidu.netdisk.ui.webview.hybrid.action.DialogActionHandler;
import com.baidu.netdisk.ui.webview.hybrid.action.FileActionHandler;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridAction;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionClipboard;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionForward;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionForward2;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionManager;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionPermission;
import com.baidu.netdisk.ui.webview.hybrid.action.HybridActionUiShare;
import com.baidu.netdisk.ui.webview.hybrid.action.AccountActionHandler;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.action2.ForwardParams;
import com.baidu.netdisk.ui.webview.hybrid.parser.ActionParamParser;
import com.baidu.netdisk.ui.webview.hybrid.parser.ForwardParamsParser;
import com.baidu.swan.launcher.SwanLauncher;

import java.net.URLDecoder;

public class LandingPageDispatcher {
    public static void dispatchLandingUrl(final String pushToLandingData, final Activity activity, String moduleName, String pageName) {
        // An empty string or a null activity makes the whole call do nothing.
        if (TextUtils.isEmpty(pushToLandingData) || activity == null) {
            return;
        }

        // A minimal IBaseView that only exposes the activity, so the hybrid action handlers, which
        // need a view, can run outside a web page.
        final IBaseView baseView = new IBaseView() {
            @Override
            public Activity getActivity() {
                return activity;
            }
        };

        // The prefix test also matches https, and because it runs first, any string starting with
        // http never reaches the other branches.
        if(pushToLandingData.startsWith("http")) {
            Intent intent = RichMediaActivity.getStartIntent(baseView.getActivity(), pushToLandingData);
            if (intent != null) {
                // NEW_TASK is added before starting the rich-media page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                baseView.getActivity().startActivity(intent);
            }
            // The count is recorded even when no intent could be built.
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount(moduleName,
                    true, "rich_media_web", pageName);
        } else if (pushToLandingData.startsWith("bdwpin://")) {
            ActionParam actionParam = new ActionParamParser().parse(pushToLandingData);
            // Each action kind is mapped to its handler, and getAction picks one by the parsed
            // name. When it returns null, nothing runs and nothing is counted.
            HybridAction baseAction = new HybridActionManager.Builder()
                    .setPageForwardAction(new HybridActionForward(baseView))
                    .setUiShareAction(new HybridActionUiShare(baseView))
                    .setDeviceClientAction(new BaseViewAction(baseView))
                    .setUiClipboardAction(new HybridActionClipboard(baseView))
                    .setPageCloseAction(new FileActionHandler(baseView))
                    .setEnvPermissionAction(new HybridActionPermission(baseView))
                    .setThirdAppAction(new AccountActionHandler(baseView))
                    .setNativeAction(new HybridActionForward2(baseView))
                    .setAbilityTaskAction(new DialogActionHandler(baseView))
                    .build()
                    .getAction(actionParam.mName);
            if (baseAction != null) {
                baseAction.onAction(actionParam);
                // The page value parsed from the action's params becomes the statistics label.
                ForwardParams forwardParams = new ForwardParamsParser().parse(actionParam.mParams);
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount(moduleName, true,
                        forwardParams.page, pageName);
            }
        } else if(pushToLandingData.startsWith("bdnetdisk://swan/")) { //外链唤起小程序
            SwanLauncher.openSwanApp(pushToLandingData);
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount(moduleName, true, "swan", pageName);
        } else {
            Intent intent;
            try {
                // The string is URL-decoded before parsing, so percent-escapes become characters
                // and '+' becomes a space.
                intent = Intent.parseUri(URLDecoder.decode(pushToLandingData), 0);
                // For a direct forward, the selector is cleared and the package is pinned to this
                // app. The intent is started only if it has no component or its component is in
                // this package, and the URI grant flags are removed first.
                if ("forward_type_direct".equals(intent.getStringExtra("intent_forward_type"))) {
                    intent.setSelector(null);
                    intent.setPackage(activity.getPackageName());
                    if (intent.getComponent() == null
                            || activity.getPackageName().equals(intent.getComponent().getPackageName())) {
                        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        activity.startActivity(intent);
                    }
                } else {
                    // Other intents go on only if they carry push_type; those without it are
                    // dropped silently.
                    String type = intent.getStringExtra("push_type");
                    if (!TextUtils.isEmpty(type)) {
                        PushNotificationDispatcher.dispatchPushIntent(activity, intent);
                    }
                }
            } catch (Throwable e) {
                // Any Throwable from decoding, parsing or starting the activity is caught and
                // logged.
                Logger2.e("LandingPageDispatcher", "Parse data to intent error .data >> " + pushToLandingData);
            }
        }
    }
}
