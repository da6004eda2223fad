/*
 * Connection and wifi checks go to NetworkUtils2 through one shared instance. The address lookups
 * read java.net interfaces directly, trying the wlan0 interface first.
 */
package com.baidu.netdisk.util;

import android.content.Context;

import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's network: connection state, wifi address and hardware address.
 */
public class NetworkUtil {

    private static final NetworkUtil INSTANCE = new NetworkUtil();

    public static NetworkUtil getInstance() {
        return INSTANCE;
    }

    public boolean isConnectedToAnyNetwork(Context context) {
        return NetworkUtils2.isConnected(context);
    }

    public boolean isConnectedUsingWifi(Context context) {
        return NetworkUtils2.isWifi(context);
    }

    /** The wifi interface's IPv4 address ("192.168.1.5"); null when there is none. */
    public String getWiFiLocalIP() {
        // If wlan0 is absent or has no IPv4 address, the loop below takes the first IPv4 address
        // of any interface that is up and not loopback.
        NetworkInterface wlan = findInterface("wlan0");
        if (wlan != null) {
            String ip = ipv4Of(wlan);
            if (ip != null) {
                return ip;
            }
        }
        try {
            // getNetworkInterfaces can return null, and Collections.list then throws
            // NullPointerException, which the catch turns into a null result.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.isUp() && !nif.isLoopback()) {
                    String ip = ipv4Of(nif);
                    if (ip != null) {
                        return ip;
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no interfaces to read
        }
        return null;
    }

    /** The wifi interface's hardware address ("aa:bb:cc:dd:ee:ff"); "" when it cannot be read. */
    public String getMacAddress() {
        // Only wlan0 is read, with no fallback. A missing interface or hardware address gives "".
        NetworkInterface wlan = findInterface("wlan0");
        try {
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder text = new StringBuilder();
            for (byte b : mac) {
                if (text.length() > 0) {
                    text.append(':');
                }
                // Masking with 0xff stops sign extension: byte -86 becomes 170 and prints "aa",
                // and byte 5 prints "05".
                text.append(String.format("%02x", b & 0xff));
            }
            return text.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    private static NetworkInterface findInterface(String name) {
        try {
            return NetworkInterface.getByName(name);
        } catch (SocketException e) {
            return null;
        }
    }

    private static String ipv4Of(NetworkInterface nif) {
        for (InetAddress address : Collections.list(nif.getInetAddresses())) {
            // Skips IPv6 and loopback addresses and returns the first remaining address in
            // enumeration order.
            if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                return address.getHostAddress();
            }
        }
        return null;
    }
}
