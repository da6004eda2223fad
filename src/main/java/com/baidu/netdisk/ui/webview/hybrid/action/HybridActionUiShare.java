/*
 * Handles the "share" sub-action. It reads title, content and url from the call's JSON and joins
 * them into plain text. It then opens the system chooser for ACTION_SEND and answers the page. A
 * missing url gives "params error", and any other sub-action goes to the inherited handler.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.model.MallShareParam;
import com.baidu.netdisk.ui.webview.hybrid.parser.MallShareParamParser;

import org.json.JSONObject;

/**
 * WPJS_ui_share share: shares the page's title and link through the phone's share sheet.
 */
public class HybridActionUiShare extends HybridAction {

    public HybridActionUiShare(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onAction(ActionParam param) {
        if (isDestroy()) {
            return;
        }
        actionParam = param;
        if (!"share".equals(param.action)) {
            handleOtherAction(param);
            return;
        }
        MallShareParam shareParam = new MallShareParamParser().parse(param.mParams);
        // Only the url is required; title and content are each optional.
        if (shareParam == null || TextUtils.isEmpty(shareParam.url)) {
            sendResult(param, 0, "params error", new JSONObject());
            return;
        }
        // Each present part sits on its own line with the url last: title "Sale", empty content
        // and url "u" give "Sale\nu".
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(shareParam.title)) {
            text.append(shareParam.title).append('\n');
        }
        if (!TextUtils.isEmpty(shareParam.content)) {
            text.append(shareParam.content).append('\n');
        }
        text.append(shareParam.url);
        // EXTRA_SUBJECT gets the title even when it is empty or null, and the chooser shows the
        // same title as its heading.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, shareParam.title)
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        Activity activity = mBaseView.getActivity();
        try {
            activity.startActivity(Intent.createChooser(send, shareParam.title));
            // Code 1 only means the chooser was started, not that anything was shared.
            sendResult(param, 1, "", new JSONObject());
        } catch (ActivityNotFoundException e) {
            // When no activity can take the chooser intent, the page gets code 0 and "share fail".
            sendResult(param, 0, "share fail", new JSONObject());
        }
    }
}
