package com.baidu.netdisk.p2pshare;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.p2pshare.info.InfoGetHelper;
import com.baidu.netdisk.p2pshare.protocol.P2PShareCommand;
import com.baidu.netdisk.p2pshare.util.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 让局域网里的设备发现本机：扫描期间每3秒向组播组声明本机的设备id、名称和接收端口
 */
public class NearFieldManager2 {

    private static final String GROUP_ADDRESS = "224.0.0.1";

    /**
     * Preference key for the device id: the first getDeviceId call stores a random UUID under it,
     * and later calls reuse that value.
     */
    private static final String KEY_DEVICE_ID = "p2pshare_device_id";

    private static final NearFieldManager2 INSTANCE = new NearFieldManager2();

    private ScheduledExecutorService mExecutor;

    private MulticastSocket mSocket;

    private NearFieldManager2() {
    }

    public static NearFieldManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * 本机的近场设备id，第一次用到时生成并保存
     */
    public synchronized String getDeviceId() {
        // A missing or empty stored id is treated as unset and replaced.
        String id = ConfigPreferences.getInstance().getString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            ConfigPreferences.getInstance().putString(KEY_DEVICE_ID, id);
            ConfigPreferences.getInstance().asyncCommit();
        }
        return id;
    }

    /**
     * 对方看到的本机名称：登录用户的昵称，没有时为机型
     */
    public String getDeviceName() {
        String name = InfoGetHelper.getInstance().getUserName();
        // Falls back to Build.MODEL only when the name is null; an empty name is sent as is.
        return name == null ? Build.MODEL : name;
    }

    /**
     * 本机声明的内容
     */
    String buildAnnouncement() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(P2PShareCommand.KEY_DEVICE_TYPE, P2PShareCommand.DeviceType.PHONE.getNumber());
        json.put(P2PShareCommand.KEY_DEVICE_ID, getDeviceId());
        json.put(P2PShareCommand.KEY_DEVICE_NAME, getDeviceName());
        // The port is 0 when P2PShareDatalineManager is not receiving.
        json.put(P2PShareCommand.KEY_PORT, P2PShareDatalineManager.getInstance().getReceivePort());
        return json.toString();
    }

    public synchronized void startDiscovery() {
        // A non-null executor means discovery is already running, so repeated calls do not start a
        // second schedule.
        if (mExecutor != null) {
            return;
        }
        final NearFieldManager manager = NearFieldManager.getInstance();
        // The port is read once here, so a later change of module does not affect the running
        // schedule.
        final int port = (manager == null ? NearFieldModuleType.PC : manager.getModuleType())
                .getScanConfig().getMulticastPort();
        mExecutor = Executors.newSingleThreadScheduledExecutor();
        try {
            // Initial delay 0: the first announcement goes out at once, then one follows every 3
            // seconds.
            mExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    announce(port);
                }
            }, 0, 3, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            // When scheduling is rejected, the field is cleared so a later call can try again.
            mExecutor = null;
        }
    }

    private void announce(int port) {
        try {
            // Created on the first send and created again after closeSocket.
            if (mSocket == null) {
                mSocket = new MulticastSocket();
            }
            byte[] data = buildAnnouncement().getBytes(Charset.forName("UTF-8"));
            mSocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(GROUP_ADDRESS), port));
        } catch (IOException e) {
            // After a send failure the socket is closed, and the next run opens a new one.
            closeSocket();
        } catch (JSONException e) {
            // 声明内容都是基本类型，不会出现
        }
    }

    public synchronized void stopDiscovery() {
        ThreadUtil.shutdownExecutor(mExecutor, 1, TimeUnit.SECONDS);
        mExecutor = null;
    }

    public synchronized void releaseDiscovery() {
        stopDiscovery();
        closeSocket();
    }

    private void closeSocket() {
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
    }
}
