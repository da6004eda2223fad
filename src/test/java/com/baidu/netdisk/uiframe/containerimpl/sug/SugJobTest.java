package com.baidu.netdisk.uiframe.containerimpl.sug;

import com.baidu.netdisk.host.ServiceHost.Result;
import android.content.Intent;

import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private Result suggest(String words) {
        Result result = new Result();
        Intent intent = new Intent().putExtra(SugService.EXTRA_INPUT_TEXT, words);
        new SugJob(RuntimeEnvironment.getApplication(), intent, result, account.bduss, String.valueOf(account.uid))
                .performExecute();
        return result;
    }

    @Test
    public void labelsHoldingTheWordsAreSuggested() {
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
        assertEquals(2, suggest("").code);
    }
}
