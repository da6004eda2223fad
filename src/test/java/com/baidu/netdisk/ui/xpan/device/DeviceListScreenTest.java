/*
 * Checks the device list screen against a content provider seeded for one account. setUp signs the
 * account in through ServiceHost and registers SmartDeviceProvider under its authority, so
 * storeDevice can insert rows before the activity is built. The test stores two devices with
 * different creation times and builds DeviceListActivity. It waits until the adapter holds both
 * rows, then reads the names from a laid-out RecyclerView. Finally it clicks a row and checks the
 * started intent's target class and its parcelable device extra.
 */
package com.baidu.netdisk.ui.xpan.device;

import android.app.Activity;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.ui.xpan.SmartDeviceServiceImpl;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;
import com.baidu.netdisk.xpan.provider.SmartDeviceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * "My smart devices", opened from the me page: the account's stored devices, newest first, and a
 * device opens its ability page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListScreenTest {

    /**
     * The same key is used to sign in and to build the devices URI, so the rows inserted here are
     * the ones the screen queries for the signed-in account.
     */
    private static final String BDUSS = "device-list-bduss";



    @Before
    public void setUp() {
        // the screen gets the app's smart device service from the app's own activity callback
        ServiceHost.signIn(BDUSS, "4242", "device owner");
        // The provider must be registered before any insert or query; without it the resolver has
        // nothing behind SmartDeviceContract.AUTHORITY.
        Robolectric.setupContentProvider(SmartDeviceProvider.class, SmartDeviceContract.AUTHORITY);
    }

    /**
     * Inserts one soundbox row under this account's URI, with the given time as both server ctime
     * and mtime, so a larger time means a newer device.
     */
    private static void storeDevice(String id, String name, String brand, long ctime) {
        ContentValues values = new ContentValues();
        values.put(SmartDeviceContract.Devices.DEVICE_ID, id);
        values.put(SmartDeviceContract.Devices.NAME, name);
        values.put(SmartDeviceContract.Devices.BRAND, brand);
        values.put(SmartDeviceContract.Devices.CATEGORY, SmartDevice.CATEGROY_SOUNDBOX);
        values.put(SmartDeviceContract.Devices.SERVER_CTIME, ctime);
        values.put(SmartDeviceContract.Devices.SERVER_MTIME, ctime);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(SmartDeviceContract.Devices.getDevicesUri(BDUSS), values);
    }

    /**
     * RecyclerView creates child views only after measure and layout, so the list is laid out at
     * 1080x1920 first. Only rows that fit in that area are read, in their on-screen order.
     */
    private static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.device_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theAccountsDevicesAreListedNewestFirstAndOneOpensItsAbilityPage() throws Exception {
        storeDevice("dev-1", "客厅音箱", "小度", 100L);
        storeDevice("dev-2", "相框", "相框牌", 200L);

        Activity screen = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The screen may finish loading after setup, so this polls up to 50 rounds: each round
        // sleeps 50 ms of real time and advances the main looper by 50 ms. It stops as soon as
        // both rows are in the adapter, so the wait is at most about 2.5 s.
        for (int round = 0; round < 50 && list.getAdapter().getItemCount() < 2; round++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // dev-2 has ctime 200 and dev-1 has 100, so newest first puts 相框 above 客厅音箱.
        assertEquals(Arrays.asList("相框", "客厅音箱"), names(list));
        assertEquals(View.VISIBLE, list.getVisibility());

        // Child 1 is the second row, which by the order checked above is dev-1.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("com.baidu.netdisk.ui.xpan.classification.SmartXAbilityActivity",
                opened.getComponent().getClassName());
        // The device comes back as a parcelable under this extra key, so its id and name must
        // survive the intent.
        SmartDevice device = opened.getParcelableExtra("com.baidu.netdisk.xpan.extra.DEVICE");
        assertEquals("dev-1", device.id);
        assertEquals("客厅音箱", device.name);
    }
}
