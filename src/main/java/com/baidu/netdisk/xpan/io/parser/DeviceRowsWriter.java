package com.baidu.netdisk.xpan.io.parser;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.net.Uri;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Writes the rows a device list parser read into the smart device store in one batch: on the first
 * page the rows the selection matches (the device's, or the listed directory's) are dropped first,
 * so the table then holds exactly what the server listed. A store failure is reported as a
 * JSONException, like a page that could not be read.
 */
final class DeviceRowsWriter {

    private DeviceRowsWriter() {
    }

    static void write(Uri uri, boolean clearFirst, String selection, String[] selectionArgs,
            List<ContentValues> rows) throws JSONException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(rows.size() + 1);
        if (clearFirst) {
            operations.add(ContentProviderOperation.newDelete(uri).withSelection(selection, selectionArgs).build());
        }
        for (ContentValues values : rows) {
            operations.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
        }
        if (operations.isEmpty()) {
            return;
        }
        try {
            BaseApplication.getContext().getContentResolver().applyBatch(SmartDeviceContract.AUTHORITY, operations);
        } catch (android.os.RemoteException e) {
            throw new JSONException(e.getMessage());
        } catch (OperationApplicationException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
