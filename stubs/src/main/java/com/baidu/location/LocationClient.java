// Stand-in for the location SDK's client (com.baidu.location, not served by any registry). It hands
// on to the device's LocationManager: a request gives the listeners the device's last known fix of
// the allowed providers (network, passive, and GPS when the options open it), else the next fix the
// device reports. Coordinates are the device's own; no SDK coordinate conversion is done.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context mContext;

    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();

    private LocationClientOption mOption = new LocationClientOption();

    private boolean mStarted;

    private LocationListener mPending;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
        LocationManager manager = manager();
        if (manager != null && mPending != null) {
            manager.removeUpdates(mPending);
        }
        mPending = null;
    }

    /** Asks for a fix; nothing happens before start() or without location permission. */
    public void requestLocation() {
        final LocationManager manager = manager();
        if (!mStarted || manager == null) {
            return;
        }
        List<String> providers = new ArrayList<String>();
        if (mOption.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        providers.add(LocationManager.PASSIVE_PROVIDER);
        try {
            for (String provider : providers) {
                final Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(last);
                        }
                    });
                    return;
                }
            }
            String provider = mOption.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            if (!manager.isProviderEnabled(provider)) {
                return;
            }
            mPending = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    manager.removeUpdates(this);
                    mPending = null;
                    deliver(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            manager.requestLocationUpdates(provider, 0L, 0f, mPending, Looper.getMainLooper());
        } catch (SecurityException e) {
            // no location permission: no fix is given
        }
    }

    private void deliver(Location location) {
        if (!mStarted) {
            return;
        }
        BDLocation fix = new BDLocation(location);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            listener.onReceiveLocation(fix);
        }
    }

    private LocationManager manager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }
}
