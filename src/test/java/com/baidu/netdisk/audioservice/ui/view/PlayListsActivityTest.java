/*
 * Walks the audio screens against a CloudServer account, with two services sharing one
 * JobScheduler2. deliverUntil routes type-45 jobs to PlayListService and
 * CloudFileService.SERVICE_TYPE jobs to CloudFileService, repeating until a condition holds.
 * openAudioPage resets ARouter, navigates the audio route and builds AudioServiceMainActivity from
 * the intent that route starts. The tests then check file listing and sort order through
 * AppHost.describe of the window, and preloading through AudioCacheCaller. The last test follows
 * the header's link through PlayListsActivity, PlayListDetailActivity, the file picker and the
 * audio player. tearDown resets the singletons and stored settings the tests change.
 */
package com.baidu.netdisk.audioservice.ui.view;

import android.app.Application;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.audioservice.db.AudioServiceContract;
import com.baidu.netdisk.audioservice.db.AudioServiceProvider;
import com.baidu.netdisk.audioservice.playlist.PlayListRemoteHelper;
import com.baidu.netdisk.audioservice.playlist.PlayListService;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileCursorBuilder;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileStorageChecker;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProvider;
import com.baidu.netdisk.host.AppHost;
import com.baidu.netdisk.host.ShadowPostingResultReceiver;
import com.baidu.netdisk.router.ShadowRouteClassScan;
import com.baidu.netdisk.router.UriRouter;
import com.baidu.netdisk.host.ServiceHost;
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2;
import com.baidu.netdisk.main.caller.AudioCacheCaller;
import com.baidu.netdisk.preload.audio.external.AudioCacheUtils;
import com.baidu.netdisk.ui.cloudfile.IAudioServiceFileFragment;
import com.baidu.netdisk.ui.cloudfile.PickCloudFileActivity;
import com.baidu.netdisk.ui.preview.audio.AudioPlayerActivity;
import com.baidu.netdisk.ui.preview.audio.helper.AudioPlayListHelper;
import com.example.stubserver.Account;
import com.example.stubserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The audio service page (opened by its route) shows the play lists in its header; its link opens
 * "my play lists", a tap there the list's detail page, and files chosen in the picker go into it.
 * The files it lists are preloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPostingResultReceiver.class, ShadowRouteClassScan.class})
public class PlayListsActivityTest {

    private static final String BDUSS = "play-lists-test-bduss";


    private CloudServer mServer;
    private Application mApp;
    private JobScheduler2 mScheduler;
    private PlayListService mService;
    // Serves the file-list jobs that the audio page and the picker send, next to the playlist
    // service.
    private CloudFileService mFiles;
    private Account mAccount;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = CloudServer.start().redirectApp();
        mAccount = ServiceHost.signIn(mServer, BDUSS, "listener");
        Robolectric.setupContentProvider(AudioServiceProvider.class, AudioServiceContract.CONTENT_AUTHORITY);
        // Both providers are needed: the audio page and the picker read cloud files, and the
        // header reads playlists.
        Robolectric.setupContentProvider(CloudFileProvider.class, CloudFileContract.CONTENT_AUTHORITY);
        mScheduler = new JobScheduler2();
        mScheduler.start();
        mService = new PlayListService(mScheduler);
        mFiles = new CloudFileService(mScheduler, mApp);
        // a.mp3 is in the account for every test; the first and second tests add more files.
        mAccount.addFile("/music/a.mp3", 100, "md5a", "fail");
    }

    @After
    public void tearDown() {
        mScheduler.stop();
        mServer.stop();
        // Static and singleton state outlives a test under Robolectric, so the service classes,
        // the saved account, the sort order and the audio cache are reset here.
        BaseApplication.setServiceClasses(null, null);
        AccountUtils.getInstance().clear();
        // Restores by-name order, because the first test switches the sort bar to time.
        new CloudFileCursorBuilder().saveSortOrder(CloudFileCursorBuilder.SORT_BY_NAME);
        // Clears cached audio so the preload checks can't pass on an earlier test's cache.
        new AudioCacheUtils().clearAllCache();
        // the diff's cursor is no state of the next test's server
        CloudFileStorageChecker.resetDiff();
    }

    private void deliverUntil(BooleanSupplier done) throws Exception {
        // Jobs of any other type are passed over unrun.
        ServiceHost.serveJobsUntil(intent -> {
            if (intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 0) == 45) {
                mService.onHandleIntent(intent, mApp);
            } else if (intent.getIntExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 0) == CloudFileService.SERVICE_TYPE) {
                mFiles.onHandleIntent(intent, mApp);
            }
        }, done);
    }

    /** The audio service page, opened by its route. */
    private AudioServiceMainActivity openAudioPage() throws Exception {
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "11.0";
        // an earlier test's app started ARouter: this app starts it afresh
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init(mApp);
        // Robolectric records a started activity but does not launch it, so jobs are served until
        // the routed intent shows up, and the page is then built from it.
        UriRouter.INSTANCE.navigate("bdnetdisk://router/netdisk/native/audio/activity?category=2");
        final Intent[] routed = new Intent[1];
        // The one-element array lets the lambda hand the intent it found back out.
        deliverUntil(() -> (routed[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(AudioServiceMainActivity.class, routed[0]).setup().get();
    }

    /** The audio page lists the account's audio files by name; its sort bar puts the newest first. */
    @Test
    public void theAudioPageListsTheAudioFilesWhichItsSortBarSortsByTime() throws Exception {
        // Moves the server clock 100 seconds ahead, so b.mp3 added afterwards is newer than a.mp3
        // from setUp. By name a.mp3 comes first; by time b.mp3 does.
        mServer.store().setNow(System.currentTimeMillis() / 1000 + 100);
        mAccount.addFile("/music/b.mp3", 100, "md5b", "fail");
        // c.txt is not an audio file, so the page must not show it.
        mAccount.addFile("/music/c.txt", 100, "md5c", "fail");
        AudioServiceMainActivity page = openAudioPage();
        View shown = page.getWindow().getDecorView();
        // AppHost.describe renders the view tree as text with names quoted, so order is checked by
        // comparing indexOf positions.
        deliverUntil(() -> AppHost.describe(shown).contains("\"a.mp3\"") && AppHost.describe(shown).contains("\"b.mp3\""));
        String screen = AppHost.describe(shown);
        assertTrue(screen, screen.contains("\"a.mp3\"") && screen.indexOf("\"a.mp3\"") < screen.indexOf("\"b.mp3\"")
                && !screen.contains("c.txt"));

        page.findViewById(R.id.sort).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Picks menu item 1, the entry this test expects to sort newest first.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        deliverUntil(() -> AppHost.describe(shown).indexOf("\"b.mp3\"") < AppHost.describe(shown).indexOf("\"a.mp3\""));
        screen = AppHost.describe(shown);
        assertTrue(screen, screen.indexOf("\"b.mp3\"") < screen.indexOf("\"a.mp3\""));
    }

    /** The audio page preloads the play lists of the first audio files it lists. */
    @Test
    public void theAudioPagePreloadsTheFilesItLists() throws Exception {
        // an account of its own: the file list kept for the other tests' account is none of its files
        mAccount = ServiceHost.signIn(mServer, "audio-preload-bduss", "listener");
        mAccount.addFile("/music/a.mp3", 100, "md5a", "fail");
        // putContent stores the bytes and returns the key used as the file's md5 value, which
        // AudioCacheCaller is then asked about.
        String b = mServer.store().putContent("第二段".getBytes(StandardCharsets.UTF_8));
        String c = mServer.store().putContent("第三段".getBytes(StandardCharsets.UTF_8));
        // 9 is the UTF-8 byte length of each three-character content: 3 characters at 3 bytes
        // each.
        mAccount.addFile("/music/b.mp3", 9, b, "fail");
        mAccount.addFile("/music/c.mp3", 9, c, "fail");
        openAudioPage();
        // Only b and c are checked; a.mp3's md5a has no stored content.
        deliverUntil(() -> AudioCacheCaller.isM3u8Available(b) && AudioCacheCaller.isM3u8Available(c));
        assertTrue("b.mp3 not preloaded", AudioCacheCaller.isM3u8Available(b));
        assertTrue("c.mp3 not preloaded", AudioCacheCaller.isM3u8Available(c));
    }

    @Test
    public void theAudioRouteLeadsToAPlayListThatTakesFilesFromThePicker() throws Exception {
        PlayListRemoteHelper.createPlaylist("路上听", new ResultReceiver(null));
        // Waits until the local playlist table holds the one created list before opening the page.
        deliverUntil(() -> {
            android.database.Cursor lists = mApp.getContentResolver().query(
                    AudioServiceContract.PlayListUris.buildPlayListsUri(), null, null, null, null);
            try {
                return lists.getCount() == 1;
            } finally {
                lists.close();
            }
        });
        AudioServiceMainActivity home = openAudioPage();
        final RecyclerView header = (RecyclerView) home.findViewById(R.id.play_list);
        // the "create" tile, then the play list
        deliverUntil(() -> header.getAdapter().getItemCount() == 2);
        assertEquals(2, header.getAdapter().getItemCount());
        // The header's link starts PlayListsActivity; its intent is taken from the shadow and
        // built by hand.
        home.findViewById(R.id.play_list_all).performClick();

        PlayListsActivity page = Robolectric.buildActivity(PlayListsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.list_view);
        // the list's own rows follow its pull-to-refresh header
        deliverUntil(() -> list.getCount() - list.getHeaderViewsCount() == 1);
        // Header views come before the rows, so the first playlist sits at index
        // getHeaderViewsCount().
        int first = list.getHeaderViewsCount();
        assertEquals(first + 1, list.getCount());
        list.performItemClick(list.getChildAt(first), first, list.getItemIdAtPosition(first));
        PlayListDetailActivity detail = Robolectric.buildActivity(PlayListDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // the title bar's add button opens the picker on the audio files; OK adds the chosen one
        detail.findViewById(R.id.title_bar_add_button).performClick();
        PickCloudFileActivity picker = Robolectric.buildActivity(PickCloudFileActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final ListView files = (ListView) picker.findViewById(R.id.pick_file_list);
        // The picker shows only a.mp3, the one file in this account.
        deliverUntil(() -> files.getCount() == 1);
        shadowOf(files).performItemClick(0);
        picker.findViewById(R.id.pick_file_ok).performClick();
        final TextView count = (TextView) detail.findViewById(R.id.filecount);
        // Serves jobs until the detail page's count text reads 1个文件, meaning the add has gone
        // through.
        deliverUntil(() -> "1个文件".equals(count.getText().toString()));
        assertEquals("1个文件", count.getText().toString());
        assertTrue(detail.findViewById(R.id.play).isEnabled());
        // "play all" hands the list to the audio player
        detail.findViewById(R.id.play).performClick();
        Intent played = shadowOf(mApp).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), played.getComponent().getClassName());
        // The player's source cursor holds exactly the one file.
        assertEquals(1, AudioPlayListHelper.getInstance().getPlaySource().mCursor.getCount());
        // Clears the helper singleton so its play source does not carry into other tests.
        AudioPlayListHelper.getInstance().clear();
    }
}
