/*
 * Abstracts location for the app: an asynchronous lookup that reports to a LocationListener, the
 * last known result, conversion of coordinates to a given type, and clearing.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.support.annotation.NonNull;

import com.baidu.swan.apps.scheme.actions.location.LocationResult;

public interface ISwanAppLocation {

    void getLocation(String type, boolean altitude, boolean highAccuracyExpireTime,
                     LocationListener listener);

    LocationResult getLastLocation();

    double[] convertLocation(@NonNull LocationResult model, @NonNull String type);

    void clearLocation();

    public interface LocationListener {
        void onSuccess(LocationResult model);

        /**
         * A failure carries only an integer error code.
         */
        void onFailed(int errCode);
    }
}
