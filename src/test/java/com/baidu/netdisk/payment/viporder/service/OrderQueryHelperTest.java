/*
 * Checks OrderQueryHelper.queryOrder against orders made on the local CloudServer through
 * VipOrderApi. setUp signs the ServiceHost in as the order's owner, and switching that login to
 * another account is how a foreign order is tested. Each query reports into a Result that the test
 * awaits, with code 1 for an answered query and 2 for each failure case here.
 */
package com.baidu.netdisk.payment.viporder.service;


import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.host.ServiceHost.Result;
import com.baidu.netdisk.payment.viporder.io.VipOrderApi;
import com.baidu.netdisk.payment.viporder.io.model.Order;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The order confirmation after a payment: the server's order decides, and the stand-in never
 * marks an order paid.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderQueryHelperTest {

    private CloudServer mServer;
    private Account mAccount;


    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        mAccount = mServer.store().account("order-bduss");
        login("order-bduss", mAccount.uid);
    }

    private static void login(String bduss, long uid) {
        // ServiceHost.signIn takes the uid as a string, so the long is converted here.
        ServiceHost.signIn(bduss, String.valueOf(uid), "buyer");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void aMadeOrderIsReportedUnpaid() throws Exception {
        // An "svip" order made with 52 comes back from the server with actualPay "3000", which the
        // test pins.
        Order order = new VipOrderApi("order-bduss", String.valueOf(mAccount.uid)).createOrder("svip", 52);
        assertEquals("3000", order.actualPay);

        Result result = new Result();
        OrderQueryHelper.queryOrder(RuntimeEnvironment.getApplication(), result, order.orderNo);
        assertEquals(1, result.await().code);
        // The query itself succeeds, yet the payment is reported as not successful, because the
        // order was never paid.
        assertFalse(result.data.getBoolean("PAY_RESULT_IS_SUCCESS"));
        Order queried = result.data.getParcelable("com.baidu.netdisk.RESULT");
        assertEquals(order.orderNo, queried.orderNo);
        assertEquals(2, queried.orderType);
        assertFalse(queried.isPaid());
    }

    @Test
    public void anotherAccountsOrderOrAnUnknownOneIsAnError() throws Exception {
        Order order = new VipOrderApi("order-bduss", String.valueOf(mAccount.uid)).createOrder("vip", 52);
        Account other = mServer.store().account("other-bduss");
        login("other-bduss", other.uid);

        Result result = new Result();
        OrderQueryHelper.queryOrder(RuntimeEnvironment.getApplication(), result, order.orderNo);
        // Code 2 with error -9 when the signed-in account is not the order's owner; an unknown
        // order number also gives code 2, with no error value checked.
        assertEquals(2, result.await().code);
        assertEquals(-9, result.data.getInt("com.baidu.netdisk.ERROR"));

        Result unknown = new Result();
        OrderQueryHelper.queryOrder(RuntimeEnvironment.getApplication(), unknown, "no-such-order");
        assertEquals(2, unknown.await().code);
    }

    @Test
    public void aServerThatCannotBeReachedIsANetworkError() throws Exception {
        // With the server stopped the request cannot connect, which the helper flags with
        // ERROR_NETWORK.
        mServer.stop();
        Result result = new Result();
        OrderQueryHelper.queryOrder(RuntimeEnvironment.getApplication(), result, "1");
        assertEquals(2, result.await().code);
        assertTrue(result.data.getBoolean("com.baidu.netdisk.ERROR_NETWORK"));
        // A new server is started so that tearDown has a running server to stop.
        mServer = CloudServer.start();
    }
}
