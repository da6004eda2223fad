/*
 * Reads and reports an OAuth token of type "3" through OAuthManager. Its requests go through
 * ServiceHost to a CloudServer, which keeps the token for the signed-in account. getToken wraps
 * one read: it sends the request, lets TradeHost deliver it, and blocks on the result. The single
 * test runs the empty, stored and forced-renewal cases in that order, because each step relies on
 * the server state the previous one left.
 */
package com.baidu.netdisk.tradeplatform;

import android.app.Application;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.tradeplatform.library.network.SendKt;
import com.baidu.netdisk.tradeplatform.player.qtfm.OAuthData;
import com.baidu.netdisk.tradeplatform.player.qtfm.auth.OAuthManager;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The QingTing token (type "3") as the player's QTSDKWrap asks for and reports it: OAuthManager's
 * intents reach TradeService, whose OAuth service keeps it on the server per account.
 */
@RunWith(RobolectricTestRunner.class)
public class OAuthServiceTest {

    private static final String BDUSS = "oauth-bduss";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final TradeHost mHost = new TradeHost();
    private CloudServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        TradeHost.signIn(BDUSS, mServer.store().account(BDUSS).uid);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private ServiceHost.Result getToken(boolean force) throws InterruptedException {
        ServiceHost.Result result = new ServiceHost.Result();
        // With force false the stored token is read; with force true it is renewed.
        new OAuthManager().getToken(mApp, result, "3", force);
        mHost.deliver();
        return result.await();
    }

    @Test
    public void theReportedTokenComesBackAndForceRenewsItsAccessToken() throws Exception {
        // The account is new and nothing has been reported yet, so the first read fails.
        assertEquals(SendKt.RESULT_FAILED, getToken(false).code);

        ServiceHost.Result reported = new ServiceHost.Result();
        new OAuthManager().reportToken(mApp, reported, "3", "qt-user", "access-1", "refresh-1", 7200);
        mHost.deliver();
        assertEquals(SendKt.RESULT_SUCCESS, reported.await().code);

        OAuthData kept = (OAuthData) getToken(false).data.getSerializable(SendKt.KEY_RESULT);
        assertEquals(new OAuthData("access-1", "refresh-1", "qt-user"), kept);

        // Forced renewal changes the access token but keeps the refresh token and getThridUid.
        OAuthData renewed = (OAuthData) getToken(true).data.getSerializable(SendKt.KEY_RESULT);
        assertNotEquals("access-1", renewed.getAccessToken());
        assertEquals("refresh-1", renewed.getRefreshToken());
        assertEquals("qt-user", renewed.getThridUid());
    }
}
