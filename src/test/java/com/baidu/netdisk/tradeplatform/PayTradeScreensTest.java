package com.baidu.netdisk.tradeplatform;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.platform.trade.business.distribution.model.ShowBillItem;
import com.baidu.netdisk.platform.trade.business.distribution.viewmodel.DistributionViewModel;
import com.example.stubserver.CloudServer;
import com.example.stubserver.TradeEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.Callable;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The mall screens of the personal center: product posters (themes listed, a poster per theme).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class PayTradeScreensTest {

    private static final String BDUSS = "pay-trade-bduss";

    private CloudServer mServer;
    private final TradeHost mHost = new TradeHost();

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        TradeHost.signIn(BDUSS, mServer.store().account(BDUSS).uid);
        TradeEndpoints.mall(mServer.store()).addDetail("p-1", "三国演义", 2, 990, "s-1", "有声书店")
                .addPosterTheme("t-1").addPosterTheme("t-2");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static final class Poster implements Function1<Pair<Boolean, String>, Unit> {
        Pair<Boolean, String> result;

        @Override
        public Unit invoke(Pair<Boolean, String> value) {
            result = value;
            return Unit.INSTANCE;
        }
    }

    @Test
    public void aProductPosterIsMadeForEachTheme() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DistributionViewModel model = ViewModelProviders.of(activity).get(DistributionViewModel.class);
        final Poster first = new Poster();
        final ShowBillItem[][] themes = new ShowBillItem[1][];
        model.getThemeList(activity, "p-1", first, new Function1<ShowBillItem[], Unit>() {
            @Override
            public Unit invoke(ShowBillItem[] items) {
                themes[0] = items;
                return Unit.INSTANCE;
            }
        });
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.result != null && themes[0] != null;
            }
        });
        assertEquals(2, themes[0].length);
        assertEquals("t-2", themes[0][1].getId());
        assertTrue(first.result.getFirst());
        assertTrue(new File(first.result.getSecond()).length() > 0);

        final Poster second = new Poster();
        model.createSharePage(activity, "p-1", "t-2", second);
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return second.result != null;
            }
        });
        assertTrue(second.result.getFirst());
        assertNotEquals(first.result.getSecond(), second.result.getSecond());
    }
}
