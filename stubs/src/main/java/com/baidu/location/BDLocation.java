// Stand-in for the location SDK's fix (com.baidu.location, not served by any registry): the
// device's own fix (android.location.Location) as the SDK's callers read it.
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    private final float mRadius;

    private final double mLatitude;

    private final double mLongitude;

    BDLocation(Location location) {
        mRadius = location.getAccuracy();
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
    }

    /** The fix's accuracy radius in meters. */
    public float getRadius() {
        return mRadius;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
