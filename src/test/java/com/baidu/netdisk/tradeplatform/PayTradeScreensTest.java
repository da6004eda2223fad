/*
 * Robolectric tests that drive the personal centre's mall screens against a CloudServer each test
 * starts in setUp and stops in tearDown. setUp signs the account in and seeds two products: p-1
 * with two poster themes, and the zero-priced p-2 with two images. Each test starts asynchronous
 * work through a screen, a view model, a job or the image helper. It then hands a condition to
 * mHost.await and asserts on views, callback values or the server's records. Under the configured
 * ShadowPostingResultReceiver, a result sent to a receiver with a main-looper handler is posted to
 * that handler; a receiver with no handler runs it inline.
 */
package com.baidu.netdisk.tradeplatform;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.platform.trade.business.distribution.model.ShowBillItem;
import com.baidu.netdisk.platform.trade.business.distribution.viewmodel.DistributionViewModel;
import com.baidu.netdisk.platform.trade.business.favorite.model.api.job.AddJob;
import com.baidu.netdisk.platform.trade.business.favorite.view.FavoriteListActivity;
import com.baidu.netdisk.platform.trade.business.product.categorized.view.CategorizedActivity;
import com.baidu.netdisk.platform.trade.business.product.categorized.viewmodel.CategorizedViewModel;
import com.baidu.netdisk.tradeplatform.library.view.widget.recyclerview.statable.StateRecycleView;
import com.baidu.netdisk.tradeplatform.launch.LauncherActivity;
import com.baidu.netdisk.tradeplatform.order.service.OrderManager;
import com.baidu.netdisk.ui.preview.OpenImageHelper;
import com.baidu.netdisk.ui.trade.TradeImagePagerActivityEx;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The mall screens of the personal center: product posters (themes listed, a poster per theme), the
 * favourites list, a category's page, and the preview of a bought image product's pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingResultReceiver.class)
public class PayTradeScreensTest {

    /**
     * Key the server store creates the account under and the value setUp signs in with. Tests look
     * up the same account's uid through it when they read payments and order status.
     */
    private static final String BDUSS = "pay-trade-bduss";

    /**
     * Created fresh in setUp and stopped in tearDown. Tests also read its store to check orders
     * and payments the screens caused.
     */
    private CloudServer mServer;
    /**
     * Used only to wait on conditions and to deliver pending work in the unpaid-purchase test.
     */
    private final TradeHost mHost = new TradeHost();

    /**
     * Order matters here: the factory reset comes first so view models bind to this test's
     * application. The server must be up before signIn, because signIn takes the uid from the
     * server's store. The products are seeded last.
     */
    @Before
    public void setUp() throws Exception {
        // the view models' factory keeps the application of the JVM's first test; each test has its own
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        mServer = CloudServer.start().redirectApp();
        TradeHost.signIn(BDUSS, mServer.store().account(BDUSS).uid);
        // p-1 is priced 990 and has themes t-1 and t-2, in that order. p-2 is priced 0 and has
        // images k-1 (2048) and k-2 (4096). The preview test relies on k-2's size: its label must
        // contain "(4".
        TradeEndpoints.mall(mServer.store()).addDetail("p-1", "三国演义", 2, 990, "s-1", "有声书店")
                .addPosterTheme("t-1").addPosterTheme("t-2")
                .addDetail("p-2", "山水图集", 3, 0, "s-1", "有声书店")
                .addImage("p-2", "k-1", "山.jpg", "jpg", 2048).addImage("p-2", "k-2", "水.jpg", "jpg", 4096);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Callback for the poster calls. It keeps the last pair passed in, so its result stays null
     * until the call answers, which is what the wait conditions test.
     */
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
        // One-element array so the anonymous callback can store the items it receives.
        final ShowBillItem[][] themes = new ShowBillItem[1][];
        model.getThemeList(activity, "p-1", first, new Function1<ShowBillItem[], Unit>() {
            @Override
            public Unit invoke(ShowBillItem[] items) {
                themes[0] = items;
                return Unit.INSTANCE;
            }
        });
        // Both callbacks must have run, in either order, before the assertions read them.
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.result != null && themes[0] != null;
            }
        });
        // Themes come back in the order they were seeded, so index 1 holds t-2.
        assertEquals(2, themes[0].length);
        assertEquals("t-2", themes[0][1].getId());
        assertTrue(first.result.getFirst());
        // The second element of the pair is a path to a file that must already hold data.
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
        // Poster for t-2 must not reuse the file of the first poster.
        assertNotEquals(first.result.getSecond(), second.result.getSecond());
    }

    @Test
    public void aFavouriteProductIsListed() throws Exception {
        // run() executes on the test thread with a receiver that has no handler. The favourite is
        // therefore stored on the server before the centre's list loads.
        new AddJob(RuntimeEnvironment.getApplication(), new ResultReceiver(null), new String[]{"p-1"}, "feed").run();
        // the personal centre's favourites entry, as the mall's link opens the centre
        android.app.Activity center = com.baidu.netdisk.host.AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(),
                LauncherActivity.class).setData(android.net.Uri.parse("pmall://pan.baidu.com/pmall/personal")));
        // The cast fails if clicking pc_favorite opens any other screen.
        FavoriteListActivity screen = (FavoriteListActivity) com.baidu.netdisk.host.AppHost.click(center, "pc_favorite");
        final RecyclerView list = ((StateRecycleView) screen.findViewById(R.id.list_data)).list;
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        // RecyclerView makes row views only on layout. Without measure and layout,
        // findViewByPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("三国演义", ((TextView) row.findViewById(R.id.favorite_item_title)).getText().toString());
    }

    @Test
    public void theFavouritesAreListedAgainWhenTheScreenIsRecreated() throws Exception {
        new AddJob(RuntimeEnvironment.getApplication(), new ResultReceiver(null), new String[]{"p-1"}, "feed").run();
        org.robolectric.android.controller.ActivityController<FavoriteListActivity> screen =
                Robolectric.buildActivity(FavoriteListActivity.class).setup();
        // The list must reach exactly one row on the first screen before it is recreated.
        awaitRows(screen.get(), 1);
        // a rotation: a new screen, the same view model
        screen.recreate();
        // After recreate, screen.get() returns the new activity, so this waits on the recreated
        // screen's own list.
        awaitRows(screen.get(), 1);
    }

    /**
     * Exact match: the wait only ends when the adapter holds exactly rows items.
     */
    private void awaitRows(FavoriteListActivity screen, final int rows) throws Exception {
        final RecyclerView list = ((StateRecycleView) screen.findViewById(R.id.list_data)).list;
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
    }

    @Test
    public void theScreensCategoryIsLoaded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategorizedActivity.class).putExtra("KEY_CID", "2");
        // The view model is taken from the same activity, so it is the instance the screen itself
        // loads into.
        CategorizedActivity screen = Robolectric.buildActivity(CategorizedActivity.class, intent).setup().get();
        final CategorizedViewModel model = ViewModelProviders.of(screen).get(CategorizedViewModel.class);
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return model.getCategoryResult().getValue() != null;
            }
        });
        // Category loaded is the one named by the KEY_CID extra.
        assertEquals("2", model.getCategoryResult().getValue().getCid());
    }

    @Test
    public void anOrderedImageProductsPicturesShowInThePreview() throws Exception {
        // the album is free: its order is finished at once, so the account owns it
        final int[] ordered = new int[1];
        // The handler is on the main looper, so the result arrives there and sets ordered[0]. A
        // result code of 0 would never end the wait below.
        new OrderManager().create(RuntimeEnvironment.getApplication(), new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                ordered[0] = resultCode;
            }
        }, "o-1", "p-2", null, null, null, "test");
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ordered[0] != 0;
            }
        });

        // Index 1 is the second image, k-2; the preview waits until both pictures are paged.
        TradeImagePagerActivityEx pager = openPreview("p-2", 1, 2);
        // Pager opens at the index the helper was given.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.image_pager)).getCurrentItem());
        // the second picture is a network original: the button offers it with its size
        assertTrue(((TextView) pager.findViewById(R.id.view_origin_image)).getText().toString().contains("(4"));
        pager.finish();
    }

    /** The preview of the product's pictures as the image helper opens it, once its count pictures are paged. */
    private TradeImagePagerActivityEx openPreview(String pid, int index, final int count) throws Exception {
        // Waits until the original-image button is visible and the pager holds exactly count
        // pages. A pager without an adapter counts as 0 pages.
        TradeImagePagerActivityEx pager = startPreview(pid, index);
        final ViewPager images = (ViewPager) pager.findViewById(R.id.image_pager);
        final View origin = pager.findViewById(R.id.view_origin_image);
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return origin.getVisibility() == View.VISIBLE
                        && (images.getAdapter() == null ? 0 : images.getAdapter().getCount()) == count;
            }
        });
        return pager;
    }

    /**
     * The helper only starts the preview from a plain host activity. The started intent is taken
     * from that activity's shadow and built here, because Robolectric does not launch started
     * activities by itself.
     */
    private static TradeImagePagerActivityEx startPreview(String pid, int index) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new OpenImageHelper().openTradeImagePreviewByPid(from, pid, index);
        Intent started = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(TradeImagePagerActivityEx.class, started).setup().get();
    }

    @Test
    public void aPictureOfAnImageProductNotBoughtAsksToBuyItFirst() throws Exception {
        // p-3 is priced 500 and has one 1024-byte image, and the account holds no order for it.
        TradeEndpoints.mall(mServer.store()).addDetail("p-3", "花鸟图集", 3, 500, "s-1", "有声书店")
                .addImage("p-3", "k-3", "花.jpg", "jpg", 1024);
        // a picture not bought shows as its thumbnail; asking for the original asks to buy
        TradeImagePagerActivityEx pager = openPreview("p-3", 0, 1);
        TextView origin = (TextView) pager.findViewById(R.id.view_origin_image);
        // "(1" comes from the 1024 size given to k-3.
        assertTrue(origin.getText().toString().contains("(1"));
        origin.performClick();
        // Clicking the button must raise a dialog and must not close the preview.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing() && !pager.isFinishing());
        // "buy now" orders the product; the payment stand-in never pays, so the preview stays
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        final TradeEndpoints.Mall mall = TradeEndpoints.mall(mServer.store());
        final long uid = mServer.store().account(BDUSS).uid;
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Order id is the literal "o-p-3". The wait ends once the server has taken exactly
                // one payment request for it.
                return mall.payments(uid, "o-p-3") == 1;
            }
        });
        // the unpaid answer reaches the preview (a failure it takes without a message)
        for (int i = 0; i < 25; i++) {
            mHost.deliver();
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Answer must dismiss the dialog and still leave the preview open.
        assertTrue(!dialog.isShowing() && !pager.isFinishing());
        // Server still records status 1001 for the order, because no payment completed it.
        assertEquals(Integer.valueOf(1001), mall.orderStatus(uid, "o-p-3"));
        pager.finish();

        // the preview of a product the mall does not have closes (its failure comes without a message)
        final TradeImagePagerActivityEx unknown = startPreview("p-9", 0);
        mHost.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unknown.isFinishing();
            }
        });
    }
}
