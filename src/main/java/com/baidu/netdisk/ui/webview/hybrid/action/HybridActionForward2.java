/*
 * Handles a page's "forward" request by parsing its params into a page name and a data string. The
 * "wallet_sdk" page opens the wallet H5 module. Any other page turns the URL-decoded data into an
 * Intent, which is either started inside this app or handed to the push dispatcher.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisk.base.PushNotificationDispatcher;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.payment.wallet.WalletProxy;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.action2.ForwardParams;
import com.baidu.netdisk.ui.webview.hybrid.parser.ForwardParamsParser;

import java.net.URLDecoder;

/**
 * action to forward page
 */
public class HybridActionForward2 extends HybridAction {
    public HybridActionForward2(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onAction(final ActionParam actionParam) {
        // 动作码不匹配直接返回
        if (!"forward".equals(actionParam.action)) {
            return;
        }

        // Without a view and activity there is no context to start anything from, so the request
        // is dropped with no reply to the page.
        if (mBaseView == null) {
            return;
        }

        Activity activity = mBaseView.getActivity();
        if (activity == null) {
            return;
        }

        ForwardParamsParser parser = new ForwardParamsParser();
        ForwardParams params = parser.parse(actionParam.mParams);

        switch (params.page) {
            case "wallet_sdk":
                new WalletProxy().openH5Module(activity, params.data, false);
                break;
            default:
                String data = params.data;
                try {
                    // The data arrives URL-encoded, so it is decoded before Intent.parseUri reads
                    // it; any parse or start failure lands in the catch below and is only logged.
                    Intent intent = Intent.parseUri(URLDecoder.decode(data), 0);
                    // Clearing the selector and masking off the four URI-grant flags stops the
                    // page-supplied intent from resolving through a selector or passing URI grants
                    // to what it starts.
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    if ("forward_type_direct".equals(intent.getStringExtra("intent_forward_type"))) {
                        // The package is pinned to this app, and any explicit component must also
                        // belong to it, so an intent naming another package is dropped.
                        intent.setPackage(activity.getPackageName());
                        if (intent.getComponent() == null
                                || activity.getPackageName().equals(intent.getComponent().getPackageName())) {
                            activity.startActivity(intent);
                        }
                    } else {
                        // Non-direct intents are acted on only when they carry a non-empty
                        // push_type extra; all others are parsed and then ignored.
                        if (!TextUtils.isEmpty(intent.getStringExtra("push_type"))) {
                            PushNotificationDispatcher.dispatchPushIntent(activity, intent);
                        }
                    }
                } catch (Throwable t) {
                    Logger2.e("HybridAction_NativeForward", "Parse data to intent error " +
                            ".data >> " + data);
                }
                break;
        }

    }

}
