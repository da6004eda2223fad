/*
 * Tests label suggestions in two ways. suggest() runs a SugJob directly against a stub server and
 * reads the Result it fills. The last test goes through LabelSearchContainer, a never-started
 * JobScheduler2 and a handler for service type 54. Because that queue never runs, its private
 * entry list shows which requests are still waiting before and after the cancel intent.
 */
package com.baidu.netdisk.uiframe.containerimpl.sug;

import com.baidu.netdisk.host.ServiceHost.Result;
import android.content.Intent;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.service.SchedulerServiceManager;
import com.baidu.netdisk.ui.cloudp2p.search.LabelSearchContainer;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Suggestions while a label is typed: the labels that hold the words; nothing asked for no words.
 */
@RunWith(RobolectricTestRunner.class)
public class SugJobTest {

    private CloudServer server;

    private Account account;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start().redirectApp();
        account = server.store().account("bduss-alice");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * performExecute runs on the test thread with the account's bduss and uid, so the Result is
     * filled when the call returns.
     */
    private Result suggest(String words) {
        Result result = new Result();
        Intent intent = new Intent().putExtra(SugService.EXTRA_INPUT_TEXT, words);
        new SugJob(RuntimeEnvironment.getApplication(), intent, result, account.bduss, String.valueOf(account.uid))
                .performExecute();
        return result;
    }

    @Test
    public void labelsHoldingTheWordsAreSuggested() {
        // A one-character query must return the two-character label, and every label returned must
        // contain the query.
        Result result = suggest("\u65c5");

        assertEquals(1, result.code);
        SugResponse response = (SugResponse) result.data.getSerializable(SugService.RESULT);
        assertNotNull(response);
        assertTrue(response.mSugList.toString(), response.mSugList.contains("\u65c5\u884c"));
        for (String label : response.mSugList) {
            assertTrue(label, label.contains("\u65c5"));
        }
    }

    @Test
    public void noWordsAskNothing() {
        // An empty query ends with code 2, the failure code.
        assertEquals(2, suggest("").code);
    }

    /** Typing on replaces the waiting request (service type 54); leaving the page cancels it. */
    @Test
    public void aNewRequestReplacesTheWaitingOneAndCancelDropsIt() {
        // Signing in gives the service an account for the requests it queues.
        ServiceHost.signIn(account.bduss, String.valueOf(account.uid), null);
        JobScheduler2 queue = new JobScheduler2(); // not started: requests wait in it
        // The manager finds the service for each intent and puts work into the unstarted queue.
        final SchedulerServiceManager services = new SchedulerServiceManager(queue, null, RuntimeEnvironment.getApplication());
        final Intent[] sent = new Intent[1];
        // Every type-54 intent is remembered, so the cancel can reuse it, and is handled by the
        // service the manager finds for it.
        ServiceHost.Handler service = ServiceHost.ofType(54, intent -> {
            sent[0] = intent;
            services.findService(intent).onHandleIntent(intent, RuntimeEnvironment.getApplication());
        });
        LabelSearchContainer page = new LabelSearchContainer();
        page.requestSug(RuntimeEnvironment.getApplication(), new Result(), "\u65c5");
        // Two requests are made before any is delivered; after delivery only one entry waits, so
        // the second replaced the first instead of queueing behind it.
        page.requestSug(RuntimeEnvironment.getApplication(), new Result(), "\u65c5\u884c");
        ServiceHost.deliverJobs(service);
        // The list is read by reflection once and held, so the emptiness check after the cancel
        // sees the queue's live entries.
        List<?> waiting = ReflectionHelpers.getField(queue, "mEntries");
        assertEquals(1, waiting.size());

        // The cancel is a copy of the last request intent with only its action changed, so it
        // reaches the same service.
        service.handle(new Intent(sent[0]).setAction(SugService.ACTION_CANCEL_REQUEST_SUG));
        assertTrue(waiting.isEmpty());
        queue.stop();
    }
}
