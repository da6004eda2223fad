/*
 * Exercises FeedViewModel and FeedCategoryManager against a CloudServer. The tests cover home tabs
 * published through getTabListLiveData, the order of movable tabs kept between model instances, a
 * failed connection, and obtaining a privilege card with a callback tied to a lifecycle. Each test
 * signs in the account "feed-bduss" on a fresh server. loadTabs and obtainCard turn the
 * asynchronous calls into blocking ones by polling through TradeHost.await. tearDown also clears
 * the server system property, which the unreachable-server test sets.
 */
package com.baidu.netdisk.tradeplatform;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Bundle;

import com.baidu.netdisk.tradeplatform.api.State;

import com.baidu.netdisk.tradeplatform.api.ServerFlowState;
import com.baidu.netdisk.tradeplatform.api.ServerStatusAndData;
import com.baidu.netdisk.tradeplatform.feed.model.api.FeedCategoryManager;
import com.baidu.netdisk.tradeplatform.feed.model.viewmodel.FeedViewModel;
import com.example.stubserver.Call;
import com.example.stubserver.CloudServer;
import com.example.stubserver.Endpoint;
import com.example.stubserver.TradeEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The mall home's model: its tabs (FeedViewModel asks the trade service for the server's home tabs,
 * pmall/support/hometabs of the stand-in server, and publishes them) and the free privilege card
 * of the enjoy-freely card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class FeedViewModelTest {

    private CloudServer mServer;
    private final TradeHost mHost = new TradeHost();

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        TradeHost.signIn("feed-bduss", mServer.store().account("feed-bduss").uid);
    }

    @After
    public void tearDown() {
        mServer.stop();
        // A system property lasts for the whole JVM, so without this the stopped server's address
        // would carry into later tests.
        System.clearProperty(CloudServer.SERVER_PROPERTY);
    }

    /**
     * Starts getTabData and polls until the live data holds a value whose state is no longer
     * LOADING. This lets it return error outcomes as well as FINISH, while a null value still
     * means nothing has been published yet.
     */
    private ServerStatusAndData<ArrayList<FeedViewModel.TABCategory>> loadTabs(final FeedViewModel model) throws Exception {
        model.getTabData();
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ServerStatusAndData<?> value = model.getTabListLiveData().getValue();
                return value != null && value.getState() != ServerFlowState.LOADING;
            }
        });
        return model.getTabListLiveData().getValue();
    }

    @Test
    public void homeTabsComeFromTheServer() throws Exception {
        // Tab 2 is added with its flag true, and the assertions below expect that flag to come
        // back as isDefault() == 1.
        TradeEndpoints.mall(mServer.store())
                .addTab(1, "关注", 0, "/pmall/feed/attention", false, 0)
                .addTab(2, "推荐", 0, "/pmall/feed/recommend", true, 0);

        ServerStatusAndData<ArrayList<FeedViewModel.TABCategory>> tabs =
                loadTabs(new FeedViewModel((Application) RuntimeEnvironment.getApplication()));

        assertEquals(ServerFlowState.FINISH, tabs.getState());
        assertEquals(2, tabs.getNetResult().size());
        assertEquals("关注", tabs.getNetResult().get(0).getName());
        assertEquals(2, tabs.getNetResult().get(1).getId());
        assertEquals(1, tabs.getNetResult().get(1).isDefault());
        assertEquals("/pmall/feed/recommend", tabs.getNetResult().get(1).getUrl());
    }

    @Test
    public void aCategoryRequestWithoutAReceiverStillAsksTheServer() throws Exception {
        // The flag is set from the endpoint's call and read by the polling test thread, hence the
        // atomic.
        final AtomicBoolean asked = new AtomicBoolean();
        // Replaces the hometabs handler so the request is recorded and answered with an empty
        // list.
        mServer.handle("pmall/support/hometabs", new Endpoint() {
            @Override
            public Object serve(Call call) {
                asked.set(true);
                return Call.ok().with("list", new ArrayList<Object>());
            }
        });

        // The receiver is null, so the only sign of success is the server being asked at all.
        new FeedCategoryManager().getFeedCategory(RuntimeEnvironment.getApplication(), null);

        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return asked.get();
            }
        });
    }

    @Test
    public void aPrivilegeCardRequestWithoutAReceiverStillObtainsTheCard() throws Exception {
        final TradeEndpoints.Mall mall = TradeEndpoints.mall(mServer.store()).addPrivilegeCardGift("card-7days");
        final long uid = mServer.store().account("feed-bduss").uid;

        // No receiver again, so the test waits for the card to show up on the server's side.
        new FeedCategoryManager().obtainPrivilegeCard(RuntimeEnvironment.getApplication(), "card-7days", "hp", null);

        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mall.hasPrivilegeCard(uid, "card-7days");
            }
        });
    }

    /**
     * Joins tab names with single spaces and trims the trailing one, so three tabs give "A B C".
     */
    private static String names(ServerStatusAndData<ArrayList<FeedViewModel.TABCategory>> tabs) {
        StringBuilder names = new StringBuilder();
        for (FeedViewModel.TABCategory tab : tabs.getNetResult()) {
            names.append(tab.getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void theLastUsedMovableTabComesFirstAfterTheFixedOnesNextTime() throws Exception {
        TradeEndpoints.mall(mServer.store())
                .addTab(1, "推荐", 0, "/pmall/feed/recommend", true, 0)
                .addTab(5, "有声书", 0, "/pmall/feed/5", false, 1)
                .addTab(6, "课程", 0, "/pmall/feed/6", false, 1);
        FeedViewModel model = new FeedViewModel((Application) RuntimeEnvironment.getApplication());
        // The server's order comes back first: ids 1, 5, 6.
        assertEquals("推荐 有声书 课程", names(loadTabs(model)));

        // the user opens the last tab
        model.updateTabData(6);

        // A new model has none of the old one's memory, so the order 1, 6, 5 (tab 6 moved ahead of
        // 5 while tab 1 stays first) must come from what updateTabData(6) stored.
        FeedViewModel reopened = new FeedViewModel((Application) RuntimeEnvironment.getApplication());
        assertEquals("推荐 课程 有声书", names(loadTabs(reopened)));
    }

    @Test
    public void aChangedServerListReplacesTheStoredOrder() throws Exception {
        TradeEndpoints.Mall mall = TradeEndpoints.mall(mServer.store())
                .addTab(5, "有声书", 0, "/pmall/feed/5", false, 1)
                .addTab(6, "课程", 0, "/pmall/feed/6", false, 1);
        FeedViewModel model = new FeedViewModel((Application) RuntimeEnvironment.getApplication());
        loadTabs(model);
        model.updateTabData(6);

        // The server list now differs from the one the stored order was made for, and the expected
        // result is the server's plain order 5, 6, 7 with tab 6 not moved.
        mall.addTab(7, "图片", 0, "/pmall/feed/7", false, 1);

        assertEquals("有声书 课程 图片", names(loadTabs(
                new FeedViewModel((Application) RuntimeEnvironment.getApplication()))));
    }

    @Test
    public void unreachableServerGivesTheNetworkErrorState() throws Exception {
        // the app still points at the server's address, where nothing answers now
        mServer.stop();
        // The app keeps calling the stopped address, the connection fails, and the model must
        // publish NET_ERROR with a null result.
        System.setProperty(CloudServer.SERVER_PROPERTY, mServer.url());

        ServerStatusAndData<ArrayList<FeedViewModel.TABCategory>> tabs =
                loadTabs(new FeedViewModel((Application) RuntimeEnvironment.getApplication()));

        assertEquals(ServerFlowState.NET_ERROR, tabs.getState());
        assertNull(tabs.getNetResult());
    }

    /** A screen that is showing. */
    private static final class Shown implements LifecycleOwner {
        /**
         * The registry is owned by this screen. Marking it RESUMED in the constructor makes the
         * screen count as showing, and close() moves it to DESTROYED.
         */
        private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);

        Shown() {
            mLifecycle.markState(Lifecycle.State.RESUMED);
        }

        void close() {
            mLifecycle.markState(Lifecycle.State.DESTROYED);
        }

        @Override
        public Lifecycle getLifecycle() {
            return mLifecycle;
        }
    }

    /**
     * Returns the callback's state and bundle as a two-element array, waiting until the state is
     * non-null. A new Shown is used each time and stays resumed, so the callback is allowed to
     * arrive.
     */
    private Object[] obtainCard(FeedViewModel model, String pid) throws Exception {
        final Object[] got = new Object[2];
        model.obtainPrivilegeCard(new Shown(), pid, "hp", new Function2<State, Bundle, Unit>() {
            @Override
            public Unit invoke(State state, Bundle data) {
                got[0] = state;
                got[1] = data;
                return Unit.INSTANCE;
            }
        });
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null;
            }
        });
        return got;
    }

    @Test
    public void thePrivilegeCardIsObtainedOnce() throws Exception {
        TradeEndpoints.Mall mall = TradeEndpoints.mall(mServer.store()).addPrivilegeCardGift("card-7days");
        FeedViewModel model = new FeedViewModel((Application) RuntimeEnvironment.getApplication());

        assertEquals(State.SUCCESS, obtainCard(model, "card-7days")[0]);
        assertTrue(mall.hasPrivilegeCard(mServer.store().account("feed-bduss").uid, "card-7days"));

        // Asking a second time for the same card gives SERVER_ERROR with ALREADY_OBTAINED in the
        // error key, and an unknown pid gives NO_SUCH_ACTIVITY.
        Object[] again = obtainCard(model, "card-7days");
        assertEquals(State.SERVER_ERROR, again[0]);
        assertEquals(TradeEndpoints.ALREADY_OBTAINED, ((Bundle) again[1]).getInt("com.baidu.netdisk.ERROR"));

        Object[] unknown = obtainCard(model, "no-such-card");
        assertEquals(TradeEndpoints.NO_SUCH_ACTIVITY, ((Bundle) unknown[1]).getInt("com.baidu.netdisk.ERROR"));
    }

    @Test
    public void aResultArrivingAfterTheScreenClosedIsDropped() throws Exception {
        final TradeEndpoints.Mall mall = TradeEndpoints.mall(mServer.store()).addPrivilegeCardGift("card-30days");
        final long uid = mServer.store().account("feed-bduss").uid;
        FeedViewModel model = new FeedViewModel((Application) RuntimeEnvironment.getApplication());
        final Object[] got = new Object[1];
        Shown screen = new Shown();
        model.obtainPrivilegeCard(screen, "card-30days", "hp", new Function2<State, Bundle, Unit>() {
            @Override
            public Unit invoke(State state, Bundle data) {
                got[0] = state;
                return Unit.INSTANCE;
            }
        });
        // The screen closes right after the request, before any answer can come back.
        screen.close();

        // the request itself still goes through
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mall.hasPrivilegeCard(uid, "card-30days");
            }
        });
        // give the answer time to come back to the main thread
        for (int i = 0; i < 100; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(got[0]);
    }
}
