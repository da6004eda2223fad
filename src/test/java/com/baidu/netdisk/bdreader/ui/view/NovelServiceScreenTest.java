/*
 * Opens the novel screens the way other modules do and drives them to the end. Each test seeds the
 * server account, the local shelf table or GlobalConfig, then starts a screen from a caller, the
 * router or the reader. It then pumps the shared machinery until the expected view, job, row or
 * started activity appears. The pumping loops deliver queued novel intents to a BDReaderService on
 * its own JobScheduler2, idle the main looper and sleep briefly, each capped at 20 seconds. setUp
 * turns the book store switch off, so only tests that set it back on get the store tab.
 */
package com.baidu.netdisk.bdreader.ui.view;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.bdreader.BDReaderOpenHelper;
import com.baidu.bdreader.ui.BDReaderActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.storage.db.BaseContract;
import com.baidu.netdisk.bdreader.db.NovelServiceContentProvider;
import com.baidu.netdisk.bdreader.db.NovelServiceContract;
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper;
import com.baidu.netdisk.bdreader.main.provider.NovelServiceDataBaseProvider;
import com.baidu.netdisk.bdreader.service.BDReaderService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.kernel.architecture.config.GlobalConfig;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.main.caller.NovelOpenCaller;
import com.baidu.netdisk.main.caller.NovelServiceCaller;
import com.baidu.netdisk.router.ShadowRouteClassScan;
import com.baidu.netdisk.router.UriRouter;
import com.baidu.netdisk.share.ui.view.ShareDialog;
import com.baidu.netdisk.ui.cloudfile.SearchActivity;
import com.baidu.netdisk.ui.preview.apprecommend.ui.AppRecommendDialog;
import com.example.stubserver.Account;
import com.example.stubserver.CloudFile;
import com.example.stubserver.CloudServer;
import com.example.stubserver.NovelEndpoints;
import com.example.stubserver.TradeEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The novel service as the other parts open it: the shelf screen lists the account's books from the
 * server, a tap on a book opens the reader, and a file opened from elsewhere goes to the reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRouteClassScan.class)
public class NovelServiceScreenTest {

    /**
     * Session value used both to sign in and to build the account's file-list URI in the share
     * test.
     */
    private static final String BDUSS = "reader-screen-bduss";


    private CloudServer mServer;
    private Account mAccount;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private BDReaderService mService;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // the user has granted the app's basic permissions
        shadowOf(mApp).grantPermissions(IPermission.PERMISSION_GROUP);
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, "reader");
        // Registered before any screen opens, so shelf queries through the content resolver, such
        // as shelfRows, reach NovelServiceContentProvider.
        Robolectric.setupContentProvider(NovelServiceContentProvider.class, BaseContract.packageName);
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new BDReaderService(mScheduler);
        // the server's switch: the book store (a web page of the hybrid host) is off
        GlobalConfig.getInstance().putString("private_novel_config", "{\"show_book_store\":false}");
    }

    @After
    public void tearDown() {
        // The reader helper is reached through a shared instance, so any reader a test opened is
        // finished before the scheduler and server stop.
        BDReaderOpenHelper.getInstance().finishBDReader();
        mScheduler.stop();
        mServer.stop();
        AccountUtils.getInstance().clear();
    }

    /** Hands the novel requests sent so far to the service, as the app's service does. */
    private void deliver() {
        // Intents for other components are skipped rather than failing the test. Only those naming
        // BDReaderService are handed to the service.
        ServiceHost.deliverAnyJobs(intent -> {
            if (BDReaderService.COMPONENT.equals(intent.getStringExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT"))) {
                mService.onHandleIntent(intent, mApp);
            }
        });
    }

    private static List<String> shownBooks(Activity screen) {
        // The list and its name views are found by resource name. Only children the RecyclerView
        // has laid out are counted, and rows with no novel_name view are left out.
        RecyclerView list = (RecyclerView) AppHost.findView(screen, "shelf_list");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(
                    screen.getResources().getIdentifier("novel_name", "id", screen.getPackageName()));
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Lets the shelf's request, its reload and the main thread run until the list shows count books. */
    private List<String> waitForBooks(Activity screen, int count) throws InterruptedException {
        // Returns whatever is shown when the 20 s deadline passes, which may be fewer than count,
        // so callers check the size themselves.
        long until = System.currentTimeMillis() + 20000;
        List<String> shown = shownBooks(screen);
        while (shown.size() < count && System.currentTimeMillis() < until) {
            deliver();
            // The sleep gives the delivered jobs time to run before the main looper is idled to
            // apply their results.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            View list = AppHost.findView(screen, "shelf_list");
            // Without a measure and layout pass the RecyclerView attaches no children, so
            // shownBooks would stay empty. 1080 × 1920 gives that pass an exact size.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            shown = shownBooks(screen);
        }
        return shown;
    }

    private Activity openShelf() {
        // The caller only starts an intent from the host activity. The shelf activity is then
        // built from that same intent, so the extras the caller set reach it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NovelServiceCaller.startNovelSerivceActivity(host, 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull("the caller started nothing", started);
        assertEquals(NovelServiceMainActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NovelServiceMainActivity.class, started).setup().get();
    }

    private File write(String name, String text) throws IOException {
        // The text is written in UTF-8 under the app's files directory, so non-ASCII text reaches
        // the reader intact.
        File file = new File(mApp.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return file;
    }

    private static String page(Activity reader) {
        // The page view is found by the reader's TAG_PAGE tag, not by id.
        return ((TextView) reader.getWindow().getDecorView().findViewWithTag(BDReaderActivity.TAG_PAGE))
                .getText().toString();
    }

    @Test
    public void theShelfListsTheAccountsBooks() throws Exception {
        NovelEndpoints.shelve(mAccount, mAccount.addFile("/books/a.txt", 100, "md5a", "fail"), "");
        NovelEndpoints.shelve(mAccount, mAccount.addFile("/books/b.epub", 200, "md5b", "fail"),
                "bdjson://yuedu.baidu.com/book/9#0|25");
        Activity screen = openShelf();
        List<String> shown = waitForBooks(screen, 2);
        assertEquals(2, shown.size());
        assertTrue(shown.toString(), shown.contains("a.txt") && shown.contains("b.epub"));
        assertTrue(AppHost.describe(screen.getWindow().getDecorView()).contains("已读25%"));
    }

    @Test
    public void aTapOnALocalBookOpensTheReader() throws Exception {
        assertTrue(page(readFromShelf(write("夜航.txt", "第一章 夜航\n灯塔在远处。"))).startsWith("第一章 夜航"));
    }

    @Test
    public void theReadersMoreReadersOptionOffersTheAppsForTheBook() throws Exception {
        File book = write("夜航.txt", "第一章 夜航\n灯塔在远处。");
        Activity reader = readFromShelf(book);
        ArrayList<View> options = new ArrayList<View>();
        // Exactly one view in the reader carries the more-readers text. Clicking it must start
        // AppRecommendDialog, read from the application's started-activity queue.
        reader.getWindow().getDecorView().findViewsWithText(options,
                reader.getString(com.baidu.netdisk.bdreader.R.string.novel_reader_more_reader), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, options.size());
        // option 2 goes through the hub to the main module's app recommendation
        options.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dialog = shadowOf(mApp).getNextStartedActivity();
        assertNotNull("no app recommendation", dialog);
        assertEquals(AppRecommendDialog.class.getName(), dialog.getComponent().getClassName());
        // for this book's local copy (the chooser itself: AppRecommendDialogTest)
        assertEquals(book.getAbsolutePath(), dialog.getStringExtra("extra_local_path"));
    }

    /** Puts the local book on the shelf and opens the shelf showing it. */
    private Activity shelfWith(File book) throws Exception {
        // The row is written straight to the local table as a type -1 book with an empty
        // remotePath. The account holds no books, so the list must show exactly this one name.
        new NovelServiceDataBaseProvider().insertNovelShelf("[{\"novel_name\":\"夜航.txt\",\"local_path\":\""
                + book.getAbsolutePath() + "\",\"remotePath\":\"\",\"percent\":\"\",\"novel_type\":-1,\"md5\":\"m9\"}]", false);
        Activity screen = openShelf();
        List<String> shown = waitForBooks(screen, 1);
        assertEquals("[夜航.txt]", shown.toString());
        return screen;
    }

    @Test
    public void aLocalBookUploadedFromTheShelfGoesOnTheShelfAsItsCloudCopy() throws Exception {
        File book = write("夜航.txt", "第一章 夜航\n灯塔在远处。");
        Activity screen = shelfWith(book);
        // a long press selects the book in edit mode; the upload button sends it to /我的资源
        ((RecyclerView) AppHost.findView(screen, "shelf_list")).getChildAt(0).performLongClick();
        AppHost.findView(screen, "updata_btn").performClick();
        long until = System.currentTimeMillis() + 20000;
        CloudFile uploaded = null;
        // The loop ends when the upload has created the file under /我的资源 and the server also holds
        // progress for it, or after 20 s. mAccount.get gives null until the file exists.
        while ((uploaded == null || NovelEndpoints.process(mAccount, uploaded) == null)
                && System.currentTimeMillis() < until) {
            deliver();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            uploaded = mAccount.get("/我的资源/夜航.txt");
        }
        assertNotNull("not uploaded", uploaded);
        // the upload's end put the cloud copy on the account's shelf
        assertEquals("0", NovelEndpoints.process(mAccount, uploaded));
    }

    /**
     * The reader opened from the shelf offers the shelf, which opens a second shelf screen over the
     * first; a book uploaded from it stands on the shelf once, as its cloud copy.
     */
    @Test
    public void aBookUploadedFromTheShelfTheReaderOpenedStandsOnceOnTheShelf() throws Exception {
        Activity reader = readFromShelf(write("夜航.txt", "第一章 夜航\n灯塔在远处。"));
        ArrayList<View> options = new ArrayList<View>();
        reader.getWindow().getDecorView().findViewsWithText(options,
                reader.getString(com.baidu.netdisk.bdreader.R.string.novel_reader_added_shelf), View.FIND_VIEWS_WITH_TEXT);
        // The option with the added-shelf text starts a second NovelServiceMainActivity, which is
        // built here from the started intent.
        options.get(0).performClick();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(NovelServiceMainActivity.class.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(NovelServiceMainActivity.class, started).setup().get();
        assertEquals("[夜航.txt]", waitForBooks(screen, 1).toString());
        ((RecyclerView) AppHost.findView(screen, "shelf_list")).getChildAt(0).performLongClick();
        AppHost.findView(screen, "updata_btn").performClick();
        long until = System.currentTimeMillis() + 20000;
        // Keeps pumping while any local type -1 row remains or an AddNovelToShelfJob is still on
        // the scheduler, capped at 20 s.
        while ((shelfRows("novel_type=-1") > 0 || mScheduler.has("AddNovelToShelfJob"))
                && System.currentTimeMillis() < until) {
            deliver();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // and whatever else the upload's end started
        for (int i = 0; i < 20; i++) {
            deliver();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, shelfRows("novel_type=-1"));
        assertEquals(1, shelfRows("novel_type=1"));
    }

    private int shelfRows(String selection) {
        // Only _id is fetched because just the count matters; the cursor is closed in finally
        // after the count is read.
        Cursor rows = mApp.getContentResolver().query(NovelServiceContract.NovelShelfUriBuilder.INSTANCE.buildShelfListUri(),
                new String[]{"_id"}, selection, null, null);
        try {
            return rows.getCount();
        } finally {
            rows.close();
        }
    }

    /** The shelf's share button opens the share module's panel for the selected cloud book. */
    @Test
    public void aCloudBookSelectedOnTheShelfOpensTheSharePanel() throws Exception {
        CloudFile file = mAccount.addFile("/books/a.txt", 100, "md5a", "fail");
        NovelEndpoints.shelve(mAccount, file, "");
        // the Files list's local copy of the file, which the share reads
        ContentValues values = new ContentValues();
        // The row's fid is the cloud file's fs id, and the row is inserted under the URI built
        // from this account's BDUSS.
        values.put("fid", file.fsId);
        values.put("server_path", "/books/a.txt");
        values.put("file_name", "a.txt");
        values.put("parent_path", "/books");
        values.put("isdir", 0);
        mApp.getContentResolver().insert(CloudFileContract.CloudFileUris2.buildFilesUri(BDUSS), values);
        Activity screen = openShelf();
        assertEquals("[a.txt]", waitForBooks(screen, 1).toString());
        ((RecyclerView) AppHost.findView(screen, "shelf_list")).getChildAt(0).performLongClick();
        AppHost.findView(screen, "share_btn").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Puts the local book on the shelf, taps it there and returns the reader it opens. */
    private Activity readFromShelf(File book) throws Exception {
        Activity screen = shelfWith(book);
        RecyclerView list = (RecyclerView) AppHost.findView(screen, "shelf_list");
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reader = shadowOf(mApp).getNextStartedActivity();
        // A tap may start other activities before the reader, so the started queue is drained
        // until a BDReaderActivity intent turns up or the queue is empty.
        while (reader != null && !BDReaderActivity.class.getName().equals(reader.getComponent().getClassName())) {
            reader = shadowOf(mApp).getNextStartedActivity();
        }
        assertNotNull("the reader did not open", reader);
        return Robolectric.buildActivity(BDReaderActivity.class, reader).setup().get();
    }

    @Test
    public void aFileOpenedFromElsewhereGoesToTheReader() throws Exception {
        File book = write("notes.txt", "Chapter 1\nThe sea was calm.");
        // openNovel returns true and starts the reader at once, so no job delivery is needed
        // before the started intent is read.
        assertTrue(NovelOpenCaller.openNovel(book.getAbsolutePath(), "12345"));
        Intent reader = shadowOf(mApp).getNextStartedActivity();
        assertEquals(BDReaderActivity.class.getName(), reader.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(BDReaderActivity.class, reader).setup().get();
        assertTrue(page(opened).startsWith("Chapter 1"));
    }

    @Test
    public void theNovelChannelsRouteOpensTheShelfScreen() {
        // an installed app has a version name, which ARouter keys its route cache by
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "11.0";
        // as the app's start does (NetdiskApplicationLike)
        // an earlier test's app started ARouter: this app starts it afresh
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init(mApp);
        // the home page's novel channel (code 1016) navigates to this route
        UriRouter.INSTANCE.navigate("bdnetdisk://router/novel/native/novel/NovelServiceMainActivity");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertNotNull("the route opened nothing", started);
        assertEquals(NovelServiceMainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theServersSwitchAddsTheBookStoreTabWithItsWebPage() {
        GlobalConfig.getInstance().putString("private_novel_config", "{\"show_book_store\":true}");
        NovelServiceMainActivity screen = (NovelServiceMainActivity) openShelf();
        // With the switch on, the screen has two fragments and index 1 is the book store.
        assertEquals(2, screen.mFragmentCount);
        screen.switchFragment(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getCurrentFragment() instanceof NovelBookStoreFragment);
        // the store's page is the hybrid web view the app's web part makes
        assertNotNull(screen.getWebView());
    }

    @Test
    public void theBookStoresPagePutsAMallBookOnTheShelf() throws Exception {
        TradeEndpoints.mall(mServer.store()).addDetail("7001", "三体", 4, 0, "s-1", "书店")
                .addChild("7001", "b1", "三体", 1, 0, 0, false);
        GlobalConfig.getInstance().putString("private_novel_config", "{\"show_book_store\":true}");
        NovelServiceMainActivity screen = (NovelServiceMainActivity) openShelf();
        screen.switchFragment(1);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = screen.getWebView();
        // the novel home of the server's offline-package setting (its default address here)
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/mall/wap/home/bookhome"));
        // the shelf's own request on opening ends first, as the page's button comes after it
        deliver();
        // Polls every 50 ms, up to 20 s, until no NovelListQueryJob is left on the scheduler.
        for (long end = System.currentTimeMillis() + 20000; mScheduler.has("NovelListQueryJob")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }

        // The bridge URL names the shelf add action, the callback cb_5 and a URL-encoded JSON
        // carrying the product id. shouldOverrideUrlLoading must return true, so the view handles
        // the URL itself instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "bdwpin://WPJS_novel_bookshelf/add/cb_5?params=" + Uri.encode("{\"pid\":\"7001\"}")));
        long until = System.currentTimeMillis() + 20000;
        String answer = null;
        // The answer is the last script the web view evaluated; the loop runs until that script
        // names cb_5.
        while (((answer = shadowOf(web).getLastEvaluatedJavascript()) == null || !answer.contains("cb_5"))
                && System.currentTimeMillis() < until) {
            deliver();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The code appears with escaped quotes because the result JSON is carried inside a script
        // string.
        assertTrue(String.valueOf(answer), answer != null && answer.contains("cb_5") && answer.contains("\\\"code\\\":1"));
        // The bought book must then be found on the local shelf under its product id 7001.
        Cursor book = new NovelShelfDbHelper().queryNovelById("7001");
        try {
            assertTrue(book.moveToFirst());
        } finally {
            book.close();
        }
    }

    @Test
    public void theShelfsTransferButtonShowsTheUploadList() {
        // AppHost.click returns the activity the click started. For the transfer button that is
        // NovelTransferActivity, which must hold a single fragment.
        Activity uploads = AppHost.click(openShelf(), "title_left_transfer_btn");
        assertTrue(uploads.getClass().getName(), uploads instanceof NovelTransferActivity);
        // the transfer part's upload list, through the app's caller
        assertEquals(1, ((FragmentActivity) uploads).getSupportFragmentManager().getFragments().size());
    }

    /** The shelf's search icon opens the search page (through the file system's open-activity API). */
    @Test
    public void theShelfsSearchIconOpensTheSearchPage() {
        Activity search = AppHost.click(openShelf(), "common_service_search_icon");
        assertTrue(search.getClass().getName(), search instanceof SearchActivity);
    }

    /** The next reader started, letting requests, downloads and the main thread run up to 20 s. */
    private Intent waitForReader() throws InterruptedException {
        // Returns the first BDReaderActivity intent started, or null once any toast appears or 20
        // s pass, and discards other started activities. Callers reset ShadowToast first so an
        // earlier toast cannot end the wait.
        long until = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < until) {
            deliver();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(mApp).getNextStartedActivity();
            if (started != null && BDReaderActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                return null;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void aMallBookOpensInTheReaderOnlyOnceBought() throws Exception {
        TradeEndpoints.mall(mServer.store()).addProduct("77", 0, 4);
        NovelEndpoints.sell(mServer.store(), "77", "s1", "第一章 灯塔\n".getBytes("UTF-8"));
        // Deleted beforehand so the exists check and the final delete reflect only this test's
        // download.
        File downloaded = new File(mApp.getExternalFilesDir(null).getAbsolutePath() + "77s1灯塔.txt");
        downloaded.delete();
        ShadowToast.reset();
        // as the mall page's bridge action asks for it (HybridActionForward)
        String book = "{\"content_id\":77,\"skuid\":\"s1\",\"novel_name\":\"灯塔.txt\",\"size\":17,\"novel_type\":2}";
        NovelOpenCaller.openPmallNovel(mApp, book, "file_from_pmall");
        // Before any order the open fails: no reader starts, the request-fail toast shows and
        // nothing is downloaded.
        assertNull(waitForReader());
        assertEquals(mApp.getString(com.baidu.netdisk.bdreader.R.string.novel_resource_request_fail),
                ShadowToast.getTextOfLatestToast());
        assertFalse(downloaded.exists());

        // the user takes the free book
        new URL(mServer.url() + "/pmall/order/create?oid=o77&pid=77&bduss=" + BDUSS).openStream().close();
        // Reset so that the first attempt's toast does not end waitForReader at once.
        ShadowToast.reset();
        NovelOpenCaller.openPmallNovel(mApp, book, "file_from_pmall");
        Intent reader = waitForReader();
        assertNotNull("the reader did not open", reader);
        assertTrue(page(Robolectric.buildActivity(BDReaderActivity.class, reader).setup().get()).startsWith("第一章 灯塔"));
        // delete returns true only if the second open downloaded the file to that path.
        assertTrue(downloaded.delete());
    }
}
