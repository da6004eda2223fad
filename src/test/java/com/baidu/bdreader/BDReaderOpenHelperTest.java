/*
 * Drives the reader facade end to end under Robolectric. A test writes a small book, opens it
 * through the singleton helper, builds the reader activity from the intent that call started, and
 * checks what the screen shows. The listener fields collect the callbacks the reader makes back
 * into the app. Views are found by the reader's TAG_ constants rather than by id. The singletons
 * these tests touch (helper, BookProvider, ConfigManager, the Speaker constants) keep their state
 * between tests, so the tests that change them set them back in tearDown or in their own last
 * steps.
 */
package com.baidu.bdreader;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bdreader.bdnetdisk.IBDReaderEventListener;
import com.baidu.bdreader.tts.controller.BookController;
import com.baidu.bdreader.tts.controller.PlayerController;
import com.baidu.bdreader.tts.modle.Book;
import com.baidu.bdreader.tts.modle.Line;
import com.baidu.bdreader.tts.provider.BookProvider;
import com.baidu.bdreader.ui.BDReaderActivity;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.tts.speechsynthesizer.manager.ConfigManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a book through the reader facade BDReaderOpenHelper: the reader screen it starts shows the
 * book's first page (or the page of the saved position), and the position read comes back as the
 * book's read percent.
 */
@RunWith(RobolectricTestRunner.class)
public class BDReaderOpenHelperTest {

    private Application mApp;
    /**
     * One entry per onSaveBookHistory call; the position test expects exactly one after pausing
     * the reader once.
     */
    private final List<String> mHistory = new ArrayList<String>();
    /**
     * Each activity whose back press the reader hands to the app; the reader stays open until
     * finishBDReader is called.
     */
    private final List<Activity> mBackClicks = new ArrayList<Activity>();

    private final IBDReaderEventListener mListener = new IBDReaderEventListener() {
        @Override
        public void bdreaderBackClick(Activity activity) {
            mBackClicks.add(activity);
        }

        @Override
        public void bdreaderEvent(JSONObject jsonObject) {
        }

        @Override
        public void onSaveBookHistory(String bookMark) {
            mHistory.add(bookMark);
        }

        @Override
        public void onOptionEventClick(View view, int optionId, Activity activity) {
        }
    };

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The helper is a singleton shared by every test, so any reader a test left open is closed
        // here.
        BDReaderOpenHelper.getInstance().finishBDReader();
    }

    private File write(String name, String text) throws IOException {
        // Books go into the app's own files dir, and openBook is given the absolute path from
        // there.
        File file = new File(mApp.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Encoded as UTF-8 so the Chinese text in the books matches the strings the tests
            // assert on.
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return file;
    }

    /** Opens the book and brings up the reader screen it started. */
    private ActivityController<BDReaderActivity> open(String id, File file, String ext, String percent) {
        // initEnv hands back the singleton with the listener registered. The position is set
        // before openBook; the txt tests pass an empty string and the epub test passes null, and
        // both start on the first page.
        BDReaderOpenHelper helper = BDReaderOpenHelper.getInstance().initEnv(mApp, mListener);
        helper.setBookPercent(percent);
        // openBook does not show the reader itself. It starts an activity, and Robolectric records
        // that intent on the application, where the next line takes it off the queue.
        assertTrue(helper.openBook(mApp, id, file.getName(), ext, file.getAbsolutePath()));
        android.content.Intent started = shadowOf(mApp).getNextStartedActivity();
        assertNotNull("no reader started", started);
        // setup() takes the activity through create, start and resume with that intent, so the
        // book's extras reach the reader.
        return Robolectric.buildActivity(BDReaderActivity.class, started).setup();
    }

    private static String page(Activity reader) {
        // The page is the TextView the reader tags TAG_PAGE; findViewWithTag searches the whole
        // window from the decor view down.
        return ((TextView) reader.getWindow().getDecorView().findViewWithTag(BDReaderActivity.TAG_PAGE))
                .getText().toString();
    }

    @Test
    public void aTxtBookOpensOnItsFirstPage() throws Exception {
        File book = write("深宫.txt", "第一章 开端\n很久以前，有一座城。");
        ActivityController<BDReaderActivity> reader = open("book-1", book, "txt", "");
        // Only the start is checked, because the page holds as much text as fits after the first
        // line.
        assertTrue(page(reader.get()).startsWith("第一章 开端"));
        // The window's text, as AppHost.describe renders it, must include the file name that was
        // passed to openBook.
        assertTrue(AppHost.describe(reader.get().getWindow().getDecorView()).contains("深宫.txt"));
    }

    @Test
    public void anEpubBookShowsItsFirstChapter() throws Exception {
        File book = new File(mApp.getFilesDir(), "tale.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book));
        // The epub is built by hand as a zip: the mimetype entry, a container.xml that points at
        // the package file, and the chapters that package lists.
        put(zip, "mimetype", "application/epub+zip");
        put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/>"
                + "</rootfiles></container>");
        // The spine lists c1 before c2, so the first page comes from one.xhtml.
        put(zip, "OEBPS/content.opf", "<package><manifest><item id=\"c1\" href=\"one.xhtml\"/>"
                + "<item id=\"c2\" href=\"two.xhtml\"/></manifest><spine><itemref idref=\"c1\"/>"
                + "<itemref idref=\"c2\"/></spine></package>");
        // Nothing from the head appears before the body. The h1 and the paragraph each become a
        // line, giving "Chapter One\nIt was a bright day.".
        put(zip, "OEBPS/one.xhtml", "<html><head><title>x</title></head><body><h1>Chapter One</h1>"
                + "<p>It was a bright day.</p></body></html>");
        put(zip, "OEBPS/two.xhtml", "<html><body><p>Later.</p></body></html>");
        zip.close();
        ActivityController<BDReaderActivity> reader = open("book-2", book, "epub", null);
        assertTrue(page(reader.get()).startsWith("Chapter One\nIt was a bright day."));
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        // Writes one entry per call: putNextEntry opens it, the UTF-8 bytes go in, and closeEntry
        // ends it before the next name.
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    @Test
    public void thePositionReadIsKeptAndReopensThere() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            text.append("line ").append(i).append('\n');
        }
        File book = write("long.txt", text.toString());
        ActivityController<BDReaderActivity> reader = open("book-3", book, "txt", "");
        // A click on the page view turns to the next page; that page's text is kept to compare
        // after reopening.
        reader.get().getWindow().getDecorView().findViewWithTag(BDReaderActivity.TAG_PAGE).performClick();
        String second = page(reader.get());
        // Pausing is what makes the reader save the position, so the helper's read percent and the
        // listener's history entry are both checked after it.
        reader.pause();
        String percent = BDReaderOpenHelper.getInstance().getReadPercent("book-3");
        assertTrue(percent, percent.startsWith("bdjson://yuedu.baidu.com/"));
        assertEquals(1, mHistory.size());
        reader.stop().destroy();
        // the app hands the kept position back without its "|percent" tail
        ActivityController<BDReaderActivity> again = open("book-3", book, "txt",
                percent.substring(0, percent.lastIndexOf("|")));
        // Equal text means the reopened reader started on the page that was showing at the pause,
        // not on the first page.
        assertEquals(second, page(again.get()));
    }

    @Test
    public void backIsToldToTheAppWhichClosesTheReader() throws Exception {
        ActivityController<BDReaderActivity> reader = open("book-4", write("b.txt", "text"), "txt", "");
        // Back is reported to the listener instead of closing the screen.
        reader.get().onBackPressed();
        assertEquals(1, mBackClicks.size());
        assertFalse(reader.get().isFinishing());
        // finishBDReader is how the app closes the reader; the screen is finishing only after this
        // call.
        BDReaderOpenHelper.getInstance().finishBDReader();
        assertTrue(reader.get().isFinishing());
    }

    @Test
    public void aMissingFileDoesNotOpen() {
        BDReaderOpenHelper helper = BDReaderOpenHelper.getInstance().initEnv(mApp, mListener);
        // The path names a file that was never written, so openBook returns false.
        assertFalse(helper.openBook(mApp, "book-5", "gone.txt", "txt", new File(mApp.getFilesDir(), "gone.txt").getPath()));
    }

    /** Lets the listen broadcasts and the engine's worker run until done holds. */
    private static void runUntil(Callable<Boolean> done) throws Exception {
        // Runs at most 300 rounds of 10 ms, about 3 seconds. If done never holds, the loop ends
        // quietly and the assertion that follows reports the failure.
        for (int i = 0; i < 300 && !done.call(); i++) {
            // The real sleep lets the engine's worker thread run; idling the main looper then runs
            // what it posted, including the broadcasts.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listeningReadsTheBookAloudAndATrialStopsAtItsEnd() throws Exception {
        ActivityController<BDReaderActivity> reader = open("book-6", write("l.txt", "第一段\n第二段"), "txt", "");
        // TAG_LISTEN starts reading aloud; the book being read is then available from
        // BookProvider.
        reader.get().getWindow().getDecorView().findViewWithTag(BDReaderActivity.TAG_LISTEN).performClick();
        // the book is read on trial up to its first paragraph
        Book book = BookProvider.getInstance().getBookInfo();
        book.probation = true;
        book.extraFileS = 1;
        book.endParaIndex = -1;
        // The play line is filled in by the engine's worker, so the test polls for it instead of
        // reading it at once.
        runUntil(() -> BookController.getInstance().getPlayLine() != null);
        Line line = BookController.getInstance().getPlayLine();
        // The first line of the file, "第一段", is the first one spoken.
        assertEquals("第一段", line.desc);
        assertTrue(PlayerController.getInstance().isPlaying());
        // the next paragraph (readied once the first is spoken) is past the trial: listening stops
        BookController.getInstance().prepareLine();
        runUntil(() -> !PlayerController.getInstance().isPlaying());
        assertFalse(PlayerController.getInstance().isPlaying());
        // Stopping at the end of the trial also drops the book from BookController.
        assertEquals(null, BookController.getInstance().getBookInfo());
        // BookProvider is shared, so its book is cleared for the tests that follow.
        BookProvider.getInstance().setBookInfo(null);
    }

    @Test
    public void theListenPanelSetsTheSpeedAndADownloadedVoice() throws Exception {
        View decor = open("book-7", write("s.txt", "text"), "txt", "").get().getWindow().getDecorView();
        TextView speed = (TextView) decor.findViewWithTag(BDReaderActivity.TAG_SPEED);
        // Tapping the speed label opens the speed dialog, and the 1.5x option is clicked inside it
        // through ShadowDialog.
        speed.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.voice_speed_one_five_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing 1.5x stores FOURTH_GEAR in ConfigManager and rewrites the label to "1.5x".
        assertEquals(ConfigManager.SpeedItem.FOURTH_GEAR, ConfigManager.getInstance().getCurrentSpeed());
        assertEquals("1.5x", speed.getText().toString());
        // The test creates an empty file at CITY_GIRL's save path, after creating its folder; the
        // voice list then lets that voice be chosen with one click.
        File model = new File(ConfigManager.Speaker.CITY_GIRL.getSavePath());
        model.getParentFile().mkdirs();
        new FileOutputStream(model).close();
        // TAG_VOICE opens the voice list in a popup window, and its ListView is read from the
        // latest popup.
        decor.findViewWithTag(BDReaderActivity.TAG_VOICE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.lpms_listview);
        // Row 4 still shows the download label "下载", while the row at position 3 is selected by a
        // single click.
        assertEquals("下载", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.listen_voice_state)).getText().toString());
        list.getAdapter().getView(3, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConfigManager.Speaker.CITY_GIRL, ConfigManager.getInstance().getCurrentSpeaker());
        // ConfigManager keeps speed and speaker across tests, so both are set back and the model
        // file is removed.
        ConfigManager.getInstance().setCurrentSpeed(ConfigManager.SpeedItem.SECOND_GEAR);
        ConfigManager.getInstance().setCurrentSpeaker(ConfigManager.Speaker.MAGNETIC_MALE);
        model.delete();
    }

    @Test
    public void aVoiceWhoseDownloadFailsOffersTheDownloadAgain() throws Exception {
        View decor = open("book-8", write("d.txt", "text"), "txt", "").get().getWindow().getDecorView();
        decor.findViewWithTag(BDReaderActivity.TAG_VOICE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.lpms_listview);
        // The URL is saved so that the finally block can put it back on the shared Speaker
        // constant, whatever the assertions do.
        String url = ConfigManager.Speaker.CHILD.getOnlineUrl();
        // no address to download from: the download fails
        ConfigManager.Speaker.CHILD.setOnlineUrl(null);
        try {
            // A fresh row view from the adapter; its state label is watched after the click.
            View row = list.getAdapter().getView(4, null, list);
            TextView state = (TextView) row.findViewById(R.id.listen_voice_state);
            row.performClick();
            // Polled until the label reads "下载" again, which shows the download attempt has ended
            // without a model.
            runUntil(() -> "下载".equals(state.getText().toString()));
            assertEquals("下载", state.getText().toString());
        } finally {
            ConfigManager.Speaker.CHILD.setOnlineUrl(url);
        }
    }

    @Test
    public void theEngineTestScreenOpensItsBookWithItsOptions() throws Exception {
        // BDReaderTest is a screen of its own whose button3 opens a book from its cache dir.
        BDReaderTest screen = Robolectric.buildActivity(BDReaderTest.class).setup().get();
        // Written into that screen's cache dir before button3 is clicked.
        FileOutputStream out = new FileOutputStream(new File(screen.getCacheDir(), "深宫锁妃.txt"));
        out.write("第一章".getBytes("UTF-8"));
        out.close();
        screen.findViewById(R.id.button3).performClick();
        Activity reader = Robolectric.buildActivity(BDReaderActivity.class,
                shadowOf(mApp).getNextStartedActivity()).setup().get();
        // The option bar is taken as the parent of the listen view, and its first child is the
        // button checked below.
        ViewGroup bar = (ViewGroup) ((TextView) reader.getWindow().getDecorView().findViewWithTag(BDReaderActivity.TAG_LISTEN)).getParent();
        assertEquals("测试1", ((TextView) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        // One click moves that button's label from "测试1" to "测试4".
        assertEquals("测试4", ((TextView) bar.getChildAt(0)).getText().toString());
    }
}
