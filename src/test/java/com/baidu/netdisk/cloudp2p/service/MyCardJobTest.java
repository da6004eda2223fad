/*
 * Runs GetMyQrcodeJob against a local CloudServer for a stored account and checks the card it puts
 * in the Result: a QR picture, a link ending in the account's uid, and a share code. Each test
 * gets a freshly started server from setUp, which tearDown stops.
 */
package com.baidu.netdisk.cloudp2p.service;


import com.baidu.netdisk.host.ServiceHost.Result;
import com.baidu.netdisk.cloudp2p.network.model.MyQrcodeResponse;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The account's card: its QR code picture, the link the code holds and its share command code,
 * as the QR and share-command screens get them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCardJobTest {

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // The returned server is what the test asks for accounts and what tearDown stops.
        server = CloudServer.start().redirectApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCardHoldsTheCodePictureLinkAndCommand() {
        Account alice = server.store().account("bduss-alice");
        Result result = new Result();
        new GetMyQrcodeJob(RuntimeEnvironment.getApplication(), result, alice.bduss, String.valueOf(alice.uid))
                .performExecute();

        // Code 1 is the outcome the test expects, and the card comes back in result.data under
        // CloudP2PService.RESULT.
        assertEquals(1, result.code);
        MyQrcodeResponse card = result.data.getParcelable(CloudP2PService.RESULT);
        assertNotNull(card);
        assertNotNull("no picture", card.getMyQrcode());
        // The failure message is the link itself, so a mismatch shows what the job produced.
        assertTrue(card.mUrl, card.mUrl.endsWith("uk=" + alice.uid));
        // The share code is the uid written in base 36 and upper-cased, so uid 1000 gives 27*36 +
        // 28, that is "RS".
        assertEquals(Long.toString(alice.uid, 36).toUpperCase(Locale.ROOT), card.mPcode);
    }
}
