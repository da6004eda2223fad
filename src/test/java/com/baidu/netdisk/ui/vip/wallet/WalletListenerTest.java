/*
 * Tests WalletListener's two hooks directly, without launching any screen. getLocation works with
 * both location permissions granted and a last known network location set on the shadow
 * LocationManager. It must call back exactly once with radius, latitude and longitude. startPage
 * must return true and start VipActivity for the VIP centre URL with a query. It must return false
 * and start nothing for another host, a non-URL or an empty string.
 */
package com.baidu.netdisk.ui.vip.wallet;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.platform.business.polymerpay.core.ILocationCallBack;
import com.baidu.netdisk.ui.vip.VipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay SDK's host hooks: the device's fix is handed over once, and only the VIP centre's pages
 * open the app's own VIP screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletListenerTest {

    @Test
    public void theDevicesFixIsHandedOverOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the location is read, so this test covers the path
        // where access is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The accuracy of 30 must come back as the callback's radius, and 39.9 and 116.4 as
        // latitude and longitude, each checked to within 0.001.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(30f);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        final List<double[]> fixes = new ArrayList<>();
        new WalletListener().getLocation(new ILocationCallBack() {
            @Override
            public void onGetLocation(float radius, double latitude, double longitude) {
                fixes.add(new double[]{radius, latitude, longitude});
            }
        });
        // Idling the main looper lets a callback posted there run before the count is checked, so
        // exactly one call is required even if delivery is deferred.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
        assertEquals(30.0, fixes.get(0)[0], 0.001);
        assertEquals(39.9, fixes.get(0)[1], 0.001);
        assertEquals(116.4, fixes.get(0)[2], 0.001);
    }

    @Test
    public void onlyTheVipCentresPagesOpenTheVipScreen() {
        Application app = RuntimeEnvironment.getApplication();
        WalletListener listener = new WalletListener();
        assertTrue(listener.startPage(NetworkConfig.getVipCenterUrl() + "?from=wallet"));
        // This takes the VIP intent off the application's queue, so the null check at the end only
        // sees what the refused URLs might have started.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), started.getComponent().getClassName());

        assertFalse(listener.startPage("https://elsewhere.example/pay/result"));
        assertFalse(listener.startPage("not a url"));
        assertFalse(listener.startPage(""));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
