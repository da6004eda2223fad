/*
 * Checks the local-novel add flow end to end under Robolectric. setUp signs in an account and
 * registers the novel content provider with external storage marked mounted. The test then writes
 * sample files, opens the add screen through its proxy starter, waits for the background scan to
 * fill both the scanned table and the list, checks one item and confirms. The helpers scanned and
 * shelf read the two tables back as lists of plain strings so the assertions can compare them
 * directly. tearDown clears the signed-in account so each test starts from no account.
 */
package com.baidu.netdisk.bdreader.ui.view.addnovel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.storage.db.BaseContract;
import com.baidu.netdisk.bdreader.db.NovelServiceContentProvider;
import com.baidu.netdisk.bdreader.db.NovelServiceContract;
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper;
import com.baidu.netdisk.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding the phone's novels to the shelf: the add screen (type 0) scans the storage for txt and epub
 * files, lists those not on the shelf, and puts the checked ones on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLocalNovelTest {

    private Application mApp;
    private File mRoot;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The bduss given here is the same literal that scanned and the final query build their
        // URI from, so the rows read back are this account's.
        ServiceHost.signIn("reader-local-bduss", "42", "reader");
        Robolectric.setupContentProvider(NovelServiceContentProvider.class, BaseContract.packageName);
        // Marks external storage as mounted so getExternalStorageDirectory gives a root under
        // which write places the sample files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mRoot = Environment.getExternalStorageDirectory();
    }

    @After
    public void tearDown() {
        AccountUtils.getInstance().clear();
    }

    /**
     * Writes whole copies of one UTF-8 line until at least bytes bytes are out, so the file can
     * overshoot by up to one line. With a line of L bytes and bytes = 100, the loop stops at the
     * first multiple of L that is 100 or more. Parent folders are created first, and the stream is
     * closed in finally even if a write throws.
     */
    private File write(String path, int bytes) throws IOException {
        File file = new File(mRoot, path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] line = "很久以前，有一座城。\n".getBytes("UTF-8");
            for (int written = 0; written < bytes; written += line.length) {
                out.write(line);
            }
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Returns file_name of every scanned row for the test account, sorted by name, closing the
     * cursor even if reading fails.
     */
    private List<String> scanned() {
        List<String> names = new ArrayList<String>();
        Cursor c = mApp.getContentResolver().query(
                NovelServiceContract.LocalNovelUriBuilder.INSTANCE.buildLocalNovelUri("reader-local-bduss"),
                new String[]{"file_name"}, null, null, "file_name");
        try {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return names;
    }

    /**
     * Renders each shelf row as the value in column 2, a colon, then the int in column 7, read by
     * position. The expected string story.txt:-1 therefore depends on the shelf query's column
     * order.
     */
    private List<String> shelf() {
        List<String> names = new ArrayList<String>();
        Cursor c = new NovelShelfDbHelper().queryNovelShelfList();
        try {
            while (c.moveToNext()) {
                names.add(c.getString(2) + ":" + c.getInt(7));
            }
        } finally {
            c.close();
        }
        return names;
    }

    @Test
    public void theScannedNovelsCanBePutOnTheShelf() throws Exception {
        // Four inputs: a 60 KB txt, a 100-byte txt, an epub and a doc. The assertions below expect
        // exactly two of them to be scanned, story.txt among them.
        write("books/story.txt", 60 * 1024);
        write("books/tiny.txt", 100);
        write("Download/tale.epub", 2000);
        write("books/notes.doc", 60 * 1024);

        // Opens the add screen the way the shelf page does. The proxy starter fires an intent from
        // a plain activity, and that captured intent builds AddNovelActivity so its extras carry
        // TYPE_LOCAL.
        Activity shelfPage = Robolectric.buildActivity(Activity.class).setup().get();
        AddNovelActivity.Proxy.startAddNovelActivity(AddNovelActivity.TYPE_LOCAL, shelfPage);
        Intent started = shadowOf(shelfPage).getNextStartedActivity();
        AddNovelActivity screen = Robolectric.buildActivity(AddNovelActivity.class, started).setup().get();

        // the scan runs in the background; the list follows the scanned table
        ListView list = (ListView) AppHost.findView(screen, "add_novel_list");
        // Polls for up to 20 seconds, sleeping 50 ms and draining the main looper on each pass so
        // posted UI updates land. It stops once the table has two rows and the adapter shows two
        // items; on timeout the asserts below report what was found.
        long until = System.currentTimeMillis() + 20000;
        while ((scanned().size() < 2 || list.getAdapter() == null || list.getAdapter().getCount() < 2)
                && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle flushes anything posted after the loop's last check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("small txt files and other types are not novels", 2, scanned().size());
        assertEquals(2, list.getAdapter().getCount());
        // The list order is not fixed by the test, so the position of story.txt is looked up: 0 if
        // the first item is that name, otherwise 1.
        int story = "story.txt".equals(list.getAdapter().getItem(0)) ? 0 : 1;
        list.setItemChecked(story, true);
        AppHost.findView(screen, "add_novel_confirm").performClick();

        // Confirming puts only the checked file on the shelf and finishes the screen.
        assertEquals(1, shelf().size());
        assertEquals("story.txt:-1", shelf().get(0));
        assertTrue(screen.isFinishing());
        // Reads EXIST_SHELF for story.txt alone, passing the name as a selection argument.
        Cursor c = mApp.getContentResolver().query(
                NovelServiceContract.LocalNovelUriBuilder.INSTANCE.buildLocalNovelUri("reader-local-bduss"),
                new String[]{"file_name", "EXIST_SHELF"}, "file_name=?", new String[]{"story.txt"}, null);
        try {
            assertTrue(c.moveToFirst());
            assertEquals("the scanned row is marked as on the shelf", 1, c.getInt(1));
        } finally {
            c.close();
        }
        // The unchecked epub stays off the shelf.
        assertFalse(shelf().contains("tale.epub:-1"));
    }
}
