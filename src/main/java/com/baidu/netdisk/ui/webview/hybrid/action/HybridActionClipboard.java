/*
 * Handles a web page's hybrid request to copy text. onAction stores the request, routes "copyText"
 * to copyText and hands any other action to handleOtherAction; copyText parses the params, copies
 * the text through the host activity and answers the stored request.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;
import com.baidu.netdisk.ui.webview.hybrid.action2.ClipboardParams;
import com.baidu.netdisk.ui.webview.hybrid.parser.ClipboardParamsParser;

import org.json.JSONObject;

public class HybridActionClipboard extends HybridAction {

    public HybridActionClipboard(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onAction(ActionParam actionParam) {
        Logger2.d("HybridActionClipboard",
                "HybridActionClipboard action");

        if (isDestroy()) {
            return;
        }

        this.actionParam = actionParam;

        if ("copyText".equals(actionParam.action)) {
            copyText(actionParam.mParams);

        } else {
            handleOtherAction(actionParam);
        }

    }

    private void copyText(String params){
        ClipboardParams clipboardParams = new ClipboardParamsParser().parse(params);

        // A null parse result is the only failure path and is answered with status 0 and "params
        // error"; success answers with status 1.
        if (clipboardParams != null) {
            ClipboardTextUtils.copyToClipboard(clipboardParams.text, mBaseView.getActivity());
            sendResult(actionParam, 1, "", new JSONObject());
        } else {
            sendResult(actionParam, 0, "params error", new JSONObject());
        }

    }
}
