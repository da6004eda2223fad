/*
 * Runs AdvertiseTabJob synchronously with a ResultReceiver that records the result codes, against
 * a CloudServer that setup starts and points the app at. Before each test, setup also sets
 * BaseApplication.mContext and registers the advert content provider. After each test, the server
 * is stopped and the account is cleared. The last test goes through AdvertiseServiceStarter
 * instead, with a handler for service type 20 that passes each intent to SchedulerServiceManager,
 * so jobs are delivered by hand.
 */
package com.baidu.netdisk.advertise.service;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisk.advertise.storage.db.AdvertiseDao;
import com.baidu.netdisk.advertise.storage.db.AdvertiseProvider;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.service.SchedulerServiceManager;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The advert table job against the stand-in advert server: the table (empty, so no advert shows)
 * is stored with its version, and a table synced on the server comes with the next version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvertiseTabJobTest {

    private CloudServer mServer;

    @Before
    public void setUp() throws Exception {
        // The static context is set before the provider is registered, so code reading it finds
        // this test's application.
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AdvertiseProvider.class, AdvertiseContract.AUTHORITY);
        mServer = CloudServer.start().redirectApp();
    }

    @After
    public void tearDown() {
        mServer.stop();
        AccountUtils.getInstance().clear();
    }

    private int runTableJob(String bduss, String uid) {
        final List<Integer> codes = new ArrayList<Integer>();
        // A ResultReceiver with a null handler calls onReceiveResult on the sending thread, so
        // codes is already filled when run() returns.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
            }
        };
        new AdvertiseTabJob(RuntimeEnvironment.getApplication(), new Intent(), receiver, bduss, uid).run();
        // Returns the first code sent, or -1 when the job sent none.
        return codes.isEmpty() ? -1 : codes.get(0);
    }

    @Test
    public void theTableIsStoredWithItsVersion() throws Exception {
        // The first fetch gives code 1, the stored version goes from the "0" default to "1", and
        // the schedule table stays empty.
        assertEquals(1, runTableJob("bduss-a", "1"));
        assertEquals("1", ConfigStore.getInstance().getString("KEY_ADVERTISES_TAB_VERSION", "0"));
        assertTrue(new AdvertiseDao().getSchedules().isEmpty());

        // The account is saved before the server table is synced.
        AuthBean account = new AuthBean();
        account.bduss = "bduss-a";
        account.bduid = "1";
        AccountUtils.getInstance().saveAuthBean(account);
        new AdvertiseServiceHelper().syncAdvertiseTable("1");
        // The rerun gives code 1 again, and the stored version moves on to "2".
        assertEquals(1, runTableJob("bduss-a", "1"));
        assertEquals("2", ConfigStore.getInstance().getString("KEY_ADVERTISES_TAB_VERSION", "0"));
    }

    @Test
    public void noAccountFetchesNothing() {
        // An empty bduss ends with code 2.
        assertEquals(2, runTableJob("", "1"));
    }

    /** The starter the app calls when it comes to the front, through the app's service (type 20). */
    @Test
    @Config(application = NetDiskApplication.class) // the app's own service classes
    public void theStarterFetchesTheTableThroughTheAppsService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The scheduler is started here and stopped in finally, even when an assertion fails.
        JobScheduler2 scheduler = new JobScheduler2();
        scheduler.start();
        final SchedulerServiceManager services = new SchedulerServiceManager(scheduler, null, app);
        // The handler answers service type 20 by finding the service for each intent and running
        // its onHandleIntent with the app.
        ServiceHost.Handler service = ServiceHost.ofType(20, intent -> services.findService(intent).onHandleIntent(intent, app));
        try {
            // nobody signed in: nothing is asked
            AdvertiseServiceStarter.getAdvertisesTab(app, new ServiceHost.Result());
            // With nobody signed in, no job is delivered, so the count is zero.
            assertEquals(0, ServiceHost.deliverAnyJobs(service));

            ServiceHost.signIn(mServer, "bduss-s", null);
            ServiceHost.Result result = new ServiceHost.Result();
            AdvertiseServiceStarter.getAdvertisesTab(app, result);
            ServiceHost.deliverJobs(service);
            // The job's result code is 1, and together with version "1" this shows the table was
            // fetched and stored.
            assertEquals(1, result.await().code);
            assertEquals("1", ConfigStore.getInstance().getString("KEY_ADVERTISES_TAB_VERSION", "0"));
        } finally {
            scheduler.stop();
        }
    }
}
