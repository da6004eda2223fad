/*
 * Shows ShareDialog for a ShareOption built like the file list's and picks channels by their
 * adapter item id. panel() starts the dialog and fetches it from ShadowDialog; choose() finds the
 * id's position and clicks a real item view. Most tests check the toast or the dialog state after
 * a choice. The last test wires ShareControllerCaller, a HostScheduler and the server together to
 * see links made and the next screens started. Global state a test changes (GlobalConfig keys, the
 * saved auth, the task type, the clipboard) is reset in finally blocks.
 */
package com.baidu.netdisk.share.ui.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.filesystem.caller.ShareControllerCaller;
import com.baidu.netdisk.host.HostScheduler;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.config.GlobalConfig;
import com.baidu.netdisk.share.ShareTaskManager;
import com.baidu.netdisk.ui.cloudp2p.PickShareListActivity;
import com.baidu.netdisk.share.R;
import com.baidu.netdisk.ui.share.ShareOption;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share panel of the file list: it offers the channels the file list asks for, in the panel's
 * order, and a chosen channel keeps the share rules (at most 100 files, the target app installed).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /** The options the file list builds for its share button (NetdiskFilePresenter). */
    private static ShareOption fileListOption(Activity activity, int fileCount) {
        // fileCount files named f0, f1, … under /docs, each 10 bytes, with ids "1" to the count.
        ArrayList<CloudFile> files = new ArrayList<CloudFile>();
        // A new boolean array holds only false, so no entry is flagged.
        boolean[] folders = new boolean[fileCount];
        for (int i = 0; i < fileCount; i++) {
            files.add(new CloudFile("f" + i + ".txt", 0, 10, "/docs/f" + i + ".txt", "md5" + i, String.valueOf(i + 1)));
        }
        return new ShareOption.Builder(activity, 1)
                .withLink()
                .withQrCode()
                .withWeChat()
                .withQq()
                .withWeibo()
                .withSms()
                .withEmail()
                .withCopyLink()
                .withMore()
                .setFileList(files)
                .setSelectedFlags(folders)
                .setAllowDirectory(true)
                .build();
    }

    private static ShareDialog panel(Activity activity, int fileCount) {
        ShareDialog.startShareDialog(activity, fileListOption(activity, fileCount));
        // The panel just started is the latest dialog Robolectric has seen.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Linear search over the adapter for an item id; throws AssertionError when the panel does not
     * offer that channel.
     */
    private static int positionOf(GridView grid, int typeId) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemId(i) == typeId) {
                return i;
            }
        }
        throw new AssertionError("no channel " + typeId);
    }

    private static void choose(ShareDialog dialog, int typeId) {
        GridView grid = (GridView) dialog.findViewById(R.id.share_dialog_grid);
        int position = positionOf(grid, typeId);
        // getView builds a real item view for the click, and the id passed along is the channel id
        // itself.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, typeId);
    }

    @Test
    public void thePanelOffersTheFileListsChannelsInPanelOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = (GridView) panel(activity, 1).findViewById(R.id.share_dialog_grid);
        // The adapter's ids in display order; 11 channels, each checked at its position.
        long[] expected = {4, 5, 9, 10, 11, 6, 2, 8, 0, 1, 3};
        assertEquals(expected.length, grid.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], grid.getAdapter().getItemId(i));
        }
    }

    @Test
    public void aChannelWhoseAppIsMissingIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = panel(activity, 1);
        // With no app installed, channel 4 closes the panel and shows the not-installed toast.
        choose(dialog, 4);
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.story_share_wechat_notinstall), ShadowToast.getTextOfLatestToast());

        // Each choice closes its panel, so every check opens a new one.
        choose(panel(activity, 1), 9);
        assertEquals(activity.getString(R.string.story_share_qq_notinstall), ShadowToast.getTextOfLatestToast());

        choose(panel(activity, 1), 11);
        assertEquals(activity.getString(R.string.story_share_sina_notinstall), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreThanAHundredFilesAreRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 101 files on channel 2 are refused with the overflow toast.
        choose(panel(activity, 101), 2);
        assertEquals(activity.getString(R.string.share_overflow), ShadowToast.getTextOfLatestToast());

        // Cleared so the next check cannot read a toast left over from this one.
        ShadowToast.reset();
        choose(panel(activity, 100), 4);
        // 100 files pass the limit and meet the next rule
        assertEquals(activity.getString(R.string.story_share_wechat_notinstall), ShadowToast.getTextOfLatestToast());
    }

    /** A friends share listens for its success while activities run, and stops once it is heard, even as the screen closes. */
    @Test
    public void aFriendsShareStopsListeningOnceItsSuccessIsHeardAsTheScreenCloses() {
        // The private_activity_info config holds one activity id; it is removed in finally, so
        // later tests see no such entry.
        GlobalConfig.getInstance().putString("private_activity_info", "{\"activity_ids\":\"1\"}");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            choose(panel(activity, 1), 6);
            activity.finish();
            LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
            Intent success = new Intent("com.baidu.netdisk.ACTION_CLOUD_P2P_SHARE_FILE_SUCCESS");
            // sendBroadcast returns true only while a receiver is registered. The first send
            // reaches the listener, and once the main looper runs it has unregistered, so the
            // second send finds none.
            assertTrue(broadcasts.sendBroadcast(success));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(broadcasts.sendBroadcast(success));
        } finally {
            GlobalConfig.getInstance().remove("private_activity_info");
        }
    }

    /**
     * A bare PackageInfo per name is enough for the package manager to report the app as
     * installed.
     */
    static void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /**
     * Shares f0 through the file share controller with one channel, then runs 60 rounds of pending
     * host jobs, 50 ms sleeps and main-looper idling, about 3 s in all.
     */
    private static void share(Activity activity, int channel, HostScheduler scheduler) throws InterruptedException {
        ShareControllerCaller.createFileShareController(activity, fileListOption(activity, 1), null, 1).showShareDialog();
        choose((ShareDialog) ShadowDialog.getLatestDialog(), channel);
        for (int i = 0; i < 60; i++) {
            scheduler.runPending();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The Files tab's share through the hub and the app's service, against the stand-in server. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: a recycled bitmap is measured as on a device
    public void friendsPickAChatAndCopyLinkAndQrCodeMakeLinksOnTheServer() throws Exception {
        CloudServer server = CloudServer.start().redirectApp();
        HostScheduler scheduler = new HostScheduler();
        try {
            // The saved auth has the server account's bduss and uid, so the controller's requests
            // act on that account.
            AuthBean bean = new AuthBean();
            bean.bduss = "share-bduss";
            Account account = server.store().account(bean.bduss);
            bean.bduid = String.valueOf(account.uid);
            AccountUtils.getInstance().saveAuthBean(bean);
            // Matches the first path fileListOption builds, /docs/f0.txt, so every channel below
            // shares a real file.
            account.addFile("/docs/f0.txt", 10, "md50", "fail");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            // Channel 6 opens PickShareListActivity and makes no link: after channel 2 and channel
            // 8 the account holds exactly 2 shares.
            share(activity, 6, scheduler);
            assertEquals(PickShareListActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            share(activity, 2, scheduler);
            String code = account.shares().get(0).password;
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            // The link's code has 4 characters, and the copied text holds both the code and the
            // short URL.
            assertEquals(4, code.length());
            assertTrue(text, text.contains(code) && text.contains(account.shares().get(0).shortUrl));

            share(activity, 8, scheduler);
            assertEquals(2, account.shares().size());
            // Channel 8 opens the cover page in mode 1.
            assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra(ShareCoverActivity.BUNDLE_SHARE_FROM, -1));
            // the QR bitmap the loader handed on was recycled: a return to the front empties the cache
            ImageLoader.getInstance().clearMemoryCache();

            // the apps installed: a link each, shown on the cover page in the app's mode (WeChat's
            // mini-program card when the server's config turns it on)
            install("com.sina.weibo", "com.tencent.mobileqq", "com.tencent.mm");
            // With small_program_share on, channel 4 opens the cover page in mode 0.
            GlobalConfig.getInstance().putString("private_wechat_info", "{\"small_program_share\":true}");
            // Pairs of {channel, cover mode}: 11→4, 9→2, 10→3, 4→0. Each makes one more link, so 2
            // + 4 = 6 shares.
            int[][] channelModes = {{11, 4}, {9, 2}, {10, 3}, {4, 0}};
            for (int[] channelMode : channelModes) {
                share(activity, channelMode[0], scheduler);
                assertEquals(channelMode[1], shadowOf(activity).getNextStartedActivity()
                        .getIntExtra(ShareCoverActivity.BUNDLE_SHARE_FROM, -1));
            }
            assertEquals(6, account.shares().size());
        } finally {
            // The configs, the task type, the scheduler, the server, the saved account and the
            // clipboard are all reset here, even when an assertion failed.
            GlobalConfig.getInstance().remove("private_wechat_info");
            ShareTaskManager.getInstance().setTaskType(null); // set by the chosen channels
            scheduler.stop();
            server.stop();
            AccountUtils.getInstance().clear();
            // the copied link outlives the app: later tests' screens would offer it
            ClipboardTextUtils.clearClipboard(RuntimeEnvironment.getApplication());
        }
    }
}
