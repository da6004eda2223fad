/*
 * Drives the novel shelf requests end to end. A test seeds books on the server account, calls a
 * NovelService starter with a Result, and hands the queued intents to a BDReaderService built on
 * its own JobScheduler2. It then awaits the Result and reads the local shelf table back through
 * NovelShelfDbHelper's cursor. The server side is read through NovelEndpoints.process. setUp
 * builds the server, account, content provider, scheduler and service before each test, and
 * tearDown stops them.
 */
package com.baidu.netdisk.bdreader.service;

import android.app.Application;
import android.database.Cursor;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.storage.db.BaseContract;
import com.baidu.netdisk.bdreader.db.NovelServiceContentProvider;
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper;
import com.baidu.netdisk.bdreader.main.provider.NovelServiceDataBaseProvider;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.host.ServiceHost.Result;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.main.caller.NovelProgressCaller;
import com.baidu.netdisk.main.caller.NovelShelfCaller;
import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager;
import com.example.stubserver.Account;
import com.example.stubserver.CloudFile;
import com.example.stubserver.CloudServer;
import com.example.stubserver.NovelEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The novel shelf requests, from NovelService's starters through BDReaderService's jobs to the
 * stand-in server's novel endpoints and back into the local shelf table (the shelf's first page
 * shown is NovelServiceScreenTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class NovelShelfServiceTest {

    /**
     * Session value passed to signIn for this test's account.
     */
    private static final String BDUSS = "reader-test-bduss";

    private CloudServer mServer;
    private Account mAccount;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private BDReaderService mService;

    /**
     * The provider is registered under BaseContract.packageName so that shelf reads and writes
     * through the content resolver reach NovelServiceContentProvider. The scheduler is started
     * before it is handed to the service.
     */
    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, "reader");
        Robolectric.setupContentProvider(NovelServiceContentProvider.class, BaseContract.packageName);
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new BDReaderService(mScheduler);
    }

    /**
     * AccountUtils is reached through a shared instance, so the account signed in here is cleared
     * before the next test's setUp.
     */
    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
        AccountUtils.getInstance().clear();
    }

    /** Hands the intents the starters sent to the service, as the app's service does. */
    private void deliver() {
        // Every queued job intent must name BDReaderService's component; one addressed elsewhere
        // fails this assertion before it is handled. Each passing intent goes straight to
        // onHandleIntent with the application.
        ServiceHost.deliverJobs(intent -> {
            assertEquals(BDReaderService.COMPONENT, intent.getStringExtra("com.baidu.netdisk.EXTRA_SERVICE_COMPONENT"));
            mService.onHandleIntent(intent, mApp);
        });
    }

    /** name -> {remote_path, percent, novel_type, novel_id} of the local shelf rows. */
    private Map<String, String[]> localShelf() {
        // A LinkedHashMap keeps the cursor's row order, which the keySet comparisons below rely
        // on. Rows that share a name overwrite one another, so duplicates show as a single entry.
        Map<String, String[]> rows = new LinkedHashMap<String, String[]>();
        Cursor cursor = new NovelShelfDbHelper().queryNovelShelfList();
        try {
            while (cursor.moveToNext()) {
                // Column 2 gives the key. The array holds columns 4, 5, 7, 9 and 1, with the int
                // and long columns turned into strings, so index 2 reads "-1" or "1" in the tests
                // below.
                rows.put(cursor.getString(2), new String[]{cursor.getString(4), cursor.getString(5),
                        String.valueOf(cursor.getInt(7)), cursor.getString(9), String.valueOf(cursor.getLong(1))});
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * Sends a list request, delivers it and blocks until the Result is filled. The tests expect
     * code 1 where a request goes through and 2 where the file or book it names is missing.
     */
    private Result queryList() throws InterruptedException {
        Result result = new Result();
        new NovelService().queryNovelList(mApp, result);
        deliver();
        return result.await();
    }

    @Test
    public void listFetchesEveryPage() throws Exception {
        // Twenty-five shelved books, each with its own name and md5 and empty progress. The count
        // check passes only if the list query stores all of them, however the server splits them
        // into pages.
        for (int i = 0; i < 25; i++) {
            NovelEndpoints.shelve(mAccount, mAccount.addFile("/books/n" + i + ".txt", 10, "m" + i, "fail"), "");
        }
        assertEquals(1, queryList().code);
        assertEquals(25, localShelf().size());
    }

    @Test
    public void aBookWhoseFileWasDeletedLeavesTheShelf() throws Exception {
        CloudFile a = mAccount.addFile("/books/a.txt", 100, "md5a", "fail");
        NovelEndpoints.shelve(mAccount, a, "");
        NovelEndpoints.shelve(mAccount, mAccount.addFile("/books/c.txt", 100, "md5c", "fail"), "");
        // The first query fills the local shelf with both books, so the second query has a row to
        // drop once a's file is deleted.
        queryList();
        mAccount.delete("/books/a.txt");
        assertEquals(1, queryList().code);
        assertEquals(Arrays.asList("c.txt"), new ArrayList<String>(localShelf().keySet()));
    }

    @Test
    public void addPutsTheFileOnBothShelves() throws Exception {
        CloudFile c = mAccount.addFile("/books/c.txt", 30, "md5c", "fail");
        Result result = new Result();
        // The first argument is a JSON array of fs ids and the second maps each id to its progress
        // string. The last is the book type passed along with them.
        new NovelService().addNovelToShelf(mApp, result, "[\"" + c.fsId + "\"]",
                "{\"" + c.fsId + "\":\"bdjson10\"}", 1);
        deliver();
        assertEquals(1, result.await().code);
        // Besides the code, the Result carries the added book as a parcelable under
        // "bdreader_add_shelf".
        assertNotNull(result.data.getParcelable("bdreader_add_shelf"));
        assertEquals("bdjson10", NovelEndpoints.process(mAccount, c));
        assertEquals("/books/c.txt", localShelf().get("c.txt")[0]);
    }

    @Test
    public void addingAFileThatIsGoneFailsAndChangesNothing() throws Exception {
        Result result = new Result();
        // No file is added before this call, so the id names nothing on the account. The add ends
        // with code 2 and the local shelf stays empty.
        new NovelService().addNovelToShelf(mApp, result, "[\"987654\"]", null, 1);
        deliver();
        assertEquals(2, result.await().code);
        assertTrue(localShelf().isEmpty());
    }

    @Test
    public void removeByIdTakesTheBookOffBothShelves() throws Exception {
        CloudFile a = mAccount.addFile("/books/a.txt", 100, "md5a", "fail");
        NovelEndpoints.shelve(mAccount, a, "");
        NovelEndpoints.shelve(mAccount, mAccount.addFile("/books/c.txt", 100, "md5c", "fail"), "");
        // Listing first puts both rows in the local shelf, so the removal is checked against a row
        // that exists there.
        queryList();
        Result result = new Result();
        new NovelService().removeNovelFromShelfById(mApp, String.valueOf(a.fsId), result);
        deliver();
        assertEquals(1, result.await().code);
        assertNull(NovelEndpoints.process(mAccount, a));
        assertEquals(Arrays.asList("c.txt"), new ArrayList<String>(localShelf().keySet()));
    }

    @Test
    public void readingProgressGoesToTheServer() throws Exception {
        CloudFile a = mAccount.addFile("/books/a.txt", 100, "md5a", "fail");
        NovelEndpoints.shelve(mAccount, a, "");
        queryList();
        // Index 3 is the novel id the list query stored for the book; the update is addressed by
        // it, not by the fs id.
        String novelId = localShelf().get("a.txt")[3];
        Result result = new Result();
        new NovelService().updateReadingProcess(mApp, result, novelId, "bdjson70");
        deliver();
        assertEquals(1, result.await().code);
        assertEquals("bdjson70", NovelEndpoints.process(mAccount, a));
        Result unknown = new Result();
        // An id that no shelved book has gives code 2.
        new NovelService().updateReadingProcess(mApp, unknown, "999999", "bdjson70");
        deliver();
        assertEquals(2, unknown.await().code);
    }

    /**
     * Builds the one-element JSON array that insertNovelShelf reads for a local book: novel_type
     * -1 and an empty remotePath, with the given name, path, md5 and percent.
     */
    private static String localBook(String name, String path, String md5, String percent) {
        return "[{\"novel_name\":\"" + name + "\",\"local_path\":\"" + path + "\",\"remotePath\":\"\","
                + "\"percent\":\"" + percent + "\",\"novel_type\":-1,\"md5\":\"" + md5 + "\"}]";
    }

    @Test
    public void aCloudCopyOfALocalBookTakesItsPlaceAndKeepsItsProgress() throws Exception {
        NovelServiceDataBaseProvider shelfDb = new NovelServiceDataBaseProvider();
        // The insert returns true, and the book starts as a local row of type -1.
        assertTrue(shelfDb.insertNovelShelf(localBook("story.txt", "/sdcard/books/story.txt", "m1",
                "bdjson://yuedu.baidu.com/book/m1#800|30"), false));
        assertEquals("-1", localShelf().get("story.txt")[2]);
        // the upload of a local book goes to /我的资源 under its name
        CloudFile uploaded = mAccount.addFile("/我的资源/story.txt", 100, "m1", "fail");
        Result result = new Result();
        // The uploaded file has the local book's name and md5. The add must therefore replace the
        // local row with a single type-1 row that keeps the local row's progress, rather than add
        // a second row.
        new NovelService().addNovelToShelf(mApp, result, "[\"" + uploaded.fsId + "\"]", null, 1);
        deliver();
        assertEquals(1, result.await().code);
        Map<String, String[]> shelf = localShelf();
        assertEquals(1, shelf.size());
        assertEquals("1", shelf.get("story.txt")[2]);
        assertEquals("bdjson://yuedu.baidu.com/book/m1#800|30", shelf.get("story.txt")[1]);
    }

    @Test
    public void aLocalBookWhoseCloudCopyIsOnTheShelfIsNotAddedAgain() throws Exception {
        NovelEndpoints.shelve(mAccount, mAccount.addFile("/我的资源/story.txt", 100, "m1", "fail"), "");
        queryList();
        NovelServiceDataBaseProvider shelfDb = new NovelServiceDataBaseProvider();
        // Here the cloud copy is already on the shelf, so insertNovelShelf returns false and the
        // type-1 row stays the only one.
        assertFalse(shelfDb.insertNovelShelf(localBook("story.txt", "/sdcard/books/story.txt", "m1", ""), false));
        Map<String, String[]> shelf = localShelf();
        assertEquals(1, shelf.size());
        assertEquals("1", shelf.get("story.txt")[2]);
    }

    @Test
    public void theServersVoiceConfigReachesTheSpeechEngine() throws Exception {
        // The text model and every speaker are enum constants, so what the call below writes to
        // them outlives this test. Their values are saved here and written back in the finally
        // block.
        ConfigManager.TxtModle text = ConfigManager.TxtModle.TXT_MODLE;
        String name = text.getTextModelName();
        String line = text.getTxtModleLine();
        Map<ConfigManager.Speaker, String[]> voices = new LinkedHashMap<ConfigManager.Speaker, String[]>();
        for (ConfigManager.Speaker voice : ConfigManager.Speaker.values()) {
            voices.put(voice, new String[]{voice.getModleRealName(), voice.getOnlineUrl()});
        }
        try {
            // as the shelf sends it when a book opens (the server config "NOVEL_CONFIG")
            Result done = new Result();
            // The JSON names the text model file and its URL on the test server, and leaves the
            // speaker URL empty.
            new NovelService().transTTSInfo(mApp, done, "{\"txt_download_name\":\"text.dat\",\"txt_download_url\":\""
                    + mServer.url() + "/tts/text.dat\",\"magnetic_man_download_url\":\"\"}");
            deliver();
            assertEquals(1, done.await().code);
            assertEquals("text.dat", text.getTextModelName());
            assertEquals(mServer.url() + "/tts/text.dat", text.getTxtModleLine());
        } finally {
            text.setTextModelName(name);
            text.setTxtModleLine(line);
            for (Map.Entry<ConfigManager.Speaker, String[]> voice : voices.entrySet()) {
                voice.getKey().setModleRealName(voice.getValue()[0]);
                voice.getKey().setOnlineUrl(voice.getValue()[1]);
            }
        }
    }

    @Test
    public void otherPartsReachTheShelfThroughTheirCallers() throws Exception {
        CloudFile a = mAccount.addFile("/books/a.txt", 100, "md5a", "fail");
        CloudFile b = mAccount.addFile("/books/b.txt", 100, "md5b", "fail");
        NovelEndpoints.shelve(mAccount, a, "bdjson://yuedu.baidu.com/book/1#0|10");
        queryList();
        Result update = new Result();
        new NovelService().updateReadingProcess(mApp, update, localShelf().get("a.txt")[3], "bdjson://yuedu.baidu.com/book/1#80|60");
        deliver();
        update.await();
        // The same progress is also written straight into the local row, so the progress cursor
        // below has a known newest value to return.
        new NovelShelfDbHelper().updateNovelPercent(localShelf().get("a.txt")[3], "bdjson://yuedu.baidu.com/book/1#80|60");

        // the home page's reading tip: the newest progress
        Cursor progress = NovelProgressCaller.queryNovelProgress();
        try {
            assertTrue(progress.moveToFirst());
            assertEquals("bdjson://yuedu.baidu.com/book/1#80|60", progress.getString(1));
        } finally {
            progress.close();
        }

        // the mall page adds a book it sold (type 2): this account bought nothing
        Result mall = new Result();
        // Type 2 with an empty progress map; the account holds no purchase, so the add ends with
        // code 2.
        NovelShelfCaller.addNovelToShelf(mApp, mall, "[\"" + b.fsId + "\"]", "{}", 2);
        deliver();
        assertEquals(2, mall.await().code);

        // the web page removes a book by its id
        Result remove = new Result();
        NovelShelfCaller.removeNovelFromShelfById(mApp, String.valueOf(a.fsId), remove);
        deliver();
        assertEquals(1, remove.await().code);
        assertTrue(localShelf().isEmpty());
        // The caller's removal reaches both sides: the local shelf is empty and the server holds
        // no progress for a.
        assertNull(NovelEndpoints.process(mAccount, a));
    }
}
