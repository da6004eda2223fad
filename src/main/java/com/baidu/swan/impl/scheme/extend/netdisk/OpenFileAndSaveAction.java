/*
 * Handles the netdisk_openFileAndSave scheme by opening a share link in a helper page and
 * reporting how that page ended. First it checks the request's params JSON. It needs a non-empty
 * cb callback id and a data object with a non-empty surl. HelperFacade then turns surl into an
 * intent, which is launched through the host activity's result dispatcher. The synchronous status
 * callback only says whether the launch was dispatched. The registered consumer later maps the
 * page's result code to an asynchronous callback on cb.
 */
package com.baidu.swan.impl.scheme.extend.netdisk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisk.component.external.api.HelperFacade;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultConsumer;
import com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultDispatcherHolder;
import com.baidu.searchbox.unitedscheme.CallbackHandler;
import com.baidu.searchbox.unitedscheme.SchemeRequest;
import com.baidu.searchbox.unitedscheme.util.SchemeUtils;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.apps.scheme.SchemeDispatcher;
import com.baidu.swan.apps.scheme.actions.SwanAppAction;

import org.json.JSONObject;

/**
 * 打开文件和保存的action
 */
public class OpenFileAndSaveAction extends SwanAppAction {
    public OpenFileAndSaveAction(SchemeDispatcher scheme) {
        // Binds this action to the scheme path that SchemeDispatcher routes to it.
        super(scheme, "/swanAPI/netdisk_openFileAndSave");
    }

    @Override
    public boolean handle(Context context, final SchemeRequest schemeRequest, final CallbackHandler callbackHandler, SwanApp swanApp) {
        // Each failed check stores an error JSON in schemeRequest.result and returns false, and no
        // callback is sent. Code 1001 is used for a missing app, a non-activity context or a
        // missing page; 201 is used for missing request fields.
        if (swanApp == null) {
            schemeRequest.result = SchemeUtils.buildJsonResult(1001, "swanApp is null");
            return false;
        }
        JSONObject joParams = SchemeUtils.getParamsJson(schemeRequest);
        if (joParams == null) {
            schemeRequest.result = SchemeUtils.buildJsonResult(201, "empty joParams");
            return false;
        }
        // optString yields an empty string when cb is absent, so one isEmpty check covers both a
        // missing and a blank id. The id is final because the result consumer reads it later.
        final String callbackId = joParams.optString("cb");
        if (TextUtils.isEmpty(callbackId)) {
            schemeRequest.result = SchemeUtils.buildJsonResult(201, "empty cb");
            return false;
        }

        JSONObject dataParams = joParams.optJSONObject("data");
        if (dataParams == null) {
            schemeRequest.result = SchemeUtils.buildJsonResult(201, "empty dataParams");
            return false;
        }

        String surl = dataParams.optString("surl");
        if (TextUtils.isEmpty(surl)) {
            schemeRequest.result = SchemeUtils.buildJsonResult(201, "empty surl");
            return false;
        }

        // HelperFacade.getShareLinkIntent takes an Activity, so a non-activity context ends the
        // request here.
        if (!(context instanceof Activity)) {
            schemeRequest.result = SchemeUtils.buildJsonResult(1001, "the context is not an activity");
            return false;
        }
        final Intent intent = HelperFacade.getShareLinkIntent((Activity) context, surl);
        // A null intent means HelperFacade offers no page for this link, which is reported as "no
        // handle page".
        if (intent == null) {
            schemeRequest.result = SchemeUtils.buildJsonResult(1001, "no handle page");
            return false;
        }

        // The consumer runs after the launched page finishes, and it returns true on every path.
        boolean dispatchResult = dispatchIntentForResult(context, intent, new ActivityResultConsumer() {
            @Override
            public boolean onActivityResult(com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultDispatcher resultDispatcher, int resultCode, Intent data) {
                // RESULT_CANCELED covers three outcomes, told apart by the result data: a deleted
                // share gives 20001, no space gives 20002, and anything else counts as a user
                // cancel with 10000. For example, a canceled result whose data fails both checks
                // yields code 10000.
                if (resultCode == Activity.RESULT_CANCELED) { //操作失败
                    if (HelperFacade.isShareLinkResultDelete(data)) { //删除
                        callbackHandler.handleCallback(callbackId, SchemeUtils.buildResultWithMessage(null, 20001, "分享的文件已被删除").toString());
                    } else if (HelperFacade.isShareLinkResultNoSpace(data)) {
                        callbackHandler.handleCallback(callbackId, SchemeUtils.buildResultWithMessage(null, 20002, "转存时空间已满").toString());
                    } else { // 用户取消
                        callbackHandler.handleCallback(callbackId, SchemeUtils.buildResultWithMessage(null, 10000, "用户取消操作").toString());
                    }
                } else { // 操作成功
                    // Any result code other than RESULT_CANCELED is reported as success, with code
                    // 0 and no data.
                    callbackHandler.handleCallback(callbackId, SchemeUtils.buildResult(null, 0).toString());
                }

                return true;
            }
        });
        // Status 0 only confirms that the page was launched, and the outcome arrives later through
        // cb. Status 1001 means no dispatcher was available.
        if (dispatchResult) {
            SchemeUtils.sendStatusCallback(callbackHandler, schemeRequest, 0);
        } else {
            SchemeUtils.sendStatusCallback(callbackHandler, schemeRequest, 1001);
        }

        // Returns true even when dispatch failed, because that failure was already sent as a
        // status callback.
        return true;
    }

    /**
     * Adds the consumer before startActivityForResult so it is in place when the result comes
     * back. With no dispatcher it logs a warning and returns false without launching anything.
     */
    private boolean dispatchIntentForResult(Context context, Intent intent, ActivityResultConsumer consumer) {
        // The cast requires the context passed to handle to implement
        // ActivityResultDispatcherHolder.
        com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultDispatcher dispatcher = ((ActivityResultDispatcherHolder) context).getResultDispatcher();
        if (dispatcher == null) {
            Logger2.w("SwanAppAction", "dispatcher is null");
            return false;
        }
        dispatcher.addConsumer(consumer);
        dispatcher.startActivityForResult(intent);
        return true;
    }
}
