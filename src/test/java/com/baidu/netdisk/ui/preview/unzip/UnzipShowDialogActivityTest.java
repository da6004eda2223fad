/*
 * Tests browsing and unzipping a cloud archive against the stub server. setUp starts the server,
 * takes the account for a fixed bduss from its store and signs the app in as that account.
 * uploadZip builds a small zip in memory, records it in the account by its MD5 and stores its
 * bytes. The screens list folders off the main thread, so idleUntil and waitFor poll, sleeping and
 * draining the main looper, until the expected state shows. One test goes through the business
 * guide with a password-protected archive and collects its local broadcasts; the others unzip a
 * subfolder and reject a file that is not a zip.
 */
package com.baidu.netdisk.ui.preview.unzip;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.ui.preview.OpenFileHelper;
import com.baidu.netdisk.ui.widget.EditLoadingDialog;
import com.baidu.netdisk.host.AppHost;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnzipShowDialogActivityTest {

    /**
     * Picks the server account and signs the app in, so the two always match.
     */
    private static final String BDUSS = "unzip-bduss";

    private CloudServer mServer;
    private Account mAccount;

    /** The business guide's notices ("type:value"). */
    private final java.util.List<String> notices = new java.util.ArrayList<String>();

    private final BroadcastReceiver mNotices = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as null, which gives entries such as save:null.
            notices.add(intent.getStringExtra("type") + ":" + intent.getStringExtra("value"));
        }
    };

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        mAccount = mServer.store().account(BDUSS);
        // The store account's uid becomes the signed-in uid and part of the user name.
        ServiceHost.signIn(BDUSS, String.valueOf(mAccount.uid), "user" + mAccount.uid);
    }

    @After
    public void tearDown() {
        mServer.stop();
        // LocalBroadcastManager does nothing when unregistering a receiver that was never
        // registered, so this also works after tests that skipped registration.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(mNotices);
        // The guide flag is set false and committed, so the next test does not go to the guide.
        ConfigPreferences.getInstance().putBoolean("unzip_business_guide_enabled", false);
        ConfigPreferences.getInstance().commit();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds, running main-looper work each
     * round so posted results land. The final assert fails if the condition never held.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void theGuideAsksAProtectedArchivesPasswordAndSavesTheFolderToTheNetdisk() throws Exception {
        // The server protects the archive by this MD5, and the unzip intent carries the same
        // value.
        String md5 = uploadZip("/archives/pack.zip");
        mServer.store().protectArchive(md5, "secret");
        // With the guide enabled, the unzip intent below leads to the business guide screen.
        ConfigPreferences.getInstance().putBoolean("unzip_business_guide_enabled", true);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(mNotices,
                new IntentFilter(UnzipNotifyUtil.ACTION_UNZIP_NOTIFY));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the archive path, the root subpath and the MD5 are filled in; the other arguments
        // stay null or 0.
        Intent open = new OpenFileHelper().createUnzipIntent(caller, 1, "/archives/pack.zip", "/", 0, null, null, 0,
                0, null, md5, null);
        assertEquals(BusinessUnzipGuideDialogActivity.class.getName(), open.getComponent().getClassName());
        final Activity screen = Robolectric.buildActivity(BusinessUnzipGuideDialogActivity.class, open).setup().get();

        // Because the archive is protected, the screen asks for a password in an editable loading
        // dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof EditLoadingDialog);
        EditLoadingDialog password = (EditLoadingDialog) ShadowDialog.getLatestDialog();
        password.getEditText().setText("secret");
        password.getRightBtn().performClick();
        // Once the right password is given, the root lists two rows: notes/ and readme.txt.
        waitFor(screen, "/", 2);

        AppHost.findView(screen, "unzip_button").performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        // Confirms saving; the screen finishes at once while the saving carries on and reports
        // through broadcasts.
        save.findViewById(com.baidu.netdisk.R.id.dialog_button_ok).performClick();
        assertTrue(screen.isFinishing());
        // Two notices: a save with no value, then one of type task.
        idleUntil(() -> notices.size() == 2);
        assertEquals("save:null", notices.get(0));
        assertTrue(notices.get(1), notices.get(1).startsWith("task:"));
        // readme.txt holds hello, five bytes, and the archive unzips into a folder named after it
        // without the .zip.
        assertEquals(5, mAccount.get("/archives/pack/readme.txt").size());
        assertNotNull(mAccount.get("/archives/pack/notes/a.txt"));
    }

    private String uploadZip(String path) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // notes/a.txt holds alpha, notes/b.txt beta and readme.txt hello, so the root shows one
        // folder and one file.
        String[][] entries = {{"notes/a.txt", "alpha"}, {"notes/b.txt", "beta"}, {"readme.txt", "hello"}};
        for (String[] entry : entries) {
            zip.putNextEntry(new ZipEntry(entry[0]));
            zip.write(entry[1].getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        byte[] content = bytes.toByteArray();
        // Hex of the digest, two lowercase digits per byte, 32 characters in all.
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            md5.append(String.format("%02x", b));
        }
        // The account gets the file entry with its size and hash. putContent stores the bytes and
        // must return the same hash, which ties the entry to its content.
        mAccount.addFile(path, content.length, md5.toString(), "fail");
        assertEquals(md5.toString(), mServer.store().putContent(content));
        return md5.toString();
    }

    /** Lets the screen's listing of folder come back (it runs off the main thread). */
    private static void waitFor(Activity screen, String folder, int rows) throws InterruptedException {
        ListView list = (ListView) AppHost.findView(screen, "unzip_list");
        TextView shown = (TextView) AppHost.findView(screen, "unzip_folder");
        // Up to 200 rounds of 20 ms, about four seconds, until the folder label shows the wanted
        // folder; the row count is checked only after that.
        for (int i = 0; i < 200 && !folder.contentEquals(shown.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(folder, shown.getText().toString());
        assertEquals(rows, list.getAdapter().getCount());
    }

    @Test
    public void anArchiveIsBrowsedOnTheServerAndAFolderOfItUnzippedNextToIt() throws Exception {
        uploadZip("/archives/pack.zip");
        // Opens the browsing screen directly with show type 1, the archive path and the root
        // subpath.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UnzipShowDialogActivity.class)
                .putExtra("key_show_type", 1)
                .putExtra("extra_key_path", "/archives/pack.zip")
                .putExtra("extra_key_subpath", "/");
        Activity screen = Robolectric.buildActivity(UnzipShowDialogActivity.class, open).setup().get();

        waitFor(screen, "/", 2);
        ListView list = (ListView) AppHost.findView(screen, "unzip_list");
        // Folders are listed with a trailing slash, and here the folder comes before the file.
        assertEquals("notes/", list.getAdapter().getItem(0));
        assertEquals("readme.txt", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(0);
        // Tapping notes/ moves into /notes, which holds a.txt and b.txt.
        waitFor(screen, "/notes", 2);
        assertEquals("a.txt", list.getAdapter().getItem(0));

        // Unzipping from /notes puts its files straight into /archives/pack, not under a notes
        // folder.
        AppHost.findView(screen, "unzip_button").performClick();
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The screen finishes with OK and gives back the target folder.
        assertEquals("/archives/pack", shadowOf(screen).getResultIntent().getStringExtra("com.baidu.netdisk.RESULT"));
        assertNotNull(mAccount.get("/archives/pack/a.txt"));
        // beta is four bytes.
        assertEquals(4, mAccount.get("/archives/pack/b.txt").size());
    }

    @Test
    public void aFileThatIsNoArchiveCannotBeOpened() throws Exception {
        // A five-byte text file, plain, stored under a zip name; its hash comes from putContent.
        mAccount.addFile("/archives/fake.zip", 5, mServer.store().putContent("plain".getBytes("UTF-8")), "fail");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UnzipShowDialogActivity.class)
                .putExtra("extra_key_path", "/archives/fake.zip");
        Activity screen = Robolectric.buildActivity(UnzipShowDialogActivity.class, open).setup().get();

        TextView state = (TextView) AppHost.findView(screen, "unzip_state");
        // Waits up to about four seconds for the state text saying the archive cannot be read.
        for (int i = 0; i < 200 && !"无法读取压缩包".contentEquals(state.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("无法读取压缩包", state.getText().toString());
        // The unzip button stays disabled for a file that is not an archive.
        assertEquals(false, AppHost.findView(screen, "unzip_button").isEnabled());
    }
}
