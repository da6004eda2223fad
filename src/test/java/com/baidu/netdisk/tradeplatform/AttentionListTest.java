/*
 * Drives the attention-list screen against the test server. setUp signs in and adds two stores to
 * the mall. With no store followed, the built screen's recommendation list is expected to fill
 * with both stores. Clicking the follow button on the second recommended row sends the follow
 * request, and after a pause and resume the followed list is expected to reload and show that
 * store. TradeHost.await waits out each asynchronous step, and the ShadowPostingResultReceiver
 * shadow is installed for the whole class.
 */
package com.baidu.netdisk.tradeplatform;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.platform.trade.business.attention.view.AttentionList;
import com.example.stubserver.CloudServer;
import com.example.stubserver.TradeEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * My attention list: with no store followed it offers the mall's stores; a store followed from
 * there is listed when the screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class AttentionListTest {

    private static final String BDUSS = "attention-list-bduss";

    private CloudServer mServer;
    private final TradeHost mHost = new TradeHost();

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        TradeHost.signIn(BDUSS, mServer.store().account(BDUSS).uid);
        // The stores are added in this order and read back by position: row 0 carries the first
        // store's name, and row 1, the one followed later, carries the second's.
        TradeEndpoints.mall(mServer.store()).addStore("s-1", "store-1", "有声书店", "").addStore("s-2", "store-2", "图库", "");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * findViewByPosition returns only rows the layout manager has laid out, so callers measure and
     * lay out the RecyclerView before calling this.
     */
    private static String name(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.tv_store_name)).getText().toString();
    }

    @Test
    public void aRecommendedStoreFollowedIsListed() throws Exception {
        ActivityController<AttentionList> controller = Robolectric.buildActivity(AttentionList.class).setup();
        final AttentionList screen = controller.get();
        final RecyclerView recommend = (RecyclerView) screen.findViewById(R.id.attention_recommend_list);
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recommend.getAdapter().getItemCount() == 2;
            }
        });
        // Measuring and laying out the list in a 1000 by 1000 box creates the row views that
        // name() and the button lookup below rely on.
        recommend.measure(0, 0);
        recommend.layout(0, 0, 1000, 1000);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        assertEquals("有声书店", name(recommend, 0));

        final View button = recommend.getLayoutManager().findViewByPosition(1).findViewById(R.id.attention_button);
        button.performClick();
        // The loading spinner hiding again marks the end of the follow request.
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.findViewById(R.id.attention_loading).getVisibility() != View.VISIBLE;
            }
        });

        // Pausing and resuming is what the test expects to refetch the followed list, which should
        // now hold one store.
        controller.pause().resume();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.attention_list);
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("图库", name(list, 0));
    }
}
