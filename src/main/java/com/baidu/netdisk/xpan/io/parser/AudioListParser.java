/*
 * Parses the page with ClassResponseParser, so a non-zero errno is thrown before anything is
 * stored. The page's files then go to AudioRows under the account's audio table for this device,
 * and mFirstPage decides whether the device's existing audio rows are deleted first.
 */
package com.baidu.netdisk.xpan.io.parser;

import com.baidu.netdisk.kernel.architecture.net.NetResponse;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.kernel.architecture.net.parser.IApiResultParseable;
import com.baidu.netdisk.xpan.io.parser.model.AudioFile;
import com.baidu.netdisk.xpan.io.parser.model.AudioListResponse;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;

import java.io.IOException;
import java.util.Collections;

import org.json.JSONException;

/**
 * Reads a page of the audio files a soundbox can play into the device's audio rows (the first page
 * replaces them) and answers the page.
 */
public class AudioListParser implements IApiResultParseable {

    private final String mBduss;

    private final String mDeviceId;

    private final boolean mFirstPage;

    public AudioListParser(String bduss, String deviceId, boolean firstPage) {
        mBduss = bduss;
        mDeviceId = deviceId;
        mFirstPage = firstPage;
    }

    @Override
    public Object parse(NetResponse response) throws JSONException, RemoteException, IOException {
        AudioListResponse page = new ClassResponseParser<>(AudioListResponse.class).parse(response);
        AudioRows.save(SmartDeviceContract.Audios.getAudiosUri(mBduss), mDeviceId,
                page.list == null ? Collections.<AudioFile>emptyList() : page.list, mFirstPage);
        return page;
    }
}
