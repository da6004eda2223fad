/*
 * Sends a device-list GET request carrying an access token, a device id and fourteen client
 * statistics fields, no more than once a day after a successful send. send checks the last success
 * time stored in shared preferences and builds the query through buildUrl, addParams, addStatistic
 * and buildParams. It then executes the request through an instrumented Apache HttpClient and
 * records the current time only when the status is 200. The single instance is created lazily by
 * getInstance and reads its token, device id and context from the IConfig module obtained in the
 * constructor.
 */
package com.baidu.pim.smsmms.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.common.___2;
import com.baidu.common.___3;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.impl.HttpClientFactory;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayApacheHttpClientInstrument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

@Instrumented
public class StatisticSendNetTask {
    private static final String TAG = "StatisticSendNetTask";
    private static final String KEY_METHOD = "method";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_DEVICE = "device";
    private static final String DEFAUT_URL = "https://pcs.baidu.com/rest/2.0/pim/device";
    private static final String VALUE_METHOD = "list";
    private static final String KEY_LAST_TIME_MILLIS = "lastTimeMillis";
    private static final String KEY_SEND_STATISTICS_TIME = "sendStatisticsTime";
    private static StatisticSendNetTask mInstance;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the product fits in an int before it is widened to
     * long.
     */
    private static final long INTERVAL = 1000 * 60 * 60 * 24; // 毫秒 1天
    private IConfig mConfig;

    private StatisticSendNetTask() {
        mConfig = ___3.mq().newModule(IConfig.class);
    }

    /**
     * The query order is method, access_token, device, then the statistics keys; the token and
     * device id are read fresh on each call.
     */
    private List<NameValuePair> addParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(KEY_METHOD, VALUE_METHOD));
        params.add(new BasicNameValuePair(KEY_ACCESS_TOKEN, mConfig.getAccessToken()));
        params.add(new BasicNameValuePair(KEY_DEVICE, mConfig.getDeviceId()));
        addStatistic(params);
        return params;
    }

    /**
     * Copies fourteen fixed keys from the map returned by ___2.P(...).mo() into the query; a key
     * missing from the map is still added, with a null value.
     */
    private void addStatistic(List<NameValuePair> params) {
        Map<String, String> map = ___2.P(
                mConfig.getApplicationContext()).mo();

        dump(params, "xcloud_px", map);
        dump(params, "xcloud_appname", map);
        dump(params, "xcloud_appversion", map);
        dump(params, "xcloud_sdkname", map);
        dump(params, "xcloud_sdkversion", map);
        dump(params, "xcloud_model", map);
        dump(params, "xcloud_framename", map);
        dump(params, "xcloud_frameversion", map);
        dump(params, "xcloud_swv", map);
        dump(params, "xcloud_network_type", map);
        dump(params, "wise_cuid", map);
        dump(params, "xcloud_channel", map);
        dump(params, "xcloud_imei", map);
        dump(params, "xcloud_enc_type", map);
    }

    /**
     * Form-encodes the pairs as UTF-8 key=value entries joined by &; returns null if the list is
     * empty or encoding fails.
     */
    private String buildParams(List<NameValuePair> params) {
        String paramString = null;
        HttpEntity httpEntity;
        if (null != params && params.size() > 0) {
            try {
                httpEntity = new UrlEncodedFormEntity(params, "utf8");
                paramString = EntityUtils.toString(httpEntity);
            } catch (ParseException e) {
                com.baidu.common.tool.LogUtil.printException(e);
            } catch (IOException e) {
                com.baidu.common.tool.LogUtil.printException(e);
            }
        }
        return paramString;
    }

    private String buildUrl() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(DEFAUT_URL);
        strBuilder.append("?");
        strBuilder.append(buildParams(addParams()));

        // 不记录查询参数，其中包含 access_token
        com.baidu.common.tool.LogUtil.i(TAG, "url:" + DEFAUT_URL);
        return strBuilder.toString();
    }

    private void dump(List<NameValuePair> params, String key,
            Map<String, String> map) {
        com.baidu.common.tool.LogUtil.i(TAG, key + ":" + map.get(key));
        params.add(new BasicNameValuePair(key, map.get(key)));
    }

    public static StatisticSendNetTask getInstance() {
        if (null == mInstance) {
            mInstance = new StatisticSendNetTask();

        }
        return mInstance;
    }

    /**
     * Returns 0 when no send has succeeded yet, so the first check passes. Mode 0 equals
     * MODE_PRIVATE, so this reads the same file that saveSucSendStatisticTime writes.
     */
    private long getLastSendStatisticTime() {
        return mConfig.getApplicationContext()
                .getSharedPreferences(KEY_SEND_STATISTICS_TIME,
                0).getLong(KEY_LAST_TIME_MILLIS, 0);
    }

    /**
     * True only when more than INTERVAL has passed. A success saved 3 hours ago gives about
     * 10,800,000 ms, which is below 86,400,000, so the result is false; a stored 0 gives the full
     * current time, so the result is true.
     */
    private boolean juageTime() {
        long lastMillis = getLastSendStatisticTime();
        long curTimeMillis = System.currentTimeMillis();
        com.baidu.common.tool.LogUtil.i(TAG, "last send millis:" + lastMillis + "  curTimeMillis:"
                + curTimeMillis);
        if (curTimeMillis - lastMillis > INTERVAL) {
            return true;
        }
        return false;
    }

    private void saveSucSendStatisticTime() {
        SharedPreferences.Editor editor = mConfig.getApplicationContext()
                .getSharedPreferences(KEY_SEND_STATISTICS_TIME,
                Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so the time is on disk before send returns.
        editor.putLong(KEY_LAST_TIME_MILLIS, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Synchronized on the instance, so a second caller waits and then checks against the time that
     * a successful first call just saved.
     */
    public synchronized void send() {
        if (!juageTime()) {
            com.baidu.common.tool.LogUtil.i(TAG, "statistic send is too fast!");
            return;
        }
        final HttpGet get = new HttpGet(buildUrl());
        try {
            final HttpClient client = HttpClientFactory.makeHttpClient();
            HttpClientParams.setCookiePolicy(client.getParams(),
                    CookiePolicy.BROWSER_COMPATIBILITY);
            // The call goes through the instrumentation wrapper rather than client.execute; a null
            // result is treated as a failure.
            final HttpResponse response = (HttpResponse) XrayApacheHttpClientInstrument.execute(client, get);
            if (null == response) {
                com.baidu.common.tool.LogUtil.i(TAG, "send failed!");
                return;
            }
            com.baidu.common.tool.LogUtil.i(TAG, "response code:"
                    + response.getStatusLine().getStatusCode());
            // Any other status, or an exception, leaves the stored time unchanged, so the next
            // call tries again.
            if (response.getStatusLine().getStatusCode() == 200) {
                com.baidu.common.tool.LogUtil.i(TAG, "send success!");
                saveSucSendStatisticTime();
            }
        } catch (Exception e) {
            com.baidu.common.tool.LogUtil.i(TAG, "send failed!");
            com.baidu.common.tool.LogUtil.printException(e);
        }
    }
}
