package com.baidu.netdisk.onlineactivity;

import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The account's online activity tasks: their state is kept in the preferences per account, one
 * JSON object per task. An activity counts as running (activation status 2) only when the server
 * listed it; its tasks are the ones the server listed for it.
 */
public class OnlineActivityManager {

    private static final OnlineActivityManager INSTANCE = new OnlineActivityManager();

    public static OnlineActivityManager getInstance() {
        return INSTANCE;
    }

    private static String taskKey(int taskId) {
        return "online_activity_task_" + AccountUtils.getInstance().getUid() + "_" + taskId;
    }

    private static String activationKey(long activityId) {
        return "online_activity_activation_" + AccountUtils.getInstance().getUid() + "_" + activityId;
    }

    private static String taskIdsKey(long activityId) {
        return "online_activity_tasks_" + AccountUtils.getInstance().getUid() + "_" + activityId;
    }

    /**
     * The task as last stored, null when the account has none of this id.
     */
    public synchronized OnlineActivityTask getTask(int taskId) {
        String stored = ConfigPreferences.getInstance().getString(taskKey(taskId), null);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            return new OnlineActivityTask(taskId, json.optLong("activity_id"), json.optInt("status"),
                    json.optInt("popup_status"), json.optString("popup_url", null));
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized void updateTask(int taskId, long activityId, int status, int popupStatus, String popupUrl) {
        JSONObject json = new JSONObject();
        try {
            json.put("activity_id", activityId).put("status", status).put("popup_status", popupStatus);
            if (popupUrl != null) {
                json.put("popup_url", popupUrl);
            }
        } catch (JSONException e) {
            return;
        }
        ConfigPreferences.getInstance().putString(taskKey(taskId), json.toString());
        ConfigPreferences.getInstance().asyncCommit();
    }

    /**
     * 2 when the activity is running.
     */
    public synchronized int getActivationStatus(long activityId) {
        return ConfigPreferences.getInstance().getInt(activationKey(activityId), 0);
    }

    /**
     * The ids of the activity's tasks, empty when it has none.
     */
    public synchronized List<String> getTaskIds(long activityId) {
        String ids = ConfigPreferences.getInstance().getString(taskIdsKey(activityId), null);
        if (TextUtils.isEmpty(ids)) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, ids.split("&"));
        return list;
    }
}
