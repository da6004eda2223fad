/*
 * Drives CapacityBarPresenter through CloudFileService without a running Android service.
 * refreshQuota schedules work as Android jobs. deliverAndWait takes the pending jobs, cancels
 * them, and hands the file-service intents to a CloudFileService built on a started JobScheduler2.
 * It then polls until the recording View gets a quota or hides the total. The tests set the
 * account's quota and used space on the CloudServer and check the quota, the text, the drawable
 * level and the manage-space link. A stopped server covers the case where no answer comes.
 */
package com.baidu.netdisk.ui.presenter;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.cloudfile.io.model.Quota;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.ui.view.ICapacityBarView;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The storage line of the Me tab: the quota comes from the stand-in server through the file
 * service, and the bar and the text follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class CapacityBarPresenterTest {


    /**
     * Records each ICapacityBarView call in a field. Nothing is ever reset, so setUp builds a
     * fresh one for every test.
     */
    private static final class View implements ICapacityBarView {
        final Activity activity;
        Quota quota;
        String totalText;
        boolean totalHidden;
        boolean manageHidden;

        View(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void onGetQuotaSuccess(Quota quota) {
            this.quota = quota;
        }

        @Override
        public void showTotalStorageText(String text) {
            totalText = text;
        }

        @Override
        public void hideTotalStorage() {
            totalHidden = true;
        }

        @Override
        public void hideManageSpace() {
            manageHidden = true;
        }
    }

    private CloudServer mServer;
    private Account mAccount;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private CloudFileService mService;
    private View mView;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, "capacity-bduss", "tester");
        // The scheduler is started before the service uses it and is stopped in tearDown.
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new CloudFileService(mScheduler, mApp);
        mView = new View(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    private void deliverAndWait() throws InterruptedException {
        JobScheduler scheduler = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertFalse("nothing was sent", jobs.isEmpty());
        for (JobInfo job : jobs) {
            // The original intent travels in the job's transient extras under "raw_intent".
            Intent intent = job.getTransientExtras().getParcelable("raw_intent");
            // Cancelled before handling so that a later getAllPendingJobs does not return the same
            // job again.
            scheduler.cancel(job.getId());
            if (intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 0) != CloudFileService.SERVICE_TYPE) {
                continue; // another service's work (the app's own start and foreground checks)
            }
            // Handled inline on the test thread; results that are posted to the main looper are
            // run by the idling loop below.
            mService.onHandleIntent(intent, mApp);
        }
        // Up to 300 rounds of 100 ms, ending as soon as a quota arrives or the total is hidden,
        // the two outcomes the tests wait for.
        for (int i = 0; i < 300 && mView.quota == null && !mView.totalHidden; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theQuotaFromTheServerFillsTheBarAndTheText() throws Exception {
        // 1024 MiB total with one 256 MiB file; the used space the server reports is that file's
        // size.
        mAccount.setQuota(1024L * 1024 * 1024);
        mAccount.addFile("/big.bin", 256L * 1024 * 1024, "md5big", "fail");
        CapacityBarPresenter presenter = new CapacityBarPresenter(mView);

        presenter.refreshQuota();
        deliverAndWait();

        assertNotNull(mView.quota);
        assertEquals(1024L * 1024 * 1024, mView.quota.total);
        assertEquals(256L * 1024 * 1024, mView.quota.used);
        // 256 MiB used of 1024 MiB gives the text 256MB/1.00GB.
        assertEquals("256MB/1.00GB", mView.totalText);
        // The level is the used share scaled to 10000: 256 / 1024 × 10000 = 2500.
        assertEquals(2500, presenter.getCapacityDrawable().getLevel());
        assertTrue("a quarter used needs no space management", mView.manageHidden);
        assertEquals(mView.quota.used, presenter.getQuota().used);
    }

    @Test
    public void aNearlyFullSpaceKeepsTheManageSpaceLink() throws Exception {
        mAccount.setQuota(100L * 1024 * 1024);
        mAccount.addFile("/big.bin", 95L * 1024 * 1024, "md5big", "fail");
        CapacityBarPresenter presenter = new CapacityBarPresenter(mView);

        presenter.refreshQuota();
        deliverAndWait();

        // 95 / 100 × 10000 = 9500; at this share the presenter leaves the manage-space link shown.
        assertEquals(9500, presenter.getCapacityDrawable().getLevel());
        assertFalse(mView.manageHidden);
    }

    @Test
    public void withoutAnAnswerTheTotalIsHidden() throws Exception {
        CapacityBarPresenter presenter = new CapacityBarPresenter(mView);
        // The server is stopped first so the request gets no answer, and its old address is put in
        // the server property for the duration of the call.
        String address = mServer.url();
        mServer.stop();
        System.setProperty(CloudServer.SERVER_PROPERTY, address);
        try {
            presenter.refreshQuota();
            deliverAndWait();
        } finally {
            // Clears the property and starts a server again even if the call throws, so tearDown
            // always has a server to stop.
            System.clearProperty(CloudServer.SERVER_PROPERTY);
            mServer = CloudServer.start();
        }

        assertTrue(mView.totalHidden);
        // With no answer, the total is hidden and the presenter holds no quota.
        assertNull(presenter.getQuota());
    }
}
