/*
 * Checks a FavoriteStar widget against a CloudServer that the app is redirected to. A tap must
 * flip the star's selected state, and the collection stored on the server must follow it. The
 * helper collected() reads that server state back directly through QueryJob. Before each test,
 * setUp starts the server, signs in one account and adds the product "album-1", and tearDown stops
 * the server afterwards. tap() clicks and then waits for the asynchronous answer, so the
 * assertions that follow only see a settled state.
 */
package com.baidu.netdisk.tradeplatform;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.platform.trade.business.favorite.model.api.job.QueryJob;
import com.baidu.netdisk.platform.trade.business.favorite.view.widget.FavoriteStar;
import com.example.stubserver.CloudServer;
import com.example.stubserver.TradeEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The favourite star of a product page: it shows whether the product is collected, and a tap
 * collects it or takes it out again, through the trade service and the stand-in mall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class FavoriteStarTest {

    /**
     * One key serves both to create the account on the server and to sign the app in, so both
     * sides name the same user.
     */
    private static final String BDUSS = "star-bduss";

    private CloudServer mServer;
    private final TradeHost mHost = new TradeHost();

    @Before
    public void setUp() throws Exception {
        // A new server for each test keeps one test's collection from leaking into the next.
        mServer = CloudServer.start().redirectApp();
        TradeHost.signIn(BDUSS, mServer.store().account(BDUSS).uid);
        TradeEndpoints.mall(mServer.store()).addProduct("album-1", 990, 1);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Runs QueryJob on this thread and keeps its answer in a one-element array the receiver can
     * write to. The result is true only for result code 1 with the result flag set, so a failed
     * query also reads as not collected.
     */
    private boolean collected() {
        final boolean[] result = new boolean[1];
        new QueryJob(RuntimeEnvironment.getApplication(), new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                result[0] = resultCode == 1 && resultData.getBoolean("com.baidu.netdisk.RESULT");
            }
        }, "album-1").run();
        return result[0];
    }

    /**
     * Records the state before the click and waits until it differs, which works for both
     * collecting and uncollecting without naming the expected value.
     */
    private void tap(final FavoriteStar star) throws Exception {
        final boolean before = star.isSelected();
        star.performClick();
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return star.isSelected() != before;
            }
        });
    }

    @Test
    public void aTapCollectsTheProductAndASecondTakesItOut() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FavoriteStar star = new FavoriteStar(activity);
        star.setPid(activity, "album-1", "detail");
        // the state query goes first; a tap waits for it
        final long queried = System.currentTimeMillis() + 1000;
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > queried;
            }
        });
        assertFalse(star.isSelected());

        tap(star);
        assertTrue(star.isSelected());
        assertTrue(collected());

        // a page opened later shows it collected
        final FavoriteStar later = new FavoriteStar(activity);
        later.setPid(activity, "album-1", "detail");
        // A second widget runs its own query, so seeing it selected shows the collection reached
        // the server and not only the first star.
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return later.isSelected();
            }
        });

        // The second tap on the same star removes the product, and collected() confirms the server
        // no longer has it.
        tap(star);
        assertFalse(star.isSelected());
        assertFalse(collected());
    }
}
