/*
 * Downloads the pushed transfers with DevicePushApi.listTasks and inserts one row per JSON task
 * into the transfer table through the content resolver. The fetch comes before any local change,
 * so a failed request leaves the stored rows untouched, and a refresh empties the table only once
 * the list has arrived.
 */
package com.baidu.netdisk.device.devicepush.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.device.devicepush.provider.DeviceContract;
import com.baidu.netdisk.device.devicepush.network.api.DevicePushApi;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the transfers pushed between the account's devices and stores them: a refresh
 * (EXTRA_IS_REFRESH) drops the stored ones first, otherwise each fetched task replaces its own row.
 */
class TaskListJob extends DevicePushJob {

    TaskListJob(Intent intent, String bduss, String uid, ResultReceiver receiver) {
        super("TaskListJob", intent, bduss, uid, receiver);
    }

    @Override
    Bundle request(DevicePushApi api) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, JSONException, RemoteException {
        JSONArray tasks = api.listTasks();
        ContentResolver resolver = BaseApplication.getContext().getContentResolver();
        if (mIntent.getBooleanExtra(PushTransferRequests.EXTRA_IS_REFRESH, false)) {
            // A null selection deletes every row of the transfer table, whatever device a task
            // belongs to.
            resolver.delete(DeviceContract.TransferTaskTable.getContentUri(), null, null);
        }
        for (int i = 0; i < tasks.length(); i++) {
            // getJSONObject and the three getString calls throw JSONException on a missing element
            // or id. That ends the loop, and rows inserted before it stay in the table.
            JSONObject task = tasks.getJSONObject(i);
            ContentValues values = new ContentValues();
            values.put(DeviceContract.TransferTaskColumns.TASK_ID, task.getString("task_id"));
            values.put(DeviceContract.TransferTaskColumns.SRC_DEVICE_ID, task.getString("src_device_id"));
            values.put(DeviceContract.TransferTaskColumns.DEST_DEVICE_ID, task.getString("dest_device_id"));
            // optString with a null fallback stores null rather than an empty string when filename
            // or file_path is absent.
            values.put(DeviceContract.TransferTaskColumns.FILENAME, task.optString("filename", null));
            values.put(DeviceContract.TransferTaskColumns.FILE_PATH, task.optString("file_path", null));
            // Absent numeric fields become 0 through optLong and optInt; for example, a task
            // without finish_size stores 0 finished bytes.
            values.put(DeviceContract.TransferTaskColumns.SIZE, task.optLong("size"));
            values.put(DeviceContract.TransferTaskColumns.FINISH_SIZE, task.optLong("finish_size"));
            values.put(DeviceContract.TransferTaskColumns.CREATE_TIME, task.optLong("create_time"));
            values.put(DeviceContract.TransferTaskColumns.MODIFY_TIME, task.optLong("modify_time"));
            values.put(DeviceContract.TransferTaskColumns.TRANSFER_PROGRESS, task.optInt("transfer_progress"));
            values.put(DeviceContract.TransferTaskColumns.TRANSFER_STATE, task.optInt("transfer_state"));
            // The JSON key is matched exactly as written; when it is absent the category stored is
            // 0.
            values.put(DeviceContract.TransferTaskColumns.FILE_CATEGORY, task.optInt("file_categroy"));
            resolver.insert(DeviceContract.TransferTaskTable.getContentUri(), values);
        }
        // The fetched tasks are only stored, not passed back; the empty bundle just signals
        // success.
        return Bundle.EMPTY;
    }
}
