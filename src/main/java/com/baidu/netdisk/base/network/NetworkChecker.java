package com.baidu.netdisk.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.baidu.netdisk.R;

/**
 * Tells whether the device has a network connection right now.
 */
public class NetworkChecker {

    /**
     * ConfigStore key: whether the "no network" dialog may still be shown.
     */
    public static final String KEY_SHOW_NETWORK_DIALOG = "show_network_dialog";

    /**
     * ConfigStore key of the user's setting "transfer and play online on wifi only".
     */
    public static final String booleanSettingKey = "config_transfer_wifi_only";

    private final Context mContext;

    public NetworkChecker(Context context) {
        mContext = context == null ? null : context.getApplicationContext() == null
                ? context : context.getApplicationContext();
    }

    private NetworkInfo getActiveNetworkInfo() {
        if (mContext == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            return manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * A network is up and connected.
     */
    public boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A network is up or coming up.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Whether a download may start now: a network is connected. Without one the user is told so.
     */
    public boolean canDownload() {
        return checkNetwork();
    }

    /**
     * Whether a network is connected; without one the user is told so.
     */
    public boolean checkNetwork() {
        if (isConnected()) {
            return true;
        }
        if (mContext != null) {
            Toast.makeText(mContext, R.string.network_unavailable_toast, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
