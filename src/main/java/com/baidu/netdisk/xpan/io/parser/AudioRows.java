/*
 * Turns each AudioFile into one row tagged with the device id and hands all rows to
 * DeviceRowsWriter as one batch, with a device-id selection that the first page uses to delete
 * before it inserts.
 */
package com.baidu.netdisk.xpan.io.parser;

import android.content.ContentValues;
import android.net.Uri;

import com.baidu.netdisk.xpan.io.parser.model.AudioFile;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Stores a page of a device's audio files (its playlist or the files it can play) under the device.
 */
final class AudioRows {

    private AudioRows() {
    }

    static void save(Uri uri, String deviceId, List<AudioFile> files, boolean firstPage) throws JSONException {
        // Sized to the file count; an empty list produces no inserts.
        List<ContentValues> rows = new ArrayList<>(files.size());
        for (AudioFile file : files) {
            ContentValues values = new ContentValues();
            values.put(SmartDeviceContract.AudioColumns.DEVICE_ID, deviceId);
            values.put(SmartDeviceContract.AudioColumns.FS_ID, file.fsId);
            values.put(SmartDeviceContract.AudioColumns.PATH, file.path);
            values.put(SmartDeviceContract.AudioColumns.FILE_NAME, file.fileName);
            values.put(SmartDeviceContract.AudioColumns.SIZE, file.size);
            values.put(SmartDeviceContract.AudioColumns.SERVER_CTIME, file.serverCTime);
            values.put(SmartDeviceContract.AudioColumns.SERVER_MTIME, file.serverMTime);
            rows.add(values);
        }
        // The delete matches every row of the device under this uri, and a store failure comes
        // back as JSONException.
        DeviceRowsWriter.write(uri, firstPage, SmartDeviceContract.AudioColumns.DEVICE_ID + "=?",
                new String[]{deviceId}, rows);
    }
}
