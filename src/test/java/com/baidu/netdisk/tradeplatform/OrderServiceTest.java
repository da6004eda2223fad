/*
 * Tests OrderManager's create, buy, query, count, cancel and delete requests against a CloudServer
 * mall with one paid product and one free product. It also covers the order list screen and the
 * personal center's to-pay count. Payment on the server never completes, so a paid order stays
 * TOPAY, while a free product is FINISH as soon as it is created. setUp keeps the account's uid so
 * each test can read server-side order status with mMall.orderStatus. Every request answers
 * through the inner Result receiver.
 */
package com.baidu.netdisk.tradeplatform;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;

import com.baidu.netdisk.host.AppHost;

import com.baidu.netdisk.tradeplatform.order.persistence.ProductOrder;
import com.baidu.netdisk.tradeplatform.order.service.OrderManager;
import com.baidu.netdisk.tradeplatform.personal.ui.viewmodel.PersonalViewModel;
import com.example.stubserver.CloudServer;
import com.example.stubserver.TradeEndpoints;

import android.support.v7.widget.RecyclerView;

import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView;
import com.baidu.netdisk.tradeplatform.personal.ui.adapter.ProductOrderListAdapter;
import com.baidu.netdisk.tradeplatform.order.persistence.TradePlatformOrderProvider;
import com.baidu.netdisk.tradeplatform.personal.ui.view.ProductOrderListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying in the mall: OrderManager's requests through the trade service to the stand-in server,
 * whose payment never completes, so a paid product stays unpaid (locked).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class OrderServiceTest {

    private static final String BDUSS = "order-bduss";

    private CloudServer mServer;
    private TradeEndpoints.Mall mMall;
    private long mUid;
    private final TradeHost mHost = new TradeHost();
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        // The uid lets tests ask the mall for a user's order status directly.
        mUid = mServer.store().account(BDUSS).uid;
        TradeHost.signIn(BDUSS, mUid);
        mMall = TradeEndpoints.mall(mServer.store())
                .addProduct("paid-album", 990)
                .addProduct("free-single", 0);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** What a request reported to its receiver. */
    private final class Result extends ResultReceiver {
        /**
         * A code of 0 means no answer yet, and await polls until it changes. That works because
         * the answers seen here use 1 for success and 2 for failure. The main-looper handler runs
         * onReceiveResult on the main thread.
         */
        int code;
        Bundle data;

        Result() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            code = resultCode;
            data = resultData;
        }

        Result await() throws Exception {
            mHost.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return code != 0;
                }
            });
            return this;
        }

        /**
         * Requires success (code 1) before reading the status. A failed request therefore stops
         * the test here instead of yielding the bundle's default 0.
         */
        int status() {
            assertEquals(1, code);
            return data.getInt("com.baidu.netdisk.RESULT");
        }
    }

    private Result create(String oid, String pid) throws Exception {
        Result result = new Result();
        new OrderManager().create(mContext, result, oid, pid, null, null, null, "test");
        return result.await();
    }

    /**
     * Returns the server's number of this user's orders with the given status.
     */
    private int count(int status) throws Exception {
        Result result = new Result();
        new OrderManager().count(mContext, result, status);
        return result.await().status();
    }

    @Test
    public void payingForAPaidProductLeavesTheOrderUnpaid() throws Exception {
        assertEquals(ProductOrder.TOPAY, create("o-1", "paid-album").status());

        Result buy = new Result();
        new OrderManager().buy(mContext, buy, "o-1");
        // buy still reports TOPAY because the server never completes the payment.
        assertEquals(ProductOrder.TOPAY, buy.await().status());

        Result query = new Result();
        new OrderManager().query(mContext, query, "o-1");
        assertEquals(ProductOrder.TOPAY, query.await().status());
        assertEquals(1, count(ProductOrder.TOPAY));
        assertEquals(0, count(ProductOrder.FINISH));
    }

    @Test
    public void theToPayTabListsTheUnpaidOrderWhosePaymentStaysUnfinished() throws Exception {
        // Registers the order ContentProvider under ".trade.order" so the list screen can read
        // orders.
        Robolectric.setupContentProvider(TradePlatformOrderProvider.class, ".trade.order");
        create("o-7", "paid-album");
        create("o-8", "free-single");
        // o-8 is free and finished at once, so only o-7 is on the to-pay tab, hence one child.
        RecyclerView list = openOrderList(ProductOrder.TOPAY);
        ProductOrderListAdapter orders = (ProductOrderListAdapter) list.getAdapter();

        assertEquals(1, orders.getChildrenItemCount());
        list.getChildAt(0).findViewById(R.id.order_item_right).performClick();
        // The right button of the first row tries to pay; after the screen's toast, the server
        // must still have o-7 as TOPAY.
        mHost.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ProductOrder.TOPAY, (int) mMall.orderStatus(mUid, "o-7"));
    }

    @Test
    public void aDeletedOrderLeavesTheOrderList() throws Exception {
        Robolectric.setupContentProvider(TradePlatformOrderProvider.class, ".trade.order");
        create("o-9", "free-single");
        RecyclerView list = openOrderList(ProductOrder.ALL);
        ProductOrderListAdapter orders = (ProductOrderListAdapter) list.getAdapter();

        // 删除订单, then 确定 in the tips dialog
        list.getChildAt(0).findViewById(R.id.order_item_left).performClick();
        // The confirm text is searched for in the decor view of the latest dialog.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppHost.findText(dialog, mContext.getString(R.string.tradeplatform_confirm)).performClick();
        mHost.await(() -> orders.getChildrenItemCount() == 0);
        // A null status means the server no longer holds the order.
        assertNull(mMall.orderStatus(mUid, "o-9"));
    }

    @Test
    public void theUnpaidOrderShowsInThePersonalCentersToPayCount() throws Exception {
        create("o-6", "paid-album");

        PersonalViewModel personal = new PersonalViewModel((Application) mContext);
        // The live data is filled asynchronously, so the test waits for any value and then expects
        // 1 for o-6.
        final MutableLiveData<Integer> toPay = personal.getPaymentPendingCount(ProductOrder.TOPAY);
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toPay.getValue() != null;
            }
        });

        assertEquals(Integer.valueOf(1), toPay.getValue());
    }

    @Test
    public void aFreeProductIsBoughtAtOnceAndCannotBeOrderedAgain() throws Exception {
        assertEquals(ProductOrder.FINISH, create("o-2", "free-single").status());

        // A second order for the free product fails with code 2 and ALREADY_BOUGHT, and the
        // finished count stays at 1.
        Result again = create("o-3", "free-single");
        assertEquals(2, again.code);
        assertEquals(TradeEndpoints.ALREADY_BOUGHT, again.data.getInt("com.baidu.netdisk.ERROR"));
        assertEquals(1, count(ProductOrder.FINISH));
    }

    @Test
    public void cancellingClosesAToPayOrderOnlyOnceThenItCanBeDeleted() throws Exception {
        create("o-4", "paid-album");

        Result cancel = new Result();
        new OrderManager().cancel(mContext, cancel, "o-4");
        // A cancel moves the order to CLOSE. Buying or cancelling that closed order then fails
        // with code 2, while deleting it succeeds and removes it from the server.
        assertEquals(1, cancel.await().code);
        assertEquals(Integer.valueOf(ProductOrder.CLOSE), mMall.orderStatus(mUid, "o-4"));

        Result buyClosed = new Result();
        new OrderManager().buy(mContext, buyClosed, "o-4");
        assertEquals(2, buyClosed.await().code);

        Result cancelAgain = new Result();
        new OrderManager().cancel(mContext, cancelAgain, "o-4");
        assertEquals(2, cancelAgain.await().code);

        Result delete = new Result(); // a closed order can be deleted
        new OrderManager().delete(mContext, delete, "o-4");
        assertEquals(1, delete.await().code);
        assertEquals(null, mMall.orderStatus(mUid, "o-4"));
    }

    @Test
    public void withoutASignedInAccountNothingIsOrdered() throws Exception {
        Bundle signOut = new Bundle();
        // Passing a bundle whose BDUSS is null to Account signs the app out. create then fails
        // with code 2, has no RESULT key, and leaves no order on the server.
        signOut.putString("BDUSS", null);
        com.baidu.netdisk.tradeplatform.library.Account.INSTANCE.invoke(signOut);

        Result result = create("o-5", "paid-album");
        assertEquals(2, result.code);
        assertFalse(result.data.containsKey("com.baidu.netdisk.RESULT"));
        assertTrue(mMall.orderStatus(mUid, "o-5") == null);
    }

    /** The order list's tab of this status as the app opens it, laid out once its orders came. */
    private RecyclerView openOrderList(int status) throws Exception {
        // The start call only records an intent, so that intent is fetched and used to build the
        // activity. After waiting for orders, the list is laid out in a 480×1600 box so
        // getChildAt(0) returns a row.
        ProductOrderListActivity.Companion.start(mContext, status, null);
        ProductOrderListActivity page = Robolectric.buildActivity(ProductOrderListActivity.class,
                shadowOf((Application) mContext).getNextStartedActivity()).setup().get();
        RecyclerView list = ((StateRecycleView) page.findViewById(R.id.list_data)).list;
        mHost.await(() -> ((ProductOrderListAdapter) list.getAdapter()).getChildrenItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }
}
