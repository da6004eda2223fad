/*
 * Robolectric tests that send product requests from the app to a CloudServer and check what lands
 * in the screens and the player list. setUp registers the album, area and player content
 * providers, then seeds the mall. It adds p-1 priced 990 with two children, added out of order,
 * p-2 priced 0, and area 5/1 listing p-2 before p-1. One test opens the area page; the other loads
 * p-1's children through ProductManager and reads them back as a play list. Results reach the
 * shared receiver on the main looper and set mCode, the value the waits poll.
 */
package com.baidu.netdisk.tradeplatform;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.netdisk.tradeplatform.area.provider.TradePlatformAreaProvider;
import com.baidu.netdisk.tradeplatform.area.ui.view.AreaProductListActivity;
import com.baidu.netdisk.tradeplatform.player.media.ProductAudio;
import com.baidu.netdisk.tradeplatform.player.playlist.audio.AudioPlayListHandler;
import com.baidu.netdisk.tradeplatform.player.provider.TradePlatformPlayerProvider;
import com.baidu.netdisk.tradeplatform.product.provider.TradePlatformAlbumProvider;
import com.example.stubserver.CloudServer;
import com.example.stubserver.TradeEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** Product requests go through the trade service's ProductService to the mall and into the databases. */
@RunWith(RobolectricTestRunner.class)
public class ProductServiceTest {

    private CloudServer mServer;
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final TradeHost mHost = new TradeHost();
    /**
     * Stays 0 until the receiver runs, which is what the waits test for.
     */
    private int mCode;
    private Bundle mData;
    private final ResultReceiver mReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            mCode = resultCode;
            mData = resultData;
        }
    };

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        TradeHost.signIn("product-bduss", mServer.store().account("product-bduss").uid);
        // Providers are registered before any request so the service's writes and the screens'
        // queries resolve to them.
        Robolectric.setupContentProvider(TradePlatformAlbumProvider.class, ".trade.album");
        Robolectric.setupContentProvider(TradePlatformAreaProvider.class, ".trade.area");
        Robolectric.setupContentProvider(TradePlatformPlayerProvider.class, ".trade.player");
        // sku-2 (index 2) is added before sku-1 (index 1). The play list test checks that position
        // 0 still holds sku-1.
        TradeEndpoints.mall(mServer.store())
                .addDetail("p-1", "三国演义", 2, 990, "s-1", "有声书店")
                .addDetail("p-2", "西游记", 2, 0, "s-1", "有声书店")
                .addArea(5, 1, "会员专区", "p-2", "p-1")
                .addChild("p-1", "sku-2", "第二回", 2, 300, 0, false)
                .addChild("p-1", "sku-1", "第一回", 1, 300, 90, true);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void theAreaPageListsTheAreasProducts() throws Exception {
        ActivityController<AreaProductListActivity> page = Robolectric.buildActivity(AreaProductListActivity.class,
                AreaProductListActivity.Companion.getIntent(mContext, 5, 1)).setup();
        RecyclerView list = page.get().findViewById(R.id.area_list);
        // Two rows, one for each product the area lists.
        mHost.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("会员专区", ((TextView) page.get().findViewById(R.id.area_title)).getText().toString());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // First row is p-2, because the area was seeded as "p-2", "p-1".
        assertEquals("西游记", ((TextView) list.getChildAt(0).findViewById(R.id.audio_list_item_title)).getText()
                .toString());
    }

    @Test
    public void anAlbumsSoundsFromTheMallBecomeThePlayList() throws Exception {
        // Fills the album's children from the server, and the assertion below expects code 1.
        new ProductManager().queryAlbumChildAudio(mContext, mReceiver, "p-1", 0, false, null);
        mHost.await(() -> mCode != 0);
        assertEquals(1, mCode);

        Object[] got = new Object[2];
        AudioPlayListHandler list = new AudioPlayListHandler();
        // The test reads got[] right after both calls without waiting, so both callbacks must
        // already have run when the calls return.
        list.addAlbumProduct(mContext, "p-1", true, 100, false, 1, null, null, null, "s-1", ok -> {
            got[0] = ok;
            return null;
        });
        list.findAtPosition(mContext, 0, audio -> {
            got[1] = audio;
            return null;
        });
        assertEquals(true, got[0]);
        ProductAudio first = (ProductAudio) got[1];
        // Position 0 holds sku-1, which was added second but carries the lower index 1.
        assertEquals("第一回", first.getTitle());
        assertEquals(0, first.getPurchased());
        assertEquals(1, first.getTrial());
    }
}
