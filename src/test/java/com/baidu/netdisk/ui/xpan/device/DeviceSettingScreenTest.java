/*
 * Checks the device settings page end to end against a CloudServer, an account signed in on it,
 * and SmartDeviceProvider. setUp also clears the saved diff cursor and starts a JobScheduler2 that
 * backs this test's SmartDeviceService. The test binds a device on the server, runs the service's
 * DIFF_DEVICES action directly, and polls until the device reaches the store. It then opens
 * DeviceSettingActivity with a hand-built device, checks the two option labels, clicks unbind and
 * confirms the dialog. The service intents the page started are passed to the service, after which
 * the test expects a finishing page, RESULT_OK and an empty store. tearDown stops the scheduler
 * and the server.
 */
package com.baidu.netdisk.ui.xpan.device;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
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
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.ui.xpan.SmartDeviceServiceImpl;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.netdisk.xpan.io.parser.model.SmartDeviceSceneAbility;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;
import com.baidu.netdisk.xpan.provider.SmartDeviceProvider;
import com.baidu.netdisk.xpan.service.SmartDeviceService;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;
import com.example.stubserver.SmartDeviceEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A device's settings page: the options its abilities offer, and unbinding through the app's
 * device service and the stand-in server, after which the page closes with RESULT_OK and the
 * device has left the store.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingScreenTest {

    /**
     * The account key for sign-in, for the DIFF_DEVICES extra and for the devices URI; all three
     * must match for the synced row to be the one the page removes.
     */
    private static final String BDUSS = "device-setting-bduss";



    private CloudServer mServer;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private SmartDeviceService mService;
    private Account mAccount;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The server is started first because the sign-in below is made against it.
        mServer = CloudServer.start().redirectApp();
        // the page gets the app's smart device service from the app's own activity callback
        mAccount = ServiceHost.signIn(mServer, BDUSS, null);
        Robolectric.setupContentProvider(SmartDeviceProvider.class, SmartDeviceContract.AUTHORITY);
        // the device diff's cursor is kept in the app's preferences: a new account starts from the beginning
        ConfigPreferences.getInstance().putString("smart_device_diff_cursor", "");
        // The scheduler is started before the service is built on it; the service's work runs as
        // jobs on this scheduler, so nothing would run without start().
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new SmartDeviceService(mScheduler);
    }

    @After
    public void tearDown() {
        // Both are per-test resources and are stopped here.
        mScheduler.stop();
        mServer.stop();
    }

    /** Hands what the screen asked the service for to the service, and lets the answers arrive. */
    private void serveRequests() throws InterruptedException {
        // Intents the page passes to startService are not run by Android here, so each one is
        // given to this test's service instance with the application as context.
        ServiceHost.serveStartedServices(intent -> mService.onHandleIntent(intent, mApp), 30, 50);
    }

    /**
     * Counts the rows under this account's URI. The cursor is closed in finally so it is released
     * even if getCount throws.
     */
    private int storedDevices() {
        Cursor cursor = mApp.getContentResolver().query(SmartDeviceContract.Devices.getDevicesUri(BDUSS),
                SmartDeviceContract.Devices.PROJECTION, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Lays the list out at a fixed size so its rows exist as children, then reads each row's
     * setting_name text in screen order.
     */
    private static List<String> labels(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.setting_name)).getText().toString());
        }
        return labels;
    }

    @Test
    public void theDeviceIsUnboundFromItsSettingsPage() throws Exception {
        // The device exists only on the server at first; the diff below is what brings it into the
        // local store.
        SmartDeviceEndpoints.bind(mServer.store(), mAccount, "box-1", SmartDevice.CATEGROY_SOUNDBOX, "客厅音箱", "小度");
        // The service is called directly with the account key and uid it needs, instead of through
        // a started intent.
        mService.onHandleIntent(new Intent("com.baidu.netdisk.xpan.DIFF_DEVICES")
                .putExtra("com.baidu.netdisk.extra.BDUSS", BDUSS)
                .putExtra("com.baidu.netdisk.extra.UID", String.valueOf(mAccount.uid)), mApp);
        // The diff finishes on the scheduler, not on this thread, so this polls the store up to
        // 100 times at 50 ms (about 5 s) until a row appears.
        for (int i = 0; i < 100 && storedDevices() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, storedDevices());

        SmartDevice device = new SmartDevice();
        device.id = "box-1";
        device.name = "客厅音箱";
        SmartDeviceSceneAbility ability = new SmartDeviceSceneAbility();
        // The page builds its options from this setting string; the test expects exactly the
        // rename and unbind rows from it.
        ability.setting = "2,3,1";
        device.sceneAbility = new ArrayList<SmartDeviceSceneAbility>(Arrays.asList(ability));
        // The page is given the device through the same extra key the list screen uses.
        Intent intent = new Intent(mApp, DeviceSettingActivity.class)
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE", device);
        Activity page = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();

        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("修改设备名称", "解除绑定"), labels(list));

        // Row 1 is 解除绑定; the click goes to its setting_item view, which the row exposes as the
        // clickable area.
        list.getChildAt(1).findViewById(R.id.setting_item).performClick();
        // Unbinding first asks for confirmation, so the latest dialog's OK button must be pressed
        // before any request is made.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        // The unbind request is started as a service intent, so it only reaches the server once it
        // is passed on here.
        serveRequests();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The row count drops to zero only after the unbind has gone through and the device has
        // been removed from the store.
        assertEquals(0, storedDevices());
    }
}
