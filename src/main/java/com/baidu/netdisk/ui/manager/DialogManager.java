package com.baidu.netdisk.ui.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.component.base.R;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;

/**
 * App-wide dialogs. Here: the warning shown when a transfer is added while only a mobile network
 * is up and the "tell me when not on Wi-Fi" setting (on_wifi_config_switch_tips) is on.
 */
public class DialogManager {

    static final String KEY_WIFI_TIPS = "on_wifi_config_switch_tips";

    private static final DialogManager INSTANCE = new DialogManager();

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /** True when the setting is on and the phone is online but not on Wi-Fi. */
    public boolean needShowWiFiOnlyDialog() {
        Context context = BaseApplication.getContext();
        return ConfigStore.getInstance().getBoolean(KEY_WIFI_TIPS)
                && NetworkUtils.isConnected(context) && !NetworkUtils.isWifi(context);
    }

    /**
     * Asks on the top screen whether to go on over the mobile network. OK and cancel go to the
     * listener; with showCheckbox the user may turn the warning off ("don't remind me"), which
     * takes effect with OK. hasPause says transfers were paused for the question.
     */
    public void showWiFiOnlyDialogByAddTaskOn2G3G(boolean showCheckbox, final DialogCtrListener listener,
            boolean hasPause) {
        Activity activity = BaseActivity.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final boolean[] dontRemind = new boolean[1];
        DialogBuilder builder = new DialogBuilder();
        builder.setDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                if (dontRemind[0]) {
                    ConfigStore.getInstance().putBoolean(KEY_WIFI_TIPS, false);
                    ConfigStore.getInstance().asyncCommit();
                }
                if (listener != null) {
                    listener.onOkBtnClick();
                }
            }

            @Override
            public void onCancelBtnClick() {
                if (listener != null) {
                    listener.onCancelBtnClick();
                }
            }
        });
        String title = activity.getString(R.string.wifi_only_dialog_title);
        String content = activity.getString(hasPause ? R.string.wifi_only_dialog_paused : R.string.wifi_only_dialog_content);
        String ok = activity.getString(R.string.wifi_only_dialog_continue);
        String cancel = activity.getString(R.string.dialog_default_cancel);
        if (showCheckbox) {
            builder.build(activity, title, content, ok, cancel, activity.getString(R.string.wifi_only_dialog_dont_remind),
                    false, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            dontRemind[0] = isChecked;
                        }
                    });
        } else {
            builder.build(activity, title, content, ok, cancel);
        }
    }
}
