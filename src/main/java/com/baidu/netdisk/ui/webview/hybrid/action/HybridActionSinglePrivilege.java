package com.baidu.netdisk.ui.webview.hybrid.action;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WPJS_single_privilege getState: tells the page whether the user is a member, so it offers a
 * single purchase only to others.
 */
public class HybridActionSinglePrivilege extends HybridAction {

    public HybridActionSinglePrivilege(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onAction(ActionParam param) {
        if (isDestroy()) {
            return;
        }
        actionParam = param;
        if (!"getState".equals(param.action)) {
            handleOtherAction(param);
            return;
        }
        try {
            sendResult(param, 1, "", new JSONObject().put("isVip", AccountUtils.getInstance().isVip() ? 1 : 0));
        } catch (JSONException e) {
            sendResult(param, 0, "", new JSONObject());
        }
    }
}
