/*
 * Robolectric tests of a store's product list, from StoreManager's request to the rows the store
 * provider keeps and the store page shows. setUp signs an account in, registers
 * TradePlatformStoreProvider and seeds store s-1 with p-1 (990) and p-2 (0). Some tests call
 * listStoreProduct directly and check the result code, the serialized response and the provider's
 * rows. Others open the store page by intent or by pmall link and check its list, its share
 * dialog, and the exposure entries that reach the log. An unknown store must fail with nothing
 * written to the provider.
 */
package com.baidu.netdisk.tradeplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.stats.NetdiskStatsNew;
import com.baidu.netdisk.stats.StatisticsType;
import com.baidu.netdisk.tradeplatform.launch.LauncherActivity;
import com.baidu.netdisk.tradeplatform.library.view.widget.CollapsibleLayout;
import com.baidu.netdisk.tradeplatform.store.StoreManager;
import com.baidu.netdisk.tradeplatform.store.api.response.StoreProductListResponse;
import com.baidu.netdisk.tradeplatform.store.model.StoreListProductContract;
import com.baidu.netdisk.tradeplatform.store.provider.TradePlatformStoreProvider;
import com.example.stubserver.CloudServer;
import com.example.stubserver.TradeEndpoints;

import android.support.v7.widget.RecyclerView;

import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView;
import com.baidu.netdisk.tradeplatform.store.ui.view.StoreProductListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A store's products: StoreManager's request through the trade service to the stand-in mall, the
 * page kept in the store provider for the store page to show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class StoreServiceTest {

    /**
     * Key the server creates the account under and the value setUp signs in with.
     */
    private static final String BDUSS = "store-bduss";

    private CloudServer mServer;
    /**
     * Application shared by the provider queries, the clipboard and the screens started here.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final TradeHost mHost = new TradeHost();

    /**
     * Server and sign-in come before the provider and the data, because the account's uid comes
     * from the server's store.
     */
    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        TradeHost.signIn(BDUSS, mServer.store().account(BDUSS).uid);
        Robolectric.setupContentProvider(TradePlatformStoreProvider.class, ".trade.store");
        TradeEndpoints.mall(mServer.store())
                .addStore("s-1", "a-1", "有声书店", "好书听不停")
                .addProduct("s-1", "p-1", "三国演义", 2, 990)
                .addProduct("s-1", "p-2", "西游记", 2, 0);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Receiver on the main looper that keeps the last result. code stays 0 until a result arrives.
     */
    private final class Result extends ResultReceiver {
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
    }

    /**
     * Starts the request for page 0 of sid and waits for any nonzero code, so callers get the
     * result whether the request succeeded or failed.
     */
    private Result listStoreProduct(String sid) throws Exception {
        final Result result = new Result();
        new StoreManager().listStoreProduct(mContext, result, sid, 0, "test");
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.code != 0;
            }
        });
        return result;
    }

    @Test
    public void aStoresProductsArriveAndAreKeptForTheStorePage() throws Exception {
        Result result = listStoreProduct("s-1");

        assertEquals(1, result.code);
        // Response travels in the bundle as a Serializable under this key.
        StoreProductListResponse response =
                (StoreProductListResponse) result.data.getSerializable("com.baidu.netdisk.RESULT");
        assertEquals("有声书店", response.getHeader().getSName());
        assertFalse(response.getHasMore());
        // Provider rows for s-1 in insert order. The first row must be p-1 with its price 990,
        // matching the seeding order.
        Cursor cursor = mContext.getContentResolver().query(StoreListProductContract.STORE_PRODUCT, null,
                "sid=?", new String[]{"s-1"}, "_id ASC");
        try {
            assertEquals(2, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("p-1", cursor.getString(cursor.getColumnIndexOrThrow("pid")));
            assertEquals(990, cursor.getInt(cursor.getColumnIndexOrThrow("price")));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void theStorePageListsTheStoresProducts() throws Exception {
        // The companion only starts the page, so the intent is taken from the application's shadow
        // and built here.
        StoreProductListActivity.Companion.startActivity(mContext, "s-1", "test", "");
        StoreProductListActivity page = Robolectric.buildActivity(StoreProductListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView list = ((StateRecycleView) page.findViewById(R.id.list_data)).list;
        // At least two rows, not exactly two.
        mHost.await(() -> list.getAdapter().getItemCount() >= 2);
    }

    /** The store page as the mall's store link opens it. */
    private Activity openStore() {
        // Follows the link through LauncherActivity to the screen it ends on. The assertion fails
        // if the link lands anywhere else.
        Activity page = AppHost.startAndFollow(new Intent(mContext, LauncherActivity.class)
                .setData(Uri.parse("pmall://pan.baidu.com/pmall/store?store_id=s-1")));
        assertEquals(StoreProductListActivity.class, page.getClass());
        return page;
    }

    @Test
    public void theStorePagesShareOffersToCopyTheStoresCode() throws Exception {
        Activity page = openStore();
        ((CollapsibleLayout) page.findViewById(R.id.collapsible_store_product)).getCollapsedTitleView()
                .findViewById(R.id.title_bar_second_right_img).performClick();
        mHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Dialog lists a single entry, and clicking it must put the store's code on the clipboard.
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        assertEquals("复制", dialog.getListView().getAdapter().getItem(0));
        shadowOf(dialog).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            assertEquals("#000001#", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        } finally {
            // Clip is cleared even when the assertion fails.
            clipboard.clearPrimaryClip();
        }
    }

    @Test
    public void theStorePagesProductsShownAreCountedAsExposed() throws Exception {
        Activity page = openStore();
        RecyclerView list = ((StateRecycleView) page.findViewById(R.id.list_data)).list;
        mHost.await(() -> list.getAdapter().getItemCount() >= 2);
        list.measure(0, 0);
        // Tall layout so the seeded products get row views and can count as shown.
        list.layout(0, 0, 480, 1600);

        NetdiskStatsNew stats = AppStatsManager.getInstance().getStats(StatisticsType.NEW);
        try {
            // flush sends the collected stats to the log. The loop then looks for an entry that
            // mentions both show_view_block and p-1.
            stats.flush();
            boolean counted = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NetdiskStats")) {
                counted |= item.msg.contains("show_view_block") && item.msg.contains("p-1");
            }
            assertTrue(counted);
        } finally {
            // Stats are cleared even when the check fails, so later tests start without them.
            AppStatsManager.getInstance().clearStats();
        }
    }

    @Test
    public void anUnknownStoreFailsAndKeepsNothing() throws Exception {
        // Unknown store gives result code 2, against the code 1 of a known store.
        Result result = listStoreProduct("no-such-store");

        assertEquals(2, result.code);
        // No filter on sid: the provider must hold no rows at all, not merely none for this store.
        Cursor cursor = mContext.getContentResolver().query(StoreListProductContract.STORE_PRODUCT, null,
                null, null, null);
        try {
            assertEquals(0, cursor.getCount());
        } finally {
            cursor.close();
        }
    }
}
