package com.baidu.netdisk.tradeplatform;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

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

import static org.junit.Assert.assertEquals;

/** Product requests go through the trade service's ProductService to the mall and into the databases. */
@RunWith(RobolectricTestRunner.class)
public class ProductServiceTest {

    private CloudServer mServer;
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final TradeHost mHost = new TradeHost();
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
        Robolectric.setupContentProvider(TradePlatformAlbumProvider.class, ".trade.album");
        Robolectric.setupContentProvider(TradePlatformPlayerProvider.class, ".trade.player");
        TradeEndpoints.mall(mServer.store())
                .addDetail("p-1", "三国演义", 2, 990, "s-1", "有声书店")
                .addChild("p-1", "sku-2", "第二回", 2, 300, 0, false)
                .addChild("p-1", "sku-1", "第一回", 1, 300, 0, true);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void anAlbumsSoundsFromTheMallBecomeThePlayList() throws Exception {
        new ProductManager().queryAlbumChildAudio(mContext, mReceiver, "p-1", 0, false, null);
        mHost.await(() -> mCode != 0);
        assertEquals(1, mCode);

        Object[] got = new Object[2];
        AudioPlayListHandler list = new AudioPlayListHandler();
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
        assertEquals("第一回", first.getTitle());
        assertEquals(0, first.getPurchased());
        assertEquals(1, first.getTrial());
    }
}
