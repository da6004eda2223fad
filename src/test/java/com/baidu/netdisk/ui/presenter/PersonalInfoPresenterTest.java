/*
 * Checks PersonalInfoPresenter's signature lookups and its VIP line against a CloudServer. Static
 * starters on PersonalPageService queue their work as Android jobs. deliver takes every pending
 * job, asserts that it belongs to the personal page service, cancels it and runs it on a
 * PersonalPageSchedulerService built on a started JobScheduler2. Results reach the recording View
 * through its queue, and next idles the main looper while polling that queue. setMySignature
 * stores a signature over the same path and waits for result code 1.
 */
package com.baidu.netdisk.ui.presenter;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.share.personalpage.service.PersonalPageSchedulerService;
import com.baidu.netdisk.share.personalpage.service.PersonalPageService;
import com.baidu.netdisk.ui.cloudp2p.presenter.IGetSignatureFinish;
import com.baidu.netdisk.ui.widget.TwoTextItemView;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile of the user pages: signatures come through the personal page service from the
 * stand-in server, and the VIP line follows the membership.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoPresenterTest {


    /**
     * Collects each delivered signature in a thread-safe queue, since a result may arrive on a
     * thread other than the test's.
     */
    private static final class View implements IGetSignatureFinish {
        final LinkedBlockingQueue<String> signatures = new LinkedBlockingQueue<String>();

        @Override
        public void onGetSignatureFinish(String signature) {
            signatures.add(signature);
        }
    }

    private CloudServer mServer;
    private Account mMe;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private PersonalPageSchedulerService mService;
    /** Held as its screen holds it: the result receivers reach the presenter through a weak reference. */
    private PersonalInfoPresenter mPresenter;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mMe = ServiceHost.signIn(mServer, "profile-bduss", "tester");
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new PersonalPageSchedulerService(mScheduler);
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    /** Hands what the starters sent (as jobs of the app's service) to the personal page service. */
    private void deliver() {
        JobScheduler scheduler = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertFalse("nothing was sent", jobs.isEmpty());
        for (JobInfo job : jobs) {
            Intent intent = job.getTransientExtras().getParcelable("raw_intent");
            // A job from any other service fails the test rather than being skipped.
            assertEquals(PersonalPageService.SERVICE_TYPE, intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 0));
            // Cancelled so the next deliver call sees only work queued after this one.
            scheduler.cancel(job.getId());
            mService.onHandleIntent(intent, mApp);
        }
    }

    /**
     * Up to 300 rounds of idling plus a 100 ms poll, about 30 seconds in all; returns null if
     * nothing arrived.
     */
    private static String next(View view) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String signature = view.signatures.poll(100, TimeUnit.MILLISECONDS);
            if (signature != null) {
                return signature;
            }
        }
        return null;
    }

    private void setMySignature(String signature) throws InterruptedException {
        final LinkedBlockingQueue<Integer> done = new LinkedBlockingQueue<Integer>();
        // A ResultReceiver with a null handler calls onReceiveResult on the sending thread, so
        // done can fill while the test blocks on poll.
        PersonalPageService.setUserSignature(mApp, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                done.add(resultCode);
            }
        }, signature, null);
        deliver();
        // Waits up to 15 seconds for result code 1; a timeout yields null and the assertion fails.
        assertEquals(Integer.valueOf(1), done.poll(15, TimeUnit.SECONDS));
    }

    @Test
    public void theUsersOwnSignatureComesBackFromTheServer() throws Exception {
        setMySignature("热爱生活");
        View view = new View();

        // Kept in a field so the presenter stays strongly reachable while the weakly held
        // receivers deliver.
        mPresenter = new PersonalInfoPresenter(view);
        mPresenter.getSelfSignature();
        deliver();

        // The self lookup must return the signature stored above.
        assertEquals("热爱生活", next(view));
    }

    @Test
    public void withoutASignatureTheUserGetsAnEmptyOne() throws Exception {
        View view = new View();

        mPresenter = new PersonalInfoPresenter(view);
        mPresenter.getSelfSignature();
        deliver();

        // Even with no stored signature the callback fires, with an empty string rather than null.
        String signature = next(view);
        assertNotNull(signature);
        assertTrue(signature.isEmpty());
    }

    @Test
    public void aFailedLookupLeavesTheViewAsItWas() throws Exception {
        View view = new View();

        // nobody has this uk on the server
        mPresenter = new PersonalInfoPresenter(view);
        mPresenter.getSignature("987654321");
        deliver();

        // About one second of idling gives any stray callback the chance to arrive before the test
        // asserts that none did.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(view.signatures.isEmpty());
    }

    @Test
    public void theVipLineFollowsTheMembership() {
        TwoTextItemView item = new TwoTextItemView(mApp);
        PersonalInfoPresenter presenter = new PersonalInfoPresenter(new View());

        // Levels 2 and 0 are bound in turn to the same item, so the second call must replace the
        // first call's text.
        presenter.bindVipStatus(item, 2);
        String svip = ((android.widget.TextView) item.findViewById(com.baidu.netdisk.R.id.two_text_item_value)).getText().toString();
        presenter.bindVipStatus(item, 0);
        String none = ((android.widget.TextView) item.findViewById(com.baidu.netdisk.R.id.two_text_item_value)).getText().toString();

        assertEquals("超级会员", svip);
        assertEquals("普通用户", none);
    }
}
