/*
 * Robolectric tests of how the app enters the mall, and of the screens the mall's pmall links open
 * through LauncherActivity. setUp starts a CloudServer, signs its account in and keeps the mall's
 * endpoints in mMall. Tests then seed products, tabs, stores or orders, open a link or screen,
 * wait on a condition and assert on views and on server records such as order status. Work queued
 * on the app's service moves forward only when a wait condition calls mScheduler.runPending, so
 * those tests call it on every poll. tearDown stops the scheduler and the server and clears
 * AccountUtils, which ordersEntryOfMeOpensTheOrderList fills.
 */
package com.baidu.netdisk.tradeplatform;

import android.app.Activity;
import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.arch.lifecycle.LiveData;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.bdreader.ui.BDReaderActivity;
import com.baidu.netdisk.account.AccountLogoutHelper;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.tradeplatform.api.Server;
import com.baidu.netdisk.tradeplatform.feed.ui.FeedActivity;
import com.baidu.netdisk.tradeplatform.feed.ui.adapter.FeedListAdapter;
import com.baidu.netdisk.tradeplatform.feed.ui.card.MakeRecommendFeedViewHolder;
import com.baidu.netdisk.tradeplatform.download.persistence.task.NormalTaskInfo;
import com.baidu.netdisk.tradeplatform.download.persistence.task.NormalTaskInfoContract;
import com.baidu.netdisk.tradeplatform.download.server.TaskManagerProxy;
import com.baidu.netdisk.tradeplatform.download.ui.view.DownloadManagerActivity;
import com.baidu.netdisk.ui.AboutMeActivity;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.widget.GridViewItem;
import com.baidu.netdisk.tradeplatform.index.ui.IndexActivity;
import com.baidu.netdisk.tradeplatform.launch.LauncherActivity;
import com.baidu.netdisk.tradeplatform.library.Account;
import com.baidu.netdisk.tradeplatform.library.persistence.CursorLiveData;
import com.baidu.netdisk.tradeplatform.library.view.web.WebActivity;
import com.baidu.netdisk.tradeplatform.library.view.widget.StatusListView;
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView;
import com.baidu.netdisk.tradeplatform.order.service.OrderManager;
import com.baidu.netdisk.tradeplatform.personal.ui.view.PersonalCenterActivity;
import com.baidu.netdisk.tradeplatform.search.ui.view.SearchResultActivity;
import com.baidu.netdisk.tradeplatform.personal.ui.view.ProductOrderListActivity;
import com.baidu.netdisk.tradeplatform.personal.ui.view.PurchasedActivity;
import com.baidu.netdisk.tradeplatform.product.ui.view.BatchCacheSelectActivity;
import com.baidu.netdisk.tradeplatform.product.view.DetailsActivity;
import com.baidu.netdisk.tradeplatform.product.view.DetailsFragment;
import com.baidu.netdisk.tradeplatform.product.view.image.ImageDetailsActivity;
import com.baidu.netdisk.platform.trade.business.distribution.model.response.ShareCommissionRule;
import com.baidu.netdisk.tradeplatform.store.ui.view.StoreListActivity;
import com.example.stubserver.Call;
import com.example.stubserver.CloudServer;
import com.example.stubserver.Endpoint;
import com.example.stubserver.NovelEndpoints;
import com.example.stubserver.TradeEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mall's entry from the app (the trade API the Me tab calls) and pmall links as the app hands
 * them to the mall's launcher (LauncherActivity): the signed-in user's orders, personal center with
 * the purchased list, and the mall's store list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class TradeEntryTest {

    /**
     * Key the server creates the account under. setUp signs in with it, and cookies and
     * Account.bduss are checked against it.
     */
    private static final String BDUSS = "trade-entry-bduss";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final TradeHost mHost = new TradeHost();
    /**
     * Tests that need the app's service call its runPending from inside their wait conditions.
     * tearDown stops it.
     */
    private final HostScheduler mScheduler = new HostScheduler();
    private CloudServer mServer;
    private TradeEndpoints.Mall mMall;
    /**
     * Account's uid from the server store, used for signing in and for reading order status,
     * commission codes and recommendations.
     */
    private long mUid;

    /**
     * uid is read from the store before signIn, which needs it. mMall wraps the same store the
     * tests later check.
     */
    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        mUid = mServer.store().account(BDUSS).uid;
        TradeHost.signIn(BDUSS, mUid);
        mMall = TradeEndpoints.mall(mServer.store());
    }

    /**
     * Scheduler stops before the server. AccountUtils is cleared because one test saves an
     * AuthBean into it, and that would otherwise carry over to later tests.
     */
    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
        AccountUtils.getInstance().clear();
    }

    /**
     * Follows a pmall link through LauncherActivity and returns the screen it ends on.
     */
    private Activity openLink(String link) {
        return AppHost.startAndFollow(new Intent(mApp, LauncherActivity.class).setData(Uri.parse(link)));
    }

    /** The Me tab's grid entry titled [title]. */
    private static View entry(View view, String title) {
        // Depth-first search that returns the first GridViewItem whose description contains title.
        // It returns null if none matches, and the caller then fails on performClick.
        if (view instanceof GridViewItem && AppHost.describe(view).contains(title)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = entry(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Shorthand for mHost.await.
     */
    private void await(Callable<Boolean> done) throws Exception {
        mHost.await(done);
    }

    @Test
    public void signingInHandsTheAccountToTheMall() {
        // Mall is first given another account, so Account.bduss can only equal BDUSS if
        // handleLogin passes on the app's signed-in account.
        TradeHost.signIn("someone-else", 1L);
        ServiceHost.signIn(BDUSS, String.valueOf(mUid), "tester");
        // the sign-in screen's last step tells every module
        AccountLogoutHelper.handleLogin(Robolectric.buildActivity(Activity.class).setup().get(), null);
        // Idling the main looper runs the work handleLogin posted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BDUSS, Account.bduss);
    }

    @Test
    public void ordersEntryOfMeOpensTheOrderList() {
        AuthBean bean = new AuthBean();
        bean.bduss = BDUSS;
        bean.bduid = String.valueOf(mUid);
        bean.username = "tester";
        // Me screen reads the signed-in account from AccountUtils, so the bean is saved before the
        // screen is built.
        AccountUtils.getInstance().saveAuthBean(bean);

        // AboutMeActivity's order entry
        Activity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // Entry is found by the app's own title string, so the test follows the resource.
        View entry = entry(me.getWindow().getDecorView(), me.getString(com.baidu.netdisk.R.string.grid_title_order));
        entry.performClick();

        assertEquals(ProductOrderListActivity.class, AppHost.follow(me).getClass());
    }

    /**
     * Zero-priced image product is ordered first. The wait ends once the server records the order
     * as FINISHED, so the account owns it before the centre opens.
     */
    @Test
    public void personalCenterShowsTheImagesBought() throws Exception {
        mMall.addDetail("img-1", "风景图集", 3, 0, "s-1", "图库");
        new OrderManager().create(mApp, new ResultReceiver(new Handler(Looper.getMainLooper())), "o-1", "img-1",
                null, null, null, "test");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Integer.valueOf(TradeEndpoints.FINISHED).equals(mMall.orderStatus(mUid, "o-1"));
            }
        });

        Activity center = openLink("pmall://pan.baidu.com/pmall/personal");
        assertEquals(PersonalCenterActivity.class, center.getClass());
        final View dot = AppHost.findView(center, "view_purchased_red_dot");
        // Dot only shows for a product that is bought but not yet used.
        await(() -> dot.getVisibility() == View.VISIBLE); // bought, not used yet
        Activity purchased = AppHost.click(center, "pc_purchased");
        assertEquals(PurchasedActivity.class, purchased.getClass());

        ((TabLayout) AppHost.findView(purchased, "product_type_tab")).getTabAt(1).select();
        // Tab 1 is selected just before, so this list holds the purchased images.
        final RecyclerView list = ((StateRecycleView) AppHost.findView(purchased, "list_data")).list;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("风景图集", ((TextView) AppHost.findView(purchased, "purchased_item_name")).getText().toString());
    }

    @Test
    public void cachePickerQueuesTheFreeSoundsOnly() throws Exception {
        // Two children, with different values in their last numeric arguments. Only k1 must end up
        // queued.
        mMall.addDetail("album-1", "有声专辑", 2, 990, "s-1", "书店")
                .addChild("album-1", "k1", "第一集", 1, 60, 0, false).addChild("album-1", "k2", "第二集", 2, 60, 90, false);
        // what the web page's cache action opens (TradeCommonApi.startTradeCachePage)
        Activity picker = AppHost.startAndFollow(BatchCacheSelectActivity.Companion.getIntent(mApp, "album-1", null));
        final StateRecycleView list = (StateRecycleView) AppHost.findView(picker, "list_data");
        // Refresh hook is set some time after the screen starts, so the test waits for it before
        // calling it.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getOnRefreshEvent() != null;
            }
        });
        list.getOnRefreshEvent().invoke(); // the user pulls the list
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });

        // Select all, then cache. Task keys are pid_sku, so k2 must stay unqueued even though all
        // rows were selected.
        AppHost.findView(picker, "cb_all").performClick();
        AppHost.findView(picker, "tv_cache").performClick();

        // queued (the cache downloader may already have taken it up)
        TaskManagerProxy proxy = new TaskManagerProxy(mApp);
        assertNotNull(proxy.getMediaTaskSync(1, "album-1_k1"));
        assertNull(proxy.getMediaTaskSync(1, "album-1_k2"));
    }

    @Test
    public void cachedSoundsAreDownloadedAndTheCacheListShowsThemDone() throws Exception {
        // putContent returns the md5 the sound is then linked to. The cached file must hold
        // exactly these bytes.
        String md5 = mServer.store().putContent("第一集的声音".getBytes(StandardCharsets.UTF_8));
        mMall.addDetail("album-1", "有声专辑", 2, 990, "s-1", "书店")
                .addChild("album-1", "k1", "第一集", 1, 60, 0, false).setSoundFile("album-1", "k1", md5);
        Activity picker = AppHost.startAndFollow(BatchCacheSelectActivity.Companion.getIntent(mApp, "album-1", null));
        final StateRecycleView list = (StateRecycleView) AppHost.findView(picker, "list_data");
        await(() -> list.getOnRefreshEvent() != null);
        list.getOnRefreshEvent().invoke();
        await(() -> list.getAdapter().getItemCount() == 1);
        AppHost.findView(picker, "cb_all").performClick();
        AppHost.findView(picker, "tv_cache").performClick();

        // the picker's "my cache" opens the cache list, where the sound ends up cached
        Activity cached = AppHost.click(picker, "title_bar_first_right_tv");
        assertEquals(DownloadManagerActivity.class, cached.getClass());
        final RecyclerView tasks = ((StateRecycleView) AppHost.findView(cached, "list_data")).list;
        // Layout runs inside the condition so rows that arrive later get views before task_state
        // is looked up.
        await(() -> {
            tasks.measure(0, 0);
            tasks.layout(0, 0, 1000, 1000);
            View state = AppHost.findView(cached, "task_state");
            return state != null && ((TextView) state).getText().toString().startsWith("已缓存");
        });
        String path = new TaskManagerProxy(mApp).getMediaTaskSync(1, "album-1_k1").getCacheFilePath();
        assertEquals("第一集的声音", new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    @Test
    public void theCacheListCatchesUpWhenShownAgainAndStopsWatchingTheCacheOnceClosed() throws Exception {
        ActivityController<DownloadManagerActivity> cached =
                Robolectric.buildActivity(DownloadManagerActivity.class).setup();
        // List is paused and stopped before the task is added, so it can only show the task by
        // catching up on start and resume.
        cached.pause().stop(); // another screen covers the list while a file is queued
        new TaskManagerProxy(mApp).addTask(new NormalTaskInfo(0, 1L, "doc-1", "k1", "第一册", "pdf"), false);
        cached.start().resume();
        final RecyclerView tasks = ((StateRecycleView) AppHost.findView(cached.get(), "list_data")).list;
        await(() -> {
            tasks.measure(0, 0);
            tasks.layout(0, 0, 1000, 1000);
            View name = AppHost.findView(cached.get(), "task_name");
            return name != null && "第一册".equals(((TextView) name).getText().toString());
        });
        // After destroy, the loop checks that no observer left on the tasks URI belongs to
        // CursorLiveData. The name-prefix test also covers its nested and anonymous classes.
        cached.pause().stop().destroy();
        // what still watches the cache store is the open cursors', not the list's
        for (ContentObserver left : shadowOf(mApp.getContentResolver())
                .getContentObservers(NormalTaskInfoContract.TASKS_NORMAL)) {
            assertFalse(left.getClass().getName().startsWith(CursorLiveData.class.getName()));
        }
    }

    @Test
    public void theMallsRootLinkOpensTheMallHomeTabOfTheMainScreen() throws Exception {
        // Tab 1 is the feed tab and tab 2 the web tab. The first feed tab's path also shows
        // products seeded by addDetail.
        mMall.addTab(1, "推荐", 0, "/pmall/feed/recommend", true, 0);
        mMall.addTab(2, "精选", 1, "/pmall/h5/choice", false, 0);
        mMall.addDetail("doc-1", "考研资料", 4, 990, "s-1", "书店");

        Activity shown = openLink("pmall://pan.baidu.com/");

        assertEquals(MainActivity.class, shown.getClass());
        // Mall home is an embedded activity of MainActivity, looked up by FeedActivity's class
        // name.
        Activity home = ((MainActivity) shown).getLocalActivityManager().getActivity(FeedActivity.class.getName());
        final TabLayout tabs = (TabLayout) AppHost.findView(home, "feed_tab_list");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than two tabs: the server's two, plus the spacer the comment mentions.
                return tabs.getTabCount() > 2; // the server's tabs, then a spacer
            }
        });
        assertEquals("推荐", ((TextView) AppHost.findView(home, "tab_text")).getText().toString());
        // the recommend tab's feed lists the mall's products
        final FeedListAdapter feed = (FeedListAdapter) ((StatusListView) AppHost.findView(home, "feed_content_list"))
                .getListView().getAdapter();
        await(() -> feed.getData() != null && !feed.getData().isEmpty());
        assertEquals("考研资料", feed.getData().get(0).getTitle());
        // the web tab next to it shows its page of the mall's host
        assertTrue(shadowOf((WebView) AppHost.findView(home, "web_view")).getLastLoadedUrl().endsWith("/pmall/h5/choice"));
    }

    @Test
    public void theMallsWebPageGivesTheAccountToTheMallsOwnPagesOnly() {
        // Page on the mall's own host, next to one on an outside host. Both must open WebActivity.
        String own = Server.INSTANCE.getHost() + "/pmall/file/html/commission/index";
        String outside = "https://elsewhere.test/page";
        for (String url : new String[] {own, outside}) {
            assertEquals(WebActivity.class, AppHost.startAndFollow(new Intent(mApp, WebActivity.class)
                    .putExtra(WebActivity.KEY_URL, url)).getClass());
        }
        // Cookie with the account's BDUSS is set only for the own host, and the outside host gets
        // no cookie at all.
        assertTrue(String.valueOf(CookieManager.getInstance().getCookie(own)).contains("BDUSS=" + BDUSS));
        assertNull(CookieManager.getInstance().getCookie(outside));
    }

    @Test
    public void pullingTheMallHomeFeedShowsTheServersNewRows() throws Exception {
        mMall.addTab(1, "推荐", 0, "/pmall/feed/recommend", true, 0);
        // Eleven products, so the feed holds more than one page of rows.
        for (int i = 0; i < 11; i++) { // more than a page
            mMall.addDetail("doc-" + i, "资料" + i, 4, 990, "s-1", "书店");
        }
        final Activity home = ((MainActivity) openLink("pmall://pan.baidu.com/")).getLocalActivityManager()
                .getActivity(FeedActivity.class.getName());
        // Feed list only exists once the server's tabs have arrived.
        await(() -> AppHost.findView(home, "feed_content_list") != null); // the server's tabs came
        final StatusListView status = (StatusListView) AppHost.findView(home, "feed_content_list");
        final RecyclerView list = status.getListView();
        final FeedListAdapter feed = (FeedListAdapter) list.getAdapter();
        await(() -> feed.getData() != null && !feed.getData().isEmpty());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertNotNull(AppHost.findText(list, "资料0"));

        // addDetail with an existing pid gives doc-0 a new title on the server.
        mMall.addDetail("doc-0", "新资料", 4, 990, "s-1", "书店"); // the first product renamed
        ((StateRecycleView) status.getChildAt(0)).getOnRefreshEvent().invoke(); // the user pulls the list
        // Waits until a pull-to-refresh brings the new title into the first row.
        await(() -> !feed.getData().isEmpty() && "新资料".equals(feed.getData().get(0).getTitle()));
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertNotNull(AppHost.findText(list, "新资料"));
    }

    @Test
    public void anEmptyMallHomeFeedStopsShowingItsLoadingPage() throws Exception {
        mMall.addTab(1, "推荐", 0, "/pmall/feed/recommend", true, 0);
        final AtomicBoolean asked = new AtomicBoolean();
        // Feed endpoint is replaced with one that returns an empty list with has_more false and
        // records that it was called.
        mServer.handle("pmall/feed/recommend", new Endpoint() {
            @Override
            public Object serve(Call call) {
                asked.set(true);
                return Call.ok().with("list", new ArrayList<Object>()).with("has_more", false);
            }
        });

        final Activity home = ((MainActivity) openLink("pmall://pan.baidu.com/")).getLocalActivityManager()
                .getActivity(FeedActivity.class.getName());
        await(() -> AppHost.findView(home, "feed_content_list") != null); // the server's tabs came
        final StateRecycleView feed = (StateRecycleView) ((ViewGroup) AppHost.findView(home, "feed_content_list")).getChildAt(0);
        // Both must hold: the request was answered, and the list left its loading state for
        // NORMAL.
        await(() -> asked.get() && feed.getState() == StateRecycleView.State.NORMAL);
    }

    /**
     * First visit to the home shows the personal-recommendation toast. Its search bar and index
     * text each open their own screen.
     */
    @Test
    public void theMallHomesSearchBarAndIndexLinkOpenTheirScreens() throws Exception {
        mMall.addTab(1, "推荐", 0, "/pmall/feed/recommend", true, 0);

        MainActivity shown = (MainActivity) openLink("pmall://pan.baidu.com/");
        Activity home = shown.getLocalActivityManager().getActivity(FeedActivity.class.getName());
        // the first visit tells of the personal recommendations once
        assertEquals(home.getString(com.baidu.netdisk.tradeplatform.R.string.personal_recommend_toast_content),
                ShadowToast.getTextOfLatestToast());

        assertEquals(SearchResultActivity.class, AppHost.click(home, "feed_title_bar_search").getClass());
        assertEquals(IndexActivity.class, AppHost.click(home, "title_bar_resource_text").getClass());
    }

    @Test
    public void theMallHomesSecondVisitShowsTheOperationsRecommendation() throws Exception {
        mMall.addTab(1, "推荐", 0, "/pmall/feed/recommend", true, 0);
        // Recommendation 31 offers album-3, and the trailing comment gives the meaning of the
        // third argument.
        mMall.addDetail("album-3", "晚安故事", 2, 0, "s-1", "书店").addChild("album-3", "k1", "第一集", 1, 60, 0, false)
                .addRecommend(0, 31L, 1, "album-3"); // 1: obtained free
        // First visit only shows the toast, so no dialog exists yet.
        openLink("pmall://pan.baidu.com/"); // the first visit only tells of the personal recommendations
        assertEquals(null, ShadowDialog.getLatestDialog());

        final Activity home = ((MainActivity) openLink("pmall://pan.baidu.com/")).getLocalActivityManager()
                .getActivity(FeedActivity.class.getName());
        // Second visit shows the recommendation dialog, and the server records that recommendation
        // 31 was shown to this user.
        await(() -> ShadowDialog.getLatestDialog() != null && mMall.recommendShown(mUid, 31L));
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppHost.findText(popup, "晚安故事") != null);
        // its button obtains the sound, then offers to open it
        final TextView button = (TextView) AppHost.findText(popup, home.getString(com.baidu.netdisk.tradeplatform.R.string.tradeplatform_free_get));
        button.performClick();
        // Waits for the button's text to change from the free-get label to the already-bought
        // label.
        await(() -> home.getString(com.baidu.netdisk.tradeplatform.R.string.tradeplatform_view_already_buy).contentEquals(button.getText()));
        // Order id is the literal "o-album-3", and the button must have completed it.
        assertEquals(Integer.valueOf(TradeEndpoints.FINISHED), mMall.orderStatus(mUid, "o-album-3"));
    }

    @Test
    public void theMallHomesStoreCardOffersTheStoresNotFollowedUntilItsTabIsLeft() throws Exception {
        mMall.addTab(1, "推荐", 0, "/pmall/feed/recommend", true, 0);
        mMall.addTab(2, "课程", 0, "/pmall/feed/6", false, 0);
        mMall.addTab(3, "图片", 0, "/pmall/feed/7", false, 0);
        // Card seeded into the first feed with one store.
        mMall.addFeedCard(5, 2).addStore("s-1", "store-1", "有声书店", "");

        final Activity home = ((MainActivity) openLink("pmall://pan.baidu.com/")).getLocalActivityManager()
                .getActivity(FeedActivity.class.getName());
        await(() -> AppHost.findView(home, "feed_content_list") != null); // the server's tabs came
        final RecyclerView feed = ((StatusListView) AppHost.findView(home, "feed_content_list")).getListView();
        await(() -> {
            feed.measure(0, 0);
            feed.layout(0, 0, 1000, 2000);
            return AppHost.findText(feed, "有声书店") != null;
        });
        // Position 0 is the store card, and while its tab is shown its data has observers.
        MakeRecommendFeedViewHolder card = (MakeRecommendFeedViewHolder) feed.findViewHolderForAdapterPosition(0);
        assertTrue(card.getMakeRecommendViewModel().getData().hasObservers());

        // the user goes two tabs on, and the first tab's list is let go
        ((ViewPager) AppHost.findView(home, "feed_pager")).setCurrentItem(2, false);
        // Moving two tabs on, with no animation, lets the first tab's list go, and the card's data
        // loses its observers.
        assertFalse(card.getMakeRecommendViewModel().getData().hasObservers());
    }

    @Test
    public void storeListLinkListsTheMallsStores() throws Exception {
        // Two stores, so the list must reach two rows.
        mMall.addStore("s-1", "store-1", "有声书店", "").addStore("s-2", "store-2", "图库", "");

        Activity shown = openLink("pmall://pan.baidu.com/pmall/store_list");

        assertEquals(StoreListActivity.class, shown.getClass());
        final RecyclerView list = (RecyclerView) AppHost.findView(shown, "product_list");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
    }

    @Test
    public void docLinkShowsTheProductWithItsFiles() throws Exception {
        // Two files, both at price 0; the product itself is priced 990.
        mMall.addDetail("doc-1", "考研资料", 4, 990, "s-1", "书店")
                .addChild("doc-1", "f1", "英语真题", 1, 0, 0, false).addChild("doc-1", "f2", "数学真题", 2, 0, 0, false);

        Activity shown = openLink("pmall://pan.baidu.com/pmall/product/doc?pid=doc-1");

        assertEquals(DetailsActivity.class, shown.getClass());
        // Adapter can be null at first, so the condition checks it before counting.
        final RecyclerView list = ((StateRecycleView) AppHost.findView(shown, "content_list")).list;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("考研资料", ((TextView) AppHost.findView(shown, "product_title")).getText().toString());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // After layout, the first child's title shows in the list.
        assertEquals("英语真题", ((TextView) AppHost.findView(shown, "other_product_title")).getText().toString());
        // not bought: buying it makes an order the stand-in payment leaves unpaid, so it stays unbought
        AppHost.findView(shown, "trade_button").performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Toast text the app shows when the payment does not complete.
                return "支付未完成".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Order id is the literal "o-doc-1". It stays TO_PAY, so the buy button stays visible.
        assertEquals(Integer.valueOf(TradeEndpoints.TO_PAY), mMall.orderStatus(mUid, "o-doc-1"));
        assertEquals(View.VISIBLE, AppHost.findView(shown, "trade_button").getVisibility());
    }

    @Test
    public void buyingWhileTheServerIsOutOfReachEndsItsSpinner() throws Exception {
        mMall.addDetail("doc-3", "考研资料", 4, 990, "s-1", "书店");
        Activity shown = openLink("pmall://pan.baidu.com/pmall/product/doc?pid=doc-3");
        await(() -> AppHost.findView(shown, "trade_button").getVisibility() == View.VISIBLE);
        // the product's details, asked for again by the purchase, fail: no server on that port
        System.setProperty(CloudServer.SERVER_PROPERTY, "http://127.0.0.1:1");
        try {
            AppHost.findView(shown, "trade_button").performClick();
            await(() -> "服务器开小差了，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            mServer.redirectApp();
        }
        // After the failure toast, the last dialog shown (the spinner) must be closed.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void imageLinkShowsTheImageProduct() throws Exception {
        mMall.addDetail("img-2", "星空图集", 3, 0, "s-1", "图库");

        final Activity shown = openLink("pmall://pan.baidu.com/pmall/product/image?pid=img-2");

        assertEquals(ImageDetailsActivity.class, shown.getClass());
        await(() -> "星空图集".equals(((TextView) AppHost.findView(shown, "image_details_title")).getText().toString()));
        assertEquals("图库", ((TextView) AppHost.findView(shown, "image_details_store")).getText().toString());
        // Opening the details is enough for the server to record the product as used.
        await(() -> mMall.used(mUid, "img-2")); // the details page reports the product viewed
    }

    @Test
    public void productDetailsAskTheUsersPromotionCode() throws Exception {
        mMall.addDetail("doc-2", "考研资料", 4, 990, "s-1", "书店");

        Activity shown = openLink("pmall://pan.baidu.com/pmall/product/doc?pid=doc-2");

        DetailsFragment details = null;
        // The last DetailsFragment among the activity's fragments is kept.
        for (Fragment fragment : ((FragmentActivity) shown).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DetailsFragment) {
                details = (DetailsFragment) fragment;
            }
        }
        // getCommissionInfo holds a LiveData whose own value is the rule, so the test waits on the
        // inner LiveData.
        final LiveData<ShareCommissionRule> info = details.getCommissionInfo().getValue();
        await(() -> info.getValue() != null);
        // the code the server keeps for this user and product, which the share link carries
        assertEquals(mMall.commissionCode(mUid, "doc-2"), info.getValue().getBcode());
        assertTrue(info.getValue().getBcode().length() > 0);
    }

    @Test
    public void bookStoreLinkPutsTheBookOnTheShelf() throws Exception {
        // The reader's shelf job runs as the app's service, which needs its own sign-in.
        ServiceHost.signIn(BDUSS, String.valueOf(mUid), "tester");
        mMall.addDetail("7001", "三体", 4, 0, "s-1", "书店").addChild("7001", "b1", "三体", 1, 0, 0, false);

        // The mallReferrer=bookmall parameter makes the details page show the shelf button.
        Activity shown = openLink("pmall://pan.baidu.com/pmall/product/doc?pid=7001&mallReferrer=bookmall");
        final TextView shelf = (TextView) AppHost.findView(shown, "shelf_operation_button");
        assertEquals("加入书架", shelf.getText().toString());

        shelf.performClick();
        // Each poll runs pending service jobs, then checks whether the button's label has
        // switched.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                mScheduler.runPending(); // the app's service runs the reader's shelf job
                return "移出书架".equals(shelf.getText().toString());
            }
        });
        // Book must be in the shelf database, keyed by the product id.
        Cursor book = new NovelShelfDbHelper().queryNovelById("7001");
        try {
            assertTrue(book.moveToFirst());
        } finally {
            book.close();
        }
    }

    @Test
    public void bookStoreReadButtonOpensTheBoughtBookInTheReader() throws Exception {
        ServiceHost.signIn(BDUSS, String.valueOf(mUid), "tester");
        mMall.addDetail("7002", "球状闪电", 4, 0, "s-1", "书店").addChild("7002", "b2", "球状闪电.txt", 1, 0, 0, false);
        // Stores the book's bytes on the server, so the reader can get them from the download
        // link.
        NovelEndpoints.sell(mServer.store(), "7002", "b2", "第一章 雷\n".getBytes("UTF-8"));
        // the user took the free book
        new URL(mServer.url() + "/pmall/order/create?oid=o-7002&pid=7002&bduss=" + BDUSS).openStream().close();

        Activity shown = openLink("pmall://pan.baidu.com/pmall/product/doc?pid=7002&mallReferrer=bookmall");
        final RecyclerView list = ((StateRecycleView) AppHost.findView(shown, "content_list")).list;
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Toasts are reset so that any toast during the wait means the open failed.
        ShadowToast.reset();
        AppHost.findView(shown, "open_book_button").performClick();
        final Intent[] reader = new Intent[1];
        // Each poll runs service jobs and catches the reader's intent if one was started. The wait
        // ends on that intent or on any toast.
        await(() -> {
            mScheduler.runPending(); // the app's service fetches the book's download link
            Intent started = shadowOf(mApp).getNextStartedActivity();
            if (started != null && BDReaderActivity.class.getName().equals(started.getComponent().getClassName())) {
                reader[0] = started;
            }
            return reader[0] != null || ShadowToast.getTextOfLatestToast() != null;
        });
        // No toast may have shown, so the wait ended on the reader intent.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        Activity opened = Robolectric.buildActivity(BDReaderActivity.class, reader[0]).setup().get();
        // Reader's page view must start with the first line of the bytes sold.
        assertTrue(((TextView) opened.getWindow().getDecorView().findViewWithTag(BDReaderActivity.TAG_PAGE))
                .getText().toString().startsWith("第一章 雷"));
    }
}
