// Stand-in for the Tencent QQ SDK's entry point (com.tencent.tauth.Tencent). It turns the result
// that a QQ client returns to requests 10103 (share to QQ) and 10104 (share to Qzone) into the
// calls of the listener kept with the request (UIListenerManager), else of the one given here:
// a "key_error_code" extra means failure, a "key_response" extra success, anything else a cancel.
// No QQ client exists on this host.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

import com.tencent.connect.common.UIListenerManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        IUiListener kept = UIListenerManager.getInstance().getListnerWithRequestCode(requestCode);
        if (kept != null) {
            listener = kept;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        if (data.hasExtra("key_error_code")) {
            listener.onError(new UiError(data.getIntExtra("key_error_code", -1),
                    data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
            return true;
        }
        String response = data.getStringExtra("key_response");
        if (response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }
}
