/*
 * Sends SmartDeviceService intents through onHandleIntent, runs their jobs on a JobScheduler2
 * started for each test against a local CloudServer, and reads the resulting devices back through
 * SmartDeviceProvider. send attaches the signed-in account's bduss, uid and a Result receiver,
 * then blocks until the result arrives; sync sends the diff action. The single test binds two
 * devices on the server, then syncs, unbinds, renames and unbinds an unknown id, checking the
 * result code and the stored names after each step.
 */
package com.baidu.netdisk.xpan.service;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.host.ServiceHost.Result;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.netdisk.xpan.provider.SmartDeviceContract;
import com.baidu.netdisk.xpan.provider.SmartDeviceProvider;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The smart device requests, from the service's intents through their jobs to the stand-in server
 * and into the account's device store, which the device list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartDeviceServiceTest {

    /**
     * Used both to sign in and as the key of the provider's devices URI, so the rows read back are
     * this account's.
     */
    private static final String BDUSS = "smart-device-bduss";

    private CloudServer mServer;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private SmartDeviceService mService;
    private Account mAccount;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, null);
        // Registers the provider under its authority so content resolver queries reach it.
        Robolectric.setupContentProvider(SmartDeviceProvider.class, SmartDeviceContract.AUTHORITY);
        // the device diff's cursor is kept in the app's preferences: a new account starts from the beginning
        ConfigPreferences.getInstance().putString("smart_device_diff_cursor", "");
        mScheduler = new JobScheduler2();
        mScheduler.start();
        // The service runs its jobs on this test's scheduler, which tearDown stops.
        mService = new SmartDeviceService(mScheduler);
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }


    /**
     * Blocks for up to 20 seconds on the receiver's latch, failing with no result on timeout; the
     * job runs on the scheduler's thread, and the latch is what orders the return after it.
     */
    private Result send(Intent intent) throws InterruptedException {
        Result result = new Result();
        intent.putExtra("com.baidu.netdisk.extra.BDUSS", AccountUtils.getInstance().getBduss())
                .putExtra("com.baidu.netdisk.extra.UID", AccountUtils.getInstance().getUid())
                .putExtra("com.baidu.netdisk.extra.RESULT_RECEIVER", result);
        mService.onHandleIntent(intent, mApp);
        assertTrue("no result", result.done.await(20, TimeUnit.SECONDS));
        return result;
    }

    private Result sync() throws InterruptedException {
        return send(new Intent("com.baidu.netdisk.xpan.DIFF_DEVICES"));
    }

    private List<String> storedNames() {
        List<String> names = new ArrayList<String>();
        Cursor cursor = mApp.getContentResolver().query(SmartDeviceContract.Devices.getDevicesUri(BDUSS),
                SmartDeviceContract.Devices.PROJECTION, null, null, SmartDeviceContract.Devices.SERVER_CTIME);
        try {
            while (cursor.moveToNext()) {
                names.add(new SmartDevice().createFromCursor(cursor).name);
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    @Test
    public void boundDevicesSyncIntoTheStoreAndUnbindingOrRenamingFollows() throws Exception {
        SmartDeviceEndpoints.bind(mServer.store(), mAccount, "box-1", SmartDevice.CATEGROY_SOUNDBOX, "客厅音箱", "小度");
        SmartDeviceEndpoints.bind(mServer.store(), mAccount, "nas-1", SmartDevice.CATEGROY_NAS, "家里的NAS", "某牌");

        Result first = sync();
        // Code 1 is success, and the RESULT extra is the number of devices the diff brought in: 2
        // on the first sync.
        assertEquals(1, first.code);
        assertEquals(2, first.data.getInt("com.baidu.netdisk.RESULT"));
        assertEquals(Arrays.asList("客厅音箱", "家里的NAS"), storedNames());

        // nothing changed since the last sync: the cursor leaves nothing to add
        assertEquals(0, sync().data.getInt("com.baidu.netdisk.RESULT"));

        assertEquals(1, send(new Intent("com.baidu.netdisk.xpan.UNBIND_DEVICE")
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", "box-1")).code);
        assertEquals(Arrays.asList("家里的NAS"), storedNames());

        assertEquals(1, send(new Intent("com.baidu.netdisk.xpan.RENAME_DEVICE")
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", "nas-1")
                .putExtra("com.baidu.netdisk.xpan.EXTRA_NAME", "书房NAS")).code);
        // A sync runs before the names are read, so the store reflects the server's new name.
        sync();
        assertEquals(Arrays.asList("书房NAS"), storedNames());

        // an unknown device is the server's error, not a store change
        Result unknown = send(new Intent("com.baidu.netdisk.xpan.UNBIND_DEVICE")
                .putExtra("com.baidu.netdisk.xpan.extra.DEVICE_ID", "gone"));
        // Code 2 reports the server's error, and the store keeps its one device.
        assertEquals(2, unknown.code);
        assertEquals(Arrays.asList("书房NAS"), storedNames());
    }
}
