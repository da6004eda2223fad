/*
 * Checks TransMyReceiverViewModel against a stub cloud server that holds two transmission tasks
 * for one signed-in owner. Each test asks the model to load, then drains the service intents the
 * model started into a TransAssistantService with serve(), and reads the model's published
 * results. A load at offset 0 answers on the list result, and a load at a later offset answers on
 * the pair result. The second test stops the server and uses a fresh model, so the page it shows
 * can only come from what the first load kept.
 */
package com.baidu.netdisk.ui.xpan.transmission.viewmodel;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import kotlin.Pair;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.ui.xpan.TransAssistantImpl;
import com.baidu.netdisk.ui.xpan.extension.model.CustomResult;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListResponse;
import com.baidu.netdisk.xpan.io.transmission.TransmissionApi;
import com.baidu.netdisk.xpan.provider.transmission.TransAssistantContract;
import com.baidu.netdisk.xpan.provider.transmission.TransAssistantProvider;
import com.baidu.netdisk.xpan.service.transfer.TransAssistantService;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The record list's model: a page from the server for a first load, the same page paired with its
 * offset for a refresh in place, and the kept page when the server can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class TransMyReceiverViewModelTest {

    /**
     * The same name is the stub account, the signed-in user and the API caller, so the tasks
     * created in setUp belong to the user the model loads for.
     */
    private static final String OWNER = "trans-vm-owner";


    private CloudServer mServer;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private TransAssistantService mService;
    private TransMyReceiverViewModel mModel;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        Account owner = mServer.store().account(OWNER);
        // Robolectric registers a real provider instance under the contract's authority, so
        // content resolver calls made while the service handles intents reach it.
        Robolectric.setupContentProvider(TransAssistantProvider.class, TransAssistantContract.AUTHORITY);
        ServiceHost.signIn(OWNER, String.valueOf(owner.uid), "owner");
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new TransAssistantService(mScheduler);
        TransmissionApi api = new TransmissionApi(OWNER, String.valueOf(owner.uid));
        // The two tasks are created homework first, then photos; the first test expects photos at
        // the head of the first page and homework at the head of the offset-1 page.
        api.createTransTask("homework", 7, 30, 1, 0, 1);
        api.createTransTask("photos", 7, 30, 1, 0, 1);
        mModel = new TransMyReceiverViewModel(mApp);
        mModel.setTransAssistant(new TransAssistantImpl());
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
    }

    /** Hands what the model asked for to the service and lets the answers arrive. */
    private void serve() throws InterruptedException {
        // There are 20 rounds of a 50 ms sleep plus 50 ms of looper time, about two seconds in
        // all. Intents started during a later round, such as follow-ups from a finished job, are
        // still handed over.
        for (int round = 0; round < 20; round++) {
            Intent intent;
            // Robolectric records started services instead of running them, so each recorded
            // intent is popped and handed to the service by hand.
            while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
                mService.onHandleIntent(intent, mApp);
            }
            // The sleep gives the scheduler's threads time to work. idleFor then runs the
            // main-thread tasks due within that time, which is where posted results land.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void aFirstLoadListsTheCollectionsAndARefreshPairsThemWithTheirOffset() throws Exception {
        mModel.loadReceiverList(0, 1);
        serve();
        CustomResult<TransReceiverListResponse> list = mModel.getReceiverListResult().getValue();
        assertNotNull(list);
        assertTrue(list.isSuccess());
        TransReceiverListResponse page = (TransReceiverListResponse) list.getValue();
        assertEquals(2, page.tasks.size());
        assertEquals("photos", page.tasks.get(0).title);

        // Offset 1 is not a first load, so the list result keeps its old value and the answer is
        // read from the pair result.
        mModel.loadReceiverList(1, 2);
        serve();
        CustomResult<Pair<Integer, TransReceiverListResponse>> pair = mModel.getReceiverPairResult().getValue();
        assertNotNull("a refresh in place answers on its own stream", pair);
        @SuppressWarnings("unchecked")
        Pair<Integer, TransReceiverListResponse> refreshed = (Pair<Integer, TransReceiverListResponse>) pair.getValue();
        // The pair's first element is the offset passed to loadReceiverList.
        assertEquals(1, refreshed.getFirst().intValue());
        assertEquals("homework", refreshed.getSecond().tasks.get(0).title);
    }

    @Test
    public void withTheServerGoneTheKeptPageStillShowsAndTheFailureIsTold() throws Exception {
        mModel.loadReceiverList(0, 1);
        serve();
        // The first load has already run with the server up; stopping the server now makes every
        // request from the next model fail.
        mServer.stop();

        // A new model has no values of its own, so a non-null list result here must come from what
        // the first load stored.
        TransMyReceiverViewModel later = new TransMyReceiverViewModel(mApp);
        later.setTransAssistant(new TransAssistantImpl());
        later.loadReceiverList(0, 1);
        serve();
        CustomResult<TransReceiverListResponse> kept = later.getReceiverListResult().getValue();
        assertNotNull("the kept page shows", kept);
        assertEquals(2, ((TransReceiverListResponse) kept.getValue()).tasks.size());
        // The failure is published on its own result, separate from the kept page, so the screen
        // can show both.
        CustomResult<Object> failure = later.getFailureResult().getValue();
        assertNotNull("the failure is told too", failure);
        assertTrue(failure.isFailure());
    }
}
