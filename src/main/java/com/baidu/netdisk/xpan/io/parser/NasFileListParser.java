/*
 * Checks errno and deserializes through ClassResponseParser into the nested Page, turns each
 * NASFile into a row keyed by device and parent path, and writes the rows with DeviceRowsWriter.
 * The first page deletes only the rows of this device and directory, so cached listings of other
 * directories remain. The returned pair tells the caller how many rows this page added and whether
 * to request the next page.
 */
package com.baidu.netdisk.xpan.io.parser;

import android.content.ContentValues;
import android.util.Pair;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.model.NASFile;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Reads a page of a NAS directory into the device's rows of that directory (the first page
 * replaces them) and answers the page's file count and whether more pages follow.
 */
public class NasFileListParser implements IApiResultParseable<Pair<Integer, Boolean>> {

    private final String mBduss;

    private final String mDeviceId;

    private final String mPath;

    private final boolean mFirstPage;

    public NasFileListParser(String bduss, String deviceId, String path, boolean firstPage) {
        mBduss = bduss;
        mDeviceId = deviceId;
        mPath = path;
        mFirstPage = firstPage;
    }

    @Override
    public Pair<Integer, Boolean> parse(NetResponse response) throws JSONException, RemoteException, IOException {
        // A non-zero errno throws here, before any row is written.
        Page page = new ClassResponseParser<>(Page.class).parse(response);
        List<ContentValues> rows = new ArrayList<>();
        // A missing list counts as an empty page: the count is 0, and on the first page the
        // directory's rows are still cleared.
        if (page.list != null) {
            for (NASFile file : page.list) {
                ContentValues values = new ContentValues();
                values.put(SmartDeviceContract.NasFiles.DEVICE_ID, mDeviceId);
                // Stores the requested directory as the parent, so the delete selection for this
                // directory matches these rows on the next first page.
                values.put(SmartDeviceContract.NasFiles.PARENT_PATH, mPath);
                values.put(SmartDeviceContract.NasFiles.PATH, file.path);
                values.put(SmartDeviceContract.NasFiles.FILE_NAME, file.fileName);
                values.put(SmartDeviceContract.NasFiles.SIZE, file.size);
                rows.add(values);
            }
        }
        DeviceRowsWriter.write(SmartDeviceContract.NasFiles.getNasFilesUri(mBduss), mFirstPage,
                SmartDeviceContract.NasFiles.DEVICE_ID + "=? AND " + SmartDeviceContract.NasFiles.PARENT_PATH + "=?",
                new String[]{mDeviceId, mPath}, rows);
        // Only has_more equal to 1 means another page follows; 0 or an absent field, which Gson
        // leaves at 0, ends paging. For example, 100 files with has_more 1 give (100, true).
        return Pair.create(rows.size(), page.hasMore == 1);
    }

    /**
     * A page of nas?method=list.
     */
    static class Page extends BaseResponse {
        @SerializedName("list")
        List<NASFile> list;

        @SerializedName("has_more")
        int hasMore;
    }
}
