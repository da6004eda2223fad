/*
 * Fetches a remote report configuration and posts collected device and event data, then stores the
 * GID and DID tokens returned in a binary reply. fetchConfig GETs a JSON config and saves it, plus
 * an id mapping and the current day, through the GidSdk instance for the application. reportEvent
 * reads that saved config to decide whether to send anything, collects items through ColItemUtil,
 * POSTs them, and hands the reply to handleReportResponse. Network callbacks arrive on the main
 * looper and are moved to the shared thread pool before any parsing or storage happens.
 */
package com.baidu.pass.gid;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.baidu.pass.http.HttpClient2;
import com.baidu.pass.http.HttpRequest2;
import com.baidu.pass.http.RequestParams;
import com.baidu.pass.http.ResponseListener;
import com.baidu.pass.gid.base.utils.ColItemUtil;
import com.baidu.pass.gid.base.utils.GidUtils;
import com.baidu.pass.gid.base.utils.ReportGuard;
import com.baidu.pass.gid.base.utils.RequestBuilder;
import com.baidu.pass.gid.utils.Event;
import com.baidu.pass.ndid.base.utils.Logger2;
import com.baidu.pass.ndid.base.utils.PoolTask;
import com.baidu.pass.ndid.base.utils.ThreadPool;

import java.util.Date;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report Class for report events.
 */
public class GIDReporter {

    /**
     * Supplies the application, appId, tpl and environment for every request; each public method
     * dereferences it, so a null config throws NullPointerException.
     */
    private BaiduGIDConfig config;

    public static String logTag = "c";

    public GIDReporter(BaiduGIDConfig config) {
        this.config = config;
    }

    /**
     * Sends appid and tpl as request parameters; the reply is processed asynchronously, so the
     * stored config is not updated when this method returns.
     */
    public void fetchConfig() {
        RequestParams params = new RequestParams();
        params.put("appid", config.getAppId());
        params.put("tpl", config.getTpl());

        HttpRequest2 request = RequestBuilder.buildRequest(config
                .getApplication(), getConfigUrl(), params, null
                , GidUtils.getSdkInfo(config), 0);

        new HttpClient2().get(config.getApplication(), request
                , new ResponseListener(Looper.getMainLooper()) {

                    @Override
                    protected void onSuccess(int statusCode, String response) {
                        ThreadPool.getInstance().execute(new PoolTask(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // An empty body leaves the previously saved report config
                                    // unchanged.
                                    if (TextUtils.isEmpty(response)) {
                                        return;
                                    }

                                    Logger2.logDebug(logTag, "response", response);

                                    ReportConfig responseConfig = ReportConfig
                                            .fromJson(new JSONObject(response));

                                    // The saved config later drives the forbid lists, gray
                                    // threshold and statistics URL read by reportEvent,
                                    // checkMeetGray2 and getReportUrl.
                                    GidSdk.getInstance(config.getApplication()).saveReportConfig(responseConfig);

                                    Map<Integer, String> map = GidSdk.getInstance(config.getApplication()).getIdMap();

                                    // An id key is recorded only the first time it appears: an
                                    // existing key keeps its old value and the active id is not
                                    // switched, and an empty idValue is ignored.
                                    if (!map.containsKey(responseConfig.getIdKey())) {
                                        if (!TextUtils.isEmpty(responseConfig.getIdValue())) {
                                            map.put(responseConfig.getIdKey(), responseConfig.getIdValue());
                                            GidSdk.getInstance(config.getApplication()).saveIdMap(map);
                                            GidSdk.getInstance(config.getApplication()).saveActiveId(responseConfig.getIdKey());
                                        }
                                    }

                                    // Date.getDate returns only the day of the month (1 to 31),
                                    // not a full date.
                                    GidSdk.getInstance(config.getApplication()).saveDay(new Date(System.currentTimeMillis()).getDate());
                                } catch (JSONException e) {
                                    // A malformed body fails in new JSONObject or fromJson, before
                                    // anything is saved, so the stored state stays as it was.
                                    Logger2.logException(e);
                                }
                            }
                        }));
                    }

                    @Override
                    protected void onFailure(Throwable e, String response) {
                        // No retry happens on failure; the next fetchConfig call is the only way
                        // to refresh the config.
                        super.onFailure(e, response);
                    }

                });
    }

    /**
     * @param event Bussiness Event
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void reportEvent(final Event event) {

        // The checks run in order (guard, forbidden SDK id, forbidden event id, gray sampling) and
        // each early return skips collection and the network call entirely.
        if (!ReportGuard.canReport(config
                .getApplication())) {
            return;
        }

        ReportConfig responseConfig = GidSdk.getInstance(config.getApplication()).getReportConfig();

        if (responseConfig.getForbidIdList().contains(ReportConfig.SDK_ID)) {
            Logger2.logError(logTag, "ForbidReportIDList");
            return;
        }

        if (responseConfig.getForbidEventList().contains(event.getID())) {
            Logger2.logError(logTag, "ForbidReportEventsList");
            return;
        }

        // Sampling runs last, so the random gray value is only created and persisted once the
        // earlier checks have passed.
        if (!(checkMeetGray2())) {
            Logger2.logError(logTag, "MeetGray");
            return;
        }

        String colItemInfos = null;

        try {
            // If collection throws, the error is logged and reported, and the null result is then
            // caught by the emptiness check below.
            colItemInfos = ColItemUtil.collect(config.getApplication(), event);
        } catch (Exception e) {
            Logger2.logException(e);
            GidUtils.reportErrorLog(Log.getStackTraceString(e));
        }

        if (TextUtils.isEmpty(colItemInfos)) {
            Logger2.logError(logTag, "colItemInfos empty");
            return;
        }
        RequestParams params = new RequestParams();
        // The whole collected payload travels as the single "data" parameter.
        params.put("data", colItemInfos);

        HttpRequest2 request = RequestBuilder.buildRequest(config
                .getApplication(), getReportUrl(), params, null
                , GidUtils.getSdkInfo(config), 0);
        Logger2.logDebug(logTag, "reportUrl", getReportUrl());
        new HttpClient2().post(config.getApplication(), request, new ResponseListener(Looper.getMainLooper()) {
            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }

            @Override
            protected void onSuccess(int statusCode, String response) {
                super.onSuccess(statusCode, response);
                // The reply is decoded on the thread pool rather than on the main looper that
                // delivered it.
                ThreadPool.getInstance().execute(new PoolTask(new Runnable() {
                    @Override
                    public void run() {
                        handleReportResponse(
                                response);
                    }
                }));
            }

            @Override
            protected void onFailure(Throwable e, String s) {
                super.onFailure(e, s);
            }
        });
    }


    /**
     * Decodes the Base64 binary response of a report and stores the returned tokens.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void handleReportResponse(String response) {
        // Expected layout after Base64 decoding: bytes 0 to 3 hold the magic number, byte 4 the
        // version, byte 7 the status, bytes 8 to 9 the code, byte 10 the message length, and the
        // message follows from byte 11; the bytes after it are items of one key byte, one length
        // byte and that many data bytes.
        ColItemUtil.SystemInfoResponse systemInfoRespModel = new ColItemUtil.SystemInfoResponse();

        try {

            // The report time is saved before decoding, so even an unreadable reply counts as a
            // completed report.
            GidSdk.getInstance(config.getApplication()).saveLastReportTime(System.currentTimeMillis());
            byte[] sysInfoRespByte = Base64.decode(response.getBytes(), Base64.DEFAULT);
            Logger2.logDebug(logTag, "reportSystemInfo suc", sysInfoRespByte.length);
            systemInfoRespModel.magicNum = ColItemUtil.unpackUint32(sysInfoRespByte, 0);
            Logger2.logDebug(logTag, "unpackByte2Uint32 magicNum",
                    systemInfoRespModel.magicNum);
            systemInfoRespModel.version = ColItemUtil.unpackUint8(sysInfoRespByte, 4);
            Logger2.logDebug(logTag, "unpackByte2Uint32 version",
                    systemInfoRespModel.version);
            systemInfoRespModel.status = ColItemUtil.unpackUint8(sysInfoRespByte, 7);
            Logger2.logDebug(logTag, "unpackByte2Uint32 status",
                    systemInfoRespModel.status);
            systemInfoRespModel.code = ColItemUtil.unpackUint16(sysInfoRespByte, 8);
            Logger2.logDebug(logTag, "unpackByte2Uint32 code",
                    systemInfoRespModel.code);

            // Any code other than 1 ends processing here, leaving the stored tokens untouched.
            if (systemInfoRespModel.code != 1) {
                return;
            }
            systemInfoRespModel.msgLength = ColItemUtil.unpackUint8(sysInfoRespByte, 10);
            Logger2.logDebug(logTag, "unpackByte2Uint32 msgLength",
                    systemInfoRespModel.msgLength);
            systemInfoRespModel.msg = ColItemUtil.unpackString(sysInfoRespByte, 11,
                    systemInfoRespModel.msgLength);
            // Example: with msgLength 5 the items begin at byte 16; an item with length 3 occupies
            // bytes 16 to 20, so the next one starts at 21.
            int indexForItems = 11 + systemInfoRespModel.msgLength;
            Logger2.logDebug(logTag, "unpackByte2Uint32 msg",
                    systemInfoRespModel.msg);
            // unpack response
            while (indexForItems < sysInfoRespByte.length) {
                int keyID = ColItemUtil.unpackUint8(sysInfoRespByte, indexForItems);
                indexForItems += 1;
                int datalength = ColItemUtil.unpackUint8(sysInfoRespByte, indexForItems);
                indexForItems += 1;
                String data = ColItemUtil.unpackString(sysInfoRespByte, indexForItems, datalength);
                // Unknown key ids are skipped, but their bytes are still consumed; a repeated key
                // id overwrites the earlier value.
                indexForItems += 1 * datalength;

                if (keyID == ColItemUtil.ItemType.GID_TOKEN.getIndex()) {
                    systemInfoRespModel.gidKeyId = keyID;
                    systemInfoRespModel.gidDataLength = datalength;
                    systemInfoRespModel.gidToken = data;
                    Logger2.logDebug(logTag, "GIDToken", "key id", keyID,
                            "dataLength", datalength, data);
                } else if (keyID == ColItemUtil.ItemType.DID_TOKEN.getIndex()) {
                    systemInfoRespModel.didKeyId = keyID;
                    systemInfoRespModel.didDataLength = datalength;
                    systemInfoRespModel.didToken = data;
                    Logger2.logDebug(logTag, "DIDToken", "key id", keyID,
                            "dataLength", datalength, data);
                }
            }
        } catch (Exception e) {
            // A truncated reply can throw here after some items were read; tokens parsed before
            // the exception are still saved below when code was 1.
            Logger2.logException(e);
        }

        // Only non-empty tokens are saved, so a reply that lacks one of them keeps the previously
        // stored value.
        if (systemInfoRespModel.code == 1) {
            if (!TextUtils.isEmpty(systemInfoRespModel.gidToken)) {
                GidSdk.getInstance(config.getApplication()).saveGid(systemInfoRespModel.gidToken);
            }

            if (!TextUtils.isEmpty(systemInfoRespModel.didToken)) {
                GidSdk.getInstance(config.getApplication()).saveDid(systemInfoRespModel.didToken);
            }
        }
    }


    /**
     * @return In the Gray, return true, not in the Gray, return false.
     */
    private boolean checkMeetGray2() {
        // The value 1000000 marks an unset bucket; it is replaced by a random number from 0 to
        // 999999 and persisted, so the device keeps the same bucket across calls.
        int gray = GidSdk.getInstance(config.getApplication()).getGrayValue();

        if (gray == 1000000) {
            Random random = new Random();
            random.setSeed(System.currentTimeMillis());
            gray = random.nextInt(1000000);
            GidSdk.getInstance(config.getApplication()).saveGrayValue(gray);
        }

        Logger2.logDebug(logTag, "checkMeetGray()", "gray", gray);
        // Example: a stored gray of 250000 passes with a threshold of 300000 and fails with
        // 200000; a threshold of 999999 or more lets every device report.
        return gray <= GidSdk.getInstance(config.getApplication()).getReportConfig().getGrayThreshold();
    }

    private String getConfigUrl() {
        // The config path is fixed, and only the host changes with the configured environment.
        return config.getEnvironment().getConfigHost() + "/static/appsapi/conf/appgid/android.json";
    }

    private String getReportUrl() {

        // A statistics URL supplied by the server overrides the default passport host path.
        String statisticsUrl = GidSdk.getInstance(config.getApplication()).getReportConfig().getStatisticsUrl();

        if (!TextUtils.isEmpty(statisticsUrl)) {
            return statisticsUrl;
        }

        return config.getEnvironment().getPassportHost() + "/v1/push";
    }
}
