// Stand-in for the location SDK's listener (com.baidu.location, not served by any registry).
package com.baidu.location;

/** Gets the fixes a LocationClient finds. */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
