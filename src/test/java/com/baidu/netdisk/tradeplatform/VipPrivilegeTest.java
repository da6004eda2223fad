/*
 * Checks that the VIP enjoy-freely flag in Account follows the stub cloud server's answer. setUp
 * starts the server, redirects the app to it and signs in with the uid the server stores for
 * BDUSS. query fires the view model's request, then TradeHost.await delivers TradeService intents
 * and idles the main looper until the flag equals the expected value.
 */
package com.baidu.netdisk.tradeplatform;

import android.app.Application;

import com.baidu.netdisk.tradeplatform.library.Account;
import com.baidu.netdisk.tradeplatform.privilege.viewmodel.VipObtainFreelyViewModel;
import com.example.stubserver.CloudServer;
import com.example.stubserver.TradeEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The VIP "enjoy freely" privilege: the mall asks the server when a screen opens, and only the
 * server's answer makes the user an enjoy-freely user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class VipPrivilegeTest {

    private static final String BDUSS = "vip-bduss";

    private CloudServer mServer;
    private long mUid;
    private final TradeHost mHost = new TradeHost();

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        // Taking the uid from the server's store keeps the signed-in user and the one granted the
        // privilege the same.
        mUid = mServer.store().account(BDUSS).uid;
        TradeHost.signIn(BDUSS, mUid);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private void query(final boolean expected) throws Exception {
        // await fails the test after twenty seconds if the flag never reaches expected.
        new VipObtainFreelyViewModel((Application) RuntimeEnvironment.getApplication())
                .queryVipEnjoyFreelyInfo(RuntimeEnvironment.getApplication());
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Account.isEnjoyFreelyUser() == expected;
            }
        });
    }

    @Test
    public void aUserWithThePrivilegeBecomesAnEnjoyFreelyUser() throws Exception {
        // The grant must exist before the query, since the server answers from its store.
        TradeEndpoints.mall(mServer.store()).grantEnjoyFreely(mUid);

        query(true);

        assertTrue(Account.isEnjoyFreelyUser());
    }

    @Test
    public void theServersAnswerClearsAFlagTheUserNoLongerHas() throws Exception {
        // Starting true means query(false) waits until the server's answer clears the flag, rather
        // than returning at once.
        Account.enjoyFreelyUser = true;

        query(false);

        assertFalse(Account.isEnjoyFreelyUser());
    }
}
