package com.baidu.netdisk.ui.aiapps;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.config.ConfigStore;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The mini programs the user opened files with, newest first; the mini-program square lists them.
 */
public final class AiAppRecommendCursorLoader {

    private static final String KEY_HISTORY = "key_aiapps_history";

    private static final int MAX_HISTORY = 20;

    private AiAppRecommendCursorLoader() {
    }

    /**
     * @param apps  the mini programs that were offered
     * @param scene where the file was opened, for example "file_preview"
     * @param appId the one chosen
     */
    public static void recordHistoryAiApps(String apps, String scene, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        List<String> history = getHistoryAiApps();
        history.remove(appId);
        history.add(0, appId);
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        ConfigStore.getInstance().putString(KEY_HISTORY, new JSONArray(history).toString());
        ConfigStore.getInstance().asyncCommit();
    }

    static List<String> getHistoryAiApps() {
        List<String> history = new ArrayList<String>();
        String stored = ConfigStore.getInstance().getString(KEY_HISTORY, "");
        if (TextUtils.isEmpty(stored)) {
            return history;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                String id = array.optString(i);
                if (!TextUtils.isEmpty(id)) {
                    history.add(id);
                }
            }
        } catch (JSONException e) {
            history.clear();
        }
        return history;
    }
}
