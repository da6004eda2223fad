/*
 * Parses one playlist page with a ClassResponseParser for AudioListResponse, hands its files to
 * AudioRows.save under this account's playlist uri and device id, and reports the page size and
 * more-pages flag to the caller.
 */
package com.baidu.netdisk.xpan.io.parser;

import android.util.Pair;

import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.model.AudioFile;
import com.baidu.netdisk.xpan.io.parser.model.AudioListResponse;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Reads a page of a soundbox's playlist into the device's playlist rows (the first page replaces
 * them) and answers the page's file count and whether more pages follow.
 */
public class SoundboxListParser implements IApiResultParseable<Pair<Integer, Boolean>> {

    private final String mBduss;

    private final String mDeviceId;

    private final boolean mFirstPage;

    public SoundboxListParser(String bduss, String deviceId, boolean firstPage) {
        mBduss = bduss;
        mDeviceId = deviceId;
        mFirstPage = firstPage;
    }

    @Override
    public Pair<Integer, Boolean> parse(NetResponse response) throws JSONException, RemoteException, IOException {
        AudioListResponse page = new ClassResponseParser<>(AudioListResponse.class).parse(response);
        // A page with no list key becomes an empty list, so save still runs and the count is 0.
        List<AudioFile> files = page.list == null ? Collections.<AudioFile>emptyList() : page.list;
        AudioRows.save(SmartDeviceContract.PlaylistContract.buildPlaylistUri(mBduss), mDeviceId, files, mFirstPage);
        // Only has_more of exactly 1 counts as more: 20 files with has_more 1 gives (20, true),
        // while has_more 0 or 2 gives false.
        return Pair.create(files.size(), page.hasMore == 1);
    }
}
