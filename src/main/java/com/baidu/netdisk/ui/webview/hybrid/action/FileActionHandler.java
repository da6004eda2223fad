/*
 * Handles close by answering the page with code 1 and finishing the activity; other sub-actions go
 * to handleOtherAction.
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;

import org.json.JSONObject;

/**
 * WPJS_page_close close: the page closes its screen.
 */
public class FileActionHandler extends HybridAction {

    public FileActionHandler(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onAction(ActionParam param) {
        if (isDestroy()) {
            return;
        }
        actionParam = param;
        if (!"close".equals(param.action)) {
            handleOtherAction(param);
            return;
        }
        // The answer goes out before finish, while the page is still there to receive it.
        sendResult(param, 1, "", new JSONObject());
        mBaseView.getActivity().finish();
    }
}
