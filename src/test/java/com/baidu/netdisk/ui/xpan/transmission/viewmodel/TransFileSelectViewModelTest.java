/*
 * Tests TransFileSelectViewModel without a screen, against a CloudServer with an owner and a
 * sender account. setUp gives the sender report.pdf and has the owner create the "reports"
 * collection. model() builds a fresh view model with a TransAssistantImpl and the collection's
 * short link. The view model's calls start service intents; serve passes them to a
 * TransAssistantService on a JobScheduler2, and the results are read back from the view model. The
 * tests cover a successful check and send that the owner can then list, a second sender refused
 * with the server's code and a toast, and an empty selection that starts no service.
 */
package com.baidu.netdisk.ui.xpan.transmission.viewmodel;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.ui.xpan.TransAssistantImpl;
import com.baidu.netdisk.ui.xpan.extension.model.CustomResult;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListDetailResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListResponse;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse;
import com.baidu.netdisk.xpan.io.transmission.TransmissionApi;
import com.baidu.netdisk.xpan.service.transfer.TransAssistantService;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending files into someone's collection: the link is checked, the files go in, and the server's
 * refusals come back as the toast and failure the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TransFileSelectViewModelTest {

    private static final String OWNER = "trans-send-owner";
    private static final String SENDER = "trans-send-sender";
    /**
     * A third account, created only by the refusal test, that comes after the collection is full.
     */
    private static final String LATE = "trans-send-late";


    private CloudServer mServer;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private TransAssistantService mService;
    private Account mOwner;
    private Account mSender;
    private TransTaskResponse mTask;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mOwner = mServer.store().account(OWNER);
        mSender = mServer.store().account(SENDER);
        mSender.addFile("/report.pdf", 300, "md5r", "fail");
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new TransAssistantService(mScheduler);
        // one sender at most
        mTask = new TransmissionApi(OWNER, String.valueOf(mOwner.uid)).createTransTask("reports", 7, 1, 1, 0, 1);
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    /**
     * The account key doubles as the nickname, since no test looks at the name.
     */
    private static void signIn(String bduss, Account account) {
        ServiceHost.signIn(bduss, String.valueOf(account.uid), bduss);
    }

    /**
     * Always runs 20 rounds. Each round first passes every queued service intent to the service,
     * then sleeps 50 ms for work on the scheduler and advances the main looper by 50 ms so results
     * are delivered. That makes a wait of at least about 2 s.
     */
    private void serve() throws InterruptedException {
        for (int round = 0; round < 20; round++) {
            Intent intent;
            while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
                mService.onHandleIntent(intent, mApp);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Each view model is new, so results from one send never show in another.
     */
    private TransFileSelectViewModel model() {
        TransFileSelectViewModel model = new TransFileSelectViewModel(mApp);
        model.setTransAssistant(new TransAssistantImpl());
        model.setShortUrl(mTask.surl);
        return model;
    }

    @Test
    public void aCheckedLinkTakesTheSelectedFiles() throws Exception {
        signIn(SENDER, mSender);
        TransFileSelectViewModel model = model();
        // Checking the link is a service request, so its result is only set after serve.
        model.checkLink(mApp);
        serve();
        assertTrue(model.getCheckLinkResult().getValue().isSuccess());

        model.sendFile(mApp, new ArrayList<Long>(Arrays.asList(mSender.get("/report.pdf").fsId)));
        serve();
        CustomResult<Object> sent = model.getSendFileResult().getValue();
        assertNotNull(sent);
        assertTrue(sent.isSuccess());

        TransmissionApi owner = new TransmissionApi(OWNER, String.valueOf(mOwner.uid));
        TransReceiverListResponse collections = owner.listReceivers(0, 10);
        // The owner's first collection is "reports", and its detail lists the file the sender sent
        // in.
        TransReceiverListDetailResponse received = owner.listReceiverDetail(0, 10, collections.tasks.get(0).uuid);
        assertEquals("report.pdf", received.tasks.get(0).fileName);
    }

    @Test
    public void aFullCollectionRefusesAnotherSenderWithItsOwnMessage() throws Exception {
        signIn(SENDER, mSender);
        TransFileSelectViewModel first = model();
        // The first sender's file takes the collection's only place.
        first.sendFile(mApp, new ArrayList<Long>(Arrays.asList(mSender.get("/report.pdf").fsId)));
        serve();

        Account late = mServer.store().account(LATE);
        late.addFile("/late.txt", 1, "md5l", "fail");
        signIn(LATE, late);
        TransFileSelectViewModel second = model();
        second.sendFile(mApp, new ArrayList<Long>(Arrays.asList(late.get("/late.txt").fsId)));
        serve();
        CustomResult<Object> refused = second.getSendFileResult().getValue();
        assertNotNull(refused);
        assertTrue(refused.isFailure());
        // The server refuses the late sender with code 42901, and the view model reports it in the
        // failure.
        assertEquals(42901, refused.getFailure().errorCode);
        // The toast shows the server's own message for the refusal.
        assertEquals("参与人数已满", ShadowToast.getTextOfLatestToast());

        // nothing is sent for an empty selection
        second.sendFile(mApp, new ArrayList<Long>());
        // serve() above emptied the started-service queue, so a null right after this send means
        // the empty selection started no service.
        assertEquals(null, shadowOf(mApp).getNextStartedService());
    }
}
