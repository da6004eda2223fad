/*
 * Every 3 seconds, on one background thread, reads the PC info that push delivery saved in config
 * preferences and then deletes it. It parses the info into a NET-type PC scan result and passes
 * that result to the listener. start and stop create and shut down the scheduled executor in the
 * same way as the other scan helpers. Because the preference key is removed as soon as it is read,
 * each saved record is processed at most once.
 */
package com.baidu.netdisk.p2pshare.scaner;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.p2pshare.NearFieldModuleType;
import com.baidu.netdisk.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisk.p2pshare.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定时读取push保存的pc信息，并回调扫描结果
 *
 */
public class PushScanUtil {

    private PushScanResultListener listener;

    private ScheduledExecutorService mExecutor;

    /**
     * push扫描结果回调
     *
     */
    public interface PushScanResultListener {

        void onPushScanResult(NearFieldScanResult result);

    }

    public PushScanUtil(final PushScanResultListener listener) {
        this.listener = listener;
    }

    /**
     * 启动扫描
     */
    public void start() {
        mExecutor = Executors.newSingleThreadScheduledExecutor();
        try {
            mExecutor.scheduleAtFixedRate(new PushScanTask(), 0, 3, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            Logger2.e("PushScanUtil", e.getMessage(), e);
        }

    }

    /**
     * 停止扫描
     */
    public void stop() {
        Logger2.d("PushScanUtil", "停止扫描！");
        ThreadUtil.shutdownExecutor(mExecutor ,1, TimeUnit.SECONDS);
    }

    private class PushScanTask extends Thread {

        @Override
        public void run() {
            NearFieldScanResult scanResult = null;

            // The stored JSON is deleted before it is parsed, so a record that is rejected or
            // malformed is lost, not retried.
            if (ConfigPreferences.getInstance().has("pc_dataline_push_pc_info")) {
                String rawData = ConfigPreferences.getInstance().getString("pc_dataline_push_pc_info");
                ConfigPreferences.getInstance().remove("pc_dataline_push_pc_info");

                if (!TextUtils.isEmpty(rawData)) {
                    // An early return below skips the listener altogether, and this object is
                    // dropped.
                    scanResult = new NearFieldScanResult(NearFieldScanResult.ResultType.NET, NearFieldModuleType.PC);
                    try {
                        JSONObject jsonObject = new JSONObject(rawData);

                        if (jsonObject.has("receive_time")) {
                            scanResult.mLastActiveTime = jsonObject.optLong("receive_time");
                            // Rejects records received more than 10 * 60 * 1000 = 600000 ms (10
                            // minutes) ago. When receive_time is missing, no age check is made.
                            if (System.currentTimeMillis() - scanResult.mLastActiveTime > 10 * 60 * 1000) {
                                return;
                            }
                        }

                        if (!jsonObject.has("dev_type")) {
                            return;
                        }

                        // Accepts only records whose dev_type equals the PC device type number.
                        if (jsonObject.optInt("dev_type") != P2PShareCommand.DeviceType.PC.getNumber()) {
                            return;
                        }

                        if (!jsonObject.has("ip")) {
                            return;
                        }
                        JSONArray jsonArray = jsonObject.optJSONArray("ip");
                        if (jsonArray == null) {
                            return;
                        }
                        List<String> ips = new ArrayList<String>();
                        // Copies every entry of the ip array. An empty array returns below without
                        // calling the listener.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ips.add(jsonArray.getString(i));
                        }

                        if (ips.isEmpty()) {
                            return;
                        }
                        scanResult.ipList.addAll(ips);
                        // The first IP serves as both the owner IP and the connect IP.
                        scanResult.mOwnerIp = ips.get(0);
                        scanResult.mIp = ips.get(0);
                        if (jsonObject.has("port")) {
                            scanResult.mPort = jsonObject.optInt("port");
                            scanResult.mOwnerPort = jsonObject.optInt("port");
                        } else {
                            // When the record has no port, both ports default to 7003.
                            scanResult.mPort = 7003;
                            scanResult.mOwnerPort = 7003;
                        }
                        if (jsonObject.has("dev_name")) {
                            scanResult.mDisplayName = jsonObject.optString("dev_name");
                        }
                        if (jsonObject.has("dev_id")) {
                            scanResult.mDeviceId = jsonObject.optString("dev_id");
                        }
                    } catch (JSONException e) {
                        Logger2.e("PushScanUtil", e.getMessage(), e);
                    }
                }
            }
            // Reaches here with null when nothing was stored or the stored string was empty, and
            // with a partly filled result if parsing threw a JSONException. The listener must
            // therefore handle both a null and an incomplete result.
            if (null != listener) {
                Logger2.i("PushScanUtil", "push receive scanResult :" + scanResult);
                listener.onPushScanResult(scanResult);
            }
        }
    }
}
