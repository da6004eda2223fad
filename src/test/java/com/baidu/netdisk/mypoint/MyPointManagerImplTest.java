/*
 * Checks the points query and spend calls against the local CloudServer. The balance helper calls
 * MyPointManagerImpl.queryMyPoint, waits on the Result and unpacks the MyPointResponse parcelable
 * from it. The test sets the account's points directly on the server store and then spends through
 * consumePoint. Each test starts a fresh server that the app is redirected to, and stops it
 * afterwards, so balances never carry over between tests.
 */
package com.baidu.netdisk.mypoint;

import android.app.Application;

import com.baidu.netdisk.host.ServiceHost.Result;
import com.baidu.netdisk.mypoint.model.MyPointResponse;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The account's points from the stand-in server: the balance, and spending that the balance has
 * to cover.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPointManagerImplTest {

    private static final String BDUSS = "points-test-bduss";

    private CloudServer mServer;
    private Account mAccount;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mAccount = mServer.store().account(BDUSS);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }


    /**
     * Blocks until the query reports, expects code 1, and returns the balance as the server's
     * string, for example "50" after setPoints(50).
     */
    private String balance() throws InterruptedException {
        Result result = new Result();
        new MyPointManagerImpl().queryMyPoint(mApp, result, BDUSS, String.valueOf(mAccount.uid));
        result.await();
        assertEquals(1, result.code);
        // The class loader must be set before getParcelable, or the Bundle cannot rebuild the
        // MyPointResponse it carries.
        result.data.setClassLoader(MyPointResponse.class.getClassLoader());
        return ((MyPointResponse) result.data.getParcelable("com.baidu.netdisk.RESULT")).balance;
    }

    @Test
    public void pointsAreQueriedAndSpendingNeedsEnough() throws InterruptedException {
        assertEquals("0", balance());
        mAccount.setPoints(50);
        assertEquals("50", balance());

        Result spend = new Result();
        // Spending 20 from a balance of 50 succeeds with code 1 and leaves "30".
        new MyPointManagerImpl().consumePoint(mApp, spend, BDUSS, String.valueOf(mAccount.uid), 20, 7);
        assertEquals(1, spend.await().code);
        assertEquals("30", balance());

        Result tooMuch = new Result();
        // Spending 100 from a balance of 30 must fail with code 2 and error 31390 and leave the
        // balance at "30", so a refused spend takes nothing.
        new MyPointManagerImpl().consumePoint(mApp, tooMuch, BDUSS, String.valueOf(mAccount.uid), 100, 8);
        assertEquals(2, tooMuch.await().code);
        assertEquals(31390, tooMuch.data.getInt("com.baidu.netdisk.ERROR"));
        assertEquals("30", balance());
    }
}
