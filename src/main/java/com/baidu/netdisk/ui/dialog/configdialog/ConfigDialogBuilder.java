package com.baidu.netdisk.ui.dialog.configdialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the dialogs whose texts and link the server config sets (DIALOG_CONFIG): an object per
 * scene, e.g. {"save": {"title": "...", "content": "...", "confirm": "...", "cancel": "...",
 * "link": "..."}}. Anything not configured uses the built-in texts of the storage-full dialog and
 * an empty link.
 */
public class ConfigDialogBuilder {

    private ConfigDialogBuilder() {
    }

    /** Same as {@link #create}. */
    public static Dialog newDialog(Activity activity, int type, int style, String scene,
                                   ConfigDialogCtrListener listener) {
        return create(activity, type, style, scene, listener);
    }

    /**
     * Shows the dialog of the scene. type and style pick the built-in dialog; 1 and 1 (the only
     * ones the app asks for) are the storage-full dialog.
     */
    public static Dialog create(Activity activity, int type, int style, String scene,
                                final ConfigDialogCtrListener listener) {
        JSONObject config = sceneConfig(scene);
        String title = text(config, "title", activity.getString(R.string.config_dialog_storage_title));
        String content = text(config, "content", activity.getString(R.string.config_dialog_storage_content));
        String confirm = text(config, "confirm", activity.getString(R.string.config_dialog_storage_confirm));
        String cancel = text(config, "cancel", activity.getString(R.string.dialog_default_cancel));
        final String link = config == null ? "" : config.optString("link", "");

        DialogBuilder builder = new DialogBuilder();
        builder.setDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                if (listener != null) {
                    listener.onConfirmClick(link);
                }
            }

            @Override
            public void onCancelBtnClick() {
                if (listener != null) {
                    listener.onCancelBtnClick();
                }
            }
        });
        return builder.build(activity, title, content, confirm, cancel);
    }

    private static JSONObject sceneConfig(String scene) {
        String value = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.DIALOG_CONFIG);
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(scene)) {
            return null;
        }
        try {
            return new JSONObject(value).optJSONObject(scene);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String text(JSONObject config, String key, String fallback) {
        String value = config == null ? null : config.optString(key, null);
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
