package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.cloudfile.storage.config.CloudFileCursorBuilder;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileStorageChecker;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.permission.IPermission;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.share.ShareTaskManager;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;
import com.baidu.netdisk.tradeplatform.AudioPreloadTest;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.localfile.selectpath.SelectFolderActivity;
import com.baidu.netdisk.ui.open.OpenFileDialog;
import com.baidu.netdisk.ui.preview.audio.AudioPlayerActivityTest;
import com.baidu.netdisk.ui.preview.audio.service.AudioPlayService;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleView;
import com.baidu.netdisk.ui.preview.image.ImagePagerActivity;
import com.baidu.netdisk.ui.preview.unzip.UnzipShowDialogActivity;
import com.baidu.netdisk.ui.widget.CheckableItemLayout;
import com.baidu.netdisk.util.ScreenChangeReceiver;
import com.baidu.netdisk.versionupdate.VersionUpdateUtils;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;
import com.example.stubserver.ShareDirectoryEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Files tab as a user opens it: the root folder lists what the account keeps on the server
 * (through the app's service), a newer release on the server is offered, a tapped photo opens in
 * the picture viewer, and the search key opens the search page, which finds a file on the server
 * and collects it;
 * files selected with a long press are deleted from the edit bar (a selection left with cancel is gone
 * from the next, a rename to a taken name says so); a baby album's cover opens its
 * info page; a category page's menu sorts its files by time; a tapped archive opens its list, whose
 * unzip puts its files on the server; a tapped document is downloaded and handed to the viewer; a tapped
 * sound plays on behind the tabs, where the audio circle controls it.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTabTest {

    private CloudServer mServer;
    private Account mAccount;
    private ServiceController<NetdiskService> mService;
    private Activity mMain;

    @Before
    public void setUp() throws Exception {
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, "files-tab-bduss", null);
        // the file list of an earlier test's server is no state of this one
        CloudFileStorageChecker.resetDiff();
        // nor is an earlier run's version check (a rerun of this test looks for the release again)
        VersionUpdateUtils.setCheckSuccess(false);
        mService = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() {
        // the share task a share sets, its report kept for the account, and the link copied
        ShareTaskManager.getInstance().setTaskType(null);
        ConfigPreferences.getInstance().remove("task_score_reported_" + AccountUtils.getInstance().getUid() + "_2");
        ClipboardTextUtils.clearClipboard(RuntimeEnvironment.getApplication());
        ConfigPreferences.getInstance().remove("shown_delete_file_vip_guide");
        new CloudFileCursorBuilder().saveSortOrder(CloudFileCursorBuilder.SORT_BY_NAME);
        mService.destroy();
        mServer.stop();
    }

    /**
     * Opens the Files tab, then lets the service run the jobs the app schedules (as its job
     * service does) until the screen shows all the texts or 15 s have passed; returns what it shows.
     */
    private String openFilesTabUntil(String... texts) throws InterruptedException {
        mMain = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("TAB_INDEX_KEY", 1));
        return serveUntil(mMain, texts);
    }

    /** Runs the jobs the app schedules until the screen shows all the texts; returns what it shows. */
    private String serveUntil(Activity main, String... texts) throws InterruptedException {
        String[] screen = {""};
        serveUntil(() -> containsAll(screen[0] = describe(main), texts));
        return screen[0];
    }

    /** Runs the jobs the app schedules until done holds or 15 s have passed. */
    private void serveUntil(BooleanSupplier done) throws InterruptedException {
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            for (JobInfo job : jobs.getAllPendingJobs()) {
                jobs.cancel(job.getId());
                mService.withIntent((Intent) job.getTransientExtras().getParcelable("raw_intent")).startCommand(0, job.getId());
            }
            Thread.sleep(50);
            // the clock moves too: the list's loader holds a reload back 400 ms after its last load
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** What the screen shows, with the dialog on top of it. */
    private static String describe(Activity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return AppHost.describe(screen.getWindow().getDecorView())
                + (dialog != null && dialog.isShowing() ? AppHost.describe(dialog.getWindow().getDecorView()) : "");
    }

    private static boolean containsAll(String screen, String... texts) {
        for (String text : texts) {
            if (!screen.contains(text)) {
                return false;
            }
        }
        return true;
    }

    /** The Files tab in the main screen. */
    private int downloads() {
        Cursor tasks = mMain.getContentResolver().query(TransferContract.DownloadTasks.buildUri("files-tab-bduss"),
                null, null, null, null);
        try {
            return tasks == null ? 0 : tasks.getCount();
        } finally {
            if (tasks != null) {
                tasks.close();
            }
        }
    }

    private Activity tab() {
        return ((ActivityGroup) mMain).getLocalActivityManager().getActivity(MyNetdiskActivity.class.getName());
    }

    /** The hardware back key, as the main screen's window gets it. */
    private void pressBack() {
        View decor = mMain.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps (or long-presses) the row of the list that shows the name. */
    private void tapRow(String name, boolean longPress) {
        tapRow(mMain, name, longPress);
    }

    private static void tapRow(Activity screen, String name, boolean longPress) {
        View row = AppHost.findText(screen.getWindow().getDecorView(), name);
        View parent = row;
        while (!(parent instanceof ListView)) {
            parent = (View) parent.getParent();
        }
        ListView list = (ListView) parent;
        int position = list.getPositionForView(row);
        if (longPress) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        } else {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A long press selects a file and a tap a second; the edit bar deletes the two, renames a file, moves it and copies a folder. */
    @Test
    public void aLongPressSelectsFilesWhichTheEditBarDeletesOrRenames() throws Exception {
        mAccount.addFile("/a.txt", 10, "md5a", "fail");
        mAccount.addFile("/b.txt", 10, "md5b", "fail");
        mAccount.addFile("/c.txt", 10, "md5c", "fail");
        mAccount.mkdir("/docs", "fail");
        mAccount.mkdir("/old", "fail");
        openFilesTabUntil("\"a.txt\"", "\"c.txt\"");

        tapRow("a.txt", true);
        tapRow("b.txt", false);
        assertTrue(describe(mMain), describe(mMain).contains("\"已选择2项\""));
        // the user has seen the recycle bin's guide once: the plain question follows
        ConfigPreferences.getInstance().putBoolean("shown_delete_file_vip_guide", true);
        AppHost.findView(tab(), "btn_delete").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        serveUntil(() -> mAccount.get("/a.txt") == null && mAccount.get("/b.txt") == null);
        assertTrue(mAccount.get("/a.txt") == null && mAccount.get("/b.txt") == null && mAccount.get("/c.txt") != null);
        // the list follows
        serveUntil(() -> !describe(mMain).contains("\"a.txt\""));
        String screen = describe(mMain);
        assertTrue(screen, screen.contains("\"c.txt\"") && !screen.contains("\"b.txt\"") && !screen.contains("已选择"));

        // with storage granted, the bar's download queues the file selected in the transfer list
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(IPermission.PERMISSION_GROUP);
        tapRow("c.txt", true);
        AppHost.findView(tab(), "btn_download").performClick();
        serveUntil(() -> downloads() > 0);
        assertEquals(1, downloads());

        // one file selected: the bar's "more" offers to rename it
        tapRow("c.txt", true);
        AppHost.findView(tab(), "btn_more").performClick();
        ((View) AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重命名").getParent()).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit_name)).setText("d.txt");
        ask.findViewById(R.id.dialog_button_ok).performClick();
        serveUntil(mMain, "\"d.txt\"");
        assertTrue(mAccount.get("/c.txt") == null && mAccount.get("/d.txt") != null);

        // the bar's move asks for a folder, then moves the file into it
        tapRow("d.txt", true);
        AppHost.findView(tab(), "btn_move").performClick();
        ShadowActivity.IntentForResult picker = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals(SelectFolderActivity.class.getName(), picker.intent.getComponent().getClassName());
        // the picker's answer reaches the tab that asked (as the main screen hands it on to its tab)
        ReflectionHelpers.callInstanceMethod(tab(), "onActivityResult", ClassParameter.from(int.class, picker.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class,
                        new Intent().putExtra("SELECT_PATH", new com.baidu.netdisk.cloudfile.io.model.CloudFile("/docs"))));
        serveUntil(() -> mAccount.get("/docs/d.txt") != null);
        assertTrue(mAccount.get("/d.txt") == null && mAccount.get("/docs/d.txt") != null);

        // once the list has followed the move, the bar's "more" copies a folder into the one the picker gives
        serveUntil(() -> !describe(mMain).contains("\"d.txt\""));
        tapRow("docs", true);
        AppHost.findView(tab(), "btn_more").performClick();
        ((View) AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制").getParent()).performClick();
        picker = shadowOf(mMain).getNextStartedActivityForResult();
        ReflectionHelpers.callInstanceMethod(tab(), "onActivityResult", ClassParameter.from(int.class, picker.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class,
                        new Intent().putExtra("SELECT_PATH", new com.baidu.netdisk.cloudfile.io.model.CloudFile("/old"))));
        serveUntil(() -> mAccount.get("/old/docs") != null);
        assertTrue(mAccount.get("/docs/d.txt") != null && mAccount.get("/old/docs/d.txt") != null);
    }

    /** In a folder shared with the user, the edit bar's move offers the folders of that shared folder. */
    @Test
    public void theMoveInASharedFolderPicksAmongItsFolders() throws Exception {
        Account owner = mServer.store().account("share-owner-bduss");
        owner.mkdir("/Trip/sub", "fail");
        owner.addFile("/Trip/a.txt", 10, "md5a", "fail");
        ShareDirectoryEndpoints.Invite invite = ShareDirectoryEndpoints.invite(mServer.store(), owner, "/Trip");
        // the shared-folder requests are services the app starts
        HostScheduler scheduler = new HostScheduler();
        try {
            ServiceHost.Result joined = new ServiceHost.Result();
            new ShareDirectoryCaller().acceptShareDirectory(RuntimeEnvironment.getApplication(), invite.fid, invite.uk,
                    invite.invitorUk, invite.tt, invite.sign, null, joined, "files-tab-bduss", String.valueOf(mAccount.uid));
            serveUntil(() -> !scheduler.runPending() && joined.done.getCount() == 0);
            String folder = ShareDirectoryContract.Directories.ROOT_PATH + "/" + owner.uid + "/Trip";
            // the folder opened as the accepted invite opens it
            Activity open = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), OpenNetdiskActivity.class)
                    .putExtra(OpenNetdiskFragment.EXTRA_OPEN_DIR_PATH, new com.baidu.netdisk.cloudfile.io.model.CloudFile(folder)));
            serveUntil(() -> !scheduler.runPending() && describe(open).contains("\"a.txt\""));
            tapRow(open, "a.txt", true);
            AppHost.findView(open, "btn_move").performClick();
            Activity picker = AppHost.startAndFollow(shadowOf(open).getNextStartedActivityForResult().intent);
            serveUntil(() -> !scheduler.runPending() && describe(picker).contains("\"sub\""));
            String screen = describe(picker);
            assertTrue(screen, screen.contains("\"" + folder + "\"") && screen.contains("\"sub\""));
        } finally {
            scheduler.stop();
        }
    }

    /** Picked rows show as picked while the list is in edit mode; back in view mode none does. */
    @Test
    public void pickedRowsShowAsPickedInEditModeOnly() throws Exception {
        pickTwoOfThreeFiles();
        assertTrue(rowChecked("a.txt") && rowChecked("b.txt") && !rowChecked("c.txt"));
        AppHost.findView(tab(), "edit_mode_cancel").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!rowChecked("a.txt") && !rowChecked("b.txt"));
    }

    /** Three files listed; a.txt picked with a long press, then b.txt with a tap. */
    private void pickTwoOfThreeFiles() throws Exception {
        mAccount.addFile("/a.txt", 10, "md5a", "fail");
        mAccount.addFile("/b.txt", 10, "md5b", "fail");
        mAccount.addFile("/c.txt", 10, "md5c", "fail");
        openFilesTabUntil("\"a.txt\"", "\"c.txt\"");
        tapRow("a.txt", true);
        tapRow("b.txt", false);
    }

    private boolean rowChecked(String name) {
        return ((CheckableItemLayout) AppHost.findText(mMain.getWindow().getDecorView(), name).getParent().getParent()).isChecked();
    }

    /** A selection left with the title's cancel is gone: a later long press selects one file, which the bar's more renames. */
    @Test
    public void aSelectionLeftWithCancelIsGoneFromTheNextOne() throws Exception {
        pickTwoOfThreeFiles();
        AppHost.findView(tab(), "edit_mode_cancel").performClick();

        tapRow("c.txt", true);
        assertTrue(describe(mMain), describe(mMain).contains("\"已选择1项\""));
        AppHost.findView(tab(), "btn_more").performClick();
        ((View) AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重命名").getParent()).performClick();
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name);
        assertTrue("no name dialog", name != null);
        name.setText("d.txt");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        serveUntil(() -> mAccount.get("/d.txt") != null);
        assertTrue(mAccount.get("/c.txt") == null && mAccount.get("/a.txt") != null && mAccount.get("/b.txt") != null);
    }

    /** A rename to a name the folder already holds fails on the server, and the user is told why. */
    @Test
    public void aRenameToATakenNameSaysTheNameExists() throws Exception {
        mAccount.addFile("/a.txt", 10, "md5a", "fail");
        mAccount.addFile("/b.txt", 10, "md5b", "fail");
        openFilesTabUntil("\"a.txt\"", "\"b.txt\"");
        tapRow("a.txt", true);
        AppHost.findView(tab(), "btn_more").performClick();
        ((View) AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重命名").getParent()).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit_name)).setText("b.txt");
        ask.findViewById(R.id.dialog_button_ok).performClick();
        serveUntil(() -> "该名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该名称已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(mAccount.get("/a.txt") != null && mAccount.get("/b.txt") != null);
    }

    /** Two files shared from the edit bar by a copied link: the share task's points reach the account. */
    @Test
    public void twoFilesSharedByACopiedLinkEarnTheShareTasksPoints() throws Exception {
        // notifications off: the app's start reports no task (turned-on notifications) of its own
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        mAccount.addFile("/a.txt", 10, "md5a", "fail");
        mAccount.addFile("/b.txt", 10, "md5b", "fail");
        openFilesTabUntil("\"a.txt\"", "\"b.txt\"");
        tapRow("a.txt", true);
        tapRow("b.txt", false);
        AppHost.findView(tab(), "btn_share").performClick();
        GridView channels = (GridView) ShadowDialog.getLatestDialog().findViewById(
                com.baidu.netdisk.share.R.id.share_dialog_grid);
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            if (channels.getAdapter().getItemId(i) == 2) { // copy link
                channels.performItemClick(channels.getAdapter().getView(i, null, channels), i, 2);
            }
        }
        serveUntil(() -> mAccount.points() > 0);
        assertEquals(1, mAccount.shares().size());
        assertEquals(10, mAccount.points());
        // no share text from the server's config: the copied text starts with the link
        String copied = String.valueOf(((ClipboardManager) mMain.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText());
        assertTrue(copied, copied.startsWith("链接："));
    }

    /** A folder's rename takes all its files and its list shows them, though an archive beside it sorts among them ("music.zip" between "music" and "music/one.txt"). */
    @Test
    public void aFolderTakesAllItsFilesWhateverItsSiblingsAreNamed() throws Exception {
        mAccount.addFile("/music/one.txt", 10, "md5a", "fail");
        mAccount.addFile("/music.zip", 10, "md5p", "fail");
        mAccount.addFile("/songs.zip", 10, "md5b", "fail");
        openFilesTabUntil("\"music\"", "\"songs.zip\"");
        tapRow("music", true);
        AppHost.findView(tab(), "btn_more").performClick();
        ((View) AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重命名").getParent()).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name)).setText("songs");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        serveUntil(mMain, "\"songs\"");
        tapRow("songs", false);
        String screen = serveUntil(mMain, "\"one.txt\"");
        assertTrue(screen, screen.contains("\"one.txt\"") && mAccount.get("/music/one.txt") == null);
    }

    /** The new-folder dialog offers the default name; a new folder given the name of the folder shown is made inside it. */
    @Test
    public void aNewFolderNamedAsTheFolderShownGoesIntoIt() throws Exception {
        mAccount.addFile("/music/one.txt", 10, "md5a", "fail");
        openFilesTabUntil("\"music\"");
        tapRow("music", false);
        serveUntil(mMain, "\"one.txt\"");
        AppHost.findView(tab(), "title_bar_right_menu_button").performClick();
        ((View) AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新建文件夹").getParent()).performClick();
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.new_folder_name), name.getText().toString());
        name.setText("music");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        serveUntil(() -> mAccount.get("/music/music") != null);
        assertNotNull(mAccount.get("/music/music"));
    }

    /** A baby album opens in place; its cover opens the album's info page, which keeps the baby's name. */
    @Test
    public void aBabyAlbumsCoverOpensItsInfoPage() throws Exception {
        mAccount.setProperty(mAccount.mkdir("/宝宝", "fail").fsId, 3);
        openFilesTabUntil("\"宝宝\"");
        tapRow("宝宝", false);
        serveUntil(() -> AppHost.findView(tab(), "appbar_background") != null);
        AppHost.findView(tab(), "appbar_background").performClick();
        Activity info = AppHost.follow(tab());
        assertEquals(DirectorInfoActivity.class, info.getClass());
        AppHost.findView(info, "edit_baby_name").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edit_name)).setText("小米");
        ask.findViewById(R.id.dialog_button_ok).performClick();
        info.finish();
        AppHost.findView(tab(), "appbar_background").performClick();
        info = AppHost.follow(tab());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(describe(info), describe(info).contains("\"小米\""));
    }

    /** The menu of a category's page sorts its files by time, newest first, instead of by name. */
    @Test
    public void theCategoryPagesMenuSortsTheFilesByTime() throws Exception {
        mServer.store().setNow(1000);
        mAccount.addFile("/a.doc", 10, "md5a", "fail");
        mServer.store().setNow(2000);
        mAccount.addFile("/b.doc", 10, "md5b", "fail");
        // as the app's own starter opens the documents
        mMain = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), MyCategoryActivity.class)
                .putExtra(MyCategoryActivity.EXTRA_CATEGORY, 4));
        String screen = serveUntil(mMain, "\"a.doc\"", "\"b.doc\"");
        assertTrue(screen, screen.indexOf("\"a.doc\"") < screen.indexOf("\"b.doc\""));

        AppHost.findView(mMain, "common_service_more_icon").performClick();
        ((View) AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "时间(从新到旧)").getParent()).performClick();
        serveUntil(() -> describe(mMain).indexOf("\"b.doc\"") < describe(mMain).indexOf("\"a.doc\""));
        screen = describe(mMain);
        assertTrue(screen, screen.indexOf("\"b.doc\"") < screen.indexOf("\"a.doc\""));
    }

    /** The recently used files page, which the file list opens as category -1, has their title bar with the search. */
    @Test
    public void theRecentFilesPageHasItsSearch() throws Exception {
        mMain = AppHost.startAndFollow(new Intent(RuntimeEnvironment.getApplication(), MyCategoryActivity.class)
                .putExtra(MyCategoryActivity.EXTRA_CATEGORY, -1));
        View search = AppHost.findView(mMain, "title_bar_search_button");
        assertTrue(search != null && search.getVisibility() == View.VISIBLE);
    }

    /** The root folder's list, a photo, the category menu and the search, from one start of the tab. */
    @Test
    public void theRootFolderListsTheAccountsFilesOffersANewerReleaseAndOpensAPhoto() throws Exception {
        mAccount.mkdir("/我的文档", "fail");
        mAccount.addFile("/我的文档/inner.txt", 10, "md5c", "fail");
        mAccount.addFile("/readme.txt", 10, "md5a", "fail");
        mAccount.addFile("/photo.jpg", 20, "md5b", "fail");
        mServer.store().release.publish("99.0", Integer.MAX_VALUE, false);

        String screen = openFilesTabUntil("#text1 \"readme.txt\"", "#text1 \"photo.jpg\"", "#dialog_title");

        assertTrue(screen, screen.contains("#text1 \"我的文档\""));
        assertTrue(screen, screen.contains("#text1 \"readme.txt\""));
        assertTrue(screen, screen.contains("#dialog_title \"发现新版本 99.0\""));

        // the list listens to the screen going off (its receiver comes from the main module's object factory)
        boolean listens = false;
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            listens |= receiver.getBroadcastReceiver() instanceof ScreenChangeReceiver;
        }
        assertTrue(listens);

        // a tap on the photo opens the picture viewer (through the main module's image API)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        tapRow("photo.jpg", false);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), next.getComponent().getClassName());

        Activity tab = tab();
        // the title's category menu lists the pictures alone
        AppHost.findView(tab, "navigation_bar_category_content").performClick();
        View images = AppHost.findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "图片");
        ((View) images.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen = serveUntil(mMain, "\"photo.jpg\"");
        assertTrue(screen, screen.contains("\"photo.jpg\"") && !screen.contains("\"readme.txt\""));
        tab.onBackPressed();
        // a folder opens in the list, and the title's back leads to the root again (the list takes one tap
        // in 500 ms of the wall clock)
        Thread.sleep(600);
        tapRow("我的文档", false);
        screen = serveUntil(mMain, "\"inner.txt\"");
        assertTrue(screen, !screen.contains("\"readme.txt\""));
        AppHost.findView(tab, "title_bar_back_layout").performClick();
        screen = serveUntil(mMain, "\"readme.txt\"");
        assertTrue(screen, !screen.contains("\"inner.txt\""));
        // the back key on the main screen goes up a folder too; at the root it leaves the app to the background
        Thread.sleep(600);
        tapRow("我的文档", false);
        serveUntil(mMain, "\"inner.txt\"");
        pressBack();
        screen = serveUntil(mMain, "\"readme.txt\"");
        assertTrue(screen, !screen.contains("\"inner.txt\"") && !shadowOf(mMain).isTaskMovedToBack());
        // a tap on the Files tab while it shows a folder brings the list back to the root as well
        Thread.sleep(600);
        tapRow("我的文档", false);
        serveUntil(mMain, "\"inner.txt\"");
        mMain.findViewById(R.id.main_tab_files).performClick();
        screen = serveUntil(mMain, "\"readme.txt\"");
        assertTrue(screen, !screen.contains("\"inner.txt\""));
        pressBack();
        assertTrue(shadowOf(mMain).isTaskMovedToBack());
        tab.onSearchRequested();
        Activity search = AppHost.follow(tab);
        ((EditText) AppHost.findView(search, "search_text")).setText("readme");
        AppHost.findView(search, "search_button").performClick();
        screen = serveUntil(search, "\"readme.txt\"");
        assertTrue(screen, screen.contains("\"readme.txt\"") && !screen.contains("\"photo.jpg\""));
        // the found file selected, the bar's more sheet adds it to the collection
        tapRow(search, "readme.txt", true);
        AppHost.findView(search, "btn_more").performClick();
        ((View) AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "收藏").getParent()).performClick();
        serveUntil(() -> !mAccount.list("collection").isEmpty());
        assertEquals(mAccount.get("/readme.txt").fsId, ((Number) mAccount.list("collection").get(0).get("fs_id")).longValue());
    }

    /** A tapped archive opens its list (the unzip screen), whose unzip puts its files on the server. */
    @Test
    public void aTappedArchiveOpensItsListWhoseUnzipPutsTheFilesOnTheServer() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("readme.txt"));
        zip.write("hello".getBytes("UTF-8"));
        zip.close();
        mAccount.addFile("/pack.zip", bytes.size(), mServer.store().putContent(bytes.toByteArray()), "fail");
        openFilesTabUntil("\"pack.zip\"");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before the tap
        }

        tapRow("pack.zip", false);
        Activity archive = AppHost.follow(mMain);
        assertEquals(UnzipShowDialogActivity.class, archive.getClass());
        String screen = serveUntil(archive, "\"readme.txt\"");
        assertTrue(screen, screen.contains("\"readme.txt\""));
        AppHost.findView(archive, "unzip_button").performClick();
        serveUntil(() -> mAccount.get("/pack/readme.txt") != null);
        assertEquals(5, mAccount.get("/pack/readme.txt").size());
    }

    /** A tapped document is downloaded, and the copy handed to the text viewer of the phone. */
    @Test
    public void aTappedDocumentIsDownloadedAndHandedToTheViewer() throws Exception {
        byte[] content = "some notes".getBytes("UTF-8");
        mAccount.addFile("/notes.txt", content.length, mServer.store().putContent(content), "fail");
        // a text viewer app on the phone
        ComponentName viewer = new ComponentName("com.example.text", "com.example.text.ViewActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter views = new IntentFilter(Intent.ACTION_VIEW, "text/plain");
        views.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, views);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openFilesTabUntil("\"notes.txt\"");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before the tap
        }

        tapRow("notes.txt", false);
        Activity dialog = AppHost.follow(mMain);
        assertEquals(OpenFileDialog.class, dialog.getClass());
        serveUntil(dialog::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // the host ends the finished screen, as the system does, and stops at the viewer it starts
        AppHost.follow(dialog);

        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertTrue(view.getData().getPath(), view.getData().getPath().endsWith("/notes.txt"));
    }

    /** A sound played from the list plays on behind the tabs: on the tab shown, the circle pauses and resumes it, opens its player and closes it. */
    @Test
    public void aSoundPlayedFromTheListGetsTheCircleOnTheTabs() throws Exception {
        mAccount.addFile("/a.mp3", 100, "md5a", "fail");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/a.mp3"), new ShadowMediaPlayer.MediaInfo(180000, 0));
        AudioPlayService service = AudioPlayerActivityTest.servePlayService();
        AudioPlayerActivityTest.setNetwork(ConnectivityManager.TYPE_WIFI);
        HostScheduler scheduler = new HostScheduler();
        try {
            mMain = AppHost.startAndFollow(AppHost.launcherIntent(), scheduler);
            mMain.findViewById(R.id.main_tab_files).performClick();
            ListView list = (ListView) AppHost.findView(tab(), "listview");
            // the tab shows the root's cached list at once; a tap opens a file once the list's own load is in
            serveUntil(() -> list.getCount() > 1 && list.getItemAtPosition(1) != null);
            tapRow("a.mp3", false);
            AppHost.follow(mMain).onBackPressed(); // the player, which plays a.mp3
            MediaPlayer sound = service.getPlayer();
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sound).getState());
            AppHost.follow(mMain);
            mMain.findViewById(R.id.main_tab_files).performClick();
            mMain.findViewById(R.id.main_tab_home).performClick();

            // on Home the circle shows the sound playing; its button pauses and resumes that sound
            AudioCircleView[] circle = new AudioCircleView[1];
            serveUntil(() -> (circle[0] = AudioPreloadTest.circleIn(mMain.getWindow().getDecorView())) != null
                    && circle[0].isShown());
            assertTrue(describe(mMain), circle[0] != null && circle[0].isShown());
            View button = circle[0].getChildAt(1);
            assertEquals(R.drawable.audio_circle_pause_selector, AudioPreloadTest.icon(button));
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(sound).getState());
            assertEquals(R.drawable.audio_circle_play_selector, AudioPreloadTest.icon(button));
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(service.getPlayer() == sound && shadowOf(sound).getState() == ShadowMediaPlayer.State.STARTED);
            assertEquals(R.drawable.audio_circle_pause_selector, AudioPreloadTest.icon(button));

            // its tap opens the player on that sound
            circle[0].getChildAt(0).performClick();
            Activity player = AppHost.follow(mMain);
            assertEquals("a.mp3", ((TextView) AppHost.findView(player, "audio_player_title")).getText().toString());
            player.onBackPressed();
            AppHost.follow(mMain);

            // its close stops the sound and takes the circle away
            circle[0].getChildAt(3).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(sound).getState() == ShadowMediaPlayer.State.END && !circle[0].isShown());
            assertEquals("已关闭音频播放", ShadowToast.getTextOfLatestToast());
        } finally {
            scheduler.stop();
        }
    }
}
