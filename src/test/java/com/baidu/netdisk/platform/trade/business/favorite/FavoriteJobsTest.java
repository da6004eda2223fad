/*
 * Runs the favourite jobs QueryJob, AddJob and RemoveJob synchronously through run() against the
 * mall endpoints of the local CloudServer. setUp passes one Bundle of device, app and login values
 * to the Device, App and Account singletons of the trade library, and puts a single product
 * "album-1" on sale. tearDown clears the static bduss and uid on Account, so a later test does not
 * inherit this login.
 */
package com.baidu.netdisk.platform.trade.business.favorite;

import android.content.Context;
import android.os.Bundle;

import com.baidu.netdisk.host.ServiceHost.Result;
import com.baidu.netdisk.platform.trade.business.favorite.model.api.job.AddJob;
import com.baidu.netdisk.platform.trade.business.favorite.model.api.job.QueryJob;
import com.baidu.netdisk.platform.trade.business.favorite.model.api.job.RemoveJob;
import com.baidu.netdisk.tradeplatform.library.Account;
import com.baidu.netdisk.tradeplatform.library.App;
import com.baidu.netdisk.tradeplatform.library.Device;
import com.example.stubserver.CloudServer;
import com.example.stubserver.TradeEndpoints;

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
 * Product favourites on the stand-in mall: a product added is reported collected until removed;
 * a product the mall does not sell is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {

    private CloudServer mServer;
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        long uid = mServer.store().account("fav-bduss").uid;
        Bundle extras = new Bundle();
        extras.putString("devuid", "test-device");
        extras.putString("channel", "test");
        extras.putString("version", "11.0.0");
        extras.putString("User-Agent", "netdisk;11.0.0;test");
        extras.putString("BDUSS", "fav-bduss");
        extras.putString("STOKEN", "stoken-fav");
        extras.putString("UID", String.valueOf(uid));
        Device.INSTANCE.invoke(extras);
        App.INSTANCE.invoke(extras);
        Account.INSTANCE.invoke(extras);
        // Only "album-1" is on sale, so every other pid is a product the mall does not sell.
        TradeEndpoints.mall(mServer.store()).addProduct("album-1", 990, 1);
    }

    @After
    public void tearDown() {
        Account.bduss = null;
        Account.uid = null;
        mServer.stop();
    }

    /**
     * Runs QueryJob on this thread, expects code 1, and returns the boolean result for the one
     * pid.
     */
    private boolean collected(String pid) {
        Result result = new Result();
        new QueryJob(mContext, result, pid).run();
        assertEquals(1, result.code);
        return result.data.getBoolean("com.baidu.netdisk.RESULT");
    }

    @Test
    public void anAddedProductIsCollectedUntilRemoved() {
        assertFalse(collected("album-1"));
        Result added = new Result();
        new AddJob(mContext, added, new String[]{"album-1"}, "feed").run();
        assertEquals(1, added.code);
        // After AddJob reports code 1, the same pid must read as collected, and after RemoveJob it
        // must not.
        assertTrue(collected("album-1"));

        Result removed = new Result();
        new RemoveJob(mContext, removed, new String[]{"album-1"}).run();
        assertEquals(1, removed.code);
        assertFalse(collected("album-1"));
    }

    @Test
    public void aProductTheMallDoesNotSellIsRefused() {
        Result added = new Result();
        // One unsold id in the batch fails the whole add with code 2 and error 2, and "album-1"
        // stays uncollected, so no part of the batch is kept.
        new AddJob(mContext, added, new String[]{"album-1", "nothing"}, "feed").run();
        assertEquals(2, added.code);
        assertEquals(2, added.data.getInt("com.baidu.netdisk.ERROR"));
        assertFalse(collected("album-1"));
    }
}
